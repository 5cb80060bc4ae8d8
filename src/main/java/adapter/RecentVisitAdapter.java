/*
 * Lists CommonFriendEntity records as rows with an avatar, a name, an identity text and a date
 * header. The constructor initialises the shared Universal Image Loader singleton with its default
 * configuration, and getView relies on that setup for remote avatars. getPositiontime scans the
 * list so that a row can tell whether it is the first one with its timestamp. Tapping an avatar
 * opens PersonDetailsActivity for that entity.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import entity.CommonFriendEntity;

import java.text.SimpleDateFormat;
import java.util.List;

import scientific.com.scientificapplication.PersonDetailsActivity;
import scientific.com.scientificapplication.R;

import view.CircleImageView;

public class RecentVisitAdapter extends BaseAdapter{
	/**
	 * Held by reference and read directly by getCount, getItem and the header lookup, so every
	 * count and index reflects the caller's current list.
	 */
	private List<CommonFriendEntity> list;
	private Context context;

	public RecentVisitAdapter(Context context, List<CommonFriendEntity> list) {
		super();
		this.context = context;
		this.list = list;
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommonFriendEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodle vh = null;
		if(convertView == null){
			vh = new ViewHodle();
			// Inflated with a null parent, so the root's layout parameters from the XML are not
			// applied against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.recent_visit_list_item_layout, null);
			vh.avater = (CircleImageView) convertView.findViewById(R.id.avater_id);
			vh.name = (TextView) convertView.findViewById(R.id.name_id);
			vh.identity = (TextView) convertView.findViewById(R.id.identity_id);
			vh.time = (TextView)convertView.findViewById(R.id.time_id);
			convertView.setTag(vh);
		}else{
			vh = (ViewHodle) convertView.getTag();
		}
		final CommonFriendEntity commonfreind = getItem(position);
		// A new listener replaces the old one on every bind, so a recycled row always opens the
		// entity it now shows. The "userlogin" extra is always "1".
		vh.avater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, PersonDetailsActivity.class);
				intent.putExtra("id", commonfreind.getId());
				intent.putExtra("userlogin", "1");
				context.startActivity(intent);
			}
		});
		vh.name.setText(commonfreind.getName());
		// Both a null and an empty identity show "未验证"; any other value is shown as given.
		if(commonfreind.getIdentity() == null || commonfreind.getIdentity().equals("")){
			vh.identity.setText("未验证");
		}else{
			vh.identity.setText(commonfreind.getIdentity());
		}

		// The value "1" selects the bundled img_22 picture; any other string is handed to the
		// image loader as an image URI.
		if (commonfreind.getAvater().equals("1")) {
			vh.avater.setImageResource(R.mipmap.img_22);
		} else {
			ImageLoader.getInstance().displayImage(commonfreind.getAvater(), vh.avater);
		}

		// the date header is shown only on the first item carrying this timestamp
		long time = getItem(position).getTime();
		int firstPosition = getPositiontime(time);
		if (position == firstPosition) {
			vh.time.setVisibility(View.VISIBLE);
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			// The stored time is in seconds; multiplying by 1000L in long arithmetic gives
			// milliseconds for SimpleDateFormat, e.g. 86400 becomes 86400000.
			long millis = (list.get(position).getTime()) * 1000L;
			String date = format.format(millis);
			vh.time.setText(date);
		} else {
			vh.time.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Returns the index of the first entry whose time equals the argument, or -1 when none does.
	 * With times [50, 50, 70], rows 0 and 2 match their own index and show a header, while row 1
	 * gets 0 and hides it. Matching is exact, so times one second apart each get a header even on
	 * the same day.
	 */
	public int getPositiontime(long time){
		int index = -1;
		for(int i=0; i<list.size(); i++ ){
			long times = list.get(i).getTime();
			if(time == times){
				index = i;
				break;
			}
		}
		return index;
	}

	class ViewHodle {
		private TextView time;
		CircleImageView avater;
		TextView name;
		TextView identity;
	}
}
