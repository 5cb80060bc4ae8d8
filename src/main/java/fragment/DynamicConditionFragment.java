/*
 * Shows the posts of the user whose id is read from PersonDetailsActivity.user_id, and lets the
 * viewer like, comment on, forward and open them. refresh() POSTs the page request, turns each
 * element of the reply's info array into a DynamicStateEntity and appends it to
 * dynamicStateEntityList, the same list the DynamicStateAdapter draws from. Likes and comments go
 * through adapter callbacks (dianzan, onComment) and the send button, which POST to the dydiscuss
 * endpoint and on success change the affected entity in place and call notifyDataSetChanged
 * instead of reloading. onComment must run before the send button is used, because it stores the
 * target index and post id that the send callback reads. Forwarding starts IssueForwardActivity
 * for a result, and a matching result clears the list and calls refresh() again.
 */
package fragment;

import adapter.DynamicStateAdapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import application.MyAplication;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import comment.Comm;

import entity.DynamicStateEntity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import listener.OnCommentBlogListener;

import okhttp.OkHttpManager;
import okhttp.Param;

import org.json.JSONException;

import scientific.com.scientificapplication.CompanyAttestationActivity;
import scientific.com.scientificapplication.DynamicDetailsActivity;
import scientific.com.scientificapplication.IssueForwardActivity;
import scientific.com.scientificapplication.PersionAttestationActivity;
import scientific.com.scientificapplication.PersonDetailsActivity;
import scientific.com.scientificapplication.R;

import util.SPUtil;

public class DynamicConditionFragment extends Fragment implements OnCommentBlogListener,
        AbsListView.OnScrollListener {
    /**
     * Copied once from the static PersonDetailsActivity.user_id when the view is created, then
     * sent as the "userid" parameter of every refresh() request.
     */
    private String user_id;
    private ListView lvDynamicState;
    private DynamicStateAdapter dynamicStateAdapter;
    /**
     * The adapter receives this exact list, so entries added or changed here show up after
     * notifyDataSetChanged. refresh() only appends, so a reload must clear it first, as
     * onActivityResult does.
     */
    private List<DynamicStateEntity> dynamicStateEntityList = new ArrayList<>();
    private LinearLayout llCommenetContainer;
    private Button btnFindSend;
    private EditText etComment;
    /**
     * Id of the post that the open comment bar targets. It is set only when onComment opens the
     * bar, and the send callback posts the comment against it.
     */
    private String dynCommentid;
    /**
     * Scratch list for the image URLs of the entity that refresh() is parsing. It is usually
     * replaced by a new list before being handed to an entity, so each entity keeps its own list.
     */
    private List<String> pathlist = new ArrayList<>();
    /**
     * Appended to the list URL as its /p/ segment. Nothing in this class changes it from 1, so
     * each refresh asks for the first page.
     */
    private int page = 1;
    /**
     * Adapter position of the post being commented on, set by onComment. The send callback uses it
     * to index dynamicStateEntityList when it adds the new comment locally.
     */
    private int itemIndex;
    private PopupWindow mPopWindow;
    /**
     * Scratch reference: a fresh list is created whenever a post's likes are parsed or a first
     * like is added, so each entity keeps the list it was given, and this field only points at the
     * latest one.
     */
    private List<String> thumblike = new ArrayList<>();//点赞的人的名字
    private List<String> thumblikeId = new ArrayList<>();//点赞人的id

    /**
     * Like thumblike, this is replaced with a new list per post. Entry i here pairs with entry i
     * of listcontentBlog, in the order the comments were added.
     */
    private List<String> listname = new ArrayList<>();//评论的内容
    private List<String> listcontentBlog = new ArrayList<>();//评论人的名字
    private int lastVisibleItem;
    private int totalItemCount;
    private SPUtil sputil;


    /**
     * The order matters. user_id is read before refresh() so the request carries it, and initView
     * runs first because refresh() and the touch handler use the bound views. The response handler
     * in refresh() calls dynamicStateAdapter, so the adapter must be assigned before that reply is
     * handled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        user_id = PersonDetailsActivity.user_id;
        View view = inflater.inflate(R.layout.fragment_dynamic_condition_my, container, false);
        initView(view);
        refresh();
        sputil = new SPUtil(getActivity());
        dynamicStateAdapter = new DynamicStateAdapter(getActivity(), dynamicStateEntityList);
        dynamicStateAdapter.setListener(this);
        // Opens the detail screen for the tapped post, passing its id, like state, video path and
        // image list. The cast to Serializable picks the putExtra overload that can carry the
        // list.
        lvDynamicState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.v("dev", "点击item之后的值是多少" + position);
                // The position is used directly as an index into dynamicStateEntityList. This
                // fragment adds no header views to the ListView, so positions match list indexes.
                DynamicStateEntity dd = dynamicStateEntityList.get(position);
                Log.v("dev", "点击之后的id是:" + dd.getDynid());
                Intent intent = new Intent(getActivity(), DynamicDetailsActivity.class);
                intent.putExtra("dynid", dd.getDynid());
                intent.putExtra("islike", dd.getIslike());
                intent.putExtra("video", dd.getVideopath());
                intent.putExtra("photopath", (Serializable) dd.getMoreimgpath());
                startActivity(intent);
            }
        });
        lvDynamicState.setAdapter(dynamicStateAdapter);
        lvDynamicState.setOnScrollListener(this);
        // Both callbacks receive adapter positions and read the entity at that index from
        // dynamicStateEntityList.
        dynamicStateAdapter.setOnItemDeleteClickListener(new DynamicStateAdapter.onItemDeleteListener1() {
            @Override
            public void onQuerenClick(int position) {
                // Forwards the post by copying its content, video, images and type into
                // IssueForwardActivity. Request code 3 is the one onActivityResult checks before
                // it reloads.
                Intent intent = new Intent(getActivity(), IssueForwardActivity.class);
                DynamicStateEntity dd = dynamicStateEntityList.get(position);
                intent.putExtra("content", dd.getContent());
                intent.putExtra("videopath", dd.getVideopath());
                intent.putExtra("photopathlist", (Serializable) dd.getMoreimgpath());
                intent.putExtra("Type", dd.getType());
                startActivityForResult(intent, 3);
            }

            @Override
            public void dianzan(int position, final String dynid) {

                List<Param> params = new ArrayList<>();
                String url = "https://www.app-server.example/index.php/Mobile/Business/dydiscuss";
                params.add(new Param("dynid", dynid));
                params.add(new Param("thumbs_up", "1"));
                OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            // Success needs both a "success" key and exactly the like-success
                            // message text. Any other non-null reply, including an error message,
                            // falls through to the already-liked toast.
                            if (jsonObject.containsKey("success") && jsonObject.getString("message").equals("评论成功")) {
                                DynamicStateEntity dynamicStateEntity = dynamicStateEntityList.get(position);
                                Log.v("dev===", "运行这里了吗:11");
                                // Only when both like lists are null does the post get new lists
                                // holding the current user's nickname and id from Comm. Otherwise
                                // both are appended to the existing lists, keeping names and ids
                                // at matching positions.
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
                                // The entity was changed in place, so this redraw is what makes
                                // the new liker's name appear.
                                dynamicStateAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(), "您已经点过赞了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // A failed like request is dropped without any message to the user.
                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
            }

        });
        // Both helpers attach listeners to views that initView has already bound.
        setFindSend();
        setDynamOnTouch();
        return view;
    }

    //转发发表后重新加载
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads after a forward has been published. Request code 3 comes from onQuerenClick, and
        // result code 13 is the value IssueForwardActivity must return.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == 13) {
            // Clearing and notifying before refresh() is needed because refresh() appends; without
            // it, every post would show twice.
            dynamicStateEntityList.clear();
            dynamicStateAdapter.notifyDataSetChanged();
            refresh();
        }
    }

    /**
     * Any touch on the list closes the comment bar, shows MyAplication.mainRG again, hides the
     * keyboard and restores full window opacity.
     */
    private void setDynamOnTouch() {
        lvDynamicState.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llCommenetContainer.setVisibility(View.GONE);
                MyAplication.mainRG.setVisibility(View.VISIBLE);
                // hideSoftInputFromWindow hides the keyboard outright, unlike toggleSoftInput
                // elsewhere in this class. The decor view's token targets whichever view of this
                // window has focus.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
                // Returning false leaves the event unconsumed, so the ListView still scrolls and
                // still delivers item clicks.
                return false;
            }
        });
    }

    /**
     * Sending a comment takes two requests. The first fetches the viewer's own profile, and only a
     * user_status of "1" leads to the second request that posts the comment. The other statuses
     * each show a toast or a dialog.
     */
    private void setFindSend() {
        btnFindSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog blocks outside taps. It is dismissed in onFailure, and in onResponse
                // only when the reply is non-null.
                final ProgressDialog pd = new ProgressDialog(getActivity());
                pd.setCanceledOnTouchOutside(false);
                pd.setMessage("正在加载，请稍等。。。");
                pd.show();
                List<Param> params = new ArrayList<>();
                String url = "https://www.app-server.example/index.php/Mobile/User/selfinfo";
                OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            pd.dismiss();
                            // The nested user object is read only when a "user" value exists, and
                            // the status checks run only when it carries a "user_status" key.
                            if (jsonObject.getString("user") != null) {
                                JSONObject renzhenglisher = jsonObject.getJSONObject("user");
                                if (renzhenglisher.containsKey("user_status")) {
                                    String myisatter1 = renzhenglisher.getString("user_status");
                                    Log.v("dev", "点击之后获取的认证状态是:" + myisatter1);
                                    // "0" is a banned account and only shows a toast. "2", "3" and
                                    // "4" open the dialogs below, and any other value does
                                    // nothing.
                                    if (myisatter1.equals("0")) {
                                        Toast.makeText(getActivity(), "您的账号已经被封,请联系管理员!", Toast.LENGTH_SHORT).show();
                                    } else if (myisatter1.equals("1")) {
                                        // The text is trimmed first, so a comment made only of
                                        // spaces is refused as empty.
                                        if (etComment.getText().toString().trim().isEmpty()) {
                                            Toast.makeText(getActivity(), "内容不能为空", Toast.LENGTH_SHORT).show();
                                        } else {
                                            MyAplication.mainRG.setVisibility(View.VISIBLE);
                                            llCommenetContainer.setVisibility(View.GONE);
                                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                            // toggleSoftInput flips the keyboard state, so this
                                            // hides it only if it is showing at that moment.
                                            if (imm.isActive()) {
                                                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                                            }
                                            List<Param> paramss = new ArrayList<>();
                                            String urls = "https://www.app-server.example/index.php/Mobile/Business/dydiscuss";
                                            // The comment goes to the post stored by onComment.
                                            // thumbs_up "0" together with a content value makes
                                            // the dydiscuss request a comment rather than a like.
                                            paramss.add(new Param("dynid", dynCommentid));
                                            paramss.add(new Param("thumbs_up", "0"));
                                            paramss.add(new Param("content", etComment.getText().toString().trim()));
                                            OkHttpManager.getInstance().post(paramss, urls, new OkHttpManager.HttpCallBack() {
                                                @Override
                                                public void onResponse(JSONObject jsonObject) {
                                                    // For comments, success means the "success" value is
                                                    // the string "0", the same convention refresh()
                                                    // uses. A missing key reads as null, fails this test
                                                    // and shows the server's message.
                                                    if (!"0".equals(jsonObject.getString("success"))) {
                                                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                    // Updates the entity locally instead of reloading.
                                                    // The comment text is read again from etComment
                                                    // here, which is why the field is cleared only at
                                                    // the end of this callback.
                                                    DynamicStateEntity dynamicStateEntity = dynamicStateEntityList.get(itemIndex);
                                                    // Mirrors refresh(): listname gets the comment text
                                                    // and listcontentBlog gets the commenter's nickname.
                                                    // Setting iscontentBlog to "1" marks the post as
                                                    // having comments.
                                                    if (dynamicStateEntity.getListcontentBlog() == null && dynamicStateEntity.getListusername() == null) {
                                                        Log.v("dev===", "运行到这里是多少1" + dynamicStateEntity.getListcontentBlog());
                                                        listname = new ArrayList<>();
                                                        listcontentBlog = new ArrayList<>();
                                                        listname.add(etComment.getText().toString().trim());
                                                        listcontentBlog.add(Comm.mynicname);
                                                        dynamicStateEntity.setIscontentBlog("1");
                                                        dynamicStateEntity.setListusername(listname);
                                                        dynamicStateEntity.setListcontentBlog(listcontentBlog);
                                                    } else {
                                                        Log.v("dev===", "运行到这里是多少2" + dynamicStateEntity.getListcontentBlog());
                                                        dynamicStateEntity.setIscontentBlog("1");
                                                        dynamicStateEntity.getListcontentBlog().add(Comm.mynicname);
                                                        dynamicStateEntity.getListusername().add(etComment.getText().toString().trim());
                                                        dynamicStateEntity.setListcontentBlog(dynamicStateEntity.getListcontentBlog());
                                                        dynamicStateEntity.setListusername(dynamicStateEntity.getListusername());
                                                    }
                                                    Log.v("dev===", "运行到这里是多少3" + dynamicStateEntity.getListcontentBlog());

                                                    // Redraws the list with the new comment, then
                                                    // empties the input so the next comment starts
                                                    // blank.
                                                    dynamicStateAdapter.notifyDataSetChanged();
                                                    etComment.setText("");
                                                }

                                                @Override
                                                public void onFailure(String errorMsg) {
                                                    Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    } else if (myisatter1.equals("2")) {
                                        // Not yet verified. Confirming opens the personal
                                        // verification screen when Comm.mytype is "0" and the
                                        // company one when it is "1"; for any other type it opens
                                        // nothing.
                                        new AlertDialog.Builder(getActivity()).setTitle("您当前状态为未认证,是否进行认证")
                                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Log.v("dev", "请求完的数据是mytype:" + Comm.mytype);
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
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).show();
                                    } else if (myisatter1.equals("3")) {
                                        // Verification is still under review, so both buttons only
                                        // close the dialog.
                                        new AlertDialog.Builder(getActivity()).setTitle("正在进行认证中...请稍等")
                                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).show();
                                    } else if (myisatter1.equals("4")) {
                                        // Verification was rejected. Confirming sends the user
                                        // back to the same verification screen chosen by
                                        // Comm.mytype as in the unverified case.
                                        new AlertDialog.Builder(getActivity()).setTitle("您的实名认证未通过,请核实后重新提交")
                                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Log.v("dev", "请求完的数据是mytype:" + Comm.mytype);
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
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).show();
                                    }

                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // Dismissing here matters too, because the dialog cannot be closed by an
                        // outside tap.
                        pd.dismiss();
                        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Binds the views of fragment_dynamic_condition_my that the rest of the fragment uses. Every
     * later method relies on these fields being set.
     */
    private void initView(View view) {
        lvDynamicState = (ListView) view.findViewById(R.id.lv_dynamic_state_my);
        llCommenetContainer = (LinearLayout) view.findViewById(R.id.ll_find_commentcontainer_my);
        btnFindSend = (Button) view.findViewById(R.id.btn_find_send_my);
        etComment = (EditText) view.findViewById(R.id.et_comment_my);
    }

    /**
     * Loads one page of posts and appends one entity per element of the reply's info array. Each
     * element may carry a "dynamic" object (post body and media), a "user" array (publisher) and a
     * "discuss" object (likes and comments). The list is redrawn and the progress dialog closed at
     * the end of every non-failure reply.
     */
    private void refresh() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        params.add(new Param("userid", user_id));
        // The page number is part of the URL path, not a POST parameter; with page 1 the path ends
        // in /dyindex/p/1.
        String url = "https://www.app-server.example/index.php/Mobile/Business/dyindex/p/" + page;
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    // A "success" value of "0" means the data is usable. Any other value only
                    // shows the server's message, and nothing is appended.
                    if (jsonObject.getString("success").equals("0")) {
                        if (jsonObject.getString("info") != null) {
                            if (jsonObject.containsKey("info")) {
                                com.alibaba.fastjson.JSONArray array = jsonObject.getJSONArray("info");
                                // An empty page hides the ListView. Note that it is made visible
                                // again only by a later non-empty reply.
                                if (array.size() == 0) {
                                    lvDynamicState.setVisibility(View.GONE);

                                } else {
                                    lvDynamicState.setVisibility(View.VISIBLE);

                                    for (int i = 0; i < array.size(); i++) {
                                        DynamicStateEntity dynamicStateEntity = new DynamicStateEntity();
                                        JSONObject Dypublisher = array.getJSONObject(i);
                                        if (Dypublisher.containsKey("dynamic")) {
                                            JSONObject dyobject = Dypublisher.getJSONObject("dynamic");
                                            // Content and address fall back to an empty string, so
                                            // the adapter never receives null for them from this
                                            // path.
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
                                            // createtime is in seconds and is multiplied by 1000
                                            // to get milliseconds: "1500000000" becomes
                                            // 1500000000000, which SimpleDateFormat then formats
                                            // in the device's default time zone.
                                            if (!dyobject.getString("createtime").isEmpty()) {
                                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                long time = Long.valueOf(dyobject.getString("createtime")) * 1000;
                                                dynamicStateEntity.setTime(format.format(Long.valueOf(time)));
                                            }
                                            if (!dyobject.getString("userid").isEmpty()) {
                                                dynamicStateEntity.setUserid(dyobject.getString("userid"));
                                            }
                                            if (!dyobject.getString("id").isEmpty()) {
                                                dynamicStateEntity.setDynid(dyobject.getString("id"));
                                                Log.v("dev", "我传过去的值是:" + dynamicStateEntity.getDynid());
                                            }
                                            // A post with a video gets an empty image list and
                                            // statue "1", so the adapter treats it as a video
                                            // post.
                                            if (dyobject.containsKey("video")) {
                                                pathlist = new ArrayList<String>();
                                                dynamicStateEntity.setMoreimgpath(pathlist);
                                                dynamicStateEntity.setStatue("1");
                                                dynamicStateEntity.setVideopath(dyobject.getString("video"));
                                            }
                                            // When a video also has a picture value, the picture
                                            // is a JSON string. Only its first element's url is
                                            // kept as the cover: '[{"url":"a"},{"url":"b"}]' gives
                                            // ["a"].
                                            if (dyobject.containsKey("video") && dyobject.containsKey("picture")) {
                                                dynamicStateEntity.setVideopath(dyobject.getString("video"));
                                                try {
                                                    String picurl = dyobject.getString("picture");
                                                    org.json.JSONArray jsonArray = new org.json.JSONArray(picurl);
                                                    org.json.JSONObject objectbig = jsonArray.getJSONObject(0);
                                                    String picallurl = objectbig.getString("url");
                                                    pathlist.add(picallurl);
                                                    dynamicStateEntity.setStatue("1");
                                                    dynamicStateEntity.setMoreimgpath(pathlist);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // Type "0" becomes the life-post label, and every
                                            // other value becomes the science-post label. The
                                            // label text, not the code, is what gets forwarded
                                            // later.
                                            if (dyobject.getString("type").equals("0")) {
                                                dynamicStateEntity.setType("生活动态");

                                            } else {
                                                dynamicStateEntity.setType("科技动态");
                                            }
                                            // This applies only to posts without a video path;
                                            // TextUtils.isEmpty treats both null and "" as empty.
                                            // A picture value that is the text "null" or empty
                                            // gets no image list and no statue here.
                                            if (dyobject.containsKey("picture") && TextUtils.isEmpty(dynamicStateEntity.getVideopath())) {
                                                String picurl = dyobject.getString("picture");
                                                if (picurl.equals("null") || picurl.isEmpty() || picurl.equals("")) {
                                                    pathlist = new ArrayList<>();
                                                } else {
                                                    try {
                                                        // Every url in the array is collected:
                                                        // '[{"url":"a"},{"url":"b"}]' gives ["a","b"] with
                                                        // statue "0", which marks an image post. If parsing
                                                        // fails midway, the URLs read so far are still
                                                        // stored.
                                                        org.json.JSONArray jsonArray = new org.json.JSONArray(picurl);
                                                        pathlist = new ArrayList<String>();
                                                        for (int n = 0; n < jsonArray.length(); n++) {
                                                            org.json.JSONObject objectbig = jsonArray.getJSONObject(n);
                                                            String picallurl = objectbig.getString("url");
                                                            pathlist.add(picallurl);
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    dynamicStateEntity.setStatue("0");
                                                    dynamicStateEntity.setMoreimgpath(pathlist);
                                                }
                                            }
                                            Log.v("dev", "获取到的名字是2+");
                                        }
                                        // Each user entry overwrites avatar, name, id and login,
                                        // so with several entries the last one decides the
                                        // publisher shown.
                                        if (Dypublisher.containsKey("user")) {
                                            JSONArray userlist = Dypublisher.getJSONArray("user");
                                            Log.v("dev", "获取到的名字是3+" + userlist);
                                            if (userlist.size() > 0) {
                                                for (int j = 0; j < userlist.size(); j++) {
                                                    JSONObject object = userlist.getJSONObject(j);
                                                    // A null avatar is replaced by a default image URL,
                                                    // so the adapter always gets an avatar string.
                                                    if (object.getString("avatar") != null) {
                                                        dynamicStateEntity.setAvater(object.getString("avatar"));
                                                    } else {
                                                        dynamicStateEntity.setAvater("http://images.example/default_avatar.jpg");
                                                    }

                                                    // An empty name is shown as the "unknown"
                                                    // placeholder.
                                                    if (!object.getString("name").isEmpty()) {
                                                        dynamicStateEntity.setName(object.getString("name"));
                                                    } else {
                                                        dynamicStateEntity.setName("未知");
                                                    }
                                                    //发布者的id，点头像打开他的主页
                                                    if (object.containsKey("id")) {
                                                        dynamicStateEntity.setID(object.getString("id"));
                                                    }
                                                    if (object.containsKey("user_login")) {
                                                        dynamicStateEntity.setUserlogin(object.getString("user_login"));
                                                    }
                                                }
                                            }
                                        }
                                        // getString returns null for an absent key as well as for
                                        // a null value. Either case falls through to the defaults
                                        // branch below.
                                        if (Dypublisher.containsKey("discuss") && Dypublisher.getString("discuss") != null) {
                                            JSONObject disscuss = Dypublisher.getJSONObject("discuss");
                                            Log.v("dev", "获取到的名字是1+" + disscuss);
                                            // Names and ids are added separately, each only when
                                            // non-null. The two lists therefore line up by index
                                            // only when every thumb_user entry has both fields.
                                            if (disscuss.containsKey("thumb_user") && disscuss.getString("thumb_user") != null) {
                                                JSONArray thumblist = disscuss.getJSONArray("thumb_user");
                                                thumblike = new ArrayList<>();
                                                thumblikeId = new ArrayList<>();
                                                if (thumblist.size() > 0) {
                                                    for (int q = 0; q < thumblist.size(); q++) {
                                                        JSONObject objectthumb = thumblist.getJSONObject(q);
                                                        if (objectthumb.getString("name") != null) {
                                                            String likename = objectthumb.getString("name");
                                                            Log.v("dev", "获取到的名字是+" + likename);
                                                            thumblike.add(likename);
                                                        }
                                                        if (objectthumb.getString("id") != null) {
                                                            String likeid = objectthumb.getString("id");
                                                            thumblikeId.add(likeid);
                                                        }
                                                    }
                                                    dynamicStateEntity.setThumbslike(thumblike);
                                                    dynamicStateEntity.setThumbslikeid(thumblikeId);
                                                } else {
                                                    // refresh() only ever sets islike, and only to "2":
                                                    // a post with no likers, whether the thumb_user
                                                    // array is empty or missing.
                                                    dynamicStateEntity.setIslike("2");
                                                }
                                            } else {
                                                dynamicStateEntity.setIslike("2");
                                            }
                                            // Each comment entry has a "contents" object holding
                                            // the text and a "user" array holding its author
                                            // names. Texts go to listname and names go to
                                            // listcontentBlog. contentblog and username are
                                            // overwritten on each pass, so they end up holding the
                                            // last comment.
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
                                                                dynamicStateEntity.setContentblog(contents2.getString("content"));
                                                                Log.v("dev", "评论加载的内容:" + contents2.getString("content"));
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
                                                                        Log.v("dev", "谁评论的内容:" + commentuser1.getString("name"));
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
                                                    Log.v("dev", "评论加载的内容的集合:" + listname);
                                                    Log.v("dev", "谁评论的内容的集合:" + listcontentBlog);
                                                } else {
                                                    // "2" marks a post with no comments, both for an
                                                    // empty array and, below, for a missing one. "1"
                                                    // marks one with at least one comment.
                                                    dynamicStateEntity.setIscontentBlog("2");
                                                }

                                            } else {
                                                dynamicStateEntity.setIscontentBlog("2");
                                            }

                                            // Both counts are kept as the server's strings and
                                            // default to "0" when the key is absent.
                                            if (disscuss.containsKey("contents_cnt")) {
                                                Log.v("dev1", "评论的个数是:" + disscuss.getString("contents_cnt"));
                                                dynamicStateEntity.setCommentnumber(disscuss.getString("contents_cnt"));
                                            } else {
                                                dynamicStateEntity.setCommentnumber("0");
                                            }
                                            if (disscuss.containsKey("thumbs_cnt")) {
                                                Log.v("dev1", "评论的个数是:" + disscuss.getString("thumbs_cnt"));
                                                dynamicStateEntity.setLike(disscuss.getString("thumbs_cnt"));
                                            } else {
                                                dynamicStateEntity.setLike("0");
                                            }

                                        } else {
                                            // A post with no discussion data gets the same
                                            // defaults as one with empty lists: no likes, no
                                            // comments, counts "0".
                                            dynamicStateEntity.setIscontentBlog("2");
                                            dynamicStateEntity.setIslike("2");
                                            dynamicStateEntity.setCommentnumber("0");
                                            dynamicStateEntity.setLike("0");
                                        }
                                        if (Dypublisher.getString("discuss") == null) {
                                            dynamicStateEntity.setIscontentBlog("2");
                                            dynamicStateEntity.setIslike("2");
                                            dynamicStateEntity.setCommentnumber("0");
                                            dynamicStateEntity.setLike("0");
                                        }
                                        // The entity is appended even when some sections were
                                        // missing, so every element of the info array produces one
                                        // row.
                                        dynamicStateEntityList.add(dynamicStateEntity);
                                    }
                                    dynamicStateAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            lvDynamicState.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
                // This runs for every reply, including a null one or a non-"0" success, so the
                // dialog closes on all non-failure paths.
                dynamicStateAdapter.notifyDataSetChanged();
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                // The list stays as it was; a failed load adds nothing and shows a network-error
                // toast.
                pd.dismiss();
                Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called by the adapter when a post's comment control is tapped. It toggles the comment bar:
     * open, it hides it and restores mainRG; closed, it shows it, focuses the input and hides
     * mainRG. itemIndex is updated on every call, but dynCommentid only when the bar opens.
     */
    @Override
    public void onComment(String dynid, int index) {
        itemIndex = index;
        if (llCommenetContainer.getVisibility() == View.VISIBLE) {
            llCommenetContainer.setVisibility(View.GONE);
            MyAplication.mainRG.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            /**
             * void toggleSoftInput (int showFlags, int hideFlags)
             * 显示或隐藏输入法，
             * 参数：showFlags为 0 或者是
             * InputMethodManager.SHOW_IMPLICIT(1),
             * InputMethodManager.SHOW_FORCED(2)，
             * hideFlags为0，
             * 或者是InputMethodManager.HIDE_IMPLICIT_ONLY(1)，
             * InputMethodManager.HIDE_NOT_ALWAYS(2)
             */

            if (imm.isActive()) {
                // With the bar closing, this toggle is expected to hide the keyboard that opening
                // showed. Because it flips the current state, it could show the keyboard instead
                // if it is already hidden.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        } else {
            // Focus is requested before the toggle so the keyboard attaches to the comment field.
            llCommenetContainer.setVisibility(View.VISIBLE);
            etComment.requestFocus();
            MyAplication.mainRG.setVisibility(View.GONE);
            /**
             * void toggleSoftInput (int showFlags, int hideFlags)
             * 显示或隐藏输入法，
             * 参数：showFlags为 0 或者是
             * InputMethodManager.SHOW_IMPLICIT(1),
             * InputMethodManager.SHOW_FORCED(2)，
             * hideFlags为0，
             * 或者是InputMethodManager.HIDE_IMPLICIT_ONLY(1)，
             * InputMethodManager.HIDE_NOT_ALWAYS(2)
             */
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Stored last and only on opening, so a comment sent from the bar always targets the
            // post whose control opened it.
            dynCommentid = dynid;
        }
    }

    /**
     * Part of OnCommentBlogListener; this fragment takes no action when media is handed to it.
     */
    @Override
    public void despath(String path, SurfaceHolder surfaceHolder, Boolean isVideo, String id) {

    }

    /**
     * Also required by OnCommentBlogListener and left with no action here.
     */
    @Override
    public void onPinglun(String position) {

    }

    /**
     * The list registers this fragment as its scroll listener, but neither scroll callback acts,
     * so scrolling never loads more posts and page stays at 1.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalCount) {

    }


}
