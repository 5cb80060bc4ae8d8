/*
 * Fills a grid with round avatar images for LoadShowLeadEntity items. The constructor configures
 * ImageLoader, then getView inflates lead_grid_item_layout for new cells, caches the avatar view
 * in a Viewhold tag, and picks a default picture or a loaded image for each item.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import entity.LoadShowLeadEntity;

import java.util.List;

import scientific.com.scientificapplication.R;

import view.CircleImageView;

public class LeadGridAdapter extends BaseAdapter {

    private List<LoadShowLeadEntity> list;
    private Context context;

    public LeadGridAdapter(Context context,List<LoadShowLeadEntity> list){
        this.list = list;
        this.context = context;
        // ImageLoader must be configured before getView can hand it an avatar address.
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
        // Ids equal positions, so they do not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Viewhold vh;
        if (convertView == null){

            vh = new Viewhold();
            convertView = LayoutInflater.from(context).inflate(R.layout.lead_grid_item_layout,null);
            vh.avater = (CircleImageView) convertView.findViewById(R.id.avater_id);
            convertView.setTag(vh);

        }else {

            vh = (Viewhold) convertView.getTag();
        }

        LoadShowLeadEntity entity = getItem(position);

        String avater = entity.getAvater();

        // TextUtils.isEmpty is true for both null and "", so either case falls back to
        // default_touxiangpx instead of passing an empty address to the loader.
        if (TextUtils.isEmpty(avater)){

            vh.avater.setImageResource(R.mipmap.default_touxiangpx);
        }else {

            ImageLoader.getInstance().displayImage(avater,vh.avater);
        }

        return convertView;
    }

    /**
     * Only the avatar is looked up and bound in this adapter's getView.
     */
    class Viewhold{

        CircleImageView avater;
        TextView name;
    }
}
