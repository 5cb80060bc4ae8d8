/*
 * Full-screen swipeable viewer for the URL list in the image_urls extra, starting at image_index.
 * A PagerAdapter creates a zoomable PhotoView for each page and loads its image through the image
 * loader; tapping any photo closes the screen. A text indicator shows the page number over the
 * total, updated on every page selection and once at startup.
 */
package scientific.com.scientificapplication;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.view.photopicture.photoview.PhotoView;
import com.view.photopicture.photoview.PhotoViewAttacher;

import java.util.ArrayList;

/**
 * 图片浏览页面：左右滑动查看 image_urls，从第 image_index 张开始，单击图片返回
 */
public class ImagePagerActivity extends AppCompatActivity {
    private ViewPager pager;
    private TextView indicator;
    /**
     * Never null after onCreate; a missing extra becomes an empty list, so getCount returns 0.
     */
    private ArrayList<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        pager = (ViewPager) findViewById(R.id.image_pager);
        indicator = (TextView) findViewById(R.id.image_indicator);
        findViewById(R.id.image_pager_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        urls = getIntent().getStringArrayListExtra("image_urls");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the PhotoView itself, so an identity comparison matches a
                // view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new PhotoView is built on every instantiation; views are not reused across
                // pages.
                PhotoView photoView = new PhotoView(ImagePagerActivity.this);
                photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        finish();
                    }
                });
                // The view is added to the container here, and destroyItem later removes this same
                // object.
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ImageLoader.getInstance().displayImage(urls.get(position), photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the PhotoView that instantiateItem returned, which the pager passes back
                // as object.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        int index = getIntent().getIntExtra("image_index", 0);
        // setCurrentItem clamps out-of-range values, e.g. index 9 with 5 urls lands on the last
        // page; the indicator is then set from the pager's actual item rather than the raw extra.
        pager.setCurrentItem(index);
        showIndicator(pager.getCurrentItem());
    }

    //页码 如 2/5
    private void showIndicator(int position) {
        // Adds one to the 0-based position; with no urls it shows the empty text instead of 1/0.
        indicator.setText(urls.isEmpty() ? "暂无图片" : (position + 1) + "/" + urls.size());
    }
}
