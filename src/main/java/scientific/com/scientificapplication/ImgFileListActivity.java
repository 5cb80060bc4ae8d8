/*
 * Lets the user pick up to MAX local images from the media store and returns their file paths to
 * the caller. Loading waits for read-storage permission: if it is already granted the query runs
 * in onCreate, otherwise it runs when the permission result arrives. The grid adapter reads both
 * the images list and the chosen list, so each change to either is followed by
 * notifyDataSetChanged. The finish button returns chosen under the key filess with result code 13
 * and will not finish with nothing selected.
 */
package scientific.com.scientificapplication;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片选择页面：从手机图片中最多选 6 张，完成后 setResult(13)，路径放在 filess 中
 */
public class ImgFileListActivity extends AppCompatActivity {
    /**
     * Upper bound on selections, used both for the limit check and for the counter text.
     */
    private static final int MAX = 6;
    /**
     * All image paths from the query, newest first; grid positions index into this list.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Selected paths in tap order; an ArrayList because putStringArrayListExtra requires one.
     */
    private ArrayList<String> chosen = new ArrayList<>();
    private TextView finish;
    private TextView noImg;
    private GridView gridView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_file_list);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        gridView = (GridView) findViewById(R.id.img_file_grid);
        finish = (TextView) findViewById(R.id.img_file_finish);
        noImg = (TextView) findViewById(R.id.img_file_none);
        findViewById(R.id.img_file_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selection keeps the screen open with a prompt instead of returning an
                // empty result.
                if (chosen.size() == 0) {
                    Toast.makeText(ImgFileListActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("filess", chosen);
                // Result code 13 rather than RESULT_OK, so the caller has to test for 13.
                setResult(13, intent);
                finish();
            }
        });
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public String getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, so both the thumbnail and the check mark are set again
                // for the new position every time.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.img_file_item, parent, false);
                }
                ImageView img = (ImageView) convertView.findViewById(R.id.img_file_img);
                ImageView chose = (ImageView) convertView.findViewById(R.id.img_file_chose);
                ImageLoader.getInstance().displayImage("file://" + getItem(position), img);
                // contains compares strings with equals, so a path shows as checked wherever it is
                // listed.
                chose.setImageResource(chosen.contains(getItem(position)) ? R.mipmap.chose_true : R.mipmap.chose_img);
                return convertView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String path = images.get(i);
                // Tapping a chosen image deselects it even at the limit; a new pick beyond MAX
                // only shows a toast, e.g. with 6 chosen a seventh tap leaves the count at 6.
                if (chosen.contains(path)) {
                    chosen.remove(path);
                } else if (chosen.size() < MAX) {
                    chosen.add(path);
                } else {
                    Toast.makeText(ImgFileListActivity.this, "最多选择" + MAX + "张图片", Toast.LENGTH_SHORT).show();
                }
                // Counter text, e.g. 完成(3/6) after three picks.
                finish.setText("完成(" + chosen.size() + "/" + MAX + ")");
                adapter.notifyDataSetChanged();
            }
        });
        // Without the grant, the query is deferred to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whether or not permission was granted; the query is attempted anyway, and a
        // SecurityException from it is reported with a toast.
        loadImages();
    }

    //查询手机中的图片，新的在前
    private void loadImages() {
        Cursor cursor = null;
        try {
            // Only the DATA column is requested, so index 0 in the loop is the file path; sorting
            // by DATE_ADDED descending puts the newest first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor skips the loop and leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取图片的权限", Toast.LENGTH_SHORT).show();
        } finally {
            // The cursor is closed on both the normal path and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Each call appends to images without clearing it first.
        noImg.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
