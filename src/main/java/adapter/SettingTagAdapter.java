/*
 * Shows each TagEntity of the given list as a row with its name and number. Row views are reused
 * through a holder kept in the view's tag, and the caller's list is read directly for the count
 * and items.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import entity.TagEntity;

import java.util.List;

import scientific.com.scientificapplication.R;

public class SettingTagAdapter extends BaseAdapter{

	private List<TagEntity> list;
	private Context context;

	public SettingTagAdapter(Context context, List<TagEntity> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TagEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodle vh = null;
		if(convertView == null){
			vh = new ViewHodle();
			// Inflated with a null parent, so the XML root's layout parameters are not resolved
			// against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.tag_tab_item_layout, null);
			vh.name = (TextView) convertView.findViewById(R.id.tab_id);
			vh.number = (TextView) convertView.findViewById(R.id.number_id);
			convertView.setTag(vh);
		}else{
			vh = (ViewHodle) convertView.getTag();
		}
		TagEntity entity = getItem(position);
		vh.name.setText(entity.getName());
		// String.valueOf makes sure setText gets text; passing an int straight to setText would
		// pick the resource-id overload instead.
		vh.number.setText(String.valueOf(entity.getNumber()));
		return convertView;
	}

	class ViewHodle{
		TextView name;
		TextView number;
	}
}
