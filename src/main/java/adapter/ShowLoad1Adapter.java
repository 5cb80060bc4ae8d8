/*
 * Lists RoadShowEntity items as rows showing the name and date fields, read straight from the
 * entity. A tap on either text reports the row's position, id, gone and chatroom values to the
 * listener registered through setOnItemDeleteClickListener. The adapter never changes the list
 * itself. The listener has to be set before the first tap, because the click handlers call it
 * without a null check.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import entity.RoadShowEntity;

import java.util.List;

import scientific.com.scientificapplication.R;

public class ShowLoad1Adapter extends BaseAdapter{
    private List<RoadShowEntity> list;
    private Context context;

    public ShowLoad1Adapter(Context context, List<RoadShowEntity> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RoadShowEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodle vh = null;
        if(convertView == null){
            vh = new ViewHodle();
            // Inflated with a null parent, so the root's layout parameters from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.show_load_list_item_layout, null);
            vh.name = (TextView) convertView.findViewById(R.id.name_id_id);
            vh.time = (TextView) convertView.findViewById(R.id.time_id);
            convertView.setTag(vh);
        }else{
            vh = (ViewHodle) convertView.getTag();
        }
        final RoadShowEntity showentity = getItem(position);
        vh.name.setText(showentity.name);
        // The name and date texts report the same arguments, so either one acts as the tap target
        // for the row. Handlers are replaced on every bind, so a recycled row reports its current
        // position and entity.
        vh.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemDeleteListener.onQuerenClick(position, showentity.id, showentity.gone, showentity.chatroom);
            }
        });

        vh.time.setText(showentity.date);
        vh.time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemDeleteListener.onQuerenClick(position, showentity.id, showentity.gone, showentity.chatroom);
            }
        });
        return convertView;
    }

    private class ViewHodle {
        TextView name;
        TextView time;
    }


    /**
     * The first argument is the adapter position; the three strings are copied unchanged from the
     * entity's id, gone and chatroom fields.
     */
    public interface onItemDeleteListener {
        void onQuerenClick(int i, String id, String gone, String chatroom);
    }

    /**
     * Stays null until setOnItemDeleteClickListener is called.
     */
    private onItemDeleteListener mOnItemDeleteListener;

    public void setOnItemDeleteClickListener(onItemDeleteListener mOnItemDeleteListener) {
        this.mOnItemDeleteListener = mOnItemDeleteListener;
    }
}
