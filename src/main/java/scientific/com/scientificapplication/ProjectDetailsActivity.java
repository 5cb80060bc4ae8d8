/*
 * Shows one project's name, brief, hangye text and cover picture, each looked up in a Comm
 * collection by the integer parsed from the "position" string extra, and closes itself when the
 * back image is tapped. onCreate must call initview first: it binds the five views and initialises
 * the ImageLoader singleton, and both the setText calls and the cover's displayImage depend on
 * that.
 */
package scientific.com.scientificapplication;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import comment.Comm;

public class ProjectDetailsActivity extends Activity {
    private ImageView back;
    private TextView projectname;
    private TextView brief;
    private TextView hangye;
    private ImageView cover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_details);
        initview();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The position extra is parsed again for each lookup and must be a decimal integer string;
        // the same index is used in all four Comm collections, e.g. "2" reads entry 2 of each.
        projectname.setText(Comm.project_name.get(Integer.valueOf(getIntent().getStringExtra("position"))));
        brief.setText(Comm.project_brief.get(Integer.valueOf(getIntent().getStringExtra("position"))));
        hangye.setText(Comm.project_hangye.get(Integer.valueOf(getIntent().getStringExtra("position"))));
        ImageLoader.getInstance().displayImage(Comm.project_cover.get(Integer.valueOf(getIntent().getStringExtra("position"))), cover);

    }

    public void initview() {
        back = (ImageView) findViewById(R.id.project_details_back);
        projectname = (TextView) findViewById(R.id.projectdetail_name);
        brief = (TextView) findViewById(R.id.projectdetail_brief);
        hangye = (TextView) findViewById(R.id.projectdetail_hangye);
        cover = (ImageView) findViewById(R.id.projectdetail_cover);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
