/*
 * Shows the signed-in user's list of dynamic posts loaded from the backend, and lets the user
 * open, resume or start a post. initSetDynamic posts a request, turns each "mylist" entry into a
 * DynamicListEntity, appends it to DynamicList and tells the adapter, which wraps that same list
 * instance. Tapping a published row opens DynamicDetailsActivity; tapping a draft row reopens it
 * in IssueActivity. The create button first fetches the user's status and opens the editor only
 * for status "1". Both editor launches use request code 3, and onActivityResult clears and reloads
 * the list when the editor returns result 13.
 */
package scientific.com.scientificapplication;

import adapter.DynamicListAdapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import comment.Comm;

import entity.DynamicListEntity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import org.json.JSONException;

public class DynamicListActivity extends AppCompatActivity {
    private ListView lvDynamic;
    private ImageView backDynamicimg;
    private DynamicListAdapter dynamicListAdapter;
    private ImageView imageProjectChuangjianDynaimc;
    /**
     * Holds the picture URLs of the entry being parsed; a fresh list is created for each entry, so
     * each entity keeps its own list rather than one shared one.
     */
    private List<String> pathlist=new ArrayList<>();
    /**
     * Never reassigned: the adapter holds this exact instance, so the list is only cleared or
     * appended to, followed by notifyDataSetChanged.
     */
    private List<DynamicListEntity> DynamicList=new ArrayList<>();
    @Override
    protected  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_list);
        lvDynamic=(ListView)findViewById(R.id.Dynamic_list);
        backDynamicimg=(ImageView)findViewById(R.id.back_Dynamic_img);
        imageProjectChuangjianDynaimc=(ImageView)findViewById(R.id.image_project_chuangjianDynaimc);
        initSetDynamic();
        // The adapter is built on DynamicList itself, so row positions match indexes into that
        // list.
        dynamicListAdapter=new DynamicListAdapter(DynamicListActivity.this,DynamicList);
        lvDynamic.setAdapter(dynamicListAdapter);
        lvDynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DynamicListEntity dd=DynamicList.get(position);
                // The label comes from parsing: status "0" gives "保存中" and any other non-empty
                // status gives "已发布". A row carrying a different label does nothing when tapped.
                if(dd.getIsBaocun().equals("已发布")) {
                   Intent intent=new Intent(DynamicListActivity.this,DynamicDetailsActivity.class);
                    intent.putExtra("dynid",dd.getID());
                    intent.putExtra("islike","1");
                    intent.putExtra("video",dd.getVideopath());
                    // The cast selects the Serializable overload of putExtra; the value may be
                    // null when the entry had no picture data.
                    intent.putExtra("photopath",(Serializable)dd.getMoreimgpath());
                    startActivity(intent);
                }else if(dd.getIsBaocun().equals("保存中")){
                    Intent intent=new Intent(DynamicListActivity.this,IssueActivity.class);
                    // isDynamic is "2" here and "1" from the create button, so the editor can tell
                    // a reopened draft from a new post; the draft also carries its text, media,
                    // type and DynamicId.
                    intent.putExtra("isDynamic","2");
                    intent.putExtra("context",dd.getDynamicText());
                    intent.putExtra("photopath",(Serializable)dd.getMoreimgpath());
                    intent.putExtra("video",dd.getVideopath());
                    intent.putExtra("type",dd.getType());
                    intent.putExtra("DynamicId",dd.getID());
                    // Same request code as the create button; only code 3 with result 13 triggers
                    // a reload.
                    startActivityForResult(intent, 3);
                }
            }
        });
        backDynamicimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageProjectChuangjianDynaimc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed only when the response is non-null or when the request
                // fails.
                final ProgressDialog pd=new ProgressDialog(DynamicListActivity.this);
                pd.setCanceledOnTouchOutside(false);
                pd.setMessage("正在加载，请稍等。。。");
                pd.show();
                // The request is sent with an empty parameter list.
                List<Param> params=new ArrayList<>();
                String url="https://www.sample-backend.example/index.php/Mobile/User/selfinfo";
                OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            pd.dismiss();
                            // The user_status string selects the action. "0" shows a
                            // banned-account toast, "1" opens the editor for a new post, "2" and
                            // "4" offer verification, and "3" shows a pending notice. Any other
                            // value does nothing.
                            if (jsonObject.getString("user") != null) {
                                JSONObject renzhenglisher = jsonObject.getJSONObject("user");
                                if (renzhenglisher.containsKey("user_status")) {
                                    String myisatter1 = renzhenglisher.getString("user_status");
                                    Log.v("devlog","点击之后获取的认证状态是:"+myisatter1);
                                    if(myisatter1.equals("0")){
                                        Toast.makeText(DynamicListActivity.this, "您的账号已经被封,请联系管理员!", Toast.LENGTH_SHORT).show();
                                    }else if (myisatter1.equals("1")){
                                        Intent intent=new Intent(DynamicListActivity.this,IssueActivity.class);
                                        // A new post always starts with type "9" and no ID, unlike
                                        // a reopened draft.
                                        intent.putExtra("type","9");
                                        intent.putExtra("isDynamic","1");
                                        startActivityForResult(intent, 3);
                                    }else if(myisatter1.equals("2")){
                                        new AlertDialog.Builder(DynamicListActivity.this).setTitle("您当前状态为未认证,是否进行认证").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Log.v("devlog", "请求完的数据是mytype:" + Comm.mytype);
                                                // Comm.mytype is shared global state read at click
                                                // time: "0" opens the personal verification screen
                                                // and "1" the company one. Any other value closes
                                                // the dialog without navigating.
                                                if (Comm.mytype.equals("0")) {
                                                    Intent intent = new Intent(DynamicListActivity.this, PersionAttestationActivity.class);
                                                    startActivity(intent);
                                                } else if (Comm.mytype.equals("1")) {
                                                    Intent intent = new Intent(DynamicListActivity.this, CompanyAttestationActivity.class);
                                                    startActivity(intent);
                                                }
                                            }
                                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).show();
                                    }else if(myisatter1.equals("3")){
                                        // Both buttons of this notice only close it.
                                        new AlertDialog.Builder(DynamicListActivity.this).setTitle("正在进行认证中...请稍等").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).show();
                                    }else if(myisatter1.equals("4")){
                                        // Same routing as status "2"; only the title differs,
                                        // saying the earlier verification was rejected.
                                        new AlertDialog.Builder(DynamicListActivity.this).setTitle("您的实名认证未通过,请核实后重新提交").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Log.v("devlog", "请求完的数据是mytype:" + Comm.mytype);
                                                if (Comm.mytype.equals("0")) {
                                                    Intent intent = new Intent(DynamicListActivity.this, PersionAttestationActivity.class);
                                                    startActivity(intent);
                                                } else if (Comm.mytype.equals("1")) {
                                                    Intent intent = new Intent(DynamicListActivity.this, CompanyAttestationActivity.class);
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
                        pd.dismiss();
                        // The dialog is closed before the toast, so a failed status check leaves
                        // the list screen usable.
                        Toast.makeText(DynamicListActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    //发表或保存后重新加载
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 13 from the editor means a post was published or saved; other results keep the
        // current list.
        if (requestCode == 3 && resultCode == 13) {
            // initSetDynamic only appends, so the list must be cleared first or every reload would
            // duplicate all rows.
            DynamicList.clear();
            // Notifying right after clearing keeps the ListView from showing rows the adapter no
            // longer has while the reload is in flight.
            dynamicListAdapter.notifyDataSetChanged();
            initSetDynamic();
        }
    }
    private void initSetDynamic(){
        // Dismissed at the end of onResponse whatever the content, and in onFailure.
        final ProgressDialog pd=new ProgressDialog(DynamicListActivity.this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        List<Param> params=new ArrayList<>();
        String url="https://www.sample-backend.example/index.php/Mobile/Business/mydylist";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if(jsonObject!=null) {
                    // Only the presence of a non-null "success" value is checked; its contents are
                    // not compared.
                    if (jsonObject.containsKey("success") && jsonObject.getString("success") != null) {
                        if (jsonObject.containsKey("mylist") && jsonObject.getJSONArray("mylist") != null) {
                            JSONArray array = jsonObject.getJSONArray("mylist");
                            // Each array element becomes one entity appended in server order. A
                            // field missing from an element leaves that entity's default.
                            for (int i = 0; i < array.size(); i++) {
                                DynamicListEntity dynamicListEntity = new DynamicListEntity();
                                JSONObject Dylist=array.getJSONObject(i);
                                if(Dylist.containsKey("createtime") && Dylist.getString("createtime")!=null){
                                    // A new formatter is created per entry and uses the device's
                                    // default time zone.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    // createtime is given in seconds
                                    long time = Long.valueOf(Dylist.getString("createtime")) * 1000;
                                    dynamicListEntity.setDynamicTime(format.format(time));
                                }
                                if(Dylist.containsKey("type") && Dylist.getString("type")!=null){
                                    dynamicListEntity.setType(Dylist.getString("type"));
                                }
                                // Missing or empty content is stored as null rather than "".
                                if(Dylist.containsKey("content") && Dylist.getString("content")!=null && !Dylist.getString("content").isEmpty()){
                                    dynamicListEntity.setDynamicText(Dylist.getString("content"));
                                }else{
                                    dynamicListEntity.setDynamicText(null);
                                }
                                // If status is absent or empty, the label stays unset, so a tap on
                                // that row matches neither branch.
                                if(Dylist.containsKey("status") && Dylist.getString("status")!=null && !Dylist.getString("status").isEmpty()){
                                    if(Dylist.getString("status").equals("0")){
                                        dynamicListEntity.setIsBaocun("保存中");
                                    }else{
                                        dynamicListEntity.setIsBaocun("已发布");
                                    }
                                }
                                if(Dylist.containsKey("video") && Dylist.getString("video")!=null){
                                    dynamicListEntity.setVideopath(Dylist.getString("video"));
                                }
                                if(Dylist.containsKey("id") && Dylist.getString("id")!=null){
                                    dynamicListEntity.setID(Dylist.getString("id"));
                                }
                                // picture holds a JSON array text of objects with a "url" key. For
                                // example, [{"url":"a.jpg"},{"url":"b.jpg"}] yields the list
                                // ["a.jpg","b.jpg"].
                                if(Dylist.containsKey("picture") && Dylist.getString("picture")!=null && !Dylist.getString("picture").isEmpty()){
                                    String picurl=Dylist.getString("picture");
                                    // The literal text "null" counts as no pictures.
                                    if(picurl.equals("null") || picurl.isEmpty() || picurl.equals("")) {
                                        pathlist=new ArrayList<String>();
                                    }else {
                                        try {
                                            org.json.JSONArray jsonArray = null;
                                            try {
                                                // Unparseable text is replaced by an empty array, so
                                                // the entity receives an empty list instead of null.
                                                jsonArray = new org.json.JSONArray(picurl);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                jsonArray = new org.json.JSONArray();
                                            }
                                            pathlist = new ArrayList<String>();
                                            for (int n = 0; n < jsonArray.length(); n++) {
                                                org.json.JSONObject objectbig = null;
                                                try {
                                                    // Elements that are not JSON objects are skipped
                                                    // without adding a slot.
                                                    objectbig = jsonArray.getJSONObject(n);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    continue;
                                                }
                                                String picallurl = null;
                                                try {
                                                    // An object without "url" still adds a null entry,
                                                    // so the list keeps one slot per object.
                                                    picallurl = objectbig.getString("url");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                pathlist.add(picallurl);
                                            }
                                        }catch (com.alibaba.fastjson.JSONException e){
                                            e.printStackTrace();
                                        }
                                        dynamicListEntity.setMoreimgpath(pathlist);
                                    }
                                }else{
                                    // A missing or empty picture field gives a null image list,
                                    // which is what the detail and editor screens then receive.
                                    dynamicListEntity.setMoreimgpath(null);
                                }
                                Log.v("devlog","获取到的名字是2+");
                                DynamicList.add(dynamicListEntity);
                            }
                        }
                        // Notified once after the whole loop, and also when "mylist" is missing,
                        // so a cleared list is redrawn empty.
                        dynamicListAdapter.notifyDataSetChanged();
                    }
                }
                // Reached whether or not the response had usable data, so the dialog never stays
                // open after a response.
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                // On failure nothing is appended; after a reload the list stays empty until the
                // next successful load.
                Toast.makeText(DynamicListActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
