/*
 * Shows an announcement title passed in by the caller and closes when the back icon is tapped;
 * nothing else is loaded.
 */
package scientific.com.scientificapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 公告详情页面
 */
public class AnnouncementActivity extends AppCompatActivity {

    private ImageView announcementback;
    private TextView tvAnnouncementTitle;
    private String announcementTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_announcement);
        // The title arrives as the "announcementTitle" extra; if the caller omits it,
        // getStringExtra returns null and the title view shows no text.
        announcementTitle = getIntent().getStringExtra("announcementTitle");
        announcementback = (ImageView) findViewById(R.id.announcement_back);
        tvAnnouncementTitle = (TextView)findViewById(R.id.tv_announcement_title);
        tvAnnouncementTitle.setText(announcementTitle);


        announcementback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
