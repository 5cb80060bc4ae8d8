/*
 * Fills list rows for Broker items, showing each item's demand element and result in two text
 * views, on top of MyBaseAdapter, which provides the inflater and getItem.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import entity.Broker;

import java.util.List;

import scientific.com.scientificapplication.R;

public class BrokerAdapter extends MyBaseAdapter<Broker> {

	public BrokerAdapter(Context context, List<Broker> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		ViewHolder vh;

		if (convertView == null) {
			vh = new ViewHolder(convertView);
			convertView = inflater.inflate(R.layout.item_broker, viewGroup,
					false);
			vh.tvTeamName = (TextView) convertView.findViewById(R.id.tv_Team_Name11);
			vh.tvBrokerName = (TextView) convertView.findViewById(R.id.tv_broker_name);
			// The holder stored on the row lets a recycled row reuse its looked-up text views
			// instead of calling findViewById again.
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder)convertView.getTag();
		}

		Broker broker = getItem(position);

		vh.tvTeamName.setText(broker.getDemandElement());
		vh.tvBrokerName.setText(broker.getResult());

		return convertView;
	}

	public class ViewHolder {

		private TextView tvTeamName;
		private TextView tvBrokerName;
		public ViewHolder(View view) {
		}
	}
}
