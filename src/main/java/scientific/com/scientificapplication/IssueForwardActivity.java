/*
 * Shows a post being forwarded, built from the launching intent's content text, video path, photo
 * path list and Type label, and lets the user attach a place and limit who sees it before sending
 * it to the server. onCreate reads the extras, binds the views and calls initView, which uses
 * videopath and photopathlist to choose between the photo grid, the video thumbnail or neither.
 * The location icon and the visibility icon each start a picker for a result, and onActivityResult
 * copies the returned values into fields and labels. publishForward later reads those fields and
 * the label texts to build the form parameters, so the labels also act as state.
 */
package scientific.com.scientificapplication;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

public class IssueForwardActivity extends AppCompatActivity {

    private EditText etDynamicIssueforward;
    private LinearLayout sixLayoutforward;
    private ImageView imgIssueforward1,imgIssueforward2,imgIssueforward3,imgIssueforward4,imgIssueforward5,imgIssueforward6;
    private LinearLayout linearRecordingforward;
    private ImageView imageViewidioXiao1forward,imageLocationforward,imageSee;
    private TextView tvDongtaiforwardIssue,tvLacationforward,tvIssueforwardPublish,tvIssuebukejian;
    /**
     * Forwarded post text from the content extra; initView calls isEmpty on it, so it is expected
     * to be non-null.
     */
    private String content;
    /**
     * Path of the forwarded video; initView calls isEmpty on it, so it must be non-null, and an
     * empty string means the post has no video.
     */
    private String videopath;
    /**
     * Image paths of the forwarded post; null means no photos, and in the video case its first
     * entry serves as the thumbnail.
     */
    private List<String> photopathlist;
    private String typeissue;
    /**
     * Coordinates, city, province and place name are filled only by a LocationActivity reply with
     * result code 20; publishForward sends them only when the location label shows a picked place.
     */
    private double lng;
    private double lat;
    private String City;
    private String Province;
    private String locationName;
    /**
     * Created anew on each publish and dismissed in both network callbacks.
     */
    private ProgressDialog pd;

    /**
     * Request code for the visibility picker, compared with requestCode in onActivityResult, so it
     * is unrelated to LocationActivity's result code 20 despite the equal value.
     */
    private int portvisible=20;

    /**
     * Filled from a result-code-19 reply of the visibility picker; publishForward sends
     * kejianuserid and moshengren only after the visibility label has changed.
     */
    private String kejianuserid;
    private String kejianusername;
    private String moshengren;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_forward);

        content = (String) getIntent().getSerializableExtra("content");
        videopath = (String) getIntent().getSerializableExtra("videopath");
        photopathlist = (List<String>) getIntent().getSerializableExtra("photopathlist");
        typeissue = (String) getIntent().getSerializableExtra("Type");

        // Joins the paths with commas, e.g. [a.jpg, b.jpg] gives a.jpg,b.jpg; here the result is
        // only logged, and publishForward builds the same string again for upload.
        StringBuilder builder = new StringBuilder();

        if (photopathlist != null && photopathlist.size() > 0) {
            for (int i = 0; i < photopathlist.size(); i++) {
                if (i < photopathlist.size() - 1) {
                    builder.append(photopathlist.get(i) + ",");
                } else {
                    builder.append(photopathlist.get(i));
                }
            }
        }
        Log.v("wang","打印出来的值是:"+builder);

        Log.v("wang","跳转转发过来的过来的值是:"+content+";"+videopath+";+"+photopathlist);


        etDynamicIssueforward = (EditText) findViewById(R.id.et_dynamic_issueforward);
        sixLayoutforward = (LinearLayout) findViewById(R.id.six_layoutforward);

        imgIssueforward1 = (ImageView) findViewById(R.id.img_issueforward_1);
        imgIssueforward2 = (ImageView) findViewById(R.id.img_issueforward_2);
        imgIssueforward3 = (ImageView) findViewById(R.id.img_issueforward_3);
        imgIssueforward4 = (ImageView) findViewById(R.id.img_issueforward_4);
        imgIssueforward5 = (ImageView) findViewById(R.id.img_issueforward_5);
        imgIssueforward6 = (ImageView) findViewById(R.id.img_issueforward_6);


        linearRecordingforward = (LinearLayout) findViewById(R.id.linear_Recordingforward);
        imageViewidioXiao1forward = (ImageView) findViewById(R.id.image_vidio_xiao1forward);
        tvDongtaiforwardIssue = (TextView) findViewById(R.id.tv_dongtaiforward_issue);
        tvLacationforward = (TextView) findViewById(R.id.tv_lacationforward);
        imageLocationforward = (ImageView) findViewById(R.id.image_Locationforward);
        tvIssueforwardPublish = (TextView) findViewById(R.id.tv_Issueforward_publish);
        imageSee = (ImageView) findViewById(R.id.image_See11);
        tvIssuebukejian = (TextView) findViewById(R.id.tv_Issue_bukejian1);

       // Runs after every view is bound, since initView sets visibility and images on them.
       initView();

        imageLocationforward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android 6.0 permissions are granted at install time, so the picker opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //检查定位权限
                    if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // When coarse location is not granted, this tap only asks for the
                        // location, phone state and storage permissions together and does not open
                        // the picker; the user has to tap again once they are granted.
                        requestPermissions(new String[]{
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);//权限处理
                    } else {
                        Intent intent = new Intent(IssueForwardActivity.this, LocationActivity.class);
                        // Request code 100 routes the reply to the location branch of
                        // onActivityResult.
                        startActivityForResult(intent, 100);
                    }
                } else {
                    Intent intent = new Intent(IssueForwardActivity.this, LocationActivity.class);
                    startActivityForResult(intent, 100);
                }


            }
        });

        //发布
        tvIssueforwardPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publishForward();

            }
        });

        //谁看见？
        imageSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IssueForwardActivity.this, PartlyVisibleActivity.class);
                intent.putExtra("indexes", "1");
                // onActivityResult reads userid, username and stranger from this picker only when
                // it returns result code 19.
                startActivityForResult(intent, portvisible);
            }
        });

    }



    /**
     * Chooses the media area: no video and null photos hides everything, no video with photos
     * shows one grid slot per photo, and a non-empty video path shows the thumbnail and makes it
     * play the video on tap.
     */
    private void initView(){

        // An empty text hides the editor instead of showing a blank field.
        if (content.isEmpty()) {
            etDynamicIssueforward.setVisibility(View.GONE);
        } else {
            etDynamicIssueforward.setVisibility(View.VISIBLE);
            etDynamicIssueforward.setText(content);
        }

        tvDongtaiforwardIssue.setText(typeissue);

        if (videopath.isEmpty() && photopathlist == null) {
            linearRecordingforward.setVisibility(View.GONE);
            sixLayoutforward.setVisibility(View.GONE);
            imageViewidioXiao1forward.setVisibility(View.GONE);
        } else if (videopath.isEmpty()) {
            linearRecordingforward.setVisibility(View.GONE);
            sixLayoutforward.setVisibility(View.VISIBLE);
            // The chain shows slots 1 to n for n photos from 1 to 6; an empty list or more than
            // six matches no branch, leaving slot visibility as the layout sets it.
            if(photopathlist.size()==1){
                sixLayoutforward.setVisibility(View.VISIBLE);
                linearRecordingforward.setVisibility(View.GONE);
                imgIssueforward1.setVisibility(View.VISIBLE);
                imgIssueforward2.setVisibility(View.GONE);
                imgIssueforward3.setVisibility(View.GONE);
                imgIssueforward4.setVisibility(View.GONE);
                imgIssueforward5.setVisibility(View.GONE);
                imgIssueforward6.setVisibility(View.GONE);
            }else if(photopathlist.size()==2){
                sixLayoutforward.setVisibility(View.VISIBLE);
                linearRecordingforward.setVisibility(View.GONE);
                imgIssueforward1.setVisibility(View.VISIBLE);
                imgIssueforward2.setVisibility(View.VISIBLE);
                imgIssueforward3.setVisibility(View.GONE);
                imgIssueforward4.setVisibility(View.GONE);
                imgIssueforward5.setVisibility(View.GONE);
                imgIssueforward6.setVisibility(View.GONE);
            }else if(photopathlist.size()==3){
                sixLayoutforward.setVisibility(View.VISIBLE);
                linearRecordingforward.setVisibility(View.GONE);
                imgIssueforward1.setVisibility(View.VISIBLE);
                imgIssueforward2.setVisibility(View.VISIBLE);
                imgIssueforward3.setVisibility(View.VISIBLE);
                imgIssueforward4.setVisibility(View.GONE);
                imgIssueforward5.setVisibility(View.GONE);
                imgIssueforward6.setVisibility(View.GONE);
            }else if(photopathlist.size()==4){
                sixLayoutforward.setVisibility(View.VISIBLE);
                linearRecordingforward.setVisibility(View.GONE);
                imgIssueforward1.setVisibility(View.VISIBLE);
                imgIssueforward2.setVisibility(View.VISIBLE);
                imgIssueforward3.setVisibility(View.VISIBLE);
                imgIssueforward4.setVisibility(View.VISIBLE);
                imgIssueforward5.setVisibility(View.GONE);
                imgIssueforward6.setVisibility(View.GONE);
            }else if(photopathlist.size()==5){
                sixLayoutforward.setVisibility(View.VISIBLE);
                linearRecordingforward.setVisibility(View.GONE);
                imgIssueforward1.setVisibility(View.VISIBLE);
                imgIssueforward2.setVisibility(View.VISIBLE);
                imgIssueforward3.setVisibility(View.VISIBLE);
                imgIssueforward4.setVisibility(View.VISIBLE);
                imgIssueforward5.setVisibility(View.VISIBLE);
                imgIssueforward6.setVisibility(View.GONE);
            }else if(photopathlist.size()==6){
                sixLayoutforward.setVisibility(View.VISIBLE);
                linearRecordingforward.setVisibility(View.GONE);
                imgIssueforward1.setVisibility(View.VISIBLE);
                imgIssueforward2.setVisibility(View.VISIBLE);
                imgIssueforward3.setVisibility(View.VISIBLE);
                imgIssueforward4.setVisibility(View.VISIBLE);
                imgIssueforward5.setVisibility(View.VISIBLE);
                imgIssueforward6.setVisibility(View.VISIBLE);
            }

            // Loads path j into slot j+1, e.g. three paths fill slots 1 to 3; entries after the
            // sixth match no branch and are skipped.
            for(int j=0;j<photopathlist.size();j++){
                if(j==0){
                    ImageLoader.getInstance().displayImage(photopathlist.get(j),imgIssueforward1);
                }else if(j==1){
                    ImageLoader.getInstance().displayImage(photopathlist.get(j),imgIssueforward2);
                }else if(j==2){
                    ImageLoader.getInstance().displayImage(photopathlist.get(j),imgIssueforward3);
                }else if(j==3){
                    ImageLoader.getInstance().displayImage(photopathlist.get(j),imgIssueforward4);
                }
                else if(j==4){
                    ImageLoader.getInstance().displayImage(photopathlist.get(j),imgIssueforward5);
                }
                else if(j==5){
                    ImageLoader.getInstance().displayImage(photopathlist.get(j),imgIssueforward6);
                }
            }
        } else if (!videopath.isEmpty()) {
            sixLayoutforward.setVisibility(View.GONE);
            linearRecordingforward.setVisibility(View.VISIBLE);
            imageViewidioXiao1forward.setVisibility(View.VISIBLE);
            // The first photo path is used as the video thumbnail, so this branch expects
            // photopathlist to hold at least one entry.
            ImageLoader.getInstance().displayImage(photopathlist.get(0),imageViewidioXiao1forward);

            imageViewidioXiao1forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the player through the static context held by OkHttpManager rather
                    // than this activity, passing the video path under the key path.
                    Intent intent = new Intent(OkHttpManager.context, VideoActivity.class);
                    intent.putExtra("path", videopath);
                    OkHttpManager.context.startActivity(intent);
                }
            });
        } else {
            linearRecordingforward.setVisibility(View.GONE);
            sixLayoutforward.setVisibility(View.GONE);
            imageViewidioXiao1forward.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the location picker; result 20 carries a chosen place and 21 means the user
        // declined, which LocationActivity also returns when Back is pressed.
        if (requestCode == 100) {
            if (resultCode == 20) {//传递过来的值是20
                // Reads data.getExtras() without a null check, so a result-20 reply must carry
                // extras.
                locationName = data.getExtras().getString("location");       //将位置名赋值给locationName
                Log.v("wang", "传递过来的值能取到吗" + locationName);

                lng = data.getExtras().getDouble("lng");
                Log.v("wang", "传递过来的经度是" + lng);

                lat = data.getExtras().getDouble("lat");
                Log.v("wang", "传递过来的纬度是" + lat);

                City = data.getExtras().getString("City");       //将城市赋值
                Log.v("wang", "传递过来的值能取到吗" + City);

                Province = data.getExtras().getString("Province");       //将省赋值
                Log.v("wang", "传递过来的值能取到吗" + Province);

                tvLacationforward.setText(locationName);
            } else if (resultCode == 21) {
                // This exact text makes publishForward send isshow 0 and skip the address fields.
                tvLacationforward.setText("不显示");
                Log.v("wang", "传递过来的值能取到吗不能把");

            }
        }else if(requestCode==portvisible){
            if(resultCode==19){
                // The extras are stored for publishForward, and the username is shown on the label
                // with a suffix, which also moves the label off its default text.
                kejianuserid = data.getExtras().getString("userid");
                kejianusername = data.getExtras().getString("username");
                moshengren = data.getExtras().getString("stranger");

                tvIssuebukejian.setText(kejianusername+"等不可见");
                Log.v("wang","谁可见传过来的值是kejianuserid:"+kejianuserid);
                Log.v("wang","谁可见传过来的值是kejianusername:"+kejianusername);
                Log.v("wang","谁可见传过来的值是moshengren:"+moshengren);
            }
        }
    }

    /**
     * Posts the forward as form parameters and closes with result 13 once the server answers
     * success 0; any other answer leaves the screen open, and a network failure shows a toast.
     */
    private void publishForward() {
        pd = new ProgressDialog(this);
        // The dialog cannot be dismissed by tapping outside, which holds the user on this screen
        // until the request returns.
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在提交数据，请稍等。。。");
        pd.show();

        List<Param> params = new ArrayList<>();

        String url = "https://www.api.example/index.php/Mobile/Business/dyadd";

        params.add(new Param("content",content ));
        // friendlist is first sent empty; when a visibility choice exists, a second friendlist
        // entry with the chosen ids is appended further down.
        params.add(new Param("friendlist","" ));
        // The type comes from comparing the label set from the intent's Type extra: that exact
        // text sends 1, anything else sends 0.
        if(tvDongtaiforwardIssue.getText().toString().equals("科技动态")){
            params.add(new Param("type", "1"));
        }else{
            params.add(new Param("type", "0"));
        }
        // The label still showing its default text or the declined text means no location;
        // otherwise the label text becomes the address and the stored province, city and
        // coordinates go along, with doubles turned into strings by concatenation, e.g. lng 116.4
        // is sent as 116.4.
        if (tvLacationforward.getText().toString().equals("位置") || tvLacationforward.getText().toString().equals("不显示")) {
            params.add(new Param("isshow", "0"));
        }else{
            params.add(new Param("isshow", "1"));
            params.add(new Param("address", tvLacationforward.getText().toString()));
            params.add(new Param("province", Province));
            params.add(new Param("city", City));
            params.add(new Param("lng", ""+lng));
            params.add(new Param("lat", ""+lat));
        }
        // Same comma join as in onCreate; with null or empty photos the picture parameter is an
        // empty string.
        StringBuilder builder = new StringBuilder();
        if (photopathlist != null && photopathlist.size() > 0) {
            for (int i = 0; i < photopathlist.size(); i++) {
                if (i < photopathlist.size() - 1) {
                    builder.append(photopathlist.get(i) + ",");
                } else {
                    builder.append(photopathlist.get(i));
                }
            }
        }
        Log.v("wang","集合转化之后为:"+builder.toString().trim());
        params.add(new Param("picture",builder.toString().trim()));
        params.add(new Param("video",videopath));
        // The visibility fields are sent only once the label differs from its default text, which
        // happens after a result-19 reply.
        if(!tvIssuebukejian.getText().toString().equals("谁不可见")){
            params.add(new Param("friendlist", kejianuserid));
            params.add(new Param("stranger", moshengren));
        }

        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                // Only a response whose success value equals the string 0 counts as published;
                // setResult(13) runs before finish so the caller receives it.
                if(jsonObject!=null&&jsonObject.containsKey("success")){
                    if(jsonObject.getString("success").equals("0")){
                        Intent intent = new Intent();
                        setResult(13, intent);
                        IssueForwardActivity.this.finish();
                    }
                }

                // Runs for every response, whether or not the activity finished above.
                pd.dismiss();

            }

            @Override
            public void onFailure(String errorMsg) {
                // Dismisses the dialog and stays on the screen, so the user can publish again.
                pd.dismiss();
                Toast.makeText(IssueForwardActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
