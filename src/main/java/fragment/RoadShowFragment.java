/*
 * Builds the road-show tab from server JSON: a banner carousel, a notice line, one featured demand
 * and one featured result road show, and two lists of road shows. onCreateView inflates the layout
 * and initView wires the views, adapters and click handlers. The first time the page becomes
 * visible, loadData fills the banner, notice and featured items, and loadYugao fills the two
 * lists; each response clears and refills a field list that an adapter was built on, then notifies
 * that adapter. onResume and the plus button refresh userState from the profile endpoint, and the
 * plus button branches on that cached state. Tapping a list row either opens a live screen
 * directly or fetches details first.
 */
package fragment;

import adapter.ShowLoad1Adapter;
import adapter.ShowLoadAdapter;
import adapter.TestNormalAdapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.lidroid.xutils.BitmapUtils;

import comment.Comm;

import entity.RoadShowEntity;
import entity.carouselfigureentity;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import scientific.com.scientificapplication.CompanyAttestationActivity;
import scientific.com.scientificapplication.ControlActivity;
import scientific.com.scientificapplication.DemandLoadShow2Activity;
import scientific.com.scientificapplication.DemandLoadShowActivity;
import scientific.com.scientificapplication.IWantRoadShowActivity;
import scientific.com.scientificapplication.PersionAttestationActivity;
import scientific.com.scientificapplication.R;
import scientific.com.scientificapplication.RoadshowInformationActivity;
import scientific.com.scientificapplication.SearchActivity;
import scientific.com.scientificapplication.WebViweActivity;

import view.AlwaysMarqueeScrollView;
import view.VerticalScrollTextview;

public class RoadShowFragment extends Fragment {

    /**
     * Set only after the roadcha request succeeds. A failed or rejected load leaves it false, so
     * the next visible hint sends both requests again. loadYugao never sets it, so a successful
     * list load alone does not stop a repeat.
     */
    private boolean inited;

    //更多
    private ImageView more;
    //轮播图
    private RollPagerView mRollViewPager;
    //轮播图布局
    private RelativeLayout bannerlayout;

    //头像  头像文字背景 头像标题栏文字  头像缩略图1
    private ImageView demandImg, demandStatusImg, demndStatusTextImg, resultImage, resultStatusImg, resultStatusTextImg,
                        playDemand, playResult ;
    //标题1 标题2
    private TextView demandShowTitle,resultShowTitle;
    /**
     * Single-line marquee that shows the last notice text from the roadcha response; it is hidden
     * when no notice comes back.
     */
    private AlwaysMarqueeScrollView textmy;

    //listview  路演需求和路演成果
    private ListView needListView, resultListView;
    //路演需求和路演成果的适配器
    private ShowLoad1Adapter needAdapter;
    /**
     * The results list uses ShowLoadAdapter and the demands list uses ShowLoad1Adapter; both are
     * built in initView over resultlist and needlist.
     */
    private ShowLoadAdapter resultAdapter;

    //轮播图的集合
    private List<carouselfigureentity> imglist=new ArrayList<>();
    //路演成果集合
    private List<RoadShowEntity> resultlist=new ArrayList<>();
    /**
     * Row data for the two ListViews. setYugaoView clears and refills these lists from the
     * resultlist and needlist arrays before notifying the adapters.
     */
    private List<RoadShowEntity> needlist=new ArrayList<>();


    //轮播适配器
    private TestNormalAdapter imgadapter;

    /**
     * 用户状态
     */
    private String userState;


    //路演信息
    private LinearLayout loadshow;
    //加号+
    private ImageView add;
    //滚动的文字
    private VerticalScrollTextview noticeView;

    /**
     * Holds every notice content from the last roadcha response, but only its size is read here,
     * to decide whether the marquee is shown.
     */
    private ArrayList<String> noticeDatas=new ArrayList<>();

    private ImageView closebanner;
    private EditText search;
    /**
     * Created in onCreateView with the hosting activity and used in setView to load the two
     * featured cover images from their URLs.
     */
    BitmapUtils bitmapUtils;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_road_show, container, false);
        bitmapUtils = new BitmapUtils(getActivity());
        // initView must run before either load callback, because setView and setYugaoView write to
        // the views and adapters it creates.
        initView(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Loads run only while the page is being shown and the first roadcha load has not yet
        // succeeded; hiding the page (false) does nothing. Example: on a first visit where roadcha
        // fails, inited stays false, so the next visit sends both roadcha and the list request
        // again.
        if(isVisibleToUser && !inited) {
            loadData();
            loadYugao();
        }
    }

    private void initView(View rootView) {
        textmy=(AlwaysMarqueeScrollView) rootView.findViewById(R.id.myTextView);
        //更多
        more = (ImageView)rootView.findViewById(R.id.more_id);
        //加号
        add = (ImageView) rootView.findViewById(R.id.image_publish);
        //滚动的
        noticeView = (VerticalScrollTextview) rootView.findViewById(R.id.notice_view);
        // The vertical notice view starts hidden and nothing here makes it visible; notice text
        // goes to the marquee textmy instead.
        noticeView.setVisibility(View.GONE);
        //轮播选择器的关闭按钮
        closebanner = (ImageView) rootView.findViewById(R.id.close_banner);

        search = (EditText) rootView.findViewById(R.id.et_Search22);

        //路演布局
        loadshow = (LinearLayout)rootView.findViewById(R.id.roadshow_layout_id);



        //轮播视图
        mRollViewPager = (RollPagerView)rootView.findViewById(R.id.roll_view_pager);
        // Slides auto-advance with a 3000 ms delay and use a 500 ms page animation.
        mRollViewPager.setPlayDelay(3000);
        mRollViewPager.setAnimationDurtion(500);
        // setView later clears and refills imglist and then notifies this adapter.
        imgadapter = new TestNormalAdapter(getActivity(),imglist);
        // The hint dots are drawn in the two given colors: the parsed hex color and white.
        mRollViewPager.setHintView(new ColorPointHintView(getActivity(), Color.parseColor("#00B4FF"), Color.WHITE));
        mRollViewPager.setAdapter(imgadapter);
        //轮播banner
        bannerlayout = (RelativeLayout) rootView.findViewById(R.id.banner_layout);
        //头像缩略图
        demandImg = (ImageView)rootView.findViewById(R.id.demand_img);
        resultImage = (ImageView) rootView.findViewById(R.id.result_img);
        //状态含文字
        demandStatusImg = (ImageView) rootView.findViewById(R.id.status_demand);
        demndStatusTextImg = (ImageView) rootView.findViewById(R.id.status_demand_text);
        resultStatusImg = (ImageView) rootView.findViewById(R.id.result_status);
        resultStatusTextImg = (ImageView) rootView.findViewById(R.id.result_status_text);
        //头像标题
        demandShowTitle = (TextView) rootView.findViewById(R.id.demand_show_title);
        resultShowTitle = (TextView) rootView.findViewById(R.id.result_show_title);
        //listview
        needListView = (ListView) rootView.findViewById(R.id.list_1);
        resultListView = (ListView) rootView.findViewById(R.id.list_2);
        //适配器
        resultAdapter = new ShowLoadAdapter(getActivity(),resultlist);
        needAdapter = new ShowLoad1Adapter(getActivity(),needlist);
        resultListView.setAdapter(resultAdapter);
        needListView.setAdapter(needAdapter);
        playDemand = (ImageView)rootView.findViewById(R.id.play_demand);
        playResult = (ImageView)rootView.findViewById(R.id.play_result);


        // The row callback passes the row index, the road show id, its gone flag and its chatroom;
        // only id, gone and chatroom are used.
        needAdapter.setOnItemDeleteClickListener(new ShowLoad1Adapter.onItemDeleteListener() {
            @Override
            public void onQuerenClick(int i, String id, String gone, String chatroom) {



                // If gone is "1", the second demand screen opens straight away with the chatroom
                // and id. Any other value first asks roadinfo for the road show's details.
                if (gone.equals("1")) {

                    Intent intent = new Intent(getActivity(), DemandLoadShow2Activity.class);
                    intent.putExtra("chat2_room_id", gone);
                    intent.putExtra("chat2_room_id", chatroom);
                    intent.putExtra("key2_id", id);
                    startActivity(intent);
                } else {
                    // Outside taps are blocked and the dialog stays up until the request answers;
                    // every path out of both callbacks dismisses it.
                    final ProgressDialog pd = new ProgressDialog(getActivity());
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage("正在加载，请稍等...");
                    pd.show();
                    List<Param> params = new ArrayList<>();
                    // The only form field is roadid, set to the id from the tapped row.
                    params.add(new Param("roadid", id));
                    OkHttpManager.getInstance().post(params, "https://www.roadshow-app.example/index.php/Mobile/Business/roadinfo", new OkHttpManager.HttpCallBack() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // Success requires the string "0" under success and a non-null info
                            // array. For example, {"success":"0","info":[...]} opens the detail
                            // screen, while {"success":"1","message":"x"} falls through and shows
                            // 加载失败:x.
                            if (jsonObject != null && jsonObject.containsKey("success") && jsonObject.getString("success").equals("0")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("info");
                                if (jsonArray != null) {
                                    // The info array is passed on as its JSON text in the info
                                    // extra, with isluyan set to "2"; infoload keeps the last text
                                    // sent.
                                    infoload = jsonArray.toString();
                                    pd.dismiss();
                                    Intent intent = new Intent(getActivity(), RoadshowInformationActivity.class);
                                    intent.putExtra("info", infoload);
                                    intent.putExtra("isluyan","2");
                                    startActivity(intent);
                                    // Returning here skips the failure path below, so no second
                                    // dismiss and no error toast follow a success.
                                    return;
                                }
                            }
                            pd.dismiss();
                            String error = "加载失败";
                            // message is appended only when present; a null response shows just
                            // 加载失败.
                            if (jsonObject != null && null != jsonObject.getString("message")) {
                                error += ":" + jsonObject.getString("message");
                            }
                            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            // Transport failures ignore errorMsg and show only the bare failure
                            // text.
                            pd.dismiss();
                            Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });


        // Same flow as the demand list's listener, applied to rows of the results list. Both send
        // the tapped id to roadinfo and open the same two screens.
        resultAdapter.setOnItemDeleteClickListener(new ShowLoadAdapter.onItemDeleteListener() {
            @Override
            public void onQuerenClick(int i, String id, String gone, String chatroom) {


                if (gone.equals("1")) {
                    Intent intent = new Intent(getActivity(), DemandLoadShow2Activity.class);
                    intent.putExtra("chat2_room_id", gone);
                    intent.putExtra("chat2_room_id", chatroom);
                    intent.putExtra("key2_id", id);
                    startActivity(intent);
                } else {
                    final ProgressDialog pd = new ProgressDialog(getActivity());
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage("正在加载，请稍等...");
                    pd.show();
                    List<Param> params = new ArrayList<>();
                    params.add(new Param("roadid", id));
                    OkHttpManager.getInstance().post(params, "https://www.roadshow-app.example/index.php/Mobile/Business/roadinfo", new OkHttpManager.HttpCallBack() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // The same success test as the demand list: the string "0" under
                            // success plus a non-null info array.
                            if (jsonObject != null && jsonObject.containsKey("success") && jsonObject.getString("success").equals("0")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("info");
                                if (jsonArray != null) {
                                    infoload = jsonArray.toString();
                                    pd.dismiss();
                                    Intent intent = new Intent(getActivity(), RoadshowInformationActivity.class);
                                    intent.putExtra("info", infoload);
                                    intent.putExtra("isluyan","2");
                                    startActivity(intent);
                                    return;
                                }
                            }
                            pd.dismiss();
                            String error = "加载失败";
                            if (jsonObject != null && null != jsonObject.getString("message")) {
                                error += ":" + jsonObject.getString("message");
                            }
                            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            pd.dismiss();
                            Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });



        // Closing hides the banner only until setView next runs with at least one slide, which
        // makes it visible again.
        closebanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerlayout.setVisibility(View.GONE);
            }
        });



        // The search box acts as a button: a tap opens SearchActivity with "2" under chat2_room_id
        // and never reads the typed text.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("chat2_room_id", "2");
                startActivity(intent);
            }
        });


        //加号
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // upisatter is asynchronous, so the switch below reads the userState stored by an
                // earlier response, such as the one requested from onResume; this call only
                // refreshes it for a later tap.
                upisatter();
                // Until a profile response with user_status has arrived, a tap only sends another
                // refresh and shows nothing.
                if (TextUtils.isEmpty(userState)){
                    upisatter();
                }else {
                    // State "1" opens the publish screen, "2" offers verification, "3" reports a
                    // pending review, "0" reports a banned account, and any other value shows an
                    // unknown-state toast.
                    switch (userState){
                        case "1":
                            //审核通过
                            Intent intent = new Intent(getActivity(),IWantRoadShowActivity.class);
                            startActivity(intent);
                            break;
                        case "2":
                            //未认证
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("您当前状态为未认证,是否进行认证")
                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Log.v("wang","请求完的数据是mytype:"+Comm.mytype);
                                            // Comm.mytype picks the verification screen: "0" opens
                                            // the personal screen and "1" the company screen. Any
                                            // other value closes the dialog without opening a
                                            // screen.
                                            if (Comm.mytype.equals("0")) {
                                                Intent intent = new Intent(getActivity(), PersionAttestationActivity.class);
                                                startActivity(intent);
                                            } else if (Comm.mytype.equals("1")) {
                                                Intent intent = new Intent(getActivity(), CompanyAttestationActivity.class);
                                                startActivity(intent);
                                            }
                                        }
                                    })
                                    .setNegativeButton("返回",null)
                                    .show();
                            break;
                        case "3":
                            //正在审核中
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("正在进行认证中...请稍等")
                                    .setPositiveButton("确认",null)
                                    .setNegativeButton("返回", null)
                                    .show();
                            break;
                        case "0":
                            //封号
                            Toast.makeText(getActivity(),"您的账号已经被封,请联系管理员!",Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(getActivity(),"未知的用户状态!",Toast.LENGTH_SHORT).show();
                            break;

                    }
                }
            }
        });

        //轮播图点击新闻详情
        mRollViewPager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Slides with an empty or null slide_url do nothing on tap. Others open the web
                // screen with the slide name as the title and the URL as the path.
                if(!TextUtils.isEmpty(imgadapter.getItem(position).getPath())) {
                    Intent intent = new Intent(getActivity(), WebViweActivity.class);
                    intent.putExtra("title", imgadapter.getItem(position).getName());
                    intent.putExtra("path", imgadapter.getItem(position).getPath());
                    startActivity(intent);

                }
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),ControlActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Posts with no parameters to roadcha. If success is missing or not 0, a toast shows the
     * optional message and inited stays false, so the page retries on its next visible hint.
     * Transport failures are only logged.
     */
    public void loadData(){
        Log.v("===","loadData");
        OkHttpManager.getInstance().post(new ArrayList<Param>(), "https://www.roadshow-app.example/index.php/Mobile/Business/roadcha", new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.v("===","onResponse"+ jsonObject);
                // The null check runs before the comparison, so a missing success key fails here
                // instead of being unboxed. fastjson's getInteger accepts both 0 and "0" as zero.
                if(jsonObject == null
                        || null == jsonObject.getInteger("success")
                        || jsonObject.getInteger("success") != 0) {

                    String error = "加载失败";
                    if(jsonObject != null && null != jsonObject.getString("message")) {
                        error += ":" + jsonObject.getString("message");
                    }
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Marks the first load as done, so later visible hints skip both requests.
                inited = true;
                setView(jsonObject);
            }

            @Override
            public void onFailure(String errorMsg) {
                Log.v("===","onFailure");
                Log.v("====",errorMsg);
            }
        });
    }

    /**
     * Fetches page 1 of the road-show list, named by the p/1 path segment, with the same success
     * test as loadData, then fills both lists. No later page is requested here.
     */
    public void loadYugao(){
        Log.v("===","loadYugao");
        OkHttpManager.getInstance().post(new ArrayList<Param>(), "https://www.roadshow-app.example/index.php/Mobile/Business/roadlist/p/1", new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.v("===","onResponse"+ jsonObject);
                if(jsonObject == null
                        || null == jsonObject.getInteger("success")
                        || jsonObject.getInteger("success") != 0) {

                    String error = "加载失败";
                    if(jsonObject != null && null != jsonObject.getString("message")) {
                        error += ":" + jsonObject.getString("message");
                    }
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    return;
                }


                setYugaoView(jsonObject);
            }

            @Override
            public void onFailure(String errorMsg) {
                Log.v("===","onFailure");
                Log.v("====",errorMsg);
            }
        });
    }

    //获取json里面的数据
    private void setView(JSONObject object){
        // imglist is cleared first, so a reload replaces the slides instead of appending to them.
        // A missing appad array leaves the list empty and hides the banner.
        imglist.clear();
        JSONArray jsonArray = object.getJSONArray("appad");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                carouselfigureentity entity = new carouselfigureentity();
                // Each appad entry maps slide_pic to the image, slide_url to the tap target and
                // slide_name to the title that the banner tap handler reads.
                entity.setImgpath(jsonArray.getJSONObject(i).getString("slide_pic"));
                entity.setPath(jsonArray.getJSONObject(i).getString("slide_url"));
                entity.setName(jsonArray.getJSONObject(i).getString("slide_name"));
                imglist.add(entity);


            }
        }
        // Banner visibility follows the slide count: zero hides the whole layout, and one or more
        // shows it, which also reopens a banner closed with closebanner.
        if (imglist.size() == 0){
            bannerlayout.setVisibility(View.GONE);
        }else{
            bannerlayout.setVisibility(View.VISIBLE);
        }
        imgadapter.notifyDataSetChanged();

        noticeDatas.clear();
        JSONArray notice=object.getJSONArray("notice");
        // text keeps only the last content seen. With notices A then B, the marquee shows B while
        // noticeDatas still holds both.
        String text="";
        if (notice != null) {
            for (int i = 0; i < notice.size(); i++) {
                noticeDatas.add(notice.getJSONObject(i).getString("content"));
                   text=notice.getJSONObject(i).getString("content");
            }
        }
        if(noticeDatas.size()>0){
            textmy.setText(text);
            textmy.setVisibility(View.VISIBLE);
        } else{
            // With no notices, both notice views are hidden.
            noticeView.setVisibility(View.GONE);
            textmy.setVisibility(View.GONE);
            
        }


          //路演需求的头像头像id标题


        JSONObject jsObject = object.getJSONObject("needroad");
        // needroad is optional. When it is absent, the featured demand keeps its earlier cover,
        // title and tap handlers, or none on the first load.
        if (jsObject != null) {
            String covers=jsObject.getString("covers");
            // id, flv and chatroom are final so the tap listeners can capture them. The cover and
            // the play button both open DemandLoadShowActivity with the same three extras.
            final String id=jsObject.getString("id");
            final String flvPath=jsObject.getString("flv");
            String name=jsObject.getString("title");
            final String  chatroom=jsObject.getString("chatroom");
            bitmapUtils.display(demandImg,covers);
            //路演需求的布局
            demandImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getActivity(),DemandLoadShowActivity.class);
                    intent.putExtra("chat_room_id",chatroom);
                    intent.putExtra("video_path",flvPath);
                    intent.putExtra("key_id",id);
                    startActivity(intent);
                }
            });

            //路演需求的播放
            playDemand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转播放路演需求的页面   传入播放路径
                    Intent intent=new Intent(getActivity(),DemandLoadShowActivity.class);
                    intent.putExtra("chat_room_id",chatroom);
                    intent.putExtra("video_path",flvPath);
                    intent.putExtra("key_id",id);
                    startActivity(intent);
                }
            });

            //路演需求的标题
            demandShowTitle.setText(name);
        }

        // resultroad is read like needroad, and its taps also open DemandLoadShowActivity with
        // chat_room_id, video_path and key_id taken from this object.
        JSONObject jsObject1= object.getJSONObject("resultroad");
        if (jsObject1 != null) {
           String covers=jsObject1.getString("covers");
           final String id=jsObject1.getString("id");
           final String flvPath=jsObject1.getString("flv");
           String name=jsObject1.getString("title");
            final String  chatroom=jsObject1.getString("chatroom");
        //路演成果的头像
            bitmapUtils.display(resultImage,covers);
            //路演成果的布局
            resultImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getActivity(),DemandLoadShowActivity.class);
                    intent.putExtra("chat_room_id",chatroom);
                    intent.putExtra("video_path",flvPath);
                    intent.putExtra("key_id",id);
                    startActivity(intent);
                }
            });

            //路演成果视频的播放
            playResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getActivity(),DemandLoadShowActivity.class);
                    intent.putExtra("chat_room_id",chatroom);
                    intent.putExtra("video_path",flvPath);
                    intent.putExtra("key_id",id);
                    startActivity(intent);
                }
            });

            //路演成果的标题
            resultShowTitle.setText(name);
        }

    }

    /**
     * Rebuilds both lists from the resultlist and needlist arrays, clearing each one first so a
     * reload replaces its rows; a missing array leaves its list empty. Each entry's seven strings
     * go to RoadShowEntity in the order covers, status, id, date, name, gone, chatroom.
     */
    private  void  setYugaoView(JSONObject object){

        resultlist.clear();
        //路演成果的数据
        JSONArray results = object.getJSONArray("resultlist");
        if (results != null) {
            for (int i = 0; i < results.size(); i++) {
                String covers= results.getJSONObject(i).getString("covers");
                String status= results.getJSONObject(i).getString("status");
                String id= results.getJSONObject(i).getString("id");
                String date= results.getJSONObject(i).getString("date");
                String name= results.getJSONObject(i).getString("name");
                String gone= results.getJSONObject(i).getString("gone");
                String chatroom= results.getJSONObject(i).getString("chatroom");
                resultlist.add(new RoadShowEntity(covers,status,id,date,name,gone,chatroom));
            }
        }
        // The adapter is notified once, after the whole refill, so the list redraws once per
        // response.
        resultAdapter.notifyDataSetChanged();

        //路演需求的数据
        needlist.clear();
        JSONArray needs = object.getJSONArray("needlist");
        if (needs != null) {
            for (int i = 0; i < needs.size(); i++) {
                String covers= needs.getJSONObject(i).getString("covers");
                String status= needs.getJSONObject(i).getString("status");
                String id= needs.getJSONObject(i).getString("id");
                String date= needs.getJSONObject(i).getString("date");
                String name= needs.getJSONObject(i).getString("name");
                String gone= needs.getJSONObject(i).getString("gone");
                String chatroom= needs.getJSONObject(i).getString("chatroom");
                needlist.add(new RoadShowEntity(covers,status,id,date,name,gone,chatroom));
            }
        }
        // The demand list is notified after its own refill, independent of the results list.
        needAdapter.notifyDataSetChanged();


    }

    /**
     * 判断用户是否认证
     */
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cached verification state each time the fragment resumes, for example on
        // returning from another activity, so the plus button reads a recent value.
        upisatter();
    }
    /**
     * Holds the info JSON text of the last successful roadinfo response; both list listeners write
     * it just before putting it in the intent.
     */
    private String infoload;
    /**
     * Posts with no parameters to selfinfo. When the response carries a user object with
     * user_status, that value is stored in userState; a missing user or user_status, or a failed
     * request, leaves the previous value unchanged.
     */
    private void upisatter() {
        List<Param> params = new ArrayList<>();
        String url = "https://www.roadshow-app.example/index.php/Mobile/User/selfinfo";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The user key is probed with getString first, so a response without it returns
                // before getJSONObject is called.
                if (jsonObject == null || jsonObject.getString("user") == null) {
                    return;
                } else {
                    JSONObject renzhenglisher = jsonObject.getJSONObject("user");
                    if (renzhenglisher.containsKey("user_status")){
                        userState = renzhenglisher.getString("user_status");
                    }

                }
            }


            @Override
            public void onFailure(String errorMsg) {

            }
        });

}}
