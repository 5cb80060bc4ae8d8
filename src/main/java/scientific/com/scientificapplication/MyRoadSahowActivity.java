/*
 * Shows the signed-in user's own road shows in a list, paged from the server, and routes taps
 * either to editing, to details or to creating a new road show. loadData posts the current page
 * number, appends each returned entry to showlist and advances page, so repeated taps on the
 * load-more row walk through the pages. A second request, upisatter, fetches the user's status
 * into userState, and the create button's click handler branches on that stored value. Both
 * requests are asynchronous, so their fields change only when the OkHttpManager callbacks run.
 */
package scientific.com.scientificapplication;

import adapter.MyRoadShowAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import comment.Comm;

import entity.RoadShowEntity;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

public class MyRoadSahowActivity extends Activity {

    private ListView roadshowlist;
    private MyRoadShowAdapter adapter;
    /**
     * Backing list for the adapter; loadData only appends to it, so earlier pages stay on screen
     * as later ones load.
     */
    private List<RoadShowEntity> showlist = new ArrayList<RoadShowEntity>();
    private ImageView imageprojectchuangjianluyan;
    private String userState;
    /**
     * Next page to request; starts at 1 and goes up by one after each response that holds at least
     * one entry.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_road_sahow);
        initview();
        // Loads the first page as soon as the views and adapter exist.
        loadData();
    }

    private void initview() {
        roadshowlist = (ListView) findViewById(R.id.road_show_list);
        imageprojectchuangjianluyan = (ImageView) findViewById(R.id.image_project_chuangjianluyan);
        roadshowlist.setDivider(null);
        adapter = new MyRoadShowAdapter(this, showlist);
        roadshowlist.setAdapter(adapter);
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {  //返回键
            @Override
            public void onClick(View v) {
                MyRoadSahowActivity.this.finish();
            }
        });
        roadshowlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {   //listview 点击事件，点击末尾一项加载更多
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to showlist's size is the row just past the last entry, which
                // acts as the load-more row.
                if (position == showlist.size()) {
                    loadData();
                } else {
                    // Status "0" reopens the road show for editing, passing update=true and its
                    // id; any other status opens the detail screen with name, id and cover.
                    if ("0".equals(adapter.getItem(position).status)) {
                        Intent i = new Intent(MyRoadSahowActivity.this, IWantRoadShowActivity.class);
                        i.putExtra("update", true);
                        i.putExtra("road_show_id", adapter.getItem(position).id);
                        Log.v("=====wang====", "::11::" + adapter.getItem(position).id);
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(MyRoadSahowActivity.this, RoadShowDetailsActivity.class);
                        intent.putExtra("name", adapter.getItem(position).name);
                        intent.putExtra("id", adapter.getItem(position).id);
                        intent.putExtra("photo", adapter.getItem(position).covers);
                        Log.v("=====wang====", "::22::" + adapter.getItem(position).id);
                        startActivity(intent);
                    }
                }
            }
        });
        imageprojectchuangjianluyan.setOnClickListener(new View.OnClickListener() {   //创建路演
            @Override
            public void onClick(View v) {
                // upisatter only starts a request, and userState is written later in its callback,
                // so the check below reads whatever an earlier response stored; on a first tap it
                // is usually still empty and a second request is sent.
                upisatter();
                if (TextUtils.isEmpty(userState)) { //如果userstate 为空 重新请求一次
                    upisatter();
                } else
                    switch (userState) {  //如果userstate不为空 根据不同的状态 走不同的流程语句
                        case "0":
                            Toast.makeText(MyRoadSahowActivity.this, "您的账号已经被封,请联系管理员!", Toast.LENGTH_SHORT).show();
                            break;
                        case "1":
                            Intent intent = new Intent(MyRoadSahowActivity.this, IWantRoadShowActivity.class);
                            startActivity(intent);
                            break;
                        case "2":
                            AlertDialog.Builder builder = new AlertDialog.Builder(MyRoadSahowActivity.this);
                            builder.setTitle("您当前状态为未认证,是否进行认证")
                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Comm.mytype chooses the certification screen: "0"
                                            // opens the personal form and "1" the company form;
                                            // any other value closes the dialog without opening
                                            // anything.
                                            Log.v("wang","请求完的数据是mytype:"+ Comm.mytype);
                                            if(Comm.mytype.equals("0")){
                                                Intent intent = new Intent(MyRoadSahowActivity.this,PersionAttestationActivity.class);
                                                startActivity(intent);
                                             }else if(Comm.mytype.equals("1")){
                                                Intent intent = new Intent(MyRoadSahowActivity.this,CompanyAttestationActivity.class);
                                                startActivity(intent);
                                            }
                                        }
                                    }).setNegativeButton("返回", null).show();
                            break;
                        case "3":
                            // Reuses the builder variable declared in case "2", which is legal
                            // because every case of a switch shares one scope.
                            builder = new AlertDialog.Builder(MyRoadSahowActivity.this);
                            builder.setTitle("正在进行认证中...请稍等")
                                    .setPositiveButton("确认", null
                                    ).setNegativeButton("返回", null).show();
                            break;
                        default:
                            Toast.makeText(MyRoadSahowActivity.this, "未知的用户状态!", Toast.LENGTH_SHORT).show();
                            break;
                    }

            }
        });
    }

    private void loadData() {
        List<Param> params = new ArrayList<>();
        params.add(new Param("p", String.valueOf(page)));
        Log.v("====load page===", String.valueOf(page));
        // The page is sent in the p parameter of the POST body.
        OkHttpManager.getInstance().post(params, "https://www.app-server.example/index.php/Mobile/Business/myshowlist/p/1", new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    Log.v("==", jsonObject.toJSONString());
                    if (jsonObject.containsKey("success")) {
                        Integer success = jsonObject.getInteger("success");
                        // Only success == 0 counts as a good response; other codes fall through to
                        // the refresh below without adding rows.
                        if (success == 0) {
                            JSONArray roadshows = jsonObject.getJSONArray("mylist");
                        if(roadshows!=null) {
                            for (int i = 0; i < roadshows.size(); i++) {
                                String covers = roadshows.getJSONObject(i).getString("covers");
                                String status = roadshows.getJSONObject(i).getString("status");
                                String id = roadshows.getJSONObject(i).getString("id");
                                String date = roadshows.getJSONObject(i).getString("date");
                                String name = roadshows.getJSONObject(i).getString("name");
                                String gone = roadshows.getJSONObject(i).getString("gone");
                                String chatroom = roadshows.getJSONObject(i).getString("chatroom");
                                showlist.add(new RoadShowEntity(covers, status, id, date, name, gone, chatroom));
                            }
                            // An empty page sets the footer text and returns before page++ and
                            // notifyDataSetChanged, so a later tap asks for the same page again.
                            if (roadshows.size() <= 0) {
                                adapter.setLoadMoreString("暂无更多..");
                                return;
                            }
                            // Reached only after a non-empty page, e.g. page 1 with 10 entries
                            // makes the next request ask for page 2.
                            page++;
                        }
                        }
                    }
                }
                // Runs for null bodies, missing keys and non-zero codes too, refreshing the list
                // without any change.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMsg) {
                // page is not advanced on failure, so the next load-more tap retries the same
                // page.
                Toast.makeText(MyRoadSahowActivity.this, "加载失败,网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void upisatter() {
        List<Param> params = new ArrayList<>();
        final String url = "https://www.app-server.example/index.php/Mobile/User/selfinfo";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {  //请求服务器得到数据
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    // Checks the user key through getString first so getJSONObject is only called
                    // when the key holds a value.
                    if (jsonObject.getString("user") != null) {
                        JSONObject renzhenglisher = jsonObject.getJSONObject("user");
                        if (renzhenglisher.containsKey("user_status")) {
                            userState = renzhenglisher.getString("user_status");
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {


            }
        });
    }

}
