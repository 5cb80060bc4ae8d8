/*
 * Shows comments as rows of user name and content text. Data is handed in through addAll rather
 * than the constructor, and rows are recycled through a holder stored in the view tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import entity.Comment;

import java.util.List;

import scientific.com.scientificapplication.R;

public class CommentAdapter extends BaseAdapter{
    private Context context;
    private List<Comment> list;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // list stays null until addAll runs, so addAll has to be called before the adapter is
        // attached or asked for its count.
        return list.size();
    }

    public void addAll(List<Comment> list){
        // Replaces the shown list with the given one rather than appending to it, then asks the
        // view to redraw.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Comment getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHodle vh;
        if(view == null){
            vh = new ViewHodle();
            view = LayoutInflater.from(context).inflate(R.layout.comment_liuyan_layout, null);
            vh.name = (TextView) view.findViewById(R.id.name_id);
            vh.content = (TextView) view.findViewById(R.id.content_id);
            view.setTag(vh);
        }else {
            vh = (ViewHodle) view.getTag();
        }
        Comment comment = getItem(i);
        vh.name.setText(comment.getUsername());
        vh.content.setText(comment.getContent());
        return view;
    }

    class ViewHodle{
        TextView name;

        TextView content;
    }
}
