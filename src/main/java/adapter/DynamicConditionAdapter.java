/*
 * Renders one list row per post entity, showing the author, text, like state, a likers summary, a
 * comment preview, an address, and either an image grid or a video cover. Clicks go out to two
 * callback listeners or start other activities. getView inflates a row once and caches its child
 * views in a ViewHolder tag. Because rows are recycled, every later bind rewrites each field and
 * visibility. Expanding hidden comments posts the post id and fills the row's comment list only if
 * the row still shows that post when the response arrives. setListener and
 * setOnItemDeleteClickListener must both be called before the user clicks, since the click
 * handlers call these listeners without a null check.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import entity.DynamicStateEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import listener.OnCommentBlogListener;

import okhttp.OkHttpManager;
import okhttp.Param;

import scientific.com.scientificapplication.ImagePagerActivity;
import scientific.com.scientificapplication.IssueForwardActivity;
import scientific.com.scientificapplication.R;
import scientific.com.scientificapplication.VideoActivity;

/**
 * Entities come from getItem(position) of the MyBaseAdapter base, and this class also uses the
 * inherited context, inflater and bitmapUtils members.
 */
public class DynamicConditionAdapter extends MyBaseAdapter<DynamicStateEntity> {

    /**
     * Receives comment requests from both the comment icon and the comment box. It stays null
     * until setListener is called.
     */
    OnCommentBlogListener listener;
    /**
     * Every comment ListView built by this adapter shares these two arrays, so their order must
     * stay aligned when a key or a view id is added.
     */
    String from[] = {"name", "id"};
    int to[] = {R.id.tv_item_commentid, R.id.tv_item_commentid_content};
    /**
     * Set to a fresh list before each build, so one row's rows are never appended to another's.
     * The field only ever holds the most recently built list.
     */
    ArrayList<HashMap<String, String>> commentRows = null;
    /**
     * Scratch map for the comment row being built; it is replaced on each loop pass.
     */
    HashMap<String, String> map = null;
    /**
     * Holds only the most recently opened menu; each click on the more button replaces it.
     */
    PopupMenu popup;
    /**
     * Filled from the server response with each comment's "content" string, and paired by index
     * with listcontentBlog1.
     */
    private List<String> listname1 = new ArrayList<String>();
    /**
     * Filled from the server response with each commenter's "name", in the order the user arrays
     * list them.
     */
    private List<String> listcontentBlog1 = new ArrayList<String>();
    /**
     * Receives like clicks and delete-menu picks. It stays null until setOnItemDeleteClickListener
     * is called.
     */
    private onItemDeleteListener mOnItemDeleteListener;


    public DynamicConditionAdapter(Context context, List<DynamicStateEntity> datas) {
        super(context, datas);
    }

    public void setListener(OnCommentBlogListener listener) {
        this.listener = listener;
    }


    /**
     * Caches the row's child views so a recycled row skips findViewById. The constructor ignores
     * its argument, and getView fills every field.
     */
    public class ViewHolder {
        ImageView ivAvatar, ivItemBlogComment, DynamicStatrImg, DynamicLove, tvItemBlogShare, oneimg, imageDynamicLayout ,dynamic_more;
        ImageView imgDynamic_1, imgDynamic_2, imgDynamic_3, imgDynamic_4, imgDynamic_5, imgDynamic_6, imageCommentXiala;
        TextView name, type, time, date, content, tvThumbslike, tvCommentNumber, tvAddress;
        EditText etItemBlogComment;
        LinearLayout imageDynamicMoreLayout, llItemBlogCommentcontainer, linearCommentItem, linearAddress;
        RelativeLayout voiteDynamicLayout, relativeDynamicOne;
        ListView lvCommentLayout;

        public ViewHolder(View view) {
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder vh;

        // A null view means there is no recycled row to reuse, so a new one is inflated with
        // attachToRoot false and the parent ListView attaches it itself.
        if (view == null) {
            // The holder is created while view is still null; this works only because the
            // constructor reads nothing from it.
            vh = new ViewHolder(view);
            view = inflater.inflate(R.layout.item_dynamic_condition_layout, parent, false);
            vh.ivAvatar = (ImageView) view.findViewById(R.id.iv_item_blog_avatar);
            vh.ivItemBlogComment = (ImageView) view.findViewById(R.id.tv_item_blog_comment);
            vh.etItemBlogComment = (EditText) view.findViewById(R.id.et_item_blog_comment);
            vh.DynamicStatrImg = (ImageView) view.findViewById(R.id.DynamicStatr_img);
            vh.DynamicLove = (ImageView) view.findViewById(R.id.tv_Dynamic_blog_love);
            vh.name = (TextView) view.findViewById(R.id.tv_Dynamic_Name);
            vh.type = (TextView) view.findViewById(R.id.tv_Dynamic_Type);
            vh.time = (TextView) view.findViewById(R.id.tv_Dynamic_Time);
            vh.date = (TextView) view.findViewById(R.id.tv_dynamicdate);
            vh.content = (TextView) view.findViewById(R.id.tv_Dynamic_cotnent);

            vh.oneimg = (ImageView) view.findViewById(R.id.image_Dynamic_One);

            vh.imgDynamic_1 = (ImageView) view.findViewById(R.id.img_Dynamic_1);
            vh.imgDynamic_2 = (ImageView) view.findViewById(R.id.img_Dynamic_2);
            vh.imgDynamic_3 = (ImageView) view.findViewById(R.id.img_Dynamic_3);
            vh.imgDynamic_4 = (ImageView) view.findViewById(R.id.img_Dynamic_4);
            vh.imgDynamic_5 = (ImageView) view.findViewById(R.id.img_Dynamic_5);
            vh.imgDynamic_6 = (ImageView) view.findViewById(R.id.img_Dynamic_6);

            vh.voiteDynamicLayout = (RelativeLayout) view.findViewById(R.id.voite_Dynamic_layout);
            vh.imageDynamicMoreLayout = (LinearLayout) view.findViewById(R.id.image_Dynamic_more_layout);
            vh.tvAddress = (TextView) view.findViewById(R.id.tv_address);
            vh.linearAddress = (LinearLayout) view.findViewById(R.id.linear_address);


            vh.imageDynamicLayout = (ImageView) view.findViewById(R.id.image_dynamic_layout);
            vh.relativeDynamicOne = (RelativeLayout) view.findViewById(R.id.relative_Dynamic_One);
            vh.tvThumbslike = (TextView) view.findViewById(R.id.tv_thumbslike);
            vh.llItemBlogCommentcontainer = (LinearLayout) view.findViewById(R.id.ll_item_blog_commentcontainer);
            vh.lvCommentLayout = (ListView) view.findViewById(R.id.lv_comment_layout);
            vh.linearCommentItem = (LinearLayout) view.findViewById(R.id.linear_comment_item);
            vh.tvCommentNumber = (TextView) view.findViewById(R.id.tv_comment_number);
            vh.imageCommentXiala = (ImageView) view.findViewById(R.id.image_comment_xiala);
            vh.tvItemBlogShare = (ImageView) view.findViewById(R.id.tv_item_blog_share);
            vh.dynamic_more=(ImageView)view.findViewById(R.id.dynamic_more);

            // Storing the holder as the tag is what lets the else branch reuse these lookups on a
            // recycled row.
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        final DynamicStateEntity dynamicStateEntity = getItem(position);
        // The comment list remembers which post this row shows, so a late response can tell.
        vh.lvCommentLayout.setTag(dynamicStateEntity);
        // The avatar is loaded through the ImageLoader singleton, while post images further down
        // go through bitmapUtils.
        ImageLoader.getInstance().displayImage(dynamicStateEntity.getAvater(), vh.ivAvatar);
        vh.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Listeners are set again on every bind, so each captures the current position and entity
        // rather than those of the post the recycled row showed before.
        vh.ivItemBlogComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the row position as a toast before forwarding the post id and position to
                // the comment listener.
                Toast.makeText(context, position + "", Toast.LENGTH_SHORT).show();
                listener.onComment(dynamicStateEntity.getDynid(), position);
            }
        });
        vh.etItemBlogComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onComment(dynamicStateEntity.getDynid(), position);
            }
        });
        // The final copy lets the anonymous click and response handlers reach this row's views.
        final ViewHolder holder = vh;
        // Expands the hidden comments by loading the full comment list from the server
        vh.imageCommentXiala.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // Hides the hidden-comment count bar at once, before
                                                        // any response arrives, so it stays hidden even if
                                                        // the request fails.
                                                        holder.linearCommentItem.setVisibility(View.GONE);
                                                        List<Param> params = new ArrayList<>();
                                                        // Posts the single "dynid" parameter; the callback
                                                        // below receives the parsed JSON object, or null.
                                                        String url = "https://www.app-server.example/index.php/Mobile/Business/discussinfo";
                                                        params.add(new Param("dynid", dynamicStateEntity.getDynid()));
                                                        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
                                                            @Override
                                                            public void onResponse(JSONObject jsonObject) {
                                                                // The row was recycled for another post before the
                                                                // response came: its comments are not this post's.
                                                                if (holder.lvCommentLayout.getTag() != dynamicStateEntity) {
                                                                    return;
                                                                }
                                                                // New lists here mean that a second expand rebuilds
                                                                // the rows from scratch instead of appending
                                                                // duplicates.
                                                                commentRows = new ArrayList<HashMap<String, String>>();
                                                                listname1 = new ArrayList<>();
                                                                listcontentBlog1 = new ArrayList<>();
                                                                // With a null response all three lists stay empty,
                                                                // so an empty adapter replaces whatever the comment
                                                                // list showed.
                                                                if (jsonObject != null) {
                                                                    // Parsing goes on only when "success" is "0" and the
                                                                    // response holds info.contents as an array.
                                                                    if (jsonObject.getString("success").equals("0")) {
                                                                        if (jsonObject.getString("info") != null) {
                                                                            if (jsonObject.containsKey("info")) {
                                                                                JSONObject commentlist = jsonObject.getJSONObject("info");
                                                                                if (commentlist.containsKey("contents")) {
                                                                                    JSONArray commentContent = commentlist.getJSONArray("contents");
                                                                                    if (commentContent.size() > 0) {
                                                                                        // Each array element can add one text from its
                                                                                        // "contents" object and any number of names from its
                                                                                        // "user" array. The two lists can therefore grow by
                                                                                        // different amounts per element.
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
                                                                                                            // The entity's username is overwritten for each
                                                                                                            // name, so after the loops it holds the last name
                                                                                                            // processed.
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
                                                                    // Rows pair texts and names by index, and the
                                                                    // shorter list sets the count; for example, 4 texts
                                                                    // and 3 names give 3 rows, and the fourth text is
                                                                    // dropped.
                                                                    int commentCount = Math.min(listcontentBlog1.size(), listname1.size());
                                                                    for (int i = 0; i < commentCount; i++) {
                                                                        map = new HashMap<String, String>();
                                                                        map.put("name", listcontentBlog1.get(i));
                                                                        map.put("id", listname1.get(i));
                                                                        commentRows.add(map);
                                                                    }
                                                                    // "name" fills tv_item_commentid and "id" fills
                                                                    // tv_item_commentid_content, following the order of
                                                                    // from and to.
                                                                    SimpleAdapter adapter1 = new SimpleAdapter(context, commentRows, R.layout.item_comment_layout, from, to);
                                                                    holder.lvCommentLayout.setAdapter(adapter1);
                                                                }
                                                            }

                                                            // On failure nothing changes: the list keeps its
                                                            // previous rows and the count bar stays hidden.
                                                            @Override
                                                            public void onFailure(String errorMsg) {
                                                            }
                                                        });
                                                    }
                                                }

        );

        // Forwarding copies content, video path, image list and type into IssueForwardActivity.
        // The image list is cast to Serializable, so its runtime type must implement it.
        vh.tvItemBlogShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, IssueForwardActivity.class);
                intent.putExtra("content", dynamicStateEntity.getContent());
                intent.putExtra("videopath", dynamicStateEntity.getVideopath());
                intent.putExtra("photopathlist", (Serializable) dynamicStateEntity.getMoreimgpath());
                intent.putExtra("Type", dynamicStateEntity.getType());
                context.startActivity(intent);

            }
        });
        // A like click only forwards position and post id; the icon itself changes on a later bind
        // that sees islike as "1".
        vh.DynamicLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemDeleteListener.dianzan(position, dynamicStateEntity.getDynid());
            }
        });
        vh.name.setText(dynamicStateEntity.getName());
        vh.type.setText(dynamicStateEntity.getType());
        vh.time.setText(dynamicStateEntity.getTime());
        // Builds a year-and-month label from characters 0–3 and 5–6 of time, with the literal
        // suffixes between them. It assumes a value shaped like yyyy-MM… at least 7 characters
        // long; a shorter one throws StringIndexOutOfBoundsException.
        vh.date.setText(dynamicStateEntity.getTime().substring(0, 4) + "年" + dynamicStateEntity.getTime().substring(5, 7) + "月");
        vh.content.setText(dynamicStateEntity.getContent());
        // Resets the icon before the islike check, because a recycled row may still show the
        // pressed icon from another post.
        vh.DynamicLove.setImageResource(R.mipmap.ic_love_normal);

        if (dynamicStateEntity.getIslike().equals("1")) {
            vh.DynamicLove.setImageResource(R.mipmap.ic_love_pressed);
        }
        // Each click inflates a new PopupMenu from R.menu.popup_menu, anchored to this row's more
        // icon.
        vh.dynamic_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup = new PopupMenu(context, holder.dynamic_more);
                popup.getMenuInflater()
                        .inflate(R.menu.popup_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // Delete does not remove anything here; it hands position and post id
                            // to onQuerenClick and leaves confirmation and removal to the
                            // listener.
                            case R.id.menu_delete:
                                mOnItemDeleteListener.onQuerenClick(position,dynamicStateEntity.getDynid());
                                break;
                            default:
                                break;
                        }
                        // Returning true marks every menu pick as handled, including items with no
                        // case.
                        return true;
                    }
                });

                popup.show();
            }
        });
        vh.DynamicLove.setImageResource(R.mipmap.ic_love_normal);
        if (dynamicStateEntity.getIslike().equals("1")) {
            vh.DynamicLove.setImageResource(R.mipmap.ic_love_pressed);
        }

        // "2" hides the whole comment area and "1" shows it with a preview built from the entity's
        // own lists. Any other value leaves these views as the recycled row had them.
        if (dynamicStateEntity.getIscontentBlog().equals("2")) {

            vh.llItemBlogCommentcontainer.setVisibility(View.GONE);
            vh.lvCommentLayout.setVisibility(View.GONE);
            vh.linearCommentItem.setVisibility(View.GONE);
            Log.v("wang", "没有加载到评论!!");
        } else if (dynamicStateEntity.getIscontentBlog().equals("1")) {
            vh.linearCommentItem.setVisibility(View.VISIBLE);
            vh.llItemBlogCommentcontainer.setVisibility(View.VISIBLE);
            vh.lvCommentLayout.setVisibility(View.VISIBLE);
            Log.v("wang", "加载到评论!!" + dynamicStateEntity.getListcontentBlog() + dynamicStateEntity.getListusername());
            commentRows = new ArrayList<HashMap<String, String>>();
            // Same pairing as the response handler, but from the entity: "name" takes
            // getListcontentBlog and "id" takes getListusername, with the shorter list setting the
            // row count.
            int commentCount = Math.min(dynamicStateEntity.getListcontentBlog().size(), dynamicStateEntity.getListusername().size());
            for (int i = 0; i < commentCount; i++) {
                map = new HashMap<String, String>();
                map.put("name", dynamicStateEntity.getListcontentBlog().get(i));
                map.put("id", dynamicStateEntity.getListusername().get(i));
                commentRows.add(map);
            }
            SimpleAdapter adapter1 = new SimpleAdapter(context, commentRows, R.layout.item_comment_layout, from, to);
            vh.lvCommentLayout.setAdapter(adapter1);
        }
        // A null likers list hides the summary. Size 0 matches no branch, so the view keeps
        // whatever visibility and text the recycled row had.
        if (dynamicStateEntity.getThumbslike() == null) {
            vh.tvThumbslike.setVisibility(View.GONE);
        } else if (dynamicStateEntity.getThumbslike().size() > 3) {
            vh.tvThumbslike.setVisibility(View.VISIBLE);
            vh.tvThumbslike.setText(dynamicStateEntity.getThumbslike().get(0).toString() + "," + dynamicStateEntity.getThumbslike().get(1).toString() + "," + dynamicStateEntity.getThumbslike().get(2).toString() + "等" + dynamicStateEntity.getLike() + "人觉得很赞");
        } else if (dynamicStateEntity.getThumbslike().size() == 3) {
            vh.tvThumbslike.setVisibility(View.VISIBLE);
            vh.tvThumbslike.setText(dynamicStateEntity.getThumbslike().get(0).toString() + "," + dynamicStateEntity.getThumbslike().get(1).toString() + "," + dynamicStateEntity.getThumbslike().get(2).toString() + "等" + dynamicStateEntity.getLike() + "人觉得很赞");
        } else if (dynamicStateEntity.getThumbslike().size() == 2) {
            vh.tvThumbslike.setVisibility(View.VISIBLE);
            vh.tvThumbslike.setText(dynamicStateEntity.getThumbslike().get(0).toString() + "," + dynamicStateEntity.getThumbslike().get(1).toString() + "等" + dynamicStateEntity.getLike() + "人觉得很赞");
        } else if (dynamicStateEntity.getThumbslike().size() == 1) {
            vh.tvThumbslike.setVisibility(View.VISIBLE);
            vh.tvThumbslike.setText(dynamicStateEntity.getThumbslike().get(0).toString() + "觉得很赞");
        }
        // commentnumber must be a decimal integer string, or parseInt throws. Above 5 the bar
        // shows how many exceed five; for example, "8" shows 3 hidden. At 5 or below the bar is
        // hidden.
        if ((Integer.parseInt(dynamicStateEntity.getCommentnumber())) > 5) {
            vh.linearCommentItem.setVisibility(View.VISIBLE);
            vh.tvCommentNumber.setText((Integer.parseInt(dynamicStateEntity.getCommentnumber())) - 5 + "条评论已隐藏");
        } else {
            vh.linearCommentItem.setVisibility(View.GONE);
        }
        // getAddress must be non-null; an empty string hides the address row.
        if (dynamicStateEntity.getAddress().isEmpty()) {
            vh.linearAddress.setVisibility(View.GONE);
        } else {
            vh.linearAddress.setVisibility(View.VISIBLE);
            vh.tvAddress.setText(dynamicStateEntity.getAddress());
        }
        // All three media containers start hidden, so a recycled row never keeps the previous
        // post's media. The branches below then show at most one of them.
        vh.imageDynamicMoreLayout.setVisibility(View.GONE);

        vh.relativeDynamicOne.setVisibility(View.GONE);
        vh.voiteDynamicLayout.setVisibility(View.GONE);
        // With no video and a null image list, nothing is shown; later branches call size() on the
        // list, so null must be caught here first.
        if (dynamicStateEntity.getVideopath().isEmpty() && dynamicStateEntity.getMoreimgpath() == null) {
            vh.imageDynamicMoreLayout.setVisibility(View.GONE);
            vh.relativeDynamicOne.setVisibility(View.GONE);
            vh.voiteDynamicLayout.setVisibility(View.GONE);
        }
        else if (dynamicStateEntity.getVideopath().isEmpty()) {
            vh.voiteDynamicLayout.setVisibility(View.GONE);

            // One image uses the large single-image layout. Two to six images show the grid with
            // exactly that many cells. Size 0 or more than 6 leaves the grid hidden from the reset
            // above.
            if (dynamicStateEntity.getMoreimgpath().size() == 1) {
                vh.imageDynamicMoreLayout.setVisibility(View.GONE);
                vh.relativeDynamicOne.setVisibility(View.VISIBLE);
            } else if (dynamicStateEntity.getMoreimgpath().size() == 2) {
                vh.imageDynamicMoreLayout.setVisibility(View.VISIBLE);
                vh.relativeDynamicOne.setVisibility(View.GONE);
                vh.imgDynamic_1.setVisibility(View.VISIBLE);
                vh.imgDynamic_2.setVisibility(View.VISIBLE);
                vh.imgDynamic_3.setVisibility(View.GONE);
                vh.imgDynamic_4.setVisibility(View.GONE);
                vh.imgDynamic_5.setVisibility(View.GONE);
                vh.imgDynamic_6.setVisibility(View.GONE);
            } else if (dynamicStateEntity.getMoreimgpath().size() == 3) {
                vh.imageDynamicMoreLayout.setVisibility(View.VISIBLE);
                vh.relativeDynamicOne.setVisibility(View.GONE);
                vh.imgDynamic_1.setVisibility(View.VISIBLE);
                vh.imgDynamic_2.setVisibility(View.VISIBLE);
                vh.imgDynamic_3.setVisibility(View.VISIBLE);
                vh.imgDynamic_4.setVisibility(View.GONE);
                vh.imgDynamic_5.setVisibility(View.GONE);
                vh.imgDynamic_6.setVisibility(View.GONE);
            } else if (dynamicStateEntity.getMoreimgpath().size() == 4) {
                vh.imageDynamicMoreLayout.setVisibility(View.VISIBLE);
                vh.relativeDynamicOne.setVisibility(View.GONE);
                vh.imgDynamic_1.setVisibility(View.VISIBLE);
                vh.imgDynamic_2.setVisibility(View.VISIBLE);
                vh.imgDynamic_3.setVisibility(View.VISIBLE);
                vh.imgDynamic_4.setVisibility(View.VISIBLE);
                vh.imgDynamic_5.setVisibility(View.GONE);
                vh.imgDynamic_6.setVisibility(View.GONE);
            } else if (dynamicStateEntity.getMoreimgpath().size() == 5) {
                vh.imageDynamicMoreLayout.setVisibility(View.VISIBLE);
                vh.relativeDynamicOne.setVisibility(View.GONE);
                vh.imgDynamic_1.setVisibility(View.VISIBLE);
                vh.imgDynamic_2.setVisibility(View.VISIBLE);
                vh.imgDynamic_3.setVisibility(View.VISIBLE);
                vh.imgDynamic_4.setVisibility(View.VISIBLE);
                vh.imgDynamic_5.setVisibility(View.VISIBLE);
                vh.imgDynamic_6.setVisibility(View.GONE);
            } else if (dynamicStateEntity.getMoreimgpath().size() == 6) {
                vh.imageDynamicMoreLayout.setVisibility(View.VISIBLE);
                vh.relativeDynamicOne.setVisibility(View.GONE);
                vh.imgDynamic_1.setVisibility(View.VISIBLE);
                vh.imgDynamic_2.setVisibility(View.VISIBLE);
                vh.imgDynamic_3.setVisibility(View.VISIBLE);
                vh.imgDynamic_4.setVisibility(View.VISIBLE);
                vh.imgDynamic_5.setVisibility(View.VISIBLE);
                vh.imgDynamic_6.setVisibility(View.VISIBLE);
            }
            // j == 0 always loads the first image into the single-image view, even when the grid
            // is used. Each later j loads image 0 into the first grid cell again and image j into
            // cell j+1. Indexes above 5 match no branch, so images past the sixth are never bound.
            for (int j = 0; j < dynamicStateEntity.getMoreimgpath().size(); j++) {
                if (j == 0) {
                    // The single-image view gets a different size query suffix than the grid cells
                    // get below.
                    bitmapUtils.display(vh.oneimg, dynamicStateEntity.getMoreimgpath().get(j) + "?imageView2/1/w/520/h/360");
                    vh.oneimg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Every tap opens the pager over the full list, starting at the index
                            // of the tapped image.
                            imageBrower(0, (ArrayList) dynamicStateEntity.getMoreimgpath());
                        }
                    });
                } else if (j == 1) {
                    // From here on each branch rebinds the first cell to image 0 and binds one
                    // more cell; with four images, cells 1 through 4 end up showing images 0
                    // through 3.
                    bitmapUtils.display(vh.imgDynamic_1, dynamicStateEntity.getMoreimgpath().get(j - 1) + "?imageView2/1/w/220/h/200");
                    bitmapUtils.display(vh.imgDynamic_2, dynamicStateEntity.getMoreimgpath().get(j) + "?imageView2/1/w/220/h/200");
                    vh.imgDynamic_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            imageBrower(0, (ArrayList) dynamicStateEntity.getMoreimgpath());
                        }
                    });
                    vh.imgDynamic_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            imageBrower(1, (ArrayList) dynamicStateEntity.getMoreimgpath());
                        }
                    });
                } else if (j == 2) {
                    bitmapUtils.display(vh.imgDynamic_1, dynamicStateEntity.getMoreimgpath().get(j - 2) + "?imageView2/1/w/220/h/200");
                    bitmapUtils.display(vh.imgDynamic_3, dynamicStateEntity.getMoreimgpath().get(j) + "?imageView2/1/w/220/h/200");
                    vh.imgDynamic_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            imageBrower(0, (ArrayList) dynamicStateEntity.getMoreimgpath());
                        }
                    });
                    vh.imgDynamic_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            imageBrower(2, (ArrayList) dynamicStateEntity.getMoreimgpath());
                        }
                    });
                } else if (j == 3) {
                    bitmapUtils.display(vh.imgDynamic_1, dynamicStateEntity.getMoreimgpath().get(j - 3) + "?imageView2/1/w/220/h/200");
                    bitmapUtils.display(vh.imgDynamic_4, dynamicStateEntity.getMoreimgpath().get(j) + "?imageView2/1/w/220/h/200");
                    vh.imgDynamic_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            imageBrower(0, (ArrayList) dynamicStateEntity.getMoreimgpath());
                        }
                    });
                    vh.imgDynamic_4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            imageBrower(3, (ArrayList) dynamicStateEntity.getMoreimgpath());
                        }
                    });
                } else if (j == 4) {
                    bitmapUtils.display(vh.imgDynamic_1, dynamicStateEntity.getMoreimgpath().get(j - 4) + "?imageView2/1/w/220/h/200");
                    bitmapUtils.display(vh.imgDynamic_5, dynamicStateEntity.getMoreimgpath().get(j) + "?imageView2/1/w/220/h/200");
                    vh.imgDynamic_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            imageBrower(0, (ArrayList) dynamicStateEntity.getMoreimgpath());
                        }
                    });
                    vh.imgDynamic_5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            imageBrower(4, (ArrayList) dynamicStateEntity.getMoreimgpath());
                        }
                    });
                } else if (j == 5) {
                    bitmapUtils.display(vh.imgDynamic_1, dynamicStateEntity.getMoreimgpath().get(j - 5) + "?imageView2/1/w/220/h/200");
                    bitmapUtils.display(vh.imgDynamic_6, dynamicStateEntity.getMoreimgpath().get(j) + "?imageView2/1/w/220/h/200");
                    vh.imgDynamic_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            imageBrower(0, (ArrayList) dynamicStateEntity.getMoreimgpath());
                        }
                    });
                    vh.imgDynamic_6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            imageBrower(5, (ArrayList) dynamicStateEntity.getMoreimgpath());
                        }
                    });
                }
            }
        } else if (!dynamicStateEntity.getVideopath().isEmpty()) {
            vh.imageDynamicMoreLayout.setVisibility(View.GONE);
            vh.relativeDynamicOne.setVisibility(View.GONE);
            vh.voiteDynamicLayout.setVisibility(View.VISIBLE);
            bitmapUtils.display(vh.imageDynamicLayout, dynamicStateEntity.getMoreimgpath().get(0));
            // Only the start icon opens the player; it passes the video path under the "path"
            // extra.
            vh.DynamicStatrImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("path", dynamicStateEntity.getVideopath());
                    context.startActivity(intent);
                }
            });

        } else {
            vh.imageDynamicMoreLayout.setVisibility(View.GONE);
            vh.relativeDynamicOne.setVisibility(View.GONE);
            vh.voiteDynamicLayout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * The like and delete-confirm callbacks used by the row's click handlers. Each call carries
     * the row position and the post id.
     */
    public interface onItemDeleteListener {
        /**
         * Called on each like-icon click; it does not change the icon itself.
         */
        void dianzan(int position, String id);

        /**
         * Called only when the delete item of the more menu is picked.
         */
        void onQuerenClick(int i, String dynid);
    }

    /**
     * Must be called before any like click or menu pick reaches a row, since those handlers call
     * the listener without a null check.
     */
    public void setOnItemDeleteClickListener(onItemDeleteListener mOnItemDeleteListener) {
        this.mOnItemDeleteListener = mOnItemDeleteListener;
    }

    /**
     * Starts ImagePagerActivity with the full URL list as "image_urls" and the tapped index as
     * "image_index". The list is passed whole, not just the images the grid shows.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }
}
