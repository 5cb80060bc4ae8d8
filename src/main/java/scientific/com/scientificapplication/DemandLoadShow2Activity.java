/*
 * Shows a recorded roadshow. onCreate reads the roadshow id and an optional chat room id from the
 * launching Intent, builds the views in initView, embeds a chat-room conversation fragment when a
 * chat id is given, then sends two POST requests. loadInfo fills the titles, project,
 * introduction, presenter name, cover, video address, document address and starting playback
 * point, while loadData fills the leader and audience grids. Tapping the cover runs startPlay2,
 * which plays vedioPath on a SurfaceView from plvtime; the full-screen activity hands its position
 * back through onActivityResult, which moves plvtime for the next play.
 */
package scientific.com.scientificapplication;

import adapter.LeadGridAdapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import comment.Comm;

import entity.LoadShowLeadEntity;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import view.CircleImageView;

/**
 * Fields are filled in two stages: view references in initView, then data fields by the two
 * network callbacks. Click handlers read whatever those callbacks have stored by the time of the
 * tap, so a tap before loading ends passes null paths or lists on.
 */
public class DemandLoadShow2Activity extends AppCompatActivity {

    private GridView leader,audience;
    private CircleImageView avater;
    private ImageView moreinfo,leadermore,audiencemore,start;
    private TextView name,project,introduction,identity,apellation,address,tvluyanXiangqing,notvled,notvcomm;
    /**
     * id is the roadshow id sent as roadid to both requests. leadlist and commlist keep the raw
     * leaders and visiters arrays as JSON text for the more-people screen, or null when the
     * response lacks them.
     */
    private String id,leadlist,commlist,gonee;
    private List<LoadShowLeadEntity> listleader=new ArrayList<>();
    private List<LoadShowLeadEntity> listaudience=new ArrayList<>();
    private LeadGridAdapter adapterleader,adapteraudience;
    /**
     * Whether the info panel is collapsed. It starts false, so the panel begins expanded with the
     * up icon, and each tap on moreinfo flips it.
     */
    private Boolean isdown=false;
    /**
     * The whole info array of the detail response as JSON text, handed unparsed to the roadshow
     * information screen.
     */
    private String infoload;
    private String infopath;//路演资料（PDF）的地址
    private RelativeLayout namelayout;
    private MediaPlayer player;
    private ImageView imageplayid1,DynamicStatrimg1;
    /**
     * Millisecond offset passed to seekTo once the player is prepared. It is set from spoint by
     * loadInfo and overwritten by the position returned from full screen, e.g. 45000 resumes 45
     * seconds in.
     */
    private int plvtime=0;  //点播初始时间
    /**
     * Last position reported back by the full-screen activity; it is only copied into plvtime.
     */
    private int position;
    //chat_room_id
    public static final String KEY_CHATROOM_ID="chat2_room_id";
    /**
     * The roadshow id under this key is required, because both requests send it as roadid.
     */
    public static final String KEY_ID1="key2_id";
    /**
     * This key has the same string value as KEY_CHATROOM_ID, so gonee and chatId are read from the
     * same extra.
     */
    public static final String KEY_GONE_ID="chat2_room_id";
    /**
     * vedioPath holds the flv address from the detail response and stays null until that response
     * arrives.
     */
    private String vedioPath,flv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_load_show2);
        initView();

        // getExtras returns null when the Intent carries no extras, so this activity must be
        // started with at least the id extra.
        Bundle b=getIntent().getExtras();
        gonee=b.getString(KEY_GONE_ID);
        id=b.getString(KEY_ID1);

        String chatId = b.getString(KEY_CHATROOM_ID);
        // The chat area is embedded only when a chat room id is present; otherwise its container
        // stays empty.
        if (!TextUtils.isEmpty(chatId)) {
            // When the connection flag in Comm is false, the login screen is opened on top, but
            // the fragment below is still added.
            if(!Comm.isconnectionsuccess){  //判断链接融云服务器没有?
                Toast.makeText(this,"你还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                Intent intentlogin=new Intent(DemandLoadShow2Activity.this,LoginActivity.class);
                startActivity(intentlogin);
            }

            Log.v("====chat====", chatId);
            ConversationFragment fragment = new ConversationFragment();
            // The URI uses the app package as its host, then the path conversation_1, then the
            // lowercase chat room type name, with the target id and an empty title as query
            // parameters; the fragment reads these to pick its conversation.
            Uri uri = Uri.parse("rong://"+getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversation_1")
                    .appendPath(Conversation.ConversationType.CHATROOM.getName().toLowerCase())
                    .appendQueryParameter("targetId", chatId)
                    .appendQueryParameter("title", "").build();
            fragment.setUri(uri);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.chat_room1,fragment);
            // commit schedules the add into the chat_room1 container rather than running it
            // immediately.
            transaction.commit();
        }
        // Both requests are sent after initView because their callbacks write into views and
        // adapters that initView creates.
        loadInfo(id);
        loadData();

    }
    /**
     * Looks up every view, attaches the two grid adapters to the still-empty lists, installs all
     * click handlers and applies the starting collapsed state from isdown.
     */
    private void initView(){

        findViewById(R.id.back_img1).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                finish();
            }
        });


        avater=(CircleImageView) findViewById(R.id.avater_id1);
        name=(TextView) findViewById(R.id.name_id1);
        identity=(TextView) findViewById(R.id.identity_id1);
        apellation=(TextView) findViewById(R.id.apellation_id1);
        project=(TextView) findViewById(R.id.project_id1);
        introduction=(TextView) findViewById(R.id.introduction_id1);
        address=(TextView) findViewById(R.id.address_id1);
        leader=(GridView) findViewById(R.id.leader_id1);
        leadermore=(ImageView) findViewById(R.id.leader_more_id1);
        audience=(GridView) findViewById(R.id.audience_id1);
        audiencemore=(ImageView) findViewById(R.id.audience_more_id1);
        moreinfo=(ImageView) findViewById(R.id.infor_id1);
        tvluyanXiangqing = (TextView) findViewById(R.id.tv_luyanXiangqing1);
        namelayout=(RelativeLayout) findViewById(R.id.name_layout1);
        notvled=(TextView)findViewById(R.id.lead_text1);
        notvcomm=(TextView)findViewById(R.id.comm_text1);
        imageplayid1=(ImageView)findViewById(R.id.image_play_id1);
        DynamicStatrimg1=(ImageView)findViewById(R.id.DynamicStatr_img1);

        // Each grid gets its own adapter built on its list. loadData later appends entities to
        // these lists and calls notifyDataSetChanged.
        adapterleader=new LeadGridAdapter(DemandLoadShow2Activity.this,listleader);
        adapteraudience=new LeadGridAdapter(DemandLoadShow2Activity.this,listaudience);
        leader.setAdapter(adapterleader);
        audience.setAdapter(adapteraudience);

        // The cover image and its play overlay start playback the same way: both hide, then
        // vedioPath is played. If the detail response has not set vedioPath yet, null is passed
        // on.
        imageplayid1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                imageplayid1.setVisibility(View.GONE);
                DynamicStatrimg1.setVisibility(View.GONE);
                startPlay2(vedioPath);
            }
        });
        DynamicStatrimg1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                imageplayid1.setVisibility(View.GONE);
                DynamicStatrimg1.setVisibility(View.GONE);
                startPlay2(vedioPath);
            }
        });
        //下载
        findViewById(R.id.down_load_id1).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Passes the document address from the roadshow info field, which is null until
                // loadInfo stores it.
                Intent downfile=new Intent(DemandLoadShow2Activity.this,DownMeansActivity.class);
                downfile.putExtra("path",infopath);
                startActivity(downfile);
            }
        });

        //点击关闭
        findViewById(R.id.close_id1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.information_id1).setVisibility(View.GONE);
                findViewById(R.id.views_container1).setVisibility(View.GONE);
            }
        });

        //全屏跳转
        findViewById(R.id.full_screen1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Full screen opens only when a video address is known. The current position is
                // added only while the player is playing; otherwise no position extra is sent.
                if(TextUtils.isEmpty(vedioPath)==false){
                    Intent i = new Intent(DemandLoadShow2Activity.this,VideoActivity.class);
                    i.putExtra("path", vedioPath);
                    if(player != null && player.isPlaying()){
                        i.putExtra("position",player.getCurrentPosition());
                    }
                    // onActivityResult matches request code 100 to pick up the returned position.
                    startActivityForResult(i,100);
                }

            }
        });
        //信息选择区域
        if (isdown)
        {
            moreinfo.setImageResource(R.mipmap.down_loading);
            namelayout.setVisibility(View.GONE);
            findViewById(R.id.views_container1).setVisibility(View.GONE);
        } else {
            moreinfo.setImageResource(R.mipmap.up_loading);
            namelayout.setVisibility(View.VISIBLE);
            findViewById(R.id.views_container1).setVisibility(View.VISIBLE);
        }
        // Each tap keeps three things in step with isdown: the arrow icon, the name row and the
        // grids container. For example, the first tap sets isdown true, shows down_loading and
        // hides both the row and the container.
        moreinfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (isdown)
                {
                    isdown=false;
                    moreinfo.setImageResource(R.mipmap.up_loading);
                    namelayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.views_container1).setVisibility(View.VISIBLE);
                } else {
                    isdown=true;
                    moreinfo.setImageResource(R.mipmap.down_loading);
                    namelayout.setVisibility(View.GONE);
                    findViewById(R.id.views_container1).setVisibility(View.GONE);
                }
            }
        });
        namelayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The info screen gets the unparsed info array, with isluyan set to 1.
                Intent intent=new Intent(DemandLoadShow2Activity.this, RoadshowInformationActivity.class);
                intent.putExtra("info",infoload);
                intent.putExtra("isluyan","1");
                startActivity(intent);
            }
        });
        //观众更多信息
        audiencemore.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The shared more-people screen is told which list it shows by type: 2 for the
                // audience list here and 1 for the leader list below. The list is the raw JSON
                // text, or null.
                Intent intent=new Intent(DemandLoadShow2Activity.this,MorePersionActivity.class);
                intent.putExtra("list",commlist);
                intent.putExtra("type","2");
                startActivity(intent);
            }
        });
        //领导更多信息
        leadermore.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent intent=new Intent(DemandLoadShow2Activity.this,MorePersionActivity.class);
                intent.putExtra("list",leadlist);
                intent.putExtra("type","1");
                startActivity(intent);
            }
        });
        leader.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                  // Reads the user id of the adapter item at the clicked position. This local id
                  // shadows the roadshow id field.
                  String id=  adapterleader.getItem(i).getUserid();
                Intent intent=new Intent(DemandLoadShow2Activity.this,PersonDetailsActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("userlogin","");
                startActivity(intent);
            }
        });
        audience.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String id=  adapteraudience.getItem(i).getUserid();
                Intent intent=new Intent(DemandLoadShow2Activity.this,PersonDetailsActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("userlogin","");
                startActivity(intent);
            }
        });

    }


    /**
     * Only a successful return from request 100 moves the start point; a cancel or any other code
     * keeps plvtime as it was. The new value takes effect at the next surfaceCreated, because
     * seekTo(plvtime) runs only when a new player is prepared.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("DemandLoadShowActivity","onActivityResult："+requestCode+ "||"+ resultCode);
        if(requestCode==100 && resultCode==RESULT_OK){
            // getIntExtra defaults to 0, so a missing position restarts playback from the
            // beginning.
            position=data.getIntExtra("position", 0);
            plvtime=position;//回来后从全屏播放到的位置接着播
            Log.v("DemandLoadShowActivity","onActivityResult："+position);
        }
    }
    /**
     * Shows the SurfaceView and registers a surface callback. The player is created only once the
     * surface exists, because setDisplay needs a live holder, and it is stopped and released when
     * the surface is destroyed. Each recreated surface therefore gets a fresh player that starts
     * from plvtime.
     */
    private void startPlay2(final String path){
        Log.d("播放视频333",String.valueOf(path));
        SurfaceView sfv = (SurfaceView) findViewById(R.id.play_id1);
        sfv.setVisibility(View.VISIBLE);
        final SurfaceHolder surfaceHolder = sfv.getHolder();

        Log.v("video","vediopath是多少:"+path);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override

            public void surfaceDestroyed(SurfaceHolder holder) {
                System.out.println("surfaceDestroyed");
                // Releasing frees the player's resources, and setting it to null makes the
                // full-screen check treat playback as stopped.
                if (player != null) {
                    if(player.isPlaying()){
                        player.stop();
                    }
                    player.release();
                    player = null;
                }

            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                player = new MediaPlayer();

                try {
                    player.setDataSource( path);//这个配置是创建播放器成功之后

                    player.setDisplay(surfaceHolder);
                    // prepareAsync returns at once; playback is started by the prepared listener
                    // below.
                    player.prepareAsync();
                    //配置播放器预处理监听
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            //播放

                            player.start();
                            Log.d("播放视频666", "开始播放");


                            // The duration is only logged.
                            int len = player.getDuration();
                            Log.d("播放视频444", "video len:" + len);
                            // Seeks after start to plvtime milliseconds. With spoint 30000,
                            // playback jumps to 30 s; with 0 it stays at the start.
                            player.seekTo(plvtime);
                            Log.d("播放视频5555", ""+plvtime);

                        }
                    });
                } catch (Exception e) {
                    // Any failure while setting the source or preparing is only logged, which
                    // leaves the surface shown with no playback.
                    Log.d("播放视频异常", e.toString());
                    e.printStackTrace();
                }
            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
        });
    }
    //获取详细信息
    private void loadInfo(String id)
    {
        // A progress dialog that can't be dismissed by an outside touch covers the request. Every
        // path of the callback dismisses it, and each failure path also finishes the activity.
        final ProgressDialog pd=new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等...");
        pd.show();
        List<Param> params=new ArrayList<Param>();
        params.add(new Param("roadid",id));
        OkHttpManager.getInstance().post(params, "https://www.roadshow-server.example/index.php/Mobile/Business/roadinfo", new OkHttpManager.HttpCallBack(){
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject == null) {
                    pd.dismiss();
                    Toast.makeText(DemandLoadShow2Activity.this, "没有加载到数据", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                Log.v("==", jsonObject.toJSONString());
                if(jsonObject.containsKey("success")) {
                    // Success means success equals "0" and a non-empty info array. Only the first
                    // element is shown, while the whole array is kept in infoload.
                    if(jsonObject.getString("success").equals("0") && jsonObject.getJSONArray("info") != null && jsonObject.getJSONArray("info").size() > 0)
                    {
                        JSONArray infos = jsonObject.getJSONArray("info");
                        infoload=infos.toString();
                        JSONObject info = infos.getJSONObject(0);
                        if (info != null) {
                            // The project title comes from info.subject[0].subject.title; if any
                            // level is missing, the project text is left unchanged.
                            JSONArray subjects = info.getJSONArray("subject");
                            if(subjects != null && subjects.size() > 0)
                            {
                                JSONObject subject = subjects.getJSONObject(0);
                                if (subject != null) {
                                    JSONObject subjectInfo=subject.getJSONObject("subject");
                                    if(subjectInfo != null)
                                    {
                                        String projectTitle=subjectInfo.getString("title");
                                        String roid=subjectInfo.getString("id");
                                        project.setText(projectTitle);
                                    }
                                }
                            }
                            JSONObject roadshow = info.getJSONObject("roadshow");
                            if(roadshow != null){
                                apellation.setText(roadshow.getString("title"));
                                tvluyanXiangqing.setText(roadshow.getString("title"));
                                String type = roadshow.getString("type");
                                //0 需求路演，其余为成果路演
                                if ("0".equals(type)) {
                                    ((TextView) findViewById(R.id.name_11_id1)).setText("需求路演");
                                } else {
                                    ((TextView) findViewById(R.id.name_11_id1)).setText("成果路演");
                                }
                                // The cover and its play overlay become visible only when covers
                                // is present and non-null; otherwise they keep the visibility the
                                // layout gives them.
                                if(roadshow.containsKey("covers") && roadshow.getString("covers") != null)
                                {
                                    ImageLoader.getInstance().displayImage(roadshow.getString("covers"),imageplayid1);
                                    imageplayid1.setVisibility(View.VISIBLE);
                                    DynamicStatrimg1.setVisibility(View.VISIBLE);
                                }
                                // flv is the video address used by startPlay2 and by the
                                // full-screen button.
                                if(roadshow.containsKey("flv") && roadshow.getString("flv") != null)
                                {
                                    vedioPath=roadshow.getString("flv");
                                }
                                introduction.setText(roadshow.getString("content"));
                                // info is the document address passed to the download screen.
                                infopath=roadshow.getString("info");
                            }
                            JSONArray users = info.getJSONArray("user");
                            if(users != null && users.size() > 0){
                                JSONObject user = users.getJSONObject(0);
                                // The presenter name is taken from the first user entry. An empty
                                // name leaves the layout's text in place.
                                String nameString=user.getString("name");
                                if(TextUtils.isEmpty(nameString)==false){
                                    name.setText(nameString);

                                }
                            }
                            // When spoint is present, it sets the first playback offset;
                            // getInteger converts the value, e.g. "30000" becomes 30000 ms. When
                            // it is absent, the offset is reset to 0.
                            if(info.containsKey("spoint") && info.getString("spoint") != null) {
                                plvtime = info.getInteger("spoint");
                            }else{
                                plvtime=0;
                            }
                        }
                        pd.dismiss();
                    }else {
                        pd.dismiss();
                        Toast.makeText(DemandLoadShow2Activity.this, "没有加载到数据", Toast.LENGTH_SHORT).show();
                        finish();

                    }
                }else {
                    pd.dismiss();
                    Toast.makeText(DemandLoadShow2Activity.this, "没有加载到数据", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            @Override
            public void onFailure(String errorMsg) {
                // A transport failure shows a toast, dismisses the dialog and closes the screen,
                // the same as an unusable response.
                Toast.makeText(DemandLoadShow2Activity.this, "加载失败", Toast.LENGTH_SHORT).show();
                pd.dismiss();
                finish();

            }
        });
    }
    /**
     * Fetches the leader and visitor lists for the roadshow. Unlike loadInfo, it shows no dialog
     * and never finishes the activity, so a failure only shows a toast.
     */
    private void loadData()
    {
        Log.v("===","loadData");
        List<Param> params=new ArrayList<Param>();
        params.add(new Param("roadid",id));

        OkHttpManager.getInstance().post(params, "https://www.roadshow-server.example/index.php/Mobile/Business/showinguser", new OkHttpManager.HttpCallBack(){
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.v("===","onResponse"+jsonObject);
                // Success requires a non-null success field equal to "0".
                if(jsonObject != null && jsonObject.containsKey("success") && jsonObject.getString("success") != null && jsonObject.getString("success").equals("0"))
                {
                    JSONArray leaders = jsonObject.getJSONArray("leaders");
                    // The raw array text is stored before any entries are processed, for the
                    // more-people screen.
                    leadlist=leaders == null ? null : leaders.toString();
                    // A non-empty array appends entries and refreshes the grid. An empty or
                    // missing one keeps the grid visible only if listleader already holds entries;
                    // otherwise the empty-text label replaces it, so a first response with zero
                    // leaders hides the grid.
                    if (leaders != null && leaders.size() > 0) {
                        for(int i=0;i<leaders.size();i++) {
                            JSONObject l = leaders.getJSONObject(i);
                            String nicename = l.getString("nicename");
                            String avater = l.getString("avatar");
                            // Each entity carries only the userid and the avatar address.
                            LoadShowLeadEntity entity=new LoadShowLeadEntity();
                            entity.setUserid(l.getString("userid"));
                            entity.setAvater(avater);
                            listleader.add(entity);

                         }
                        adapterleader.notifyDataSetChanged();
                    }else if(listleader.size() > 0)
                    {
                        notvled.setVisibility(View.GONE);
                        leader.setVisibility(View.VISIBLE);
                    }else
                    {
                        notvled.setVisibility(View.VISIBLE);
                        leader.setVisibility(View.GONE);
                    }
                    JSONArray visiters = jsonObject.getJSONArray("visiters");
                    commlist=visiters == null ? null : visiters.toString();
                    // Visitors follow the same rule as leaders: a non-empty array appends entries
                    // and refreshes the grid. An empty one shows the grid only if listaudience
                    // already holds entries, and otherwise shows notvcomm.
                    if (visiters != null && visiters.size() > 0) {

                        for(int i=0;i<visiters.size();i++) {
                            JSONObject l = visiters.getJSONObject(i);
                            String nicename = l.getString("nicename");
                            String avater = l.getString("avatar");
                            LoadShowLeadEntity entity=new LoadShowLeadEntity();
                            entity.setUserid(l.getString("userid"));
                            entity.setAvater(avater);
                            listaudience.add(entity);

                        }
                        adapteraudience.notifyDataSetChanged();
                    }
                    else if(listaudience.size() > 0)
                    {
                        notvcomm.setVisibility(View.GONE);
                        audience.setVisibility(View.VISIBLE);
                    }else
                    {
                        notvcomm.setVisibility(View.VISIBLE);
                        audience.setVisibility(View.GONE);
                    }
                }
                else if(jsonObject != null && jsonObject.getString("message") != null)
                {
                    // On a non-success response, the server's message is shown if it has one;
                    // otherwise nothing happens.
                    Toast.makeText(DemandLoadShow2Activity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Log.v("===","onFailure");
                // A request failure only shows a timeout toast; the grids keep their current
                // contents.
                Toast.makeText(DemandLoadShow2Activity.this,"加载失败：连接超时",Toast.LENGTH_SHORT).show();
            }
        });

    }
}
