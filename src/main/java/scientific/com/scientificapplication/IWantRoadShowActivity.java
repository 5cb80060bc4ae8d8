/*
 * Lets the user create, edit, save as a draft or publish a road show entry with title, project,
 * date, time slot, description, cover image, video, optional PDF and an optional list of visible
 * users. Startup puts two sentinel rows into the project list, builds the views and then fetches
 * the user's projects. An edited draft is loaded only after that request returns, whether it
 * succeeds or fails, so the draft's project lands at index 1 and is selected. Picking a date
 * requests the free slots for that day, and picking media uploads it at once and stores the
 * returned key in a field. Submitting validates those fields and posts everything in one request.
 */
package scientific.com.scientificapplication;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import comment.Comm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp.OkHttpManager;
import okhttp.Param;
import okhttp.QiNiuManager;

import util.BitmapUtil;
import util.VideoUtils;

import view.CircleImageView;

public class IWantRoadShowActivity extends TimeSelectBaseActivity {
    private CircleImageView avater;
    private TextView myroadshow, btnSave, btnPost, name, identity;

    private EditText title;
    private Spinner project;
    private ArrayAdapter<String> projecadapter;
    private Spinner timeSpinner;
    private EditText description;
    private TextView tv_now_time;
    private ImageView xuqiuchose, xiangmuchose;
    private ImageView picter, cover;
    /**
     * Mirrors type: true when type is "0" and false when it is "1". The two choice icons and a
     * loaded draft always change both together.
     */
    private Boolean isxuqiu = false;
    private List<String> projectitem = new ArrayList<String>();
    /**
     * Selected day as Unix seconds at local midnight. 0 means no date has been picked yet, and
     * checkInput rejects that.
     */
    private Long time = 0l;
    /**
     * Rows behind the project spinner. Index 0 is a prompt row and the last index is the "new"
     * row, both with id "-1". Real projects sit between them, so checkInput refuses positions 0
     * and size-1.
     */
    private List<Xiangentity> xiangmulist = new ArrayList<>();
    /**
     * Road show type sent on submit; only "0" or "1" is ever assigned in this class.
     */
    private String type = "1";
    private TextView remainText, date;
    private ArrayAdapter<String> timeAdapter;
    /**
     * Labels shown by the slot spinner. Position 0 is always the initial prompt, a choose-a-slot
     * prompt or a no-slot row, never a real slot.
     */
    private List<String> timeChooses = new ArrayList<>();
    /**
     * Request codes route results in onActivityResult. REQUEST_CODE_SELECT_IMAGE is also reused as
     * the permission request code in the cover click handler.
     */
    private final int REQUEST_CODE_SELECT_IMAGE = 1;
    private final int REQUEST_CODE_SELECT_PDF = 2;
    private final int REQUEST_CODE_LUXIANG = 3;
    private final int REQUEST_CODE_SHIPINKU = 4;
    private final int REQUEST_CODE_LIUWEI = 5;
    private final int REQUEST_CODE_REMAIN = 6;
    private ImageView videoView, videoIcon;
    private List<String> validTimeIds = new ArrayList<>();
    /**
     * 0 means there is no slot to restore. loadValidTime uses this value to reselect the draft's
     * slot once the free-slot list arrives.
     */
    private int roadNumber;//编辑的草稿的场次 1..5

    /**
     * Slot labels in slot-number order: canValues[i] is slot i+1. The same mapping is used to
     * filter the server's taken numbers and to turn the selected label back into a number on
     * submit.
     */
    private final String[] canValues = new String[]{"9:30-10:30", "10:40-11:40", "14:30-15:30", "15:40-16:40", "19:00-20:00"};
    /**
     * 七牛
     */

    private String QiNiuToken;


    /**
     * Keys returned by the storage upload, or loaded from a draft, for video, cover and PDF; empty
     * or null means nothing is attached. QiNiuToken above is fetched lazily and reused for every
     * later upload. remainIds holds the user ids returned by PartlyVisibleActivity.
     */
    private String keyFlv, keyCovers, keyInfo, remainIds;


    /**
     * Upload kinds passed through getToken and uploadFile so the completion handler knows which
     * key field to fill.
     */
    private final int TYPE_COVER = 0;
    private final int TYPE_INFO = 1;
    private final int TYPE_FLV = 2;
    /**
     * isEdit and id come from the launching intent's extras. submit also sends id on save and on
     * publish, so an edited record goes back with its id.
     */
    private boolean isEdit;
    private String id;

    /**
     * One project spinner row. projectid is a server id, "-1" for the two sentinel rows, or empty
     * for a project typed in through the dialog; submit sends that last kind by name.
     */
    private class Xiangentity {

        public String getProjectid() {
            return projectid;
        }

        public void setProjectid(String projectid) {
            this.projectid = projectid;
        }

        String projectid;

        public String getProjectname() {
            return projectname;
        }

        public void setProjectname(String projectname) {
            this.projectname = projectname;
        }

        String projectname;

        @Override
        public String toString() {
            return "xiangentity{" +
                    "projectid='" + projectid + '\'' +
                    ", projectname='" + projectname + '\'' +
                    '}';
        }
    }

    /**
     * Extras keys: KEY_UPDATE set to true switches the screen to edit mode, and KEY_ID carries the
     * id of the record to load.
     */
    public static final String KEY_ID = "road_show_id";
    public static final String KEY_UPDATE = "update";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iwant_road_show);
        // The image loader must be initialised before initview, because showdate displays the
        // avatar through it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(OkHttpManager.context));
        checkPermission();
        // Without extras the screen stays in create mode and id stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isEdit = bundle.getBoolean(KEY_UPDATE, false);
            id = bundle.getString(KEY_ID);
            Log.v("=====id load====", id);
        }
        // The two sentinel rows go in before any project is fetched. Every later insert uses index
        // 1 or size-1, so they stay first and last.
        Xiangentity entity = new Xiangentity();
        entity.setProjectid("-1");
        entity.setProjectname("请选择/新建项目");
        xiangmulist.add(entity);

        Xiangentity entity1 = new Xiangentity();
        entity1.setProjectid("-1");
        entity1.setProjectname("新建");
        xiangmulist.add(entity1);

        initview();
        // The project fetch runs first and loadInfo is chained from its callback. A draft's
        // project is therefore inserted after the fetched ones and ends up at index 1.
        getXingmu();
        if (isEdit) {
            myroadshow.setText("编辑路演");
        }
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // Collects each permission that is still missing and asks for all of them in one request
        // with code 0. Nothing is requested when all three are granted.
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (permissions.size() > 0) {
            String[] permissionArray = new String[permissions.size()];
            for (int i = 0; i < permissions.size(); i++) {
                permissionArray[i] = permissions.get(i);
            }
            ActivityCompat.requestPermissions(this, permissionArray, 0);
        }
    }

    /**
     * Loads the first page of projects the user created and inserts each valid one at index 1,
     * which reverses the server order. For example, rows A, B, C become prompt, C, B, A, new.
     */
    private void getXingmu() {
        List<Param> params = new ArrayList<>();
        String url = "https://www.roadshow.example/index.php/Mobile/Business/mycreatelist/p/1";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    Log.v("==", jsonObject.toJSONString());
                    if (jsonObject.containsKey("success")) {
                        Integer success = jsonObject.getInteger("success");
                        if (success == 0) {
                            if (jsonObject.containsKey("info")) {
                                JSONArray xiangmu = jsonObject.getJSONArray("info");
                                if (xiangmu != null && xiangmu.size() > 0) {
                                    for (int i = 0; i < xiangmu.size(); i++) {
                                        JSONObject xm = xiangmu.getJSONObject(i);
                                        Xiangentity entity = new Xiangentity();
                                        entity.setProjectid(xm.getString("id"));
                                        entity.setProjectname(xm.getString("name"));
                                        // Rows without an id or without a name are dropped.
                                        if (!TextUtils.isEmpty(entity.getProjectid()) && !TextUtils.isEmpty(entity.getProjectname())) {
                                            xiangmulist.add(1, entity);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The spinner is rebuilt whatever the response held, so the sentinel rows are
                // shown even when no project came back.
                initSpinner();
                //编辑草稿：项目列表加载后再加载草稿，草稿的项目排在最前并选中
                if (isEdit) {
                    loadInfo(id);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure only the sentinels are shown, and a draft is still loaded.
                initSpinner();
                if (isEdit) {
                    loadInfo(id);
                }
            }
        });
    }

    /**
     * Fetches one road show by id and fills the form from info[0]. If success, info or info[0] is
     * missing, the screen shows a message and closes, and a network failure also closes it. The
     * progress dialog is dismissed on every path.
     */
    private void loadInfo(String id) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等...");
        pd.show();
        List<Param> params = new ArrayList<>();
        params.add(new Param("roadid", id));
        Log.v("=====id load====", "能不能走到这一步");
        OkHttpManager.getInstance().post(params, "https://www.roadshow.example/index.php/Mobile/Business/roadinfo", new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    Log.v("==", jsonObject.toJSONString());
                    if (jsonObject.containsKey("success")) {
                        Integer success = jsonObject.getInteger("success");
                        if (success == 0) {
                            if (jsonObject.getJSONArray("info") != null) {
                                JSONArray infos = jsonObject.getJSONArray("info");
                                // Only the first element of the info, subject and user arrays is
                                // read.
                                JSONObject info = infos.getJSONObject(0);
                                if (info != null) {
                                    JSONArray subjects = info.getJSONArray("subject");
                                    if (subjects != null) {
                                        JSONObject subject = subjects.getJSONObject(0);
                                        if (subject != null) {
                                            JSONObject subjectInfo = subject.getJSONObject("subject");
                                            if (subjectInfo != null) {
                                                String projectTitle = subjectInfo.getString("title");
                                                String id = subjectInfo.getString("id");
                                                Xiangentity entity = new Xiangentity();
                                                entity.setProjectid(id);
                                                entity.setProjectname(projectTitle);
                                                // The draft's project goes to index 1 and the
                                                // spinner is rebuilt. initSpinner then selects index
                                                // 1, so this project is the one shown.
                                                xiangmulist.add(1, entity);
                                                initSpinner();
                                            }
                                        }
                                    }
                                    JSONObject roadshow = info.getJSONObject("roadshow");
                                    if (roadshow != null) {
                                        String number = roadshow.getString("number");
                                        if (!TextUtils.isEmpty(number))
                                            timeSpinner.setSelection(Integer.parseInt(number));
                                        // Kept so loadValidTime can reselect the draft's slot
                                        // after it replaces the slot labels. A missing number
                                        // gives 0, and then nothing is reselected.
                                        roadNumber = TextUtils.isEmpty(number) ? 0 : Integer.parseInt(number);
                                        title.setText(roadshow.getString("title"));
                                        type = roadshow.getString("type");
                                        // Any value other than "0" is treated as type "1", and
                                        // isxuqiu and both choice icons are set to match.
                                        if ("0".equals(type)) {
                                            isxuqiu = true;
                                            xuqiuchose.setImageResource(R.mipmap.chose_true);
                                            xiangmuchose.setImageResource(R.mipmap.chose_img);
                                        } else {
                                            isxuqiu = false;
                                            xuqiuchose.setImageResource(R.mipmap.chose_img);
                                            xiangmuchose.setImageResource(R.mipmap.chose_true);
                                            type = "1";
                                        }
                                        description.setText(roadshow.getString("content"));
                                        String showTime = roadshow.getString("showtime");
                                        if (!TextUtils.isEmpty(showTime)) {
                                            // showtime is Unix seconds, hence the factor of 1000
                                            // for Date: 1700000000 becomes 1700000000000 ms. Free
                                            // slots are loaded only when the draft has a date.
                                            time = Long.parseLong(roadshow.getString("showtime"));
                                            Date date = new Date(time * 1000);
                                            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
                                            tv_now_time.setText(df.format(date));
                                            //加载那天的可用场次，加载后选中草稿的场次
                                            loadValidTime();
                                        }
                                        // Draft keys are kept as they are, so saving again without
                                        // picking new media resends the same video and cover keys.
                                        keyFlv = roadshow.getString("flv");
                                        if (!TextUtils.isEmpty(keyFlv)) {
                                            BitmapUtils bitmapUtils = new BitmapUtils(IWantRoadShowActivity.this);
                                            // The video key is displayed as the preview image.
                                            // flvFile stays null, so the play icon does nothing
                                            // for a loaded draft until a new video is picked.
                                            bitmapUtils.display(videoView, keyFlv);
                                            videoIcon.setImageResource(R.mipmap.start_main);
                                        }
                                        keyCovers = roadshow.getString("covers");
                                        if (!TextUtils.isEmpty(keyCovers)) {
                                            BitmapUtils bitmapUtils = new BitmapUtils(IWantRoadShowActivity.this);
                                            bitmapUtils.display(cover, keyCovers);
                                            picter.setVisibility(View.GONE);
                                        }
                                        keyInfo = roadshow.getString("info");
                                    }
                                    JSONArray users = info.getJSONArray("user");
                                    if (users != null && users.size() > 0) {
                                        JSONObject user = users.getJSONObject(0);
                                        String nameString = user.getString("name");
                                        if (!TextUtils.isEmpty(nameString))
                                            name.setText(nameString);
                                    }
                                    // The success path returns here, skipping the shared failure
                                    // handling below.
                                    pd.dismiss();
                                    return;
                                }
                            }
                        }
                    }
                }
                pd.dismiss();
                Toast.makeText(IWantRoadShowActivity.this, "没有加载到数据", Toast.LENGTH_SHORT).show();
                IWantRoadShowActivity.this.finish();
            }

            @Override
            public void onFailure(String errorMsg) {
                Toast.makeText(IWantRoadShowActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                pd.dismiss();
                IWantRoadShowActivity.this.finish();
            }
        });
    }

    /**
     * Rebuilds the label list from xiangmulist so both lists have the same length and order. It
     * selects index 1 when there is more than the two sentinel rows. The listener opens the
     * new-project dialog whenever the "new" row is chosen.
     */
    private void initSpinner() {
        projectitem.clear();
        for (Xiangentity e : xiangmulist) {
            projectitem.add(e.getProjectname());
        }
        projecadapter.notifyDataSetChanged();
        if (xiangmulist.size() > 2) {
            project.setSelection(1);
        }
        project.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Xiangentity xiangentity = xiangmulist.get(i);
                // Both the label and the "-1" id must match, so a typed-in project with the same
                // label, which has an empty id, does not reopen the dialog.
                if ("新建".equals(xiangentity.getProjectname()) && "-1".equals(xiangentity.getProjectid())) {
                    inputTitleDialog();
                }
                Log.v("当前选择", xiangmulist.get(project.getSelectedItemPosition()).getProjectname());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The no-argument callback is left empty; date handling happens in getDate(String).
     */
    @Override
    protected void getDate() {

    }

    /**
     * Converts the inherited year, month and day into Unix seconds at local midnight, then
     * refreshes the free slots for that day. For example, a parse result of 1700000000000 ms
     * stores time = 1700000000. The date argument itself is not used.
     */
    @Override
    protected void getDate(String date) {
        tv_now_time.setText(year + "年" + month + "月"
                + day + "日");
        // Parsing a rebuilt day-only string drops any time of day, so the same day always gives
        // the same value.
        String strThatDay = year + "/" + month + "/" + day;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        Date d = null;
        try {
            d = formatter.parse(strThatDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        time = d.getTime() / 1000;
        loadValidTime();
    }

    /**
     * Asks the server which slot numbers are taken on the day held in time, then rebuilds
     * timeChooses from canValues.
     */
    private void loadValidTime() {
        // Both lists are emptied and the spinner refreshed at once, so slots from a previously
        // chosen day are not shown while the request is in flight.
        timeChooses.clear();
        validTimeIds.clear();
        timeAdapter.notifyDataSetChanged();
        List<Param> params = new ArrayList<>();
        params.add(new Param("date", String.valueOf(time)));
        OkHttpManager.getInstance().post(params, "https://www.roadshow.example/index.php/Mobile/Business/invalidnumber", new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.v("==", jsonObject.toJSONString());
                if (jsonObject.containsKey("success")) {
                    Integer success = jsonObject.getInteger("success");
                    if (success == 0) {
                        // number is a comma-separated list of taken slot numbers. For example,
                        // "2,4" leaves slots 1, 3 and 5, giving the rows prompt, 9:30-10:30,
                        // 14:30-15:30, 19:00-20:00.
                        String number = jsonObject.getString("number");
                        if (!TextUtils.isEmpty(number)) {
                            String[] s = number.split(",");
                            for (int i = 1; i <= 5; i++) {
                                // skip time slots that are already taken
                                boolean taken = false;
                                for (String j : s) {
                                    if (j.equals(String.valueOf(i))) {
                                        taken = true;
                                        break;
                                    }
                                }
                                // The contains check keeps any label from being added twice.
                                if (!taken && !timeChooses.contains(canValues[i - 1]))
                                    timeChooses.add(canValues[i - 1]);
                            }
                            // When all five slots are taken, the only row is the no-slot label at
                            // position 0, which checkInput rejects as no slot chosen.
                            if (timeChooses.size() == 0) {
                                timeChooses.add("无可用场次");
                            } else {
                                timeChooses.add(0, "请选择场次");
                            }
                        } else {
                            // An empty number means nothing is taken, so all five labels follow
                            // the prompt.
                            timeChooses.add(0, "请选择场次");
                            for (String s : canValues) {
                                timeChooses.add(s);
                            }
                        }
                        timeAdapter.notifyDataSetChanged();
                        // With roadNumber 3 and taken "2,4", canValues[2] sits at index 2 and is
                        // selected. If the draft's slot is not in the list, indexOf returns -1 and
                        // Math.max falls back to the prompt row.
                        if (roadNumber > 0) {
                            timeSpinner.setSelection(Math.max(0, timeChooses.indexOf(canValues[roadNumber - 1])));
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // The list was already cleared, so this leaves a single no-slot row.
                timeChooses.add("无可用场次");
                timeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds the views and adapters. The adapters wrap projectitem and timeChooses directly, so
     * later edits to those lists appear after notifyDataSetChanged. It calls showdate, which
     * attaches most of the listeners.
     */
    private void initview() {
        avater = (CircleImageView) findViewById(R.id.avater_id);
        myroadshow = (TextView) findViewById(R.id.my_road_show_id);
        btnSave = (TextView) findViewById(R.id.btn_save);
        btnPost = (TextView) findViewById(R.id.btn_publish);
        name = (TextView) findViewById(R.id.name_id);
        identity = (TextView) findViewById(R.id.identity_id);
        title = (EditText) findViewById(R.id.title_edit);
        project = (Spinner) findViewById(R.id.project_text);
        projecadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, projectitem);
        projecadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        project.setAdapter(projecadapter);
        tv_now_time = (TextView) findViewById(R.id.time_text);
        description = (EditText) findViewById(R.id.introduction_edit);
        cover = (ImageView) findViewById(R.id.picter_1);
        remainText = (TextView) findViewById(R.id.remain_text);
        date = (TextView) findViewById(R.id.date_text);
        xuqiuchose = (ImageView) findViewById(R.id.xuqiu_chose);
        xiangmuchose = (ImageView) findViewById(R.id.xiangmu_chose);
        picter = (ImageView) findViewById(R.id.picter_2);
        timeSpinner = (Spinner) findViewById(R.id.time_spinner);
        videoView = (ImageView) findViewById(R.id.video_1);
        videoIcon = (ImageView) findViewById(R.id.video_2);
        showdate();
        // Until a date is picked, the slot spinner holds only this prompt at position 0, so
        // checkInput reports that no slot is chosen.
        timeChooses.add("请先选择时间");
        timeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, timeChooses);
        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeSpinner.setAdapter(timeAdapter);
        // Video source dialog: item 0 records with the camera, but only if some app handles the
        // capture intent; item 1 picks from the device video library.
        findViewById(R.id.video_picker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(IWantRoadShowActivity.this);
                builder.setTitle("视频");
                builder.setItems(new String[]{"录像", "本地"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent cameraVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            if (cameraVideoIntent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(cameraVideoIntent, REQUEST_CODE_LUXIANG);
                            }
                        } else if (which == 1) {
                            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(i, REQUEST_CODE_SHIPINKU);
                        }
                    }
                });
                builder.create().show();
            }
        });
        videoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flvFile is set only by a video recorded or picked in this session.
                if (flvFile != null) {
                    Intent intent = new Intent(IWantRoadShowActivity.this, VideoActivity.class);
                    intent.putExtra("path", flvFile.getAbsolutePath());
                    startActivity(intent);
                }
            }
        });
        // The picked users come back in onActivityResult under REQUEST_CODE_REMAIN.
        remainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(IWantRoadShowActivity.this, PartlyVisibleActivity.class);
                i.putExtra("indexes", "2");
                startActivityForResult(i, REQUEST_CODE_REMAIN);
            }
        });
    }

    /**
     * Fills the user header from Comm and wires the type icons, cover picker, date picker, PDF
     * picker and the save and publish buttons.
     */
    private void showdate() {
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An empty avatar URL shows the default image instead of loading one.
        if (Comm.myavater.equals("")) {
            avater.setImageResource(R.mipmap.persion_defint);
        } else {
            ImageLoader.getInstance().displayImage(Comm.myavater, avater);
        }
        name.setText(Comm.mynicname);
        if (Comm.identitymap.size() == 0) {
            identity.setText("未注册");
        } else {
            // The person's identity is looked up only when Comm.mytype is "0". Otherwise the value
            // is empty, no key matches, and the identity label is left unchanged.
            String identitys = "0".equals(Comm.mytype) ? Comm.getMyPerson().getIdentity() : "";
            for (Map.Entry<Integer, String> entry : Comm.identitymap.entrySet()) {
                // The map keys are Integers, so each is compared with the identity value as a
                // string.
                if (String.valueOf(entry.getKey()).equals(identitys)) {
                    identity.setText(entry.getValue());
                }
            }
        }

        // The two icons act as a radio pair: each sets its own type value and shows the other one
        // as unselected.
        xuqiuchose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isxuqiu = true;
                xuqiuchose.setImageResource(R.mipmap.chose_true);
                xiangmuchose.setImageResource(R.mipmap.chose_img);
                type = "0";
            }
        });
        xiangmuchose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isxuqiu = false;
                xuqiuchose.setImageResource(R.mipmap.chose_img);
                xiangmuchose.setImageResource(R.mipmap.chose_true);
                type = "1";
            }
        });
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 6.0 and later, read access is requested first if missing; the picker
                // then opens on a later tap, once access is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int f = ContextCompat.checkSelfPermission(IWantRoadShowActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (f != PackageManager.PERMISSION_GRANTED) {  //请求权限
                        ActivityCompat.requestPermissions(IWantRoadShowActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_SELECT_IMAGE);
                    } else {
                        //有读取SDCARD的权限
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, REQUEST_CODE_SELECT_IMAGE);
                    }
                } else {
                    //低于 6.0 的系统安装时已授予读取权限
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, REQUEST_CODE_SELECT_IMAGE);
                }
            }
        });
        myroadshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IWantRoadShowActivity.this, MyRoadSahowActivity.class);
                startActivity(intent);
            }
        });
        tv_now_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTimeSelector();
            }
        });
        // The date text view is the PDF attachment label. NO_HISTORY keeps the picker out of the
        // back stack.
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("application/pdf");
                i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivityForResult(i, REQUEST_CODE_SELECT_PDF);
            }
        });
        // Both buttons call submit: true saves a draft and false publishes.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit(true);
            }
        });
        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit(false);
            }
        });
    }

    /**
     * Fetches an upload token, caches it in QiNiuToken and then resumes the pending upload with
     * the same type and path. An empty or missing token only shows a retry message, so the two
     * methods cannot loop.
     */
    private void getToken(final int type, final String path) {
        List<Param> params = new ArrayList<>();
        String url = "https://www.roadshow.example/index.php/Mobile/Business/get_upload_token";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    String token = jsonObject.getString("uploadtoken");
                    Log.v("dev", "得到的token是:" + token);
                    QiNiuToken = token;
                    if (!TextUtils.isEmpty(QiNiuToken)) {
                        uploadFile(type, path);
                    }
                }
                if (TextUtils.isEmpty(QiNiuToken)) {
                    Toast.makeText(IWantRoadShowActivity.this, "获取token失败,请重新上传", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Toast.makeText(IWantRoadShowActivity.this, "获取token失败,请重新上传", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A call made without a token goes through getToken, which calls back into this method once a
     * token is cached. The storage key is the current time in milliseconds.
     */
    private void uploadFile(final int type, String filePath) {
        if (TextUtils.isEmpty(QiNiuToken)) {
            getToken(type, filePath);
        } else {
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setCanceledOnTouchOutside(false);
            pd.setTitle("上传中,请稍等...");
            pd.show();
            // The matching key is cleared before the upload starts. checkInput therefore rejects
            // the form until this upload completes, and a failed upload leaves nothing attached.
            if (type == TYPE_COVER) {
                this.keyCovers = "";
            } else if (type == TYPE_INFO) {
                this.keyInfo = "";
            } else if (type == TYPE_FLV) {
                this.keyFlv = "";
            }
            Log.v("====", "============= upload file ===============");
            QiNiuManager qiNiuManager = new QiNiuManager();
            String key = String.valueOf(System.currentTimeMillis());
            qiNiuManager.uploadManager(filePath, key, QiNiuToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                    Log.v("dev", "获取到的" + key + ",\r\n " + info + ",\r\n " + res);
                    // On failure the key stays empty, and the user has to pick the file again.
                    if (!info.isOK()) {
                        pd.dismiss();
                        Toast.makeText(IWantRoadShowActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The key passed to complete is stored, and only the field for this upload
                    // type is touched.
                    if (type == TYPE_COVER) {
                        keyCovers = key;
                    } else if (type == TYPE_INFO) {
                        keyInfo = key;
                    } else if (type == TYPE_FLV) {
                        keyFlv = key;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(IWantRoadShowActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        }

                    });
                }
            }, null);
        }
    }

    /**
     * Checks the fields in a fixed order and shows a message for the first failure only. It
     * returns true only when title, a real project, date, slot, a description of 1 to 500
     * characters, a cover key and a video key are all present; the PDF and the visible users are
     * optional.
     */
    public boolean checkInput() {
        if (TextUtils.isEmpty(title.getText().toString())) {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
        } else if (project.getSelectedItemPosition() == xiangmulist.size() - 1 || project.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "你还没有选择项目", Toast.LENGTH_SHORT).show();
        } else if (time == 0l) {
            Toast.makeText(this, "你还没有选择时间", Toast.LENGTH_SHORT).show();
        } else if (timeSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "你还没有选择场次", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(description.getText().toString())) {
            Toast.makeText(this, "简介不能为空", Toast.LENGTH_SHORT).show();
        }else if(description.getText().toString().length()>500) {
            Toast.makeText(this, "简介至多填写五百字", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(keyCovers)) {
            Toast.makeText(this, "你还没有选择封面", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(keyFlv)) {
            Toast.makeText(this, "你还没有选择视频", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Sends the form after checkInput passes. The project goes either as subjectid or, for a
     * typed-in project, as subjectname, and the slot label is mapped back to its number. The ids,
     * info and id parameters are added only when they have a value.
     */
    private void submit(boolean save) {
        if (checkInput()) {
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("正在提交信息，请稍等。。。");
            pd.show();
            List<Param> params = new ArrayList<>();
            params.add(new Param("title", title.getText().toString()));
            params.add(new Param("type", type));
            String projectId = xiangmulist.get(project.getSelectedItemPosition()).getProjectid();
            // Typed-in projects carry an empty id, so their name is sent instead of an id.
            if (TextUtils.isEmpty(projectId) || projectId == "-1") {
                Log.v("新建项目", xiangmulist.get(project.getSelectedItemPosition()).getProjectname());

                params.add(new Param("subjectname", xiangmulist.get(project.getSelectedItemPosition()).getProjectname()));
            } else {
                Log.v("==", projectId);
                params.add(new Param("subjectid", projectId));
            }
            params.add(new Param("covers", keyCovers));
            Log.v("==", keyCovers);
            params.add(new Param("showtime", String.valueOf(time)));
            // The slot number comes from the label's position in canValues: "15:40-16:40" is
            // canValues[3], so number becomes "4".
            String number = "1";
            String timeValue = timeChooses.get(timeSpinner.getSelectedItemPosition());
            for (int i = 0; i < 5; i++) {
                if (canValues[i].equals(timeValue)) {
                    number = String.valueOf(i + 1);
                    break;
                }
            }
            params.add(new Param("number", number));
            params.add(new Param("content", description.getText().toString()));
            params.add(new Param("flv", keyFlv));
            if (!TextUtils.isEmpty(remainIds)) {
                params.add(new Param("ids", remainIds));
            }
            if (!TextUtils.isEmpty(keyInfo)) {
                params.add(new Param("info", keyInfo));
                Log.v("==", keyInfo);
            }
            // Save sends operate "0" and publish sends operate "1". Either way a non-empty id is
            // included, so an edited record is sent with its id.
            if (save) {
                if (!TextUtils.isEmpty(id)) {
                    params.add(new Param("id", id));
                    Log.v("====save===", id);
                }
                params.add(new Param("operate", "0"));
            } else {
                //发布编辑的草稿时也带上它的 id
                if (!TextUtils.isEmpty(id)) {
                    params.add(new Param("id", id));
                }
                params.add(new Param("operate", "1"));
            }
            // postData is given an empty header map.
            OkHttpManager.getInstance().postData(params, new HashMap<String, String>(), "https://www.roadshow.example/index.php/Mobile/Business/showroad", new OkHttpManager.HttpCallBack() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("success")) {
                            Integer success = jsonObject.getInteger("success");
                            // Success shows a message and closes the screen. A non-zero success
                            // shows the server's message and keeps the form open.
                            if (success == 0) {
                                Toast.makeText(IWantRoadShowActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                IWantRoadShowActivity.this.finish();
                            } else {
                                Toast.makeText(IWantRoadShowActivity.this, "操作失败:" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // The dialog is dismissed on every response, whether it succeeded or not.
                    pd.dismiss();
                }

                @Override
                public void onFailure(String errorMsg) {
                    pd.dismiss();
                }
            });
        }
    }

    /**
     * Local file of the most recently recorded or picked video; only the play icon reads it.
     */
    private File flvFile;

    /**
     * Each branch handles one request code: recorded video, library video, cover image, PDF, the
     * liuwei text and the visible-user picker. The media branches show a preview and start the
     * upload at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LUXIANG & data != null & resultCode == RESULT_OK) {
            Uri videoUri = data.getData();
            // The returned URI is turned into a file path, which both the thumbnail and the upload
            // need.
            String fileSrc = VideoUtils.getFilePathByFileUri(IWantRoadShowActivity.this, videoUri);
            flvFile = new File(fileSrc);
            videoView.setImageBitmap(VideoUtils.getVideoThumb(fileSrc));
            videoIcon.setImageResource(R.mipmap.start_main);

            uploadFile(TYPE_FLV, fileSrc);
        }
        //本地视频库视频选择后返回链接的回调
        if (requestCode == REQUEST_CODE_SHIPINKU & data != null & resultCode == RESULT_OK) {
            //获取选中视频的url
            Uri videoUrl = data.getData();
            String fileSrc;
            // Content URIs are resolved through VideoUtils; any other URI is used as a plain file
            // path.
            if (videoUrl.toString().startsWith("content://")) {
                fileSrc = VideoUtils.getFilePathByFileUri(IWantRoadShowActivity.this, videoUrl);
                flvFile = new File(fileSrc);
            } else {
                flvFile = new File(videoUrl.getPath());
                fileSrc = flvFile.getPath();
            }
            BitmapUtil.compressImage(fileSrc);
            videoView.setImageBitmap(VideoUtils.getVideoThumb(fileSrc));
            videoIcon.setImageResource(R.mipmap.start_main);

            uploadFile(TYPE_FLV, fileSrc);
        }
        if (requestCode == REQUEST_CODE_SELECT_IMAGE & data != null & resultCode == RESULT_OK) {
            try {
                String path = "";
                Uri selectedImage = data.getData();
                //从返回的data中获取选中图片的uri
                if (selectedImage.toString().startsWith("content://")) {
                    // Content URIs are queried for the media DATA column to get a file path, and
                    // other URIs give their path directly. If the query finds no row, path stays
                    // empty.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);//查询相应的数据库
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            String img_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            File imgFile = new File(img_path);
                            path = imgFile.getPath();
                            cursor.close();
                        }
                    }
                } else {
                    path = selectedImage.getPath();
                }
                BitmapUtil.compressImage(path);
                // The preview is decoded from the URI itself, not from the path.
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage));
                cover.setImageBitmap(bitmap);
                picter.setVisibility(View.GONE);
                uploadFile(TYPE_COVER, path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == REQUEST_CODE_SELECT_PDF && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            String uriString = uri.toString();
            File myFile = null;
            String fileName = null;

            //android获取一个用户选择文件的URI，返回的可能是以file://开头的，也可能是以content://开头的
            if (uriString.startsWith("content://")) {
                // A content URI is copied into the cache directory under its display name so the
                // uploader gets a file path. A file URI is used in place.
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    cursor.close();
                }
                //把选中的文件拷贝到缓存目录
                String localName = fileName == null ? null : new File(fileName).getName();
                myFile = new File(getCacheDir() + localName);
                try {
                    FileOutputStream fos = new FileOutputStream(myFile);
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
            } else if (uriString.startsWith("file://")) {
                myFile = new File(uri.getPath());
                fileName = myFile.getName();
            }
            // A null name means no file was resolved: the label goes back to its hint and nothing
            // is uploaded.
            if (fileName != null) {
                date.setText(fileName);
                uploadFile(TYPE_INFO, myFile.getPath());
            } else {
                date.setText("(仅支持PDF文档,可选)");
            }
        }

        if (requestCode == REQUEST_CODE_LIUWEI && resultCode == RESULT_OK) {
            // The "liuwei" extra, empty if absent, becomes the text of remainText.
            String liuWei = data.getExtras().getString("liuwei", "");
            remainText.setText(liuWei);

        }
        // This branch runs only for result code 19. The returned user ids become remainIds, which
        // submit sends as ids, and the names are shown in the label.
        if (requestCode == REQUEST_CODE_REMAIN && resultCode == 19) {
            String kejianuserid = data.getExtras().getString("userid");
            String kejianusername = data.getExtras().getString("username");
            remainIds = kejianuserid;
            remainText.setText(kejianusername);
            Log.v("===", kejianuserid);
        }
    }

    /**
     * Asks for a new project name; an empty name is ignored.
     */
    private void inputTitleDialog() {
        final EditText inputServer = new EditText(this);
        inputServer.setFocusable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入项目名称").setView(inputServer)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String name = inputServer.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    // The name goes in just before the "new" row, at the same index in both lists,
                    // keeping them parallel. For example, prompt, A, new becomes prompt, A, X,
                    // new.
                    projectitem.add(projectitem.size() - 1, name);
                    Xiangentity entity = new Xiangentity();
                    entity.setProjectid("");
                    entity.setProjectname(name);
                    xiangmulist.add(xiangmulist.size() - 1, entity);
                    projecadapter.notifyDataSetChanged();
                }
            }
        });
        builder.show();
    }
}
