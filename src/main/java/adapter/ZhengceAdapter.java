/*
 * Shows each ZhengceEntity as a row with the text from getContentss(), built on MyBaseAdapter's
 * getItem and inflater. A new row is inflated and its text view found once, and later binds reuse
 * the holder stored in the row's tag.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import entity.ZhengceEntity;

import java.util.List;

import scientific.com.scientificapplication.R;

public class ZhengceAdapter extends MyBaseAdapter<ZhengceEntity> {
public ZhengceAdapter(Context context, List<ZhengceEntity> datas) {
        super(context, datas);
        }

@Override
public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (convertView == null){
        vh = new ViewHolder(convertView);
        // Inflating against the parent without attaching keeps the row's XML layout parameters.
        convertView = inflater.inflate(R.layout.item_zhence_layout, viewGroup, false);
        vh.tvZhenceNeirong = (TextView) convertView.findViewById(R.id.tv_zhence_neirong);
        convertView.setTag(vh);
        }else {
        vh = (ViewHolder) convertView.getTag();
        }
        ZhengceEntity zhengceEntity = getItem(i);
        vh.tvZhenceNeirong.setText(zhengceEntity.getContentss());

        return convertView;
        }

/**
 * Carries the row's one text view, set by getView once the layout has been inflated.
 */
public class ViewHolder{
    private TextView tvZhenceNeirong;

    public ViewHolder(View convertView){

    }
}
}
