/*
 * Binds each DynamicStateEntity to a recycled list row and wires its controls. Each row shows the
 * author header and text, an optional address, a media area (one image, a grid of up to six, or a
 * video cover), the like icon and liker names, and an inline comment list. Row views are looked up
 * once, cached in a ViewHolder stored as the view's tag, and rebound in full on every getView
 * call. Taps go to two externally set callback objects, open activities, or post to the server
 * through OkHttpManager and act on the JSON reply. The comment-row fields are shared by all rows
 * and callbacks, and are reassigned before each use.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import comment.Comm;

import entity.DynamicStateEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import listener.OnCommentBlogListener;

import okhttp.OkHttpManager;
import okhttp.Param;

import scientific.com.scientificapplication.ImagePagerActivity;
import scientific.com.scientificapplication.PersonDetailsActivity;
import scientific.com.scientificapplication.R;
import scientific.com.scientificapplication.VideoActivity;

/**
 * 动态状态adapter
 */
public class DynamicStateAdapter extends MyBaseAdapter<DynamicStateEntity> {

    /**
     * Receives the share-to-friend and like taps. It must be set through
     * setOnItemDeleteClickListener before either icon is tapped, because those click handlers call
     * it directly.
     */
    private onItemDeleteListener1 mOnItemDeleteListener;
    /**
     * SimpleAdapter copies the value stored under from[k] into the view with id to[k]. So "name"
     * fills tv_item_commentid and "id" fills tv_item_commentid_content. The two arrays must stay
     * the same length and in matching order.
     */
    private String[] from = {"name", "id"};

    private int[] to = {R.id.tv_item_commentid, R.id.tv_item_commentid_content};
    /**
     * Shared by every row and every network callback. Each build assigns a fresh list before
     * filling it, so a SimpleAdapter already handed to a ListView keeps its own rows and is not
     * changed by later builds.
     */
    private ArrayList<HashMap<String, String>> commentRows = null;
    private HashMap<String, String> map = null;

    /**
     * Used only while parsing an expand response. listname1 collects comment texts and
     * listcontentBlog1 collects commenter names. The two are then paired by index into
     * commentRows.
     */
    private List<String> listname1 = new ArrayList<String>();
    private List<String> listcontentBlog1 = new ArrayList<String>();

    /**
     * The base class supplies context, inflater, bitmapUtils and getItem, which getView uses
     * below.
     */
    public DynamicStateAdapter(Context context, List<DynamicStateEntity> datas) {
        super(context, datas);
    }


    /**
     * Receives comment taps from both the comment icon and the comment text box. It must be set
     * through setListener before either is tapped.
     */
    OnCommentBlogListener listener;

    public void setListener(OnCommentBlogListener listener) {
        this.listener = listener;
    }


    /**
     * Every visibility, image and click listener is set again on each call. A recycled view still
     * carries the state of whichever entry it showed last, so any branch that skipped a setter
     * would leak that old state into this row.
     */
    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        final DynamicStateAdapter.ViewHolder holder;
        // A view is inflated only when there is none to recycle. All child lookups happen here
        // once and are kept in the holder, so later calls skip findViewById.
        if (view == null) {
            holder = new DynamicStateAdapter.ViewHolder(view);
            view = inflater.inflate(R.layout.item_blog_layout, parent, false);
            holder.ivAvatar = (ImageView) view.findViewById(R.id.iv_item_blog_avatar);
            holder.ivItemBlogComment = (ImageView) view.findViewById(R.id.tv_item_blog_comment);
            holder.etItemBlogComment = (EditText) view.findViewById(R.id.et_item_blog_comment);
            holder.DynamicStatrImg = (ImageView) view.findViewById(R.id.DynamicStatr_img);

            holder.DynamicLove = (ImageView) view.findViewById(R.id.tv_Dynamic_blog_love);


            holder.name = (TextView) view.findViewById(R.id.tv_Dynamic_Name);
            holder.type = (TextView) view.findViewById(R.id.tv_Dynamic_Type);
            holder.time = (TextView) view.findViewById(R.id.tv_Dynamic_Time);
            holder.content = (TextView) view.findViewById(R.id.tv_Dynamic_cotnent);
            holder.oneimg = (ImageView) view.findViewById(R.id.image_Dynamic_One);
            holder.imgDynamic_1 = (ImageView) view.findViewById(R.id.img_Dynamic_1);
            holder.imgDynamic_2 = (ImageView) view.findViewById(R.id.img_Dynamic_2);
            holder.imgDynamic_3 = (ImageView) view.findViewById(R.id.img_Dynamic_3);
            holder.imgDynamic_4 = (ImageView) view.findViewById(R.id.img_Dynamic_4);
            holder.imgDynamic_5 = (ImageView) view.findViewById(R.id.img_Dynamic_5);
            holder.imgDynamic_6 = (ImageView) view.findViewById(R.id.img_Dynamic_6);


            holder.voiteDynamicLayout = (RelativeLayout) view.findViewById(R.id.voite_Dynamic_layout);//视频
            holder.imageDynamicMoreLayout = (LinearLayout) view.findViewById(R.id.image_Dynamic_more_layout);//多张图片
            holder.tvAddress = (TextView) view.findViewById(R.id.tv_address);//地址
            holder.linearAddress = (LinearLayout) view.findViewById(R.id.linear_address);//地址布局
            holder.imageDynamicLayout = (ImageView) view.findViewById(R.id.image_dynamic_layout);//视频图片
            holder.relativeDynamicOne = (RelativeLayout) view.findViewById(R.id.relative_Dynamic_One);//一张图片

            holder.tvThumbslike = (TextView) view.findViewById(R.id.tv_thumbslike);//点赞的用户

            holder.llItemBlogCommentcontainer = (LinearLayout) view.findViewById(R.id.ll_item_blog_commentcontainer);//评论布局。


            holder.lvCommentLayout = (ListView) view.findViewById(R.id.lv_comment_layout);//评论列表
            holder.linearCommentItem = (LinearLayout) view.findViewById(R.id.linear_comment_item);//隐藏条数布局
            holder.tvCommentNumber = (TextView) view.findViewById(R.id.tv_comment_number);//隐藏的评论条数
            holder.imageCommentXiala = (ImageView) view.findViewById(R.id.image_comment_xiala);//点解加载评论。
            holder.tvItemBlogShare = (ImageView) view.findViewById(R.id.tv_item_blog_share);
            holder.imageItemShare = (ImageView) view.findViewById(R.id.dynamic_more);//转发分享

            // Storing the holder as the tag is what lets the else branch recover it from a
            // recycled view.
            view.setTag(holder);
        } else {
            holder = (DynamicStateAdapter.ViewHolder) view.getTag();
        }

        // The entity is final so the anonymous click and HTTP callbacks below can capture it.
        final DynamicStateEntity dynamicStateEntity = getItem(position);
        // The entity is stored on the comment list as an identity marker. The expand callback
        // compares against it by reference to detect that this view has since been recycled for
        // another entry.
        holder.lvCommentLayout.setTag(dynamicStateEntity);
        // An empty avatar string shows the bundled default drawable instead of starting an image
        // load. Any other value is handed to the shared ImageLoader as the image URI.
        if (dynamicStateEntity.getAvater().equals("")) {
            holder.ivAvatar.setImageResource(R.mipmap.persion_defint);
        } else {
            ImageLoader.getInstance().displayImage(dynamicStateEntity.getAvater(), holder.ivAvatar);
        }

        // Opens PersonDetailsActivity with the entry's ID and userlogin as extras "id" and
        // "userlogin".
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {//点击图像跳转页面
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonDetailsActivity.class);
                intent.putExtra("id", dynamicStateEntity.getID());
                intent.putExtra("userlogin", dynamicStateEntity.getUserlogin());

                context.startActivity(intent);
            }
        });


        // The icon and the text box below both call listener.onComment with the same dynid and row
        // position. Tapping the box therefore starts the same comment flow as the icon.
        holder.ivItemBlogComment.setOnClickListener(new View.OnClickListener() {//点击评论
            @Override
            public void onClick(View v) {
                listener.onComment(dynamicStateEntity.getDynid(), position);
            }
        });


        holder.etItemBlogComment.setOnClickListener(new View.OnClickListener() {//点击评论
            @Override
            public void onClick(View v) {
                listener.onComment(dynamicStateEntity.getDynid(), position);
            }
        });

        //分享朋友
        holder.imageItemShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A short toast appears right away, before the request is sent and whatever the
                // reply.
                Toast.makeText(context, "111", Toast.LENGTH_SHORT).show();
                List<Param> params = new ArrayList<>();
                String url = "https://www.sample-host.example/index.php/Mobile/Business/forward";
                params.add(new Param("id", dynamicStateEntity.getDynid()));
                // Posts the entry's dynid as "id". The reply is handled asynchronously by the
                // callback.
                OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        if (jsonObject != null) {

                            // A share sheet opens only when success is "0" and a non-null "url" is
                            // present. Any other reply, and any failure through the empty
                            // onFailure, ends without feedback.
                            if (jsonObject.getString("success").equals("0")) {

                                if (jsonObject.containsKey("url")) {

                                    if (jsonObject.getString("url") != null) {


                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        intent.setType("text/plain"); // 纯文本
                                        // The shared text is a fixed prefix, then the entry's
                                        // type, a colon, and the returned url. For example, type
                                        // "Report" and url u give prefix + "Report:" + u.
                                        intent.putExtra(Intent.EXTRA_TEXT, "分享自成果在哪-" + dynamicStateEntity.getType() + ":" + jsonObject.getString("url"));
                                        context.startActivity(Intent.createChooser(intent, "分享"));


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
        });


        //评论列表下拉按钮
        // Expanding hides the hidden-count bar, posts the entry's dynid, and replaces the row's
        // comment adapter with the full list from the response while the row still shows this
        // entry.
        holder.imageCommentXiala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hidden-count bar is hidden at tap time, before the request is sent. It stays
                // hidden even if the request fails.
                holder.linearCommentItem.setVisibility(View.GONE);//查看全部评论
                //加载出所有的评论
                List<Param> params = new ArrayList<>();
                String url = "https://www.sample-host.example/index.php/Mobile/Business/discussinfo";
                params.add(new Param("dynid", dynamicStateEntity.getDynid()));
                //请求服务器
                OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // This is a reference check against the tag set at bind time. If the row
                        // was recycled for another entry while the request was in flight, the
                        // reply is dropped so it cannot overwrite that entry's comments.
                        if (holder.lvCommentLayout.getTag() != dynamicStateEntity) {
                            return;
                        }
                        // The lists are recreated at the start of every response for this row,
                        // before the checks below, so results from an earlier expand never carry
                        // over into this one.
                        commentRows = new ArrayList<HashMap<String, String>>();
                        listname1 = new ArrayList<String>();
                        listcontentBlog1 = new ArrayList<String>();
                        if (jsonObject != null) {
                            if (jsonObject.getString("success").equals("0")) {
                                if ((jsonObject.getString("info") != null)) {
                                    if (jsonObject.containsKey("info")) {
                                        JSONObject commentlist = jsonObject.getJSONObject("info");
                                        if (commentlist.containsKey("contents")) {
                                            JSONArray commentContent = commentlist.getJSONArray("contents");
                                            if (commentContent.size() > 0) {
                                                // Each element of info.contents may add one text to
                                                // listname1, from contents.content, and any number
                                                // of names to listcontentBlog1, from its user array.
                                                // Texts and names stay aligned by index only while
                                                // each comment contributes exactly one of each.
                                                for (int i = 0; i < commentContent.size(); i++) {
                                                    JSONObject objectcomment = commentContent.getJSONObject(i);
                                                    //先加载评论的内容
                                                    if (objectcomment.containsKey("contents")) {
                                                        JSONObject contents2 = objectcomment.getJSONObject("contents");
                                                        if (contents2.getString("content") != null) {
                                                            Log.v("wang", "评论加载的内容:" + contents2.getString("content"));
                                                            listname1.add(contents2.getString("content"));
                                                        }
                                                    }
                                                    if (objectcomment.containsKey("user")) {


                                                        // Every user with a non-null name is appended in
                                                        // order. The entity's username is overwritten each
                                                        // time, so it ends up holding the last name parsed
                                                        // across all comments.
                                                        JSONArray commentuser = objectcomment.getJSONArray("user");
                                                        if (commentuser.size() > 0) {
                                                            for (int e = 0; e < commentuser.size(); e++) {

                                                                JSONObject commentuser1 = commentuser.getJSONObject(e);
                                                                if (commentuser1.getString("name") != null) {
                                                                    dynamicStateEntity.setUsername(commentuser1.getString("name"));
                                                                    Log.v("wang", "谁评论的内容:" + commentuser1.getString("name"));
                                                                    dynamicStateEntity.setUsername(commentuser1.getString("name"));
                                                                    listcontentBlog1.add(commentuser1.getString("name"));
                                                                }

                                                            }
                                                        }


                                                    }


                                                }

                                            }
                                        }
                                    }

                                }
                            }
                            // Rows are paired by index and bounded by the shorter of the two lists:
                            // row i shows the i-th name under "name" and the i-th text under "id".
                            // Two names and two texts give two rows.
                            for (int i = 0; i < listcontentBlog1.size() && i < listname1.size(); i++) {
                                map = new HashMap<String, String>();
                                map.put("name", listcontentBlog1.get(i));
                                map.put("id", listname1.get(i));
                                commentRows.add(map);
                            }

                            // This also runs when success is not "0". In that case commentRows is
                            // empty, so the row's comment list is cleared rather than left
                            // unchanged.
                            SimpleAdapter adapter1 = new SimpleAdapter(context, commentRows, R.layout.item_comment_layout, from, to);
                            holder.lvCommentLayout.setAdapter(adapter1);
                        }

                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });

            }
        });


        //分享好友
        holder.tvItemBlogShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Forwards the row position to onQuerenClick. What happens next is decided by the
                // object set through setOnItemDeleteClickListener.
                mOnItemDeleteListener.onQuerenClick(position);

            }
        });
        //点赞
        holder.DynamicLove.setOnClickListener(new View.OnClickListener() {//点赞
            @Override
            public void onClick(View v) {
                // Forwards both the row position and the entry's dynid. The receiver can then
                // update the server and the item at that position.
                mOnItemDeleteListener.dianzan(position, dynamicStateEntity.getDynid());
            }
        });
        // These four text fields are rebound on every call, so a recycled row never shows the
        // previous entry's text.
        holder.name.setText(dynamicStateEntity.getName());
        holder.type.setText(dynamicStateEntity.getType());
        holder.time.setText(dynamicStateEntity.getTime());
        holder.content.setText(dynamicStateEntity.getContent());
        // The icon is reset to the unliked drawable first. The loop below then switches it to
        // pressed only when the current user is among the likers, so a recycled row cannot keep a
        // pressed heart from another entry.
        holder.DynamicLove.setImageResource(R.mipmap.ic_love_normal);
        Log.v("wang===", "运行到这里是多少4" + dynamicStateEntity.getIscontentBlog() + "==");
        // A value of "2" hides the whole comment area, including the hidden-count bar. The bar's
        // visibility is decided again further down from the comment count.
        if (dynamicStateEntity.getIscontentBlog().equals("2")) {
            holder.llItemBlogCommentcontainer.setVisibility(View.GONE);
            holder.lvCommentLayout.setVisibility(View.GONE);
            holder.linearCommentItem.setVisibility(View.GONE);

            Log.v("wang", "没有加载到评论!!");


        } else if (dynamicStateEntity.getIscontentBlog().equals("1")) {
            // A value of "1" shows the comment area and rebuilds its rows from the lists already
            // held on the entity. No request is made here; the full list is only fetched when the
            // expand arrow is tapped.
            holder.linearCommentItem.setVisibility(View.VISIBLE);
            holder.llItemBlogCommentcontainer.setVisibility(View.VISIBLE);
            holder.lvCommentLayout.setVisibility(View.VISIBLE);
            Log.v("wang", "加载到评论!!" + dynamicStateEntity.getListcontentBlog() + dynamicStateEntity.getListusername());
            // getListcontentBlog goes to "name" and getListusername goes to "id", paired by index
            // up to the shorter of the two lists.
            commentRows = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < dynamicStateEntity.getListcontentBlog().size() && i < dynamicStateEntity.getListusername().size(); i++) {
                map = new HashMap<String, String>();
                map.put("name", dynamicStateEntity.getListcontentBlog().get(i));
                map.put("id", dynamicStateEntity.getListusername().get(i));
                commentRows.add(map);
            }
            SimpleAdapter adapter1 = new SimpleAdapter(context, commentRows, R.layout.item_comment_layout, from, to);
            holder.lvCommentLayout.setAdapter(adapter1);
        }
        // Each liker id is compared with Comm.myid using equals. One match is enough to show the
        // pressed drawable, and later entries cannot turn it back off.
        if (dynamicStateEntity.getThumbslikeid() != null) {
            if (dynamicStateEntity.getThumbslikeid().size() > 0) {

                for (int i = 0; i < dynamicStateEntity.getThumbslikeid().size(); i++) {
                    if (dynamicStateEntity.getThumbslikeid().get(i).equals(Comm.myid)) {
                        holder.DynamicLove.setImageResource(R.mipmap.ic_love_pressed);
                    }


                }
            }


        }
        //点赞用户
        if (dynamicStateEntity.getThumbslike() == null || dynamicStateEntity.getThumbslike().isEmpty()) {

            // A null or empty liker list hides the line entirely.
            holder.tvThumbslike.setVisibility(View.GONE);

        } else if (dynamicStateEntity.getThumbslike().size() > 3) {
            holder.tvThumbslike.setVisibility(View.VISIBLE);

            holder.tvThumbslike.setText(dynamicStateEntity.getThumbslike().get(0).toString() + "," + dynamicStateEntity.getThumbslike().get(1).toString() + "," + dynamicStateEntity.getThumbslike().get(2).toString() + "等" + dynamicStateEntity.getThumbslike().size() + "人觉得很赞");
        } else if (dynamicStateEntity.getThumbslike().size() == 3) {
            holder.tvThumbslike.setVisibility(View.VISIBLE);

            holder.tvThumbslike.setText(dynamicStateEntity.getThumbslike().get(0).toString() + "," + dynamicStateEntity.getThumbslike().get(1).toString() + "," + dynamicStateEntity.getThumbslike().get(2).toString() + "等" + dynamicStateEntity.getThumbslike().size() + "人觉得很赞");
        } else if (dynamicStateEntity.getThumbslike().size() == 2) {
            holder.tvThumbslike.setVisibility(View.VISIBLE);

            holder.tvThumbslike.setText(dynamicStateEntity.getThumbslike().get(0).toString() + "," + dynamicStateEntity.getThumbslike().get(1).toString() + "等" + dynamicStateEntity.getThumbslike().size() + "人觉得很赞");
        } else if (dynamicStateEntity.getThumbslike().size() == 1) {
            holder.tvThumbslike.setVisibility(View.VISIBLE);

            holder.tvThumbslike.setText(dynamicStateEntity.getThumbslike().get(0).toString() + "觉得很赞");
        }
        //评论最多显示5条
        if (Integer.parseInt(dynamicStateEntity.getCommentnumber()) > 5) {
            holder.linearCommentItem.setVisibility(View.VISIBLE);

            holder.tvCommentNumber.setText((Integer.parseInt(dynamicStateEntity.getCommentnumber()) - 5) + "条评论已隐藏");
        } else {
            holder.linearCommentItem.setVisibility(View.GONE);
        }
        //判断地址
        if (dynamicStateEntity.getAddress().isEmpty()) {
            holder.linearAddress.setVisibility(View.GONE);

        } else {

            holder.linearAddress.setVisibility(View.VISIBLE);
            holder.tvAddress.setText(dynamicStateEntity.getAddress());
        }
        //判断视频还是图片再进行显示。

        holder.imageDynamicMoreLayout.setVisibility(View.GONE);
        holder.relativeDynamicOne.setVisibility(View.GONE);
        holder.voiteDynamicLayout.setVisibility(View.GONE);
        // With neither a video path nor an image list, the media area stays hidden.
        if (dynamicStateEntity.getVideopath().isEmpty() && dynamicStateEntity.getMoreimgpath() == null) {
            holder.imageDynamicMoreLayout.setVisibility(View.GONE);
            holder.relativeDynamicOne.setVisibility(View.GONE);
            holder.voiteDynamicLayout.setVisibility(View.GONE);


        } else {


            //如果没有视频那么图片只显示一张或者几张。

            if (dynamicStateEntity.getVideopath().isEmpty()) {
                holder.voiteDynamicLayout.setVisibility(View.GONE);
                if (dynamicStateEntity.getMoreimgpath().size() == 1) {

                    holder.imageDynamicMoreLayout.setVisibility(View.GONE);
                    holder.relativeDynamicOne.setVisibility(View.VISIBLE);

                } else if (dynamicStateEntity.getMoreimgpath().size() == 2) {

                    holder.imageDynamicMoreLayout.setVisibility(View.VISIBLE);
                    holder.relativeDynamicOne.setVisibility(View.GONE);
                    holder.imgDynamic_1.setVisibility(View.VISIBLE);
                    holder.imgDynamic_2.setVisibility(View.VISIBLE);
                    holder.imgDynamic_3.setVisibility(View.GONE);
                    holder.imgDynamic_4.setVisibility(View.GONE);
                    holder.imgDynamic_5.setVisibility(View.GONE);
                    holder.imgDynamic_6.setVisibility(View.GONE);


                } else if (dynamicStateEntity.getMoreimgpath().size() == 3) {
                    holder.imageDynamicMoreLayout.setVisibility(View.VISIBLE);
                    holder.relativeDynamicOne.setVisibility(View.GONE);
                    holder.imgDynamic_1.setVisibility(View.VISIBLE);
                    holder.imgDynamic_2.setVisibility(View.VISIBLE);
                    holder.imgDynamic_3.setVisibility(View.VISIBLE);
                    holder.imgDynamic_4.setVisibility(View.GONE);
                    holder.imgDynamic_5.setVisibility(View.GONE);
                    holder.imgDynamic_6.setVisibility(View.GONE);
                } else if (dynamicStateEntity.getMoreimgpath().size() == 4) {
                    holder.imageDynamicMoreLayout.setVisibility(View.VISIBLE);
                    holder.relativeDynamicOne.setVisibility(View.GONE);
                    holder.imgDynamic_1.setVisibility(View.VISIBLE);
                    holder.imgDynamic_2.setVisibility(View.VISIBLE);
                    holder.imgDynamic_3.setVisibility(View.VISIBLE);
                    holder.imgDynamic_4.setVisibility(View.VISIBLE);
                    holder.imgDynamic_5.setVisibility(View.GONE);
                    holder.imgDynamic_6.setVisibility(View.GONE);
                } else if (dynamicStateEntity.getMoreimgpath().size() == 5) {
                    holder.imageDynamicMoreLayout.setVisibility(View.VISIBLE);
                    holder.relativeDynamicOne.setVisibility(View.GONE);
                    holder.imgDynamic_1.setVisibility(View.VISIBLE);
                    holder.imgDynamic_2.setVisibility(View.VISIBLE);
                    holder.imgDynamic_3.setVisibility(View.VISIBLE);
                    holder.imgDynamic_4.setVisibility(View.VISIBLE);
                    holder.imgDynamic_5.setVisibility(View.VISIBLE);
                    holder.imgDynamic_6.setVisibility(View.GONE);

                } else if (dynamicStateEntity.getMoreimgpath().size() == 6) {
                    holder.imageDynamicMoreLayout.setVisibility(View.VISIBLE);
                    holder.relativeDynamicOne.setVisibility(View.GONE);
                    holder.imgDynamic_1.setVisibility(View.VISIBLE);
                    holder.imgDynamic_2.setVisibility(View.VISIBLE);
                    holder.imgDynamic_3.setVisibility(View.VISIBLE);
                    holder.imgDynamic_4.setVisibility(View.VISIBLE);
                    holder.imgDynamic_5.setVisibility(View.VISIBLE);
                    holder.imgDynamic_6.setVisibility(View.VISIBLE);
                }


                // Each pass loads one more image and rebinds the first grid cell to image 0. For
                // three images: j=0 loads image 0 into the single view, j=1 loads images 0 and 1
                // into cells 1 and 2, and j=2 loads image 0 again and image 2 into cell 3. Indices
                // from six upward match no branch and are not shown.
                for (int j = 0; j < dynamicStateEntity.getMoreimgpath().size(); j++) {

                    if (j == 0) {
                        // The single view always receives the first image, even when the grid is
                        // the visible layout. It gets a different fixed query suffix than the grid
                        // cells.
                        bitmapUtils.display(holder.oneimg, dynamicStateEntity.getMoreimgpath().get(j) + "?imageView2/1/w/520/h/360");
                        holder.oneimg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 首先判断点击的是哪一个图片，position是从0开始的
                                imageBrower(0, (ArrayList<String>) dynamicStateEntity.getMoreimgpath());
                            }
                        });

                    } else if (j == 1) {
                        // From here on, cell k+1 always shows image k and opens the viewer at
                        // index k. Cell 1 is reloaded with image 0 on every pass, so it is correct
                        // whichever pass runs last.
                        bitmapUtils.display(holder.imgDynamic_1, dynamicStateEntity.getMoreimgpath().get(j - 1) + "?imageView2/1/w/220/h/200");
                        bitmapUtils.display(holder.imgDynamic_2, dynamicStateEntity.getMoreimgpath().get(j) + "?imageView2/1/w/220/h/200");

                        holder.imgDynamic_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 首先判断点击的是哪一个图片，position是从0开始的
                                imageBrower(0, (ArrayList<String>) dynamicStateEntity.getMoreimgpath());
                            }
                        });
                        holder.imgDynamic_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 首先判断点击的是哪一个图片，position是从0开始的
                                imageBrower(1, (ArrayList<String>) dynamicStateEntity.getMoreimgpath());
                            }
                        });
                    } else if (j == 2) {
                        // The same pattern as the pass before: cell 1 is rebound to image 0, and
                        // cell 3 gets image 2 and opens the viewer at index 2.
                        bitmapUtils.display(holder.imgDynamic_1, dynamicStateEntity.getMoreimgpath().get(j - 2) + "?imageView2/1/w/220/h/200");
                        bitmapUtils.display(holder.imgDynamic_3, dynamicStateEntity.getMoreimgpath().get(j) + "?imageView2/1/w/220/h/200");
                        holder.imgDynamic_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 首先判断点击的是哪一个图片，position是从0开始的
                                imageBrower(0, (ArrayList<String>) dynamicStateEntity.getMoreimgpath());
                            }
                        });
                        holder.imgDynamic_3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 首先判断点击的是哪一个图片，position是从0开始的
                                imageBrower(2, (ArrayList<String>) dynamicStateEntity.getMoreimgpath());
                            }
                        });
                    } else if (j == 3) {
                        bitmapUtils.display(holder.imgDynamic_1, dynamicStateEntity.getMoreimgpath().get(j - 3) + "?imageView2/1/w/220/h/200");
                        bitmapUtils.display(holder.imgDynamic_4, dynamicStateEntity.getMoreimgpath().get(j) + "?imageView2/1/w/220/h/200");
                        holder.imgDynamic_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 首先判断点击的是哪一个图片，position是从0开始的
                                imageBrower(0, (ArrayList<String>) dynamicStateEntity.getMoreimgpath());
                            }
                        });
                        holder.imgDynamic_4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 首先判断点击的是哪一个图片，position是从0开始的
                                imageBrower(3, (ArrayList<String>) dynamicStateEntity.getMoreimgpath());
                            }
                        });
                    } else if (j == 4) {
                        bitmapUtils.display(holder.imgDynamic_1, dynamicStateEntity.getMoreimgpath().get(j - 4) + "?imageView2/1/w/220/h/200");
                        bitmapUtils.display(holder.imgDynamic_5, dynamicStateEntity.getMoreimgpath().get(j) + "?imageView2/1/w/220/h/200");
                        holder.imgDynamic_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 首先判断点击的是哪一个图片，position是从0开始的
                                imageBrower(0, (ArrayList<String>) dynamicStateEntity.getMoreimgpath());
                            }
                        });
                        holder.imgDynamic_5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 首先判断点击的是哪一个图片，position是从0开始的
                                imageBrower(4, (ArrayList<String>) dynamicStateEntity.getMoreimgpath());
                            }
                        });

                    } else if (j == 5) {
                        bitmapUtils.display(holder.imgDynamic_1, dynamicStateEntity.getMoreimgpath().get(j - 5) + "?imageView2/1/w/220/h/200");
                        bitmapUtils.display(holder.imgDynamic_6, dynamicStateEntity.getMoreimgpath().get(j) + "?imageView2/1/w/220/h/200");
                        holder.imgDynamic_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 首先判断点击的是哪一个图片，position是从0开始的
                                imageBrower(0, (ArrayList<String>) dynamicStateEntity.getMoreimgpath());
                            }
                        });
                        holder.imgDynamic_6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 首先判断点击的是哪一个图片，position是从0开始的
                                imageBrower(5, (ArrayList<String>) dynamicStateEntity.getMoreimgpath());
                            }
                        });
                    }


                }

            } else if (!dynamicStateEntity.getVideopath().isEmpty()) {//有视频的地址


                holder.imageDynamicMoreLayout.setVisibility(View.GONE);
                holder.relativeDynamicOne.setVisibility(View.GONE);
                // With a video path, only the video container is shown. Its cover is the first
                // entry of the image list, so that list must hold at least one path.
                holder.voiteDynamicLayout.setVisibility(View.VISIBLE);
                //显示图片

                bitmapUtils.display(holder.imageDynamicLayout, dynamicStateEntity.getMoreimgpath().get(0));
                // The tap handler sits on the play image, not on the cover. It sends the raw video
                // path to VideoActivity as "path".
                holder.DynamicStatrImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, VideoActivity.class);
                        intent.putExtra("path", dynamicStateEntity.getVideopath());
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.imageDynamicMoreLayout.setVisibility(View.GONE);
                holder.relativeDynamicOne.setVisibility(View.GONE);
                holder.voiteDynamicLayout.setVisibility(View.GONE);
            }


        }


        // The same view is returned whether it was recycled or just inflated.
        return view;
    }

    /**
     * Callback contract for the like and share-to-friend icons. Both methods receive the row
     * position; dianzan also receives the entry's dynid.
     */
    public interface onItemDeleteListener1 {

        void dianzan(int i, String dynid);


        void onQuerenClick(int i);


    }

    /**
     * Holds direct references to every child view a row rebinds, so recycled views avoid repeated
     * lookups.
     */
    public class ViewHolder {


        TextView name, type, time, content, tvAddress;


        //活动的缩略图摆放位置

        ImageView oneimg, imageDynamicLayout, ivAvatar, ivItemBlogComment, DynamicLove, DynamicStatrImg, imageCommentXiala, tvItemBlogShare, imageItemShare;
        ImageView imgDynamic_1, imgDynamic_2, imgDynamic_3, imgDynamic_4, imgDynamic_5, imgDynamic_6;

        EditText etItemBlogComment;


        LinearLayout imageDynamicMoreLayout, linearAddress, llItemBlogCommentcontainer, linearCommentItem;


        ListView lvCommentLayout;//评论

        RelativeLayout voiteDynamicLayout, relativeDynamicOne;//视频和单张图片的布局
        TextView tvThumbslike, tvCommentNumber;

        /**
         * The constructor does nothing with its argument. Every field is assigned in getView right
         * after the layout is inflated.
         */
        public ViewHolder(View view) {
        }
    }

    /**
     * Needed before any like or share-to-friend tap, since getView's handlers call it directly.
     */
    public void setOnItemDeleteClickListener(onItemDeleteListener1 mOnItemDeleteListener) {
        this.mOnItemDeleteListener = mOnItemDeleteListener;
    }


    /**
     * 打开图片查看器
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        // Opens ImagePagerActivity with the full URL list as "image_urls" and the zero-based start
        // index as "image_index". Callers cast getMoreimgpath to ArrayList, so that list must
        // actually be an ArrayList or the cast throws ClassCastException.
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }


}
