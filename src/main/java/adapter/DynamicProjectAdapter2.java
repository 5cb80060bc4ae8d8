/*
 * Binds project rows with the same four parallel lists and binding rules as the first project
 * adapter, but inflates item_dynamic_project and looks up the child views whose ids end in 2. Row
 * i takes its date, cover URL, name and lock flag from index i of each list, and the row count is
 * the size of locked.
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
 */

public class DynamicProjectAdapter2 extends BaseAdapter{

    private ArrayList<String> project_date = new ArrayList<>();
    private ArrayList<String> project_cover = new ArrayList<>();
    private ArrayList<String> project_name = new ArrayList<>();
    private ArrayList<String> locked = new ArrayList<>();
    private Context context;

    /**
     * The lists are kept by reference, not copied; all four must stay aligned so that one index
     * refers to the same project in each.
     */
    public DynamicProjectAdapter2(Context context, ArrayList<String> locked, ArrayList<String> project_date,
                                  ArrayList<String> project_cover, ArrayList<String> project_name){
        this.project_date = project_date;
        this.project_cover = project_cover;
        this.project_name = project_name;
        this.context = context;
        this.locked = locked;
        // Configures the ImageLoader singleton so the displayImage calls in getView have a
        // configuration to use.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }
    @Override
    public int getCount() {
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
        if (view == null){
            // The layout is inflated only for a new row; recycled rows reuse the holder stored
            // with setTag.
            view = LayoutInflater.from(context).inflate(R.layout.item_dynamic_project, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        vh.date.setText(project_date.get(i));
        ImageLoader.getInstance().displayImage(project_cover.get(i), vh.cover);
        vh.projectname.setText(project_name.get(i));
        // For example, locked "0" shows project_lock2 and locked "1" sets it GONE; setting it in
        // both cases clears the state left by a recycled row.
        if (locked.get(i).equals("0")){
            vh.iflocked.setVisibility(View.VISIBLE);
        } else {
            vh.iflocked.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Holds the four child views of one row so getView looks them up once per inflated view.
     */
    public class ViewHolder{
        private TextView date;
        private ImageView cover;
        private TextView projectname;
        private ImageView iflocked;

        public ViewHolder(View view){
            date = (TextView) view.findViewById(R.id.project_date2);
            projectname = (TextView) view.findViewById(R.id.project_name2);
            cover = (ImageView) view.findViewById(R.id.project_touxiang2);
            iflocked = (ImageView) view.findViewById(R.id.project_lock2);
        }
    }
}
