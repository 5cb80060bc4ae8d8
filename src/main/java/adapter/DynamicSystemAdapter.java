/*
 * Shows DepartmentEntity items in item_system_policy rows, each with a circular avatar, a name and
 * a short introduction. The item list and the inflater come from MyBaseAdapter, and getView reads
 * each item through getItem. Child views are looked up once per new row and cached in a ViewHolder
 * saved as the row's tag.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import entity.DepartmentEntity;

import java.util.List;

import scientific.com.scientificapplication.R;

import view.CircleImageView;

public class DynamicSystemAdapter extends MyBaseAdapter<DepartmentEntity>{

    public DynamicSystemAdapter(Context context) {
        super(context);
    }

    public DynamicSystemAdapter(Context context, List<DepartmentEntity> datas) {
        super(context, datas);
    }

    public class ViewHolder {

        private CircleImageView touxiang;
        private TextView name;
        private TextView jianjie;
        private TextView jianjiechang;

        /**
         * The holder's fields are filled in by getView after inflation, not by this constructor.
         */
        public ViewHolder(View view) {

        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // The holder is made before the row exists, so the view passed in is still null here;
            // the lookups below fill it from the newly inflated row.
            vh = new ViewHolder(convertView);
            convertView = inflater.inflate(R.layout.item_system_policy, parent, false);
            vh.touxiang = (CircleImageView) convertView.findViewById(R.id.bumen_touxiang);
            vh.name = (TextView) convertView.findViewById(R.id.bumen_name);
            vh.jianjie = (TextView) convertView.findViewById(R.id.bumen_jianjie);
            vh.jianjiechang = (TextView) convertView.findViewById(R.id.bumen_jianjiechang);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        DepartmentEntity departmentEntity = getItem(position);
        // This adapter does not configure ImageLoader itself, so the singleton must already be
        // initialized before any row is drawn.
        ImageLoader.getInstance().displayImage(departmentEntity.getAvatar(), vh.touxiang);
        vh.name.setText(departmentEntity.getName());
        vh.jianjie.setText(departmentEntity.getJianjie());

        return convertView;
    }

}
