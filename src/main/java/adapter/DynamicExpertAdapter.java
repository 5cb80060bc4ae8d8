/*
 * Fills rows describing experts, with avatar, name, introduction, title, cover image and project
 * text, on top of MyBaseAdapter, which provides the inflater and getItem. It can be built with or
 * without an initial list, and both images go through the shared Universal Image Loader.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import entity.ExpertEntity;

import java.util.List;

import scientific.com.scientificapplication.R;

import view.CircleImageView;

public class DynamicExpertAdapter extends MyBaseAdapter<ExpertEntity> {

	public DynamicExpertAdapter(Context context) {
		super(context);
	}

	public DynamicExpertAdapter(Context context, List<ExpertEntity> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		ViewHolder vh;

		if (convertView == null) {
			vh = new ViewHolder(convertView);
			convertView = inflater.inflate(R.layout.item_expert_policy,
					viewGroup, false);

			vh.touxiang = (CircleImageView) convertView
					.findViewById(R.id.expert_touxiang);
			vh.name = (TextView) convertView.findViewById(R.id.expert_name);
			vh.projectname = (TextView) convertView.findViewById(R.id.expert_projectname);
			vh.expert_zhicheng = (TextView) convertView.findViewById(R.id.expert_zhicheng);
			vh.expert_cover = (ImageView) convertView.findViewById(R.id.expert_cover);
			vh.expert_jianjie = (TextView) convertView.findViewById(R.id.expert_jianjie);
			
			
			// Storing the holder on the row lets recycled rows skip the six findViewById lookups.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		ExpertEntity expertEntity = getItem(position);
		
		// This adapter does not initialize the global ImageLoader itself, so a configuration must
		// already be set, as the CommonFriendAdapter and ContactsAdapter constructors do.
		ImageLoader.getInstance().displayImage(expertEntity.getAvatar(), vh.touxiang);
		vh.name.setText(expertEntity.getName());
		vh.expert_jianjie.setText(expertEntity.getJianjie());
		vh.expert_zhicheng.setText(expertEntity.getZhicheng());
		ImageLoader.getInstance().displayImage(expertEntity.getCovers(), vh.expert_cover);
		vh.projectname.setText(expertEntity.getProjectcontent());
		return convertView;
	}

	public class ViewHolder {
		
		private CircleImageView touxiang;
		private TextView name;
		private TextView projectname;
		private TextView expert_jianjie;
		private TextView expert_zhicheng;
		private ImageView expert_cover;
		
		public ViewHolder(View view) {
		}

	}
}
