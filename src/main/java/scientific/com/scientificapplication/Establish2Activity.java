/*
 * An activity that edits an existing project. It takes a project id and a cover image path from
 * the launching intent, loads the project from the server and fills the form with it. The user can
 * switch between two project types, choose an industry and a role from spinners filled from static
 * maps in Comm, and pick and crop a new cover image. On publish, or on tapping the back text, it
 * posts the form to the establish endpoint. If the cover path still equals the one it received, it
 * posts directly; otherwise it first gets an upload token, uploads the cropped file through
 * QiNiuManager, and posts the returned key as the cover.
 */
package scientific.com.scientificapplication;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import comment.Comm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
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

public class Establish2Activity extends AppCompatActivity {
    private QiNiuManager qiNiuManager;
    /**
     * Request code for the gallery pick; onActivityResult answers it by starting a crop request
     * with SHOW_PICTURE.
     */
    private static final int ACTION_CHOOSE = 10;
    private static final int SHOW_PICTURE = 11;
    /**
     * File URI created when the cover is tapped; it is the output target for both the pick and the
     * crop intents and is read back after cropping.
     */
    private Uri imageUri;
    private ImageView establishImageFengmianId, establisjhXuqiuId, establisjhAvatarId, establisjhChengguoId,backImgEstablish;
    private EditText establisjhXiangmuNameId, establishXiangmujianjieId;
    private Spinner establishSpinnerHangyeId, establishSpinnerJueseId;
    private ArrayAdapter<String> timeAdapter; //时间
    private TextView establisjhTimeId, establisNameId, establishBtnFabuId,backTVEstablish;
    private ProgressDialog pd;
    /**
     * Industry entries whose order matches listindustry, so spinner position j maps to
     * xiangmulist.get(j).
     */
    private List<Xiangentity> xiangmulist = new ArrayList<>();
    /**
     * True pairs with type "0" and the first choice image marked; false pairs with type "1" and
     * the second image marked.
     */
    private Boolean isxuqiu = false;
    /**
     * Sent as the "type" parameter; stays "1" unless the loaded project or a tap changes it.
     */
    private String type = "1";
    private List<String> listindustry = new ArrayList<>();
    private ArrayAdapter<String> projecadapter;
    /**
     * industryId is set only by the industry spinner listener. isPhotopath keeps the cover path
     * received from the intent, and photopath is compared against it to decide whether an upload
     * is needed.
     */
    private String industryId,isPhotopath;
    private String timeStamp, jueseid;
    /**
     * Sent as "operate": "1" when publishing and "0" when leaving through the back text.
     */
    private String Release;
    /**
     * Role entries whose order matches listinchengguo, so spinner position j maps to
     * jueselist.get(j).
     */
    private List<Juesetity> jueselist = new ArrayList<>();
    private List<String> listinchengguo = new ArrayList<>();
    private ArrayAdapter<String> jueseadapter;
    private String nameEstablish,avatarEstablish,photopath;
    String projectId;
    /**
     * Gates the publish and back-text actions; it is set true in initView and again after a
     * successful crop.
     */
    private boolean isphotoet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_establish2);
        //先接收过来传递过来的值，然后通过网络请求得到值，展示出来
        projectId = getIntent().getStringExtra("id");
        photopath = getIntent().getStringExtra("imgVideo");
        Log.v("wang", "跳转过来的ID是:"+projectId+"-----"+photopath);
        // ImageLoader has to be initialised here, before initView calls displayImage for the
        // avatar and the cover.
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(Establish2Activity.this);
        ImageLoader.getInstance().init(configuration);
        // Snapshot of the original cover path; a crop later replaces photopath, so inequality
        // means a new image must be uploaded.
        isPhotopath = photopath;
        initView();
    }

    private void initView() {
        establishBtnFabuId = (TextView)findViewById(R.id.establish_btn_fabu_id2);
        establishImageFengmianId = (ImageView)findViewById(R.id.establish_image_fengmian_id2);
        establishXiangmujianjieId = (EditText) findViewById(R.id.establish_xiangmujianjie_id2);
        establishSpinnerJueseId = (Spinner)findViewById(R.id.establish_spinner_juese_id2);
        // Both adapters wrap list objects that are still empty here; initClick fills them and
        // calls notifyDataSetChanged so the spinners show the entries.
        jueseadapter = new ArrayAdapter<String>(Establish2Activity.this, android.R.layout.simple_spinner_item, listinchengguo);
        jueseadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        establishSpinnerJueseId.setAdapter(jueseadapter);
        establishSpinnerHangyeId = (Spinner)findViewById(R.id.establish_spinner_hangye_id22);
        projecadapter = new ArrayAdapter<String>(Establish2Activity.this, android.R.layout.simple_spinner_item, listindustry);
        projecadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        establishSpinnerHangyeId.setAdapter(projecadapter);
        establisjhXiangmuNameId = (EditText)findViewById(R.id.establisjh_name_id_2);
        establisjhXuqiuId = (ImageView)findViewById(R.id.establisjh_xuqiu_id_22);
        establisjhChengguoId = (ImageView)findViewById(R.id.establisjh_chengguo_id22);
        establisjhTimeId = (TextView)findViewById(R.id.establisjh_time_id2);
        establisNameId = (TextView)findViewById(R.id.establisjh_name_id2);
        establisjhAvatarId = (ImageView)findViewById(R.id.establisjh_avatar_id2);
        backImgEstablish = (ImageView)findViewById(R.id.back_img_establish2);//返回图标
        backTVEstablish = (TextView)findViewById(R.id.back_TV_establish2);//返回文字
        backImgEstablish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Avatar URL and nickname come from static fields in Comm, not from the intent.
        avatarEstablish = Comm.myavater;
        isphotoet = true;
        // isphotoet is already true before any image is picked, so the existing cover counts as a
        // chosen picture.
        ImageLoader.getInstance().displayImage(avatarEstablish, establisjhAvatarId);//把头像赋值上了
        nameEstablish = Comm.mynicname;
        ImageLoader.getInstance().displayImage(photopath, establishImageFengmianId);
        establisNameId.setText(nameEstablish);//提交的昵称
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        // Calendar.MONTH is zero-based, so 1 is added; a raw value of 2 becomes 3, shown as "3月".
        int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        establisjhTimeId.setText(mYear+"年"+mMonth+"月"+mDay+"日");
        // The selection loops in initBaocun's response read xiangmulist and jueselist, which
        // initClick fills. They can only match an entry if the response is handled after initClick
        // has run.
        initBaocun();
        initClick();
    }

    private void initBaocun() {
        // This local dialog shadows the pd field; both of its callbacks dismiss this instance.
        final ProgressDialog pd = new ProgressDialog(Establish2Activity.this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        String url = "https://www.app.example/index.php/Mobile/Business/subjectinfo";
        params.add(new Param("subjectid", projectId));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Each entry in "info" that has a "subject" overwrites the form, so with several
                // entries the last one wins. A missing title or content clears that field.
                if (jsonObject != null) {
                    if (jsonObject.containsKey("info")) {
                        JSONArray projectarray = jsonObject.getJSONArray("info");
                        if (projectarray.size() > 0) {
                            for (int i = 0; i < projectarray.size(); i++) {
                                JSONObject projectlisher = projectarray.getJSONObject(i);
                                if (projectlisher.containsKey("subject")) {
                                    JSONObject projectsubject = projectlisher.getJSONObject("subject");
                                    if (projectsubject.containsKey("content")) {
                                        establishXiangmujianjieId.setText(projectsubject.getString("content"));
                                    } else {
                                        establishXiangmujianjieId.setText("");
                                    }
                                    if (projectsubject.containsKey("title")) {
                                        establisjhXiangmuNameId.setText(projectsubject.getString("title"));
                                    } else {
                                        establisjhXiangmuNameId.setText("");
                                    }
                                    // "0" marks the first image and "1" the second. Any other
                                    // value, or a missing key, keeps the current state, which is
                                    // type "1" by default.
                                    if (projectsubject.containsKey("type")) {
                                        if (projectsubject.getString("type").equals("0")) {
                                            isxuqiu = true;
                                            establisjhXuqiuId.setImageResource(R.mipmap.chose_true);
                                            establisjhChengguoId.setImageResource(R.mipmap.chose_img);
                                            type = "0";
                                        } else if (projectsubject.getString("type").equals("1")) {
                                            isxuqiu = false;
                                            establisjhXuqiuId.setImageResource(R.mipmap.chose_img);
                                            establisjhChengguoId.setImageResource(R.mipmap.chose_true);
                                            type = "1";
                                        }
                                    }
                                    // The server's tradeid is matched against the industry ids and
                                    // the spinner is moved to that index. The spinner's selection
                                    // listener then derives industryId from the selected position.
                                    for (int j = 0; j < xiangmulist.size(); j++) {
                                        if (xiangmulist.get(j).getProjectid().equals(projectsubject.getString("tradeid"))) {
                                            establishSpinnerHangyeId.setSelection(j);
                                        }
                                    }
                                    // Same matching for the role: styleid is compared with role
                                    // ids to choose the role spinner position.
                                    for (int j = 0; j < jueselist.size(); j++) {
                                        if (jueselist.get(j).getJueseid().equals(projectsubject.getString("styleid"))) {
                                            establishSpinnerJueseId.setSelection(j);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Dismissed whether or not the response was null or had usable data.
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                // A network failure only closes the dialog and shows a toast; the form keeps
                // whatever it already held.
                pd.dismiss();
                Toast.makeText(Establish2Activity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void initClick() {
        // Both choice images run the same flip, so tapping either one, even the one already
        // marked, switches between type "0" and type "1".
        establisjhXuqiuId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isxuqiu) {
                    isxuqiu = true;
                    establisjhXuqiuId.setImageResource(R.mipmap.chose_true);
                    establisjhChengguoId.setImageResource(R.mipmap.chose_img);
                    type = "0";
                } else {
                    isxuqiu = false;
                    establisjhXuqiuId.setImageResource(R.mipmap.chose_img);
                    establisjhChengguoId.setImageResource(R.mipmap.chose_true);
                    type = "1";
                }
            }
        });
        // Identical toggle to the first image, so the two images always show opposite states.
        establisjhChengguoId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isxuqiu) {
                    isxuqiu = true;
                    establisjhXuqiuId.setImageResource(R.mipmap.chose_true);
                    establisjhChengguoId.setImageResource(R.mipmap.chose_img);
                    type = "0";
                } else {
                    isxuqiu = false;
                    establisjhXuqiuId.setImageResource(R.mipmap.chose_img);
                    establisjhChengguoId.setImageResource(R.mipmap.chose_true);
                    type = "1";
                }
            }
        });
        //对行业进行更新
        if (Comm.indentmap.size() > 0) {
            // Each map key becomes an industry id and its value the display name. Spinner order
            // follows the map's iteration order.
            for (Map.Entry<String, String> entry : Comm.indentmap.entrySet()) {
                Xiangentity entity = new Xiangentity();
                String key = entry.getKey();
                String value = entry.getValue();
                entity.setProjectid(key);
                entity.setProjectname(value);
                xiangmulist.add(entity);
            }
            projecadapter.notifyDataSetChanged();
        }
        // Names are copied in the same order as xiangmulist, which keeps spinner positions and
        // entity indices aligned.
        for (Xiangentity e : xiangmulist) {
            listindustry.add(e.getProjectname());
        }
        projecadapter.notifyDataSetChanged();

        establishSpinnerHangyeId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Reads the spinner's selected position, which equals the position argument, and
                // stores that entry's id to send as "tradeid".
                industryId = xiangmulist.get(establishSpinnerHangyeId.getSelectedItemPosition()).getProjectid();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //角色列表的值存到集合里面
        if (Comm.xiangmujjuesemap.size() > 0) {
            //判断一下是否为空，不为空就赋值
            for (Map.Entry<String, String> entry : Comm.xiangmujjuesemap.entrySet()) {
                // Each Comm.xiangmujjuesemap key becomes a role id and its value the role name
                // shown in the spinner.
                Juesetity entity = new Juesetity();
                String key = entry.getKey();
                String value = entry.getValue();
                entity.setJueseid(key);
                entity.setJuesename(value);
                jueselist.add(entity);
            }
            jueseadapter.notifyDataSetChanged();
        }
        // Role names are added in jueselist order so that position i names jueselist.get(i).
        for (Juesetity e : jueselist) {
            listinchengguo.add(e.getJuesename());
        }
        jueseadapter.notifyDataSetChanged();
        establishSpinnerJueseId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Stores the selected role id, which is sent as "styleid"; it stays null until a
                // selection event fires.
                jueseid = jueselist.get(establishSpinnerJueseId.getSelectedItemPosition()).getJueseid();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        establishImageFengmianId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a file name from the current time with the pattern yyyyMMdd_hhmmss plus
                // ".jpg", placed in the root of external storage.
                DateFormat df = new DateFormat();
                String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                File outputImage = new File(Environment.getExternalStorageDirectory(), name);
                imageUri = Uri.fromFile(outputImage);
                try {
                    // Any existing file with that name is deleted and an empty file is created, so
                    // imageUri points at a fresh file for the crop output.
                    if (outputImage.exists()) {
                        outputImage.delete();
                    }
                    outputImage.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The picked image's own URI comes back in the result data; onActivityResult
                // passes it to the crop step.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        imageUri);
                startActivityForResult(intent, ACTION_CHOOSE);
            }
        });
        //该按钮点击，上传数据，返回到修改界面
        establishBtnFabuId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Title and introduction must be non-empty and isphotoet true; otherwise a "fill
                // in everything" toast is shown and nothing is sent.
                if (!establisjhXiangmuNameId.getText().toString().isEmpty() && !establishXiangmujianjieId.getText().toString().isEmpty() && isphotoet) {
                    //最多输入500字
                    if (establishXiangmujianjieId.getText().toString().length() > 500) {
                        Toast.makeText(Establish2Activity.this, "最多输入五百字", Toast.LENGTH_SHORT).show();
                    } else {
                        Release = "1";//发布
                        // An unchanged cover is posted as the existing path. A cropped image
                        // changes photopath, so the local file is uploaded first.
                        if (photopath.equals(isPhotopath)) {
                            upEstablishtupian();
                        } else {
                            upEstablishdate();
                        }
                    }
                } else {
                    Toast.makeText(Establish2Activity.this, "请填写完整!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        backTVEstablish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back text also submits the form, with operate "0", and skips the title,
                // introduction and length checks.
                if (isphotoet) {
                    Release = "0";//返回
                    if (photopath.equals(isPhotopath)) {
                        upEstablishtupian();
                    } else {
                        upEstablishdate();
                    }
                } else {
                    Toast.makeText(Establish2Activity.this, "请选择一张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void upEstablishtupian() {
        // Assigned to the field, not a local variable, so the response callbacks dismiss this
        // dialog.
        pd = new ProgressDialog(Establish2Activity.this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在提交数据，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        String url = "https://www.app.example/index.php/Mobile/Business/establish";
        // Title and content are left out when empty. The other parameters are added whatever their
        // value, including industryId and jueseid before any spinner selection.
        if (!establisjhXiangmuNameId.getText().toString().isEmpty()) {
            //判断一下是否为空，不为空就赋值
            params.add(new Param("title", establisjhXiangmuNameId.getText().toString()));
        }
        // The unchanged cover path from the intent is sent as "covers".
        params.add(new Param("covers", photopath));
        params.add(new Param("id", projectId));
        params.add(new Param("tradeid", industryId));
        if (!establishXiangmujianjieId.getText().toString().isEmpty()) {
            //判断一下是否为空，不为空就赋值
            params.add(new Param("content", establishXiangmujianjieId.getText().toString()));
        }
        params.add(new Param("type", type));
        params.add(new Param("operate", Release));
        params.add(new Param("styleid", jueseid));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    if (jsonObject.containsKey("success")) {
                        // Only a "success" value of "0" closes the activity. Any other value just
                        // dismisses the dialog and leaves the form open.
                        if (jsonObject.getString("success").equals("0")) {
                            Establish2Activity.this.finish();
                        }
                    }
                }
                pd.dismiss();
            }
            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(Establish2Activity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void upEstablishdate() {
        pd = new ProgressDialog(Establish2Activity.this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在提交数据，请稍等。。。");
        pd.show();
        List<Param> parama = new ArrayList<>();
        // The first request has no parameters and only fetches the upload token needed for the
        // image upload.
        String urla = "https://www.app.example/index.php/Mobile/Business/get_upload_token";
        OkHttpManager.getInstance().post(parama, urla, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    // The response is wrapped in a new fastjson object so "uploadtoken" can be
                    // read from it.
                    JSONObject tokenJson = new JSONObject(jsonObject);
                    final String token = tokenJson.getString("uploadtoken");
                    Log.v("wang", "得到了token");
                    Date startDate = new Date(System.currentTimeMillis());
                    // Milliseconds divided by 1000 gives whole seconds, so 12345678 ms becomes
                    // "12345"; it is stored in the field and not added to the request.
                    timeStamp = String.valueOf(startDate.getTime() / 1000);
                    qiNiuManager = new QiNiuManager();
                    // Uploads the local file at photopath with the fetched token. The completion
                    // handler continues with the form post only when the upload succeeds.
                    qiNiuManager.uploadManager(photopath, null, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String s, ResponseInfo responseInfo, org.json.JSONObject jsonObject) {
                            Log.v("wang", "获取到的" + s + ",\r\n " + responseInfo + ",\r\n " + jsonObject);
                            // When the upload fails, the dialog is closed and the method returns,
                            // so the establish request is never sent.
                            if (!responseInfo.isOK()) {
                                pd.dismiss();
                                Toast.makeText(Establish2Activity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            try {
                                List<Param> params = new ArrayList<>();
                                String url = "https://www.app.example/index.php/Mobile/Business/establish";
                                if (!establisjhXiangmuNameId.getText().toString().isEmpty()) {
                                    //判断一下是否为空，不为空就赋值
                                    params.add(new Param("title", establisjhXiangmuNameId.getText().toString()));
                                }
                                // The cover is sent as the storage "key" from the upload response,
                                // not as the local path. org.json's getString throws JSONException
                                // if the key is absent, and that is caught below.
                                params.add(new Param("covers", jsonObject.getString("key")));
                                params.add(new Param("tradeid", industryId));
                                params.add(new Param("id", projectId));
                                if (!establishXiangmujianjieId.getText().toString().isEmpty()) {
                                    //判断一下是否为空，不为空就赋值
                                    params.add(new Param("content", establishXiangmujianjieId.getText().toString()));
                                }
                                params.add(new Param("type", type));
                                params.add(new Param("operate", Release));
                                params.add(new Param("styleid", jueseid));
                                OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
                                    @Override
                                    public void onResponse(JSONObject jsonObject) {
                                        if (jsonObject != null) {
                                            if (jsonObject.containsKey("success")) {
                                                if (jsonObject.getString("success").equals("0")) {
                                                    // As in the direct post, only a "success" value of
                                                    // "0" closes the activity.
                                                    Establish2Activity.this.finish();
                                                }
                                            }
                                        }
                                        pd.dismiss();
                                    }

                                    @Override
                                    public void onFailure(String errorMsg) {
                                        // Failure of the final post is reported the same way as
                                        // failure of the token request.
                                        pd.dismiss();
                                        Toast.makeText(Establish2Activity.this, "网络错误", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, null);
                }
            }
            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(Establish2Activity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two-step flow: a successful pick starts a crop, and a successful crop loads the result
        // into the cover view.
        if (requestCode == ACTION_CHOOSE) {
            if (resultCode == RESULT_OK) {
                // The crop intent reads the picked image from data.getData() and writes its output
                // to the same imageUri file created when the cover was tapped.
                Intent intent = new Intent("com.android.camera.action.CROP");
                String string = imageUri.toString();
                // Shows the target file URI string as a toast.
                Toast.makeText(Establish2Activity.this, string, Toast.LENGTH_SHORT).show();
                intent.setDataAndType(data.getData(), "image/*");
                // 设置裁剪
                intent.putExtra("scale", true);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        imageUri);
                startActivityForResult(intent, SHOW_PICTURE);
            }
        } else if (requestCode == SHOW_PICTURE) {
            if (resultCode == RESULT_OK) {
                try {
                    Bitmap bitmap = BitmapFactory
                            .decodeStream(getContentResolver()
                                    .openInputStream(imageUri));
                    Log.v("wang", "剪裁之后的bitmap是:" + bitmap);
                    Log.v("wang", "剪裁之后的imageUrl是:" + imageUri);
                    photopath = imageUri.toString().substring(7);
                    isphotoet = true;
                    // The decoded bitmap is only displayed; the upload reads the file from
                    // photopath.
                    establishImageFengmianId.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //行业实体
    private class Xiangentity {
        /**
         * Holds one industry, taken from a key and value pair of Comm.indentmap; the id is what
         * gets sent as "tradeid".
         */
        String projectid, projectname;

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
            // Readable dump of both fields.
            return "xiangentity{" +
                    "projectid='" + projectid + '\'' +
                    ", projectname='" + projectname + '\'' +
                    '}';
        }
    }

    //角色实体
    private class Juesetity {
        /**
         * Holds one role, taken from a key and value pair of Comm.xiangmujjuesemap; the id is what
         * gets sent as "styleid".
         */
        String jueseid, juesename;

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
            // Readable dump of both role fields.
            return "Juesetity{" +
                    "jueseid='" + jueseid + '\'' +
                    ", juesename='" + juesename + '\'' +
                    '}';
        }
    }
}
