/*
 * Fills a grid with CommonFriendEntity cells, each showing a status icon and the entity's name.
 * getView inflates examine_statue_item_layout only when no recycled cell is given, keeps the icon
 * and text views in a ViewHodle tag, and chooses the icon from the entity's status flag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import entity.CommonFriendEntity;

import java.util.List;

import scientific.com.scientificapplication.R;

public class ExaminSatueGridAdapter  extends BaseAdapter {

    private Context context;
    private List<CommonFriendEntity> list;

    public ExaminSatueGridAdapter(Context context,List<CommonFriendEntity> list){

        this.context = context;
        this.list = list;

    }
    @Override
    public int getCount() {
        // The caller's list is read directly, so it must not be null and its size decides how many
        // cells appear.
        return list.size();
    }

    @Override
    public CommonFriendEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id only matches an item while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHodle vh;
        if (convertView == null){

            vh  = new ViewHodle();
            convertView = LayoutInflater.from(context).inflate(R.layout.examine_statue_item_layout,null);
            vh.img = (ImageView) convertView.findViewById(R.id.statue_1_id);
            vh.statuetext = (TextView) convertView.findViewById(R.id.statue_text);
            convertView.setTag(vh);
        }else {

            vh = (ViewHodle) convertView.getTag();
        }

        CommonFriendEntity entity = getItem(position);

        // A true status shows egis_true_img and false shows egis_false_img; setting an image in
        // both branches replaces the icon a recycled cell still holds.
        if (entity.getIsstatue()){

            vh.img.setImageResource(R.mipmap.egis_true_img);
        }else{

            vh.img.setImageResource(R.mipmap.egis_false_img);
        }

        vh.statuetext.setText(entity.getName());

        return convertView;
    }

    /**
     * Caches the two child views of one cell.
     */
    class ViewHodle{

        ImageView img;
        TextView statuetext;
    }
}
