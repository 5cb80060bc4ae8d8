/*
 * Renders RoadShowEntity items as rows carrying the entity's name and date, using a ViewHolder
 * kept in the row's tag. Each tap on either text forwards the position and the entity's id, gone
 * and chatroom strings to the registered onItemDeleteListener. Any handling of the tap happens in
 * that listener, and the list is left untouched here. A listener must be registered before rows
 * are tapped, since the handlers dereference it directly.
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

public class ShowLoadAdapter extends BaseAdapter{
    private List<RoadShowEntity> list;
    private Context context;

    public ShowLoadAdapter(Context context, List<RoadShowEntity> list) {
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
            // A null parent means the XML root's layout parameters are dropped at inflation.
            convertView = LayoutInflater.from(context).inflate(R.layout.show_load_list_item_layout, null);
            vh.name = (TextView) convertView.findViewById(R.id.name_id_id);
            vh.time = (TextView) convertView.findViewById(R.id.time_id);
            convertView.setTag(vh);
        }else{
            vh = (ViewHodle) convertView.getTag();
        }
        final RoadShowEntity showentity = getItem(position);
        vh.name.setText(showentity.name);
        // Both texts get an equal handler, rebuilt on every bind, so a reused row always reports
        // the position and entity it currently shows.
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
     * Callback for row taps: i is the tapped position, and the strings come straight from the
     * entity's fields.
     */
    public interface onItemDeleteListener {
        void onQuerenClick(int i, String id, String gone, String chatroom);
    }

    /**
     * Remains null until a listener is registered through the setter below.
     */
    private onItemDeleteListener mOnItemDeleteListener;

    public void setOnItemDeleteClickListener(onItemDeleteListener mOnItemDeleteListener) {
        this.mOnItemDeleteListener = mOnItemDeleteListener;
    }
}
