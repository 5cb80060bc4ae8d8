/*
 * Shows the leave-message list for the user whose id is held in PersonDetailsActivity.user_id, and
 * lets the viewer post a new message. onCreateView binds the views, attaches MessageAdapter to
 * messagelist, starts get_leave_message and wires the send button. A successful post calls
 * get_leave_message again, so the list then includes the new message. messagelist is shared with
 * the adapter and is cleared and refilled in place by the fetch callback. Each entry combines a
 * message body and time, its reply comments, and the posting user's avatar and name.
 */
package fragment;

import adapter.CommentAdapter;
import adapter.MessageAdapter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import entity.Comment;
import entity.MessageEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import scientific.com.scientificapplication.PersonDetailsActivity;
import scientific.com.scientificapplication.R;

/**
 * Description ：留言界面
 */
public class MessageFragment extends Fragment {
    private MessageAdapter messageAdapter;
    private CommentAdapter adapetr2;
    private ListView lvMessageMy;
    //参数
    private EditText liuyancontent;
    private ImageView liuyanimg;
    /**
     * Passed to the adapter once in onCreateView. The fetch clears and refills this same list
     * rather than assigning a new one.
     */
    private List<MessageEntity> messagelist=new ArrayList<>();
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View view=inflater.inflate(R.layout.fragment_message,container,false);
        lvMessageMy= (ListView) view.findViewById(R.id.lv_Message_view);
        liuyancontent= (EditText) view.findViewById(R.id.content_liuyan);
        liuyanimg= (ImageView) view.findViewById(R.id.liu_img);
       // The adapter is created over messagelist before the first fetch, so the fetch callback's
       // notifyDataSetChanged calls reach it.
       messageAdapter=new MessageAdapter(getActivity(),messagelist,adapetr2);
        lvMessageMy.setAdapter(messageAdapter);
        get_leave_message();
        showdate();
        return view;

    }

    /**
     * 展示数据和交互
     */
    private void showdate() {
        //提交按钮
        liuyanimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty input shows a prompt and sends nothing. Any non-empty text is posted as
                // it is, including text made only of spaces.
                if (liuyancontent.getText().length()>0){
                    setLiuyan();
                }else {
                    Toast.makeText(getActivity(), "请输入留言内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 提交留言
     */
    private void setLiuyan() {
        // The progress dialog cannot be closed by tapping outside it and is dismissed in both
        // callbacks.
        final ProgressDialog pd=new ProgressDialog(getActivity());
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在提交数据，请稍等。。。");
        pd.show();
        List<Param> params=new ArrayList<>();
        // The message is posted for the same user id that get_leave_message uses, together with
        // the current input text.
        params.add(new Param("userid", PersonDetailsActivity.user_id));
        params.add(new Param("content",liuyancontent.getText().toString()));
        String url="https://www.server.example/index.php/Mobile/Business/leav";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject!=null){
                    if (jsonObject.containsKey("success")){
                        String success=jsonObject.getString("success");
                        // Only success "0" reloads the list and clears the input. Any other code
                        // keeps the typed text so it can be sent again.
                        if (success.equals("0")){
                            get_leave_message();
                            liuyancontent.getText().clear();
                        }
                    }
                    // The server's "message" text is shown whatever the success value is, using
                    // the dialog's context.
                    Toast.makeText(pd.getContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                }
                pd.dismiss();
            }
            @Override
            public void onFailure(String errorMsg) {
                // A failure only closes the dialog. No toast is shown and the input stays as it
                // was.
                pd.dismiss();
            }
        });
    }

    /**
     * 获取数据
     */
    private void getdate() {
        for (int i=0;i<4;i++){
            MessageEntity entity1=new MessageEntity();
            entity1.setAvater("http://img.server.example/grabSet_sample.jpg");
            entity1.setName("小李"+i);
            entity1.setTime("2017-10-12");
            entity1.setContent("需要放假休息啊");
            List<Comment> list1=new ArrayList<>();
            for (int j=0;j<5;j++){
                Comment comm=new Comment();
                comm.setUsername("张三"+j);
                comm.setContent("我也需要放假啊"+j);
                list1.add(comm);
            }
            entity1.setIsvisible(false);
            entity1.setCommentlist(list1);
            Log.d("获取到的评论列表111",entity1.getCommentlist().toString());
            messagelist.add(entity1);
        }
        messageAdapter.notifyDataSetChanged();
    }
    /**
     * 获取留言列表
     */
    public void get_leave_message() {
        List<Param> params=new ArrayList<>();
        // The user id is sent as "id", and the URL ends with a fixed /p/1 segment.
        params.add(new Param("id",PersonDetailsActivity.user_id));
        OkHttpManager.getInstance().post(params, "https://www.server.example/index.php/Mobile/Business/queryliuyan/p/1", new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The list is replaced only when success is "0" and "info" is present; any other
                // response leaves the previous messages on screen.
                if (jsonObject.containsKey("success")){
                    String success=jsonObject.getString("success");
                    if (success.equals("0")){
                        if (jsonObject.containsKey("info") && jsonObject.getString("info")!=null){
                            messagelist.clear();
                            // The list is cleared and the adapter notified before parsing, so an
                            // empty info array leaves an empty list that is already shown.
                            messageAdapter.notifyDataSetChanged();
                            JSONArray inforarray=jsonObject.getJSONArray("info");
                            if(inforarray.size()>0){
                                for(int i=0;i<inforarray.size();i++){
                                    MessageEntity entity1=new MessageEntity();
                                    JSONObject infor=inforarray.getJSONObject(i);
                                    //评论列表
                                    if (infor.containsKey("huifu") && infor.getString("huifu")!=null){
                                        JSONArray huifu=infor.getJSONArray("huifu");
                                        List<Comment> list1=new ArrayList<>();
                                        if (huifu.size()>0){
                                            for (int j=0;j<huifu.size();j++){
                                                JSONObject hfobj=huifu.getJSONObject(j);
                                                Comment comm=new Comment();
                                                if (hfobj.containsKey("content") && hfobj.getString("content")!=null){
                                                    comm.setContent(hfobj.getString("content"));
                                                }
                                                if (hfobj.containsKey("name") && hfobj.getString("name")!=null){
                                                    comm.setUsername(hfobj.getString("name"));
                                                }
                                                list1.add(comm);
                                            }
                                            entity1.setCommentlist(list1);
                                        }
                                    }
//                                    留言内容
                                    if (infor.containsKey("liuyan") && infor.getString("liuyan")!=null){
                                        // Within "liuyan", content becomes the message body and
                                        // createtime becomes the display time.
                                        JSONObject liuyan=infor.getJSONObject("liuyan");
                                        if (liuyan.containsKey("content") && liuyan.getString("content")!=null){
                                            entity1.setContent(liuyan.getString("content"));
                                        }
                                        if (liuyan.containsKey("createtime") && liuyan.getString("createtime")!=null){
                                            SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            // createtime is read as seconds and multiplied by 1000
                                            // to get milliseconds, which SimpleDateFormat formats
                                            // in the device's default time zone. For example,
                                            // "1500000000" becomes 1500000000000 ms. A value that
                                            // is not numeric makes Long.valueOf throw
                                            // NumberFormatException.
                                            long time=Long.valueOf(liuyan.getString("createtime"))*1000;
                                            entity1.setTime(format.format(time));
                                        }
                                    }
                                    //留言用户信息
                                    if (infor.containsKey("user") && infor.getString("user")!=null){
                                        JSONArray usetlist=infor.getJSONArray("user");
                                        if (usetlist.size()>0){
                                            // Every element of "user" writes the avatar and name
                                            // onto the same entity, so the last element's values
                                            // are the ones kept.
                                            for (int n=0;n<usetlist.size();n++){
                                                JSONObject user=usetlist.getJSONObject(n);
                                                if (user.containsKey("avater") && user.getString("avater")!=null){
                                                    entity1.setAvater(user.getString("avater"));
                                                }else {
                                                    // A missing avatar becomes an empty string, and a
                                                    // missing name becomes a fixed placeholder name.
                                                    entity1.setAvater("");
                                                }
                                                if (user.containsKey("name") && user.getString("name")!=null){
                                                    entity1.setName(user.getString("name"));
                                                }else {
                                                    entity1.setName("成果在哪");
                                                }
                                            }
                                        }
                                    }
                                    // Each parsed message is added with isvisible set to false.
                                    entity1.setIsvisible(false);
                                    messagelist.add(entity1);
                                }
                                // This notify covers the rows added in the loop; it runs only when
                                // info had elements.
                                messageAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            // A failed request is ignored and the current list stays unchanged.
            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }
}
