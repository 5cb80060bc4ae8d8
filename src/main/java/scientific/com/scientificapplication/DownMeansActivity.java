/*
 * Downloads one roadshow file from the path extra through the system DownloadManager. With no
 * path, the screen shows a notice, hides the download button and returns before wiring it.
 * Otherwise the last URL path segment is shown as the name and reused as the file name in the
 * public Downloads directory.
 */
package scientific.com.scientificapplication;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 路演资料下载页面：path 为资料地址，下载到手机的 Download 目录
 */
public class DownMeansActivity extends AppCompatActivity {
    /**
     * Kept as a field so the click listener can read it after onCreate returns.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_means);
        TextView name = (TextView) findViewById(R.id.down_means_name);
        TextView down = (TextView) findViewById(R.id.down_means_down);
        findViewById(R.id.down_means_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        path = getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(path)) {
            name.setText("暂无可下载的资料");
            down.setVisibility(View.GONE);
            return;
        }
        // For example, a path ending in /files/report.pdf shows report.pdf; a query string is not
        // part of the segment.
        name.setText(Uri.parse(path).getLastPathSegment());
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(path));
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.parse(path).getLastPathSegment());
                // The notification stays visible while downloading and remains after completion.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
                // Every tap enqueues a separate request, which the system tracks as its own
                // download.
                Toast.makeText(DownMeansActivity.this, "开始下载，完成后见通知栏", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
