/*
 * Runs one search screen whose mode comes from the launching intent's chat2_room_id extra: "1"
 * searches dynamic posts, "2" searches roadshow previews and "3" searches contacts. Each tap on
 * the search button builds a new adapter over that mode's list field, attaches it to the single
 * ListView, posts the typed text to the mode's endpoint through OkHttpManager, and registers the
 * mode's row-click handling. The response callbacks clear and refill the list field the adapter
 * wraps, then notify it, so the adapter has to be attached before the request is sent. Row clicks
 * lead to a video, dynamic detail, roadshow or private-chat screen depending on the mode.
 */
package scientific.com.scientificapplication;

import adapter.ContactsAdapter;
import adapter.MainAdapter;
import adapter.ShowLoadAdapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import comment.Comm;

import entity.ContactsEntity;
import entity.MainEntity;
import entity.RoadShowEntity;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import org.json.JSONException;

import util.PinyinUtils;

public class SearchActivity extends AppCompatActivity {
    /**
     * Intent extra key read once in onCreate; its value picks the search mode held in SearchId.
     */
    public static final String KEY_Search_ID = "chat2_room_id";
    private ImageView imageBack;
    private EditText etSeek;
    private TextView btnSeek;
    private ListView ptrlvSearch;
    /**
     * Backing lists for the three modes; each is owned by this activity and handed to the matching
     * adapter, which reads it in place, so the callbacks refill them and then call
     * notifyDataSetChanged.
     */
    private List<MainEntity> mainlist = new ArrayList<>();
    private List<RoadShowEntity> resultlist = new ArrayList<>();
    private List<ContactsEntity> contactsitem = new ArrayList<>();
    private MainAdapter myadapter;
    private ShowLoadAdapter resultAdapter;
    private ContactsAdapter contactsAdapter;
    /**
     * Expected to be "1", "2" or "3"; for any other value the search button only performs the
     * empty-text check and does nothing else.
     */
    private String SearchId;
    /**
     * JSON text of the info array from the roadinfo detail request, passed on as a string extra.
     */
    private String infoload;
    /**
     * Set to true once a private chat has been opened from a contact row.
     */
    private Boolean isupdate = false;
    /**
     * Becomes true after a contacts search answers with success "0", whether or not any friends
     * came back.
     */
    private boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Read once here; every later tap on the search button branches on this value.
        SearchId = getIntent().getStringExtra(KEY_Search_ID);
        imageBack = (ImageView) findViewById(R.id.image_Back);
        etSeek = (EditText) findViewById(R.id.et_seek);
        btnSeek = (TextView) findViewById(R.id.btn_seek);
        ptrlvSearch = (ListView) findViewById(R.id.ptrlv_main1);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty checks length only, so text made of spaces passes and is sent
                // to the server as typed.
                if (TextUtils.isEmpty(etSeek.getText().toString())) {
                    Toast.makeText(SearchActivity.this, "请输入内容！！", Toast.LENGTH_SHORT).show();
                } else {
                    //SearchId=1是检索动态的时候
                    Log.v("wang","得到的值是："+SearchId);
                    if (SearchId.equals("1")) {
                        // A new adapter is made on each search tap, but it wraps the same
                        // mainlist, so earlier results stay visible until the response callback
                        // clears the list.
                        myadapter = new MainAdapter(SearchActivity.this, mainlist);
                        // Only the path is forwarded to VideoActivity; the surface holder, the
                        // video flag and the id passed by the adapter are not used here.
                        myadapter.setDespathlistener(new MainAdapter.Despathlistener() {
                            @Override
                            public void despath(String path, SurfaceHolder surfaceHolder, Boolean isvoide, String id) {
                                Intent intent = new Intent(SearchActivity.this, VideoActivity.class);
                                intent.putExtra("path", path);
                                startActivity(intent);
                            }
                        });
                        ptrlvSearch.setAdapter(myadapter);
                        getDynamicData();
                        // Called on every search tap; ListView keeps one item listener, so each
                        // call replaces the previous one.
                        getOnClickDynamic();
                    }//SearchId=2的时候是搜索预告的时候
                    else if (SearchId.equals("2")) {
                        resultAdapter = new ShowLoadAdapter(SearchActivity.this, resultlist);
                        ptrlvSearch.setAdapter(resultAdapter);
                        getloadData();
                        getOnClick();
                    } else if (SearchId.equals("3")) {
                        contactsAdapter = new ContactsAdapter(SearchActivity.this, contactsitem);
                        ptrlvSearch.setAdapter(contactsAdapter);
                        getContanctSearchDate();
                        getFriendOnclick();
                    }
                }
            }
        });
    }


    /**
     * Posts the search text as "content" and, on success "0", rebuilds mainlist from the info
     * array, where each element may hold a "dynamic" object for the post and a "user" array for
     * its author.
     */
    private void getDynamicData() {
        // The dialog cannot be dismissed by touching outside it; the callbacks close it, with
        // onResponse doing so after any response, including a null one.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        //通过搜索内容的来进行是实现动态页面搜索
        List<Param> params = new ArrayList<>();
        String url = "https://www.research-app.example/index.php/Mobile/Business/dysearch";
        params.add(new Param("content", etSeek.getText().toString()));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    // The server's success flag is compared as the string "0"; any other value
                    // shows the server's message as a toast.
                    if (jsonObject.getString("success").equals("0")) {
                        // When info is null the list is hidden and a "no match" toast names the
                        // search text.
                        if (jsonObject.getString("info") != null) {
                            if (jsonObject.containsKey("info")) {
                                // Cleared before refilling so a second search replaces, rather
                                // than appends to, the earlier results.
                                mainlist.clear();
                                JSONArray array = jsonObject.getJSONArray("info");
                                // An empty result array hides the ListView instead of showing an
                                // empty list.
                                if (array.size() == 0) {
                                    ptrlvSearch.setVisibility(View.GONE);
                                } else {
                                    ptrlvSearch.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < array.size(); i++) {
                                        MainEntity mainentity = new MainEntity();
                                        JSONObject Dypublisher = array.getJSONObject(i);
                                        if (Dypublisher.containsKey("dynamic")) {
                                            JSONObject dyobject = Dypublisher.getJSONObject("dynamic");
                                            //得到内容
                                            if (!dyobject.getString("content").isEmpty()) {
                                                mainentity.setContent(dyobject.getString("content"));
                                            } else {
                                                mainentity.setContent("");
                                            }
                                            //得到地址
                                            if (!dyobject.getString("address").isEmpty()) {
                                                mainentity.setAddress(dyobject.getString("address"));
                                            } else {
                                                mainentity.setAddress("");
                                            }
                                            //得到时间
                                            if (!dyobject.getString("createtime").isEmpty()) {
                                                // createtime holds seconds, so it is scaled to
                                                // milliseconds; for example "1500000000" becomes
                                                // 1500000000000 ms, formatted in the device's
                                                // default time zone as yyyy-MM-dd HH:mm:ss.
                                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                long time = Long.valueOf(dyobject.getString("createtime")) * 1000L;
                                                mainentity.setTime(format.format(time));
                                            }
                                            // The post's own id is kept through setUserid and is
                                            // later sent as "dynid" when the row is clicked.
                                            if (!dyobject.getString("id").isEmpty()) {
                                                mainentity.setUserid(dyobject.getString("id"));
                                            }
                                            //得到种类
                                            if (dyobject.getString("type").equals("0")) {
                                                mainentity.setTypemain("生活动态");
                                            } else {
                                                mainentity.setTypemain("科技动态");
                                            }
                                            //得到视频，音频
                                            if (dyobject.containsKey("video")) {
                                                //表示该择动态既没有照片又没有视频
                                                if (dyobject.getString("video").equals("") && dyobject.getString("picture").equals("")) {
                                                    mainentity.setStatue("0");
                                                    mainentity.setVideopath("");
                                                }
                                                if (!dyobject.getString("video").equals("")) {
                                                    mainentity.setStatue("1");
                                                    mainentity.setVideopath(dyobject.getString("video"));
                                                }
                                            }
                                            //得到相关的九宫格的大图以及小图的地址
                                            if (dyobject.containsKey("picture")) {
                                                String picurl = dyobject.getString("picture");
                                                // The literal text "null" is treated like an empty
                                                // value, giving an empty path list.
                                                if (picurl.equals("null") || picurl.isEmpty() || picurl.equals("")) {
                                                    List<String> pathlist = new ArrayList<>();
                                                    mainentity.setMoreimgpath(pathlist);
                                                } else {
                                                    try {
                                                        // The picture field is itself a JSON-encoded string
                                                        // of objects, each with a "url" member, so it is
                                                        // parsed as text with org.json; if parsing fails the
                                                        // entity's image list stays unset.
                                                        org.json.JSONArray jsonArray = new org.json.JSONArray(picurl);
                                                        List<String> pathlist = new ArrayList<>();
                                                        for (int n = 0; n < jsonArray.length(); n++) {
                                                            org.json.JSONObject objectbig = jsonArray.getJSONObject(n);
                                                            String picallurl = objectbig.getString("url");
                                                            pathlist.add(picallurl);
                                                        }
                                                        mainentity.setMoreimgpath(pathlist);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                        // The loop writes into the same entity for every user
                                        // element, so when several users are returned the last
                                        // one's avatar and name are kept.
                                        if (Dypublisher.containsKey("user")) {
                                            JSONArray userlist = Dypublisher.getJSONArray("user");
                                            if (userlist.size() > 0) {
                                                for (int j = 0; j < userlist.size(); j++) {
                                                    JSONObject object = userlist.getJSONObject(j);
                                                    if (object.getString("avatar") != null)
                                                        mainentity.setAvater(object.getString("avatar"));
                                                    else
                                                        mainentity.setAvater("");
                                                    if (object.containsKey("name")) {
                                                        // A missing, null or empty name falls back to "未知"
                                                        // so the row always shows some name.
                                                        if (object.getString("name") == null || object.getString("name").isEmpty()) {
                                                            mainentity.setName("未知");
                                                        } else {
                                                            mainentity.setName(object.getString("name"));
                                                        }
                                                    } else {
                                                        mainentity.setName("未知");
                                                    }
                                                }
                                            }
                                        }
                                        // The entity is added even when "dynamic" is absent, in
                                        // which case only the user fields are filled.
                                        mainlist.add(mainentity);
                                    }
                                    // One notify after the whole array is parsed, so the ListView
                                    // redraws once per search.
                                    myadapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            ptrlvSearch.setVisibility(View.GONE);
                            Toast.makeText(SearchActivity.this, "没有匹配到" + etSeek.getText().toString() + "相关的动态", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SearchActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(SearchActivity.this, "加载失败,网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the search text as "title" and hands a success response to setYugaoView; any other
     * reply closes the dialog and shows "加载失败" followed by the server message when one is present.
     */
    private void getloadData() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        params.add(new Param("title", etSeek.getText().toString()));
        OkHttpManager.getInstance().post(params, "https://www.research-app.example/index.php/Mobile/Business/roadsearch", new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.v("===", "onResponse" + jsonObject);
                // success is read here as an Integer and compared with 0, and a missing flag
                // counts as a failure.
                if (jsonObject != null && jsonObject.getInteger("success") != null && jsonObject.getInteger("success") == 0) {
                    setYugaoView(jsonObject);
                    pd.dismiss();
                } else {
                    pd.dismiss();
                    String error = "加载失败";
                    if (jsonObject != null && jsonObject.getString("message") != null) {
                        error += ":" + jsonObject.getString("message");
                    }
                    Toast.makeText(SearchActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(SearchActivity.this, "加载失败,网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears resultlist and copies seven string fields from each roadinfo element into a
     * RoadShowEntity, in the constructor's order: covers, status, id, date, name, gone, chatroom.
     */
    private void setYugaoView(JSONObject object) {
        resultlist.clear();
        JSONArray roadinfo = object.getJSONArray("roadinfo");
        // A missing roadinfo array leaves the list empty; the adapter is still notified, so the
        // previous results disappear from the screen.
        if (roadinfo != null) {
            for (int i = 0; i < roadinfo.size(); i++) {
                String covers = roadinfo.getJSONObject(i).getString("covers");
                String status = roadinfo.getJSONObject(i).getString("status");
                String id = roadinfo.getJSONObject(i).getString("id");
                String date = roadinfo.getJSONObject(i).getString("date");
                String name = roadinfo.getJSONObject(i).getString("name");
                String gone = roadinfo.getJSONObject(i).getString("gone");
                String chatroom = roadinfo.getJSONObject(i).getString("chatroom");
                resultlist.add(new RoadShowEntity(covers, status, id, date, name, gone, chatroom));
            }
        }
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Handles clicks through the adapter's own callback rather than the ListView, receiving the
     * row's id, gone flag and chatroom. A gone value of "1" opens DemandLoadShow2Activity at once;
     * any other value first fetches the roadshow's details and then opens
     * RoadshowInformationActivity.
     */
    private void getOnClick() {

        resultAdapter.setOnItemDeleteClickListener(new ShowLoadAdapter.onItemDeleteListener() {
            @Override
            public void onQuerenClick(int i, String id, String gone, String chatroom) {
                if (gone.equals("1")) {
                    Intent intent = new Intent(SearchActivity.this, DemandLoadShow2Activity.class);
                    intent.putExtra("chat2_room_id", gone);
                    intent.putExtra("chat2_room_id", chatroom);
                    intent.putExtra("key2_id", id);
                    startActivity(intent);
                } else {
                    final ProgressDialog pd = new ProgressDialog(SearchActivity.this);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage("正在加载，请稍等...");
                    pd.show();
                    List<Param> params = new ArrayList<>();
                    // The detail request is keyed by the roadshow id taken from the clicked row.
                    params.add(new Param("roadid", id));
                    OkHttpManager.getInstance().post(params, "https://www.research-app.example/index.php/Mobile/Business/roadinfo", new OkHttpManager.HttpCallBack() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            if (jsonObject != null && jsonObject.containsKey("success") && jsonObject.getString("success").equals("0")) {
                                if (jsonObject.getJSONArray("info") != null) {
                                    JSONArray infos = jsonObject.getJSONArray("info");
                                    // The info array is turned back into JSON text because it
                                    // travels to the next screen as a string extra.
                                    infoload = infos.toString();
                                    pd.dismiss();
                                    Intent intent = new Intent(SearchActivity.this, RoadshowInformationActivity.class);
                                    intent.putExtra("info", infoload);
                                    // isluyan "2" goes to RoadshowInformationActivity with the
                                    // info text.
                                    intent.putExtra("isluyan", "2");
                                    startActivity(intent);
                                } else {
                                    pd.dismiss();
                                    Toast.makeText(SearchActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                pd.dismiss();
                                String error = "加载失败";
                                if (jsonObject != null && jsonObject.getString("message") != null) {
                                    error += ":" + jsonObject.getString("message");
                                }
                                Toast.makeText(SearchActivity.this, error, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            pd.dismiss();
                            Toast.makeText(SearchActivity.this, "加载失败,网络错误", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

    }

    //通过搜索内容进入到动态详情页面
    private void getOnClickDynamic() {
        // position indexes mainlist directly, which relies on the adapter showing mainlist in the
        // same order with no header rows.
        ptrlvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Log.v("wang", "点击item之后的值是多少" + position);
                MainEntity entity = mainlist.get(position);
                Intent intent = new Intent(SearchActivity.this, DynamicDetailsActivity.class);
                intent.putExtra("dynid", entity.getUserid());
                intent.putExtra("islike", "2");
                intent.putExtra("video", entity.getVideopath());
                // The image path list is passed as a Serializable extra; it is null when the
                // post's picture field could not be parsed.
                intent.putExtra("photopath", (Serializable) entity.getMoreimgpath());
                startActivity(intent);
            }
        });
    }

    //根据搜索框来进行联系人的搜索
    private void getContanctSearchDate() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        params.add(new Param("user_nicename", etSeek.getText().toString()));
        String url = "https://www.research-app.example/index.php/Mobile/Business/usersearch";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null && jsonObject.containsKey("success")) {
                    String success = jsonObject.getString("success");
                    // The list is cleared and the adapter notified before parsing, so earlier
                    // contacts vanish even when this search finds nothing or fails with a message.
                    contactsitem.clear();
                    contactsAdapter.notifyDataSetChanged();
                    if (success.equals("0")) {
                        if (jsonObject.containsKey("friends") && jsonObject.getString("friends") != null) {
                            JSONArray friends = jsonObject.getJSONArray("friends");
                            if (friends.size() > 0) {
                                for (int i = 0; i < friends.size(); i++) {
                                    JSONObject contanct = friends.getJSONObject(i);
                                    ContactsEntity contatcts = new ContactsEntity();
                                    // Each field is taken only when present and non-null; avatar
                                    // falls back to "", while name, phone and id stay unset when
                                    // missing.
                                    if (contanct.containsKey("avatar") && contanct.getString("avatar") != null) {
                                        contatcts.setAvater(contanct.getString("avatar"));
                                    } else {
                                        contatcts.setAvater("");
                                    }
                                    if (contanct.containsKey("user_nicename") && contanct.getString("user_nicename") != null) {
                                        contatcts.setName(contanct.getString("user_nicename"));
                                    }
                                    if (contanct.containsKey("user_login") && contanct.getString("user_login") != null) {
                                        contatcts.setPhone(contanct.getString("user_login"));
                                    }
                                    if (contanct.containsKey("id") && contanct.getString("id") != null) {
                                        contatcts.setIncid(contanct.getString("id"));
                                    }
                                    // New contacts start not shown as selectable and not chosen.
                                    contatcts.setIsappear(false);
                                    contatcts.setIschose(false);
                                    // The index letter is the upper-cased first character of the
                                    // name's pinyin: a name spelled "zhangsan" gets "Z", while a
                                    // first character outside A to Z, or an empty name, gets "#".
                                    if (contatcts.getName() != null && !contatcts.getName().equals("")) {
                                        String pinyin = PinyinUtils.getPingYin(contatcts.getName());
                                        String Fpinyin = pinyin.substring(0, 1).toUpperCase();
                                        contatcts.setPinYin(pinyin);
                                        if (Fpinyin.matches("[A-Z]")) {
                                            contatcts.setFirstPinYin(Fpinyin);
                                        } else {
                                            contatcts.setFirstPinYin("#");
                                        }
                                    } else {
                                        contatcts.setFirstPinYin("#");
                                    }
                                    pd.dismiss();
                                    contactsitem.add(contatcts);
                                }
                                contactsAdapter.notifyDataSetChanged();
                            }else{
                                pd.dismiss();
                                Toast.makeText(SearchActivity.this, "没有查询到联系人，可以去试试别的！", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            pd.dismiss();
                            Toast.makeText(SearchActivity.this, "没有查询到联系人，可以去试试别的！", Toast.LENGTH_SHORT).show();
                        }
                        // Marked as loaded after any success "0" reply, including one with no
                        // friends.
                        loaded = true;
                    } else {
                        pd.dismiss();
                        Toast.makeText(SearchActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(SearchActivity.this, "加载失败,网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens a private chat with the clicked contact, but only when Comm.isconnectionsuccess is
     * true; otherwise the click does nothing and shows no message.
     */
    private void getFriendOnclick() {
        ptrlvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Comm.isconnectionsuccess) {
                    if (RongIM.getInstance() != null) {
                        // The contact's user_login value, stored as phone, is used as the chat
                        // target id and the name as the chat title.
                        RongIM.getInstance().startPrivateChat(SearchActivity.this, contactsAdapter.getItem(position).getPhone(),
                                contactsAdapter.getItem(position).getName());
                        // The chosen contact's name, id and login are also written into Comm's
                        // static fields.
                        Comm.nicname = contactsAdapter.getItem(position).getName();
                        Comm.nicid = contactsAdapter.getItem(position).getIncid();
                        Comm.otherlogin = contactsAdapter.getItem(position).getPhone();
                        isupdate = true;
                    } else {
                        Toast.makeText(SearchActivity.this, "无法连接到融云服务器,请重新登录", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

}
