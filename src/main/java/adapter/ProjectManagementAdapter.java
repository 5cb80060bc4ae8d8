/*
 * Binds ProjectManagement entries to rows of item_dynamic_project, using the same view-reuse
 * scheme as ProjectManagement1Adapter but a five-state label set. getView takes the holder from a
 * recycled row's tag, or inflates a row and looks up its views once. It then fills the picture,
 * time, name, optional extra text and label from the entry at that position. Pictures are loaded
 * with xUtils BitmapUtils instead of Universal Image Loader.
 */
package adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import entity.ProjectManagement;

import java.util.List;

import scientific.com.scientificapplication.R;

public class ProjectManagementAdapter extends MyBaseAdapter<ProjectManagement> {


    public ProjectManagementAdapter(Context context, List<ProjectManagement> datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is final because it is assigned exactly once on each path: from the new
        // layout or from the recycled row's tag.
        final ViewHolder vh;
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
        // A new BitmapUtils is built on every bind from the context inherited from MyBaseAdapter,
        // and display() puts the image path into the avatar view of this row.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.display(vh.projecttupian, projectManagement.getImgpathPM());
        // A value of "1" hides the extra text while keeping its space; any other value becomes the
        // visible text, e.g. "3" shows "3".
        if(projectManagement.getXiangmuJiaose().equals("1")){
            vh.projectName3.setVisibility(View.INVISIBLE);
        }else{
            vh.projectName3.setVisibility(View.VISIBLE);
            vh.projectName3.setText(projectManagement.getXiangmuJiaose());
        }
        vh.projectDatetime.setText(projectManagement.getTimePM());
        vh.projectName.setText(projectManagement.getNamePM());
        // Codes "0" to "4" map in order to saved-but-unpublished, published-but-unreviewed,
        // approved, rejected and closed labels, so "2" writes "审核通过". Any other code leaves the
        // previous text of a recycled row in place.
        if(projectManagement.getZhuangtai().equals("0")){
            vh.tvZhuangtai.setText("保存未发布");
        }else if(projectManagement.getZhuangtai().equals("1")){
            vh.tvZhuangtai.setText("发布未审核");
        }else if(projectManagement.getZhuangtai().equals("2")){
           vh.tvZhuangtai.setText("审核通过");
       }else if(projectManagement.getZhuangtai().equals("3")){
            vh.tvZhuangtai.setText("审核不通过");
       }else if(projectManagement.getZhuangtai().equals("4")){
            vh.tvZhuangtai.setText("已关闭");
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
