/*
 * Shows each Team as a row holding only its team name, on top of MyBaseAdapter, which supplies
 * getItem and the inflater used here. Row views are reused through a holder stored in the view's
 * tag, so the name view is looked up once per row.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import entity.Team;

import java.util.List;

import scientific.com.scientificapplication.R;

public class TeamAdapter extends MyBaseAdapter<Team> {

    public TeamAdapter(Context context, List<Team> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder(convertView);
            // The parent is passed with attachToRoot false so the row gets layout parameters from
            // the list without being attached here.
            convertView = inflater.inflate(R.layout.item_team, viewGroup, false);
            vh.tvTeamName = (TextView) convertView.findViewById(R.id.tv_Team_Name);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Team itemteam = getItem(i);
        vh.tvTeamName.setText(itemteam.getTeamname());
        return convertView;
    }
    /**
     * Holds the single name view, filled in by getView after inflation.
     */
    public class ViewHolder{
        private TextView tvTeamName;
        public ViewHolder(View convertView){

        }
    }
}
