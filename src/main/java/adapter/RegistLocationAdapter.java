/*
 * Single-choice text list. Each row is the platform's simple_list_item_1 TextView, and the row
 * whose position equals the stored selection is drawn blue while the others are dark grey. Setting
 * the selection redraws the list.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 单选的文字列表（省、市、区），选中的一行显示成蓝色
 */
public class RegistLocationAdapter extends MyBaseAdapter<String> {
    private int selectPosition = -1;//还没有选择时为 -1

    public RegistLocationAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    /**
     * There is no bounds check: -1 or any position past the end just leaves every row grey.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView text = (TextView) convertView;
        text.setText(getItem(position));
        // The colour is set on every bind because a recycled row still carries the colour of the
        // position it showed before.
        text.setTextColor(position == selectPosition ? Color.parseColor("#00a0e9") : Color.parseColor("#333333"));
        return convertView;
    }
}
