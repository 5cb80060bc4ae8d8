/*
 * Shows one posted item in full: its text, time, address, type label, author, images or video, who
 * liked it and its comments. It also lets the user like it, comment on it, forward it or open the
 * author's profile. onCreate reads the item id and media paths from the launching Intent, binds
 * the views, then calls refresh, initView and setOnClick in that order. refresh fetches the item
 * details and, in its callback, chains into refreshComments, which rebuilds the like line and
 * comment list and dismisses the progress dialog that refresh opened. Fields such as dynid,
 * pathlist, videopath, userId and contentText are written in onCreate or the refresh callback and
 * read later by the click handlers.
 */
package scientific.com.scientificapplication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import application.MyAplication;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.view.photopicture.photoview.PhotoView;
import com.view.photopicture.photoview.PhotoViewAttacher;

import comment.Comm;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import okhttp.OkHttpManager;
import okhttp.Param;

/**
 * Activity holding the views for one item and the state shared between its network callbacks and
 * click handlers; every request goes through the OkHttpManager singleton as a list of Param pairs.
 */
public class DynamicDetailsActivity extends Activity {
    //底部布局 评论

    private LinearLayout llCommenetContainer;
    //动态

    private ImageView ivAvatar;//头像

    private TextView name;//名字

    private TextView time1;//时间

    private TextView content;//内容

    private TextView type;//类型


    /**
     * Large single image, shown when pathlist has exactly one entry; initView also loads the first
     * URL into it whenever there are images.
     */
    private ImageView oneimg;

    /**
     * Grid cells for two to six images; cell N ends up showing pathlist entry N-1 after initView
     * runs.
     */
    private ImageView imgDynamic_1;

    private ImageView imgDynamic_2;

    private ImageView imgDynamic_3;

    private ImageView imgDynamic_4;

    private ImageView imgDynamic_5;

    private ImageView imgDynamic_6;
    /**
     * Its icon is the only like state shown: set to pressed after a like post gets a response, and
     * recomputed by refreshComments from the thumb_user list.
     */
    private ImageView DynamicLove;//点赞ic_love_normal  ic_love_pressed
    private ImageView DynamicStatrImg;//开始播放
    private RelativeLayout voiteDynamicLayout;//视频Layout

    private LinearLayout imageDynamicMoreLayout;//数量超过一个Layoyt

    private RelativeLayout relativeDynamicOne;//数量是一个时候的Layut

    private ImageView imageDynamicLayout;//视频封面

    /**
     * Image URLs from the photopath extra; null when the Intent carries none, and for a video item
     * the first entry is used as the video cover.
     */
    private List<String> pathlist;//图片链接

    private TextView tvAddress;//地址

    private LinearLayout linearAddress;//地址布局

    private LinearLayout llItemBlogCommentcontainer;//回复布局

    private ListView lvCommentLayout;//回复列表

    private ImageView tvDetailsBlogShare;//转发

    /**
     * Full-size photo view; tapping the photo hides it again.
     */
    private PhotoView bigdetailsid;

    /**
     * Video URL from the video extra; initView treats an empty string as no video and calls
     * isEmpty on it, so it must not be null.
     */
    private String videopath;
    /**
     * Item id, sent as the dynid parameter in every request this activity makes.
     */
    private String dynid;//我点击Item的Id
    private String islike;//是否点赞
    BitmapUtils bitmapUtils;
    private String type11;
    private TextView tvThumbslike;//点赞的人
    /**
     * Names of the users who liked the item, replaced by refreshComments whenever a response
     * carries a thumb_user list.
     */
    private List<String> thumblike = new ArrayList<String>();


    /**
     * Adapter keys paired by position with to: the value under name goes to tv_item_commentid and
     * the value under id goes to tv_item_commentid_content.
     */
    String[] from = {"name", "id"};  //创建String类型的name组件,id组件
    int[] to = {R.id.tv_item_commentid, R.id.tv_item_commentid_content};
    /**
     * Rows for the comment list, recreated on each refreshComments response; map is reused as the
     * row currently being built.
     */
    ArrayList<HashMap<String, String>> commentRows = null;
    HashMap<String, String> map = null;
    /**
     * Parallel lists filled by refreshComments: listname1 collects comment texts and
     * listcontentBlog1 collects commenter names.
     */
    private List<String> listname1 = new ArrayList<String>();
    private List<String> listcontentBlog1 = new ArrayList<String>();
    private TextView tvCommentNumber;//评论数量
    private ImageView imageCommentXiala;//评论下拉
    private LinearLayout linearCommentItem;//加载动画
    private ImageView ivItemBlogComment;//评论按钮
    private EditText etItemBlogComment;//评论按钮
    private LinearLayout linearShouRuanjianpan;//收软键盘
    private EditText etComment;//编辑框
    private ImageView backImgDetails;//返回键
    private Button btnSendDetails;//评论按钮
    /**
     * Loading dialog created in refresh and dismissed by whichever callback ends the refresh
     * chain.
     */
    private ProgressDialog pd;
    /**
     * Author id and login, filled from the refresh response and passed on when the avatar is
     * tapped; both stay null until that response arrives.
     */
    private String userId;//用户id
    private String userlogin;//用户账号
    /**
     * Item text as returned by the server, forwarded to the forward screen even when it is empty.
     */
    private String contentText;//内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_details);
        //使用默认配置
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        //然后通过configuration进行初始化
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(configuration);
        //接受数据
        dynid = (String) getIntent().getSerializableExtra("dynid");
        // Extras are read as Serializable and cast, so dynid, islike and video must be strings and
        // photopath a List of strings; a missing extra yields null.
        islike = (String) getIntent().getSerializableExtra("islike");
        pathlist = (List<String>) getIntent().getSerializableExtra("photopath");
        videopath = (String) getIntent().getSerializableExtra("video");
        ivAvatar = (ImageView) findViewById(R.id.iv_details_blog_avatar);//头像
        ivItemBlogComment = (ImageView) findViewById(R.id.tv_details_blog_comment);//评论按钮
        etItemBlogComment = (EditText) findViewById(R.id.et_details_blog_comment);//评论按钮
        DynamicStatrImg = (ImageView) findViewById(R.id.DynamicStatr_img_details);//播放

        DynamicLove = (ImageView) findViewById(R.id.tv_details_blog_love);

        llCommenetContainer = (LinearLayout) findViewById(R.id.ll_find_commentcontainer_details);


        name = (TextView) findViewById(R.id.tv_details_Name);//姓名

        type = (TextView) findViewById(R.id.tv_details_Type);//类型
        time1 = (TextView) findViewById(R.id.tv_details_Time);//时间

        content = (TextView) findViewById(R.id.tv_details_cotnent);//内容

        oneimg = (ImageView) findViewById(R.id.image_details_One);//显示一张图片的


        imgDynamic_1 = (ImageView) findViewById(R.id.img_details_1);
        imgDynamic_2 = (ImageView) findViewById(R.id.img_details_2);
        imgDynamic_3 = (ImageView) findViewById(R.id.img_details_3);
        imgDynamic_4 = (ImageView) findViewById(R.id.img_details_4);
        imgDynamic_5 = (ImageView) findViewById(R.id.img_details_5);
        imgDynamic_6 = (ImageView) findViewById(R.id.img_details_6);

        voiteDynamicLayout = (RelativeLayout) findViewById(R.id.voite_details_layout);//视频播放

        imageDynamicMoreLayout = (LinearLayout) findViewById(R.id.image_details_more_layout);//如果三个或四个，六张图片显示的

        tvAddress = (TextView) findViewById(R.id.tv_address_details);//地址

        linearAddress = (LinearLayout) findViewById(R.id.linear_address_details);//地址布局

        imageDynamicLayout = (ImageView) findViewById(R.id.image_details_layout);//视频封面

        relativeDynamicOne = (RelativeLayout) findViewById(R.id.relative_details_One);//显示一张图的

        tvThumbslike = (TextView) findViewById(R.id.tv_thumbslike_details);//点赞的人


        llItemBlogCommentcontainer = (LinearLayout) findViewById(R.id.ll_details_blog_commentcontainer);
        etComment = (EditText) findViewById(R.id.et_comment_details);


        lvCommentLayout = (ListView) findViewById(R.id.lv_comment_details_layout);
        linearCommentItem = (LinearLayout) findViewById(R.id.linear_comment_details);
        tvCommentNumber = (TextView) findViewById(R.id.tv_details_number);
        imageCommentXiala = (ImageView) findViewById(R.id.image_comment_details_xiala);//评论下拉
        btnSendDetails = (Button) findViewById(R.id.btn_find_send_details);//评论按钮
        linearShouRuanjianpan = (LinearLayout) findViewById(R.id.linear_shou_ruanjianpan);//收起布局

        backImgDetails = (ImageView) findViewById(R.id.back_img_details);//返回键
        tvDetailsBlogShare = (ImageView) findViewById(R.id.tv_details_blog_share);//转发

        bigdetailsid = (PhotoView) findViewById(R.id.big_details_id);

        // The loading animation row starts hidden.
        linearCommentItem.setVisibility(View.GONE);

        // Tapping anywhere on the enlarged photo closes it.
        bigdetailsid.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                bigdetailsid.setVisibility(View.GONE);
            }
        });

        // Each thumbnail opens the image pager at its own index in pathlist, so the single image
        // and the first grid cell both open index 0; the cast requires pathlist to be an
        // ArrayList.
        oneimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageBrower(0, (ArrayList<String>) pathlist);
            }
        });
        imgDynamic_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageBrower(0, (ArrayList<String>) pathlist);
            }
        });

        imgDynamic_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageBrower(1, (ArrayList<String>) pathlist);
            }
        });

        imgDynamic_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageBrower(2, (ArrayList<String>) pathlist);
            }
        });

        imgDynamic_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageBrower(3, (ArrayList<String>) pathlist);
            }
        });
        imgDynamic_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageBrower(4, (ArrayList<String>) pathlist);
            }
        });

        imgDynamic_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageBrower(5, (ArrayList<String>) pathlist);
            }
        });

        // refresh only starts the request, so initView lays out media from the Intent extras
        // without waiting for it, and setOnClick wires handlers that read fields the refresh
        // callback fills in later.
        refresh();
        initView();
        setOnClick();
    }

    /**
     * Wires the back, like, comment, avatar, keyboard-dismiss, send and forward controls; it needs
     * the views already bound in onCreate.
     */
    private void setOnClick() {
        backImgDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//返回键
                finish();
            }
        });
        // Posts thumbs_up=1 for this item to the same endpoint the send button uses with
        // thumbs_up=0. Any response, whatever its content, switches the icon to pressed, and the
        // likers line is not reloaded here.
        DynamicLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//点赞
                List<Param> params = new ArrayList<>();
                String url = "https://www.scientific-app.example/index.php/Mobile/Business/dydiscuss";

                params.add(new Param("dynid", dynid));
                params.add(new Param("thumbs_up", "1"));

                OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        DynamicLove.setImageResource(R.mipmap.ic_love_pressed);
                        Log.v("wang", "我点赞的id是:" + dynid);
                    }

                    // A failed like request leaves the icon as it was.
                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
            }
        });
        // The comment icon and the inline comment field both toggle the comment input bar through
        // onComment.
        ivItemBlogComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//评论弹出层
                onComment();
            }
        });

        etItemBlogComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onComment();
            }
        });
        // Opens the author's profile with userId and userlogin from the refresh response, started
        // through the context held by OkHttpManager rather than this activity.
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DynamicDetailsActivity.this, PersonDetailsActivity.class);
                intent.putExtra("id", userId);
                intent.putExtra("userlogin", userlogin);
                OkHttpManager.context.startActivity(intent);
            }
        });

        // Touching this area closes the comment bar, shows the shared view MyAplication.mainRG,
        // hides the keyboard and restores full window opacity; returning false lets the touch
        // continue to normal handling.
        linearShouRuanjianpan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                llCommenetContainer.setVisibility(View.GONE);
                MyAplication.mainRG.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) DynamicDetailsActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                            0);
                }
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
                return false;
            }
        });

        btnSendDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//空间秀评论
                // The text is trimmed before the check, so input made only of spaces shows the
                // toast and nothing is sent.
                if (etComment.getText().toString().trim().isEmpty()) {
                    Toast.makeText(DynamicDetailsActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    llCommenetContainer.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) DynamicDetailsActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's state instead of hiding it outright, so
                    // this closes the keyboard only when it is open at the moment send is pressed.
                    if (imm.isActive()) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                        // 开启或关闭软件盘
                    }

                    List<Param> params = new ArrayList<>();
                    String url = "https://www.scientific-app.example/index.php/Mobile/Business/dydiscuss";

                    params.add(new Param("dynid", dynid));
                    // thumbs_up=0 marks this post as a comment rather than a like; the trimmed
                    // text goes in the content parameter.
                    params.add(new Param("thumbs_up", "0"));

                    params.add(new Param("content", etComment.getText().toString().trim()));

                    OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // The field is cleared and comments are reloaded on any response, so
                            // the new comment appears once the server's list includes it.
                            etComment.setText("");

                            refreshComments();
                        }

                        @Override
                        public void onFailure(String errorMsg) {

                        }
                    });
                }
            }
        });

        // Passes the item text, video path, image list and the displayed type label to the forward
        // screen; the label is the text refresh wrote, not the raw type code.
        tvDetailsBlogShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到转发页面
                Intent intent = new Intent(DynamicDetailsActivity.this, IssueForwardActivity.class);
                intent.putExtra("content", contentText);
                intent.putExtra("videopath", videopath);
                intent.putExtra("photopathlist", (Serializable) pathlist);
                intent.putExtra("Type", type.getText().toString().trim());
                startActivity(intent);

            }
        });
    }

    /**
     * Chooses the media container from the Intent extras alone: none when there is no video and no
     * image list, the image views when there is no video, and the video cover when a video path is
     * present.
     */
    private void initView() {

        Log.v("wang", "跳转完成之后给的值:" + dynid);
        if (videopath.isEmpty() && pathlist == null) {
            imageDynamicMoreLayout.setVisibility(View.GONE);
            relativeDynamicOne.setVisibility(View.GONE);
            voiteDynamicLayout.setVisibility(View.GONE);
        } else if (videopath.isEmpty()) {
            voiteDynamicLayout.setVisibility(View.GONE);

            // One image uses the large single view; two to six images use the grid with exactly as
            // many cells shown as there are images. Other sizes (0, or more than 6) leave
            // visibility as the layout defines it.
            if (pathlist.size() == 1) {
                imageDynamicMoreLayout.setVisibility(View.GONE);
                relativeDynamicOne.setVisibility(View.VISIBLE);
            } else if (pathlist.size() == 2) {
                imageDynamicMoreLayout.setVisibility(View.VISIBLE);
                relativeDynamicOne.setVisibility(View.GONE);
                imgDynamic_1.setVisibility(View.VISIBLE);
                imgDynamic_2.setVisibility(View.VISIBLE);
                imgDynamic_3.setVisibility(View.GONE);
                imgDynamic_4.setVisibility(View.GONE);
                imgDynamic_5.setVisibility(View.GONE);
                imgDynamic_6.setVisibility(View.GONE);
            } else if (pathlist.size() == 3) {
                imageDynamicMoreLayout.setVisibility(View.VISIBLE);
                relativeDynamicOne.setVisibility(View.GONE);
                imgDynamic_1.setVisibility(View.VISIBLE);
                imgDynamic_2.setVisibility(View.VISIBLE);
                imgDynamic_3.setVisibility(View.VISIBLE);
                imgDynamic_4.setVisibility(View.GONE);
                imgDynamic_5.setVisibility(View.GONE);
                imgDynamic_6.setVisibility(View.GONE);
            } else if (pathlist.size() == 4) {
                imageDynamicMoreLayout.setVisibility(View.VISIBLE);
                relativeDynamicOne.setVisibility(View.GONE);
                imgDynamic_1.setVisibility(View.VISIBLE);
                imgDynamic_2.setVisibility(View.VISIBLE);
                imgDynamic_3.setVisibility(View.VISIBLE);
                imgDynamic_4.setVisibility(View.VISIBLE);
                imgDynamic_5.setVisibility(View.GONE);
                imgDynamic_6.setVisibility(View.GONE);
            } else if (pathlist.size() == 5) {
                imageDynamicMoreLayout.setVisibility(View.VISIBLE);
                relativeDynamicOne.setVisibility(View.GONE);
                imgDynamic_1.setVisibility(View.VISIBLE);
                imgDynamic_2.setVisibility(View.VISIBLE);
                imgDynamic_3.setVisibility(View.VISIBLE);
                imgDynamic_4.setVisibility(View.VISIBLE);
                imgDynamic_5.setVisibility(View.VISIBLE);
                imgDynamic_6.setVisibility(View.GONE);
            } else if (pathlist.size() == 6) {
                imageDynamicMoreLayout.setVisibility(View.VISIBLE);
                relativeDynamicOne.setVisibility(View.GONE);
                imgDynamic_1.setVisibility(View.VISIBLE);
                imgDynamic_2.setVisibility(View.VISIBLE);
                imgDynamic_3.setVisibility(View.VISIBLE);
                imgDynamic_4.setVisibility(View.VISIBLE);
                imgDynamic_5.setVisibility(View.VISIBLE);
                imgDynamic_6.setVisibility(View.VISIBLE);
            }


            // For three URLs: j=0 loads URL 0 into oneimg; j=1 loads URL 0 into cell 1 and URL 1
            // into cell 2; j=2 reloads URL 0 into cell 1 and URL 2 into cell 3. Each cell N ends
            // with URL N-1, oneimg gets URL 0 even when hidden, and entries past index 5 are not
            // loaded.
            for (int j = 0; j < pathlist.size(); j++) {//显示六张图片以下
                if (j == 0) {
                    ImageLoader.getInstance().displayImage(pathlist.get(j), oneimg);
                } else if (j == 1) {
                    ImageLoader.getInstance().displayImage(pathlist.get(j - 1), imgDynamic_1);
                    ImageLoader.getInstance().displayImage(pathlist.get(j), imgDynamic_2);
                } else if (j == 2) {
                    ImageLoader.getInstance().displayImage(pathlist.get(j - 2), imgDynamic_1);
                    ImageLoader.getInstance().displayImage(pathlist.get(j), imgDynamic_3);
                } else if (j == 3) {
                    ImageLoader.getInstance().displayImage(pathlist.get(j - 3), imgDynamic_1);
                    ImageLoader.getInstance().displayImage(pathlist.get(j), imgDynamic_4);
                } else if (j == 4) {
                    ImageLoader.getInstance().displayImage(pathlist.get(j - 4), imgDynamic_1);
                    ImageLoader.getInstance().displayImage(pathlist.get(j), imgDynamic_5);
                } else if (j == 5) {
                    ImageLoader.getInstance().displayImage(pathlist.get(j - 5), imgDynamic_1);
                    ImageLoader.getInstance().displayImage(pathlist.get(j), imgDynamic_6);
                }
            }

        } else if (!videopath.isEmpty()) {
            imageDynamicMoreLayout.setVisibility(View.GONE);
            relativeDynamicOne.setVisibility(View.GONE);
            voiteDynamicLayout.setVisibility(View.VISIBLE);

            // The cover comes from the first image URL, so a video item needs a non-empty
            // pathlist; tapping the play icon opens the video screen with videopath through
            // OkHttpManager's context.
            ImageLoader.getInstance().displayImage(pathlist.get(0), imageDynamicLayout);
            DynamicStatrImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OkHttpManager.context, VideoActivity.class);
                    intent.putExtra("path", videopath);
                    OkHttpManager.context.startActivity(intent);
                }
            });
        } else {
            imageDynamicMoreLayout.setVisibility(View.GONE);
            relativeDynamicOne.setVisibility(View.GONE);
            voiteDynamicLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a loading dialog that outside touches cannot cancel, posts dynid to fetch the item
     * details and fills the header views from the response; a response always ends by calling
     * refreshComments, which closes the dialog.
     */
    private void refresh() {
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        String url = "https://www.scientific-app.example/index.php/Mobile/Business/dyinfo";

        params.add(new Param("dynid", dynid));

        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    // A success value of 0 means the request succeeded; any other value skips all
                    // parsing but still reloads the comments.
                    if (jsonObject.getString("success").equals("0")) {//获取成功
                        if (jsonObject.getString("dyinfo") != null) {
                            JSONArray dyinfoarray = jsonObject.getJSONArray("dyinfo");
                            // dyinfo is an array whose entries may carry a dynamic object with the
                            // post itself, a user array with the author, or both; later entries
                            // overwrite what earlier ones set.
                            for (int i = 0; i < dyinfoarray.size(); i++) {
                                JSONObject dyinfo1 = dyinfoarray.getJSONObject(i);
                                if (dyinfo1.containsKey("dynamic")) {
                                    JSONObject dyobject = dyinfo1.getJSONObject("dynamic");
                                    // Empty content hides the text view but still stores the empty
                                    // string in contentText for forwarding.
                                    if (!dyobject.getString("content").isEmpty()) {
                                        content.setVisibility(View.VISIBLE);

                                        contentText = dyobject.getString("content");
                                        content.setText(dyobject.getString("content"));
                                    } else {
                                        contentText = dyobject.getString("content");
                                        content.setVisibility(View.GONE);
                                        content.setText("");
                                    }
                                    // An empty address hides the whole address row, not just its
                                    // text.
                                    if (!dyobject.getString("address").isEmpty()) {
                                        tvAddress.setVisibility(View.VISIBLE);
                                        tvAddress.setText(dyobject.getString("address"));
                                    } else {
                                        linearAddress.setVisibility(View.GONE);
                                    }
                                    if (!dyobject.getString("createtime").isEmpty()) {
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        // createtime is in seconds and SimpleDateFormat needs
                                        // milliseconds, so 1500000000 becomes 1500000000000 before
                                        // formatting in the device's default time zone.
                                        long time = Long.valueOf(dyobject.getString("createtime")) * 1000;
                                        time1.setText(format.format(time));
                                    }
                                    if (!dyobject.getString("userid").isEmpty()) {

                                    }

                                    if (!dyobject.getString("id").isEmpty()) {

                                    }
                                    type11 = dyobject.getString("type");
                                    // Type 0 shows the life label; any other non-null value shows
                                    // the technology label, and the same text is later forwarded
                                    // as Type.
                                    if (dyobject.getString("type").equals("0")) {
                                        type.setText("生活动态");
                                    } else {
                                        type.setText("科技动态");
                                    }
                                }

                                if (dyinfo1.containsKey("user")) {
                                    JSONArray userlist = dyinfo1.getJSONArray("user");
                                    Log.v("wang", "获取到的名字是3+" + userlist);
                                    if (userlist.size() > 0) {
                                        // Each user entry overwrites the avatar, name, userId and
                                        // userlogin, so with several entries the last one wins.
                                        for (int j = 0; j < userlist.size(); j++) {
                                            JSONObject object = userlist.getJSONObject(j);
                                            if (object.getString("avatar") != null) {
                                                ImageLoader.getInstance().displayImage(object.getString("avatar"), ivAvatar);
                                            }
                                            // An empty name shows the unknown-user placeholder
                                            // instead.
                                            if (!object.getString("name").isEmpty()) {
                                                name.setText(object.getString("name"));
                                            } else {
                                                name.setText("未知");
                                            }
                                            if (object.containsKey("id")) {
                                                userId = object.getString("id");

                                            }
                                            if (object.containsKey("user_login")) {
                                                userlogin = object.getString("user_login");

                                            }
                                        }
                                    }
                                }

                            }

                        }
                    }
                }

                // Runs on every response, including a null or unsuccessful one, so the comment
                // request always follows and its callback dismisses pd.
                refreshComments();
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure the dialog is closed here and the comments are not requested.
                pd.dismiss();
                Toast.makeText(DynamicDetailsActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the comments and likes for dynid and rebuilds the likers line, the like icon and the
     * comment list; it runs after refresh and after a comment is sent, and dismisses pd at the end
     * of every response.
     */
    private void refreshComments() {
        List<Param> params = new ArrayList<>();
        String url = "https://www.scientific-app.example/index.php/Mobile/Business/discussinfo";
        params.add(new Param("dynid", dynid));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() { //创建回调方法
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Fresh lists on each response, so rows from an earlier load never carry over into
                // the new adapter.
                commentRows = new ArrayList<HashMap<String, String>>();
                listname1 = new ArrayList<String>();
                listcontentBlog1 = new ArrayList<String>();
                if (jsonObject != null) {
                    if (jsonObject.getString("success").equals("0")) {//获取成功
                        if (jsonObject.getString("info") != null) {
                            if (jsonObject.containsKey("info")) {
                                JSONObject commentlist = jsonObject.getJSONObject("info");
                                if (commentlist.containsKey("contents")) {
                                    if (commentlist.getString("contents") != null) {
                                        JSONArray commentContent = commentlist.getJSONArray("contents");
                                        if (commentContent.size() > 0) {
                                            // Each comment entry adds its contents.content text to
                                            // listname1 and every user name in its user array to
                                            // listcontentBlog1, so the two lists grow
                                            // independently of each other.
                                            for (int i = 0; i < commentContent.size(); i++) {
                                                JSONObject objectcomment = commentContent.getJSONObject(i);
                                                if (objectcomment.containsKey("contents")) {
                                                    JSONObject contents2 = objectcomment.getJSONObject("contents");
                                                    if (contents2.getString("content") != null) {
                                                        Log.v("wang", "评论加载的内容:" + contents2.getString("content"));
                                                        listname1.add(contents2.getString("content"));
                                                    }
                                                }
                                                if (objectcomment.containsKey("user")) {
                                                    JSONArray commentuser = objectcomment.getJSONArray("user");
                                                    if (commentuser.size() > 0) {
                                                        for (int e = 0; e < commentuser.size(); e++) {
                                                            JSONObject commentuser1 = commentuser.getJSONObject(e);
                                                            if (commentuser1.getString("name") != null) {
                                                                listcontentBlog1.add(commentuser1.getString("name"));
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }

                                if (commentlist.containsKey("thumb_user")) {
                                    if (commentlist.getString("thumb_user") != null) {
                                        JSONArray thumblist = commentlist.getJSONArray("thumb_user");
                                        // The likers list and icon are reset only when thumb_user
                                        // is present and non-null; the icon then turns pressed if
                                        // any liker's id equals Comm.myid.
                                        thumblike = new ArrayList<String>();
                                        DynamicLove.setImageResource(R.mipmap.ic_love_normal);
                                        if (thumblist.size() > 0) {
                                            for (int q = 0; q < thumblist.size(); q++) {
                                                JSONObject objectthumb = thumblist.getJSONObject(q);
                                                if (objectthumb.getString("name") != null) {
                                                    String likename = objectthumb.getString("name");
                                                    Log.v("wang", "获取到的名字是+" + likename);
                                                    thumblike.add(likename);
                                                }
                                                if (objectthumb.getString("id") != null) {
                                                    String likeid = objectthumb.getString("id");
                                                    Log.v("wang", "获取到的id是+" + likeid);
                                                    Log.v("wang", "我的id是+" + Comm.myid);
                                                    if (likeid.equals(Comm.myid)) {
                                                        DynamicLove.setImageResource(R.mipmap.ic_love_pressed);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // With no thumb_user list the icon shows not-liked and the
                                        // likers line is hidden.
                                        DynamicLove.setImageResource(R.mipmap.ic_love_normal);
                                        tvThumbslike.setVisibility(View.GONE);
                                    }
                                } else {
                                    DynamicLove.setImageResource(R.mipmap.ic_love_normal);
                                    tvThumbslike.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    if (thumblike.size() > 0) {
                        // thumblike.toString() gives [tom, a]; dropping the brackets leaves tom,
                        // a, and the pattern quotes any single character standing alone between
                        // word boundaries, giving tom, 'a' while a longer name such as tom is left
                        // unquoted.
                        String s = Pattern.compile("\\b([\\w\\W])\\b")
                                .matcher(thumblike.toString().substring(1, thumblike.toString().length() - 1)).replaceAll("'$1'");
                        // The line reads the names followed by 等N人觉得很赞, with N the list size.
                        tvThumbslike.setText(s + "等" + thumblike.size() + "人觉得很赞");

                    } else {
                        tvThumbslike.setVisibility(View.GONE);

                    }
                    Log.v("wang", "点赞的数量是:" + String.valueOf(thumblike) + ";+" + thumblike.size());
                    // Rows pair the two lists purely by index and stop at the shorter one, so 3
                    // texts and 2 names give 2 rows, each row holding a name under name and a text
                    // under id.
                    for (int i = 0; i < listname1.size() && i < listcontentBlog1.size(); i++) {
                        map = new HashMap<String, String>();
                        map.put("name", listcontentBlog1.get(i));
                        map.put("id", listname1.get(i));
                        commentRows.add(map);
                    }

                    // A new adapter is built on each load rather than updating the old one.
                    SimpleAdapter adapter = new SimpleAdapter(DynamicDetailsActivity.this, commentRows, R.layout.item_comment_layout,
                            from, to);
                    lvCommentLayout.setAdapter(adapter);
                }
                // pd is dismissed even when jsonObject is null, and onFailure dismisses it too, so
                // the dialog from refresh closes once this request finishes.
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(DynamicDetailsActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Toggles the comment input bar together with the soft keyboard; toggleSoftInput flips the
     * keyboard's current state, so each call opens or closes it depending on that state.
     */
    public void onComment() {//弹出评论布局
        if (llCommenetContainer.getVisibility() == View.VISIBLE) {//评论布局出现
            llCommenetContainer.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With the bar open and the input method active, the keyboard is toggled shut; when it
            // is not active, the keyboard is toggled and the bar reopened, so the bar stays closed
            // only in the active case.
            if (imm.isActive()) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                // 开启或关闭软件盘
            } else if (!imm.isActive()) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                llCommenetContainer.setVisibility(View.VISIBLE);
            }
        } else if (llCommenetContainer.getVisibility() == View.GONE) {//评论布局消失
            llCommenetContainer.setVisibility(View.VISIBLE);
            // Focus moves to the input before the toggle so the keyboard opens for it.
            etComment.requestFocus();

            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                // 开启或关闭软件盘
            }
        }
    }

    /**
     * Opens the full-screen pager over urls starting at position; the thumbnail listeners pass
     * indexes 0 to 5.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(DynamicDetailsActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);

        startActivity(intent);

    }
}
