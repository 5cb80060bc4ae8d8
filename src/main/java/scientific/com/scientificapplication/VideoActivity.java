/*
 * Plays the video at the "path" extra with standard media controls, starting from the "position"
 * extra in milliseconds, or 0 if it is absent. Leaving by the back icon or the Back key returns
 * RESULT_OK with the current playback position, so a caller can resume from there. Playback is
 * stopped when the activity is destroyed.
 */
package scientific.com.scientificapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * 视频播放页面：播放 path（本地文件或网络地址），从 position（毫秒）处开始，
 * 返回时带回当前播放位置 position
 */
public class VideoActivity extends AppCompatActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        videoView = (VideoView) findViewById(R.id.video_view);
        ImageView back = (ImageView) findViewById(R.id.video_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onBackPressed so the icon also delivers the position result
                // rather than a bare finish.
                onBackPressed();
            }
        });
        String path = getIntent().getStringExtra("path");
        // With no path, the screen closes right after a toast, and the return skips player setup.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "视频地址为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(path);
        videoView.seekTo(getIntent().getIntExtra("position", 0));
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("position", videoView.getCurrentPosition());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
