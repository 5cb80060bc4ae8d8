/*
 * Fills a grid of member cells from LoadShowLeadEntity items, where each cell is an "add" button,
 * a "delete" button or a member with avatar, optional name and optional delete mark. getView
 * inflates load_show_grid_item_layout for new cells, caches six child views in a Viewhold tag, and
 * then sets visibility from the entity's flags. The flags are checked in a fixed order, and each
 * later true flag overrides what the earlier ones set.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import entity.LoadShowLeadEntity;

import java.util.List;

import scientific.com.scientificapplication.R;

import view.CircleImageView;

public class LoadShowGirdAdapter extends BaseAdapter {

    private List<LoadShowLeadEntity> list;
    private Context context;

    public LoadShowGirdAdapter(Context context,List<LoadShowLeadEntity> list){

        this.list = list;
        this.context = context;
        // ImageLoader is configured here because getView may load member avatars from their
        // addresses.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LoadShowLeadEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Viewhold vh;
        if (convertView == null){

            vh = new Viewhold();
            convertView = LayoutInflater.from(context).inflate(R.layout.load_show_grid_item_layout,null);
            vh.avater = (CircleImageView) convertView.findViewById(R.id.avater_id);
            vh.name = (TextView) convertView.findViewById(R.id.name_id);
            vh.layout = (RelativeLayout) convertView.findViewById(R.id.layout_1);
            vh.add = (ImageView) convertView.findViewById(R.id.add_firend_id);
            vh.deteltimg = (ImageView) convertView.findViewById(R.id.detele_id);
            vh.detelt = (ImageView) convertView.findViewById(R.id.detele_firend_id);
            convertView.setTag(vh);

        }else {

            vh = (Viewhold) convertView.getTag();
        }

        LoadShowLeadEntity entity = getItem(position);
        // The three mode checks are separate ifs, not else-ifs: if isadd and islaout are both
        // true, the islaout block runs last and the member layout wins. If no flag is true, the
        // cell keeps whatever visibility a recycled view already had.
        if (entity.getIsadd()){
            vh.layout.setVisibility(View.GONE);
            vh.add.setVisibility(View.VISIBLE);
            vh.detelt.setVisibility(View.GONE);
        }

        // Delete mode hides the member layout and the add button and shows only the delete button.
        if (entity.getIsdelte()){

            vh.layout.setVisibility(View.GONE);
            vh.add.setVisibility(View.GONE);
            vh.detelt.setVisibility(View.VISIBLE);
        }

        if (entity.getIslaout()){

            vh.layout.setVisibility(View.VISIBLE);
            vh.add.setVisibility(View.GONE);
            vh.detelt.setVisibility(View.GONE);

            // A null or empty avatar shows the persion_defint picture; any other value is passed
            // to ImageLoader as the image address.
            if (entity.getAvater() == null || entity.getAvater().equals("")){

                vh.avater.setImageResource(R.mipmap.persion_defint);
            }else {

                ImageLoader.getInstance().displayImage(entity.getAvater(),vh.avater);
            }

            // The name is shown and set only when isname is true; otherwise the view is set GONE,
            // so a recycled cell never shows the previous member's name.
            if (entity.getIsname()){

                vh.name.setVisibility(View.VISIBLE);
                vh.name.setText(entity.getName());
            }else {

                vh.name.setVisibility(View.GONE);
            }

            // The small delete mark over a member is controlled by its own flag, separate from the
            // delete-mode button.
            if (entity.getIsdelteimg()){

                vh.deteltimg.setVisibility(View.VISIBLE);
            }else {

                vh.deteltimg.setVisibility(View.GONE);
            }

        }

        if (entity.getGroupid().equals("")){



        }

        return convertView;
    }

    /**
     * Caches the six child views of one cell so the flag checks can toggle them without repeated
     * lookups.
     */
    class Viewhold{

        CircleImageView avater;
        TextView name;
        RelativeLayout layout;
        ImageView add;
        ImageView deteltimg;
        ImageView detelt;
    }

}
