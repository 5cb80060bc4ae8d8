/*
 * Binds ProjectManagement entries to rows of the item_dynamic_project layout, with images loaded
 * through the Universal Image Loader singleton. Each getView call reuses the holder stored in a
 * recycled row's tag, or inflates a new row and looks up its views once. It then writes the
 * picture, time, name, an optional extra text and a status label chosen from the entry's code.
 */
package adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import entity.ProjectManagement;

import java.util.List;

import scientific.com.scientificapplication.R;

public class ProjectManagement1Adapter extends MyBaseAdapter<ProjectManagement> {

	public ProjectManagement1Adapter(Context context, List<ProjectManagement> datas) {

		super(context, datas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row gets its holder filled from the new layout and stored with setTag; a
		// recycled row hands back that same holder through getTag, so the findViewById lookups run
		// once per row view rather than on every bind.
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder(convertView);
			convertView = inflater.inflate(R.layout.item_dynamic_project, parent,
					false);
			vh.projectDatetime = (TextView) convertView.findViewById(R.id.project_date2);
			vh.projecttupian = (ImageView) convertView.findViewById(R.id.project_touxiang2);
			vh.projectName = (TextView) convertView.findViewById(R.id.project_name2);
			vh.projectisFabu = (ImageView) convertView.findViewById(R.id.project_lock2);
			vh.projectName3 = (TextView) convertView.findViewById(R.id.project_name3);
			vh.tvZhuangtai = (TextView) convertView.findViewById(R.id.tv_zhuangtai);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		ProjectManagement projectManagement = getItem(position);
		Log.v("devtag", "获取到的值是多少:" + projectManagement.getTimePM());
		Log.v("devtag", "获取到的值是多少:" + projectManagement.getNamePM());
		Log.v("devtag", "获取到的值是多少:" + projectManagement.getIdPM());
		ImageLoader.getInstance().displayImage(projectManagement.getImgpathPM(), vh.projecttupian);
		// A getXiangmuJiaose() value of "1" hides the third text but keeps its space, since
		// INVISIBLE is used rather than GONE. Any other value is shown as the text itself, so "2"
		// displays "2".
		if(projectManagement.getXiangmuJiaose().equals("1")){
			vh.projectName3.setVisibility(View.INVISIBLE);
		}else{
			vh.projectName3.setVisibility(View.VISIBLE);
			vh.projectName3.setText(projectManagement.getXiangmuJiaose());
		}
		vh.projectDatetime.setText(projectManagement.getTimePM());
		vh.projectName.setText(projectManagement.getNamePM());
		// Codes map to labels: "0" gives "申请中", "1" gives "已加入", and both "2" and "3" give "可以申请".
		// Any other code writes nothing, so a recycled row keeps the label it had.
		if(projectManagement.getZhuangtai().equals("0")){
			vh.tvZhuangtai.setText("申请中");
		}else if(projectManagement.getZhuangtai().equals("1")){
			vh.tvZhuangtai.setText("已加入");
		}else if(projectManagement.getZhuangtai().equals("2")){
			vh.tvZhuangtai.setText("可以申请");
		}else if(projectManagement.getZhuangtai().equals("3")){
			vh.tvZhuangtai.setText("可以申请");
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView projecttupian;
		TextView projectDatetime;
		TextView projectName;
		ImageView projectisFabu;
		TextView projectName3;
		TextView tvZhuangtai;

		public ViewHolder(View view) {
		}
	}

}
