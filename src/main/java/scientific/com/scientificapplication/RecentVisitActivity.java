/*
 * Lists users who visited the current user's profile. showdate posts for page p, turns each JSON
 * "visiter" entry into a CommonFriendEntity and appends it to the visitors list that the adapter
 * shares. Each entry's identity label is chosen from its "type" and "identity" codes. The list is
 * then sorted with the TimeUtiles comparator and the adapter is refreshed. The back button is
 * wired inside showdate, after the request is sent.
 */
package scientific.com.scientificapplication;

import adapter.RecentVisitAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import entity.CommonFriendEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import util.TimeUtiles;

public class RecentVisitActivity extends Activity {
    private ListView recentviditlist;
    /**
     * Shared by reference with the adapter. showdate only appends to it and never clears it.
     */
    private List<CommonFriendEntity> visitors = new ArrayList<>();
    private RecentVisitAdapter adapter;
    private ImageView back;
    /**
     * Page number put into the request URL. It stays 1 because nothing here changes it.
     */
    private int p = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_visit);
        initview();
    }

    private void initview(){
        recentviditlist = (ListView)findViewById(R.id.recent_visit_list);
        // A null divider removes the separator lines between rows.
        recentviditlist.setDivider(null);
        back = (ImageView)findViewById(R.id.back_img);
        adapter = new RecentVisitAdapter(this,visitors);
        recentviditlist.setAdapter(adapter);
        // The first load starts only after the adapter is attached, so its notifyDataSetChanged
        // reaches the visible list.
        showdate();
    }
    private void showdate() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        String url = "https://www.research-portal.example/index.php/Mobile/Business/visitinfo/p/"+p;
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // With a response object the dialog is dismissed here; a failure dismisses it in onFailure.
                if (jsonObject != null) {
                    // The dialog is dismissed before parsing starts, so an exception while parsing
                    // still leaves it closed.
                    pd.dismiss();

                    // A missing or null "visiter" skips the loop, and the sort and refresh still
                    // run on the existing list.
                    if(jsonObject.getString("visiter")!=null&&jsonObject.containsKey("visiter")) {
                        JSONArray array = jsonObject.getJSONArray("visiter");
                        for(int i = 0;i<array.size();i++){
                            CommonFriendEntity ce = new CommonFriendEntity();
                            JSONObject visiternumber = array.getJSONObject(i);
                            // type "0" and type "1" use different identity codes
                            if(visiternumber.containsKey("type")&&visiternumber.getString("type")!=null){
                                // The two types use separate code tables. Type "0" maps identity
                                // "0" to "3", and a missing identity gets the unverified label.
                                // Type "1" maps "1" to "5", for example "2" becomes the "机构"
                                // label. A code outside its table, or a missing identity under
                                // type "1", leaves the identity unset.
                                if(visiternumber.getString("type").equals("0")){
                                    if(visiternumber.containsKey("identity")&&visiternumber.getString("identity")!=null){
                                        if(visiternumber.getString("identity").equals("0")){
                                            ce.setIdentity("供方");
                                        }
                                        else if(visiternumber.getString("identity").equals("1")){
                                            ce.setIdentity("需方");
                                        }
                                        else if(visiternumber.getString("identity").equals("2")){
                                            ce.setIdentity("资方");
                                        }
                                        else if(visiternumber.getString("identity").equals("3")){
                                            ce.setIdentity("创客");
                                        }
                                    }
                                    else {
                                        ce.setIdentity("未认证");
                                    }
                                }
                                else {
                                    if(visiternumber.getString("type").equals("1")) {
                                        if (visiternumber.containsKey("identity") && visiternumber.getString("identity") != null) {
                                            if (visiternumber.getString("identity").equals("1")) {
                                                ce.setIdentity("高校");
                                            } else if (visiternumber.getString("identity").equals("2")) {
                                                ce.setIdentity("机构");
                                            } else if (visiternumber.getString("identity").equals("3")) {
                                                ce.setIdentity("政府");
                                            } else if (visiternumber.getString("identity").equals("4")) {
                                                ce.setIdentity("团队");
                                            } else if (visiternumber.getString("identity").equals("5")) {
                                                ce.setIdentity("个人");
                                            }
                                        }
                                    }
                                }
                            }
                            if(visiternumber.containsKey("avatar")&&visiternumber.getString("avatar")!=null){
                                ce.setAvater(visiternumber.getString("avatar"));
                            }
                            else {
                                // A missing avatar is stored as "1" rather than left null.
                                ce.setAvater("1");
                            }
                            if(visiternumber.containsKey("name")&&visiternumber.getString("name")!=null){
                                ce.setName(visiternumber.getString("name"));
                            }
                            if(visiternumber.containsKey("date")&&visiternumber.getString("date")!=null){
                                // The date must be a numeric string. A value that is not a number
                                // makes Long.parseLong throw inside the callback, which stops the
                                // loop.
                                ce.setTime(Long.parseLong(visiternumber.getString("date")));
                            }
                            if(visiternumber.containsKey("id")&&visiternumber.getString("id")!=null){
                                ce.setId(visiternumber.getString("id"));
                            }
                            // Each entry is added even when name, date or id are missing, so those
                            // fields may stay at their entity defaults.
                            visitors.add(ce);
                        }
                    }
                    // Sorting after every append keeps the whole list in the comparator's order,
                    // including entries from earlier loads.
                    Collections.sort(visitors, new TimeUtiles());
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                // A network failure shows a fixed error toast, and the list is left unchanged.
                Toast.makeText(RecentVisitActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
       // Registered here rather than in initview, so it is set each time showdate runs. It does
       // not depend on the request's outcome.
       back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
       });
    }
}
