/*
 * Lets the user create a project entry: it fills two spinners from the shared Comm maps, takes a
 * cropped cover image, optionally takes a PDF, and submits the form. A chosen PDF is uploaded to
 * Qiniu storage at once through uploadFile, which first fetches and caches an upload token through
 * getToken; the resulting storage key is kept in keyInfo. Submitting goes through upEstablishdate,
 * which fetches a fresh token, uploads the cover at photopath, and then posts the form fields with
 * the returned cover key and, when present, keyInfo. A cropped cover (isphotoet true) must exist
 * before either submit path runs. The PDF key is sent only if its upload has finished by then.
 */
package scientific.com.scientificapplication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import comment.Comm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp.OkHttpManager;
import okhttp.Param;
import okhttp.QiNiuManager;

import org.json.JSONException;

import util.BitmapUtil;

public class EstablishActivity extends Activity {

    /**
     * Request codes that tell the gallery pick apart from the crop step in onActivityResult; only
     * the crop result sets the cover.
     */
    private static final int ACTION_CHOOSE = 10;
    private static final int SHOW_PICTURE = 11;
    /**
     * File URI created when the cover image is tapped. The gallery pick writes to it, the crop
     * writes to it and onActivityResult decodes from it, so all three steps depend on this one
     * value.
     */
    private Uri imageUri;
    private ImageView backImgEstablish,establishImageFengmianId,establisjhXuqiuId,establisjhChengguoId,establisjhAvatarId;
    private TextView backTVEstablish,xiangmuziliaonameid11,establishBtnFabuId,establisjhTimeId,establisNameId;
    private EditText  establisjhXiangmuNameId,establishXiangmujianjieId;
    private Spinner establishSpinnerHangyeId,establishSpinnerJueseId;


    private List<Xiangentity> xiangmulist = new ArrayList<Xiangentity>();
    /**
     * Tracks which of the two choice images is marked; false matches the starting type "1".
     */
    private Boolean isxuqiu = false;
    /**
     * type is sent as the "type" form field ("0" or "1"). industryId comes from the industry
     * spinner. Release becomes the "operate" field: "1" from the publish button and "0" from the
     * back text.
     */
    private String photopath,type="1",industryId,Release;
    /**
     * QiNiuToken caches the token fetched by getToken for PDF uploads; while it is empty,
     * uploadFile must fetch one first.
     */
    private String avatarEstablish,nameEstablish,QiNiuToken;
    private ProgressDialog pd;
    /**
     * Backing list of the industry spinner. Its positions line up with xiangmulist because it is
     * filled from that list in the same order.
     */
    private List<String> listindustry = new ArrayList<>();
    private ArrayAdapter<String> projecadapter;
    private List<Juesetity>jueselist = new ArrayList<>();
    /**
     * Backing list of the role spinner, kept parallel to jueselist.
     */
    private List<String>listinchengguo = new ArrayList<>();
    private String jueseid;
    private ArrayAdapter<String>jueseadapter;
    private final int REQUEST_CODE_SELECT_PDF = 2;
    /**
     * Set only after a cropped cover has been decoded; both submit paths refuse to run while it is
     * false.
     */
    private boolean isphotoet = false;
    /**
     * keyInfo holds the storage key of the uploaded PDF and is sent as "reference". uploadFile
     * blanks the matching key while its upload is running.
     */
    private String keyCovers,keyInfo,keyFlv;
    /**
     * Upload kinds passed to uploadFile to choose which key field receives the returned storage
     * key.
     */
    private final int TYPE_COVER = 0,TYPE_INFO = 1,TYPE_FLV = 2;
    private String timeStamp;
    private QiNiuManager qiNiuManager;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_establish);
            // Configures the image loader with defaults so that displayImage in initView can run.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
            initView();

        }

        /**
         * Binds the views and attaches adapters over the still-empty spinner lists before
         * initClick fills them. It also shows the user's avatar and nickname from Comm and today's
         * date, then wires the listeners.
         */
        private void initView() {
            establishBtnFabuId = findViewById(R.id.establish_btn_fabu_id);
            establishImageFengmianId = findViewById(R.id.establish_image_fengmian_id);
            establishXiangmujianjieId = findViewById(R.id.establish_xiangmujianjie_id);
            establishSpinnerJueseId = findViewById(R.id.establish_spinner_juese_id);
            // The adapter wraps listinchengguo itself, so entries added later show up after
            // notifyDataSetChanged.
            jueseadapter = new ArrayAdapter<String>(EstablishActivity.this,android.R.layout.simple_spinner_item,listinchengguo);
            jueseadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            establishSpinnerJueseId.setAdapter(jueseadapter);
            establishSpinnerHangyeId = findViewById(R.id.establish_spinner_hangye_id2);
             projecadapter = new ArrayAdapter<String>(EstablishActivity.this,android.R.layout.simple_spinner_item,listindustry);
            projecadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            establishSpinnerHangyeId.setAdapter(projecadapter);
            establisjhXiangmuNameId = findViewById(R.id.establisjh_name_id_);
            establisjhXuqiuId = (ImageView) findViewById(R.id.establisjh_xuqiu_id_2);
            establisjhChengguoId = (ImageView) findViewById(R.id.establisjh_chengguo_id2);
            establisjhTimeId = (TextView) findViewById(R.id.establisjh_time_id);
            establisNameId = (TextView) findViewById(R.id.establisjh_name_id);
            establisjhAvatarId = (ImageView) findViewById(R.id.establisjh_avatar_id);
            backImgEstablish = (ImageView) findViewById(R.id.back_img_establish);
            backTVEstablish = (TextView) findViewById(R.id.back_TV_establish);
            xiangmuziliaonameid11 = (TextView)findViewById(R.id.xiangmuziliao_name_id_11);
            avatarEstablish = Comm.myavater;
            ImageLoader.getInstance().displayImage(avatarEstablish,establisjhAvatarId);
            nameEstablish = Comm.mynicname;
            establisNameId.setText(nameEstablish);
            Calendar c = Calendar.getInstance();
            final int mYear = c.get(Calendar.YEAR); // 获取当前年份
            final int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
            final int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
            establisjhTimeId.setText(mYear+"年"+mMonth+"月"+mDay+"日");
            initClick();
            backImgEstablish.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });

        }


    /**
     * Wires every click and selection handler and copies the Comm maps into the spinner lists. It
     * must run after initView has created both adapters, because it calls notifyDataSetChanged on
     * them.
     */
    private void initClick() {
        xiangmuziliaonameid11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens a system picker limited to PDF documents; the result comes back under
                // REQUEST_CODE_SELECT_PDF.
                Intent intentpdfyi = new Intent(Intent.ACTION_GET_CONTENT);
                intentpdfyi.addCategory(Intent.CATEGORY_OPENABLE);
                intentpdfyi.setType("application/pdf");//非常重要
                intentpdfyi.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivityForResult(intentpdfyi, REQUEST_CODE_SELECT_PDF);
            }
        });

        // Both choice images run the same toggle, so tapping either one flips the selection. From
        // the start state (isxuqiu false, type "1"), one tap marks the first image and sets type
        // "0", and a second tap restores type "1".
        establisjhXuqiuId.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!isxuqiu){
                    isxuqiu=true;
                    establisjhXuqiuId.setImageResource(R.mipmap.chose_true);
                    establisjhChengguoId.setImageResource(R.mipmap.chose_img);
                    type ="0";
                }else{
                    isxuqiu=false;
                    establisjhXuqiuId.setImageResource(R.mipmap.chose_img);
                    establisjhChengguoId.setImageResource(R.mipmap.chose_true);
                    type ="1";
                }
            }
        });
        establisjhChengguoId.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!isxuqiu){
                    isxuqiu=true;
                    establisjhXuqiuId.setImageResource(R.mipmap.chose_true);
                    establisjhChengguoId.setImageResource(R.mipmap.chose_img);
                    type="0";
                }else{
                    isxuqiu=false;
                    establisjhXuqiuId.setImageResource(R.mipmap.chose_img);
                    establisjhChengguoId.setImageResource(R.mipmap.chose_true);
                    type="1";
                }
            }
        });
        // Each map entry becomes one Xiangentity, with the key as id and the value as name; the
        // map's iteration order decides the spinner order.
        if(Comm.indentmap.size()>0){
           for (Map.Entry<String, String> entry : Comm.indentmap.entrySet()) {
               Xiangentity xiangentity = new Xiangentity();
                String key = entry.getKey();
                String value = entry.getValue();
               xiangentity.setProjectid(key);
               xiangentity.setProjectname(value);
                 xiangmulist.add(xiangentity);
            }
            projecadapter.notifyDataSetChanged();

        }
        // Names are copied in xiangmulist order, so a spinner position indexes the matching id.
        for (Xiangentity xiangentity: xiangmulist) {
            listindustry.add(xiangentity.getProjectname());
        }
        projecadapter.notifyDataSetChanged();
        establishSpinnerHangyeId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                   // Maps the selected position back to its id. With an empty map the spinner has
                   // no items, and industryId stays null.
                   industryId=xiangmulist.get(establishSpinnerHangyeId.getSelectedItemPosition()).getProjectid();
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Same pattern for roles: Comm.xiangmujjuesemap fills jueselist, and listinchengguo
        // mirrors its names so that a position selects jueseid.
        if(Comm.xiangmujjuesemap.size()>0){
            for (Map.Entry<String, String> entry : Comm.xiangmujjuesemap.entrySet()) {
                Juesetity juesetity = new Juesetity();
                String key = entry.getKey();
                String value = entry.getValue();
                juesetity.setJueseid(key);
                juesetity.setJuesename(value);
                jueselist.add(juesetity);
            }
            jueseadapter.notifyDataSetChanged();

        }
        for (Juesetity juesetity: jueselist) {
            listinchengguo.add(juesetity.getJuesename());
        }
        jueseadapter.notifyDataSetChanged();
        establishSpinnerJueseId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                jueseid=jueselist.get(establishSpinnerJueseId.getSelectedItemPosition()).getJueseid();
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Prepares an empty JPEG in the external storage root, named after the current time,
        // deleting any file with that name first. Its URI is passed as the output of the gallery
        // pick.
        establishImageFengmianId.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DateFormat dateFormat = new DateFormat();
                String format = "yyyyMMdd_hhmmss";
                Calendar instance = Calendar.getInstance(Locale.CHINA);
                // The name has the form of eight date digits, an underscore, six time digits and
                // ".jpg".
                String name = dateFormat.format(format, instance)+".jpg";
                File outputImage = new File(Environment.getExternalStorageDirectory(), name);
                imageUri = Uri.fromFile(outputImage);
                try {
                    if (outputImage.exists()) {
                        outputImage.delete();
                    }
                    outputImage.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent("android.intent.action.PICK", null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.putExtra("output", imageUri);
                startActivityForResult(intent, ACTION_CHOOSE);
            }
        });

        establishBtnFabuId.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Publishing needs a name, an intro and a cropped cover. The intro is then capped
                // at 500 characters, so 500 passes and 501 shows the limit message.
                if(establisjhXiangmuNameId.getText().toString().isEmpty()||establishXiangmujianjieId.getText().toString().isEmpty()||(!isphotoet)){
                    Toast.makeText(EstablishActivity.this,"请填写完整!!",Toast.LENGTH_SHORT).show();
                }else if(establishXiangmujianjieId.getText().toString().length()>500){
                    Toast.makeText(EstablishActivity.this,"最多输入五百字",Toast.LENGTH_SHORT).show();
                }else {
                    Release="1";
                    upEstablishdate();
                }
            }
        });
        backTVEstablish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The back text submits with operate "0" and checks only for a cover, so name and
                // intro may be empty; upEstablishdate then leaves out the title and content
                // fields.
                if(isphotoet){
                   Release="0";
                    upEstablishdate();
                }else{
                    Toast.makeText(EstablishActivity.this,"请选择一张图片",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Shows a progress dialog that cannot be dismissed by touching outside it, requests an upload
     * token, and uploads the cover from photopath. Only after a successful upload does it post the
     * form. The failure branches shown dismiss the dialog.
     */
    private void upEstablishdate() {
        pd = new ProgressDialog(EstablishActivity.this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在提交数据，请稍等。。。");
        pd.show();

        final List<Param>paramList = new ArrayList<>();
        // This token is fetched for each submission and is not stored in QiNiuToken.
        String obtainToken = "https://www.project-portal.example/index.php/Mobile/Business/get_upload_token";
        OkHttpManager.getInstance().post(paramList, obtainToken, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject result) {

                if(result!=null){
                    JSONObject jsonObject = new JSONObject(result);
                    String token = jsonObject.getString("uploadtoken");
                    Log.v("trace", "得到的token是:" + token);
                    Date date = new Date(System.currentTimeMillis());
                    // timeStamp holds the current time in whole seconds, since the milliseconds
                    // are divided by 1000.
                    timeStamp =String.valueOf( date.getTime()/1000);
                    qiNiuManager = new QiNiuManager();
                    // Passes a null key, and the "key" field of the upload response is later sent
                    // as covers.
                    qiNiuManager.uploadManager(photopath, null, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String s, ResponseInfo responseInfo, org.json.JSONObject jsonObject) {
                            Log.v("trace", "获取到的" + s + ",\r\n " + responseInfo + ",\r\n " + jsonObject);
                            // When the cover upload fails, the form is never posted.
                            if (!responseInfo.isOK()) {
                                pd.dismiss();
                                Toast.makeText(EstablishActivity.this,"上传失败",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            try{
                                List<Param> params=new ArrayList<>();
                                String url="https://www.project-portal.example/index.php/Mobile/Business/establish";
                                // title and content are added only when non-empty, which matters
                                // on the back-text path, since it skips those checks.
                                if(!establisjhXiangmuNameId.getText().toString().isEmpty()) {
                                    params.add(new Param("title", establisjhXiangmuNameId.getText().toString()));
                                }
                                params.add(new Param("covers", jsonObject.getString("key")));
                                params.add(new Param("tradeid", industryId));
                                if(!establishXiangmujianjieId.getText().toString().isEmpty()) {
                                    params.add(new Param("content", establishXiangmujianjieId.getText().toString()));
                                }
                                params.add(new Param("type", type));

                                // The PDF reference is included only once its upload has finished
                                // and set keyInfo. While uploadFile is still running, keyInfo is
                                // blank and the field is left out.
                                if(!TextUtils.isEmpty(keyInfo)) {

                                    params.add(new Param("reference", keyInfo));
                                    Log.v("==", keyInfo);
                                }
                                // operate carries Release, and styleid carries the role id chosen
                                // in the role spinner.
                                params.add(new Param("operate", Release));
                                params.add(new Param("styleid", jueseid));
                                OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
                                    @Override
                                    public void onResponse(JSONObject result) {
                                        if(result!=null) {
                                            // The activity closes only when the reply has success
                                            // equal to "0". Any other reply just dismisses the
                                            // dialog and leaves the form open for another try.
                                            if ((result!=null)&&(result.containsKey("success"))&&(result.getString("success").equals("0"))) {
                                                finish();
                                            }
                                        }
                                        pd.dismiss();
                                    }
                                    @Override
                                    public void onFailure(String msg) {
                                        pd.dismiss();
                                        Toast.makeText(EstablishActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }catch (JSONException e){
                                // getString throws when the upload response has no "key", and the
                                // form is then not posted.
                                e.printStackTrace();
                            }
                        }
                    }, null);
                }
            }
        @Override
        public void onFailure(String msg) {
            // The token request failed, so nothing was uploaded or posted.
            pd.dismiss();
            Toast.makeText(EstablishActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
        }
    });

    }

    /**
     * Handles three request codes that form two flows: gallery pick followed by crop for the
     * cover, and PDF pick followed straight away by its upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACTION_CHOOSE) {
            if (resultCode == Activity.RESULT_OK) {
                // Sends the picked image to the system crop action, writing the result into the
                // same imageUri file prepared on the tap. The cropped result returns under
                // SHOW_PICTURE.
                Intent intent = new Intent("com.android.camera.action.CROP");
                String strUri = imageUri.toString();
                Toast.makeText(EstablishActivity.this, strUri, Toast.LENGTH_SHORT).show();
                intent.setDataAndType(data.getData(), "image/*");
                intent.putExtra("scale", true);
                intent.putExtra("output", imageUri);
                startActivityForResult(intent, SHOW_PICTURE);
            }
        }else if(requestCode == SHOW_PICTURE){
            if(resultCode == Activity.RESULT_OK){
                try {
                    Bitmap bit = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                    Log.v("trace", "剪裁之后的bitmap是:" + bit);
                    Log.v("trace", "剪裁之后的imageUrl是:" + imageUri);
                    photopath = imageUri.toString().substring(7);
                    BitmapUtil.compressImage(photopath);
                    // The flag is set only after the stream was opened; a FileNotFoundException
                    // leaves it at its previous value.
                    isphotoet = true;
                    establishImageFengmianId.setImageBitmap(bit);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode==REQUEST_CODE_SELECT_PDF) {
            if (resultCode ==Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                 String qiniuPath = uri.toString();
                Log.v("trace", "选中之后走到这里了吗?" + qiniuPath);
                String displayName = null;
                File uploadFile = null;
                // A content URI gives no usable file path, so the display name is read from the
                // provider and the stream is copied into a cache file that can be uploaded by
                // path.
                if (qiniuPath.startsWith("content://")) {
                    // 将选中的文件拷贝到app的缓存目录，然后再进行读取
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        cursor.close();
                    }
                    uploadFile = new File(getCacheDir() + new File(String.valueOf(displayName)).getName());
                    FileOutputStream fos;
                    try {
                        fos = new FileOutputStream(uploadFile);
                        InputStream is = getContentResolver().openInputStream(uri);
                        // Copies in 1024-byte chunks until read returns -1.
                        byte[] buffer = new byte[1024];
                        int len = is.read(buffer);
                        while (len != -1) {
                            fos.write(buffer, 0, len);
                            len = is.read(buffer);
                        }
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else if(qiniuPath.startsWith("file://")){
                    // A file URI already points at a readable file, so its path and name are used
                    // directly.
                    uploadFile = new File(uri.getPath());
                    displayName = uploadFile.getName();
                }
                // A null name means the URI matched neither scheme or the provider gave no name;
                // the label is reset and nothing is uploaded.
                if(displayName!=null){
                        xiangmuziliaonameid11.setText(displayName);
                        // The PDF upload starts right away, before any submit.
                        uploadFile(TYPE_INFO,uploadFile.getPath());
                    }else{
                        xiangmuziliaonameid11.setText("(仅支持PDF文档,可选)");
                    }
                }
            }
        }


    /**
     * Without a cached token it defers to getToken, which calls back here once QiNiuToken is set.
     * With a token it uploads the file under a key equal to the current time in milliseconds and
     * stores the returned key in the field chosen by type.
     */
    private void uploadFile(int type,String path){
        //参数一是本地地址,参数二是远程仓库地址,参数三是七牛token,参数四是回调,参数5设置
        if(TextUtils.isEmpty(QiNiuToken)){
            getToken(type,path);
        }else{
            final ProgressDialog pd = new ProgressDialog(EstablishActivity.this);
            pd.setCanceledOnTouchOutside(false);
            pd.setTitle("上传中,请稍等...");
            pd.show();
            // Blanking the key first means a submit made during the upload leaves the reference
            // out instead of sending the previous file's key.
            if(type==TYPE_COVER){
                keyCovers="";
            }else if(type==TYPE_INFO){
                keyInfo="";
            }else if(type==TYPE_FLV){
                keyFlv="";
            }
            Log.v("====","============= upload file ===============");
            QiNiuManager qiNiuManager=new QiNiuManager();
            // For example, a clock reading of 1700000000000 ms gives the key "1700000000000".
            String key=String.valueOf(System.currentTimeMillis());
            qiNiuManager.uploadManager(path, key, QiNiuToken, new UpCompletionHandler() {
                @Override
                public void complete(String s, ResponseInfo responseInfo, org.json.JSONObject jsonObject) {
                    Log.v("trace", "获取到的" + s + ",\r\n " + responseInfo + ",\r\n " + jsonObject);
                    if(!responseInfo.isOK()){
                        pd.dismiss();
                        Toast.makeText(EstablishActivity.this,"上传失败",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Stores the key s reported by the completion callback in the field for this
                    // upload kind.
                    if(type==TYPE_COVER){
                        keyCovers=s;
                    }else if(type==TYPE_INFO){
                        keyInfo=s;
                    }else if(type==TYPE_FLV){
                        keyFlv=s;
                    }
                    // The dialog and toast are shown through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(EstablishActivity.this,"上传成功",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            },null);
        }
    }

    /**
     * Posts an empty parameter list. On a non-empty uploadtoken it caches the token and calls
     * uploadFile again, which now takes the upload branch.
     */
    private void getToken(final int type,final String path) {
            final List<Param> params = new ArrayList<>();
            String url="https://www.project-portal.example/index.php/Mobile/Business/get_upload_token";
            OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
                @Override
                public void onResponse(JSONObject result) {
                    if(result!=null&&!TextUtils.isEmpty(result.getString("uploadtoken"))){
                        JSONObject jsonObject =new JSONObject(result);
                        String token = jsonObject.getString("uploadtoken");
                        Log.v("trace", "得到的token是:" + token);
                        QiNiuToken=token;
                        uploadFile(type,path);
                    }
                    // Also covers a reply without a token, so both a null result and an empty
                    // token show the retry message. After a success QiNiuToken is set, and no
                    // message appears.
                    if(TextUtils.isEmpty(QiNiuToken)){
                        Toast.makeText(EstablishActivity.this,"获取token失败,请重新上传",Toast.LENGTH_SHORT).show();
                    }

                }
            @Override
            public void onFailure(String msg) {
                Toast.makeText(EstablishActivity.this,"获取token失败,请重新上传",Toast.LENGTH_SHORT).show();
            }
        });



    }

    /**
     * One industry entry: the id comes from a Comm.indentmap key and the name from its value.
     */
    private class  Xiangentity{

    String projectid,projectname;

        public String getProjectid() {
            return projectid;
        }

        public void setProjectid(String projectid) {
            this.projectid = projectid;
        }

        public String getProjectname() {
            return projectname;
        }

        public void setProjectname(String projectname) {
            this.projectname = projectname;
        }

        @Override
        public String toString() {
            return "xiangentity{" +
                    "projectid='" + projectid + '\'' +
                    ", projectname='" + projectname + '\'' +
                    '}';
        }
    }

    /**
     * One role entry from Comm.xiangmujjuesemap: the id comes from the key and the name from the
     * value.
     */
    private class  Juesetity{

        String jueseid,juesename;

        public String getJueseid() {
            return jueseid;
        }

        public void setJueseid(String jueseid) {
            this.jueseid = jueseid;
        }

        public String getJuesename() {
            return juesename;
        }

        public void setJuesename(String juesename) {
            this.juesename = juesename;
        }

        @Override
        public String toString() {
            return "Juesetity{" +
                    "jueseid='" + jueseid + '\'' +
                    ", juesename='" + juesename + '\'' +
                    '}';
        }
    }

}
