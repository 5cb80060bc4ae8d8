/*
 * Abstract list adapter that answers count, item and id from one list, and leaves getView to
 * subclasses. The one-argument constructor supplies a new empty ArrayList. The two-argument
 * constructor keeps the caller's list itself and does not copy it, so edits the caller makes show
 * after notifyDataSetChanged.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的基类：保存调用者的数据集合（调用者改了集合后 notifyDataSetChanged 即可），
 * 子类只写 getView
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected BitmapUtils bitmapUtils;
    private List<T> datas;

    public MyBaseAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public MyBaseAdapter(Context context, List<T> datas) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.bitmapUtils = new BitmapUtils(context);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id shifts when items before it are inserted or
        // removed.
        return position;
    }
}
