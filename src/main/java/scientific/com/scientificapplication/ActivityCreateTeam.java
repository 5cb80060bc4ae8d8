/*
 * Screen for creating a team, with a name, a description, a category picked from Comm.indentmap
 * and an optional PDF. A picked PDF is first turned into a local file; for content URIs this means
 * copying it into the cache directory. The file is then uploaded with QiNiuManager, using an
 * upload token fetched lazily from the backend, and the returned key is kept in keyInfo.
 * Publishing validates the fields, then asks in a dialog whether to form a team, which sets
 * isparty. submit then posts the form, adding keyInfo as "reference" when an upload has succeeded.
 */
package scientific.com.scientificapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import comment.Comm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp.OkHttpManager;
import okhttp.Param;
import okhttp.QiNiuManager;

import org.json.JSONObject;

public class ActivityCreateTeam extends Activity {

    private ImageView  avater;
    private TextView   name;
    private TextView   tvTime;
    private EditText   projectName,description;
    private Spinner spinner;
    private TextView   date;
    private ArrayAdapter adapter;
    /**
     * Upload token from the backend; fetched by the first upload and reused for later uploads in
     * this activity.
     */
    private String  QiNiuToken;
    /**
     * keys and chooses are filled in one loop over Comm.indentmap, so spinner label i matches id
     * i. submit relies on this alignment to turn the selected position into tradeid.
     */
    private List<String> keys = new ArrayList<>();
    private List<String> chooses = new ArrayList<>();
     /**
      * Request code that onActivityResult matches to recognise the PDF picker's result.
      */
     private final int REQUEST_CODE_PDF = 2;
    /**
     * Each key field is cleared to "" when its upload starts and set to the returned key only on
     * success, so it stays empty after a failed upload; submit reads only keyInfo.
     */
    private String keyCovers; //新建项目选填的项目封面key
    private String keyInfo;   //项目书key
    private String keyFlv;
    /**
     * Upload kinds passed to uploadFile to choose which key field receives the result;
     * onActivityResult passes TYPE_INFO.
     */
    private final int TYPE_COVER = 0;
    private final int TYPE_INFO = 1;
    private final int TYPE_FLV = 2;

    /**
     * Sent as "isparty"; the publish dialog overwrites it with "1" or "2" before every submit.
     */
    private String isparty = "2";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team);
        initView();
    }

    private void initView() {

        findViewById(R.id.image_Control_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        avater = (ImageView) findViewById(R.id.avater_id);
       // An empty Comm.myavater falls back to the bundled default image instead of loading a URL.
       if(Comm.myavater.equals("")) {
           avater.setImageResource(R.mipmap.persion_defint);
       }
        else {
           ImageLoader.getInstance().displayImage(Comm.myavater, avater);
       }
        name       = (TextView) findViewById(R.id.tv_name);
        name.setText(Comm.mynicname);

        tvTime = (TextView) findViewById(R.id.tv_details_Time);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based
        tvTime.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");

        projectName = (EditText) findViewById(R.id.project_name);
        description = (EditText) findViewById(R.id.description11);

        spinner  = (Spinner)   findViewById(R.id.spinner);
        date     = (TextView) findViewById(R.id.date_text);
        // The date view serves both as the PDF picker trigger and, after a pick, as the label
        // showing the chosen file name.
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Asks for openable PDF content; FLAG_ACTIVITY_NO_HISTORY keeps the picker out
                    // of the back stack once it is left.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivityForResult(intent, REQUEST_CODE_PDF);
        }


        });

        //添加数据
        Iterator iter = Comm.indentmap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            String val = (String) entry.getValue();
            keys.add(key);
            chooses.add(val);
        }

        adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, chooses);
        //为适配器设置下拉列表下拉时的菜单样式。
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //将适配器添加到下拉列表上
        spinner.setAdapter(adapter);

        findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the dialog, so submit is only reached with a name and
                // with a description of 1 to 500 characters.
                if (checkInput()) {
                    // The dialog cannot be cancelled, so one of its buttons must be chosen; both
                    // call submit and differ only in the isparty value they set first.
                    AlertDialog alertDialog = new AlertDialog.Builder(ActivityCreateTeam.this)
                            .setTitle("提示")
                            .setMessage("是否需要组件团队")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    isparty = "1";
                                    submit();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    isparty = "2";
                                    submit();
                                }
                            }).create();
                    alertDialog.show();
                }
            }
        });

        }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that returns an intent is handled; cancelling leaves the label
        // and keyInfo unchanged.
        if(requestCode == REQUEST_CODE_PDF && resultCode == RESULT_OK && null != data){
            Uri originalUri = data.getData();
            String path = originalUri.toString();
            Log.v("wang", "选中之后走到这里了吗?"+path);
            String fileName = null;
            File file = null;
            // A content URI is not a file path, so the display name is queried and the bytes are
            // copied into the cache directory to get a local file to upload.
            if(path.startsWith("content://")){
                Cursor cursor = getContentResolver().query(originalUri, null, null, null, null);
                if(cursor != null && cursor.moveToFirst()){
                    fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
                    cursor.close();
                }
                // getName keeps only the last path part in case the display name contains
                // separators.
                if (fileName != null) {
                    fileName = new File(fileName).getName();
                }
                file = new File(getCacheDir() + fileName);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    InputStream is = getContentResolver().openInputStream(originalUri);
                    byte [] buffer = new byte[1024];
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    int len = is.read(buffer);
                    while(len != -1){
                        fos.write(buffer, 0, len);
                        len = is.read(buffer);
                    }
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else if(path.startsWith("file://")){
                // A file URI already points at a local file, so that file is used directly.
                file = new File(originalUri.getPath());
                fileName = file.getName();
            }

            // A null name means no display name was found or the URI had another scheme; then no
            // upload starts and the placeholder label is restored.
            if(fileName != null){
                date.setText(fileName);
                uploadFile(TYPE_INFO, file.getPath());
            }else {
                date.setText("(仅支持PDF文档,可选)");
            }
        }
    }

    /**
     * Uploads a local file and records the returned key. Without a token it defers to getToken,
     * which calls back here once a token is stored, so the second pass takes the upload branch.
     */
    private void uploadFile(final int type,String path) {
        if (TextUtils.isEmpty(QiNiuToken)) {
            getToken(type, path);//获取token后再上传
        }else {
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setCanceledOnTouchOutside(false);
            pd.setTitle("上传中,请稍等...");
            pd.show();
            // Clearing the target key first means a failed or still-running upload leaves it empty
            // rather than holding an earlier file's key.
            if (type==TYPE_COVER){
                keyCovers = "";
            }else if (type==TYPE_INFO){
                keyInfo = "";
            }else if(type==TYPE_FLV){
                keyFlv = "";
            }
            Log.v("====", "============= upload file ===============");
            QiNiuManager qiNiuManager = new QiNiuManager();
            // The current time in milliseconds is used as the storage key for this upload.
            String key = String.valueOf(System.currentTimeMillis());
            qiNiuManager.uploadManager(path, key, QiNiuToken, new UpCompletionHandler() {
                @Override
                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                    Log.v("wang","获取到的"+s+",\r\n "+responseInfo+",\r\n "+jsonObject);
                    // On failure the dialog is dismissed and the key stays empty, so submit sends
                    // no reference.
                    if (!responseInfo.isOK()) {
                        pd.dismiss();
                        Toast.makeText(ActivityCreateTeam.this,"上传失败",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The completion's first argument, the stored key, is written to the field
                    // chosen by type.
                    if (type==TYPE_COVER){
                        keyCovers = s;
                    }else if (type==TYPE_INFO){
                        keyInfo = s;
                    }else if (type==TYPE_FLV){
                        keyFlv = s;
                    }
                    // Dismissing the dialog and showing the success toast are posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(ActivityCreateTeam.this,"上传成功",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }, null);
        }
    }


    /**
     * Requests an upload token with an empty parameter list. On a non-empty "uploadtoken" it
     * stores the token and restarts uploadFile with the same type and path.
     */
    private void getToken(final int type,final String path) {
        OkHttpManager.getInstance()
                .post(new ArrayList<Param>(),
                        "https://www.backend.example/index.php/Mobile/Business/get_upload_token",
                        new OkHttpManager.HttpCallBack() {
                            @Override
                            public void onResponse(com.alibaba.fastjson.JSONObject jsonObject) {
                                if (jsonObject != null && !TextUtils.isEmpty(jsonObject.getString("uploadtoken"))) {
                                   String token =  new com.alibaba.fastjson.JSONObject(jsonObject).getString("uploadtoken");
                                    Log.v("wang","得到的token是:"+token);
                                    QiNiuToken = token;
                                    uploadFile(type,path);
                                }
                                // Runs after the branch above, so the toast appears only when the
                                // response carried no token and none was stored before.
                                if (TextUtils.isEmpty(QiNiuToken)) {
                                    Toast.makeText(ActivityCreateTeam.this, "获取token失败,请重新上传", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                Toast.makeText(ActivityCreateTeam.this, "获取token失败,请重新上传", Toast.LENGTH_SHORT).show();
                            }
                        });
    }


    //检查输入
    public boolean checkInput() {
        // Checks run in order, and the first failure shows its toast and returns false. For
        // example, a filled name with a 501-character description passes the first two checks and
        // fails the third.
        boolean re = false;
        if (TextUtils.isEmpty(projectName.getText().toString())) {
            Toast.makeText(this, "团队名称不能为空", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(description.getText().toString())) {
            Toast.makeText(this, "简介不能为空", Toast.LENGTH_SHORT).show();
        }else if (description.getText().toString().length()>500){
            Toast.makeText(this, "简介至多填写五百字", Toast.LENGTH_SHORT).show();
        }else {
            re=true;
        }
        return re;
    }

    /**
     * Posts the team form. The selected spinner position indexes keys to give tradeid, and keyInfo
     * goes as "reference" only when an upload has stored a key.
     */
    private void submit() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在提交信息，请稍等。。。");
        pd.show();
        final  List<Param> params = new ArrayList<Param>();
        params.add(new Param("title", projectName.getText().toString()));
        params.add(new Param("tradeid", keys.get(spinner.getSelectedItemPosition())));
        params.add(new Param("content",  description.getText().toString()));
        params.add(new Param("isparty",  isparty));
        if (!TextUtils.isEmpty(keyInfo)) {
            params.add(new Param("reference", keyInfo));
            Log.v("==",keyInfo);
        }

        OkHttpManager.getInstance()
                .postData(params,
                        new HashMap<String, String>(),
                        "https://www.backend.example/index.php/Mobile/Business/buildteam",
                        new OkHttpManager.HttpCallBack() {
                            @Override
                            public void onResponse(com.alibaba.fastjson.JSONObject jsonObject) {
                                // A "success" of 0 means the team was created and closes the
                                // activity; any other value shows the server's message. A response
                                // without "success" shows nothing, but the dialog is still
                                // dismissed below.
                                if (jsonObject != null && jsonObject.containsKey("success")) {
                                    Integer success = jsonObject.getInteger("success");
                                    if (success == 0) {
                                        Toast.makeText(ActivityCreateTeam.this, "操作成功", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        Toast.makeText(ActivityCreateTeam.this, "操作失败:" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                pd.dismiss();
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                    // A network failure only dismisses the dialog; the form stays
                                    // open for another try.
                                    pd.dismiss();
                            }
                        });
    }

}
