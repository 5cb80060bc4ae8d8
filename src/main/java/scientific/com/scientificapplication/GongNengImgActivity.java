/*
 * Shows the feature introduction held in the static Comm.appinfo, either as an image loaded from a
 * URL or as plain text. Whichever view is not used is hidden.
 */
package scientific.com.scientificapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import comment.Comm;

/**
 * 功能介绍页面：Comm.appinfo 是图片地址时显示该图片，否则显示其文字
 */
public class GongNengImgActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gong_neng_img);
        ImageView img = (ImageView) findViewById(R.id.gongneng_img);
        TextView text = (TextView) findViewById(R.id.gongneng_text);
        findViewById(R.id.gongneng_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Any value starting with http, https included, is treated as an image address; anything
        // else is shown as text.
        if (Comm.appinfo.startsWith("http")) {
            // The image loader is given its default configuration for this context before the
            // image is displayed.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
            ImageLoader.getInstance().displayImage(Comm.appinfo, img);
            text.setVisibility(View.GONE);
        } else {
            text.setText(Comm.appinfo);
            img.setVisibility(View.GONE);
        }
    }
}
