/*
 * Searches users by account or name and opens a profile from the results. The search button posts
 * the typed text to the friendinfo endpoint and rebuilds newfriendlist, the list the adapter
 * reads, from the "info" array. Tapping a row fetches that user's full info by the row's id and,
 * on success, passes the whole reply to AddFriendActivity as the "object" string extra. Clearing
 * the search box empties the list so stale results disappear.
 */
package scientific.com.scientificapplication;

import adapter.CommonFriendAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import entity.CommonFriendEntity;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

/**
 * 添加新好友
 */
public class AddNewFriendActivity extends Activity {

    private EditText nameedit;
    private TextView serchtv, nonewfriend;
    private ListView newfrienflistview;
    private CommonFriendAdapter adapter;
    /**
     * Backing list for the adapter: it is only cleared and added to, each time followed by
     * notifyDataSetChanged, and never replaced, because the adapter was built with this instance.
     */
    private List<CommonFriendEntity> newfriendlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_friend);
        initview();

    }

    private void initview() {
        nameedit = (EditText) findViewById(R.id.name_id);
        serchtv = (TextView) findViewById(R.id.serch_id);
        newfrienflistview = (ListView) findViewById(R.id.new_friend_list);
        nonewfriend = (TextView) findViewById(R.id.no_persion);
        adapter = new CommonFriendAdapter(this, newfriendlist);
        newfrienflistview.setAdapter(adapter);
        // showdate only registers listeners; no request is sent until the button is tapped.
        showdate();
    }

    private void showdate() {
        serchtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box is rejected locally with a toast, so the server never receives an
                // empty name.
                if (nameedit.getText().length() > 0) {
                    getnewfriend();
                } else {
                    Toast.makeText(AddNewFriendActivity.this, "请输入账号或名称", Toast.LENGTH_SHORT).show();
                }

            }
        });
        newfrienflistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id comes from the entity at the tapped position; it was never set if that
                // server row had no "id".
                chockname(adapter.getItem(position).getId());
            }
        });
        nameedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a fully cleared box clears the results; editing to different text keeps the
                // old list until the next search.
                if (s.length() <= 0) {
                    newfriendlist.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    //查看他人信息
    private void chockname(String userid) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在查找信息，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        String url = "https://www.app-server.example/index.php/Mobile/User/selfinfo";
        params.add(new Param("userid", userid));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    if (jsonObject.containsKey("success") && jsonObject.getString("success").equals("0")) {
                        Intent intent = new Intent(AddNewFriendActivity.this, AddFriendActivity.class);
                        // The full response travels as a JSON string, and AddFriendActivity parses
                        // its "auth" and "user" objects.
                        intent.putExtra("object", jsonObject.toString());
                        startActivity(intent);
                    }
                }
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
            }
        });
    }

    //搜索新好友列表
    private void getnewfriend() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在搜索，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        params.add(new Param("name", nameedit.getText().toString()));
        OkHttpManager.getInstance().post(params,
                "https://www.app-server.example/index.php/Mobile/User/friendinfo",
                new OkHttpManager.HttpCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("success") && jsonObject.getString("success").equals("0")) {
                                // The literal string "(null)" in "info" is treated like a missing
                                // key: the previous results stay as they are.
                                if (jsonObject.containsKey("info") && jsonObject.getString("info") != null && !jsonObject.getString("info").equals("(null)")) {
                                    JSONArray array = jsonObject.getJSONArray("info");
                                    // Cleared only after the reply passes these checks, so a
                                    // failed or rejected search keeps the last results.
                                    newfriendlist.clear();//再次搜索时换成这次的结果
                                    if (array.size() > 0) {
                                        for (int i = 0; i < array.size(); i++) {
                                            CommonFriendEntity entity = new CommonFriendEntity();
                                            JSONObject obj = array.getJSONObject(i);
                                            // Missing fields get defaults: avatar "" and name
                                            // "无昵称", while id and login stay unset. For an array
                                            // of two rows, the list ends with two entities in
                                            // array order.
                                            if (obj.containsKey("avater") && obj.getString("avater") != null) {
                                                entity.setAvater(obj.getString("avater"));
                                            } else {
                                                entity.setAvater("");
                                            }
                                            if (obj.containsKey("name") && obj.getString("name") != null) {
                                                entity.setName(obj.getString("name"));
                                            } else {
                                                entity.setName("无昵称");
                                            }
                                            if (obj.containsKey("id") && obj.getString("id") != null) {
                                                entity.setId(obj.getString("id"));
                                            }
                                            if (obj.containsKey("user_login") && obj.getString("user_login") != null) {
                                                entity.setLogin_user(obj.getString("user_login"));
                                            }
                                            newfriendlist.add(entity);
                                        }
                                        // A non-empty result shows the list and hides the "no
                                        // person" text; an empty array does the reverse.
                                        newfrienflistview.setVisibility(View.VISIBLE);
                                        nonewfriend.setVisibility(View.GONE);
                                    } else {
                                        newfrienflistview.setVisibility(View.GONE);
                                        nonewfriend.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // The server's "message" is shown for any non-null reply, whether or
                            // not it succeeded.
                            Toast.makeText(AddNewFriendActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        // This runs even on a null reply, so after every response the list view
                        // reflects newfriendlist.
                        adapter.notifyDataSetChanged();
                        pd.dismiss();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // On failure the list and its visibility stay as they were.
                        pd.dismiss();
                    }
                });

    }
}
