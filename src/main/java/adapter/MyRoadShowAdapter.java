/*
 * Lists RoadShowEntity items followed by one extra footer row. The footer shows fixed text when
 * the list is empty and otherwise loadmoreStr, which setLoadMoreString replaces and redraws. Data
 * rows show the date, name and cover image, plus an indicator that is visible only when status is
 * "0".
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import entity.RoadShowEntity;

import java.util.List;

import scientific.com.scientificapplication.R;

/**
 * 这个类是我的路演列表界面的item适配器
 */
public class MyRoadShowAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference; the footer always follows the last entry currently in this list.
     */
    private List<RoadShowEntity> list;
    //加载图片BitmapUtils
    BitmapUtils bitmapUtils;

    private String loadmoreStr = "点击加载更多...";

    public MyRoadShowAdapter(Context context, List<RoadShowEntity> list) {
        this.context = context;
        this.list = list;
        // Loads each row's cover image from showEntity.covers asynchronously.
        bitmapUtils = new BitmapUtils(context);

    }

    public void setLoadMoreString(String loadmore) {
        this.loadmoreStr = loadmore;
        // Refreshes at once, so the footer shows the new text without the caller notifying
        // separately.
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Adds one for the footer: with 3 entries there are 4 rows, and position 3 is the footer;
        // an empty list still yields a single footer row.
        return list.size() + 1;
    }

    @Override
    public RoadShowEntity getItem(int position) {
        // Valid only for data positions below list.size(); getView never calls it for the footer
        // position.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The footer is inflated fresh on every call and never tagged. With an empty list,
        // position 0 is the footer and shows the empty-data text.
        if (position == list.size()) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_load_more, null);
            TextView more = (TextView) convertView.findViewById(R.id.load_more_text);
            if (position == 0) {
                more.setText("暂无数据");
            } else {
                more.setText(loadmoreStr);
            }

        } else {
            ViewHole vh = null;
            // A recycled footer view has no tag, so it is replaced by a newly inflated data row
            // instead of being cast to ViewHole.
            if (convertView == null || convertView.getTag() == null) {
                vh = new ViewHole();
                convertView = LayoutInflater.from(context).inflate(R.layout.my_road_show_list_item_layout, null);
                vh.time = (TextView) convertView.findViewById(R.id.time_id);
                vh.name = (TextView) convertView.findViewById(R.id.voide_name_id);
                vh.voitedimg = (ImageView) convertView.findViewById(R.id.voide_id);
                vh.isfinish = (ImageView) convertView.findViewById(R.id.no_finish_id);
                convertView.setTag(vh);
            } else {
                vh = (ViewHole) convertView.getTag();
            }
            RoadShowEntity showEntity = getItem(position);
            vh.time.setText(showEntity.date);
            vh.name.setText(showEntity.name);
            //xutlis_bitmap加载图片
            bitmapUtils.display(vh.voitedimg, showEntity.covers);
            // Comparing from the literal side is null-safe; only status "0" shows the indicator,
            // and any other value, including null, hides it.
            if ("0".equals(showEntity.status)) {

                vh.isfinish.setVisibility(View.VISIBLE);
            } else {
                vh.isfinish.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Holds a data row's views; footer rows never carry one.
     */
    private class ViewHole {
        TextView time, name;
        ImageView voitedimg, isfinish;
    }
}
