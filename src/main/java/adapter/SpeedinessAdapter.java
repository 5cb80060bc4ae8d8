/*
 * Renders SpeedinessActivity.Data entries as cards with a project name, a join button and up to
 * six person slots, each holding a name, a role and an avatar. getView reuses the holder from the
 * row's tag and wires the join button to the OnJoinClickListener given to the constructor. It then
 * resets every slot and fills the slots in order from data.persons. Finally it links the
 * linear_gengduo area to TeamInfoActivity with the entry's id. Join taps report only the position
 * back, and the caller's list is read directly.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

import scientific.com.scientificapplication.R;
import scientific.com.scientificapplication.SpeedinessActivity;
import scientific.com.scientificapplication.TeamInfoActivity;

public class SpeedinessAdapter extends BaseAdapter {

    private List<SpeedinessActivity.Data> datas;
    private Context context;

    /**
     * May be null; the join handler checks for this and then does nothing.
     */
    private OnJoinClickListener listener;

    public SpeedinessAdapter(Context context, OnJoinClickListener listener, List<SpeedinessActivity.Data> datas) {
        this.listener = listener;
        this.context = context;
        this.datas = datas;
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * Returns the element as a plain Object; getView reads datas directly to get the typed entry
     * instead.
     */
    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder vh = null;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the list supply layout parameters
            // for the root without adding the row to the parent here.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_speediness_layout, parent, false);
           // The holder constructor performs every findViewById lookup, so this happens once per
           // row view.
           vh = new ViewHolder(convertView);
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();

        }
        // Only the position is passed, so the listener must look up the entry in its own copy of
        // the data; the handler is replaced on every bind, keeping it in step with recycled rows.
        vh.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.joinClick(position);
                }
            }
        });
        final SpeedinessActivity.Data data = datas.get(position);
        vh.projectName.setText(data.projectName);
        // A recycled row first empties all six slots, so a row with fewer persons keeps none of the last row's.
        for (TextView t : new TextView[]{vh.name1, vh.role1, vh.name2, vh.role2, vh.name3, vh.role3,
                vh.name4, vh.role4, vh.name5, vh.role5, vh.name6, vh.role6}) {
            t.setText("");
        }
        for (ImageView v : new ImageView[]{vh.avater1, vh.avater2, vh.avater3, vh.avater4, vh.avater5, vh.avater6}) {
            // The placeholder persion_defint stays for any slot that gets no person or has an
            // empty avatar.
            v.setImageResource(R.mipmap.persion_defint);
        }
        // the layout holds at most six person slots
        for (int i = 0; i < data.persons.size(); i++) {


            String name = data.persons.get(i).name;

            String avater = data.persons.get(i).avater;

            TextView tv;
            ImageView iv;
            TextView role;
            // The person index picks the slot: 0 goes to the first name, role and avatar views and
            // 5 goes to the sixth.
            if (i == 0) {
                tv = vh.name1;
                iv = vh.avater1;
                role = vh.role1;

            } else if (i == 1) {
                tv = vh.name2;
                iv = vh.avater2;
                role = vh.role2;

            } else if (i == 2) {
                tv = vh.name3;
                iv = vh.avater3;
                role = vh.role3;
            } else if (i == 3) {
                tv = vh.name4;
                iv = vh.avater4;
                role = vh.role4;

            } else if (i == 4) {
                tv = vh.name5;
                iv = vh.avater5;
                role = vh.role5;

            } else if (i == 5) {
                tv = vh.name6;
                iv = vh.avater6;
                role = vh.role6;

            } else {
                // From a seventh person on, getView returns here, so with eight persons the first
                // six are shown and the rest are ignored; listeners set in earlier passes stay in
                // place.
                return convertView;
            }

            // The first person is labelled "供方" and every later one "需方", so three persons read
            // 供方, 需方, 需方.
            if (i == 0) {
                role.setText("供方");

            } else {
                role.setText("需方");
            }
            tv.setText(name);

            // A null or empty avatar leaves the placeholder set above; otherwise the
            // io.rong.imageloader ImageLoader loads it into the slot's image view.
            if (!TextUtils.isEmpty(avater)) {
                ImageLoader.getInstance().displayImage(avater, iv);
            }
            // Set inside the loop, so it is attached only when data.persons has at least one
            // entry; each pass installs an equivalent listener that sends data.id to
            // TeamInfoActivity.
            vh.linear_gengduo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, TeamInfoActivity.class);
                    intent.putExtra("id",data.id);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the views of one card, looked up once in the constructor; the slot fields are numbered
     * 1 to 6 to match the name_n, role_n and avater_n ids.
     */
    public class ViewHolder {
        TextView projectName;
        View btn;

        TextView name1;
        TextView role1;
        ImageView avater1;

        TextView name2;
        TextView role2;
        ImageView avater2;

        TextView name3;
        TextView role3;
        ImageView avater3;

        TextView name4;
        TextView role4;
        ImageView avater4;

        TextView name5;
        TextView role5;
        ImageView avater5;

        TextView name6;
        TextView role6;
        ImageView avater6;

        LinearLayout linear_gengduo;

        public ViewHolder(View view) {

            projectName = (TextView) view.findViewById(R.id.project_name);
            btn = view.findViewById(R.id.btn_join);

            name1 = (TextView) view.findViewById(R.id.name_1);
            role1 = (TextView) view.findViewById(R.id.role_1);
            avater1 = (ImageView) view.findViewById(R.id.avater_1);

            name2 = (TextView) view.findViewById(R.id.name_2);
            role2 = (TextView) view.findViewById(R.id.role_2);
            avater2 = (ImageView) view.findViewById(R.id.avater_2);

            name3 = (TextView) view.findViewById(R.id.name_3);
            role3 = (TextView) view.findViewById(R.id.role_3);
            avater3 = (ImageView) view.findViewById(R.id.avater_3);

            name4 = (TextView) view.findViewById(R.id.name_4);
            role4 = (TextView) view.findViewById(R.id.role_4);
            avater4 = (ImageView) view.findViewById(R.id.avater_4);

            name5 = (TextView) view.findViewById(R.id.name_5);
            role5 = (TextView) view.findViewById(R.id.role_5);
            avater5 = (ImageView) view.findViewById(R.id.avater_5);

            name6 = (TextView) view.findViewById(R.id.name_6);
            role6 = (TextView) view.findViewById(R.id.role_6);
            avater6 = (ImageView) view.findViewById(R.id.avater_6);

            linear_gengduo = (LinearLayout) view.findViewById(R.id.linear_gengduo);
        }
    }

    /**
     * Receives the adapter position of the card whose join button was tapped.
     */
    public interface OnJoinClickListener {
        void joinClick(int position);
    }
}
