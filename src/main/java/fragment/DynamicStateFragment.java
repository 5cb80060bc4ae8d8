/*
 * Shows a paged, filterable feed of posts in a ListView, with a pull-to-refresh layout, a filter
 * popup, a comment bar and a full-size image overlay. refresh() is the single loader: it posts the
 * page number p and any non-null filter strings, parses the fastjson reply into DynamicStateEntity
 * objects and appends them to dynamicStateEntityList, which DynamicStateAdapter renders from the
 * same instance. Pull-to-refresh, the filter confirm button and a result of 13 from a launched
 * screen reset p to 1 and empty the list before loading; reaching the bottom increments p and
 * appends. Likes and comments post to one endpoint, differing in thumbs_up, and patch the cached
 * entity in place. Commenting and publishing first fetch the user's profile and branch on its
 * user_status.
 */
package fragment;

import adapter.DynamicStateAdapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import application.MyAplication;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.view.photopicture.photoview.PhotoView;
import com.view.photopicture.photoview.PhotoViewAttacher;

import comment.Comm;

import entity.DynamicStateEntity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import listener.OnCommentBlogListener;

import okhttp.OkHttpManager;
import okhttp.Param;

import org.json.JSONException;

import scientific.com.scientificapplication.CompanyAttestationActivity;
import scientific.com.scientificapplication.ControlActivity;
import scientific.com.scientificapplication.DynamicDetailsActivity;
import scientific.com.scientificapplication.IssueActivity;
import scientific.com.scientificapplication.IssueForwardActivity;
import scientific.com.scientificapplication.PersionAttestationActivity;
import scientific.com.scientificapplication.R;
import scientific.com.scientificapplication.SearchActivity;

import util.SPUtil;

import view.AlwaysMarqueeScrollView;
import view.MyBanner;
import view.VerticalScrollTextview;

public class DynamicStateFragment extends Fragment implements OnCommentBlogListener, AbsListView.OnScrollListener {
    /**
     * Set in onScroll to firstVisibleItem + visibleItemCount, so it equals totalItemCount exactly
     * when the last row, header included, is on screen; onScrollStateChanged compares the two to
     * trigger the next page.
     */
    int lastVisibleItem;
    int totalItemCount;
    /**
     * Backing list handed to DynamicStateAdapter in onCreateView; it must stay the same instance,
     * so cleanlist empties it in place and refresh appends to it rather than replacing it.
     */
    private List<DynamicStateEntity> dynamicStateEntityList = new ArrayList<>();
    private ImageView imagePublish;
    private ListView lvDynamicState;
    private LinearLayout llCommenetContainer;
    private Button btnFindSend;
    /**
     * Post id of the row whose comment button was pressed; written by onComment and sent by the
     * comment send button.
     */
    private String dynCommentid;
    private EditText etComment;
    private DynamicStateAdapter dynamicStateAdapter;
    private ImageView imageControlFirst;
    private EditText etSearch;
    private PhotoView bigimg11;
    private TextView tvdyanmicState, tvDongtaiQuanbu, tvHangyeQuanbu, tvJigouQuanbu, tvLaiyuanQuanbu, tvDuixiangQuanbu;
    private ImageView imageDynamicState;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private VerticalScrollTextview noticedynamicview;//滚动信息
    /**
     * Scratch lists reused by refresh and the like/comment callbacks; refresh assigns a new
     * ArrayList before filling each one for an entity, so entities do not share a list that a
     * later row keeps filling.
     */
    private List<String> pathlist = new ArrayList<>();
    private List<String> thumblike = new ArrayList<>();
    private List<String> thumblikeId = new ArrayList<>();
    private List<String> listname = new ArrayList<>();
    private List<String> listcontentBlog = new ArrayList<>();
    private ArrayList<String> noticeDatas = new ArrayList<>();
    /**
     * Banner image and link lists rebuilt on every successful refresh that carries an appad array,
     * then published through Comm.
     */
    private List<String> bannerurllist, bannerimagelist;
    /**
     * Trade keys and their display values copied in the same order from Comm.indentmap when the
     * popup opens; index i here matches checkbox i in tradeidcheckBoxList, which is how confirm
     * turns a checked box into a key. refresh clears the key list after each response, and the
     * popup refills it.
     */
    List<String> dynamicscreenkey = new ArrayList<>();
    /**
     * Set by confirm to the same list object as dynamicscreenkey, not a copy.
     */
    List<String> dynamicscreenkeyhangye = new ArrayList<>();
    List<String> dynamicscreenvalue = new ArrayList<>();
    /**
     * Becomes true once a refresh response arrives, so setUserVisibleHint triggers only the first
     * load; after a failed request it stays false and the next visibility change retries.
     */
    private boolean loaded;
    /**
     * Page number placed in the request path; 1 means a fresh load, and onScrollStateChanged
     * increments it for each further page.
     */
    private int p = 1;//默认起始页
    /**
     * The five filter values sent by refresh; each null one is left out of the request. type,
     * trade, organisation and identity hold comma-separated lists built by confirm, while the
     * friend flag is set directly by popup clicks.
     */
    private String typescreen = null;
    private String tradeidscreen = null;
    private String orgTypeidscreen = null;
    private String identityscreen = null;
    private String isfriendscreen = null;
    private PopupWindow mPopWindow;
    private LinearLayout linearHangyeId;
    private CheckBox checkDongtan1,
            checkDongtan2,
            checkHangye1,
            checkHangye2,
            checkHangye3,
            checkHangye4,
            checkHangye5,
            checkHangye6,
            checkHangye7,
            checkHangye8,
            checkJigou1,
            checkJigou2,
            checkJigou3,
            checkJigou4,
            checkLaiyuan1,
            checkLaiyuan2,
            checkLaiyuan3,
            checkLaiyuan4,
            checkDuixiang1;

    private Button btnReset, btnConfirm;
    /**
     * Checkbox groups rebuilt on each popup opening; list order fixes the value sent for a checked
     * box (its index, or for trades the key at that index).
     */
    private List<CheckBox> typecheckBoxList = new ArrayList<>();
    private List<CheckBox> tradeidcheckBoxList = new ArrayList<>();
    private List<CheckBox> orgTypeidcheckBoxList = new ArrayList<>();
    private List<CheckBox> identitycheckBoxList = new ArrayList<>();
    private SPUtil sputil;
    /**
     * Row index of the entity to patch after a comment is sent; onComment replaces this starting
     * value before any send.
     */
    private int commentItemIndex = 2;
    private AlwaysMarqueeScrollView mytext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first, because every later step here reads the view fields it assigns.
        View view1 = inflater.inflate(R.layout.fragment_dynamic_state, container, false);
        initView(view1);
        //发布动态事件
        initPublish();
        //读取SP中的key,value对
        sputil = new SPUtil(getActivity());
        // The adapter gets the shared list and this fragment as its like/comment/image listener.
        dynamicStateAdapter = new DynamicStateAdapter(getActivity(), dynamicStateEntityList);
        dynamicStateAdapter.setListener(this);
        //listview的点击事件
        lvDynamicState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.v("dynamic", "点击item之后的值是多少" + i);
                ///点击事件之后的动态条目
                DynamicStateEntity dd;
                // ListView positions count header views, so while the banner header has not been
                // closed it occupies position 0 and the list index is one less; for example,
                // tapping position 3 with the banner shown opens entity 2.
                if (sputil.isCloseBanner()) {
                    dd = dynamicStateEntityList.get(i);
                } else {
                    dd = dynamicStateEntityList.get(i - 1);
                }
                Log.v("dynamic", "点击之后的id是:" + dd.getDynid());
                //跳转动态详情
                Intent intent = new Intent(getActivity(), DynamicDetailsActivity.class);
                intent.putExtra("dynid", dd.getDynid());
                intent.putExtra("islike", dd.getIslike());
                intent.putExtra("video", dd.getVideopath());
                // The cast picks putExtra's Serializable overload so the image path list travels
                // to the details screen.
                intent.putExtra("photopath", (Serializable) dd.getMoreimgpath());
                startActivity(intent);

            }
        });
        /*为SwipeRefreshLayout设置下拉事件的监听器*/
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //从第一页重新加载
                p = 1;
                cleanlist();
                refresh();
            }
        });

        lvDynamicState.setAdapter(dynamicStateAdapter);
        lvDynamicState.setOnScrollListener(this);
        //评论控件的发布功能
        setFindSend();
        //触碰布局
        setDynamOnTouch();
        //动态
        imageDynamicState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the popup resets the title and all five filters to null, so if the popup
                // is dismissed without confirming, the next load sends no filter parameters at
                // all.
                tvdyanmicState.setText("全部动态");
                tvdyanmicState.setTextColor(Color.parseColor("#ffffff"));
                typescreen = null;
                tradeidscreen = null;
                orgTypeidscreen = null;
                identityscreen = null;
                isfriendscreen = null;
                showPopupWindow();
            }
        });
        dynamicStateAdapter.setOnItemDeleteClickListener(new DynamicStateAdapter.onItemDeleteListener1() {
            @Override
            public void onQuerenClick(int i) {
                // Forward screen launched with request code 3; onActivityResult reloads the feed
                // when it comes back with result code 13. The Type extra carries the display label
                // that refresh stored, not the raw server code.
                Intent intent = new Intent(getActivity(), IssueForwardActivity.class);
                DynamicStateEntity dd = dynamicStateEntityList.get(i);
                intent.putExtra("content", dd.getContent());
                intent.putExtra("videopath", dd.getVideopath());
                intent.putExtra("photopathlist", (Serializable) dd.getMoreimgpath());
                intent.putExtra("Type", dd.getType());
                startActivityForResult(intent, 3);

            }

            @Override
            public void dianzan(final int i, final String dyaId) {
                List<Param> params = new ArrayList<>();
                String url = "https://www.app-server.example/index.php/Mobile/Business/dydiscuss";
                params.add(new Param("dynid", dyaId));
                params.add(new Param("thumbs_up", "1"));//点赞
                OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        //请求成功之后走这里
                        if (jsonObject != null) {
                            if ((jsonObject.containsKey("success") && jsonObject.getString("message").equals("评论成功")) == true) {
                                DynamicStateEntity dynamicStateEntity = dynamicStateEntityList.get(i);
                                Log.v("dynamic===", "运行这里了吗:11");
                                // When the entity has no like lists yet, fresh lists holding just
                                // the current user's nickname and id are attached; otherwise both
                                // are appended to the existing lists, so names and ids stay
                                // index-aligned. notifyDataSetChanged then redraws the row without
                                // a reload.
                                if (dynamicStateEntity.getThumbslike() == null && dynamicStateEntity.getThumbslikeid() == null) {
                                    thumblike = new ArrayList<>();
                                    thumblikeId = new ArrayList<>();
                                    thumblike.add(Comm.mynicname);
                                    thumblikeId.add(Comm.myid);
                                    dynamicStateEntity.setThumbslike(thumblike);
                                    dynamicStateEntity.setThumbslikeid(thumblikeId);
                                } else {
                                    dynamicStateEntity.getThumbslike().add(Comm.mynicname);
                                    dynamicStateEntity.getThumbslikeid().add(Comm.myid);
                                    dynamicStateEntity.setThumbslikeid(dynamicStateEntity.getThumbslikeid());
                                    dynamicStateEntity.setThumbslike(dynamicStateEntity.getThumbslike());
                                }

                                dynamicStateAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(), "您已经点过赞了", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
            }
        });
        setControl();
        return view1;
    }

    /**
     * Builds the filter popup from a freshly inflated layout on every call, so checkbox fields and
     * groups always refer to the views currently shown; checked states do not survive between
     * openings.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pull_down_layout, null);
        mPopWindow = new PopupWindow(contentView);
        //动态类型
        tvDongtaiQuanbu = (TextView) contentView.findViewById(R.id.tv_dongtai_quanbu);
        //行业类型
        tvHangyeQuanbu = (TextView) contentView.findViewById(R.id.tv_hangye_quanbu);
        //机构类型
        tvJigouQuanbu = (TextView) contentView.findViewById(R.id.tv_jigou_quanbu);
        //来源类型
        tvLaiyuanQuanbu = (TextView) contentView.findViewById(R.id.tv_laiyuan_quanbu);
        //是否是对象朋友
        tvDuixiangQuanbu = (TextView) contentView.findViewById(R.id.tv_duixiang_quanbu);
        //动态类型
        checkDongtan1 = (CheckBox) contentView.findViewById(R.id.check_dongtan1);
        checkDongtan2 = (CheckBox) contentView.findViewById(R.id.check_dongtan2);
        //行业类型
        checkHangye1 = (CheckBox) contentView.findViewById(R.id.check_hangye1);
        checkHangye2 = (CheckBox) contentView.findViewById(R.id.check_hangye2);
        checkHangye3 = (CheckBox) contentView.findViewById(R.id.check_hangye3);
        checkHangye4 = (CheckBox) contentView.findViewById(R.id.check_hangye4);
        checkHangye5 = (CheckBox) contentView.findViewById(R.id.check_hangye5);
        checkHangye6 = (CheckBox) contentView.findViewById(R.id.check_hangye6);
        checkHangye7 = (CheckBox) contentView.findViewById(R.id.check_hangye7);
        checkHangye8 = (CheckBox) contentView.findViewById(R.id.check_hangye8);
        //机构类型
        checkJigou1 = (CheckBox) contentView.findViewById(R.id.check_jigou1);
        checkJigou2 = (CheckBox) contentView.findViewById(R.id.check_jigou2);
        checkJigou3 = (CheckBox) contentView.findViewById(R.id.check_jigou3);
        checkJigou4 = (CheckBox) contentView.findViewById(R.id.check_jigou4);
        //来源类型类型
        checkLaiyuan1 = (CheckBox) contentView.findViewById(R.id.check_laiyuan1);
        checkLaiyuan2 = (CheckBox) contentView.findViewById(R.id.check_laiyuan2);
        checkLaiyuan3 = (CheckBox) contentView.findViewById(R.id.check_laiyuan3);
        checkLaiyuan4 = (CheckBox) contentView.findViewById(R.id.check_laiyuan4);
        //对象朋友
        checkDuixiang1 = (CheckBox) contentView.findViewById(R.id.check_duixiang1);
        //重置和确定
        btnReset = (Button) contentView.findViewById(R.id.btn_chongzhi);
        btnConfirm = (Button) contentView.findViewById(R.id.btn_queding);

        //隐藏行业
        linearHangyeId = (LinearLayout) contentView.findViewById(R.id.linear_hangye_id);


        // Full width, height fitted to content; the activity window is dimmed to alpha 0.5 while
        // the popup is open and set back to 1 by the outside-touch handler and the dismiss
        // listener.
        mPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.5f;
        getActivity().getWindow().setAttributes(params);

        mPopWindow.setTouchable(true);
        // A transparent background drawable together with outside-touchable lets touches outside
        // the popup reach the interceptor below.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        // 点击弹窗外部时关闭弹窗并恢复透明度
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result;
                // An outside touch dismisses the popup and restores full window opacity; returning
                // true consumes that event, other events pass on untouched.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mPopWindow.dismiss();
                    params.alpha = 1f;
                    getActivity().getWindow().setAttributes(params);
                    result = true;
                } else {
                    result = false;
                }
                return result;

            }
        });

        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores opacity on every dismissal path, including the confirm button's dismiss
                // call.
                final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);

            }
        });

        // Indexes fix the codes sent: the two post-type boxes map to 0 and 1, the four
        // organisation and four source boxes to 0 through 3.
        typecheckBoxList = new ArrayList<>();
        tradeidcheckBoxList = new ArrayList<>();
        orgTypeidcheckBoxList = new ArrayList<>();
        identitycheckBoxList = new ArrayList<>();
        typecheckBoxList.add(checkDongtan1);
        typecheckBoxList.add(checkDongtan2);

        orgTypeidcheckBoxList.add(checkJigou1);
        orgTypeidcheckBoxList.add(checkJigou2);
        orgTypeidcheckBoxList.add(checkJigou3);
        orgTypeidcheckBoxList.add(checkJigou4);


        identitycheckBoxList.add(checkLaiyuan1);
        identitycheckBoxList.add(checkLaiyuan2);
        identitycheckBoxList.add(checkLaiyuan3);
        identitycheckBoxList.add(checkLaiyuan4);

        //遍历行业
        Map<String, String> map = Comm.indentmap;
        // With no trade map the whole trade row is hidden and no trade box joins
        // tradeidcheckBoxList; otherwise the keys and values are copied in map iteration order
        // after clearing the previous copies.
        if (Comm.indentmap == null) {
            linearHangyeId.setVisibility(View.GONE);
        } else {
            dynamicscreenkey.clear();
            dynamicscreenvalue.clear();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                Log.v("dynamic", "获取到的行业值是key:" + key);
                Log.v("dynamic", "获取到的行业值是value:" + value);
                dynamicscreenkey.add(key);
                dynamicscreenvalue.add(value);
            }
        }
        //根据数据加载行业值
        if (dynamicscreenkey.size() == 0) {

        } else if (dynamicscreenkey.size() == 1) {
            checkHangye1.setVisibility(View.VISIBLE);
            checkHangye1.setText(dynamicscreenvalue.get(0));
            tradeidcheckBoxList.add(checkHangye1);

        } else if (dynamicscreenkey.size() == 2) {
            checkHangye1.setVisibility(View.VISIBLE);
            checkHangye1.setText(dynamicscreenvalue.get(0));
            checkHangye2.setVisibility(View.VISIBLE);
            checkHangye2.setText(dynamicscreenvalue.get(1));
            tradeidcheckBoxList.add(checkHangye1);
            tradeidcheckBoxList.add(checkHangye2);
        } else if (dynamicscreenkey.size() == 3) {
            checkHangye1.setVisibility(View.VISIBLE);
            checkHangye1.setText(dynamicscreenvalue.get(0));
            checkHangye2.setVisibility(View.VISIBLE);
            checkHangye2.setText(dynamicscreenvalue.get(1));
            checkHangye3.setVisibility(View.VISIBLE);
            checkHangye3.setText(dynamicscreenvalue.get(2));

            tradeidcheckBoxList.add(checkHangye1);
            tradeidcheckBoxList.add(checkHangye2);
            tradeidcheckBoxList.add(checkHangye3);
        } else if (dynamicscreenkey.size() == 4) {
            checkHangye1.setVisibility(View.VISIBLE);
            checkHangye1.setText(dynamicscreenvalue.get(0));
            checkHangye2.setVisibility(View.VISIBLE);
            checkHangye2.setText(dynamicscreenvalue.get(1));
            checkHangye3.setVisibility(View.VISIBLE);
            checkHangye3.setText(dynamicscreenvalue.get(2));
            checkHangye4.setVisibility(View.VISIBLE);
            checkHangye4.setText(dynamicscreenvalue.get(3));
            tradeidcheckBoxList.add(checkHangye1);
            tradeidcheckBoxList.add(checkHangye2);
            tradeidcheckBoxList.add(checkHangye3);
            tradeidcheckBoxList.add(checkHangye4);
        } else if (dynamicscreenkey.size() == 5) {
            checkHangye1.setVisibility(View.VISIBLE);
            checkHangye1.setText(dynamicscreenvalue.get(0));
            checkHangye2.setVisibility(View.VISIBLE);
            checkHangye2.setText(dynamicscreenvalue.get(1));
            checkHangye3.setVisibility(View.VISIBLE);
            checkHangye3.setText(dynamicscreenvalue.get(2));
            checkHangye4.setVisibility(View.VISIBLE);
            checkHangye4.setText(dynamicscreenvalue.get(3));
            checkHangye5.setVisibility(View.VISIBLE);
            checkHangye5.setText(dynamicscreenvalue.get(4));

            tradeidcheckBoxList.add(checkHangye1);
            tradeidcheckBoxList.add(checkHangye2);
            tradeidcheckBoxList.add(checkHangye3);
            tradeidcheckBoxList.add(checkHangye4);
            tradeidcheckBoxList.add(checkHangye5);

        } else if (dynamicscreenkey.size() == 6) {
            checkHangye1.setVisibility(View.VISIBLE);
            checkHangye1.setText(dynamicscreenvalue.get(0));
            checkHangye2.setVisibility(View.VISIBLE);
            checkHangye2.setText(dynamicscreenvalue.get(1));
            checkHangye3.setVisibility(View.VISIBLE);
            checkHangye3.setText(dynamicscreenvalue.get(2));
            checkHangye4.setVisibility(View.VISIBLE);
            checkHangye4.setText(dynamicscreenvalue.get(3));
            checkHangye5.setVisibility(View.VISIBLE);
            checkHangye5.setText(dynamicscreenvalue.get(4));
            checkHangye6.setVisibility(View.VISIBLE);
            checkHangye6.setText(dynamicscreenvalue.get(5));

            tradeidcheckBoxList.add(checkHangye1);
            tradeidcheckBoxList.add(checkHangye2);
            tradeidcheckBoxList.add(checkHangye3);
            tradeidcheckBoxList.add(checkHangye4);
            tradeidcheckBoxList.add(checkHangye5);
            tradeidcheckBoxList.add(checkHangye6);

        } else if (dynamicscreenkey.size() == 7) {
            checkHangye1.setVisibility(View.VISIBLE);
            checkHangye1.setText(dynamicscreenvalue.get(0));
            checkHangye2.setVisibility(View.VISIBLE);
            checkHangye2.setText(dynamicscreenvalue.get(1));
            checkHangye3.setVisibility(View.VISIBLE);
            checkHangye3.setText(dynamicscreenvalue.get(2));
            checkHangye4.setVisibility(View.VISIBLE);
            checkHangye4.setText(dynamicscreenvalue.get(3));
            checkHangye5.setVisibility(View.VISIBLE);
            checkHangye5.setText(dynamicscreenvalue.get(4));
            checkHangye6.setVisibility(View.VISIBLE);
            checkHangye6.setText(dynamicscreenvalue.get(5));
            checkHangye7.setVisibility(View.VISIBLE);
            checkHangye7.setText(dynamicscreenvalue.get(6));

            tradeidcheckBoxList.add(checkHangye1);
            tradeidcheckBoxList.add(checkHangye2);
            tradeidcheckBoxList.add(checkHangye3);
            tradeidcheckBoxList.add(checkHangye4);
            tradeidcheckBoxList.add(checkHangye5);
            tradeidcheckBoxList.add(checkHangye6);
            tradeidcheckBoxList.add(checkHangye7);
        } else if (dynamicscreenkey.size() >= 8) {
            checkHangye1.setVisibility(View.VISIBLE);
            checkHangye1.setText(dynamicscreenvalue.get(0));
            checkHangye2.setVisibility(View.VISIBLE);
            checkHangye2.setText(dynamicscreenvalue.get(1));
            checkHangye3.setVisibility(View.VISIBLE);
            checkHangye3.setText(dynamicscreenvalue.get(2));
            checkHangye4.setVisibility(View.VISIBLE);
            checkHangye4.setText(dynamicscreenvalue.get(3));
            checkHangye5.setVisibility(View.VISIBLE);
            checkHangye5.setText(dynamicscreenvalue.get(4));
            checkHangye6.setVisibility(View.VISIBLE);
            checkHangye6.setText(dynamicscreenvalue.get(5));
            checkHangye7.setVisibility(View.VISIBLE);
            checkHangye7.setText(dynamicscreenvalue.get(6));
            checkHangye8.setVisibility(View.VISIBLE);
            checkHangye8.setText(dynamicscreenvalue.get(7));
            tradeidcheckBoxList.add(checkHangye1);
            tradeidcheckBoxList.add(checkHangye2);
            tradeidcheckBoxList.add(checkHangye3);
            tradeidcheckBoxList.add(checkHangye4);
            tradeidcheckBoxList.add(checkHangye5);
            tradeidcheckBoxList.add(checkHangye6);
            tradeidcheckBoxList.add(checkHangye7);
            tradeidcheckBoxList.add(checkHangye8);
        }


//动态类型全部
        tvDongtaiQuanbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDongtan1.setChecked(false);
                checkDongtan2.setChecked(false);
                tvDongtaiQuanbu.setTextColor(Color.parseColor("#E52229"));
            }
        });



//行业全部
        tvHangyeQuanbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkHangye1.setChecked(false);
                checkHangye2.setChecked(false);
                checkHangye3.setChecked(false);
                checkHangye4.setChecked(false);
                checkHangye5.setChecked(false);
                checkHangye6.setChecked(false);
                checkHangye7.setChecked(false);
                checkHangye8.setChecked(false);
                tvHangyeQuanbu.setTextColor(Color.parseColor("#E52229"));

            }
        });
        //机构全部
        tvJigouQuanbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkJigou1.setChecked(false);
                checkJigou2.setChecked(false);
                checkJigou3.setChecked(false);
                checkJigou4.setChecked(false);
                tvJigouQuanbu.setTextColor(Color.parseColor("#E52229"));
            }
        });
        //来源
        tvLaiyuanQuanbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkLaiyuan1.setChecked(false);
                checkLaiyuan2.setChecked(false);
                checkLaiyuan3.setChecked(false);
                checkLaiyuan4.setChecked(false);
                tvLaiyuanQuanbu.setTextColor(Color.parseColor("#E52229"));
            }
        });
        //对象朋友全部
        tvDuixiangQuanbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other "all" labels, this one also sets the friend flag to "1"
                // immediately.
                checkDuixiang1.setChecked(false);
                isfriendscreen = "1";
                tvDuixiangQuanbu.setTextColor(Color.parseColor("#E52229"));
            }
        });

        //动态类型
        checkDongtan1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking any single box only turns its group's "all" label back to grey; the
                // selection itself is read from checked states when confirm is pressed.
                tvDongtaiQuanbu.setTextColor(Color.parseColor("#333333"));
            }
        });

        checkDongtan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvDongtaiQuanbu.setTextColor(Color.parseColor("#333333"));

            }
        });
        //行业
        checkHangye1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvHangyeQuanbu.setTextColor(Color.parseColor("#333333"));

            }
        });

        checkHangye2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvHangyeQuanbu.setTextColor(Color.parseColor("#333333"));
            }
        });

        checkHangye3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvHangyeQuanbu.setTextColor(Color.parseColor("#333333"));
            }
        });

        checkHangye4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvHangyeQuanbu.setTextColor(Color.parseColor("#333333"));

            }
        });

        checkHangye5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvHangyeQuanbu.setTextColor(Color.parseColor("#333333"));

            }
        });

        checkHangye6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvHangyeQuanbu.setTextColor(Color.parseColor("#333333"));

            }
        });

        checkHangye7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvHangyeQuanbu.setTextColor(Color.parseColor("#333333"));

            }
        });

        checkHangye8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvHangyeQuanbu.setTextColor(Color.parseColor("#333333"));

            }
        });

//机构
        checkJigou1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvJigouQuanbu.setTextColor(Color.parseColor("#333333"));

            }
        });

        checkJigou2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvJigouQuanbu.setTextColor(Color.parseColor("#333333"));

            }
        });

        checkJigou3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvJigouQuanbu.setTextColor(Color.parseColor("#333333"));

            }
        });


        checkJigou4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvJigouQuanbu.setTextColor(Color.parseColor("#333333"));

            }
        });

//来源
        checkLaiyuan1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvLaiyuanQuanbu.setTextColor(Color.parseColor("#333333"));

            }
        });

        checkLaiyuan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvLaiyuanQuanbu.setTextColor(Color.parseColor("#333333"));

            }
        });

        checkLaiyuan3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvLaiyuanQuanbu.setTextColor(Color.parseColor("#333333"));

            }
        });


        checkLaiyuan4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvLaiyuanQuanbu.setTextColor(Color.parseColor("#333333"));

            }
        });
        //对象朋友圈变色
        checkDuixiang1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The friend flag is set to "1" on every click of this box, whether the click
                // checks or unchecks it; confirm does not recompute it.
                isfriendscreen = "1";
                tvDuixiangQuanbu.setTextColor(Color.parseColor("#333333"));
            }
        });
//重置
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset sets the friend flag to "0", clears every box and greys every label; the
                // other filter strings keep their values until confirm recomputes them.
                isfriendscreen = "0";

                checkDongtan1.setChecked(false);
                checkDongtan2.setChecked(false);
                checkHangye1.setChecked(false);
                checkHangye2.setChecked(false);
                checkHangye3.setChecked(false);
                checkHangye4.setChecked(false);
                checkHangye5.setChecked(false);
                checkHangye6.setChecked(false);
                checkHangye7.setChecked(false);
                checkHangye8.setChecked(false);
                checkJigou1.setChecked(false);
                checkJigou2.setChecked(false);
                checkJigou3.setChecked(false);
                checkJigou4.setChecked(false);
                checkLaiyuan1.setChecked(false);
                checkLaiyuan2.setChecked(false);
                checkLaiyuan3.setChecked(false);
                checkLaiyuan4.setChecked(false);
                checkDuixiang1.setChecked(false);

                tvDongtaiQuanbu.setTextColor(Color.parseColor("#333333"));
                tvHangyeQuanbu.setTextColor(Color.parseColor("#333333"));
                tvJigouQuanbu.setTextColor(Color.parseColor("#333333"));
                tvLaiyuanQuanbu.setTextColor(Color.parseColor("#333333"));
                tvDuixiangQuanbu.setTextColor(Color.parseColor("#333333"));

            }
        });

//确定
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm builds each group's comma-separated selection, strips the trailing
                // comma, and falls back to every code when nothing in a group is checked. For
                // example, organisation boxes 2 and 4 checked give "1,3," and then "1,3"; none
                // checked gives "0,1,2,3".
                typescreen = "";
                tradeidscreen = "";
                orgTypeidscreen = "";
                identityscreen = "";
                StringBuffer sbleibie = new StringBuffer();
                //对于动态类型判断
                for (int i = 0; i < typecheckBoxList.size(); i++) {
                    if (typecheckBoxList.get(i).isChecked()) {
                        sbleibie.append(i + ",");//动态类型的选中值
                    }
                }
                StringBuffer sbjigou = new StringBuffer();
                //对于机构判断
                for (int i = 0; i < orgTypeidcheckBoxList.size(); i++) {
                    if (orgTypeidcheckBoxList.get(i).isChecked()) {
                        sbjigou.append(i + ",");
                    }
                }
                StringBuffer sblaiyuan = new StringBuffer();
                //对于来源的判断
                for (int i = 0; i < identitycheckBoxList.size(); i++) {
                    if (identitycheckBoxList.get(i).isChecked()) {
                        sblaiyuan.append(i + ",");
                    }
                }
                StringBuffer sbhangye = new StringBuffer();
                //对于行业类型判断
                for (int i = 0; i < tradeidcheckBoxList.size(); i++) {
                    if (tradeidcheckBoxList.get(i).isChecked()) {
                        // Trade filters send the map key stored at the same index as the checked
                        // box, not the box index.
                        sbhangye.append(dynamicscreenkey.get(i) + ",");
                    }
                }

                // The buffer is never null here, so this is just an emptiness test; no checked
                // post type means both codes "0,1" are sent.
                if (sbleibie != null && "".equals(sbleibie.toString())) {
                    typescreen = "0,1";
                } else {
                    typescreen = String.valueOf(sbleibie.deleteCharAt(sbleibie.length() - 1));
                    Log.v("dynamic", "选中的的动态值:" + typescreen);
                }
                // With no trade box checked, every trade key is joined with commas and no trailing
                // comma; for keys [a, b, c] the result is "a,b,c", and an empty key list yields
                // "".
                dynamicscreenkeyhangye = dynamicscreenkey;
                if (sbhangye != null && "".equals(sbhangye.toString())) {
                    StringBuilder allTradeIds = new StringBuilder();
                    if (dynamicscreenkeyhangye != null && dynamicscreenkeyhangye.size() > 0) {
                        for (int i = 0; i < dynamicscreenkeyhangye.size(); i++) {
                            if (i < (dynamicscreenkeyhangye.size() - 1)) {
                                allTradeIds.append(dynamicscreenkeyhangye.get(i) + ",");
                            } else {
                                allTradeIds.append(dynamicscreenkeyhangye.get(i));
                            }
                        }
                    }

                    tradeidscreen = allTradeIds.toString();
                } else {
                    tradeidscreen = String.valueOf(sbhangye.deleteCharAt(sbhangye.length() - 1));

                }
                if (sblaiyuan != null && "".equals(sblaiyuan.toString())) {
                    identityscreen = "0,1,2,3";
                } else {
                    identityscreen = String.valueOf(sblaiyuan.deleteCharAt(sblaiyuan.length() - 1));
                }

                if (sbjigou != null && "".equals(sbjigou.toString())) {
                    orgTypeidscreen = "0,1,2,3";
                } else {
                    orgTypeidscreen = String.valueOf(sbjigou.deleteCharAt(sbjigou.length() - 1));
                }

                Log.v("dynamic", "选中的的行业值是:" + sbleibie);

                //根据动态类型是全部生活动态还是科技动态
                if (checkDongtan1.isChecked()) {
                    tvdyanmicState.setText("生活动态");
                    tvdyanmicState.setTextColor(Color.parseColor("#E52229"));
                } else if (checkDongtan2.isChecked()) {
                    tvdyanmicState.setText("科技动态");
                    tvdyanmicState.setTextColor(Color.parseColor("#E52229"));
                } else {
                    tvdyanmicState.setTextColor(Color.parseColor("#E52229"));
                }
                // The filter strings are already computed, so unchecking the boxes afterwards does
                // not change the request that refresh sends.
                p = 1;
                cleanlist();
                refresh();
                checkDongtan1.setChecked(false);
                checkDongtan2.setChecked(false);
                checkHangye1.setChecked(false);
                checkHangye2.setChecked(false);
                checkHangye3.setChecked(false);
                checkHangye4.setChecked(false);
                checkHangye5.setChecked(false);
                checkHangye6.setChecked(false);
                checkHangye7.setChecked(false);
                checkHangye8.setChecked(false);
                checkJigou1.setChecked(false);
                checkJigou2.setChecked(false);
                checkJigou3.setChecked(false);
                checkJigou4.setChecked(false);
                checkLaiyuan1.setChecked(false);
                checkLaiyuan2.setChecked(false);
                checkLaiyuan3.setChecked(false);
                checkLaiyuan4.setChecked(false);
                checkDuixiang1.setChecked(false);
                mPopWindow.dismiss();
            }
        });

        Log.v("dynamic", "获取到的行业值是:" + Comm.indentmap);
        Log.v("dynamic", "获取到的行业值的多少是:" + dynamicscreenkey.size());
        // Anchors the popup directly below the feed title.
        mPopWindow.showAsDropDown(tvdyanmicState);
    }

    /**
     * removeAll with the list itself empties it in place, keeping the instance the adapter holds;
     * re-attaching the adapter then resets the ListView to its first row. Nothing happens when the
     * list is already empty.
     */
    private void cleanlist() {
        int size = dynamicStateEntityList.size();
        if (size > 0) {
            System.out.println(size);
            dynamicStateEntityList.removeAll(dynamicStateEntityList);
            dynamicStateAdapter.notifyDataSetChanged();
            lvDynamicState.setAdapter(dynamicStateAdapter);
        }
    }

    /**
     * Any touch on the feed closes the comment bar, shows the main radio group again, hides the
     * soft keyboard, restores window opacity and hides the full-size image. Returning false leaves
     * the touch to the ListView, so scrolling and item clicks still work.
     */
    private void setDynamOnTouch() {
        lvDynamicState.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llCommenetContainer.setVisibility(View.GONE);
                MyAplication.mainRG.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getWindow()
                            .getDecorView().getWindowToken(), 0);
                }
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
                bigimg11.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Sending a comment first fetches the user's profile and branches on user_status: "0" shows
     * the blocked toast, "1" posts the comment, "2" and "4" offer to open the identity form, "3"
     * only shows a pending notice. Any other value does nothing.
     */
    private void setFindSend() {
        btnFindSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog pd = new ProgressDialog(getActivity());
                //设置进度条是否可以点击外部取消
                pd.setCanceledOnTouchOutside(false);
                pd.setMessage("正在加载，请稍等。。。");
                pd.show();
                List<Param> params = new ArrayList<>();
                String url = "https://www.app-server.example/index.php/Mobile/User/selfinfo";
                OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        //请求成功之后走这里
                        if (jsonObject != null) {
                            pd.dismiss();
                            if (jsonObject.getString("user") != null) {
                                JSONObject renzhenglisher = jsonObject.getJSONObject("user");
                                //获取认证的状态值
                                if (renzhenglisher.containsKey("user_status")) {
                                    String myisatter1 = renzhenglisher.getString("user_status");
                                    Log.v("dynamic", "点击之后获取的认证状态是:" + myisatter1);
                                    if (myisatter1.equals("0")) {
                                        Toast.makeText(getActivity(), "您的账号已经被封,请联系管理员!", Toast.LENGTH_SHORT).show();
                                    } else if (myisatter1.equals("1")) {
                                        // Blank or whitespace-only text is refused before any
                                        // comment request is made.
                                        if (etComment.getText().toString().trim().isEmpty()) {
                                            Toast.makeText(getActivity(), "内容不能为空", Toast.LENGTH_SHORT).show();
                                        } else {
                                            MyAplication.mainRG.setVisibility(View.VISIBLE);
                                            llCommenetContainer.setVisibility(View.GONE);
                                            InputMethodManager imm = (InputMethodManager) getActivity()
                                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                                            if (imm.isActive()) {
                                                // toggleSoftInput flips the keyboard state; it is
                                                // used here to close the keyboard that onComment
                                                // opened.
                                                imm.toggleSoftInput(
                                                        InputMethodManager.SHOW_IMPLICIT,
                                                        InputMethodManager.HIDE_NOT_ALWAYS);
                                            }
                                            List<Param> paramss = new ArrayList<>();

                                            String urls = "https://www.app-server.example/index.php/Mobile/Business/dydiscuss";
                                            // Comment request: the post id saved by onComment,
                                            // thumbs_up "0" and the trimmed text.
                                            paramss.add(new Param("dynid", dynCommentid));
                                            paramss.add(new Param("thumbs_up", "0"));//评论
                                            paramss.add(new Param("content", etComment.getText().toString().trim()));
                                            OkHttpManager.getInstance().post(paramss, urls, new OkHttpManager.HttpCallBack() {
                                                @Override
                                                public void onResponse(JSONObject jsonObject) {

                                                    // The entity at commentItemIndex is patched in
                                                    // place: the comment text goes to listusername and
                                                    // the user's nickname to listcontentBlog, the same
                                                    // pairing that refresh builds from server data. The
                                                    // text is read again here, so etComment must not be
                                                    // cleared until after these lines; it is emptied
                                                    // only at the end of this callback.
                                                    DynamicStateEntity dynamicStateEntity = dynamicStateEntityList.get(commentItemIndex);
                                                    if (dynamicStateEntity.getListcontentBlog() == null && dynamicStateEntity.getListusername() == null) {
                                                        Log.v("dynamic===", "运行到这里是多少1" + dynamicStateEntity.getListcontentBlog());
                                                        listname = new ArrayList<>();
                                                        listcontentBlog = new ArrayList<>();
                                                        listname.add(etComment.getText().toString().trim());
                                                        listcontentBlog.add(Comm.mynicname);
                                                        dynamicStateEntity.setIscontentBlog("1");
                                                        dynamicStateEntity.setListusername(listname);
                                                        dynamicStateEntity.setListcontentBlog(listcontentBlog);


                                                    } else {
                                                        Log.v("dynamic===", "运行到这里是多少2" + dynamicStateEntity.getListcontentBlog());
                                                        dynamicStateEntity.setIscontentBlog("1");
                                                        dynamicStateEntity.getListcontentBlog().add(Comm.mynicname);
                                                        dynamicStateEntity.getListusername().add(etComment.getText().toString().trim());
                                                        dynamicStateEntity.setListcontentBlog(dynamicStateEntity.getListcontentBlog());
                                                        dynamicStateEntity.setListusername(dynamicStateEntity.getListusername());
                                                    }
                                                    Log.v("dynamic===", "运行到这里是多少3" + dynamicStateEntity.getListcontentBlog());
                                                    dynamicStateAdapter.notifyDataSetChanged();
                                                    etComment.setText("");
                                                }

                                                @Override
                                                public void onFailure(String errorMsg) {

                                                }
                                            });


                                        }
                                    } else if (myisatter1.equals("2")) {
                                        // Dialog confirm routes by account type: "0" opens the
                                        // personal form, "1" the company form, and any other value
                                        // does nothing.
                                        new AlertDialog.Builder(getActivity()).setTitle("您当前状态为未认证,是否进行认证").setPositiveButton("确认",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        Log.v("dynamic", "请求完的数据是mytype:" + Comm.mytype);
                                                        if (Comm.mytype.equals("0")) {
                                                            Intent intent = new Intent(getActivity(), PersionAttestationActivity.class);
                                                            startActivity(intent);
                                                        } else if (Comm.mytype.equals("1")) {
                                                            Intent intent = new Intent(getActivity(), CompanyAttestationActivity.class);
                                                            startActivity(intent);
                                                        }

                                                    }
                                                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                            }
                                        }).show();

                                    } else if (myisatter1.equals("3")) {
                                        new AlertDialog.Builder(getActivity()).setTitle("正在进行认证中...请稍等")
                                                .setPositiveButton("确认",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {
                                                            }
                                                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                            }
                                        }).show();
                                    } else if (myisatter1.equals("4")) {
                                        new AlertDialog.Builder(getActivity()).setTitle("您的实名认证未通过,请核实后重新提交")
                                                .setPositiveButton("确认",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {
                                                                Log.v("dynamic", "请求完的数据是mytype:" + Comm.mytype);
                                                                if (Comm.mytype.equals("0")) {
                                                                    Intent intent = new Intent(getActivity(), PersionAttestationActivity.class);
                                                                    startActivity(intent);
                                                                } else if (Comm.mytype.equals("1")) {
                                                                    Intent intent = new Intent(getActivity(), CompanyAttestationActivity.class);
                                                                    startActivity(intent);
                                                                }

                                                            }

                                                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                            }
                                        }).show();
                                    }

                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        pd.dismiss();
                        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is used by both the forward and the publish screens; only result code 13
        // reloads the feed from page 1.
        if (requestCode == 3 && resultCode == 13) {
            p = 1;
            cleanlist();
            refresh();
        }

    }


    private void initPublish() {
        imagePublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upisatter();

            }
        });
    }

    /**
     * Same profile check as the comment button, but status "1" opens the publish screen with type
     * "9" and isDynamic "1" for request code 3, so a result of 13 reloads the feed.
     */
    private void upisatter() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        //设置进度条是否可以点击外部取消
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        String url = "https://www.app-server.example/index.php/Mobile/User/selfinfo";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                //请求成功之后走这里
                if (jsonObject != null) {
                    pd.dismiss();
                    if (jsonObject.getString("user") != null) {
                        JSONObject renzhenglisher = jsonObject.getJSONObject("user");
                        //获取认证的状态值
                        if (renzhenglisher.containsKey("user_status")) {
                            String myisatter1 = renzhenglisher.getString("user_status");
                            Log.v("dynamic", "点击之后获取的认证状态是:" + myisatter1);
                            if (myisatter1.equals("0")) {
                                Toast.makeText(getActivity(), "您的账号已经被封,请联系管理员!", Toast.LENGTH_SHORT).show();
                            } else if (myisatter1.equals("1")) {
                                Intent intent = new Intent(getActivity(), IssueActivity.class);
                                intent.putExtra("type", "9");
                                intent.putExtra("isDynamic", "1");
                                startActivityForResult(intent, 3);
                            } else if (myisatter1.equals("2")) {
                                new AlertDialog.Builder(getActivity()).setTitle("您当前状态为未认证,是否进行认证").setPositiveButton("确认",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                Log.v("dynamic", "请求完的数据是mytype:" + Comm.mytype);
                                                if (Comm.mytype.equals("0")) {
                                                    Intent intent = new Intent(getActivity(), PersionAttestationActivity.class);
                                                    startActivity(intent);
                                                } else if (Comm.mytype.equals("1")) {
                                                    Intent intent = new Intent(getActivity(), CompanyAttestationActivity.class);
                                                    startActivity(intent);
                                                }

                                            }
                                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                }).show();

                            } else if (myisatter1.equals("3")) {
                                new AlertDialog.Builder(getActivity()).setTitle("正在进行认证中...请稍等")
                                        .setPositiveButton("确认",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                    }
                                                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).show();
                            } else if (myisatter1.equals("4")) {
                                new AlertDialog.Builder(getActivity()).setTitle("您的实名认证未通过,请核实后重新提交")
                                        .setPositiveButton("确认",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        Log.v("dynamic", "请求完的数据是mytype:" + Comm.mytype);
                                                        if (Comm.mytype.equals("0")) {
                                                            Intent intent = new Intent(getActivity(), PersionAttestationActivity.class);
                                                            startActivity(intent);
                                                        } else if (Comm.mytype.equals("1")) {
                                                            Intent intent = new Intent(getActivity(), CompanyAttestationActivity.class);
                                                            startActivity(intent);
                                                        }

                                                    }

                                                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).show();
                            }

                        }
                    }

                }
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setControl() {
        imageControlFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ControlActivity.class);
                startActivity(intent);
            }
        });

        // Tapping the full-size image hides it again.
        bigimg11.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View v, float x, float y) {
                bigimg11.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds every view field used by the rest of the class; the notice view starts hidden, and
     * tapping the search field opens the search screen with chat2_room_id "1".
     */
    private void initView(View view) {
        mytext = (AlwaysMarqueeScrollView) view.findViewById(R.id.myTextView);

        tvdyanmicState = (TextView) view.findViewById(R.id.tv_dynamic_state);
        imageDynamicState = (ImageView) view.findViewById(R.id.image_dynamic_state);

        imagePublish = (ImageView) view.findViewById(R.id.image_publish);
        lvDynamicState = (ListView) view.findViewById(R.id.lv_dynamic_state);
        llCommenetContainer = (LinearLayout) view.findViewById(R.id.ll_find_commentcontainer);
        btnFindSend = (Button) view.findViewById(R.id.btn_find_send);

        etComment = (EditText) view.findViewById(R.id.et_comment);
        imageControlFirst = (ImageView) view.findViewById(R.id.image_control_first);
        etSearch = (EditText) view.findViewById(R.id.et_Search11);
        bigimg11 = (PhotoView) view.findViewById(R.id.big_img11_id);
        //发现的刷新
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.Dynamic_refresh);
        noticedynamicview = (VerticalScrollTextview) view.findViewById(R.id.notice_dynamic_view);
        // Four colours cycle in the pull-to-refresh spinner, the first and last taken from the IM
        // kit's resources.
        mSwipeRefreshLayout.setColorSchemeResources(io.rong.imkit.R.color.rc_notice_text,
                R.color.bule_overlay, R.color.colorPrimary, io.rong.imkit.R.color.rc_notice_text);
        //滚动信息默认隐藏
        noticedynamicview.setVisibility(View.GONE);
        //跳转搜索的界面
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("chat2_room_id", "1");
                startActivity(intent);
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 当tab发生改变时，fragment会回调这个函数，当用户获取到了该tab的控制权
        if (isVisibleToUser && !loaded) {
            refresh();
        }
    }

    /**
     * Posts one page request and appends its posts to the shared list without clearing it; callers
     * that want a fresh feed set p to 1 and call cleanlist first. A "success" value of "0" marks
     * usable data, and any other value shows the server's message.
     */
    private void refresh() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        //设置进度条是否可以点击外部取消
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        // The page number goes into the URL path; for example, p = 3 requests page 3.
        String url = "https://www.app-server.example/index.php/Mobile/Business/dyindex/p/" + p;
        if (typescreen != null) {
            params.add(new Param("type", typescreen));
        }
        if (tradeidscreen != null) {
            params.add(new Param("tradeid", tradeidscreen));//行业的值
        }
        if (orgTypeidscreen != null) {
            params.add(new Param("org_typeid", orgTypeidscreen));
        }
        if (identityscreen != null) {
            params.add(new Param("identity", identityscreen));
        }
        if (isfriendscreen != null) {
            params.add(new Param("isfriend", isfriendscreen));
        }

        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                //请求成功之后走这里
                if (jsonObject != null) {
                    if (jsonObject.getString("success").equals("0")) {

                        if (jsonObject.getString("info") != null) {
                            if (jsonObject.containsKey("info")) {
                                JSONArray array = jsonObject.getJSONArray("info");
                                // An empty page hides the ListView only when no posts are loaded
                                // yet; an empty later page keeps the list visible and adds
                                // nothing.
                                if (array.size() == 0 && dynamicStateEntityList.isEmpty()) {
                                    lvDynamicState.setVisibility(View.GONE);
                                } else {
                                    lvDynamicState.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < array.size(); i++) {
                                        DynamicStateEntity dynamicStateEntity = new DynamicStateEntity();
                                        JSONObject Dypublisher = array.getJSONObject(i);
                                        //获取发布者的动态信息
                                        if (Dypublisher.containsKey("dynamic")) {
                                            JSONObject dyobject = Dypublisher.getJSONObject("dynamic");
                                            if (!dyobject.getString("content").isEmpty()) {
                                                dynamicStateEntity.setContent(dyobject.getString("content"));
                                            } else {
                                                dynamicStateEntity.setContent("");
                                            }

                                            if (!dyobject.getString("address").isEmpty()) {
                                                dynamicStateEntity.setAddress(dyobject.getString("address"));
                                            } else {
                                                dynamicStateEntity.setAddress("");
                                            }

                                            if (!dyobject.getString("createtime").isEmpty()) {
                                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                // createtime is in seconds and is multiplied by 1000
                                                // to get the milliseconds SimpleDateFormat expects;
                                                // it is formatted in the device's default time zone.
                                                long time = Long.valueOf(dyobject.getString("createtime")) * 1000;
                                                String str = format.format(Long.valueOf(time));
                                                dynamicStateEntity.setTime(str);
                                            }
                                            if (!dyobject.getString("userid").isEmpty()) {
                                                dynamicStateEntity.setUserid(dyobject.getString("userid"));
                                            }
                                            if (!dyobject.getString("id").isEmpty()) {
                                                dynamicStateEntity.setDynid(dyobject.getString("id"));
                                                Log.v("dynamic", "我传过去的值是:" + dynamicStateEntity.getDynid());
                                            }

                                            // A video post gets status "1" and a fresh, empty
                                            // image list, which the next block may fill with a
                                            // cover.
                                            if (dyobject.containsKey("video")) {
                                                pathlist = new ArrayList<>();
                                                dynamicStateEntity.setMoreimgpath(pathlist);
                                                dynamicStateEntity.setStatue("1");//视频状态
                                                //这个状态是具体分享视频的路径
                                                dynamicStateEntity.setVideopath(dyobject.getString("video"));
                                            }
                                            //分享视频和截图的封面
                                            if (dyobject.containsKey("video") && dyobject.containsKey("picture")) {
                                                dynamicStateEntity.setVideopath(dyobject.getString("video"));
                                                try {
                                                    //这个状态是压缩图,将数据转换成json格式,判断是否有图片
                                                    String picurl = dyobject.getString("picture");
                                                    org.json.JSONArray jsonArray = new org.json.JSONArray(picurl);
                                                    org.json.JSONObject objectbig = jsonArray.getJSONObject(0);
                                                    String picallurl = objectbig.getString("url");
                                                    pathlist.add(picallurl);
                                                    dynamicStateEntity.setStatue("1"); //视频截图
                                                    dynamicStateEntity.setMoreimgpath(pathlist);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                            //获取动态类型
                                            if (dyobject.getString("type").equals("0")) {
                                                dynamicStateEntity.setType("生活动态");
                                            } else {
                                                dynamicStateEntity.setType("科技动态");
                                            }
                                            // The picture string is parsed as a JSON array of
                                            // objects with a url field, and every URL goes into a
                                            // new list that replaces any cover list set above.
                                            // Status is "0" for images, or "1" when a video path
                                            // is present. If parsing fails midway, the URLs read
                                            // so far are still stored.
                                            if (dyobject.containsKey("picture")) {
                                                //这个状态是压缩图,将数据转换成json格式,判断是否有图片
                                                String picurl = dyobject.getString("picture");
                                                if (!picurl.equals("null") && !picurl.isEmpty() && !picurl.equals("")) {
                                                    try {
                                                        org.json.JSONArray jsonArray = new org.json.JSONArray(picurl);
                                                        pathlist = new ArrayList<>();
                                                        for (int n = 0; n < jsonArray.length(); n++) {
                                                            org.json.JSONObject objectbig = jsonArray.getJSONObject(n);
                                                            String picallurl = objectbig.getString("url");
                                                            pathlist.add(picallurl);
                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                    dynamicStateEntity.setStatue(TextUtils.isEmpty(dynamicStateEntity.getVideopath()) ? "0" : "1"); //图片状态，有视频时为视频状态
                                                    //传入图片集合
                                                    dynamicStateEntity.setMoreimgpath(pathlist);
                                                } else {
                                                    pathlist = new ArrayList<>();
                                                }
                                            }
                                            Log.v("dynamic", "获取到的名字是2+");
                                        }
                                        //获取发布者列表
                                        if (Dypublisher.containsKey("user")) {
                                            JSONArray userlist = Dypublisher.getJSONArray("user");
                                            Log.v("dynamic", "获取到的名字是3+" + userlist);
                                            if (userlist.size() > 0) {
                                                for (int j = 0; j < userlist.size(); j++) {
                                                    JSONObject object = userlist.getJSONObject(j);
                                                    //获取发布者的头像
                                                    if (object.getString("avatar") != null) {
                                                        dynamicStateEntity.setAvater(object.getString("avatar"));
                                                    } else {
                                                        dynamicStateEntity.setAvater("");
                                                    }
                                                    //获取发布者的名称
                                                    if (!object.getString("name").isEmpty()) {
                                                        dynamicStateEntity.setName(object.getString("name"));
                                                    } else {
                                                        dynamicStateEntity.setName("未知");
                                                    }
                                                    //发布者的id
                                                    if (object.containsKey("id")) {
                                                        dynamicStateEntity.setID(object.getString("id"));
                                                    }
                                                    if (object.containsKey("user_login")) {
                                                        dynamicStateEntity.setUserlogin(object.getString("user_login"));
                                                    }
                                                }
                                            }
                                        }
                                        //对点赞和评论的判断
                                        if (Dypublisher.containsKey("discuss") && Dypublisher.getString("discuss") != null) {
                                            JSONObject disscuss = Dypublisher.getJSONObject("discuss");
                                            Log.v("dynamic", "获取到的名字是1+" + disscuss);
                                            if (disscuss.containsKey("thumb_user") && disscuss.getString("thumb_user") != null) {
                                                JSONArray thumblist = disscuss.getJSONArray("thumb_user");
                                                thumblike = new ArrayList<>();
                                                thumblikeId = new ArrayList<>();
                                                if (thumblist.size() > 0) {
                                                    //获取点赞的名字
                                                    for (int q = 0; q < thumblist.size(); q++) {
                                                        JSONObject objectthumb = thumblist.getJSONObject(q);
                                                        if (objectthumb.getString("name") != null) {
                                                            String likename = objectthumb.getString("name");
                                                            Log.v("dynamic", "获取到的名字是+" + likename);
                                                            thumblike.add(likename);
                                                        }
                                                        if (objectthumb.getString("id") != null) {
                                                            String likeid = objectthumb.getString("id");
                                                            thumblikeId.add(likeid);
                                                        }
                                                    }
                                                    dynamicStateEntity.setThumbslike(thumblike);//添加点赞的名字
                                                    dynamicStateEntity.setThumbslikeid(thumblikeId);//添加点赞的id集合
                                                } else {//说明没有点赞
                                                    dynamicStateEntity.setIslike("2");
                                                }
                                            } else {
                                                dynamicStateEntity.setIslike("2");
                                            }
                                            // Comments: each entry adds its text to listname and
                                            // one name per listed user to listcontentBlog, so the
                                            // two lists line up only when each comment lists
                                            // exactly one user. contentblog and username keep the
                                            // last values read, and iscontentblog becomes "1" when
                                            // any comment exists and "2" otherwise.
                                            if (disscuss.containsKey("contents") && disscuss.getString("contents") != null) {
                                                JSONArray commentContent = disscuss.getJSONArray("contents");
                                                if (commentContent.size() > 0) {
                                                    listname = new ArrayList<>();
                                                    listcontentBlog = new ArrayList<>();
                                                    for (int w = 0; w < commentContent.size(); w++) {
                                                        JSONObject objectthumb = commentContent.getJSONObject(w);
                                                        if (objectthumb.containsKey("contents")) {
                                                            JSONObject contents2 = objectthumb.getJSONObject("contents");
                                                            if (contents2.getString("content") != null) {
                                                                dynamicStateEntity.setContentblog(contents2.getString("content"));//获取评论的内容
                                                                Log.v("dynamic", "评论加载的内容:" + contents2.getString("content"));
                                                                listname.add(contents2.getString("content"));
                                                            }
                                                        }
                                                        if (objectthumb.containsKey("user")) {
                                                            JSONArray commentuser = objectthumb.getJSONArray("user");
                                                            if (commentuser.size() > 0) {
                                                                for (int e = 0; e < commentuser.size(); e++) {
                                                                    JSONObject commentuser1 = commentuser.getJSONObject(e);
                                                                    if (commentuser1.getString("name") != null) {
                                                                        dynamicStateEntity.setUsername(commentuser1.getString("name"));
                                                                        Log.v("dynamic", "谁评论的内容:" + commentuser1.getString("name"));
                                                                        dynamicStateEntity.setUsername(commentuser1.getString("name"));
                                                                        listcontentBlog.add(commentuser1.getString("name"));
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        dynamicStateEntity.setIscontentBlog("1");

                                                    }
                                                    dynamicStateEntity.setListusername(listname);
                                                    dynamicStateEntity.setListcontentBlog(listcontentBlog);
                                                    Log.v("dynamic", "评论加载的内容的集合:" + String.valueOf(listname));
                                                    Log.v("dynamic", "谁评论的内容的集合:" + String.valueOf(listcontentBlog));
                                                } else {
                                                    dynamicStateEntity.setIscontentBlog("2");//动态评论为空
                                                }
                                            } else {
                                                dynamicStateEntity.setIscontentBlog("2");//动态评论为空
                                            }
                                            //评论的个数
                                            if (disscuss.containsKey("contents_cnt")) {
                                                Log.v("dynamic1", "评论的个数是:" + disscuss.getString("contents_cnt"));
                                                dynamicStateEntity.setCommentnumber(disscuss.getString("contents_cnt"));//评论的个数
                                            } else {
                                                dynamicStateEntity.setCommentnumber("0");//评论的个数
                                            }
                                            //点赞的个数
                                            if (disscuss.containsKey("thumbs_cnt")) {
                                                Log.v("dynamic1", "评论的个数是:" + disscuss.getString("thumbs_cnt"));
                                                dynamicStateEntity.setLike(disscuss.getString("thumbs_cnt"));
                                            } else {
                                                dynamicStateEntity.setLike("0");//点赞的个数
                                            }
                                        } else {
                                            dynamicStateEntity.setIscontentBlog("2");//动态评论为空
                                            dynamicStateEntity.setIslike("2");//没有点赞
                                            dynamicStateEntity.setCommentnumber("0");//评论的个数
                                            dynamicStateEntity.setLike("0");//点赞的个数
                                        }
                                        // A discuss value that is missing or null leaves the
                                        // entity with no likes, no comments and both counts at
                                        // "0".
                                        if (Dypublisher.getString("discuss") == null) {
                                            dynamicStateEntity.setIscontentBlog("2");//动态评论为空
                                            dynamicStateEntity.setIslike("2");//没有点赞
                                            dynamicStateEntity.setCommentnumber("0");//评论的个数
                                            dynamicStateEntity.setLike("0");//点赞的个数
                                        }
                                        //往listView中添加实体类
                                        dynamicStateEntityList.add(dynamicStateEntity);

                                    }
                                    dynamicStateAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            lvDynamicState.setVisibility(View.GONE);
                        }

                        // Every notice's content is collected, and the last one is shown in the
                        // marquee; an empty notice array hides both notice views.
                        if (jsonObject.getString("notice") != null && jsonObject.containsKey("notice") == true) {
                            noticeDatas.clear();
                            String text = "暂无公告";
                            JSONArray array = jsonObject.getJSONArray("notice");
                            for (int i = 0; i < array.size(); i++) {
                                noticeDatas.add(array.getJSONObject(i).getString("content"));
                                text = array.getJSONObject(i).getString("content");
                            }
                            if (noticeDatas.size() > 0) {
                                mytext.setVisibility(View.VISIBLE);
                                mytext.setText(text);
                            } else {
                                mytext.setVisibility(View.GONE);
                                noticedynamicview.setVisibility(View.GONE);
                            }
                        }

                        //解析首页banner图的信息
                        if (jsonObject.getString("appad") != null && jsonObject.containsKey("appad") == true) {
                            // Links are kept in server order, while the image list gets the last
                            // image prepended and the element at index 1 (the original first)
                            // appended; for example, [A, B, C] becomes [C, A, B, C, A]. Link i
                            // thus sits beside image i + 1. Both lists are stored in Comm.
                            bannerimagelist = new ArrayList<>();
                            bannerurllist = new ArrayList<>();
                            JSONArray array1 = jsonObject.getJSONArray("appad");
                            for (int i = 0; i < array1.size(); i++) {
                                bannerimagelist.add(array1.getJSONObject(i).getString("slide_pic"));
                                bannerurllist.add(array1.getJSONObject(i).getString("slide_url"));
                            }
                            bannerimagelist.add(0, bannerimagelist.get(bannerimagelist.size() - 1));
                            bannerimagelist.add(bannerimagelist.get(1));
                            Log.v("dynamic", "banner图的集合是:" + String.valueOf(bannerimagelist));
                            Comm.mybannerimagelist = bannerimagelist;
                            Comm.mybannerurllist = bannerurllist;

                        }
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }

                Log.v("dynamic", "获取到的listView值是多少:" + lvDynamicState.getHeaderViewsCount());
                //判断headerview
                if (lvDynamicState.getHeaderViewsCount() == 0) {
                    if (!sputil.isCloseBanner()) {
                        final MyBanner myBanner = new MyBanner(getActivity(), null);
                        myBanner.setOnCloseBannerListener(new MyBanner.OnCloseBannerListener() {
                            @Override
                            public void onClose() {
                                sputil.setCloseBanner(true);
                                lvDynamicState.removeHeaderView(myBanner);

                            }
                        });
                        lvDynamicState.addHeaderView(myBanner);
                    }
                } else if (lvDynamicState.getHeaderViewsCount() == 1) {
                }
                Log.v("dynamic", "获取到的listView值是多少:" + lvDynamicState.getHeaderViewsCount());
                // The trade key list is emptied here; the popup copies it again from
                // Comm.indentmap each time it opens.
                dynamicscreenkey.clear();
                mSwipeRefreshLayout.setRefreshing(false);
                dynamicStateAdapter.notifyDataSetChanged();
                loaded = true;//在setUserVisibleHint回调时不再加载
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure the spinner stops and loaded stays false, so the next tab visibility
                // change tries again.
                pd.dismiss();
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPinglun(String position) {

    }

    @Override
    public void onComment(String dynid, int itemIndex) {
        // Stores the target row and post id for the send button, then toggles the comment bar: an
        // open bar closes and shows the main radio group, a closed bar opens, takes focus and
        // hides that group. The keyboard is toggled in both cases.
        commentItemIndex = itemIndex;
        dynCommentid = dynid;//id值传递
        if (llCommenetContainer.getVisibility() == View.VISIBLE) {
            llCommenetContainer.setVisibility(View.GONE);
            MyAplication.mainRG.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.toggleSoftInput(
                        InputMethodManager.SHOW_IMPLICIT,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else {
            llCommenetContainer.setVisibility(View.VISIBLE);
            etComment.requestFocus();
            MyAplication.mainRG.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.toggleSoftInput(
                        InputMethodManager.SHOW_IMPLICIT,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void despath(String path, SurfaceHolder surfaceHolder, Boolean isvoide, String id) {
        // Only an id of "1" shows the full-size image, loaded from the given path; any other id
        // leaves the view as it is.
        if (id.equals("1")) {
            //显示大图
            bigimg11.setVisibility(View.VISIBLE);
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            bitmapUtils.display(bigimg11, path);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // When scrolling stops with the last row visible, the next page is requested. For example,
        // with 10 posts plus the banner, itemCount is 11, and first row 6 with 5 visible gives 11,
        // so p goes from 1 to 2. The closed-banner flag is cleared first, so item taps again
        // subtract one for the header.
        if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
            //滑到底部时加载下一页
            sputil.setCloseBanner(false);
            p++;
            refresh();
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int itemCount) {
        // Records the values that onScrollStateChanged compares; itemCount includes header views.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        totalItemCount = itemCount;
    }
}
