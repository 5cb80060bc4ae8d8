/*
 * Shows the current user's messages in a list and lets them reply to or delete each one.
 * onCreateView builds the list, loads page one through get_leave_message, and wires the adapter's
 * item callback to a dialog that offers reply or delete. Choosing reply opens the input panel and
 * stores the message's list index and id in replyPosition and pid. The send icon then posts the
 * text through setHuifu. Each network result arrives in an OkHttpManager callback, which changes
 * messagelist, the list handed to messageAdapter, and then notifies the adapter.
 */
package fragment;

import adapter.CommentAdapter;
import adapter.MessageAdapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import comment.Comm;

import entity.Comment;
import entity.MessageEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import scientific.com.scientificapplication.R;

public class MessageMyFragment extends Fragment {

    private ListView lvMessageMy;

    private ListView commentlist;//评论内容listview
    private boolean loaded;
    private MessageAdapter messageAdapter;//动态adpater
    private EditText liuyancontent;
    /**
     * Reply panel. Its visibility marks whether a reply is in progress, and each path that hides
     * it also resets replyPosition and pid.
     */
    private RelativeLayout Relative;
    private ImageView liuyanimg;
    /**
     * Index in messagelist of the message being replied to. setHuifu uses it to attach the new
     * reply locally, and it is reset to 0 whenever the panel closes.
     */
    private int replyPosition;
    /**
     * Server id of the message being replied to, sent as the pid parameter. It is cleared to null
     * or to an empty string, depending on which path closed the panel.
     */
    private String pid;
    /**
     * List handed to messageAdapter. The network callbacks clear, add and remove entries here and
     * then notify the adapter.
     */
    private List<MessageEntity> messagelist = new ArrayList<MessageEntity>();
    CommentAdapter adapetr1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        lvMessageMy = (ListView) view.findViewById(R.id.lv_Message_view);
        liuyancontent = (EditText) view.findViewById(R.id.content_liuyan);
        liuyanimg = (ImageView) view.findViewById(R.id.liu_img);
        Relative = (RelativeLayout) view.findViewById(R.id.Relative);
        // The reply panel starts hidden until a message is chosen for reply.
        Relative.setVisibility(View.GONE);
        messageAdapter = new MessageAdapter(getActivity(), messagelist, adapetr1);
        lvMessageMy.setAdapter(messageAdapter);


        // Starts loading the first page of messages. Results land in messagelist when the callback
        // runs.
        get_leave_message();

        //回复或删除留言
        messageAdapter.setOnItemDeleteClickListener(new MessageAdapter.onItemDeleteListener() {
            @Override
            public void onQuerenClick(final int i, final String id) {
                // If a reply was already open, its target is discarded and the panel hidden before
                // the dialog is offered again. Apart from that step, both branches build the same
                // reply/delete dialog.
                if (Relative.getVisibility() == View.VISIBLE) {
                    replyPosition = 0;
                    pid = null;
                    Relative.setVisibility(View.GONE);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View view1 = View.inflate(getActivity(), R.layout.item_reply_delete, null);
                    builder.setView(view1);
                    builder.setCancelable(true);
                    final AlertDialog dialog = builder.create();
                    LinearLayout huifu = (LinearLayout) view1.findViewById(R.id.linear_establish11);
                    LinearLayout shanchu = (LinearLayout) view1.findViewById(R.id.linear_Participate11);
                    huifu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Reply shows the panel and focuses the field. The call below then
                            // asks the input method to hide, using the decor view's window token.
                            Relative.setVisibility(View.VISIBLE);
                            liuyancontent.setFocusable(true);//获取焦点
                            liuyancontent.setFocusableInTouchMode(true);//进入后获取焦点并且获取光标
                            liuyancontent.requestFocus();//调用强制获取焦点
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                            }
                            Log.v("dev", "I的值是多少啊:" + i);
                            // Stores the chosen row so that the send icon's setHuifu call knows
                            // which message index and id to update.
                            replyPosition = i;
                            pid = id;

                        }
                    });
                    shanchu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Delete goes straight to the server. The row is removed only after a
                            // success response.
                            setShanchu(i, id);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View view1 = View.inflate(getActivity(), R.layout.item_reply_delete, null);
                    builder.setView(view1);
                    builder.setCancelable(true);
                    final AlertDialog dialog = builder.create();
                    LinearLayout huifu = (LinearLayout) view1.findViewById(R.id.linear_establish11);
                    LinearLayout shanchu = (LinearLayout) view1.findViewById(R.id.linear_Participate11);
                    huifu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Relative.setVisibility(View.VISIBLE);
                            liuyancontent.setFocusable(true);//获取焦点
                            liuyancontent.setFocusableInTouchMode(true);//进入后获取焦点并且获取光标
                            liuyancontent.requestFocus();//调用强制获取焦点
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                            }
                            Log.v("dev", "I的值是多少啊:" + i);
                            replyPosition = i;
                            pid = id;

                        }
                    });
                    shanchu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setShanchu(i, id);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }


            }
        });
        liuyanimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is refused with a prompt. The length check counts whitespace, while
                // setHuifu sends the trimmed text.
                if (liuyancontent.getText().length() > 0) {
                    setHuifu(replyPosition, pid);
                } else {
                    Toast.makeText(getActivity(), "请输入留言内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Any touch on the list abandons a reply in progress: the panel is hidden, the target and
        // text are cleared, the keyboard is hidden and the window alpha is restored to fully
        // opaque.
        lvMessageMy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Relative.setVisibility(View.GONE);
                replyPosition = 0;
                pid = "";
                liuyancontent.setText("");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);//强制隐藏键盘
                }
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);


                Relative.setVisibility(View.GONE);
                liuyancontent.setText("");
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // handles item touches.
                return false;
            }
        });
        return view;

    }

    //回复
    private void setHuifu(final int i, String id) {
        // Posts a reply with pid and the trimmed input. When the success flag is "0", it appends a
        // local Comment authored by Comm.mynicname to the message at index i, rather than
        // reloading from the server.
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在提交数据，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        params.add(new Param("pid", id));
        params.add(new Param("content", liuyancontent.getText().toString().trim()));
        final String url = "https://www.results-portal.example/index.php/Mobile/Business/reply";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Any success value other than "0" counts as failure. The server's message is
                // shown, and the panel stays open with the text intact.
                if (!"0".equals(jsonObject.getString("success"))) {
                    pd.dismiss();
                    Toast.makeText(pd.getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    return;
                }
                replyPosition = 0;
                pid = "";
                Relative.setVisibility(View.GONE);
                MessageEntity message = messagelist.get(i);
                List<Comment> list2 = new ArrayList<>();
                // Messages loaded with no replies have a null comment list, so a fresh list is
                // created. Otherwise the existing list is appended in place.
                if (message.getCommentlist() == null) {
                    Comment comm1 = new Comment();
                    comm1.setContent(liuyancontent.getText().toString().trim());
                    comm1.setUsername(Comm.mynicname);
                    list2.add(comm1);
                } else {
                    list2 = message.getCommentlist();
                    Log.v("dev", "Comment的值是多少:" + message.getCommentlist());
                    Comment comm1 = new Comment();
                    comm1.setContent(liuyancontent.getText().toString().trim());
                    comm1.setUsername(Comm.mynicname);
                    Log.v("dev", "Comm.mynicname有没有值:" + Comm.mynicname);
                    list2.add(comm1);
                }
                message.setCommentlist(list2);
                // The adapter is set again before notifying, so the list rebuilds its rows with
                // the new comment.
                lvMessageMy.setAdapter(messageAdapter);
                messageAdapter.notifyDataSetChanged();
                // getActivity() returns null if the fragment was detached while the request ran.
                // In that case the keyboard is left alone.
                InputMethodManager imm = getActivity() == null ? null : (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);//强制隐藏键盘
                }
                // The input is cleared only after its text has been copied into the new Comment
                // above.
                liuyancontent.setText("");
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(pd.getContext(), "网络错误", Toast.LENGTH_SHORT).show();
            }
        });

    }

    //删除

    private void setShanchu(final int i, String id) {
        // Deletes the message with this id. When the success flag is "0", it removes index i from
        // messagelist; that index was captured when the dialog opened, so it refers to the list as
        // it was then.
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在提交数据，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        params.add(new Param("pid", id));
        final String url = "https://www.results-portal.example/index.php/Mobile/Business/delete";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    if (jsonObject.containsKey("success") && jsonObject.getString("success").equals("0")) {
                        messagelist.remove(i);
                        messageAdapter.notifyDataSetChanged();
                    }
                    // The server's message is shown whether or not the delete succeeded.
                    Toast.makeText(pd.getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed request only closes the progress dialog, and the row stays.
                pd.dismiss();

            }
        });

    }


    //获取留言信息;

    public void get_leave_message() {
        // Fetches page 1 of messages for Comm.myid and rebuilds messagelist from the response's
        // info array. Each element may carry huifu (replies), liuyan (the message itself) and user
        // (author). A missing or null key leaves the matching MessageEntity fields unset.
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在提交数据，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        params.add(new Param("id", Comm.myid));
        final String url = "https://www.results-portal.example/index.php/Mobile/Business/queryliuyan/p/" + "1";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject.containsKey("success") && jsonObject.getString("success").equals("0")) {
                    if (jsonObject.containsKey("info") && jsonObject.getString("info") != null) {
                        // The list is cleared only when a success response carries info, so any
                        // other response keeps what was shown before.
                        messagelist.clear();
                        messageAdapter.notifyDataSetChanged();
                        JSONArray inforarray = jsonObject.getJSONArray("info");
                        if (inforarray.size() > 0) {
                            for (int i = 0; i < inforarray.size(); i++) {
                                MessageEntity entity1 = new MessageEntity();
                                JSONObject infor = inforarray.getJSONObject(i);
                                if (infor.containsKey("huifu") && infor.getString("huifu") != null) {
                                    JSONArray huifu = infor.getJSONArray("huifu");
                                    List<Comment> list1 = new ArrayList<>();
                                    // An empty huifu array leaves the entity's comment list null
                                    // rather than empty, and setHuifu handles that case.
                                    if (huifu.size() > 0) {
                                        for (int j = 0; j < huifu.size(); j++) {
                                            JSONObject hfobj = huifu.getJSONObject(j);
                                            Comment comm = new Comment();
                                            if (hfobj.containsKey("content") && hfobj.getString("content") != null) {
                                                comm.setContent(hfobj.getString("content"));
                                            }
                                            if (hfobj.containsKey("name") && hfobj.getString("name") != null) {
                                                comm.setUsername(hfobj.getString("name"));
                                            }
                                            list1.add(comm);
                                        }
                                        entity1.setCommentlist(list1);
                                    }

                                }
                                if (infor.containsKey("liuyan") && infor.getString("liuyan") != null) {
                                    JSONObject liuyan = infor.getJSONObject("liuyan");
                                    if (liuyan.containsKey("content") && liuyan.getString("content") != null) {
                                        entity1.setContent(liuyan.getString("content"));
                                    }
                                    if (liuyan.containsKey("createtime") && liuyan.getString("createtime") != null) {
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        // createtime is in seconds and is scaled to milliseconds,
                                        // so 90 becomes 90000. The result is formatted in the
                                        // device's default time zone, and a non-numeric value
                                        // makes Long.valueOf throw NumberFormatException.
                                        long time = Long.valueOf(liuyan.getString("createtime")) * 1000;
                                        entity1.setTime(sdf.format(time));
                                    }
                                    if (liuyan.containsKey("id") && liuyan.getString("id") != null) {
                                        // The message id is stored as pid, which the reply and
                                        // delete calls send back to the server.
                                        entity1.setPid(liuyan.getString("id"));
                                    }
                                }
                                if (infor.containsKey("user") && infor.getString("user") != null) {
                                    JSONArray usetlist = infor.getJSONArray("user");
                                    if (usetlist.size() > 0) {
                                        // Each user element overwrites the avatar and the name, so
                                        // with several users the last one wins. A missing value
                                        // falls back to an empty avatar or a default display name.
                                        for (int n = 0; n < usetlist.size(); n++) {
                                            JSONObject user = usetlist.getJSONObject(n);
                                            if (user.containsKey("avater") && user.getString("avater") != null) {
                                                entity1.setAvater(user.getString("avater"));
                                            } else {
                                                entity1.setAvater("");
                                            }
                                            if (user.containsKey("name") && user.getString("name") != null) {
                                                entity1.setName(user.getString("name"));
                                            } else {
                                                entity1.setName("示例平台");
                                            }

                                        }
                                    }

                                }
                                entity1.setIsvisible(true);
                                messagelist.add(entity1);
                            }
                            messageAdapter.notifyDataSetChanged();

                        }

                    }
                }
                pd.dismiss();
                // The server's message is shown on every response that reaches this point, success
                // or not.
                Toast.makeText(pd.getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(pd.getContext(), "网络错误", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Redraws one row without notifying the whole adapter, and only if that row is on screen. The
     * child index counts from the first visible row: with rows 5 to 9 visible, position 7 maps to
     * child 2, and position 12 is skipped.
     */
    private void updateItem(int position) {
        // 得到第一个可显示控件的位置，
        int visiblePosition = lvMessageMy.getFirstVisiblePosition();
        // 只有当要更新的view在可见的位置的时候，才更新，不可见的时候，跳过不更新
        int lastVisiblePosition = lvMessageMy.getLastVisiblePosition();
        if (position >= visiblePosition && position <= lastVisiblePosition) {
            // 得到要更新的item的view
            View view = lvMessageMy.getChildAt(position - visiblePosition);
            // 调用adapter更新界面
            messageAdapter.getView(position, view, lvMessageMy);
        }
    }
}
