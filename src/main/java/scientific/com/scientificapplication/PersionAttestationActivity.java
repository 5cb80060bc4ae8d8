/*
 * Collects a user's personal verification profile and posts it to the server. On creation it looks
 * up the views, attaches listeners, fills the industry spinner from Comm.indentmap, and then
 * requests the stored profile to prefill the fields and the two image keys. Tapping the avatar or
 * the certificate image starts a gallery pick, then a crop into a fresh file on external storage,
 * then a token request and an upload whose returned key is kept for submission. Text watchers
 * restyle the submit button as fields change, and its click handler posts everything only when
 * both image keys and every required field are present.
 */
package scientific.com.scientificapplication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp.OkHttpManager;
import okhttp.Param;
import okhttp.QiNiuManager;

import org.json.JSONException;

import util.BitmapUtil;

import view.CircleImageView;

/**
 * Fields hold the view references found in initview, plus the state that the click handlers, the
 * activity results, the upload callbacks and the final submit share.
 */
public class PersionAttestationActivity extends Activity {

    private CircleImageView avater;
    private EditText nickname;
    private ImageView choseshenfen;
    private ImageView certificatecsimg;
    private EditText certificatecsnum;
    private EditText company;
    private Spinner industry;
    private ArrayAdapter<String> projecadapter;
    /**
     * listindustry and listindustryIds are parallel lists filled together by initSpinner. The
     * spinner shows listindustry.get(i), and listindustryIds.get(i) is the id for that same row;
     * upattestdate and the profile prefill both rely on that index match.
     */
    private List<String> listindustry = new ArrayList<String>();
    private List<String> listindustryIds = new ArrayList<String>();
    private EditText direction;
    private EditText understand;
    private TextView reset;
    private TextView determine;
    /**
     * layout3 is the identity chooser panel. The choseshenfen icon toggles it and the determine
     * button hides it.
     */
    private RelativeLayout layout3;
    private RelativeLayout providerlayout;
    private ImageView providerimg;
    private TextView providertext;
    private View providerline;
    private RelativeLayout buyelayout;
    private ImageView buyelimg;
    private TextView buyetext;
    private View buyeline;
    private RelativeLayout managementlayout;
    private ImageView managementimg;
    private TextView managementtext;
    private View managementline;
    private RelativeLayout Makerlayout;
    private ImageView Makerimg;
    private TextView Makertext;
    private View Makerline;
    private TextView accomplish;
    private ImageView back;
    /**
     * imageUri and certificatecsUri point to an empty file created just before the gallery pick.
     * The crop step writes into that same file, and onActivityResult later decodes from it, so
     * each value must stay unchanged between the pick result and the crop result.
     */
    private Uri imageUri;
    private Uri certificatecsUri;
    /**
     * The request codes in use are 2 and 3 for the two gallery picks, 12 for the avatar crop and
     * SHOW_PICTURE + 5 = 17 for the certificate crop, so all four results can be told apart in
     * onActivityResult.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_GALLERY_NUM = 3;
    private static final int SHOW_PICTURE = 12;
    /**
     * renzhenId is loaded from the profile's personid field and sent as personid only when
     * Comm.myisatter equals "1"; before any profile loads it is the empty string.
     */
    private String renzhenId="";
    /**
     * tradeId is the industry id from the profile and is used only to preselect the matching
     * spinner row.
     */
    private String tradeId;
    private List<Xiangentity> xiangmulist=new ArrayList<Xiangentity>();
    /**
     * Pairs a project id with a project name; toString prints both inside braces, for example
     * projectid='7' and projectname='A' give xiangentity{projectid='7', projectname='A'}.
     */
    private class Xiangentity{

        String projectid;
        String projectname;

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
     * A new QiNiuManager is assigned in each upload-token response, so this field always refers to
     * the manager of the most recent upload.
     */
    private QiNiuManager qiNiuManager;
    /**
     * avaterpath and certificatecspath are local file paths of the cropped images. avatarKey and
     * certificateKey hold the upload key returned after upload, or the value loaded from the
     * profile. Only the latter two gate and go into the submit request.
     */
    private String avaterpath = "";
    private String certificatecspath = "";
    private String avatarKey;
    private String certificateKey;
    /**
     * ischoseidentity is true while the identity panel is open. choseshenfen flips it, and
     * determine sets it back to false.
     */
    private Boolean ischoseidentity = false;
    /**
     * choseidentity holds "0" to "3" from the four identity rows, or the identity value loaded
     * from the profile. The empty initial value means no choice yet, and the submit check rejects
     * it by length.
     */
    private String choseidentity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persion_attestation);
        // initview must run before getpersonpageInfo. The profile callback writes into the views
        // and scans listindustryIds, and initSpinner fills that list during initview through
        // showdate.
        initview();
        //初始化个人页面信息
        getpersonpageInfo();
    }

    /**
     * Looks up every view, then binds the adapter to the still-empty listindustry. The spinner
     * gets its rows later, when initSpinner adds to that same list and calls notifyDataSetChanged.
     * Ends by calling showdate to attach the listeners.
     */
    private void initview() {
        back = (ImageView) findViewById(R.id.back_img);
        avater = (CircleImageView) findViewById(R.id.avater_id);
        nickname = (EditText) findViewById(R.id.name_id);
        choseshenfen = (ImageView) findViewById(R.id.chose_shenfen_id);
        certificatecsimg = (ImageView) findViewById(R.id.certificatecs_id);
        certificatecsnum = (EditText) findViewById(R.id.certificatecs_num_id);
        company = (EditText) findViewById(R.id.Company_id);
        industry = (Spinner) findViewById(R.id.industry_id);
        projecadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, listindustry);
        projecadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        industry.setAdapter(projecadapter);
        direction= (EditText) findViewById(R.id.direction_id);
        understand= (EditText) findViewById(R.id.understand_id);
        accomplish= (TextView) findViewById(R.id.accomplish_id);
        layout3= (RelativeLayout) findViewById(R.id.layout_min_3);
        // setAlpha takes 0 to 255, so 50 makes the panel background about 50/255, roughly 20
        // percent, opaque.
        layout3.getBackground().setAlpha(50);

        providerlayout= (RelativeLayout) findViewById(R.id.provider_layout);
        providerimg= (ImageView) findViewById(R.id.provider_gou);
        providertext= (TextView) findViewById(R.id.provider_id);
        providerline=  findViewById(R.id.provider_line);

        buyelayout= (RelativeLayout) findViewById(R.id.buye_layout);
        buyelimg= (ImageView) findViewById(R.id.buye_gou);
        buyetext= (TextView) findViewById(R.id.buye_id);
        buyeline=  findViewById(R.id.buye_line);

        managementlayout= (RelativeLayout) findViewById(R.id.management_layout);
        managementimg= (ImageView) findViewById(R.id.management_gou);
        managementtext= (TextView) findViewById(R.id.management_id);
        managementline=  findViewById(R.id.management_line);

        Makerlayout= (RelativeLayout) findViewById(R.id.Maker_layout);
        Makerimg= (ImageView) findViewById(R.id.Maker_gou);
        Makertext= (TextView) findViewById(R.id.Maker_id);
        Makerline=  findViewById(R.id.Maker_line);

        reset= (TextView) findViewById(R.id.reset_id);
        determine= (TextView) findViewById(R.id.determine_id);
        showdate();

    }

    /**
     * Attaches every click and text listener on the screen and calls initSpinner partway through.
     * It must run after initview has assigned all the view fields, or the setOnClickListener calls
     * would act on null references.
     */
    private void showdate() {
        //返回上一个界面
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Avatar tap: names a new .jpg after the current time and creates it empty in external
        // storage. It stores its URI in imageUri before starting the pick, so the later crop can
        // write into it and the crop result can read it back.
        avater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                DateFormat df1=new DateFormat();
                // The pattern uses hh, the 12-hour field, so for example 3 PM is formatted as 03
                // in the name.
                String name = df1.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))+".jpg";
                File outputImage = new File(Environment.getExternalStorageDirectory(),name);
                imageUri = Uri.fromFile(outputImage);
                try {
                    // Any file that already has this name is deleted and recreated empty. An
                    // IOException here is only printed, and the pick still starts with the same
                    // URI.
                    if (outputImage.exists()) {
                        outputImage.delete();
                    }
                    outputImage.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // The result comes back to onActivityResult with PHOTO_REQUEST_GALLERY, where the
                // picked image is sent to cropping.
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }
        });
        // Certificate tap: the same file-then-pick flow as the avatar, but it stores the target in
        // certificatecsUri and returns under PHOTO_REQUEST_GALLERY_NUM.
        certificatecsimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                DateFormat df1=new DateFormat();
                String name = df1.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))+".jpg";
                File outputImage = new File(Environment.getExternalStorageDirectory(),name);
                certificatecsUri = Uri.fromFile(outputImage);
                try {
                    if (outputImage.exists()) {
                        outputImage.delete();
                    }
                    outputImage.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, certificatecsUri);
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY_NUM);
            }
        });
        // Toggles the identity panel and swaps the icon between its closed image, chose_shen_fen,
        // and its open image, chose_shen_fen_1, so that ischoseidentity always matches what is
        // shown.
        choseshenfen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ischoseidentity==true){
                    layout3.setVisibility(View.GONE);
                    ischoseidentity=false;
                    choseshenfen.setImageResource(R.mipmap.chose_shen_fen);
                }else{
                    ischoseidentity=true;
                    layout3.setVisibility(View.VISIBLE);
                    choseshenfen.setImageResource(R.mipmap.chose_shen_fen_1);
                }

            }
        });
        // The four identity rows act as a single-choice group. The tapped row shows its check
        // image and turns its text and underline #FF0000, while the other three hide their check,
        // use #333333 text and a #F0F0F0 line. The row's code is stored in choseidentity: provider
        // is "0", buye "1", management "2" and Maker "3".
        providerlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                providerimg.setVisibility(View.VISIBLE);
                providertext.setTextColor(Color.parseColor("#FF0000"));
                providerline.setBackgroundColor(Color.parseColor("#FF0000"));
                buyelimg.setVisibility(View.GONE);
                buyetext.setTextColor(Color.parseColor("#333333"));
                buyeline.setBackgroundColor(Color.parseColor("#F0F0F0"));
                managementimg.setVisibility(View.GONE);
                managementtext.setTextColor(Color.parseColor("#333333"));
                managementline.setBackgroundColor(Color.parseColor("#F0F0F0"));
                Makerimg.setVisibility(View.GONE);
                Makertext.setTextColor(Color.parseColor("#333333"));
                Makerline.setBackgroundColor(Color.parseColor("#F0F0F0"));
                choseidentity="0";
            }
        });
        buyelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                providerimg.setVisibility(View.GONE);
                providertext.setTextColor(Color.parseColor("#333333"));
                providerline.setBackgroundColor(Color.parseColor("#F0F0F0"));
                buyelimg.setVisibility(View.VISIBLE);
                buyetext.setTextColor(Color.parseColor("#FF0000"));
                buyeline.setBackgroundColor(Color.parseColor("#FF0000"));
                managementimg.setVisibility(View.GONE);
                managementtext.setTextColor(Color.parseColor("#333333"));
                managementline.setBackgroundColor(Color.parseColor("#F0F0F0"));
                Makerimg.setVisibility(View.GONE);
                Makertext.setTextColor(Color.parseColor("#333333"));
                Makerline.setBackgroundColor(Color.parseColor("#F0F0F0"));
                choseidentity="1";
            }
        });
        managementlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                providerimg.setVisibility(View.GONE);
                providertext.setTextColor(Color.parseColor("#333333"));
                providerline.setBackgroundColor(Color.parseColor("#F0F0F0"));
                buyelimg.setVisibility(View.GONE);
                buyetext.setTextColor(Color.parseColor("#333333"));
                buyeline.setBackgroundColor(Color.parseColor("#F0F0F0"));
                managementimg.setVisibility(View.VISIBLE);
                managementtext.setTextColor(Color.parseColor("#FF0000"));
                managementline.setBackgroundColor(Color.parseColor("#FF0000"));
                Makerimg.setVisibility(View.GONE);
                Makertext.setTextColor(Color.parseColor("#333333"));
                Makerline.setBackgroundColor(Color.parseColor("#F0F0F0"));
                choseidentity="2";
            }
        });
        Makerlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                providerimg.setVisibility(View.GONE);
                providertext.setTextColor(Color.parseColor("#333333"));
                providerline.setBackgroundColor(Color.parseColor("#F0F0F0"));
                buyelimg.setVisibility(View.GONE);
                buyetext.setTextColor(Color.parseColor("#333333"));
                buyeline.setBackgroundColor(Color.parseColor("#F0F0F0"));
                managementimg.setVisibility(View.GONE);
                managementtext.setTextColor(Color.parseColor("#333333"));
                managementline.setBackgroundColor(Color.parseColor("#F0F0F0"));
                Makerimg.setVisibility(View.GONE);
                Makertext.setTextColor(Color.parseColor("#FF0000"));
                Makerline.setBackgroundColor(Color.parseColor("#FF0000"));
                choseidentity="3";
            }
        });
        // Closes the panel without touching choseidentity, so the last tapped row stays the chosen
        // identity.
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               layout3.setVisibility(View.GONE);
                ischoseidentity=false;
                choseshenfen.setImageResource(R.mipmap.chose_shen_fen);
            }
        });
        // All five text watchers share one readiness rule, and each uses its own Editable s in
        // place of its own field. When Comm.myisatter equals "1", the button is always styled as
        // ready. Otherwise it is styled as ready only if the five text fields are non-empty and
        // the path and identity fields are non-null. This changes only the look of the button; the
        // click handler does its own check. The style is recomputed only when one of these fields
        // changes, including the setText calls in getpersonpageInfo.
        nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(Comm.myisatter.equals("1")){
                    accomplish.setBackgroundResource(R.mipmap.accomplish_true);
                    accomplish.setTextColor(Color.parseColor("#ffffff"));
                }else {
                    //判断都不为空
                    if (avaterpath != null && certificatecspath != null && s.length() != 0 && choseidentity != null &&
                            certificatecsnum.getText().length() != 0 && company.getText().length() != 0 && direction.getText().length() != 0 &&
                            understand.getText().toString().length() != 0) {
                        accomplish.setBackgroundResource(R.mipmap.accomplish_true);
                        accomplish.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        accomplish.setBackgroundResource(R.mipmap.accomplish_img);
                        accomplish.setTextColor(Color.parseColor("#333333"));
                    }
                }
            }
        });
        // Same readiness rule, with s standing for the certificate number field.
        certificatecsnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(Comm.myisatter.equals("1")){
                    accomplish.setBackgroundResource(R.mipmap.accomplish_true);
                    accomplish.setTextColor(Color.parseColor("#ffffff"));
                }else {
                    //判断都不为空
                    if (avaterpath != null && certificatecspath != null && s.length() != 0 && choseidentity != null
                            && s.length() != 0 && company.getText().length() != 0 && direction.getText().length() != 0 &&
                            understand.getText().toString().length() != 0) {
                        accomplish.setBackgroundResource(R.mipmap.accomplish_true);
                        accomplish.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        accomplish.setBackgroundResource(R.mipmap.accomplish_img);
                        accomplish.setTextColor(Color.parseColor("#333333"));
                    }
                }
            }
        });
        // Same readiness rule, with s standing for the company field.
        company.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(Comm.myisatter.equals("1")){
                    accomplish.setBackgroundResource(R.mipmap.accomplish_true);
                    accomplish.setTextColor(Color.parseColor("#ffffff"));
                }else {
                    //判断都不为空
                    if (avaterpath != null && certificatecspath != null && s.length() != 0 && choseidentity != null
                            && certificatecsnum.getText().length() != 0 && s.length() != 0 && direction.getText().length() != 0 &&
                            understand.getText().toString().length() != 0) {
                        accomplish.setBackgroundResource(R.mipmap.accomplish_true);
                        accomplish.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        accomplish.setBackgroundResource(R.mipmap.accomplish_img);
                        accomplish.setTextColor(Color.parseColor("#333333"));
                    }
                }
            }
        });

        //initspinner
        initSpinner();
        // Same readiness rule, with s standing for the research direction field.
        direction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(Comm.myisatter.equals("1")){
                    accomplish.setBackgroundResource(R.mipmap.accomplish_true);
                    accomplish.setTextColor(Color.parseColor("#ffffff"));
                }else {
                    //判断都不为空
                    if (avaterpath != null && certificatecspath != null && s.length() != 0 && choseidentity != null &&
                            certificatecsnum.getText().length() != 0 && company.getText().length() != 0 && s.length() != 0 &&
                            understand.getText().toString().length() != 0) {
                        accomplish.setBackgroundResource(R.mipmap.accomplish_true);
                        accomplish.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        accomplish.setBackgroundResource(R.mipmap.accomplish_img);
                        accomplish.setTextColor(Color.parseColor("#333333"));
                    }
                }
            }
        });
        // Same readiness rule, with s standing for the self-introduction field.
        understand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(Comm.myisatter.equals("1")){
                    accomplish.setBackgroundResource(R.mipmap.accomplish_true);
                    accomplish.setTextColor(Color.parseColor("#ffffff"));
                }else {
                    //判断都不为空
                    if (avaterpath != null && certificatecspath != null && s.length() != 0 && choseidentity != null &&
                            certificatecsnum.getText().length() != 0 && company.getText().length() != 0 && direction.getText().length() != 0 &&
                            s.length() != 0) {
                        accomplish.setBackgroundResource(R.mipmap.accomplish_true);
                        accomplish.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        accomplish.setBackgroundResource(R.mipmap.accomplish_img);
                        accomplish.setTextColor(Color.parseColor("#333333"));
                    }
                }
            }
        });
        // Submitting needs the upload keys, not just the picked files. Right after a crop, the
        // preview shows at once, but avatarKey or certificateKey stays unset until the upload
        // callback stores the key. Until then this shows the toast.
        accomplish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // choseidentity is tested by length rather than against null, so its initial empty
                // string blocks submission until a row is tapped or an identity is loaded.
                if (avatarKey!=null&&certificateKey != null && nickname.getText().length() != 0 && choseidentity.length() != 0 && certificatecsnum.getText().length() != 0 &&
                        company.getText().length() != 0 && direction.getText().length() != 0 &&
                        understand.getText().toString().length() != 0) {
                    // 上传所有认证信息
                    upattestdate();
                }else {
                    Toast.makeText(PersionAttestationActivity.this,"请完善相关信息",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows a modal dialog, builds the form parameters from the current field values and posts
     * them. The response callback closes the dialog. tradeid is read from listindustryIds at the
     * spinner's selected position, so it needs a selected row, which exists only if Comm.indentmap
     * had entries when initSpinner ran.
     */
    private void upattestdate() {
        final ProgressDialog pd = new ProgressDialog(this);
        // Touching outside does not close the dialog, so only the response or failure callback can
        // dismiss it.
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在提交数据，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<Param>();
        String url = "https://www.app.example/index.php/Mobile/User/perauth";
        params.add(new Param("name", nickname.getText().toString()));
        params.add(new Param("identity", choseidentity));
        params.add(new Param("idcard", certificatecsnum.getText().toString()));
        params.add(new Param("company", company.getText().toString()));
        params.add(new Param("tradeid", listindustryIds.get(industry.getSelectedItemPosition())));
        params.add(new Param("research", direction.getText().toString()));
        params.add(new Param("aboutme", understand.getText().toString()));
        params.add(new Param("province", Comm.privice));
        params.add(new Param("city", Comm.mycity));
        params.add(new Param("lng", Comm.lat));
        params.add(new Param("lat", Comm.lng));
        // avatarKey and certificateKey are the upload keys or the stored values loaded from the
        // profile, never the local file paths.
        params.add(new Param("avatar", avatarKey));
        params.add(new Param("idcardpic", certificateKey));
        // When Comm.myisatter is "1", personid is added with renzhenId, which is the empty string
        // if the profile had no personid.
        if (Comm.myisatter.equals("1")){
            params.add(new Param( "personid", renzhenId));
            accomplish.setBackgroundResource(R.mipmap.accomplish_true);
            accomplish.setTextColor(Color.parseColor("#ffffff"));
        }
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The screen is finished only when the response has a success key; a failed
                // request closes the dialog. A value other than "0" also shows the submitted toast.
                if (jsonObject!=null&&jsonObject.containsKey("success")){
                    if (jsonObject.getString("success").equals("0")){
                       finish();
                        pd.dismiss();
                    }else{
                        Toast.makeText(PersionAttestationActivity.this,"认证信息已经提交!请耐心等待",Toast.LENGTH_SHORT).show();
                        finish();
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // On a network failure the screen stays open with all its input, so the user can
                // tap the submit button again.
                pd.dismiss();
                Toast.makeText(PersionAttestationActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each image goes through two requests. A gallery pick (code 2 or 3) starts a crop into the
     * file prepared at tap time. The crop result (code 12 or 17) decodes that file, compresses it
     * and uploads it. Results whose resultCode is not RESULT_OK are ignored at both steps, so a
     * cancelled pick or crop leaves the previous image and key as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            //从相册返回的数据
            if (resultCode == Activity.RESULT_OK) {
                // The picked content URI from data is the crop input, and EXTRA_OUTPUT points the
                // crop at imageUri. The toast shows that target URI as a string.
                Intent intent = new Intent("com.android.camera.action.CROP");
                String url = imageUri.toString();
                Toast.makeText(this, url, Toast.LENGTH_SHORT).show();
                intent.setDataAndType(data.getData(), "image/*");
                intent.putExtra("scale", true);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // The crop result comes back under SHOW_PICTURE, code 12.
                startActivityForResult(intent, SHOW_PICTURE);
            }

        } else if (requestCode == SHOW_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Decodes the cropped file for the preview. If the file cannot be opened,
                    // FileNotFoundException skips the upload and the preview, and is only printed.
                    Bitmap bm = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                    Log.v("wang", "剪裁之后的bitmap是:" + bm);
                    Log.v("wang", "剪裁之后的imageUrl是:" + imageUri);
                    avaterpath = imageUri.toString().substring(7);
                    //压缩图片avaterpath
                    BitmapUtil.compressImage(avaterpath);
                    // bm was decoded before compressImage ran, so the preview uses the cropped
                    // file as it was before compression.
                    final ProgressDialog pd = new ProgressDialog(this);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage("正在提交数据，请稍等。。。");
                    pd.show();
                    // The token request sends no parameters.
                    List<Param> parama = new ArrayList<Param>();
                    String urla = "https://www.app.example/index.php/Mobile/Business/get_upload_token";
                    // Upload runs in two steps. First an upload token is fetched from the server,
                    // then the file is sent with QiNiuManager. The dialog is dismissed once the
                    // response key has been read into avatarKey, or when either step fails.
                    OkHttpManager.getInstance().post(parama, urla, new OkHttpManager.HttpCallBack() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            if (jsonObject != null) {
                                // The token is read from the uploadtoken field of the server reply
                                // and passed directly into the upload.
                                String token = jsonObject.getString("uploadtoken");
                                qiNiuManager = new QiNiuManager();
                                qiNiuManager.uploadManager(avaterpath, null, token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                                        Log.v("wang", "jsonObject.getString===" + response);
                                        // If the upload response is not OK, the dialog closes and
                                        // a toast appears, and avatarKey keeps its earlier value,
                                        // which may be the key loaded from the profile.
                                        if (!info.isOK()) {
                                            pd.dismiss();
                                            Toast.makeText(PersionAttestationActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        try {
                                            Log.v("wang", "jsonObject.getString===" + response.getString("key"));
                                            // The key from the upload response body becomes the
                                            // avatar key that upattestdate sends as the avatar
                                            // parameter.
                                            avatarKey = response.getString("key");
                                            pd.dismiss();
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
                            Toast.makeText(PersionAttestationActivity.this, "获取token失败,请重新上传", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The preview is set right away, while the token request and the upload
                    // continue in the background.
                    avater.setImageBitmap(bm);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY_NUM) {
            //从相册返回的数据
            if (resultCode == Activity.RESULT_OK) {
                // Certificate crop: same intent as for the avatar, but it writes into
                // certificatecsUri and returns under SHOW_PICTURE + 5, code 17.
                Intent intent = new Intent("com.android.camera.action.CROP");
                String url = certificatecsUri.toString();
                Toast.makeText(this, url, Toast.LENGTH_SHORT).show();
                intent.setDataAndType(data.getData(), "image/*");
                intent.putExtra("scale", true);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, certificatecsUri);
                startActivityForResult(intent, SHOW_PICTURE + 5);
            }

        } else if (requestCode == SHOW_PICTURE + 5) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Decodes the cropped certificate file; a missing file skips the upload and
                    // the preview, as for the avatar.
                    Bitmap bm = BitmapFactory.decodeStream(getContentResolver().openInputStream(certificatecsUri));
                    Log.v("wang", "剪裁之后的bitmap是:" + bm);
                    Log.v("wang", "剪裁之后的imageUrl是:" + certificatecsUri);
                    certificatecspath = certificatecsUri.toString().substring(7);
                    BitmapUtil.compressImage(certificatecspath);
                    final ProgressDialog pd = new ProgressDialog(this);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage("正在提交数据，请稍等。。。");
                    pd.show();
                    List<Param> parama = new ArrayList<Param>();
                    String urla = "https://www.app.example/index.php/Mobile/Business/get_upload_token";
                    // Same two-step upload as the avatar. The resulting key goes to certificateKey,
                    // which the submit check and the idcardpic parameter use.
                    OkHttpManager.getInstance().post(parama, urla, new OkHttpManager.HttpCallBack() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            if (jsonObject != null) {
                                String token = jsonObject.getString("uploadtoken");
                                qiNiuManager = new QiNiuManager();
                                qiNiuManager.uploadManager(certificatecspath, null, token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                                        // A failed upload closes the dialog, shows a toast and
                                        // leaves certificateKey unchanged.
                                        if (!info.isOK()) {
                                            pd.dismiss();
                                            Toast.makeText(PersionAttestationActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        try {
                                            certificateKey = response.getString("key");
                                            pd.dismiss();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, null);}}

                        @Override
                        public void onFailure(String errorMsg) {
                            pd.dismiss();
                            Toast.makeText(PersionAttestationActivity.this, "获取token失败,请重新上传", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The certificate preview updates immediately, before the upload completes.
                    certificatecsimg.setImageBitmap(bm);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 初始化行业spiner
     */
    private void initSpinner() {
        // Copies each entry of Comm.indentmap into the two parallel lists, the value for display
        // and the key as the id, so both lists grow in the same order. The row order follows the
        // map's own iteration order. An empty map leaves both lists and the spinner empty. It runs
        // once, from showdate; each call appends rather than replaces.
        if (Comm.indentmap.size()>0){
            Iterator<Map.Entry<String, String>> iterator = Comm.indentmap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                listindustry.add(value);
                listindustryIds.add(key);
            }

        }
        // notifyDataSetChanged is needed because the adapter was created over listindustry before
        // any items were added.
        projecadapter.notifyDataSetChanged();
    }

    //初始化个人用户信息
    public void getpersonpageInfo() {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("id", Comm.myid));
        OkHttpManager.getInstance().post(params, "https://www.app.example/index.php/Mobile/Business/personziliao", new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("bbbbb",jsonObject.toString());
                if (jsonObject.containsKey("success")){
                    // success is read as an integer here and compared with 0.
                    int success =  jsonObject.getInteger("success");
                    if (success==0){
                        if (jsonObject.containsKey("company")){
                            if (jsonObject.getString("company")!=null){
                                company.setText(jsonObject.getString("company"));
                            }
                        }
                        if (jsonObject.containsKey("nicename")){
                            if (jsonObject.getString("nicename")!=null){
                                nickname.setText(jsonObject.getString("nicename"));
                            }
                        }
                        if (jsonObject.containsKey("research")){
                            if (jsonObject.getString("research")!=null){
                                direction.setText(jsonObject.getString("research"));
                            }
                        }
                        if (jsonObject.containsKey("tradeid")){
                            if (jsonObject.getString("tradeid")!=null){
                                tradeId=jsonObject.getString("tradeid");
                                Log.v("wang","tradeId的值是:"+tradeId);
                                // Linear scan for the row whose id equals tradeId. If no id
                                // matches, the spinner keeps its current row. The ids come from
                                // map keys, so at most one row can match.
                                for (int i = 0; i <listindustryIds.size() ; i++) {
                                    Log.v("wang","listindustryIds的值是:"+listindustryIds.size());
                                    if (tradeId.equals(listindustryIds.get(i))){
                                        // The true argument asks the spinner to animate the
                                        // selection change.
                                        industry.setSelection(i,true);
                                    }
                                }
                            }
                        }
                        if (jsonObject.containsKey("jianjie")){
                            if (jsonObject.getString("jianjie")!=null){
                                understand.setText(jsonObject.getString("jianjie"));
                            }
                        }
                        if (jsonObject.containsKey("avatar")){
                            if (jsonObject.getString("avatar")!=null){
                                // ImageLoader needs a configuration before displayImage can be
                                // used, so init is called just before the first display.
                                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(PersionAttestationActivity.this));
                                // The profile's avatar value is both the submitted key and the URI
                                // that is displayed. A loaded profile therefore meets the submit
                                // check for the avatar without a new upload.
                                avatarKey=jsonObject.getString("avatar");
                                ImageLoader.getInstance().displayImage(jsonObject.getString("avatar"),avater);
                            }
                        }
                        if (jsonObject.containsKey("personid")){
                            if (jsonObject.getString("personid")!=null){
                                renzhenId=jsonObject.getString("personid");
                            }
                        }
                        if (jsonObject.containsKey("idcardpic")){
                            if (jsonObject.getString("idcardpic")!=null){
                                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(PersionAttestationActivity.this));
                                // Same for the certificate picture: the stored idcardpic value
                                // satisfies certificateKey and is also shown in the certificate
                                // image.
                                certificateKey=jsonObject.getString("idcardpic");
                                ImageLoader.getInstance().displayImage(jsonObject.getString("idcardpic"),certificatecsimg);
                            }
                        }
                        if (jsonObject.containsKey("idcard")){
                            if (jsonObject.getString("idcard")!=null){
                               certificatecsnum.setText(jsonObject.getString("idcard"));
                            }
                        }
                        if (jsonObject.containsKey("identity")) {
                            if (jsonObject.getString("identity") != null) {
                                // Restoring choseidentity lets submission go through without
                                // tapping a row, but it does not restyle the four identity rows.
                                choseidentity =  jsonObject.getString("identity");

                            }

                        }


                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }
}
