/*
 * Plays a recorded roadshow video on a SurfaceView, can embed a chat-room conversation, and fills
 * a profile panel and two avatar grids from two POST requests keyed by the roadshow id. onCreate
 * reads the Intent extras, wires the views, sets up the player, then sends the loadInfo and
 * loadData requests. Their callbacks fill shared fields (infoload, infopath, leadlist, commlist,
 * plvtime), which the click handlers later pass to other screens. Playback seeks to plvtime, which
 * comes from the info response's spoint value or from the position reached in full-screen
 * playback. A failed or empty info response closes the screen, while a failed user-list request
 * only shows a toast.
 */
package scientific.com.scientificapplication;

import adapter.LeadGridAdapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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

import comment.Comm;

import entity.LoadShowLeadEntity;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import view.CircleImageView;

public class DemandLoadShowActivity extends AppCompatActivity {

    /**
     * Extra keys that callers put in the starting Intent; onCreate reads all three from
     * getExtras().
     */
    public static final String KEY_VIDEO_PATH="video_path";
    /**
     * Optional: when this extra is empty or absent, no chat fragment is added.
     */
    public static final String KEY_CHAT_ID="chat_room_id";
    public static final String KEY_ID="key_id";

    private String flv;
    private String id;
    /**
     * Copy of flv that the full-screen button checks and forwards to VideoActivity.
     */
    private String vedioPath;
    private MediaPlayer player;
    /**
     * The whole info JSON array as text, forwarded to RoadshowInformationActivity; it stays null
     * until loadInfo gets a successful response.
     */
    private String infoload;
    /**
     * Playback position in milliseconds returned by VideoActivity; onActivityResult copies it into
     * plvtime.
     */
    private int position;

    private CircleImageView avater;//头像
    private TextView name;//姓名
    private TextView identity;//职业
    private TextView apellation;//称谓
    private TextView project; //项目名称
    private TextView introduction;//个人简介

    private TextView address;//当前位置
    private GridView leader;//导演
    private ImageView leadermore;//导演更多
    private GridView audience;//观众
    private ImageView audiencemore;//观众更多

    private ImageView moreinfo;//更多资料

    private ImageView start;
    private RelativeLayout namelayout;
    /**
     * True while the name row and views container are collapsed; starting false means the panel
     * opens expanded.
     */
    private Boolean isdown=false;
    private TextView tvluyanXiangqing;

    private TextView notvled;
    private TextView notvcomm;

    /**
     * Raw text of the response's visiters array, passed to MorePersionActivity; null before
     * loadData succeeds or when the array is missing.
     */
    private String commlist;

    /**
     * Raw text of the response's leaders array, with the same null rules as commlist.
     */
    private String leadlist;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_load_show);
        initView();

        // b is used without a null check, so the starting Intent must carry extras.
        Bundle b=getIntent().getExtras();
        flv=b.getString(KEY_VIDEO_PATH);
        id=b.getString(KEY_ID);
        vedioPath=flv;
        // Only registers a surface callback; the MediaPlayer itself is built once the surface
        // exists.
        startPlay2(flv);

        String chatId=b.getString(KEY_CHAT_ID);

        if (!TextUtils.isEmpty(chatId)){
            if (!Comm.isconnectionsuccess){
                Toast.makeText(this, "你还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                Intent intentlogin=new Intent(this,LoginActivity.class);
                startActivity(intentlogin);
            }
            Log.v("====chat====",chatId);
            ConversationFragment fragment = new ConversationFragment();
            Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversation_1").appendPath(Conversation.ConversationType.CHATROOM.getName().toLowerCase())
                    .appendQueryParameter("targetId", chatId).appendQueryParameter("title", "").build();
            fragment.setUri(uri);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.chat_room,fragment);
            transaction.commit();
        }

        // Both requests run at the same time, and their responses can arrive in either order.
        loadInfo(id);
        loadData();
    }

    /**
     * Binds the views, creates both grid adapters, sets the initial collapse state and attaches
     * every click handler; onCreate calls it before any request is sent.
     */
    private void initView(){
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        avater= (CircleImageView)findViewById(R.id.avater_id);
        name=(TextView)findViewById(R.id.name_id);
        identity=(TextView)findViewById(R.id.identity_id);
        apellation=(TextView)findViewById(R.id.apellation_id);
        project= (TextView)findViewById(R.id.project_id);
        introduction=(TextView)findViewById(R.id.introduction_id);

        address=(TextView)findViewById(R.id.address_id);
        leader=(GridView)findViewById(R.id.leader_id);
        leadermore=(ImageView)findViewById(R.id.leader_more_id);
        audience=(GridView)findViewById(R.id.audience_id);
        audiencemore=(ImageView)findViewById(R.id.audience_more_id);

        moreinfo=(ImageView)findViewById(R.id.infor_id);

        tvluyanXiangqing=(TextView)findViewById(R.id.tv_luyanXiangqing);

        namelayout=(RelativeLayout)findViewById(R.id.name_layout);

        notvled= (TextView) findViewById(R.id.lead_text);
        notvcomm= (TextView) findViewById(R.id.comm_text);

        // The adapters wrap the same list objects that loadData later appends to, so
        // notifyDataSetChanged is enough to show new entries. The lists are field initializers, so
        // they are already non-null here even though they are declared further down.
        adapterleader=new LeadGridAdapter(this ,listleader);
        adapteraudience=new LeadGridAdapter(this,listaudience);
        leader.setAdapter(adapterleader);
        audience.setAdapter(adapteraudience);

        findViewById(R.id.down_load_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent downfile = new Intent(DemandLoadShowActivity.this,DownMeansActivity.class);
                // infopath is filled only by the loadInfo response, so an early tap sends a null
                // path.
                downfile.putExtra("path",infopath);
                startActivity(downfile);
            }
        });


        findViewById(R.id.close_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the panels without changing isdown, so the moreinfo icon keeps its current
                // state.
                findViewById(R.id.information_id).setVisibility(View.GONE);
                findViewById(R.id.views_container).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.full_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(vedioPath)){
                    Intent i=new Intent(DemandLoadShowActivity.this,VideoActivity.class);
                    i.putExtra("path",vedioPath);
                    // player is null before surfaceCreated and after surfaceDestroyed. The
                    // position extra is added only while the video is playing, so a paused video
                    // opens full screen with no position extra.
                    if (player.isPlaying()){
                        i.putExtra("position",player.getCurrentPosition());
                    }
                    // Request code 100 is the one onActivityResult checks.
                    startActivityForResult(i,100);
                }
            }
        });

        // isdown is still false here, so this sets the expanded layout with the up icon.
        if (isdown==true){
            moreinfo.setImageResource(R.mipmap.down_loading);
            namelayout.setVisibility(View.GONE);
            findViewById(R.id.views_container).setVisibility(View.GONE);
        }else {
            moreinfo.setImageResource(R.mipmap.up_loading);
            namelayout.setVisibility(View.VISIBLE);
            findViewById(R.id.views_container).setVisibility(View.VISIBLE);
        }
        moreinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between the collapsed state (down icon, name row and container gone) and
                // the expanded state (up icon, both visible).
                if (isdown==true){
                    isdown=false;
                    moreinfo.setImageResource(R.mipmap.up_loading);
                    namelayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.views_container).setVisibility(View.VISIBLE);
                } else {
                    isdown=true;
                    moreinfo.setImageResource(R.mipmap.down_loading);
                    namelayout.setVisibility(View.GONE);
                    findViewById(R.id.views_container).setVisibility(View.GONE);
                }
            }
        });
        namelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DemandLoadShowActivity.this,RoadshowInformationActivity.class);
                intent.putExtra("info",infoload);
                // The "1" flag is passed along with the raw info array.
                intent.putExtra("isluyan","1");
                startActivity(intent);
            }
        });
        audiencemore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(DemandLoadShowActivity.this,MorePersionActivity.class);
                intent.putExtra("list",commlist);
                // Type "2" marks the visitor list, and leadermore below sends "1" for the leader
                // list.
                intent.putExtra("type","2");
                startActivity(intent);
            }
        });
        leadermore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(DemandLoadShowActivity.this,MorePersionActivity.class);
                intent.putExtra("list",leadlist);
                intent.putExtra("type","1");

                startActivity(intent);
            }
        });
        leader.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position indexes straight into the adapter's list, so this is the user
                // id stored by loadData for that avatar.
                String id=adapterleader.getItem(i).getUserid();
                Intent intent=new Intent(DemandLoadShowActivity.this,PersonDetailsActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("userlogin","");
                startActivity(intent);
            }
        });
        audience.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String id=adapteraudience.getItem(i).getUserid();
                Intent intent=new Intent(DemandLoadShowActivity.this,PersonDetailsActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("userlogin","");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("DemandLoadShowActivity", "onActivityResult：" + requestCode + "||" + resultCode);
        // Only a RESULT_OK return from the full-screen request is used; a cancelled return keeps
        // the previous plvtime. For example, a returned position of 42000 makes the next prepared
        // player seek to 42000 ms.
        if (requestCode==100&&resultCode==RESULT_OK){
            position=data.getIntExtra("position",0);
            plvtime=position;//回来后从全屏播放到的位置接着播
            Log.v("DemandLoadShowActivity", "onActivityResult：" + position);
        }
    }

    /**
     * Ties the player's lifetime to the surface: each surfaceCreated builds a new MediaPlayer for
     * path, and each surfaceDestroyed releases it. Returning from another screen therefore
     * restarts playback and seeks to plvtime.
     */
    private void startPlay2(final String path) {
        Log.d("播放视频333",String.valueOf(path));
        final SurfaceView sfv= (SurfaceView) findViewById(R.id.play_id);
        final SurfaceHolder surfaceHolder = sfv.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                System.out.println("surfaceDestroyed");
                // Stops only a playing player, then always releases it and clears the field so
                // other code sees that no player exists.
                if (player != null && player.isPlaying()) {
                    player.stop();
                }
                if (player != null) {
                    player.release();
                    player = null;
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player = new MediaPlayer();
                try {
                    player.setDataSource(path);
                    player.setDisplay(surfaceHolder);
                    // prepareAsync returns at once; the listener set on the next line runs when
                    // preparation finishes.
                    player.prepareAsync();
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Starts the video, then seeks to plvtime in milliseconds; 0 means the
                            // beginning. The offset is whatever plvtime holds when preparation
                            // finishes, which may come before or after the info response sets it.
                            player.start();
                            Log.d("播放视频666","开始播放");
                            int len = player.getDuration();
                            Log.d("播放视频444","video len:" + len);
                            player.seekTo(plvtime);
                            Log.d("播放视频5555",""+plvtime);
                        }
                    });
                } catch (Exception e) {
                    Log.d("播放视频异常", e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {

            }
        });
    }

    /**
     * Fetches the roadshow details and fills the profile panel. The progress dialog ignores
     * outside touches and is dismissed on every response path; any failure or empty result closes
     * the activity.
     */
    private void loadInfo(String id){
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等...");

        pd.show();
        List<Param> params = new ArrayList<>();
        params.add(new Param("roadid",id));
        OkHttpManager.getInstance().post(params, "https://www.app-server.example/index.php/Mobile/Business/roadinfo", new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if(jsonObject!=null){
                    Log.v("==",jsonObject.toJSONString());
                    // Success requires "success" to equal "0" and "info" to be a non-empty array;
                    // anything else takes the else branch and finishes the screen.
                    if(jsonObject.containsKey("success")&&jsonObject.getString("success").equals("0")&&jsonObject.getJSONArray("info")!=null&&jsonObject.getJSONArray("info").size()>0){
                        JSONArray infos=jsonObject.getJSONArray("info");
                        infoload=infos.toString();
                        // Only the first info element is used.
                        JSONObject info=infos.getJSONObject(0);
                        if(info!=null){
                            // The project title sits at info.subject[0].subject.title, and each
                            // level is null-checked so that a missing level just leaves the
                            // project text unchanged.
                            JSONArray subjects=info.getJSONArray("subject");
                            if(subjects!=null&&subjects.size()>0) {
                                JSONObject subject= subjects.getJSONObject(0);
                                if (subject != null) {
                                    JSONObject subjectInfo = subject.getJSONObject("subject");
                                    if (subjectInfo != null) {
                                        String projectTitle=subjectInfo.getString("title");
                                        String projectid=subjectInfo.getString("id");
                                        project.setText(projectTitle);
                                    }
                                }
                            }

                            JSONObject roadshow=info.getJSONObject("roadshow");

                            if(roadshow!=null){
                                apellation.setText(roadshow.getString("title"));
                                tvluyanXiangqing.setText(roadshow.getString("title"));
                                String type=roadshow.getString("type");
                                // A type of "0" selects the demand label; any other value,
                                // including null, selects the results label.
                                if ("0".equals(type)){
                                    ((TextView) findViewById(R.id.name_11_id)).setText("需求路演");
                                }else {
                                    ((TextView) findViewById(R.id.name_11_id)).setText("成果路演");
                                }
                                introduction.setText(roadshow.getString("content"));
                                // Stores the document address that the download button hands to
                                // DownMeansActivity.
                                infopath=roadshow.getString("info");
                            }

                            JSONArray users = info.getJSONArray("user");
                            // Only the first user's name is shown; an empty name keeps the
                            // layout's default text.
                            if (users != null && users.size() > 0) {
                                JSONObject o = users.getJSONObject(0);
                                String nameString = o.getString("name");
                                if (!TextUtils.isEmpty(nameString))
                                name.setText(nameString);
                            }

                            // A present, non-null spoint becomes the seek offset through
                            // fastjson's getInteger, so "35" gives 35. Otherwise the offset resets
                            // to 0.
                            if(info.containsKey("spoint")&&info.getString("spoint")!=null){
                                plvtime=info.getInteger("spoint");
                            }else {
                                plvtime=0;
                            }
                        }
                        // The dialog is dismissed only after every field above has been filled.
                        pd.dismiss();
                    } else {
                        pd.dismiss();
                        Toast.makeText(DemandLoadShowActivity.this, "没有加载到数据", Toast.LENGTH_SHORT).show();
                        finish();//数据获取失败，退出直播界面
                    }
                }else{
                    pd.dismiss();
                    Toast.makeText(DemandLoadShowActivity.this, "没有加载到数据", Toast.LENGTH_SHORT).show();
                    finish();//数据获取失败，退出直播界面
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Toast.makeText(DemandLoadShowActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                pd.dismiss();
                finish();
            }
        });
    }

    /**
     * Backing lists shared with the grid adapters; entries are only ever appended.
     */
    private List<LoadShowLeadEntity> listleader=new ArrayList<>();//导演
    private List<LoadShowLeadEntity> listaudience=new ArrayList<>();//观众

    private LeadGridAdapter adapterleader;
    private LeadGridAdapter adapteraudience;

    /**
     * Fetches the leader and visitor lists for the two grids. Unlike loadInfo, it shows no dialog
     * and never closes the screen on failure.
     */
    private void loadData(){
        Log.v("===","loadData");
        List<Param> params = new ArrayList<>();
        params.add(new Param("roadid",id));
        OkHttpManager.getInstance().post(params, "https://www.app-server.example/index.php/Mobile/Business/showinguser", new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.v("===","onResponse"+jsonObject);
                // Success here means "success" is present, non-null and equal to "0".
                if(jsonObject!=null&&jsonObject.containsKey("success")&&jsonObject.getString("success")!=null&&jsonObject.getString("success").equals("0")){
                    JSONArray leaders=jsonObject.getJSONArray("leaders");
                    // The raw text is stored even for an empty array ("[]"), and it becomes null
                    // only when the key is missing.
                    leadlist=leaders!=null?leaders.toString():null;
                    if(leaders!=null&&leaders.size()>0){
                        // Each leader object becomes an entity holding only userid and avatar;
                        // entries are appended, not cleared first.
                        for (int i=0;i<leaders.size();i++){
                            JSONObject l=leaders.getJSONObject(i);
                            String nicename=l.getString("nicename");
                            String avater=l.getString("avatar");
                            LoadShowLeadEntity entity=new LoadShowLeadEntity();
                            entity.setUserid(l.getString("userid"));
                            entity.setAvater(avater);
                            listleader.add(entity);
                        }
                        // On a non-empty response, only the adapter is refreshed; the visibility
                        // of the grid and its placeholder stays as the layout set it.
                        adapterleader.notifyDataSetChanged();
                    }else{
                        // With no leaders in the response, the placeholder text replaces the grid
                        // unless earlier entries are already in the list.
                        if(listleader.size()>0){
                            notvled.setVisibility(View.GONE);
                            leader.setVisibility(View.VISIBLE);
                        }else{
                            notvled.setVisibility(View.VISIBLE);
                            leader.setVisibility(View.GONE);
                        }
                    }
                    // The visitors follow the same steps as the leaders, filling listaudience,
                    // commlist and notvcomm.
                    JSONArray visiters=jsonObject.getJSONArray("visiters");
                    commlist=visiters!=null?visiters.toString():null;
                    if(visiters!=null&&visiters.size()>0){
                        for (int i=0;i<visiters.size();i++){
                            JSONObject l=visiters.getJSONObject(i);
                            String nicename=l.getString("nicename");
                            String avater=l.getString("avatar");
                            LoadShowLeadEntity entity=new LoadShowLeadEntity();
                            entity.setAvater(avater);
                            entity.setUserid(l.getString("userid"));
                            listaudience.add(entity);
                        }
                        adapteraudience.notifyDataSetChanged();
                    }else{
                        if(listaudience.size()>0){
                            notvcomm.setVisibility(View.GONE);
                            audience.setVisibility(View.VISIBLE);
                        }else{
                            notvcomm.setVisibility(View.VISIBLE);
                            audience.setVisibility(View.GONE);
                        }
                    }
                }else if(jsonObject!=null&&jsonObject.getString("message")!=null){
                    Toast.makeText(DemandLoadShowActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(String errorMsg) {
                Log.v("===","onFailure");
                // Every failure is reported with the same connection-timeout text, whatever
                // errorMsg says.
                Toast.makeText(DemandLoadShowActivity.this, "加载失败：连接超时", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Seek offset in milliseconds read in onPrepared; it is written by loadInfo from spoint and by
     * onActivityResult after full-screen playback.
     */
    private int plvtime;
    private String infopath;//路演资料（PDF）的地址

}
