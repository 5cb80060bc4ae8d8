/*
 * Builds rows for dynamic posts showing their time, text, a status label and one photo, on top of
 * MyBaseAdapter, whose inflater and bitmapUtils it uses. Rows are recycled through a holder stored
 * in the view tag, so every field is set again on each bind.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import entity.DynamicListEntity;

import java.util.List;

import scientific.com.scientificapplication.R;

public class DynamicListAdapter extends MyBaseAdapter<DynamicListEntity> {

	public DynamicListAdapter(Context context, List<DynamicListEntity> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		ViewHolder vh;

		if (convertView == null) {
			vh = new ViewHolder(convertView);
			convertView = inflater.inflate(R.layout.item_dynamic_list,
					viewGroup, false);

			vh.tvDynamicTime = (TextView) convertView
					.findViewById(R.id.time_dynamic_id);
			vh.tvDynamicPhotoName = (TextView) convertView
					.findViewById(R.id.dynamic_photo_name_id);
			vh.imageDynamicPhoto = (ImageView) convertView
					.findViewById(R.id.dynamic_photo_id);
			vh.tvdynamiczhuangtaiid = (TextView) convertView.
					findViewById(R.id.tv_dynamic_zhuangtai_id);
			
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		DynamicListEntity dynamicListEntity = getItem(position);

		
		vh.tvDynamicTime.setText(dynamicListEntity.getDynamicTime());
		vh.tvDynamicPhotoName.setText(dynamicListEntity.getDynamicText());
		vh.tvdynamiczhuangtaiid.setText(dynamicListEntity.getIsBaocun());
		// A null or empty image list hides the photo; otherwise the first path in the list is
		// displayed.
		if (dynamicListEntity.getMoreimgpath() != null && !dynamicListEntity.getMoreimgpath().isEmpty() ) {
			// a recycled row may have hidden the image before
			vh.imageDynamicPhoto.setVisibility(View.VISIBLE);
			for (int j = 0; j < dynamicListEntity.getMoreimgpath().size(); j++) {
				bitmapUtils.display(vh.imageDynamicPhoto, dynamicListEntity.getMoreimgpath().get(0));
			}
		} else {
			// INVISIBLE rather than GONE keeps the photo's space, so rows with and without images
			// keep the same layout.
			vh.imageDynamicPhoto.setVisibility(View.INVISIBLE);
		}

		return convertView;

	}

	public class ViewHolder {

		private TextView tvDynamicTime;
		private TextView tvDynamicPhotoName;
		private TextView tvdynamiczhuangtaiid;
		private ImageView imageDynamicPhoto;
		
		public ViewHolder(View view) {
		}

	}
}
