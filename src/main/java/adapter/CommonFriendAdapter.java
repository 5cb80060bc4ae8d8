/*
 * Displays common friends as rows with a round avatar and a name, reusing row views through a
 * holder kept in the view tag. Avatars are loaded by the shared Universal Image Loader, which this
 * adapter initializes in its own constructor.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import entity.CommonFriendEntity;

import java.util.List;

import scientific.com.scientificapplication.R;

import view.CircleImageView;

public class CommonFriendAdapter extends BaseAdapter {
    private Context context;
    private List<CommonFriendEntity> list;

    public CommonFriendAdapter(Context context, List<CommonFriendEntity> list) {

        this.context = context;
        this.list = list;
        // getView calls displayImage on the global ImageLoader, which needs a configuration first;
        // initializing here lets the adapter work without setup elsewhere.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodle vh;
        if(convertView == null){
            vh = new ViewHodle();
            convertView = LayoutInflater.from(context).inflate(R.layout.commom_friend_list_item_layout, null);
            vh.avater = (CircleImageView) convertView.findViewById(R.id.avater_id);
            vh.name = (TextView) convertView.findViewById(R.id.name_id);
            vh.identity = (TextView) convertView.findViewById(R.id.identity_id);
            convertView.setTag(vh);
        }else {
            vh = (ViewHodle) convertView.getTag();
        }
        CommonFriendEntity commonfreind = getItem(position);
        vh.name.setText(commonfreind.getName());
        // An empty avatar string shows the bundled default picture; any other value is handed to
        // the loader as an image URI. A null avatar makes equals throw NullPointerException.
        if(commonfreind.getAvater().equals("")){
            vh.avater.setImageResource(R.mipmap.persion_defint);
        }else {
            ImageLoader.getInstance().displayImage(commonfreind.getAvater(), vh.avater);
        }
        return convertView;
    }

    class ViewHodle{
        TextView name;
        TextView identity;
        CircleImageView avater;
    }


}
