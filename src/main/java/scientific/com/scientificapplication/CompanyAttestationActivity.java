/*
 * Screen where the user fills in and submits organization attestation data: text fields, an
 * industry spinner, an identity type, a province/city/district region and four images. onCreate
 * binds the views and wires the listeners; showdate fills the spinner from Comm.indentmap;
 * getpersonpageInfo then prefills the form from the server. Each picked image is resolved to a
 * file path, compressed, shown as a thumbnail and uploaded with the Qiniu upload manager. The
 * upload key is kept in one of four path fields. updateattcompan validates the form and posts
 * every field, including those keys and the region chosen in the popup picker, in a single
 * request.
 */
package scientific.com.scientificapplication;

import adapter.RegistLocationAdapter;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.Thing;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import comment.Comm;

import entity.ProvinceBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import modle.Modelhandler;

import okhttp.OkHttpManager;
import okhttp.Param;
import okhttp.QiNiuManager;

import org.json.JSONArray;
import org.json.JSONException;

import util.BitmapUtil;
import util.ImageUtils;
import util.JsonUtil;

import view.CircleImageView;

/**
 * 我的页面  公司认证 页面
 */
public class CompanyAttestationActivity extends AppCompatActivity {

    private String phone;
    /**
     * Company name taken from Modelhandler in showdate and shown in the username field until the
     * server prefill replaces it.
     */
    private String contanctname;
    private ImageView back;            //返回
    private CircleImageView logo;      //头像
    private EditText username;         //用户名
    private ImageView licenseimg;      //营业执照
    private EditText creditcode;       //统一信用代码

    private Spinner industry;     //行业分类

    private EditText address;          //机构地址
    private ImageView IDimg;           //身份证
    private EditText post;             //联系人职务
    private ImageView certificate;     //机构授权书
    private EditText understand;       //关于由
    private TextView accomplish;       //完成
    private TextView reset;

    /**
     * Parallel lists filled together by initSpinner: the spinner shows listindustry[i] and
     * listindustryIds[i] is its id, so a selected position maps straight to the id sent as
     * tradeid.
     */
    private List<String> listindustry=new ArrayList<>();
    private List<String> listindustryIds=new ArrayList<>();
    /**
     * Industry id returned by the prefill request, matched against listindustryIds to preselect
     * the spinner.
     */
    private String tradeId="";
    /**
     * Wraps listindustry itself rather than a copy, so initSpinner only has to add to that list
     * and call notifyDataSetChanged.
     */
    private ArrayAdapter<String> identityadapter;
    private QiNiuManager qiNiuManager;
    /**
     * Upload token cached after the first successful getToken; while it is empty, uploadFile asks
     * for a token first instead of uploading.
     */
    private String QiNiuToken;
    private String key;
    private ImageView choseidentity;
    private ImageView choseleixing;
    /**
     * True while the identity panel layout3 is open; choseidentity toggles it and the determine
     * button resets it to false.
     */
    private Boolean ischoseidentity=false;
    /**
     * Identity type sent as org_typeid: "3", "1" or "2" from the three select rows, or the
     * server's value when it is not "0"; while it is still null, checkInput rejects the form.
     */
    private String choseidentityid;

    /**
     * The four image fields hold either the key from a finished upload or the URL given by the
     * prefill; empty means no image, and updateattcompan adds each one only when it is non-empty.
     */
    private String logopath="";
    private String licensepath="";
    private String IDpath="";
    private String certificatepath="";
    /**
     * initview must run before getpersonpageInfo, because the prefill callback writes into the
     * bound views and searches listindustryIds, which initview fills through showdate and
     * initSpinner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_attestation);
        initview();
        getpersonpageInfo();
    }

    /**
     * Binds the form views and attaches the spinner adapter while its list is still empty;
     * showdate then fills that list and wires every listener.
     */
    private void initview() {
        back=(ImageView)findViewById(R.id.back_img);
        logo=(CircleImageView)findViewById(R.id.logo_id);
        username=(EditText)findViewById(R.id.user_name_id);
        licenseimg=(ImageView)findViewById(R.id.license_id);
        creditcode=(EditText)findViewById(R.id.credit_code_id);

        industry=(Spinner) findViewById(R.id.industry_id);
        // The adapter is attached before initSpinner runs, so the data added later appears through
        // notifyDataSetChanged.
        identityadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, listindustry);
        //设置下拉列表的风格
        identityadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //将adapter 添加到spinner中
        industry.setAdapter(identityadapter);

        address=(EditText)findViewById(R.id.address_id);
        IDimg=(ImageView)findViewById(R.id.ID_id);
        post=(EditText) findViewById(R.id.post_id);
        certificate=(ImageView) findViewById(R.id.certificate_id);
        understand=(EditText)findViewById(R.id.understand_id);
        accomplish=(TextView)findViewById(R.id.accomplish_id);

        choseidentity=(ImageView)findViewById(R.id.chose_shenfen_id);
        // These views are declared with the region-picker fields further down; they must be bound
        // here before showdate uses them.
        layout3=(RelativeLayout)findViewById(R.id.layout_min_3);
        shenLayout = (RelativeLayout) findViewById(R.id.shen_layout);
        text1=(TextView)findViewById(R.id.select_text_1);
        text2=(TextView)findViewById(R.id.select_text_2);
        text3=(TextView)findViewById(R.id.select_text_3);

        providerline = findViewById(R.id.provider_line);
        buyeline = findViewById(R.id.buye_line);
        managementline = findViewById(R.id.management_line);
        addressid1 = (TextView) findViewById(R.id.address_id1);
        determine=(TextView)findViewById(R.id.determine_id);
        // Called last because its listeners and its initSpinner call need every view above already
        // bound.
        showdate();
    }

    /**
     * Gallery request codes, one per image, so onActivityResult can tell which image view and
     * which upload type a returned pick belongs to.
     */
    private static final int PHOTO_REQUEST_GALLERY_LICENSE=1;   //1为营业执照
    private static final int PHOTO_REQUEST_GALLERY_LOGO=2;      //2为logo
    private static final int PHOTO_REQUEST_GALLERY_ID=3;        //3为联系人身份
    private static final int PHOTO_REQUEST_GALLERY_CERTIFICATE=4;        //4为机构授权书

    /**
     * Upload types passed to uploadFile to choose the path field that receives the key; they do
     * not equal the request codes (the logo pick uses code 2 but type 0).
     */
    private int TYPE_LOGO=0;
    private int TYPE_ZHIZHAO=1;
    private int TYPE_SHENFENZHEN=2;
    private int TYPE_CERTIFICATE=3;

    /**
     * Returns true only when read-storage permission is already granted. Otherwise it requests the
     * permission and returns false, so the tapped view starts no pick; after granting, the user
     * has to tap again.
     */
    private boolean checkPermission() {//运行时权限的代码,6.0系统
        boolean b = false;

        if ( ContextCompat.checkSelfPermission( this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
            ActivityCompat.requestPermissions( this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, 0 );
        } else {
            b = true;
        }
            return b;
    }

    private void showdate() {
        // For org type "4" the identity block is hidden, and updateattcompan likewise skips
        // checkInput for that type. Comm.getMyProject() and its type must be non-null here.
        if (Comm.getMyProject().getOrg_typeid().equals("4")){
            shenLayout.setVisibility(View.GONE);
        }

        // The submit button is styled as enabled from the start; submitting is gated by checkInput
        // rather than by the button's state.
        accomplish.setBackgroundResource(R.mipmap.accomplish_true);
        accomplish.setTextColor(Color.parseColor("#ffffff"));
        contanctname= Modelhandler.getInstance().getCompanyname();
        username.setText(contanctname);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //点击头像
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The four image views share this pattern: check permission, then open the image
                // picker with their own request code, so the result lands in the matching block of
                // onActivityResult.
                if (checkPermission()){
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, PHOTO_REQUEST_GALLERY_LOGO);
                }
            }
        });

        //点击营业执照
        licenseimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermission()){
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, PHOTO_REQUEST_GALLERY_LICENSE);
                }
            }
        });

        //点击联系人身份证
        IDimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermission()){
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, PHOTO_REQUEST_GALLERY_ID);
                }
            }
        });

        certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermission()){
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, PHOTO_REQUEST_GALLERY_CERTIFICATE);
                }
            }
        });



        //初始化下拉框
        initSpinner();

        //点击切换身份
        choseidentity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap on the same toggle closes the panel and restores the closed-state
                // icon.
                if (ischoseidentity){
                    layout3.setVisibility(View.GONE);
                    ischoseidentity=false;
                    choseidentity.setImageResource(R.mipmap.chose_shen_fen);
                }else {
                    ischoseidentity=true;
                    layout3.setVisibility(View.VISIBLE);
                    choseidentity.setImageResource(R.mipmap.chose_shen_fen_1);
                }
            }
        });

        //选择身份
        findViewById(R.id.select_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the three select rows highlights itself in red and greys out the other
                // two, then stores its id; the ids do not follow row order (row 1 gives "3", row 2
                // gives "1", row 3 gives "2").
                findViewById(R.id.select_image_1).setVisibility(View.VISIBLE);
                text1.setTextColor(Color.parseColor("#FF0000"));
                providerline.setBackgroundColor(Color.parseColor("#FF0000"));
                findViewById(R.id.select_image_2).setVisibility(View.GONE);
                text2.setTextColor(Color.parseColor("#333333"));
                buyeline.setBackgroundColor(Color.parseColor("#F0F0F0"));
                findViewById(R.id.select_image_3).setVisibility(View.GONE);
                text3.setTextColor(Color.parseColor("#333333"));
                managementline.setBackgroundColor(Color.parseColor("#F0F0F0"));
                choseidentityid="3";
            }
        });
        findViewById(R.id.select_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.select_image_1).setVisibility(View.GONE);
                text1.setTextColor(Color.parseColor("#333333"));
                providerline.setBackgroundColor(Color.parseColor("#F0F0F0"));
                findViewById(R.id.select_image_2).setVisibility(View.VISIBLE);
                text2.setTextColor(Color.parseColor("#FF0000"));
                buyeline.setBackgroundColor(Color.parseColor("#FF0000"));
                findViewById(R.id.select_image_3).setVisibility(View.GONE);
                text3.setTextColor(Color.parseColor("#333333"));
                managementline.setBackgroundColor(Color.parseColor("#F0F0F0"));
                choseidentityid="1";
            }
        });
        findViewById(R.id.select_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.select_image_1).setVisibility(View.GONE);
                text1.setTextColor(Color.parseColor("#333333"));
                providerline.setBackgroundColor(Color.parseColor("#F0F0F0"));
                findViewById(R.id.select_image_2).setVisibility(View.GONE);
                text2.setTextColor(Color.parseColor("#333333"));
                buyeline.setBackgroundColor(Color.parseColor("#F0F0F0"));
                findViewById(R.id.select_image_3).setVisibility(View.VISIBLE);
                text3.setTextColor(Color.parseColor("#FF0000"));
                managementline.setBackgroundColor(Color.parseColor("#FF0000"));
                choseidentityid="2";
            }
        });

        // Confirms the identity choice by closing the panel; choseidentityid keeps whatever row
        // was last tapped.
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout3.setVisibility(View.GONE);
                ischoseidentity=false;
                choseidentity.setImageResource(R.mipmap.chose_shen_fen);
            }
        });

        //实名认证
        accomplish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation, upload keys and the network call all happen inside updateattcompan;
                // this listener only starts it.
                updateattcompan();

            }
        });

        //点选地址
        addressid1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // city.txt is parsed on the first tap only; later taps reuse the lists.
                if (provinceNames.isEmpty()) {
                    // parseJson appends to the province, city and district lists, so it must run
                    // only once; the isEmpty guard keeps a second tap from appending a duplicate
                    // set.
                    parseJson(JsonUtil.getJson(CompanyAttestationActivity.this, "city.txt"));
                }
                Log.v("wang","得到的省值是：" + provinceBeanList);
                Log.v("wang","得到的省值是111：" + provinceNames);
                Log.v("wang","得到的市值是：" + cityList);
                Log.v("wang","得到的区值是：" + districtList);
                // The popup reads the lists parsed above, so it is built only after they are
                // filled.
                showPopupWindow();
            }
        });
    }

    //提交实名信息
    private void updateattcompan(){
        //检测输入
        if (Comm.getMyProject().getOrg_typeid().equals("4")){
            // For org type "4" the form is posted without checkInput, so empty fields and missing
            // image keys go out as they are.
            shenLayout.setVisibility(View.GONE);
        }else {
            // On a failed check, checkInput has already shown the reason, so the submission simply
            // stops here.
            if (!checkInput()){
                return;
            }
        }
        //进度条显示
        final ProgressDialog pd=new ProgressDialog(this);
        // The dialog stays up until onResponse or onFailure dismisses it.
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在提交数据，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();

        String url="https://www.api-server.example/index.php/Mobile/User/orgauth";

        // The server takes the unified credit code under the name org_id.
        params.add(new Param("org_id",creditcode.getText().toString()));

        // Image keys are added only when present; with validation on, all four are guaranteed
        // non-empty by checkInput.
        if (!TextUtils.isEmpty(logopath)){
            params.add(new Param("logo",logopath));
        }

        if (!TextUtils.isEmpty(licensepath)){
            params.add(new Param("org_idpic",licensepath));
        }

        if (!TextUtils.isEmpty(certificatepath)){
            params.add(new Param("trustword",certificatepath));
        }
        // Maps the spinner position to its id through the parallel list. This needs the list to be
        // non-empty, because an empty spinner reports position -1, which get cannot accept.
        params.add(new Param("tradeid",listindustryIds.get(industry.getSelectedItemPosition())));

        params.add(new Param("org_address",address.getText().toString()));

        if (!TextUtils.isEmpty(IDpath)){
            params.add(new Param("contact_idpic",IDpath));
        }

        params.add(new Param("orgfullname",username.getText().toString()));
        params.add(new Param("org_typeid",choseidentityid));
        params.add(new Param("duty",post.getText().toString()));
        params.add(new Param("aboutme",understand.getText().toString()));
        // Region values come from the popup's confirm button; if it is never confirmed, the field
        // defaults declared below are sent.
        params.add(new Param("province",Myprivice));
        params.add(new Param("city",Mycity));
        params.add(new Param("areg",Myareg));
        params.add(new Param("lng",Comm.lat));
        params.add(new Param("lat",Comm.lng));

        // A single POST carries every field; the callbacks below close the progress dialog and
        // report the outcome.
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject!=null){
                    Log.v("====",jsonObject.toJSONString());

                    // success 0 means the submission was accepted: a toast asks the user to wait
                    // for review and the screen closes. Any other value shows the server's message
                    // and keeps the form open for correction.
                    Integer i= jsonObject.getInteger("success");
                    if (i==0){
                        Toast.makeText(CompanyAttestationActivity.this,"实名认证已提交，请等待审核",Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Toast.makeText(CompanyAttestationActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                }
                // Also reached for a null response, which closes the dialog without any message.
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                // A network failure keeps the form open with its data, so the user can submit
                // again.
                Toast.makeText(CompanyAttestationActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                pd.dismiss();
            }
        });
    }

    /**
     * 检验输入字段
     */
    private boolean checkInput(){
        // Checks run in a fixed order and only the first failure is shown as a toast. For example,
        // an empty address with a missing logo reports only the address. The about text may be at
        // most 500 characters, and all four images must have a key or URL.
        boolean bl=false;
        if (TextUtils.isEmpty(username.getText().toString())){
            Toast.makeText(this,"用户名不能为空",Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(choseidentityid)) {
            Toast.makeText(this,"你还没有选择主体类型",Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(choseidentityid)) {
            Toast.makeText(this,"你还没有选择主体类型",Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(creditcode.getText().toString())){
            Toast.makeText(this,"统一信用代码不能为空",Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(address.getText().toString())){
            Toast.makeText(this,"机构地址不能为空",Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(post.getText().toString())){
            Toast.makeText(this,"联系人职务不能为空",Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(understand.getText().toString())){
            Toast.makeText(this,"简介不能为空",Toast.LENGTH_SHORT).show();
        }else if (understand.getText().toString().length()>500){
            Toast.makeText(this,"最多输入五百字",Toast.LENGTH_SHORT).show();
        }else if (logopath==null||logopath.equals("")){         //头像
            Toast.makeText(this,"头像不能为空",Toast.LENGTH_SHORT).show();
        }else if (licensepath==null||licensepath.equals("")){   //营业执照
            Toast.makeText(this,"营业执照不能为空",Toast.LENGTH_SHORT).show();
        }else if (IDpath==null||IDpath.equals("")){             //联系人身份证
            Toast.makeText(this,"联系人身份证不能为空",Toast.LENGTH_SHORT).show();
        }else if (certificatepath==null||certificatepath.equals("")){       //机构授权书
            Toast.makeText(this,"联系人机构授权书不能为空",Toast.LENGTH_SHORT).show();
        }else {
            bl=true;
        }
        return bl;
    }

    /**
     * 上传图片文件到七牛服务器
     *filePath 上传的文件路径
     */
    private void uploadFile(final int type, final String filePath) {
        // Without a token, the upload is handed to getToken, which calls back into this method
        // once a token arrives; by then the token is set, so the second call takes the upload
        // branch.
        if (TextUtils.isEmpty(QiNiuToken)){
            getToken(type,filePath);
        }else {
            // Shown for the whole upload and dismissed in both the success and the failure branch
            // of the completion handler.
            final ProgressDialog pd=new ProgressDialog(this);
            pd.setCanceledOnTouchOutside(false);
            pd.setTitle("上传中,请稍等...");
            pd.show();
            // The target field is cleared before uploading, so a failed upload leaves it empty and
            // checkInput blocks submission instead of sending the previous image.
            if (type==TYPE_LOGO){
                logopath="";
            }else if (type==TYPE_ZHIZHAO){
                licensepath="";
            }else if (type==TYPE_SHENFENZHEN){
                IDpath="";
            }else if (type==TYPE_CERTIFICATE){
                certificatepath="";
            }
            Log.v("====", "============= upload file ===============");
            QiNiuManager qiNiuManager = new QiNiuManager();
            // The current time in milliseconds is used as the object key for the uploaded file.
            String key = String.valueOf(System.currentTimeMillis());
            qiNiuManager.uploadManager(filePath, key, QiNiuToken, new UpCompletionHandler() {
                @Override
                public void complete(String s, ResponseInfo responseInfo, org.json.JSONObject jsonObject) {
                    Log.v("wang","获取到的"+s+",\r\n "+responseInfo+",\r\n "+jsonObject);
                    // On failure the field stays empty from the clearing above, and the user has
                    // to pick the image again.
                    if (!responseInfo.isOK()) {
                        pd.dismiss();
                        Toast.makeText(CompanyAttestationActivity.this,"上传失败",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The first argument of the completion handler is the stored key, and that key
                    // is what updateattcompan later sends for this image.
                    if (type==TYPE_LOGO){
                        logopath=s;
                    }else if (type==TYPE_ZHIZHAO){
                        licensepath=s;
                    }else if (type==TYPE_SHENFENZHEN){
                        IDpath=s;
                    }else if (type==TYPE_CERTIFICATE){
                        certificatepath=s;
                    }
                    // The dialog dismissal and the success toast are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(CompanyAttestationActivity.this,"上传成功",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }, null);
        }
    }

    /**
     * Four near-identical blocks, one per request code; only the block whose code matches, with
     * data present and RESULT_OK, runs. Each block resolves a file path, compresses the file,
     * shows a 60x60 thumbnail and uploads under the matching type.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_GALLERY_LOGO & data != null & resultCode == RESULT_OK) {
            try {
                Uri selectedImage = data.getData();
                String path = "";
                // Content URIs are resolved through the MediaStore DATA column to a file path; any
                // other URI uses its own path directly.
                if (selectedImage.toString().startsWith("content://")) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    ContentResolver resolver = getContentResolver();
                    Cursor cursor;
                    cursor = resolver.query(selectedImage, proj, null, null, null);
                    // If the query returns no row, path stays empty and that empty path is passed
                    // to the compress and upload steps below.
                    if (cursor != null && cursor.moveToFirst()) {
                        //获取该媒体文件的位置，即获取到该文件的存放路径
                        int column_index;
                        column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        String img_path = cursor.getString(column_index);
                        File file = new File(img_path);
                        path = file.getPath();
                        cursor.close();         //返回前关闭游标
                    }

                } else {
                    path = selectedImage.getPath();
                }
                // The file is compressed before the thumbnail and the upload, so both work on the
                // compressed file.
                BitmapUtil.compressImage(path);
                logo.setImageBitmap(ImageUtils.getImageThumbnail(path, 60, 60));
                // Any exception in this block is printed and swallowed; if it happens before this
                // call, the thumbnail and path field keep their previous state.
                uploadFile(TYPE_LOGO,path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //联系人身份证
        if (requestCode == PHOTO_REQUEST_GALLERY_ID & data != null & resultCode == RESULT_OK) {
            // Same flow as the logo block, but it updates IDimg and uploads as TYPE_SHENFENZHEN.
            try {
                Uri selectedImage = data.getData();
                String path = "";
                if (selectedImage.toString().startsWith("content://")) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    ContentResolver resolver = getContentResolver();
                    Cursor cursor;
                    cursor = resolver.query(selectedImage, proj, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        //获取该媒体文件的位置，即获取到该文件的存放路径
                        int column_index;
                        column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        String img_path = cursor.getString(column_index);
                        File file = new File(img_path);
                        path = file.getPath();
                        cursor.close();         //返回前关闭游标
                    }

                } else {
                    path = selectedImage.getPath();
                }
                BitmapUtil.compressImage(path);
                IDimg.setImageBitmap(ImageUtils.getImageThumbnail(path, 60, 60));
                // The key from this upload ends up in IDpath and is sent as contact_idpic.
                uploadFile(TYPE_SHENFENZHEN,path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //机构授权书
        if (requestCode == PHOTO_REQUEST_GALLERY_CERTIFICATE & data != null & resultCode == RESULT_OK) {
            try {
                Uri selectedImage = data.getData();
                String path = "";
                if (selectedImage.toString().startsWith("content://")) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    ContentResolver resolver = getContentResolver();
                    Cursor cursor;
                    cursor = resolver.query(selectedImage, proj, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        //获取该媒体文件的位置，即获取到该文件的存放路径
                        int column_index;
                        column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        String img_path = cursor.getString(column_index);
                        File file = new File(img_path);
                        path = file.getPath();
                        cursor.close();         //返回前关闭游标
                    }

                } else {
                    path = selectedImage.getPath();
                }
                BitmapUtil.compressImage(path);
                certificate.setImageBitmap(ImageUtils.getImageThumbnail(path, 60, 60));
                // The key from this upload ends up in certificatepath and is sent as trustword.
                uploadFile(TYPE_CERTIFICATE,path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //营业执照
        if (requestCode == PHOTO_REQUEST_GALLERY_LICENSE & data != null & resultCode == RESULT_OK) {
            try {
                Uri selectedImage = data.getData();
                String path = "";
                if (selectedImage.toString().startsWith("content://")) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    ContentResolver resolver = getContentResolver();
                    Cursor cursor;
                    cursor = resolver.query(selectedImage, proj, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        //获取该媒体文件的位置，即获取到该文件的存放路径
                        int column_index;
                        column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        String img_path = cursor.getString(column_index);
                        File file = new File(img_path);
                        path = file.getPath();
                        cursor.close();         //返回前关闭游标
                    }

                } else {
                    path = selectedImage.getPath();
                }
                BitmapUtil.compressImage(path);
                licenseimg.setImageBitmap(ImageUtils.getImageThumbnail(path, 60, 60));
                // The license pick (request code 1) is uploaded as TYPE_ZHIZHAO and its key is
                // sent as org_idpic.
                uploadFile(TYPE_ZHIZHAO,path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //初始化下拉框
    private void initSpinner(){
        // Copies each entry of Comm.indentmap, value as label and key as id, at the same index in
        // both lists; the order is the map's iteration order. An empty map leaves the spinner
        // empty.
        if (Comm.indentmap.size()>0){
            for(Map.Entry<String, String> entry : Comm.indentmap.entrySet()){
                String mapKey = entry.getKey();
                String mapValue = entry.getValue();
                listindustry.add(mapValue);
                listindustryIds.add(mapKey);
            }
        }
        // Refreshes the spinner, since the adapter wraps listindustry directly.
        identityadapter.notifyDataSetChanged();
    }

    //获取token
    private void getToken(final int type, final String path){
        // The token request posts no parameters.
        final List<Param> params = new ArrayList<>();

        String url="https://www.api-server.example/index.php/Mobile/Business/get_upload_token";
        //上传数据
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject!=null){
                    // The token is cached in the field, so later uploads in this activity skip
                    // this request.
                    QiNiuToken=jsonObject.getString("uploadtoken");
                    if (!TextUtils.isEmpty(QiNiuToken)){
                        // Retries the original upload with the same type and path; it now takes
                        // the upload branch because the token is set.
                        uploadFile(type,path);
                    }
                }
                // This also covers a null response or one without a token, where no upload is retried.
                if (TextUtils.isEmpty(QiNiuToken)){
                    Toast.makeText(CompanyAttestationActivity.this,"获取token失败,请重新上传",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure no upload happens, and the picked image's field stays as it was.
                Toast.makeText(CompanyAttestationActivity.this,"获取token失败,请重新上传",Toast.LENGTH_SHORT).show();
            }
        });

    }


    //进入这个页面时,获取反显示数据
    public void getpersonpageInfo(){
        // Loads the saved profile for Comm.myid and prefills the form; it runs once from onCreate
        // after the spinner ids are loaded.
        final List<Param> params = new ArrayList<>();
        params.add(new Param("id", Comm.myid));
        String url="https://www.api-server.example/index.php/Mobile/Business/personziliao";
        //获取个人资料及认证资料
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                int success;
                // A response without a success key, or with a non-zero value, leaves the form
                // unchanged.
                if (jsonObject.containsKey("success")){
                    success=jsonObject.getInteger("success");
                    if (success==0){

                        if (jsonObject.containsKey("logo")||jsonObject.getString("logo")!=null){//logo
                            ImageLoader.getInstance().displayImage(jsonObject.getString("logo"), logo);
                            // Image fields store the server URL as their path, so submitting
                            // without picking a new image sends that URL back unchanged.
                            logopath=jsonObject.getString("logo");
                        }
                        if (jsonObject.containsKey("orgfullname")||jsonObject.getString("orgfullname")!=null){//用户名
                            username.setText(jsonObject.getString("orgfullname"));
                        }
                        if (jsonObject.containsKey("org_typeid")&&jsonObject.getString("org_typeid")!=null){//主体类型
                            // "0" is not copied into choseidentityid, so the user still has to
                            // choose a type before checkInput passes.
                            if (!jsonObject.getString("org_typeid").equals("0")){
                                choseidentityid=jsonObject.getString("org_typeid");
                            }
                        }
                        if (jsonObject.containsKey("org_idpic")||jsonObject.getString("org_idpic")!=null){//营业执照
                            ImageLoader.getInstance().displayImage(jsonObject.getString("org_idpic"), licenseimg);
                            licensepath=jsonObject.getString("org_idpic");
                        }
                        if (jsonObject.containsKey("org_id")||jsonObject.getString("org_id")!=null){//统一信用代码
                            creditcode.setText(jsonObject.getString("org_id"));
                        }
                        if (jsonObject.containsKey("tradeid")&&jsonObject.getString("tradeid")!=null){//行业
                            tradeId=jsonObject.getString("tradeid");
                            Log.v("wang","tradeId的值是:"+tradeId);
                            // Relies on initSpinner having filled listindustryIds already; an id
                            // with no match leaves the spinner on its current item.
                            for (int i=0;i<listindustryIds.size();i++){
                                Log.v("wang","listindustryIds的值是:"+listindustryIds.size());
                                if (tradeId.equals(listindustryIds.get(i))){
                                    industry.setSelection(i,true);
                                }
                            }
                        }

                        if (jsonObject.containsKey("org_address")||jsonObject.getString("org_address")!=null){//机构地址
                            address.setText(jsonObject.getString("org_address"));
                        }
                        if (jsonObject.containsKey("contact_idpic")||jsonObject.getString("contact_idpic")!=null){//联系人身份证
                            ImageLoader.getInstance().displayImage(jsonObject.getString("contact_idpic"), IDimg);
                            IDpath=jsonObject.getString("contact_idpic");
                        }
                        if (jsonObject.containsKey("duty")||jsonObject.getString("duty")!=null){//联系人职务
                            post.setText(jsonObject.getString("duty"));
                        }
                        if (jsonObject.containsKey("trustword")||jsonObject.getString("trustword")!=null){//机构授权书
                            ImageLoader.getInstance().displayImage(jsonObject.getString("trustword"), certificate);
                            certificatepath=jsonObject.getString("trustword");
                        }
                        if (jsonObject.containsKey("aboutme")||jsonObject.getString("aboutme")!=null){//关于我
                            understand.setText(jsonObject.getString("aboutme"));
                        }
                    }

                }
            }

            // A failed prefill shows nothing and leaves the form as initview and showdate set it.
            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * Index of the province tapped last; the city list's click handler uses it to find that city's
     * districts in districtList.
     */
    private int provinceIndex;
    /**
     * pop
     */
    private PopupWindow mPopWindow;

    /**
     * 省市县
     */
    private TextView tvProvince1,tvProvince,tvCity1,tvCity,tvCounties1,tvCounties,tvLocationXuanze,tvregistlocation,tvregistlocationContact,tvregistlocationback;
    /**
     * Underlines of the three identity rows, recolored by the select-row listeners.
     */
    private View buyeline,providerline,managementline;
    /**
     * Popup lists for province, city and district; they are bound again from a freshly inflated
     * layout on every showPopupWindow call.
     */
    private ListView lvProvince, lvCity, lvDistrict;
    private Button btnConfirm;

    /*
    LinearLayout              province,city,counties的布局
     */
    private LinearLayout linearProvince,linearCity,linearCounties;

    /**
     * 省 adapter
     */
    private RegistLocationAdapter locationAdapter;

    /**
     * 市adapter
     */
    private RegistLocationAdapter locationCityAdapter;

    /**
     * 区/县adapter
     */
    private RegistLocationAdapter locationcountiesAdapter;

    private View view;
    /**
     * 省
     */
    private ArrayList<ProvinceBean> provinceBeanList = new ArrayList<>();
    /**
     * Parallel nested lists built by parseJson: provinceNames[i] is a province, cityList[i][j] one
     * of its cities, and districtList[i][j][k] a district of that city.
     */
    private ArrayList<String> provinceNames = new ArrayList<>();
    /**
     * Scratch lists that parseJson replaces with a new list for each province or city before
     * filling it, so every entry added to cityList or districtList is a separate list.
     */
    private ArrayList<String> cities;
    /**
     * 市
     */
    private ArrayList<List<String>> cityList = new ArrayList<>();
    /**
     * Cities of the selected province, rebuilt as a new list on each province tap and used as the
     * city adapter's data.
     */
    private ArrayList<String> city = new ArrayList<>();
    private ArrayList<List<String>> districts;
    /**
     * 县名称
     */
    private ArrayList<List<List<String>>> districtList = new ArrayList<>();
    /**
     * Districts of the selected city, rebuilt on each city tap; the district click handler reads
     * the tapped name from it.
     */
    private ArrayList<String> counties = new ArrayList<>();
    private ArrayList<String> district;
    /**
     * 布局
     */
    private RelativeLayout shenLayout;
    /**
     * Panel with the three identity rows; the choseidentity toggle and the determine button open
     * and close it.
     */
    private RelativeLayout layout3;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView addressid1;
    private TextView determine;

    private Boolean islocation=false;
    /**
     * Region defaults sent by updateattcompan until the picker's confirm button overwrites them.
     */
    private String Myprivice="陕西省";
    private String Mycity="西安市";
    private String Myareg="雁塔区";
    /**
     * Builds a new popup on each call and dims the activity to half opacity while it is open.
     * Tapping a province fills the city list and hides the city and district tabs; tapping a city
     * fills the district list and swaps it in for the province list; tapping a district shows the
     * confirm button. The tabs let the user switch back to the province or district list.
     */
    private void showPopupWindow() {

        // 加载popupWindow的布局文件
        final View contentView = LayoutInflater.from(this).inflate(
                R.layout.item_popwindow_location_layout, null);

        // 控件
        lvProvince = (ListView) contentView.findViewById(R.id.lv_province);
        // These fields are rebound on every call, so the listeners below always refer to the views
        // of the current popup.
        lvCity = (ListView) contentView.findViewById(R.id.lv_city);
        lvDistrict = (ListView) contentView.findViewById(R.id.lv_district);
        tvProvince = (TextView) contentView.findViewById(R.id.tv_province);
        tvProvince1 = (TextView) contentView.findViewById(R.id.tv_province1);
        tvCity = (TextView) contentView.findViewById(R.id.tv_city);
        tvCity1 = (TextView) contentView.findViewById(R.id.tv_city1);
        tvCounties = (TextView) contentView.findViewById(R.id.tv_counties);
        tvCounties1 = (TextView) contentView.findViewById(R.id.tv_counties1);
        linearProvince = (LinearLayout) contentView.findViewById(R.id.Linear_province);
        linearCity = (LinearLayout) contentView.findViewById(R.id.Linear_city);
        linearCounties = (LinearLayout) contentView.findViewById(R.id.Linear_counties);
        btnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);

        /**
         *
         * 创建PopupWindow对象，指定宽度和高度
         */
        mPopWindow = new PopupWindow(contentView);
        // Full width, with the height following the content.
        mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            /* 设置弹出窗口特征 */

        //设置透明度
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity window behind the popup; both the outside-touch handler and onDismiss
        // set it back to 1.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);

        // 设置弹出窗体可点击
        mPopWindow.setTouchable(true);

        // A transparent background is set together with the outside-touch settings below.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 设置点击窗口外边窗口消失
        mPopWindow.setOutsideTouchable(true);
        // Focusable, so the popup takes input while it is shown.
        mPopWindow.setFocusable(true);
        // 设置out side可点击
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes a touch outside the popup, dismissing it and restoring full opacity.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mPopWindow.dismiss();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                    return true;
                }
                return false;
            }
        });
        // Restores opacity for every way the popup closes, including the confirm button, which
        // only calls dismiss.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        // Built over provinceNames as parsed from city.txt; if parsing produced nothing, the
        // province list is empty.
        locationAdapter = new RegistLocationAdapter(this, provinceNames);
        lvProvince.setAdapter(locationAdapter);
        locationAdapter.notifyDataSetChanged();

        // Province tap: stores the index, copies that province's cities into a new list for the
        // city adapter, and hides the city and district tabs and the confirm button, since any
        // earlier choice below the province no longer applies.
        lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                provinceIndex=position;
                Log.v("wang","点击之后的值是："+cityList.get(position));
                tvProvince.setText(provinceNames.get(position).toString());
                tvProvince1.setVisibility(View.VISIBLE);
                tvProvince.setTextColor(Color.parseColor("#00a0e9"));
                linearProvince.setVisibility(View.VISIBLE);
                tvCounties.setVisibility(View.INVISIBLE);//这两句话区县最初就不显示了
                tvCounties1.setVisibility(View.INVISIBLE);
                linearCounties.setVisibility(View.INVISIBLE);
                tvCity.setVisibility(View.INVISIBLE);
                tvCity1.setVisibility(View.INVISIBLE);
                linearCity.setVisibility(View.INVISIBLE);
                btnConfirm.setVisibility(View.GONE);
                city=new ArrayList<>();
                for (int i=0;i<cityList.get(position).size();i++){
                    city.add(i,cityList.get(position).get(i));
                }
                // Marks the tapped province in the adapter; the city adapter is then replaced
                // rather than updated.
                locationAdapter.setSelectPosition(position);
                locationCityAdapter = new RegistLocationAdapter(CompanyAttestationActivity.this, city);
                lvCity.setAdapter(locationCityAdapter);
                locationCityAdapter.notifyDataSetChanged();
            }
        });
        // City tap: styles the city list, swaps the province list for the district list, shows the
        // city tab, and loads districtList[provinceIndex][position] into a new district adapter.
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lvCity.setBackgroundColor(Color.parseColor("#f2f2f2"));
                lvCity.setDivider(new ColorDrawable(Color.parseColor("#ffffff")));   //设置分割线的颜色
                lvCity.setDividerHeight(1);  //设置分割线的高度
                lvProvince.setVisibility(View.GONE);
                lvDistrict.setVisibility(View.VISIBLE);
                tvCity.setVisibility(View.VISIBLE);
                tvCity1.setVisibility(View.VISIBLE);
                tvCity.setText(city.get(position).toString());
                tvCity.setTextColor(Color.parseColor("#00a0e9"));
                tvCity1.setVisibility(View.VISIBLE);
                linearCity.setVisibility(View.VISIBLE);

                // Hides the district tab and the confirm button until a district is tapped.
                tvCounties1.setVisibility(View.GONE);
                linearCounties.setVisibility(View.GONE);

                tvProvince1.setVisibility(View.INVISIBLE);
                tvProvince.setTextColor(Color.parseColor("#666666"));
                btnConfirm.setVisibility(View.GONE);

                locationCityAdapter.setSelectPosition(position);
                counties=new ArrayList<>();
                // districtList[provinceIndex][position] holds the districts of the tapped city and
                // lines up with cityList[provinceIndex].
                for (int i=0;i<districtList.get(provinceIndex).get(position).size();i++){
                    counties.add(i,districtList.get(provinceIndex).get(position).get(i));
                }
                locationcountiesAdapter = new RegistLocationAdapter(CompanyAttestationActivity.this, counties);
                lvDistrict.setAdapter(locationcountiesAdapter);
                locationcountiesAdapter.notifyDataSetChanged();
            }
        });
        // District tap: shows its name in the district tab, greys the province and city tabs, and
        // shows the confirm button, which is the only path that writes the region back.
        lvDistrict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                locationcountiesAdapter.setSelectPosition(position);
                tvCounties.setText(counties.get(position).toString());
                tvCounties1.setVisibility(View.VISIBLE);
                linearCounties.setVisibility(View.VISIBLE);

                tvCounties.setTextColor(Color.parseColor("#00a0e9"));
                tvProvince1.setVisibility(View.INVISIBLE);
                tvProvince.setTextColor(Color.parseColor("#666666"));
                tvCity1.setVisibility(View.INVISIBLE);
                tvCity.setTextColor(Color.parseColor("#666666"));
                tvCounties.setVisibility(View.VISIBLE);
                btnConfirm.setVisibility(View.VISIBLE);
            }
        });

        // Province tab: brings back the province list and hides the district list; the city list
        // stays visible, now with its light styling.
        linearProvince.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lvProvince.setVisibility(View.VISIBLE);
                lvDistrict.setVisibility(View.GONE);


                lvCity.setBackgroundColor(Color.parseColor("#ffffff"));
                lvCity.setDivider(new ColorDrawable(Color.parseColor("#f2f2f2")));   //设置分割线的颜色
                lvCity.setDividerHeight(1);  //设置分割线的高度
            }
        });
        // City tab: goes back to the city and district view without changing the current
        // selections.
        linearCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvProvince.setVisibility(View.GONE);
                lvDistrict.setVisibility(View.VISIBLE);
                lvCity.setBackgroundColor(Color.parseColor("#f2f2f2"));
                lvCity.setDivider(new ColorDrawable(Color.parseColor("#ffffff")));   //设置分割线的颜色
                lvCity.setDividerHeight(1);  //设置分割线的高度
            }
        });

        // Copies the three tab texts into the fields sent on submit and shows them,
        // space-separated, in addressid1; dismissing the popup then runs onDismiss, which restores
        // opacity.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                islocation=true;
                Myprivice=tvProvince.getText().toString();
                Mycity=tvCity.getText().toString();
                Myareg=tvCounties.getText().toString();
                addressid1.setText(tvProvince.getText().toString()+" "+tvCity.getText().toString()+" "+tvCounties.getText().toString());
                addressid1.setTextColor(Color.parseColor("#666666"));
                mPopWindow.dismiss();


            }
        });

        // The popup opens anchored below the address field.
        mPopWindow.showAsDropDown(addressid1);
    }


    //解析json字段
    public void parseJson(String jsonString) {
        // Expects an array of provinces, each with a "name" and a "city" array; each city has a
        // "name" and an "area" array of district strings.
        JSONArray jsonArray = null;
        try {
            // A JSONException stops parsing and is only printed; entries added before it stay in
            // the lists.
            jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                org.json.JSONObject provinceObject = jsonArray.optJSONObject(i);
                // Inserting at index i appends here, because the caller runs this only while the
                // lists are still empty.
                provinceNames.add(i,provinceObject.getString("name"));
                ProvinceBean provinceBean = new ProvinceBean();
                String name = provinceObject.getString("name");
                provinceBean.setName(name);
                provinceBeanList.add(provinceBean);
                // For each province, one list of city names and one list of district lists are
                // collected, keeping index j of both aligned.
                JSONArray cityArray = provinceObject.optJSONArray("city");
                cities = new ArrayList<>();
                districts = new ArrayList<>();
                for (int j = 0; j < cityArray.length(); j++) {
                    org.json.JSONObject cityObject = cityArray.optJSONObject(j);
                    String city = cityObject.optString("name");
                    cities.add(j,city);
                    district = new ArrayList<>();
                    JSONArray areaArray = cityObject.optJSONArray("area");
                    for (int k = 0; k < areaArray.length(); k++) {
                        String area = areaArray.getString(k);
                        district.add(area);
                    }
                    districts.add(district);
                }
                // Both inner lists are added after the city loop, so index i in cityList and
                // districtList matches provinceNames[i].
                districtList.add(districts);
                cityList.add(cities);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an App Indexing ViewAction that describes this page, with a fixed name and URL and a
     * completed status.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("CompanyAttestation Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }
}
