/*
 * Shows another user's profile screen. onCreate copies the target user id and login flag from the
 * launching intent into static fields, binds the views, puts a data-tab fragment in the shared
 * container, and starts a chain of POST requests. The profile response fills the header and then
 * calls the common-friends request, which in turn calls the partner-organization request that
 * fills up to six avatar slots. Tab rows swap one new fragment into the same container, and the
 * user type and organization type from the responses decide which tabs and sections are visible.
 */
package scientific.com.scientificapplication;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import comment.Comm;

import fragment.DataFragment;
import fragment.DynamicConditionFragment;
import fragment.MessageFragment;
import fragment.PolicyFragment;
import fragment.ProjectFragment;
import fragment.zhengceFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp.OkHttpManager;
import okhttp.Param;

import view.CircleImageView;

/**
 * The static user_id and user_login are shared by every instance of this activity. Opening a
 * partner's profile from an avatar slot overwrites them for the duration of that screen, and each
 * instance restores its own values in onResume.
 */
public class PersonDetailsActivity extends AppCompatActivity {
    /*
                    Imagetouxiang  个人头像
                    other_name   个人姓名

                    relative_beijing_layout  背景
                    guanzhu   关注点击开关
                    nicname    名字
                    guanzhukuang  关注点击
                    person_credit 等级

                    Linearlayout_co_org  合作机构开关
                    recent_visit   最近来访者
                    image_hezuo_touxiang1 合做机构1
                    image_hezuo_touxiang2 合做机构2
                    image_hezuo_touxiang3 合做机构3
                    image_hezuo_touxiang4 合做机构4
                    image_hezuo_touxiang5 合做机构5
                    image_hezuo_touxiang6 合做机构6
                    gongtongfriends  共同好友数量

                    image_add_friend   加好友按钮


                    linear_Data_Dyanmic_Condition  动态按钮
                    linear_Project 项目

                    tvDynamicCondition  动态
                    tv_zhengce      政策
                    tv_Project      项目


                      */

    private LinearLayout linearData, linearDynamicCondition, Linearlayout_co_org,
            linearProject, linearPolicy, linearMessage, linearlayout_zhidu, linearlayout_zhengce, linearMessageView, guanzhukuang
            ;
    /**
     * guanzhu is only ever made visible: by the profile response when its focus field is "1", or
     * by a successful follow request. backimg receives the profile background image or a default
     * drawable.
     */
    private ImageView guanzhu, imageAddFriend, back,backimg;
    private TextView tvData, tvDynamicCondition,
            tvProject, tvPolicy, tvMessage, recentvisit, tvzhengce
            ;
    private TextView nicname, nicname2
            ;
    /**
     * manager and transaction are reassigned on every tab click. A transaction is used for one
     * commit only and is then replaced.
     */
    private FragmentManager manager;
    private FragmentTransaction transaction;
    /**
     * f1 to f6 each hold the last fragment instance created for their tab. hideFragment uses these
     * references to remove whatever may be in the container before the next replace.
     */
    private Fragment f1, f2, f3, f4, f5, f6, f7;
    private ImageView imagehezuotouxiang1,       //合作单位头像1
            imagehezuotouxiang2,
            imagehezuotouxiang3,
            imagehezuotouxiang4,
            imagehezuotouxiang5,
            imagehezuotouxiang6;

    /**
     * Shows the common-friend count once getcommfrident gets a response; until then it keeps its
     * layout text.
     */
    private TextView gongtongfriends;
    private int friendsize;
    /**
     * The friends array from the common-friends response, serialized as text. It is handed to
     * CommonFriendActivity and stays null until that response arrives.
     */
    private String stringfrident;
    /**
     * Separator views. set_onshowcontent makes them visible alongside the tabs they sit next to.
     */
    private View view1, view3, view4;
    private String type;

    private TextView person_credit;
    /**
     * Partner entries appended in response order. Entry i backs avatar slot i+1 and its click
     * target, so the order must match the slots.
     */
    private List<persion1> persionlist = new ArrayList<persion1>();
    /**
     * Maps partner id to avatar URL. An entry with a repeated id overwrites the earlier value, and
     * an entry without an id is stored under a null key.
     */
    private Map<String, String> persionmap = new HashMap<String, String>();
    /**
     * Public and static so other classes can read it. It is set from the "userlogin" extra, which
     * is null when the launching intent has none; partner clicks pass an empty string.
     */
    public static String user_login = "";
    /**
     * The whole profile response as text, passed to AddFriendActivity. It is null if the
     * add-friend button is tapped before the response arrives.
     */
    private String dateinfo;
    private CircleImageView touxiang;

    /**
     * The profile owner's id. It is sent as the user parameter of every request here and is reset
     * from the intent in onCreate and onResume.
     */
    public static String user_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_details);
        // The extras must be read before getselfInfo below, because that request posts user_id.
        user_id = getIntent().getStringExtra("id");
        user_login = getIntent().getStringExtra("userlogin");
        // Views have to be bound after setContentView and before setdianji and the response
        // callbacks use them.
        initView();
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        // All six tab fragments are created, but only f1 is added to the container. The click
        // handlers later replace each reference with a new instance.
        f1 = new DataFragment();
        f2 = new DynamicConditionFragment();
        f3 = new ProjectFragment();
        f4 = new PolicyFragment();
        f5 = new MessageFragment();
        f6 = new zhengceFragment();
        transaction.replace(R.id.fragment_touxiang, f1);
        transaction.commit();
        // Starts the request chain: profile first, then common friends, then partner
        // organizations, each started from the previous callback.
        getselfInfo();
        setdianji();


    }

    /**
     * Binds each field to its view in activity_person_details. Any field used later must be bound
     * here, or the listeners and callbacks that touch it will hit null.
     */
    private void initView() {
        guanzhukuang = findViewById(R.id.guanzhukuang);
        linearData = findViewById(R.id.linear_Data);
        linearDynamicCondition = findViewById(R.id.linear_Data_Dyanmic_Condition);
        linearProject = findViewById(R.id.linear_Project);
        linearlayout_zhidu = findViewById(R.id.linearlayout_zhidu);
        backimg = findViewById(R.id.relative_beijing_layout);
        linearMessage = findViewById(R.id.linear_Message);
        linearlayout_zhengce=findViewById(R.id.linearlayout_zhengce);
        Linearlayout_co_org = findViewById(R.id.Linearlayout_co_org);
        tvData = findViewById(R.id.tv_data);
        tvDynamicCondition = findViewById(R.id.tv_Dyanmic_Condition);
        nicname = findViewById(R.id.other_name);
        nicname2 = findViewById(R.id.other_name_1);
        tvProject = findViewById(R.id.tv_Project);
        tvPolicy = findViewById(R.id.tv_Policy);
        tvMessage = findViewById(R.id.tv_Message);
        recentvisit = findViewById(R.id.recent_visit);
        imagehezuotouxiang1 = findViewById(R.id.image_hezuo_touxiang1);
        imagehezuotouxiang2 = findViewById(R.id.image_hezuo_touxiang2);
        imagehezuotouxiang3 = findViewById(R.id.image_hezuo_touxiang3);
        imagehezuotouxiang4 = findViewById(R.id.image_hezuo_touxiang4);
        imagehezuotouxiang5 = findViewById(R.id.image_hezuo_touxiang5);
        imagehezuotouxiang6 = findViewById(R.id.image_hezuo_touxiang6);
        imageAddFriend = findViewById(R.id.image_add_friend);
        back = findViewById(R.id.back_img_person_details);
        tvzhengce = findViewById(R.id.tv_zhengce);
        gongtongfriends = findViewById(R.id.tv_gongtonghaoyou);
        person_credit = findViewById(R.id.other_credit);
        guanzhu = findViewById(R.id.guanzhu);
        touxiang=findViewById(R.id.Imagetouxiang);
        view1 = findViewById(R.id.view1);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
    }

    //从打开的别人主页返回时，各 tab 仍读这个主页的人
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first start these extras are read twice
        // with the same result.
        user_id = getIntent().getStringExtra("id");
        user_login = getIntent().getStringExtra("userlogin");
    }

    ////////////////////////////////////////点击事件模块////////////////////////////////////////
    private void setdianji() {
        linearData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped tab gets the highlight color and the other five get the neutral
                // color. Any new tab must be added to all of these lists.
                tvData.setTextColor(Color.parseColor("#00b4ff"));
                tvDynamicCondition.setTextColor(Color.parseColor("#333333"));
                tvProject.setTextColor(Color.parseColor("#333333"));
                tvPolicy.setTextColor(Color.parseColor("#333333"));
                tvMessage.setTextColor(Color.parseColor("#333333"));
                tvzhengce.setTextColor(Color.parseColor("#333333"));
                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                // Removal and replace are queued in the same transaction, so the single commit
                // applies both together.
                hideFragment(transaction);
                f1 = new DataFragment();
                transaction.replace(R.id.fragment_touxiang, f1);
                transaction.commit();
            }
        });

        linearDynamicCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvData.setTextColor(Color.parseColor("#333333"));
                tvDynamicCondition.setTextColor(Color.parseColor("#00b4ff"));
                tvProject.setTextColor(Color.parseColor("#333333"));
                tvPolicy.setTextColor(Color.parseColor("#333333"));
                tvMessage.setTextColor(Color.parseColor("#333333"));
                tvzhengce.setTextColor(Color.parseColor("#333333"));
                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                hideFragment(transaction);
                f2 = new DynamicConditionFragment();
                transaction.replace(R.id.fragment_touxiang, f2);
                transaction.commit();
            }
        });

        // This row opens zhengceFragment and highlights tvzhengce. The separate zhidu row opens
        // PolicyFragment.
        linearlayout_zhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvData.setTextColor(Color.parseColor("#333333"));
                tvDynamicCondition.setTextColor(Color.parseColor("#333333"));
                tvProject.setTextColor(Color.parseColor("#333333"));
                tvPolicy.setTextColor(Color.parseColor("#333333"));
                tvMessage.setTextColor(Color.parseColor("#333333"));
                tvzhengce.setTextColor(Color.parseColor("#00b4ff"));
                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                hideFragment(transaction);
                f6 = new zhengceFragment();
                transaction.replace(R.id.fragment_touxiang, f6);
                transaction.commit();
            }
        });
        linearProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvData.setTextColor(Color.parseColor("#333333"));
                tvDynamicCondition.setTextColor(Color.parseColor("#333333"));
                tvProject.setTextColor(Color.parseColor("#00b4ff"));
                tvPolicy.setTextColor(Color.parseColor("#333333"));
                tvMessage.setTextColor(Color.parseColor("#333333"));
                tvzhengce.setTextColor(Color.parseColor("#333333"));
                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                hideFragment(transaction);
                f3 = new ProjectFragment();
                transaction.replace(R.id.fragment_touxiang, f3);
                transaction.commit();
            }
        });

        // Highlights tvPolicy and shows PolicyFragment. set_onshowcontent makes this row visible
        // only for organization type "1".
        linearlayout_zhidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvData.setTextColor(Color.parseColor("#333333"));
                tvDynamicCondition.setTextColor(Color.parseColor("#333333"));
                tvProject.setTextColor(Color.parseColor("#333333"));
                tvPolicy.setTextColor(Color.parseColor("#00b4ff"));
                tvMessage.setTextColor(Color.parseColor("#333333"));
                tvzhengce.setTextColor(Color.parseColor("#333333"));
                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                hideFragment(transaction);
                f4 = new PolicyFragment();
                transaction.replace(R.id.fragment_touxiang, f4);
                transaction.commit();
            }
        });
        linearMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvData.setTextColor(Color.parseColor("#333333"));
                tvDynamicCondition.setTextColor(Color.parseColor("#333333"));
                tvProject.setTextColor(Color.parseColor("#333333"));
                tvPolicy.setTextColor(Color.parseColor("#333333"));
                tvMessage.setTextColor(Color.parseColor("#00b4ff"));
                tvzhengce.setTextColor(Color.parseColor("#333333"));
                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                hideFragment(transaction);
                f5 = new MessageFragment();
                transaction.replace(R.id.fragment_touxiang, f5);
                transaction.commit();
            }
        });
        // Forwards the raw profile response text under "object". The extra is null if the profile
        // request has not answered yet.
        imageAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonDetailsActivity.this, AddFriendActivity.class);
                intent.putExtra("object", dateinfo);
                startActivity(intent);
            }
        });
        gongtongfriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Sends a follow request for the profile owner with type "1". Only a response whose
        // success field is 0 shows the followed marker, and a failure is ignored.
        guanzhukuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Param> params = new ArrayList<Param>();
                params.add(new Param("userid", user_id));
                params.add(new Param("type", "1"));
                OkHttpManager.getInstance().post(params, "https://www.app-server.example/index.php/Mobile/User/focus", new OkHttpManager.HttpCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        // Without the success key the response is ignored and the marker keeps its
                        // current state.
                        if (jsonObject.containsKey("success")) {
                            int success = jsonObject.getInteger("success");
                            if (success == 0) {
                                guanzhu.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
            }
        });
        // Closes this profile and returns to the previous screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Opens the common-friend list with the serialized friends array under "comm". The extra
        // is null before getcommfrident has stored a response.
        gongtongfriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PersonDetailsActivity.this, CommonFriendActivity.class);
                intent.putExtra("comm", stringfrident);
                startActivity(intent);
            }
        });
    }

    /**
     * Queues removal of every non-null held fragment into the caller's transaction without
     * committing it. The caller commits after adding the replacement, and null slots are skipped.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (f1 != null) {
            transaction.remove(f1);
        }
        if (f2 != null) {

            transaction.remove(f2);
        }
        if (f3 != null) {

            transaction.remove(f3);
        }
        if (f4 != null) {

            transaction.remove(f4);
        }
        if (f5 != null) {

            transaction.remove(f5);
        }
        if (f6 != null){
            transaction.remove(f6);
        }
        if (f7 != null) {

            transaction.remove(f7);
        }

    }

    /**
     * Shows extra tabs and separators by user type and organization type. It only ever sets
     * VISIBLE or GONE on what it touches, so everything else keeps its layout default. Type "0"
     * shows the project tab and hides the partner section. Type "1" shows the follow area, then
     * org id "2" or "4" adds the project tab, "1" adds the zhidu and project tabs, and "3" adds
     * the project and zhengce tabs while hiding the partner section. For example, type "1" with
     * org id "3" makes view1, view4, the project tab and the zhengce tab visible.
     */
    private void set_onshowcontent(String type, String id) {

        // Comparing against the literal keeps a null type from throwing; null falls through to the
        // log branch.
        if ("0".equals(type)) {
            view1.setVisibility(View.VISIBLE);
            linearProject.setVisibility(View.VISIBLE);
            Linearlayout_co_org.setVisibility(View.GONE);
        } else if ("1".equals(type)) {
            guanzhukuang.setVisibility(View.VISIBLE);
            // Under type "1", an org id outside 1 to 4, or null, shows only the follow area.
            if ("2".equals(id) || "4".equals(id)) {
                view1.setVisibility(View.VISIBLE);
                linearProject.setVisibility(View.VISIBLE);
            } else if ("1".equals(id)) {

                view3.setVisibility(View.VISIBLE);
                linearlayout_zhidu.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
                linearProject.setVisibility(View.VISIBLE);
            } else if ("3".equals(id)) {

                view1.setVisibility(View.VISIBLE);
                view4.setVisibility(View.VISIBLE);
                // This undoes the partner-section visibility that getselfInfo set just before for
                // type "1". sethezuojigou may set it again later from its own org_typeid.
                Linearlayout_co_org.setVisibility(View.GONE);
                linearProject.setVisibility(View.VISIBLE);
                linearlayout_zhengce.setVisibility(View.VISIBLE);
            }

        } else {
            // Types other than "0" and "1" change no views and are only logged.
            Log.d("type", "type=" + type);
        }

    }

    /**
     * One partner organization entry. The avatar is always set to a string, empty when absent, so
     * setMapPersion can test it with equals. userid stays null when the response has no id.
     */
    class persion1 {
        String userid;
        String useravater;
        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUseravater() {
            return useravater;
        }

        public void setUseravater(String useravater) {
            this.useravater = useravater;
        }



        /**
         * Text form of an entry, used only for display or logging.
         */
        @Override
        public String toString() {
            return "persion{" +
                    "userid='" + userid + '\'' +
                    ", useravater='" + useravater + '\'' +
                    '}';
        }
    }

    //合作机构头像展示
    private void setMapPersion() {


        // Size 1: only slot 1 is shown. The loop body runs once.
        if (persionlist.size() == 1) {
            for (int i = 0; i < persionlist.size(); i++) {
                // The avatar URL is never null here, because sethezuojigou stores an empty string
                // when it is absent.
                if(!(persionlist.get(0).getUseravater().equals(""))){
                    ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), imagehezuotouxiang1);
                }else{
                    imagehezuotouxiang1.setImageResource(R.mipmap.persion_defint);
                }
                imagehezuotouxiang1.setVisibility(View.VISIBLE);
                imagehezuotouxiang2.setVisibility(View.GONE);
                imagehezuotouxiang3.setVisibility(View.GONE);
                imagehezuotouxiang4.setVisibility(View.GONE);
                imagehezuotouxiang5.setVisibility(View.GONE);
                imagehezuotouxiang6.setVisibility(View.GONE);

                persionmap.put(persionlist.get(i).getUserid(), persionlist.get(i).getUseravater());
            }

        } else if (persionlist.size() == 2) {
            for (int i = 0; i < persionlist.size(); i++) {
                if(!(persionlist.get(0).getUseravater().equals(""))){
                    ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), imagehezuotouxiang1);
                }else{
                    imagehezuotouxiang1.setImageResource(R.mipmap.persion_defint);
                }
                imagehezuotouxiang1.setVisibility(View.VISIBLE);
                if(!(persionlist.get(1).getUseravater().equals(""))){
                    ImageLoader.getInstance().displayImage(persionlist.get(1).getUseravater(), imagehezuotouxiang2);
                }else{
                    imagehezuotouxiang2.setImageResource(R.mipmap.persion_defint);
                }
                imagehezuotouxiang2.setVisibility(View.VISIBLE);
                imagehezuotouxiang3.setVisibility(View.GONE);
                imagehezuotouxiang4.setVisibility(View.GONE);
                imagehezuotouxiang5.setVisibility(View.GONE);
                imagehezuotouxiang6.setVisibility(View.GONE);

                persionmap.put(persionlist.get(i).getUserid(), persionlist.get(i).getUseravater());
            }

        } else if (persionlist.size() == 3) {
            for (int i = 0; i < persionlist.size(); i++) {

                if(!(persionlist.get(0).getUseravater().equals(""))){
                    ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), imagehezuotouxiang1);
                }else{
                    imagehezuotouxiang1.setImageResource(R.mipmap.persion_defint);
                }
                imagehezuotouxiang1.setVisibility(View.VISIBLE);
                if(!(persionlist.get(1).getUseravater().equals(""))){
                    ImageLoader.getInstance().displayImage(persionlist.get(1).getUseravater(), imagehezuotouxiang2);
                }else{
                    imagehezuotouxiang2.setImageResource(R.mipmap.persion_defint);
                }
                if(!(persionlist.get(2).getUseravater().equals(""))){
                    ImageLoader.getInstance().displayImage(persionlist.get(2).getUseravater(), imagehezuotouxiang3);
                }else{
                    imagehezuotouxiang3.setImageResource(R.mipmap.persion_defint);
                }
                imagehezuotouxiang2.setVisibility(View.VISIBLE);
                imagehezuotouxiang3.setVisibility(View.VISIBLE);
                imagehezuotouxiang4.setVisibility(View.GONE);
                imagehezuotouxiang5.setVisibility(View.GONE);
                imagehezuotouxiang6.setVisibility(View.GONE);

                persionmap.put(persionlist.get(i).getUserid(), persionlist.get(i).getUseravater());
            }

        } else if (persionlist.size() == 4) {
            for (int i = 0; i < persionlist.size(); i++) {

                if(!(persionlist.get(0).getUseravater().equals(""))){
                    ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), imagehezuotouxiang1);
                }else{
                    imagehezuotouxiang1.setImageResource(R.mipmap.persion_defint);
                }
                imagehezuotouxiang1.setVisibility(View.VISIBLE);
                if(!(persionlist.get(1).getUseravater().equals(""))){
                    ImageLoader.getInstance().displayImage(persionlist.get(1).getUseravater(), imagehezuotouxiang2);
                }else{
                    imagehezuotouxiang2.setImageResource(R.mipmap.persion_defint);
                }
                if(!(persionlist.get(2).getUseravater().equals(""))){
                    ImageLoader.getInstance().displayImage(persionlist.get(2).getUseravater(), imagehezuotouxiang3);
                }else{
                    imagehezuotouxiang3.setImageResource(R.mipmap.persion_defint);
                }
                if(!(persionlist.get(3).getUseravater().equals(""))){
                    ImageLoader.getInstance().displayImage(persionlist.get(3).getUseravater(), imagehezuotouxiang4);
                }else{
                    imagehezuotouxiang4.setImageResource(R.mipmap.persion_defint);
                }

                imagehezuotouxiang2.setVisibility(View.VISIBLE);
                imagehezuotouxiang3.setVisibility(View.VISIBLE);
                imagehezuotouxiang4.setVisibility(View.VISIBLE);
                imagehezuotouxiang5.setVisibility(View.GONE);
                imagehezuotouxiang6.setVisibility(View.GONE);

                persionmap.put(persionlist.get(i).getUserid(), persionlist.get(i).getUseravater());

            }

        } else if (persionlist.size() == 5) {
            for (int i = 0; i < persionlist.size(); i++) {

                if(!(persionlist.get(0).getUseravater().equals(""))){
                    ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), imagehezuotouxiang1);
                }else{
                    imagehezuotouxiang1.setImageResource(R.mipmap.persion_defint);
                }
                imagehezuotouxiang1.setVisibility(View.VISIBLE);
                if(!(persionlist.get(1).getUseravater().equals(""))){
                    ImageLoader.getInstance().displayImage(persionlist.get(1).getUseravater(), imagehezuotouxiang2);
                }else{
                    imagehezuotouxiang2.setImageResource(R.mipmap.persion_defint);
                }
                if(!(persionlist.get(2).getUseravater().equals(""))){
                    ImageLoader.getInstance().displayImage(persionlist.get(2).getUseravater(), imagehezuotouxiang3);
                }else{
                    imagehezuotouxiang3.setImageResource(R.mipmap.persion_defint);
                }
                if(!(persionlist.get(3).getUseravater().equals(""))){
                    ImageLoader.getInstance().displayImage(persionlist.get(3).getUseravater(), imagehezuotouxiang4);
                }else{
                    imagehezuotouxiang4.setImageResource(R.mipmap.persion_defint);
                }
                if(!(persionlist.get(4).getUseravater().equals(""))){
                    ImageLoader.getInstance().displayImage(persionlist.get(4).getUseravater(), imagehezuotouxiang5);
                }else{
                    imagehezuotouxiang5.setImageResource(R.mipmap.persion_defint);
                }
                imagehezuotouxiang2.setVisibility(View.VISIBLE);
                imagehezuotouxiang3.setVisibility(View.VISIBLE);
                imagehezuotouxiang4.setVisibility(View.VISIBLE);
                imagehezuotouxiang5.setVisibility(View.VISIBLE);
                imagehezuotouxiang6.setVisibility(View.GONE);
                persionmap.put(persionlist.get(i).getUserid(), persionlist.get(i).getUseravater());

            }

        } else if (persionlist.size() >= 6) {
            for (int i = 0; i < persionlist.size(); i++) {

                if(!(persionlist.get(0).getUseravater().equals(""))){
                    ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), imagehezuotouxiang1);
                }else{
                    imagehezuotouxiang1.setImageResource(R.mipmap.persion_defint);
                }
                imagehezuotouxiang1.setVisibility(View.VISIBLE);
                if(!(persionlist.get(1).getUseravater().equals(""))){
                    ImageLoader.getInstance().displayImage(persionlist.get(1).getUseravater(), imagehezuotouxiang2);
                }else{
                    imagehezuotouxiang2.setImageResource(R.mipmap.persion_defint);
                }
                if(!(persionlist.get(2).getUseravater().equals(""))){
                    ImageLoader.getInstance().displayImage(persionlist.get(2).getUseravater(), imagehezuotouxiang3);
                }else{
                    imagehezuotouxiang3.setImageResource(R.mipmap.persion_defint);
                }
                if(!(persionlist.get(3).getUseravater().equals(""))){
                    ImageLoader.getInstance().displayImage(persionlist.get(3).getUseravater(), imagehezuotouxiang4);
                }else{
                    imagehezuotouxiang4.setImageResource(R.mipmap.persion_defint);
                }
                if(!(persionlist.get(4).getUseravater().equals(""))){
                    ImageLoader.getInstance().displayImage(persionlist.get(4).getUseravater(), imagehezuotouxiang5);
                }else{
                    imagehezuotouxiang5.setImageResource(R.mipmap.persion_defint);
                }
                if(!(persionlist.get(5).getUseravater().equals(""))){
                    ImageLoader.getInstance().displayImage(persionlist.get(5).getUseravater(), imagehezuotouxiang6);
                }else{
                    imagehezuotouxiang6.setImageResource(R.mipmap.persion_defint);
                }
                imagehezuotouxiang2.setVisibility(View.VISIBLE);
                imagehezuotouxiang3.setVisibility(View.VISIBLE);
                imagehezuotouxiang4.setVisibility(View.VISIBLE);
                imagehezuotouxiang5.setVisibility(View.VISIBLE);
                imagehezuotouxiang6.setVisibility(View.VISIBLE);
                persionmap.put(persionlist.get(i).getUserid(), persionlist.get(i).getUseravater());
            }

        }
        // The listeners read persionlist when the slot is clicked, not when they are set. Hidden
        // slots receive no clicks, so an index is only read while its slot is visible.
        imagehezuotouxiang2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PersonDetailsActivity.this, PersonDetailsActivity.class);
                intent.putExtra("id", persionlist.get(1).getUserid());
                // The new profile instance will overwrite the static user_login with this empty
                // string until this screen resumes.
                intent.putExtra("userlogin", "");
                startActivity(intent);
            }
        });
        imagehezuotouxiang3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PersonDetailsActivity.this, PersonDetailsActivity.class);
                intent.putExtra("id", persionlist.get(2).getUserid());
                intent.putExtra("userlogin", "");
                startActivity(intent);
            }
        });
        imagehezuotouxiang4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PersonDetailsActivity.this, PersonDetailsActivity.class);
                intent.putExtra("id", persionlist.get(3).getUserid());
                intent.putExtra("userlogin", "");
                startActivity(intent);
            }
        });
        imagehezuotouxiang5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PersonDetailsActivity.this, PersonDetailsActivity.class);
                intent.putExtra("id", persionlist.get(4).getUserid());
                intent.putExtra("userlogin", "");
                startActivity(intent);
            }
        });
        imagehezuotouxiang6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PersonDetailsActivity.this, PersonDetailsActivity.class);
                intent.putExtra("id", persionlist.get(5).getUserid());
                intent.putExtra("userlogin", "");
                startActivity(intent);
            }
        });
        imagehezuotouxiang1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PersonDetailsActivity.this, PersonDetailsActivity.class);
                intent.putExtra("id", persionlist.get(0).getUserid());
                intent.putExtra("userlogin", "");
                startActivity(intent);
            }
        });

    }


    //////////////////////////////////////////////////////网络回调。。。。。。。。。。。。。。。。。。。。。。。。。。。。。

    //获取用户信息（/id）获取个人信息
    public void getselfInfo() {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("userid", user_id));
        OkHttpManager.getInstance().post(params, "https://www.app-server.example/index.php/Mobile/User/selfinfo", new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Saved before any check, so even an error response becomes the add-friend
                // payload. A null object yields the text "null".
                dateinfo = String.valueOf(jsonObject);

                if (jsonObject.containsKey("success")) {
                    int success = jsonObject.getInteger("success");
                    if (success == 0) {                    // 判断状态
                        if (jsonObject.containsKey("user") && jsonObject.getJSONObject("user") != null) {
                            JSONObject obj = jsonObject.getJSONObject("user");
                            if (obj.containsKey("type") && obj.getString("type") != null) {
                                type = obj.getString("type");

                                // Type "0" hides the follow area and the partner section, type "1"
                                // shows both, and any other value leaves them as they are.
                                if (type.equals("0")) {
                                    guanzhukuang.setVisibility(View.GONE);
                                    Linearlayout_co_org.setVisibility(View.GONE);

                                } else if (type.equals("1")) {
                                    guanzhukuang.setVisibility(View.VISIBLE);
                                    Linearlayout_co_org.setVisibility(View.VISIBLE);
                                }
                            }
                            // The type is read again here and may be null if absent.
                            // set_onshowcontent handles null through its literal comparisons.
                            if (obj.containsKey("org_typeid")) {
                                set_onshowcontent(obj.getString("type"), obj.getString("org_typeid"));
                            }
                                if (obj.containsKey("avatar") && obj.getString("avatar") != null) {
                                    // ImageLoader must be initialized before displayImage, and
                                    // this happens here just before the header avatar loads.
                                    ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(PersonDetailsActivity.this));
                                    ImageLoader.getInstance().displayImage(obj.getString("avatar"), touxiang);
                                } else {
                                    touxiang.setImageResource(R.mipmap.persion_defint);
                                }

                            if (obj.containsKey("name") && obj.getString("name") != null) {

                                nicname.setText(obj.getString("name"));
                                nicname2.setText(obj.getString("name"));
                            }

                            // The credit value is shown with a level suffix character appended.
                            if (obj.containsKey("credit") && obj.getString("credit") != null) {
                                person_credit.setText(obj.getString("credit") + "级");
                            }
                            // A remote background is loaded only for a non-null, non-empty value.
                            // Otherwise the default background drawable is used.
                            if (obj.containsKey("bkground") && obj.getString("bkground") != null&&!obj.getString("bkground").isEmpty()&&!obj.getString("bkground").equals("")) {

                                BitmapUtils bitmapUtils = new BitmapUtils(PersonDetailsActivity.this);
                                bitmapUtils.display(backimg,  obj.getString("bkground"));
                            }else {
                                backimg.setImageResource(R.mipmap.back_persion);
                            }
                            // The visit count follows a fixed label. When the count is missing,
                            // the label is followed by a fixed "none" text instead.
                            if (obj.containsKey("number") && obj.getString("number") != null) {
                                recentvisit.setText("最近来访" + obj.getString("number"));
                            } else {
                                recentvisit.setText("最近来访无");
                            }
                        }
                        //我是否关注了这个人
                        if ("1".equals(jsonObject.getString("focus"))) {
                            guanzhu.setVisibility(View.VISIBLE);
                        }
                        if (jsonObject.containsKey("auth") && jsonObject.getJSONObject("auth") != null) {
                            JSONObject obj = jsonObject.getJSONObject("auth");
                        }
                       // This call is inside the success branch, so common friends are requested
                       // only after a successful profile response.
                       getcommfrident();
                    }
                }
            }

            @Override
            public void onFailure(String s) {

            }
        });
    }

    //////////////////////////////////////////////////////共同好友相关接口/////////////////////////////////////////////////////
    private void getcommfrident() {
        List<Param> params = new ArrayList<Param>();
        String url = "https://www.app-server.example/index.php/Mobile/User/samefriend";
        params.add(new Param("userid", user_id));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {

                    if (jsonObject.containsKey("friends") && jsonObject.getString("friends") != null) {

                        // getString is checked for null before this, so getJSONArray here reads a
                        // key known to hold a value.
                        JSONArray frident = jsonObject.getJSONArray("friends");
                        stringfrident = frident.toString();
                        friendsize = frident.size();
                        gongtongfriends.setText(friendsize + "位共同好友");
                    }
                    sethezuojigou();
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * Requests the profile owner's organization data. A literal "null" org_typeid is treated as
     * missing and leaves the partner section unchanged. Org ids "1", "2" and "4" show the section
     * and load partners from the array under key "0"; any other id hides the section. This runs
     * last in the chain, so its visibility decision overrides the ones made by getselfInfo and
     * set_onshowcontent.
     */
    private void sethezuojigou() {
        List<Param> params = new ArrayList<Param>();
        String url = "https://www.app-server.example/index.php/Mobile/Business/personziliao";
        params.add(new Param("id", user_id));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if ((jsonObject != null) && jsonObject.containsKey("org_typeid") && jsonObject.getString("org_typeid") != null && !jsonObject.getString("org_typeid").equals("null")) {
                    if (!(jsonObject.getString("org_typeid").equals("1") || jsonObject.getString("org_typeid").equals("2") || jsonObject.getString("org_typeid").equals("4"))) {
                        Linearlayout_co_org.setVisibility(View.GONE);

                    } else {
                        Linearlayout_co_org.setVisibility(View.VISIBLE);

                        // The partner list comes from the array stored under the key "0".
                        JSONArray projectarray = jsonObject.getJSONArray("0");
                        // An empty array adds no partners, so the slots keep their layout state.
                        if (projectarray.size() > 0) {
                            for (int i = 0; i < projectarray.size(); i++) {
                                JSONObject partner = projectarray.getJSONObject(i);
                                persion1 user = new persion1();
                                // A missing, null or empty avatar is stored as an empty string,
                                // which setMapPersion maps to the default image.
                                if (partner.containsKey("avatar") && partner.getString("avatar") != null && !partner.getString("avatar").equals("")) {
                                    user.setUseravater(partner.getString("avatar"));
                                } else {
                                    user.setUseravater("");

                                }
                                if (partner.containsKey("id") && partner.getString("id") != null && !partner.getString("id").equals("")) {
                                    user.setUserid(partner.getString("id"));
                                }
                                // Each partner is appended and the slots are redrawn at once.
                                // After n partners the display reflects all n, or the first six if
                                // there are more.
                                persionlist.add(user);
                                setMapPersion();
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

    /**
     * Sends the same common-friends request as getcommfrident and updates the same fields. Instead
     * of continuing to sethezuojigou, it calls itself again on every non-null response, so each
     * answer starts another request.
     */
    private void RecentVisit() {
        List<Param> params = new ArrayList<Param>();
        String url = "https://www.app-server.example/index.php/Mobile/User/samefriend";
        params.add(new Param("userid", user_id));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {

                    if (jsonObject.containsKey("friends") && jsonObject.getString("friends") != null) {

                        JSONArray frident = jsonObject.getJSONArray("friends");
                        stringfrident = frident.toString();
                        friendsize = frident.size();
                        gongtongfriends.setText(friendsize + "位共同好友");
                    }
                    RecentVisit();
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

}
