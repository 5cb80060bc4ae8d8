/*
 * Lets the user compose a post with text, up to six photos or one short video, a category, an
 * optional location and a hidden-from list, and then save it as a draft (operate "0") or publish
 * it (operate "1"). The launching intent supplies isDynamic and type; when isDynamic is "2", the
 * screen is prefilled with an existing post's text, remote photo URLs or video path, and its id,
 * so that the server updates that post. Picker screens report back through onActivityResult, which
 * fills listfile with image paths or URLs, or sets videoPath and a cover frame in videoPathPhoto;
 * loadPicture then mirrors listfile into the six image slots. On submit, the branch is chosen from
 * which views are visible: text only, photos (local files are first uploaded to Qiniu with a token
 * fetched from the server), or video (cover upload, then video upload). Every branch ends in the
 * same form post, and a success value of "0" sets result 13 and finishes the activity.
 */
package scientific.com.scientificapplication;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp.OkHttpManager;
import okhttp.Param;
import okhttp.QiNiuManager;

import org.json.JSONException;

import util.BitmapUtil;
import util.GetPathFromUri4kitkat;
import util.Picterutil;
import util.VideoUtils;

/**
 * Screen state lives in fields that the many anonymous listeners and upload callbacks read and
 * write. Which media kind is attached is never stored as a flag; it is read back from the
 * visibility of slot one and of the recording layout, and the category is read back from the label
 * text.
 */
public class IssueActivity extends AppCompatActivity {
    private ImageView imageTypes;
    private ImageView imageLocation,imageSee,imgRecordingLayout,imageVidioXiao;
    private TextView tvLocation,tvDongtanIssue,tvIssuePublish,technologyDongtai,existDongtai,resetDongtai,determineDongtai,tvIssuebukejian,tvDynamicBaocun;
    private ImageView technologyGou,existGou;
    private PopupWindow mPopWindow;
    private ImageView imageIssueBack;
    private RelativeLayout technologyLayout,exist_layout;
    /**
     * Request code for the hidden-from picker. Its reply is accepted only with result code 19.
     */
    private int portvisible=20;
    private LinearLayout linearRecording,linearSixLayout;
    private ImageView imageTu1,imageTu2,imageTu3,imageTu4,imageTu5,imageTu6;
    /**
     * The label strings shown after a category is picked. The upload methods compare the label
     * against the literal "科技动态" rather than against this field, so renaming the field value alone
     * would change the type that gets sent.
     */
    private String shenghuodongtai="生活动态",kejidongtai="科技动态";
    private EditText etDynamicIssue;
    /**
     * Comma-free default of an empty string, so a post made without visiting the hidden-from
     * picker still sends an empty friendlist.
     */
    private String kejianuserid="";
    private ProgressDialog pd;
    /**
     * Both values are overwritten in onCreate from the intent and are later dereferenced with
     * equals, so the launching intent must supply both extras.
     */
    private String isDynamic,type="9";
    private String content,sdPath,picPath;
    private String videoPath;
    /**
     * Request code for the multi-image picker, whose success result code is 13.
     */
    int REQUEST_CODE=1;
    int RESULT_CODE = 22;
    ArrayList<String> listfile=new ArrayList<String>();
    /**
     * Request code for the location picker; result 20 carries a location and 21 means hide the
     * location.
     */
    public static final int WEIZHIXUANZE =100;
    /**
     * Request code for in-app video recording through the system capture intent.
     */
    public static final int DUANSHIPINGLUZHI=8;
    /**
     * Request code for choosing an existing video through ACTION_GET_CONTENT.
     */
    private static final int VIDIO_ISSUE_GALLERY_NUM = 3;
    /**
     * Remote keys or URLs gathered during an upload pass. It is cleared before each pass and
     * joined with commas into the picture parameter.
     */
    ArrayList<String> photolist = new ArrayList<>();
    /**
     * File URI handed to the camera as EXTRA_OUTPUT; it is read back when request code 2 returns,
     * because the camera writes there instead of returning data.
     */
    private Uri photoUri;
    private String locationName;
    /**
     * Coordinates from the location picker. They stay 0.0 until a location is chosen, but are only
     * sent when the location label shows a real place.
     */
    private double lng,lat;
    private String City,Province;
    // 可见人的相关信息
    private String kejianusername,moshengren;
    // 动态的图片地址
    private String videoPathPhoto,photopath;
    /**
     * Built only to turn videoPath into an absolute path for the playback screen.
     */
    private File flvFile;
    // 视频的地址
    private String videoUriPath;

    //七牛上传相关
    private String token;
    /**
     * Upload timestamp in whole seconds, taken from milliseconds divided by 1000; for example,
     * 1500000123456 ms gives "1500000123". The video's storage key is this value plus ".mp4".
     */
    private String uploadTime;
    /**
     * Replaced with a new instance for each upload pass and for each image upload.
     */
    private QiNiuManager qiNiuManager;
    //视频传完后发表；封面传完才开始传视频，发表时才带着封面
    private UpCompletionHandler videoHandler;
    //传递过来的id的值
    private String DynamicId="首次";
    //传递过来的photo中的值
    List<String> photoUrilist = new ArrayList<>();


    /**
     * Reads the launch extras before building views, because initView calls showdate, which
     * consumes the re-edit values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);
        // 1.首先获取传递过来的值
        isDynamic = getIntent().getStringExtra("isDynamic");
        // In re-edit mode this must be "0" or "1" to preset the category label; other values leave
        // the default label, which the submit buttons reject.
        type = getIntent().getStringExtra("type");
        // isDynamic "2" marks editing an existing post. Only then are the content, photo list,
        // video path and post id read from the intent.
        if (isDynamic.equals("2")){
            // 重发 内容 , 地址, 视频 ,
            content = getIntent().getStringExtra("context");
            // Expected to be a serializable list of remote image URLs. When a video is attached,
            // its first element serves as the video cover.
            photoUrilist = (List<String>) getIntent().getSerializableExtra("photopath");
            // May be an empty string when the post had no video; showdate calls isEmpty on it, so
            // in re-edit mode it must not be null.
            videoUriPath = (String) getIntent().getSerializableExtra("video");
            // Overrides the "首次" sentinel. Any other value makes every upload method add an id
            // parameter so the server edits this post.
            DynamicId = getIntent().getStringExtra("DynamicId");
            Log.v("dev","传过来的值是="+content+"  ==  "+type + "  ==  " + photoUrilist +"  ==  " + videoUriPath);

        }
        // initView must run before initlocation, because initlocation attaches a listener to
        // imageLocation, which initView looks up.
        initView();
        initlocation();
        // The category is picked from a drop-down anchored under this icon.
        imageTypes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
    }

    /**
     * Builds a fresh category drop-down on every tap. A red check on one row is the only selection
     * state, and the confirm button reads it back from check visibility to set the label and
     * enable the publish button style.
     */
    private  void showPopupWindow(){
        // 加载布局文件（最终展示的布局）
        View contentView = LayoutInflater.from(this).inflate(R.layout.pull_down_dongtai_layout, null);
        // 通过view和宽高，构建PopouWindow
        technologyLayout = (RelativeLayout)contentView.findViewById(R.id.technology_layout);
        // Row views come from the inflated popup layout, not the activity, so they are rebound
        // each time the popup is built.
        exist_layout = (RelativeLayout)contentView.findViewById(R.id.exist_layout);

        technologyGou = (ImageView) contentView.findViewById(R.id.technology_gou);
        existGou = (ImageView) contentView.findViewById(R.id.exist_gou);

        resetDongtai = (TextView) contentView.findViewById(R.id.reset_dongtai_id);
        determineDongtai = (TextView)contentView.findViewById(R.id.determine_dongtai_id);
        technologyDongtai= (TextView)contentView.findViewById(R.id.technology_dongtai_id);
        existDongtai =(TextView) contentView.findViewById(R.id.exist_dongtai_id);


        // The popup is created without a size, so width and height are set explicitly: full width,
        // content height.
        mPopWindow =new PopupWindow(contentView) ;
        mPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // 将整个activity 变成一个变暗背景
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Halves the activity window's alpha while the popup is open. Each close path sets it back
        // to 1.0, and the dismiss listener also covers dismissals that no button handles.
        params.alpha=0.5f;
        getWindow().setAttributes(params);

        mPopWindow.setTouchable(true);
        // A non-null, transparent background together with outside-touchable and focusable lets
        // touches outside the popup reach it and close it.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        // Outside touches are consumed here with true after closing the popup and restoring full
        // brightness; all other touches pass through.
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            // 如果触摸的是popup之外的区域 则销毁
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    mPopWindow.dismiss();
                    params.alpha =1.0f;
                    getWindow().setAttributes(params);
                    return true;
                }
                return false;
            }
        });

        // Runs on any dismissal, including the back key, so the dimmed window is always restored
        // even when no button handler did it.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 取消之后恢复背景亮度
            public void onDismiss() {
                final WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });

        // 讓两个layout有一个点击事件,点击的时候切换字体颜色和 打勾的颜色
        technologyLayout.setOnClickListener(new View.OnClickListener(){
            // Selecting a row turns its text red and shows its check while clearing the other, so
            // at most one check is visible at a time.
            public void onClick(View v){
                technologyDongtai.setTextColor(Color.parseColor("#FF0000"));
                technologyGou.setVisibility(View.VISIBLE);
                existDongtai.setTextColor(Color.parseColor("#333333"));
                existGou.setVisibility(View.INVISIBLE);
            }

        });
        exist_layout.setOnClickListener(new View.OnClickListener(){
            // Mirror of the row above for the other category.
            public void onClick(View v){
                technologyDongtai.setTextColor(Color.parseColor("#333333"));
                technologyGou.setVisibility(View.INVISIBLE);
                existDongtai.setTextColor(Color.parseColor("#FF0000"));
                existGou.setVisibility(View.VISIBLE);
            }

        });

        // 最后操作
        resetDongtai.setOnClickListener(new View.OnClickListener() {
            // Clears both checks without closing; confirming after a reset closes the popup and
            // leaves the current label unchanged.
            @Override
            public void onClick(View v) {
                technologyDongtai.setTextColor(Color.parseColor("#333333"));
                technologyGou.setVisibility(View.INVISIBLE);
                existDongtai.setTextColor(Color.parseColor("#333333"));
                existGou.setVisibility(View.INVISIBLE);
            }
        });

        // Checks are tested in order, so the first row wins when visible. On a selection, the
        // label text is set, which is what the submit paths later compare to choose type "1" or
        // "0", and the publish button is given its active background and white text.
        determineDongtai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch dismisses first and then restores alpha, which the dismiss listener
                // also does, so the window is never left dimmed.
                if (technologyGou.getVisibility()== View.VISIBLE){
                    mPopWindow.dismiss();
                    final WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                    tvDongtanIssue.setText(kejidongtai);
                    tvIssuePublish.setBackgroundResource(R.mipmap.accomplish_true);
                    tvIssuePublish.setTextColor(Color.parseColor("#ffffff"));
                }else if(existGou.getVisibility()==View.VISIBLE){
                    mPopWindow.dismiss();
                    final WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                    tvDongtanIssue.setText(shenghuodongtai);
                    tvIssuePublish.setBackgroundResource(R.mipmap.accomplish_true);
                    tvIssuePublish.setTextColor(Color.parseColor("#ffffff"));
                }else{
                    mPopWindow.dismiss();
                    final WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                }
            }

        });
        // Shown directly below the category icon.
        mPopWindow.showAsDropDown(imageTypes);

    }


    /**
     * Opens the location picker. From Android M onward, coarse-location permission is checked
     * first; when it is missing, a batch of permissions is requested and the picker is not opened
     * by that tap.
     */
    private  void initlocation(){
       imageLocation.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                   if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
                       // Requests phone-state, both location and both storage permissions together
                       // under code 100.
                       requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                   }else{
                       Intent intent = new Intent(IssueActivity.this, LocationActivity.class);
                       startActivityForResult(intent, WEIZHIXUANZE);

                   }
               }else {
                   Intent intent = new Intent(IssueActivity.this, LocationActivity.class);
                   startActivityForResult(intent, WEIZHIXUANZE);
               }

           }
       });
    }

    /**
     * Central result dispatcher. Each branch matches a request code, and for some also a result
     * code, from the pickers launched on this screen, then updates shared fields and the visible
     * media area. Results with unmatched codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The location picker returns result code 20 with extras for the place name, coordinates,
        // city and province; data is assumed non-null here.
        if ( requestCode == WEIZHIXUANZE &&  resultCode ==20){
            locationName = data.getExtras().getString("location");
            Log.v("dev","传递过来的值能取到吗"+locationName);
            lng = data.getExtras().getDouble("lng");
            Log.v("dev","传递过来的经度是"+lng);

            lat = data.getExtras().getDouble("lat");
            Log.v("dev","传递过来的纬度是"+lat);

            City = data.getExtras().getString("City");
            Log.v("dev","传递过来的值能取到吗"+City);
            Province = data.getExtras().getString("Province");
            Log.v("dev","传递过来的值能取到吗"+Province);
            // The label doubles as state: any text other than "位置" or "不显示" makes the upload
            // methods send isshow "1" with address and coordinates.
            tvLocation.setText(locationName);
        }else if (requestCode == WEIZHIXUANZE && resultCode == 21){
            // Setting this exact text makes uploads send isshow "0" and omit the location fields.
            tvLocation.setText("不显示");
            Log.v("dev","传递过来的值能取到吗不能把");
        }else if(requestCode == REQUEST_CODE){
            // The image picker's success code 13 replaces listfile wholesale with the returned
            // paths, unlike the camera branch, which appends one path.
            if (resultCode == 13) {
                listfile = data.getStringArrayListExtra("filess");
                for (String path : listfile) {
                    // The compressor's return value is ignored here, so the paths from the picker
                    // are what get displayed and uploaded.
                    BitmapUtil.compressImage(path);
                }
                loadPicture();
            }else {
                linearRecording.setVisibility(View.GONE);
                imageVidioXiao.setVisibility(View.GONE);
                imgRecordingLayout.setVisibility(View.VISIBLE);
            }
        }else if (requestCode == DUANSHIPINGLUZHI){
            // A recorded clip's content URI is resolved to a file path. UploadVideo then only
            // extracts and shows a cover frame; the network upload happens on submit.
            if (resultCode == Activity.RESULT_OK){
                Uri uri = data.getData();
                videoPath = VideoUtils.getFilePathByFileUri(this,uri);
                Log.v("dev","传过来的videoPath是"+videoPath);
                UploadVideo(videoPath);
            }else if (resultCode == Activity.RESULT_CANCELED ){
                // Cancelling the recording restores the photo grid that was hidden before the
                // capture intent started.
                linearSixLayout.setVisibility(View.VISIBLE);
                linearRecording.setVisibility(View.GONE);
            }
        }else if (requestCode == 2){
            // Camera result for request code 2. The photo is already in the file named by
            // photoUri, so the result intent's data is not used.
            if (resultCode == RESULT_OK){
                photopath = photoUri.toString();
                Log.v("dev", "照完相传过来的中的值是222" + photopath);
                photopath = photopath.substring(7);
                Log.v("dev", "照完相传过来的中的值是111" + photopath);
                // Stores the path returned by the compressor and appends it, so camera shots add
                // to the photos already chosen.
                listfile.add(BitmapUtil.compressImage(photopath));
                Log.v("dev", "压缩完之后的值是" + listfile.toString());
                loadPicture();
            }else {
                linearRecording.setVisibility(View.GONE);
                imageVidioXiao.setVisibility(View.GONE);
                imgRecordingLayout.setVisibility(View.VISIBLE);
            }
        }else if (requestCode == VIDIO_ISSUE_GALLERY_NUM){
            // Gallery video: the URI is resolved to a path and the clip's length is measured with
            // MediaPlayer before it is accepted.
            if (resultCode == Activity.RESULT_OK){
                Uri uri = data.getData();
                Log.v("dev","uri="+uri);
                videoPath = GetPathFromUri4kitkat.getPath(this,uri);
                Log.v("dev","uri1="+videoPath);
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    // Preparing synchronously is needed before getDuration returns the clip
                    // length. An IOException is only logged, and the length check still runs.
                    mediaPlayer.setDataSource(videoPath);
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Duration in milliseconds, copied to a double for the comparison below.
                double time = mediaPlayer.getDuration();
                Log.v("dev","视频是时长是多少111="+time);
                mediaPlayer.release();
                // Only clips under ten seconds are accepted, matching the ten-second limit set on
                // recording; 9500 ms passes, while 12000 ms takes the else branch.
                if (time<10000){
                    UploadVideo(videoPath);
                }else {
                    Toast.makeText(IssueActivity.this,"您选择的视频文件过大!!",Toast.LENGTH_SHORT).show();
                    // The rejected clip's path is cleared so the submit logic does not treat a
                    // video as attached.
                    videoPath = null;
                    linearRecording.setVisibility(View.GONE);
                    imageVidioXiao.setVisibility(View.GONE);
                    imgRecordingLayout.setVisibility(View.VISIBLE);
                }


            }
        }else if (requestCode == portvisible && resultCode==19) {
            kejianuserid = data.getExtras().getString("userid");
            kejianusername = data.getExtras().getString("username");
            moshengren = data.getExtras().getString("stranger");
            // Changing this label from its default "谁不可见" is what makes upDynamicText add the
            // visibility parameters.
            tvIssuebukejian.setText(kejianusername+"等不可见");
            Log.v("dev", "谁可见传过来的值是kejianuserid:" + kejianuserid);
            Log.v("dev", "谁可见传过来的值是kejianusername:" + kejianusername);
            Log.v("dev", "谁可见传过来的值是moshengren:" + moshengren);
        }
    }

    /**
     * Prepares a cover for the chosen video and switches the media area to video mode. A frame
     * from getFrameAtTime is written to a single fixed file on external storage, its path is kept
     * in videoPathPhoto for upDynamicdate to upload as the cover, and the bitmap is shown as the
     * thumbnail.
     */
    private void UploadVideo(String videoPath) {
        //获取视频的第一帧
        Bitmap bitmap = null;
        // The retriever is released in finally, so it is freed whether or not the path was
        // accepted.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据文件路径获取缩略图
            retriever.setDataSource(videoPath);
            //获得第一帧图片
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // mkdir creates only this one directory level under external storage.
        File appDir = new File(Environment.getExternalStorageDirectory(), "zxing_image");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The same file name is used for every video, so each new selection overwrites the
        // previous cover.
        String fileName = "zxing_image"+".png";

        File file = new File(appDir, fileName);

        try {
            // If no frame was obtained, the call on a null bitmap throws inside this try and is
            // caught, which leaves an empty file at the cover path.
            FileOutputStream fos = new FileOutputStream(file);
            // Encoded as JPEG at quality 100 even though the file name ends in .png.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The full path string of the cover file, used later as the upload source for the cover.
        videoPathPhoto = String.valueOf(file);
        Log.v("dev","获取的第一帧的图片是"+bitmap);
        Log.v("dev","获取的第一帧的图片是"+videoPathPhoto);
        // Shows the video block and thumbnail and hides the add button, so only one video can be
        // attached.
        linearRecording.setVisibility(View.VISIBLE);
        imageVidioXiao.setVisibility(View.VISIBLE);
        imgRecordingLayout.setVisibility(View.GONE);
        // The thumbnail is set from the in-memory bitmap, not from the saved file.
        imageVidioXiao.setImageBitmap(bitmap);

    }


   /**
    * Mirrors listfile into the six slots. With n entries, slots 1 to n are shown with entries 0 to
    * n-1 and the rest are hidden; the add button stays visible below six and is hidden at six. A
    * size above six matches no branch, so the slots keep their previous state.
    */
   private void loadPicture(){
       Log.v("dev","listfile集合中的数据是:"+listfile);
       // Each branch sets both shown and hidden slots, so calling this after any add or delete
       // fully redraws the grid.
       if (listfile.size() == 1){

           imageTu1.setVisibility(View.VISIBLE);
           if (listfile.get(0).contains("http://")){
               ImageLoader.getInstance().displayImage(listfile.get(0),imageTu1);
           }else {
               Uri uri1 = Uri.fromFile(new File(listfile.get(0)));
               ImageLoader.getInstance().displayImage(String.valueOf(uri1), imageTu1);
           }

           imageTu5.setVisibility(View.GONE);
           imageTu2.setVisibility(View.GONE);
           imageTu3.setVisibility(View.GONE);
           imageTu4.setVisibility(View.GONE);
           imageTu6.setVisibility(View.GONE);
           // With fewer than six photos the add button stays visible for more.
           imgRecordingLayout.setVisibility(View.VISIBLE);


       }else if (listfile.size() ==2){
           imageTu2.setVisibility(View.VISIBLE);
           if (listfile.get(1).contains("http://")){
               ImageLoader.getInstance().displayImage(listfile.get(1),imageTu2);
           }else {
               Uri uri2 = Uri.fromFile(new File(listfile.get(1)));
               ImageLoader.getInstance().displayImage(String.valueOf(uri2),imageTu2);
           }

           imageTu1.setVisibility(View.VISIBLE);
           if (listfile.get(0).contains("http://")){
               ImageLoader.getInstance().displayImage(listfile.get(0),imageTu1);
           }else {
               Uri uri1 = Uri.fromFile(new File(listfile.get(0)));
               ImageLoader.getInstance().displayImage(String.valueOf(uri1),imageTu1);
           }
           imageTu6.setVisibility(View.GONE);
           imageTu5.setVisibility(View.GONE);
           imageTu4.setVisibility(View.GONE);
           imageTu3.setVisibility(View.GONE);
           imgRecordingLayout.setVisibility(View.VISIBLE);

       }else if (listfile.size()==3){
           imageTu2.setVisibility(View.VISIBLE);
           if (listfile.get(1).contains("http://")){
               ImageLoader.getInstance().displayImage(listfile.get(1),imageTu2);
           }else {
               Uri uri2 = Uri.fromFile(new File(listfile.get(1)));
               ImageLoader.getInstance().displayImage(String.valueOf(uri2),imageTu2);
           }

           imageTu3.setVisibility(View.VISIBLE);
           if (listfile.get(2).contains("http://")){
               ImageLoader.getInstance().displayImage(listfile.get(2),imageTu3);
           }else {
               Uri uri3 = Uri.fromFile(new File(listfile.get(2)));
               ImageLoader.getInstance().displayImage(String.valueOf(uri3),imageTu3);
           }
           imageTu1.setVisibility(View.VISIBLE);
           if (listfile.get(0).contains("http://")){
               ImageLoader.getInstance().displayImage(listfile.get(0),imageTu1);

           }else {
               Uri uri1 = Uri.fromFile(new File(listfile.get(0)));
               ImageLoader. getInstance().displayImage(String.valueOf(uri1),imageTu1);
           }
           imageTu4.setVisibility(View.GONE);
           imageTu5.setVisibility(View.GONE);
           imageTu6.setVisibility(View.GONE);
           imgRecordingLayout.setVisibility(View.VISIBLE);

       }else if(listfile.size() ==4){
           imageTu4.setVisibility(View.VISIBLE);
           if (listfile.get(3).contains("http://")){
               ImageLoader.getInstance().displayImage(listfile.get(3),imageTu4);
           }else {
               Uri uri4 = Uri.fromFile(new File(listfile.get(3)));
               ImageLoader.getInstance().displayImage(String.valueOf(uri4),imageTu4);
           }

           imageTu3.setVisibility(View.VISIBLE);
           if (listfile.get(2).contains("http://")){
               ImageLoader.getInstance().displayImage(listfile.get(2),imageTu3);
           }else {
               Uri uri3 = Uri.fromFile(new File(listfile.get(2)));
               ImageLoader.getInstance().displayImage(String.valueOf(uri3),imageTu3);
           }

           imageTu2.setVisibility(View.VISIBLE);
           if (listfile.get(1).contains("http://")){
               ImageLoader.getInstance().displayImage(listfile.get(1),imageTu2);
           }else {
               Uri uri2 = Uri.fromFile(new File(listfile.get(1)));
               ImageLoader.getInstance().displayImage(String.valueOf(uri2),imageTu2);
           }

           imageTu1.setVisibility(View.VISIBLE);
           if (listfile.get(0).contains("http://")){
               ImageLoader.getInstance().displayImage(listfile.get(0),imageTu1);
           }else {
               Uri uri1 = Uri.fromFile(new File(listfile.get(0)));
               ImageLoader.getInstance().displayImage(String.valueOf(uri1),imageTu1);
           }

           imageTu5.setVisibility(View.GONE);
           imageTu6.setVisibility(View.GONE);
           imgRecordingLayout.setVisibility(View.VISIBLE);

       }else if(listfile.size()==5){
           imageTu5.setVisibility(View.VISIBLE);
           if (listfile.get(4).contains("http://")){
               ImageLoader.getInstance().displayImage(listfile.get(4),imageTu5);
           }else {
               Uri uri5 = Uri.fromFile(new File(listfile.get(4)));
               ImageLoader.getInstance().displayImage(String.valueOf(uri5),imageTu5);
           }

           imageTu4.setVisibility(View.VISIBLE);
           if (listfile.get(3).contains("http://")){
               ImageLoader.getInstance().displayImage(listfile.get(3),imageTu4);
           }else {
               Uri uri4 = Uri.fromFile(new File(listfile.get(3)));
               ImageLoader.getInstance().displayImage(String.valueOf(uri4),imageTu4);
           }

           imageTu3.setVisibility(View.VISIBLE);
           if (listfile.get(2).contains("http://")){
               ImageLoader.getInstance().displayImage(listfile.get(2),imageTu3);
           }else {
               Uri uri3 = Uri.fromFile(new File(listfile.get(2)));
               ImageLoader.getInstance().displayImage(String.valueOf(uri3),imageTu3);
           }
           imageTu2.setVisibility(View.VISIBLE);
           if (listfile.get(1).contains("http://")){
               ImageLoader.getInstance().displayImage(listfile.get(1),imageTu2);
           }else {
               Uri uri2 = Uri.fromFile(new File(listfile.get(1)));
               ImageLoader.getInstance().displayImage(String.valueOf(uri2),imageTu2);
           }

           imageTu1.setVisibility(View.VISIBLE);
           if (listfile.get(0).contains("http://")){
               ImageLoader.getInstance().displayImage(listfile.get(0),imageTu1);
           }else {
               Uri uri1 = Uri.fromFile(new File(listfile.get(0)));
               ImageLoader.getInstance().displayImage(String.valueOf(uri1),imageTu1);
           }

           imageTu6.setVisibility(View.GONE);
           imgRecordingLayout.setVisibility(View.VISIBLE);

       }else if(listfile.size()==6){
           // Six entries fill every slot, so the add button is hidden below.
           imageTu5.setVisibility(View.VISIBLE);
           if (listfile.get(4).contains("http://")){
               ImageLoader.getInstance().displayImage(listfile.get(4),imageTu5);
           }else {
               Uri uri5 = Uri.fromFile(new File(listfile.get(4)));
               ImageLoader.getInstance().displayImage(String.valueOf(uri5),imageTu5);
           }

           imageTu4.setVisibility(View.VISIBLE);
           if (listfile.get(3).contains("http://")){
               ImageLoader.getInstance().displayImage(listfile.get(3),imageTu4);
           }else {
               Uri uri4 = Uri.fromFile(new File(listfile.get(3)));
               ImageLoader.getInstance().displayImage(String.valueOf(uri4),imageTu4);
           }

           imageTu3.setVisibility(View.VISIBLE);
           if (listfile.get(2).contains("http://")){
               ImageLoader.getInstance().displayImage(listfile.get(2),imageTu3);
           }else {
               Uri uri3 = Uri.fromFile(new File(listfile.get(2)));
               ImageLoader.getInstance().displayImage(String.valueOf(uri3),imageTu3);
           }
           imageTu2.setVisibility(View.VISIBLE);
           if (listfile.get(1).contains("http://")){
               ImageLoader.getInstance().displayImage(listfile.get(1),imageTu2);
           }else {
               Uri uri2 = Uri.fromFile(new File(listfile.get(1)));
               ImageLoader.getInstance().displayImage(String.valueOf(uri2),imageTu2);
           }

           imageTu1.setVisibility(View.VISIBLE);
           if (listfile.get(0).contains("http://")){
               ImageLoader.getInstance().displayImage(listfile.get(0),imageTu1);
           }else {
               Uri uri1 = Uri.fromFile(new File(listfile.get(0)));
               ImageLoader.getInstance().displayImage(String.valueOf(uri1),imageTu1);
           }

           imageTu6.setVisibility(View.VISIBLE);
           if (listfile.get(5).contains("http://")){
               ImageLoader.getInstance().displayImage(listfile.get(5),imageTu6);
           }else {
               Uri uri0 = Uri.fromFile(new File(listfile.get(5)));
               ImageLoader.getInstance().displayImage(String.valueOf(uri0),imageTu6);
           }
           // Hiding the add button at six is what caps the number of photos that can be added.
           imgRecordingLayout.setVisibility(View.GONE);
       }else if(listfile.size()==0){
           // An empty list hides all slots. The submit buttons test slot one's visibility, so this
           // also means no photos are attached.
           imageTu1.setVisibility(View.GONE);
           imageTu2.setVisibility(View.GONE);
           imageTu3.setVisibility(View.GONE);
           imageTu4.setVisibility(View.GONE);
           imageTu5.setVisibility(View.GONE);
           imageTu6.setVisibility(View.GONE);
           imgRecordingLayout.setVisibility(View.VISIBLE);
       }
       Log.v("dev","IssueActivity中的值是"+listfile);
       Log.v("dev","listfile的大小是"+listfile.size());
   }

    /**
     * Same slot layout as loadPicture, but every entry is handed straight to the image loader with
     * no local-path conversion, so entries must already be loadable URIs.
     */
    private void loadUriPicture(List<String> listfile){
        Log.v("dev","listfile集合中的数据是:"+listfile);
        if (listfile.size() == 1){

            imageTu1.setVisibility(View.VISIBLE);
            imageTu5.setVisibility(View.GONE);
            imageTu2.setVisibility(View.GONE);
            imageTu3.setVisibility(View.GONE);
            imageTu4.setVisibility(View.GONE);
            imageTu6.setVisibility(View.GONE);
            imgRecordingLayout.setVisibility(View.VISIBLE);


        }else if (listfile.size() ==2){
            imageTu2.setVisibility(View.VISIBLE);
            // Higher slots are filled first, then slot one; the order of these calls does not
            // change the result.
            ImageLoader.getInstance().displayImage(listfile.get(1),imageTu2);
            imageTu1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(listfile.get(0),imageTu1);
            imageTu6.setVisibility(View.GONE);
            imageTu5.setVisibility(View.GONE);
            imageTu4.setVisibility(View.GONE);
            imageTu3.setVisibility(View.GONE);
            imgRecordingLayout.setVisibility(View.VISIBLE);

        }else if (listfile.size()==3){
            imageTu2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(listfile.get(1),imageTu2);
            imageTu3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(listfile.get(2),imageTu3);
            imageTu1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(listfile.get(0),imageTu1);
            imageTu4.setVisibility(View.GONE);
            imageTu5.setVisibility(View.GONE);
            imageTu6.setVisibility(View.GONE);
            imgRecordingLayout.setVisibility(View.VISIBLE);

        }else if(listfile.size() ==4){
            imageTu4.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(listfile.get(3),imageTu4);
            imageTu3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(listfile.get(2),imageTu3);
            imageTu2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(listfile.get(1),imageTu2);
            imageTu1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(listfile.get(0),imageTu1);
            imageTu5.setVisibility(View.GONE);
            imageTu6.setVisibility(View.GONE);
            imgRecordingLayout.setVisibility(View.VISIBLE);

        }else if(listfile.size()==5){
            imageTu5.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(listfile.get(4),imageTu5);
            imageTu4.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(listfile.get(3),imageTu4);
            imageTu3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(listfile.get(2),imageTu3);
            imageTu2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(listfile.get(1),imageTu2);
            imageTu1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(listfile.get(0),imageTu1);
            imageTu6.setVisibility(View.GONE);
            imgRecordingLayout.setVisibility(View.VISIBLE);

        }else if(listfile.size()==6){
            imageTu5.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(listfile.get(4),imageTu5);
            imageTu4.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(listfile.get(3),imageTu4);
            imageTu3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(listfile.get(2),imageTu3);
            imageTu2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(listfile.get(1),imageTu2);
            imageTu1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(listfile.get(0),imageTu1);
            imageTu6.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(listfile.get(5),imageTu6);
            imgRecordingLayout.setVisibility(View.GONE);
        }else if(listfile.size()==0){
            imageTu1.setVisibility(View.GONE);
            imageTu2.setVisibility(View.GONE);
            imageTu3.setVisibility(View.GONE);
            imageTu4.setVisibility(View.GONE);
            imageTu5.setVisibility(View.GONE);
            imageTu6.setVisibility(View.GONE);
            imgRecordingLayout.setVisibility(View.VISIBLE);
        }
        Log.v("dev","IssueActivity中的值是"+listfile);
        Log.v("dev","listfile的大小是"+listfile.size());
    }

    /**
     * Looks up every view used by the listeners and upload methods, then runs showdate, which
     * attaches those listeners and applies any re-edit prefill.
     */
    private void initView(){
        imageTypes =(ImageView)findViewById(R.id.image_Types);
        imageLocation=(ImageView)findViewById(R.id.image_Location);
        imageSee=(ImageView)findViewById(R.id.image_See);
        tvLocation=(TextView)findViewById(R.id.tv_lacation);
        tvDongtanIssue = (TextView)findViewById(R.id.tv_dongtai_issue);
        tvIssuePublish = (TextView)findViewById(R.id.tv_Issue_publish);
        imgRecordingLayout = (ImageView)findViewById(R.id.image_Btn_tupian);
        imageVidioXiao = (ImageView)findViewById(R.id.image_vidio_xiao);//小图

        linearRecording = (LinearLayout)findViewById(R.id.linear_Recording);
        linearSixLayout = (LinearLayout)findViewById(R.id.six_layout);

        imageIssueBack=(ImageView)findViewById(R.id.image_Issue_Back);
        imageTu1= (ImageView)findViewById(R.id.img_issue_1);
        imageTu2 = (ImageView)findViewById(R.id.img_issue_2);
        imageTu3 = (ImageView)findViewById(R.id.img_issue_3);
        imageTu4= (ImageView)findViewById(R.id.img_issue_4);
        imageTu5= (ImageView)findViewById(R.id.img_issue_5);
        imageTu6= (ImageView)findViewById(R.id.img_issue_6);
        etDynamicIssue = (EditText)findViewById(R.id.et_dynamic_issue);
        tvIssuebukejian = (TextView)findViewById(R.id.tv_Issue_bukejian);
        tvDynamicBaocun =(TextView)findViewById(R.id.tv_dynamic_baocun);
        // Must come last, because showdate reads and configures views bound above.
        showdate();

    }

    /**
     * Applies re-edit prefill and the preset category, then attaches every button handler. The
     * save and publish handlers share one routing order: category check, empty check, photos,
     * video, text only.
     */
    private void showdate(){
        if (isDynamic.equals("2")){// 2表示是重新上传话题, type 0表示生活动态, 1表示科技动态,text 表示内容, photo 图片, position定位,video视频
            // 显示内容
            etDynamicIssue.setText(content);
            // The re-edit list may be null when no photo extra was sent; then neither media branch
            // runs.
            if (photoUrilist != null ){
                // A non-empty video path together with at least one photo URL is treated as a
                // video post whose first photo URL is its cover.
                if (!videoUriPath.isEmpty() && photoUrilist.size() >0 ){
                    videoPath = videoUriPath;
                    linearSixLayout.setVisibility(View.GONE);
                    linearRecording.setVisibility(View.VISIBLE);
                    imageVidioXiao.setVisibility(View.VISIBLE);
                    imgRecordingLayout.setVisibility(View.GONE);
                    // The cover URL is shown as the video thumbnail, and the grid is hidden
                    // because photos and video are exclusive.
                    ImageLoader.getInstance().displayImage(photoUrilist.get(0),imageVidioXiao);
                    // The cover URL becomes the only listfile entry, so upDynamicUridate sends it
                    // again as the picture parameter.
                    listfile.add(photoUrilist.get(0));
                }else if(videoUriPath.isEmpty() && photoUrilist.size() >0){

                    // Copies every remote URL into listfile so that loadPicture and later
                    // deletions work on the same list.
                    for (int i=0; i< photoUrilist.size(); i++){
                        listfile.add(photoUrilist.get(i));
                    }
                    loadPicture();
                }
            }
        }
        // type "0" and "1" preset the two category labels and enable the publish style; any other
        // value leaves the layout's default label, which both submit buttons reject.
        if (type.equals("0")){
            tvDongtanIssue.setText(shenghuodongtai);
            tvIssuePublish.setBackgroundResource(R.mipmap.accomplish_true);//完成
            tvIssuePublish.setTextColor(Color.parseColor("#ffffff"));

        }else if (type.equals("1")){
            tvDongtanIssue.setText(kejidongtai);
            tvIssuePublish.setBackgroundResource(R.mipmap.accomplish_true);//完成
            tvIssuePublish.setTextColor(Color.parseColor("#ffffff"));
        }




        // Save as draft: every path below is called with operate "0" and the current post id or
        // sentinel.
        tvDynamicBaocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label still shows its default text when no category was chosen, so nothing
                // is sent.
                if (tvDongtanIssue.getText().toString().equals("动态类型")){
                    Toast.makeText(IssueActivity.this, "请选择动态类型!",Toast.LENGTH_SHORT).show();
                }else if (etDynamicIssue.getText().toString().trim().isEmpty() && imageTu1.getVisibility() == View.GONE && linearRecording.getVisibility() == View.GONE){
                    // Reached only when the text is blank after trimming, slot one is hidden and
                    // no video is shown.
                    Toast.makeText(IssueActivity.this, "请输入内容!",Toast.LENGTH_SHORT).show();

                }else if (imageTu1.getVisibility() == View.VISIBLE ) {
                    // In re-edit mode an unchanged photo set can be resubmitted without uploading
                    // anything.
                    if (isDynamic.equals("2")){
                        if (photoUrilist != null){
                            if (listfile.toString().equals(photoUrilist.toString())){
                                // No upload is needed, because every entry is still an original
                                // remote URL.
                                upDynamicUriPhoto("0",DynamicId);
                            }else {
                                upDynamicphoto("0",DynamicId);
                            }
                        }else {
                            upDynamicphoto("0",DynamicId);
                        }

                    }else {
                        upDynamicphoto("0",DynamicId);

                    }
                }else if (linearRecording.getVisibility() == View.VISIBLE){
                    if (isDynamic.equals("2")){
                        // videoPath must be non-null here; in re-edit mode it holds either the
                        // original URL or a newly chosen local path.
                        if (videoPath.contains("http://")){
                            upDynamicUridate("0",DynamicId);
                        }else {
                            upDynamicdate("0",DynamicId);
                        }
                    }else {
                        upDynamicdate("0",DynamicId);

                    }

                } else {
                    // With no media visible, only the text and metadata are posted.
                    upDynamicText( "0",DynamicId);
                }
            }
        });
        // Opens the hidden-from picker; its reply is handled under request code portvisible with
        // result 19.
        imageSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(IssueActivity.this,PartlyVisibleActivity.class);
                // The picker receives "indexes" set to "1".
                intent.putExtra("indexes","1");
                startActivityForResult(intent,portvisible);

            }
        });

        // The add button opens a two-level choice: photo or video first, then camera or gallery
        // for photos and record or gallery for videos.
        imgRecordingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            AlertDialog.Builder builder = new AlertDialog.Builder(IssueActivity.this);
                builder.setItems(new String[]{"图片","视频"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        // Index 0 of the first dialog is the photo branch, index 1 the video
                        // branch.
                        if (arg1 == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(IssueActivity.this);
                            builder.setTitle("图片");
                            builder.setItems(new String[]{"相机", "本地"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Camera: a named empty file is created first, and its URI is
                                    // passed as EXTRA_OUTPUT so the camera writes the full image
                                    // there.
                                    if (arg1 == 0) {
                                        // The name pattern uses "hh", a 12-hour field, so a shot
                                        // at 14:05:09 gets the time part "020509". Two shots in
                                        // the same second share a name, and the older file is
                                        // deleted first.
                                        DateFormat df = new DateFormat();
                                        //设置图片文件名称
                                        String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                                        // The download folder under external storage must already
                                        // exist for createNewFile to succeed; an IOException is
                                        // only logged.
                                        File outputImage = new File(Environment.getExternalStorageDirectory() + "/download/", name);
                                        try {
                                            if (outputImage.exists()) {
                                                outputImage.delete();
                                            }
                                            outputImage.createNewFile();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        // Stored in a field because the camera reply carries no
                                        // data and the request-code 2 branch rebuilds the path
                                        // from this URI.
                                        photoUri = Uri.fromFile(outputImage);
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                        startActivityForResult(intent, 2);
                                    }else if (arg1 == 1){
                                        // Gallery images: the grid is shown and the video block
                                        // hidden before launching the picker.
                                        Intent intent = new Intent(IssueActivity.this,ImgFileListActivity.class);
                                        linearSixLayout.setVisibility(View.VISIBLE);
                                        linearRecording.setVisibility(View.GONE);
                                        startActivityForResult(intent, REQUEST_CODE);
                                    }

                                }
                            });
                            builder.create().show();
                        }else if(arg1 == 1){
                            // Video branch; attaching a video is refused while any photo is shown.
                            AlertDialog.Builder builder = new AlertDialog.Builder(IssueActivity.this);
                            builder.setTitle("视频");
                            builder.setItems(new String[]{"录像", "本地"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Slot one is visible whenever listfile holds at least one
                                    // photo, so this check covers every photo count.
                                    if (imageTu1.getVisibility() == View.VISIBLE){

                                        Toast.makeText(IssueActivity.this,"您已经选择图片!若要选择视频,请先删除图片!",Toast.LENGTH_SHORT).show();
                                    }else if (arg1 == 0) {
                                        // The UI switches to video mode before recording; a
                                        // cancelled recording switches it back in
                                        // onActivityResult.
                                        linearSixLayout.setVisibility(View.GONE);
                                        linearRecording.setVisibility(View.VISIBLE);
                                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                        // 判断是否有相机存在
                                        if (intent.resolveActivity(getPackageManager()) != null) {
                                            // Quality 1 requests high quality, and the duration
                                            // limit is in seconds, which matches the
                                            // under-ten-second rule for gallery clips.
                                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);//视频质量，0代表低质量 1代表高质量
                                            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,10);//限制录制时长
                                            startActivityForResult(intent,DUANSHIPINGLUZHI);
                                        }
                                    } else if (arg1 == 1){
                                        Intent intent = new Intent();
                                        // Any video MIME type is offered; the clip's length is
                                        // checked when the result returns.
                                        intent.setType("video/*");
                                        intent.setAction(Intent.ACTION_GET_CONTENT);
                                        startActivityForResult(intent,VIDIO_ISSUE_GALLERY_NUM);
                                    }
                                }
                            });
                            builder.create().show();
                        }
                    }
                });
                builder.create().show();

            }
        });
        // Long-pressing slot one offers deletion of listfile entry 0, after which loadPicture
        // redraws the grid with the later entries shifted down one slot.
        imageTu1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.v("dev","长按之后IssueActivity中的值是"+listfile);
                // Shows a fixed toast on every long press of slot one before the delete dialog.
                Toast.makeText(IssueActivity.this, "111111", Toast.LENGTH_SHORT).show();
                AlertDialog.Builder builder = new AlertDialog.Builder(IssueActivity.this);
                builder.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 处理相应的点击事件
                        if (which == 0){
                            // remove(Object) deletes the first equal element, so with duplicate
                            // paths it removes the earliest copy, which shows the same image
                            // anyway.
                            listfile.remove(listfile.get(0));
                            Log.v("dev", "listfile删除之后的大小是" + listfile.size());
                            loadPicture();

                        }

                    }
                });
                builder.create().show();
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });
        // Slots two to six follow the same pattern, each removing the entry at its own index
        // before redrawing.
        imageTu2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(IssueActivity.this);
                builder.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 处理相应的点击事件
                        if (which == 0){
                            // Index 1 exists whenever slot two is visible, because loadPicture
                            // shows slot two only for two or more entries.
                            listfile.remove(listfile.get(1));
                            loadPicture();

                        }

                    }
                });
                builder.create().show();
                return false;
            }
        });
        imageTu3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(IssueActivity.this);
                builder.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 处理相应的点击事件
                        if (which == 0){
                            listfile.remove(listfile.get(2));
                            loadPicture();

                        }

                    }
                });
                builder.create().show();
                return false;
            }
        });
        imageTu4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(IssueActivity.this);
                builder.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 处理相应的点击事件
                        if (which == 0){
                            listfile.remove(listfile.get(3));
                            loadPicture();

                        }

                    }
                });
                builder.create().show();
                return false;
            }
        });
        imageTu5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(IssueActivity.this);
                builder.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 处理相应的点击事件
                        if (which == 0){
                            listfile.remove(listfile.get(4));
                            loadPicture();

                        }

                    }
                });
                builder.create().show();
                return false;
            }
        });
        imageTu6.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(IssueActivity.this);
                builder.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 处理相应的点击事件
                        if (which == 0){
                            listfile.remove(listfile.get(5));
                            loadPicture();

                        }
                    }
                });
                builder.create().show();
                return false;
            }
        });
        // Long-pressing the video thumbnail offers to drop the video, which also clears listfile
        // so that a re-edit cover URL is not sent.
        imageVidioXiao.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(IssueActivity.this);
                builder.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 处理相应的点击事件
                        if (which == 0){
                            // Clearing videoPath and hiding the video block together make the
                            // submit logic fall through to photos or text.
                            videoPath = null;
                            listfile.clear();
                            linearSixLayout.setVisibility(View.VISIBLE);
                            linearRecording.setVisibility(View.GONE);
                            imgRecordingLayout.setVisibility(View.VISIBLE);
                        }

                    }
                });
                builder.create().show();
                // Returning true consumes the long press, so the click listener below does not
                // also open playback.
                return true;
            }
        });
        // Opens the player with either the original remote URL, in re-edit mode when unchanged, or
        // the absolute path of a local clip.
        imageVidioXiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built before the branch, although it is used only for local paths; videoPath
                // must be non-null when the thumbnail is tapped.
                flvFile=new File(videoPath);
                Intent intent = new Intent(IssueActivity.this,VideoActivity.class);
                if (isDynamic.equals("2")){
                    // Equality with the launch value means the video was not replaced, so the URL
                    // is passed unchanged instead of through File.
                    if (videoUriPath.equals(videoPath)){
                        intent.putExtra("path", videoUriPath);
                    }else {
                        intent.putExtra("path", flvFile.getAbsolutePath());
                    }
                }else {
                    intent.putExtra("path", flvFile.getAbsolutePath());
                }
                startActivity(intent);

            }
        });

        // Publish: same routing as the save button, but with operate "1".
        tvIssuePublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Identical validation to saving, so a draft and a post need the same minimum
                // content.
                if (tvDongtanIssue.getText().toString().equals("动态类型")){
                    Toast.makeText(IssueActivity.this, "请选择动态类型!",Toast.LENGTH_SHORT).show();

                }else if(etDynamicIssue.getText().toString().trim().isEmpty() && imageTu1.getVisibility() == View.GONE && linearRecording.getVisibility() == View.GONE ){
                    Toast.makeText(IssueActivity.this, "请输入内容!",Toast.LENGTH_SHORT).show();

                }else if (imageTu1.getVisibility() == View.VISIBLE ) {
                    // An unchanged re-edit photo list is posted without upload; any change goes
                    // through upDynamicphoto.
                    if (isDynamic.equals("2")){
                        if (photoUrilist != null){
                            if (listfile.toString().equals(photoUrilist.toString())){
                                upDynamicUriPhoto("1",DynamicId);
                            }else {
                                upDynamicphoto("1",DynamicId);
                            }
                        }else {
                            upDynamicphoto("1",DynamicId);
                        }
                    }else {
                        upDynamicphoto("1",DynamicId);
                    }
                }else if (linearRecording.getVisibility() == View.VISIBLE){
                    // Remote video path posts without upload; a local path uploads the cover and
                    // then the video.
                    if (isDynamic.equals("2")){
                        if (videoPath.contains("http://")){
                            upDynamicUridate("1",DynamicId);
                        }else {
                            upDynamicdate("1",DynamicId);
                        }
                    }else {
                    upDynamicdate("1",DynamicId);
                 }
                } else {
                    upDynamicText("1",DynamicId);
                }
            }
        });
        // The on-screen back icon uses the same confirmation as the system back key.
        imageIssueBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIssueBack();
            }
        });

    }
    //发表或者保存之后的文字 这样必须带着文字 是文本类型
    private  void upDynamicText(String operate,String dynamicid){
        // Posts a text-only form: content, type from the label, operate, location fields when a
        // place is shown, visibility fields when chosen, and id when editing. A modal progress
        // dialog blocks the screen until the response arrives.
        Log.v("dev11111","得到的值是："+ operate);
        pd = new ProgressDialog(IssueActivity.this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在提交数据，请稍等。。。");
        pd.show();
        // Parameter order follows insertion; repeated keys are added as separate entries.
        List<Param> params = new ArrayList<>();
        String url = "https://www.api.example/index.php/Mobile/Business/dyadd";
        params.add(new Param("content", etDynamicIssue.getText().toString()));
        // Always added; when the hidden-from label has changed, a second friendlist entry and
        // stranger are added below.
        params.add(new Param("friendlist",kejianuserid));
        // The type is derived from the label text: "1" for that exact label and "0" for everything
        // else.
        if (tvDongtanIssue.getText().toString().equals("科技动态")){
            params.add(new Param("type","1"));
        }else {
            params.add(new Param("type","0"));
        }
        params.add(new Param("operate",operate));
        // "位置" is the untouched label and "不显示" the explicit hide choice; both send only isshow
        // "0".
        if (tvLocation.getText().toString().equals("位置")|| tvLocation.getText().toString().equals("不显示")){
            params.add(new Param("isshow","0"));
        }else {
            params.add(new Param("isshow","1"));
            params.add(new Param("address",tvLocation.getText().toString()));
            params.add(new Param("province",Province));
            params.add(new Param("city",City));
            params.add(new Param("lng",lng+""));
            params.add(new Param("lat",lat+""));

        }
        // Added only after the hidden-from picker has changed the label from its default.
        if (!tvIssuebukejian.getText().toString().equals("谁不可见")){
            params.add(new Param("friendlist",kejianuserid));
            params.add(new Param("stranger",moshengren));
        }
        // "首次" is the new-post sentinel; any other value is sent as id so the server edits that
        // post.
        if (!dynamicid.equals("首次")){
            params.add(new Param("id", dynamicid));
        }

        // On a response, success "0" returns result 13 to the caller and finishes. Other or
        // missing values only close the dialog, with no message.
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null ){
                    if (jsonObject.containsKey("success")){
                        String success = jsonObject.getString("success");
                        if (success.equals("0")){
                            Intent intent = new Intent();
                            setResult(13,intent);
                            IssueActivity.this.finish();
                        }
                    }
                }
                // Dismissed after a response whatever the success value, so the user can retry.
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                // Network failures keep the screen open with everything entered, so submitting
                // again resends the same form.
                pd.dismiss();
                Toast.makeText(IssueActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });


    }
    /**
     * Video post from a local clip, done in three chained steps: fetch an upload token, upload the
     * cover file, and in the cover's completion upload the video under a timestamp key. The
     * video's completion handler then posts the form with the cover key as picture and the same
     * key as video.
     */
    private  void upDynamicdate(String operate,String dynamicid) {
        pd = new ProgressDialog(IssueActivity.this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在提交数据，请稍等。。。");
        pd.show();
        // The token request is posted with no parameters.
        List<Param> parama = new ArrayList<>();
        String urla = "https://www.api.example/index.php/Mobile/Business/get_upload_token";
        OkHttpManager.getInstance().post(parama, urla, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A null response body leaves the progress dialog showing and starts nothing.
                if (jsonObject != null ){
                    //七牛上传凭证
                    String token = jsonObject.getString("uploadtoken");
                    Log.v("dev","得到了token");
                    // The timestamp is computed once here and reused both for the video's key and
                    // for the video parameter, so the two stay identical.
                    Date startDate = new Date(System.currentTimeMillis());
                    uploadTime = String.valueOf(startDate.getTime()/1000);
                    qiNiuManager = new QiNiuManager();
                    // Cleared so that only this pass's cover key ends up in the picture parameter.
                    photolist.clear();
                    // The cover is uploaded with a null key, and the key from the response is read
                    // from the key field.
                    qiNiuManager.uploadManager(videoPathPhoto, null, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                            // A failed cover upload stops the chain, so neither the video upload
                            // nor the post happens.
                            if (!info.isOK()) {
                                pd.dismiss();
                                Toast.makeText(IssueActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            try {
                                // A JSONException here is only logged, and the video upload still
                                // starts, in which case the picture parameter would be empty.
                                photolist.add(response.getString("key"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The video handler is taken from the field at the moment the cover
                            // finishes; the field is assigned right after the cover upload is
                            // started.
                            qiNiuManager.uploadManager(videoPath, uploadTime + ".mp4", token, videoHandler, null);
                        }
                    }, null);

                    // Final step of the chain: runs after the video upload and posts the form.
                    videoHandler = new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                            if (!info.isOK()) {
                                pd.dismiss();
                                Toast.makeText(IssueActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Log.v("dev", "获取到的" + key + ",\r\n " + info + ",\r\n " + response);

                            List<Param> params = new ArrayList<>();
                            String url = "https://www.api.example/index.php/Mobile/Business/dyadd";
                            params.add(new Param("content", etDynamicIssue.getText().toString()));
                            params.add(new Param("friendlist", kejianuserid));
                            params.add(new Param("stranger", moshengren));
                            if (tvDongtanIssue.getText().toString().equals("科技动态")) {
                                params.add(new Param("type", "1"));
                            } else {
                                params.add(new Param("type", "0"));
                            }
                            if (tvLocation.getText().toString().equals("位置") || tvLocation.getText().toString().equals("不显示")) {
                                params.add(new Param("isshow", "0"));
                            } else {
                                params.add(new Param("isshow", "1"));
                                params.add(new Param("address", tvLocation.getText().toString()));
                                params.add(new Param("province", Province));
                                params.add(new Param("city", City));
                                params.add(new Param("lng", lng + ""));
                                params.add(new Param("lat", lat + ""));
                            }
                            // Joins keys with commas and no trailing comma; for example, ["k1",
                            // "k2"] becomes "k1,k2", and here normally a single cover key.
                            StringBuilder sb = new StringBuilder();
                            if (photolist != null && photolist.size() > 0) {
                                for (int i = 0; i < photolist.size(); i++) {
                                    if (i < photolist.size() - 1) {
                                        sb.append(photolist.get(i) + ",");
                                    } else {
                                        sb.append(photolist.get(i));
                                    }
                                }
                            }
                            Log.v("dev", "集合转化之后为:" + sb.toString().trim());
                            params.add(new Param("picture", sb.toString().trim()));
                            // Must match the key used for the video upload above, because both are
                            // built from the same uploadTime.
                            params.add(new Param("video", uploadTime + ".mp4"));
                            params.add(new Param("operate", operate));
                            if (!dynamicid.equals("首次")){
                                params.add(new Param("id", dynamicid));
                            }
                            // Same success handling as the other post paths: "0" returns result 13
                            // and finishes.
                            OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    if (jsonObject != null ){
                                        if (jsonObject.containsKey("success")){
                                            String success = jsonObject.getString("success");
                                            if (success.equals("0")){
                                                Intent intent = new Intent();
                                                setResult(13,intent);
                                                IssueActivity.this.finish();
                                            }
                                        }
                                    }
                                    pd.dismiss();
                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    pd.dismiss();
                                    Toast.makeText(IssueActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    };
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(IssueActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });

    }

    // 发的文件有视频且视频是http网络地址的
    private  void upDynamicUridate(String operate,String dynamicid){
        // Re-edit of a video post whose video was not replaced: nothing is uploaded. The form is
        // posted with listfile, which holds the original cover URL, as picture and the original
        // video URL.
        pd = new ProgressDialog(IssueActivity.this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在提交数据，请稍等。。。");
        pd.show();

        List<Param> params = new ArrayList<>();
        String url = "https://www.api.example/index.php/Mobile/Business/dyadd";
        params.add(new Param("content", etDynamicIssue.getText().toString()));
        params.add(new Param("friendlist",kejianuserid));
        params.add(new Param("stranger", moshengren));
        if (tvDongtanIssue.getText().toString().equals("科技动态")){
            params.add(new Param("type","1"));
        }else {
            params.add(new Param("type","0"));
        }
        if (tvLocation.getText().toString().equals("位置")|| tvLocation.getText().toString().equals("不显示")){
            params.add(new Param("isshow","0"));
        }else {
            params.add(new Param("isshow","1"));
            params.add(new Param("address",tvLocation.getText().toString()));
            params.add(new Param("province",Province));
            params.add(new Param("city",City));
            params.add(new Param("lng",lng+""));
            params.add(new Param("lat",lat+""));

        }
        // Joins listfile with commas; in this path it holds the cover URL placed there by
        // showdate.
        StringBuilder sb = new StringBuilder();
        if (listfile != null && listfile.size() >0){

            for (int i = 0; i < listfile.size(); i++){
                if (i < listfile.size() -1 ){
                    sb.append(listfile.get(i)+",");
                }else{
                    sb.append(listfile.get(i));
                }

            }
        }
        Log.v("dev", "集合转化之后为:" + sb.toString().trim());
        params.add(new Param("picture", sb.toString().trim()));
        // Sends the launch value, not videoPath, which in this path contains the same remote
        // address.
        params.add(new Param("video", videoUriPath));
        params.add(new Param("operate",operate));
        if (!dynamicid.equals("首次")){
            params.add(new Param("id", dynamicid));
        }

        // Success "0" returns result 13 and finishes; a failure leaves the screen as it is.
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null ){
                    if (jsonObject.containsKey("success")){
                        String success = jsonObject.getString("success");
                        if (success.equals("0")){
                            Intent intent = new Intent();
                            setResult(13,intent);
                            IssueActivity.this.finish();
                        }
                    }
                }
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(IssueActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });


    }
    // 发图片是文件地址的逻辑
    private  void upDynamicphoto(String operate, String dynamicid){
        // Photo post where some entries may be local files. After fetching a token into the token
        // field, remote URLs are copied straight into photolist and each local path is uploaded on
        // its own thread by getUpimg. Whichever upload completion makes photolist as long as
        // listfile sends the post.
        pd = new ProgressDialog(IssueActivity.this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在提交数据，请稍等。。。");
        pd.show();
        // The token request takes no parameters.
        List<Param> parama = new ArrayList<>();
        String urla = "https://www.api.example/index.php/Mobile/Business/get_upload_token";
        OkHttpManager.getInstance().post(parama, urla, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A null response leaves the dialog showing and uploads nothing.
                if (jsonObject != null ){
                    //七牛上传凭证
                    token = jsonObject.getString("uploadtoken");
                    Log.v("dev","得到了token");
                    // Must be cleared before the loop, because the size comparison in the upload
                    // handlers relies on photolist holding only this pass's entries.
                    photolist.clear();

                    for(int j=0;j<listfile.size();j++){
                        if (listfile.get(j).contains("http://")){

                            photolist.add(listfile.get(j));
                        }else {
                            // Each local file gets its own background upload; they can complete in
                            // any order.
                            getUpimg(listfile.get(j),operate,dynamicid);

                        }
                    }
                    //都是原有的图片地址时没有要上传的，照原地址发表
                    if (photolist.size() == listfile.size()) {
                        // When every entry is already remote there is nothing to upload; this
                        // dialog is closed and upDynamicUriPhoto, which opens its own, posts the
                        // list unchanged.
                        pd.dismiss();
                        upDynamicUriPhoto(operate, dynamicid);
                    }

                }

            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(IssueActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Uploads one local image with the token stored by upDynamicphoto and records its returned
     * key. The post is sent only from the completion that brings photolist up to listfile's size,
     * so it is sent once after the last image.
     */
    public void getUpimg(final String imagePath,final String operate,final String dunamicid) {
        // Starts the upload call on a new thread, so the network call does not run on the UI
        // thread.
        new Thread() {
            public void run() {

                Date startDate = new Date(System.currentTimeMillis());
                // Written for each image, but the image key comes from the upload response, not
                // from this value.
                uploadTime = String.valueOf(startDate.getTime() / 1000);
                // Each image replaces the shared manager field with a fresh instance.
                qiNiuManager = new QiNiuManager();
                qiNiuManager.uploadManager(imagePath, null, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                        // One failed image closes the dialog and skips adding its key, so the
                        // count never reaches the total and no post is sent.
                        if (!info.isOK()) {
                            pd.dismiss();
                            Toast.makeText(IssueActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.v("dev", "获取到的" + key + ",\r\n " + info + ",\r\n " + response);
                        //调用接口地址 对数据进行网络操作

                        try {
                            // The response's key field is the stored name of the image; it joins
                            // the remote URLs already in photolist.
                            photolist.add(response.getString("key"));
                            // Triggers the post only when every entry is accounted for; for
                            // example, with three entries and one URL, it fires on the second
                            // successful upload.
                            if (photolist.size() == listfile.size()) {
                                Log.v("dev", "的到的photolist是:" + photolist);
                                // Builds the same form as the other photo path, with picture set
                                // to the comma-joined mix of URLs and new keys.
                                List<Param> params = new ArrayList<>();
                                String url = "https://www.api.example/index.php/Mobile/Business/dyadd";
                                params.add(new Param("content", etDynamicIssue.getText().toString()));
                                params.add(new Param("friendlist", kejianuserid));
                                params.add(new Param("stranger", moshengren));
                                params.add(new Param("operate", operate));
                                if (tvDongtanIssue.getText().toString().equals("科技动态")) {
                                    params.add(new Param("type", "1"));
                                } else {
                                    params.add(new Param("type", "0"));
                                }
                                if (tvLocation.getText().toString().equals("位置") || tvLocation.getText().toString().equals("不显示")) {
                                    params.add(new Param("isshow", "0"));
                                } else {
                                    params.add(new Param("isshow", "1"));
                                    params.add(new Param("address", tvLocation.getText().toString()));
                                    params.add(new Param("province", Province));
                                    params.add(new Param("city", City));
                                    params.add(new Param("lng", lng + ""));
                                    params.add(new Param("lat", lat + ""));
                                }
                                StringBuilder sb = new StringBuilder();
                                if (photolist != null && photolist.size() > 0) {
                                    for (int i = 0; i < photolist.size(); i++) {
                                        if (i < photolist.size() - 1) {
                                            sb.append(photolist.get(i) + ",");
                                        } else {
                                            sb.append(photolist.get(i));
                                        }
                                    }
                                }
                                Log.v("dev", "集合转化之后为:" + sb.toString().trim());
                                params.add(new Param("picture", sb.toString().trim()));
                                // The id is added only when editing an existing post, never for
                                // the "首次" sentinel.
                                if (!dunamicid.equals("首次")){
                                    params.add(new Param("id", dunamicid));
                                }
                                // Success "0" returns result 13 and finishes the activity.
                                OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
                                    @Override
                                    public void onResponse(JSONObject jsonObject) {
                                        if (jsonObject != null ){
                                            if (jsonObject.containsKey("success")){
                                                String success = jsonObject.getString("success");
                                                if (success.equals("0")){
                                                    Intent intent = new Intent();
                                                    setResult(13,intent);
                                                    IssueActivity.this.finish();
                                                }
                                            }
                                        }
                                        pd.dismiss();
                                    }

                                    @Override
                                    public void onFailure(String errorMsg) {
                                        pd.dismiss();
                                        Toast.makeText(IssueActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, null);
            }
        }.start();

    }

    // 图片地址保持不变 调用接口即可
    private  void upDynamicUriPhoto(String operate,String dynamicid){
        // Posts photos whose entries are all remote already: listfile is joined as it stands into
        // the picture parameter with no upload. It is reached for an unchanged re-edit list, or
        // from upDynamicphoto when no local files remain.
        pd = new ProgressDialog(IssueActivity.this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在提交数据，请稍等。。。");
        pd.show();
        // The form fields match the other photo path, so a server sees the same shape whether or
        // not images were uploaded.
        List<Param> params = new ArrayList<>();
        String url = "https://www.api.example/index.php/Mobile/Business/dyadd";
        params.add(new Param("content", etDynamicIssue.getText().toString()));
        params.add(new Param("friendlist",kejianuserid));
        params.add(new Param("stranger", moshengren));
        params.add(new Param("operate",operate));
        if (tvDongtanIssue.getText().toString().equals("科技动态")){
            params.add(new Param("type","1"));
        }else {
            params.add(new Param("type","0"));
        }
        if (tvLocation.getText().toString().equals("位置")|| tvLocation.getText().toString().equals("不显示")){
            params.add(new Param("isshow","0"));
        }else {
            params.add(new Param("isshow","1"));
            params.add(new Param("address",tvLocation.getText().toString()));
            params.add(new Param("province",Province));
            params.add(new Param("city",City));
            params.add(new Param("lng",lng+""));
            params.add(new Param("lat",lat+""));

        }
        // Comma-joined with no trailing comma; a single URL is sent as it is.
        StringBuilder sb = new StringBuilder();
        if (listfile != null && listfile.size() >0){

            for (int i = 0; i < listfile.size(); i++){
                if (i < listfile.size() -1 ){
                    sb.append(listfile.get(i)+",");
                }else{
                    sb.append(listfile.get(i));
                }

            }
        }
        Log.v("dev", "集合转化之后为:" + sb.toString().trim());
        params.add(new Param("picture", sb.toString().trim()));
        if (!dynamicid.equals("首次")){
            params.add(new Param("id", dynamicid));
        }

        // Success "0" returns result 13 and finishes; other values just close the dialog.
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null ){
                    if (jsonObject.containsKey("success")){
                        String success = jsonObject.getString("success");
                        if (success.equals("0")){
                            Intent intent = new Intent();
                            setResult(13,intent);
                            IssueActivity.this.finish();
                        }
                    }
                }
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(IssueActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Asks before leaving. Confirming finishes the activity with no result set; the negative
     * button only closes the dialog.
     */
    private  void onIssueBack(){
        new  AlertDialog.Builder(this).setTitle("退出此次编辑？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IssueActivity.this.finish();
            }


        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    @Override
    public void onBackPressed() {
       // Routes the system back key through the same confirmation instead of finishing at once.
       onIssueBack();
    }

    //缩放图片
    public void save(String path, int size, String saveName) {
        // Loads a downscaled bitmap, corrects its rotation from EXIF, then re-encodes it as JPEG
        // at falling quality until it fits the size limit in kilobytes, writing the result to the
        // download folder under saveName. Any exception is logged and nothing is returned.
        try {
            Bitmap bm = Picterutil.getSmallBitmap(path);
            // A non-zero angle means the camera stored the image rotated, so it is turned upright
            // before encoding.
            int degree = readPictureDegree(path);
            if (degree != 0) {  //旋转照片角度，防止头像横着显示
                bm = rotateBitmap(bm, degree);
            }
            // The first encoding is at quality 100; its byte count is the starting point for the
            // size loop.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            Log.v("dev","压缩之前的值是2"+baos.toByteArray());
            // The target file is opened before compression, so it exists even if encoding later
            // fails.
            FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/download/", saveName));
            int options = 90;
            // Qualities tried after 100 are 90, 70, 50 and 30; the loop ends once options falls to
            // 10. Integer division rounds down, so a 100.9 KB image passes a 100 KB limit. For
            // example, with a limit of 100 and sizes 300, 180, 120 and 90 at qualities 100, 90, 70
            // and 50, the quality 50 output is written.
            while (baos.toByteArray().length / 1024 > size && options > 20) {
                baos.reset();
                Log.v("dev","压缩之中的值是2"+baos.toByteArray());
                bm.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                // Decreases after each encoding, so the value just used was 20 higher than the one
                // stored here.
                options -= 20;
            }
            Log.v("dev","压缩之后的值是3"+baos.toByteArray());

            // Only the last encoding is written, because the buffer is reset before each attempt.
            fos.write(baos.toByteArray());
            Log.v("dev","压缩之后的值是4"+baos.toByteArray());

            fos.close();
            baos.close();
            Log.v("dev","压缩之后的值是2"+fos);



        } catch (Exception e) {
            Log.d("dev","异常"+e.getMessage(), e);
        }
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle of 90, 180 or 270. Normal, flipped or
     * missing orientations, and files that cannot be read, give 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // ORIENTATION_NORMAL is the default, so a missing tag yields 0 degrees.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return degree;

    }

    /**
     * Returns a new bitmap rotated by the given degrees with filtering on; for 90 or 270 the
     * result's width and height swap. A null bitmap is returned unchanged.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degress) {
        if (bitmap != null) {
            Matrix m = new Matrix();
            // postRotate turns about the origin, and createBitmap recomputes bounds from the
            // transformed rectangle, so the result is not clipped.
            m.postRotate(degress);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            return bitmap;
        }
        // Reached only for a null input.
        return bitmap;
    }

}
