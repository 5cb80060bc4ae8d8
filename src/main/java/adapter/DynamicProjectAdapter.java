/*
 * Feeds a list widget with project rows, each showing a date, a cover image loaded through
 * ImageLoader, a project name and a lock icon. The four lists are parallel: index i of each one
 * describes row i. getView inflates item_dynamic_project2 only when no recycled row is offered,
 * and caches the row's child views in a ViewHolder kept as the view's tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import scientific.com.scientificapplication.R;

/**
 *
 * 带图片带日期的课题
 *
 * 带图片
 */

public class DynamicProjectAdapter extends BaseAdapter{

    /**
     * These empty lists are replaced in the constructor by the caller's own list references, so
     * later changes the caller makes to those lists are what the rows show.
     */
    private ArrayList<String> project_date = new ArrayList<>();
    private ArrayList<String> project_cover = new ArrayList<>();
    private ArrayList<String> project_name = new ArrayList<>();
    private ArrayList<String> locked = new ArrayList<>();
    private Context context;

    public DynamicProjectAdapter(Context context, ArrayList<String> locked, ArrayList<String> project_date,
                                 ArrayList<String> project_cover, ArrayList<String> project_name){
        this.project_date = project_date;
        this.project_cover = project_cover;
        this.project_name = project_name;
        this.context = context;
        this.locked = locked;
        // The shared ImageLoader must be configured before getView calls displayImage, so it is
        // set up here, before any row can bind.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }
    @Override
    public int getCount() {
        // The row count comes from the locked list alone, so project_date, project_cover and
        // project_name must each hold at least this many entries, or get(i) in getView throws
        // IndexOutOfBoundsException.
        return locked.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // A null view means the list has no recycled row to reuse, so a new one is inflated and
        // its holder attached; otherwise the holder saved in the tag saves four findViewById
        // lookups.
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_dynamic_project2, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        vh.date.setText(project_date.get(i));
        ImageLoader.getInstance().displayImage(project_cover.get(i), vh.cover);
        vh.projectname.setText(project_name.get(i));
        // Only the exact string "0" shows the lock icon; "1", "" or any other value hides it. Both
        // branches set visibility because a recycled row keeps whatever state its previous item
        // left.
        if (locked.get(i).equals("0")){
            vh.iflocked.setVisibility(View.VISIBLE);
        } else {
            vh.iflocked.setVisibility(View.GONE);
        }
        return view;
    }

    public class ViewHolder{
        private TextView date;
        private ImageView cover;
        private TextView projectname;
        private ImageView iflocked;

        public ViewHolder(View view){
            date = (TextView) view.findViewById(R.id.project_date);
            projectname = (TextView) view.findViewById(R.id.project_name);
            cover = (ImageView) view.findViewById(R.id.project_touxiang);
            iflocked = (ImageView) view.findViewById(R.id.project_lock);
        }
    }
}
