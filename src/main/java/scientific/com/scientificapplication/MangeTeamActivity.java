/*
 * Shows teams fetched from the server under two tabs: tab 0 uses loadData and the myteamlist
 * endpoint, tab 1 uses loadPartyTeams and the partyteamlist endpoint, each with page p appended.
 * Both loaders share datas. They clear it and redraw the list before posting, then refill it from
 * each "team" object in the response's "info" array and redraw again. MyAdapter renders each
 * TeamItem from datas, and tapping a row opens TeamInfoActivity with that item's id. datas must
 * exist before initView, and initView must run before the first load, because the loaders call
 * adapter.notifyDataSetChanged.
 */
package scientific.com.scientificapplication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

public class MangeTeamActivity extends Activity {
    /**
     * Created in initView; both loaders notify it after clearing datas and again after refilling
     * it.
     */
    private MyAdapter adapter;

    /**
     * Set by the tab click handlers: 0 for the team list, 1 for the party-team list.
     */
    private int tabPosition = 0;//页签

    /**
     * Appended as the last URL path segment, so with p=1 each request URL ends in /p/1.
     */
    private  int p=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mange_team);

        // Created before initView, because the adapter attached there reads datas.size() as soon
        // as the list lays out.
        datas = new ArrayList<>();
        initView();

        // The first load fills tab 0, which matches tabPosition's starting value.
        loadData();
    }

    private void initView(){
        findViewById(R.id.image_Control_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.tab_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // datas holds only one tab's items at a time, so switching tabs always reloads
                // instead of reusing earlier results.
                tabPosition = 0;
                loadData();
                findViewById(R.id.line_1).setVisibility(View.VISIBLE);
                findViewById(R.id.line_2).setVisibility(View.INVISIBLE);
            }
        });
        findViewById(R.id.tab_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabPosition = 1;
                loadPartyTeams();
                findViewById(R.id.line_1).setVisibility(View.INVISIBLE);
                findViewById(R.id.line_2).setVisibility(View.VISIBLE);
            }
        });
        ListView listView = findViewById(R.id.team_list);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MangeTeamActivity.this, TeamInfoActivity.class);
                // Position i indexes datas directly, the same list MyAdapter reads, so the row and
                // the id match.
                intent.putExtra("id", datas.get(i).id);
                startActivity(intent);
            }
        });

    }
    /**
     * Clears the list and redraws it empty before posting, so rows from the other tab never show
     * while the request runs. The progress dialog is dismissed in onFailure, or in onResponse when
     * the response is non-null.
     */
    private void loadData(){
        datas.clear();
        adapter.notifyDataSetChanged();

        final ProgressDialog pd = new ProgressDialog(this);
        // Keeps the dialog open when the user touches outside it while the request is running.
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();

        //发起网络请求
        List<Param> params = new ArrayList<Param>();
        // The parameter list stays empty; the page number travels in the URL path instead.
        String url = "https://www.demo-server.example/index.php/Mobile/Business/myteamlist/p/"+p;

        //post请求
        OkHttpManager.getInstance().post(params,url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(MangeTeamActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            //真正的回调在这里
            public void onResponse(JSONObject jsonObject) {
                // With a non-null response that has no "info" key, a null "info" value or an empty
                // array, datas stays empty, but the adapter is still refreshed and the dialog
                // dismissed.
                if (jsonObject!=null){
                    if(jsonObject.containsKey("info")){
                        if(jsonObject.getString("info")!=null){
                            JSONArray jsonArray = jsonObject.getJSONArray("info");
                            if (jsonArray.size()>0) {
                                for(int i=0;i<jsonArray.size();i++){
                                    JSONObject renzhenglisher = jsonArray.getJSONObject(i);
                                    // Entries without a "team" key are skipped, so datas can hold
                                    // fewer items than the array.
                                    if(renzhenglisher.containsKey("team")){
                              // createtime is read as seconds and multiplied by 1000 to get the
                              // milliseconds Date expects; for example, 1500 becomes 1500000 ms.
                              // It is then formatted as month and day only, with no year, in the
                              // device's default time zone.
                              String time = new SimpleDateFormat("M月d日").format(new Date(renzhenglisher.getJSONObject("team").getLongValue("createtime") * 1000));
                              JSONObject team = renzhenglisher.getJSONObject("team");
                              String id = team.getString("id");
                              String name = team.getString("title");

                              TeamItem item = new TeamItem(id,time,name);
                              datas.add(item);
                             }
                            }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    pd.dismiss();
                }
            }



        });
    }
    /**
     * Follows the same flow as loadData but uses the partyteamlist endpoint. The parsing is
     * identical, so a change to the item format must be made in both methods.
     */
    private void loadPartyTeams(){
        datas.clear();
        adapter.notifyDataSetChanged();

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();

        //发起网络请求
        List<Param> params = new ArrayList<Param>();
        String url = "https://www.demo-server.example/index.php/Mobile/Business/partyteamlist/p/"+p;

        //post请求
        OkHttpManager.getInstance().post(params,url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(MangeTeamActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            //真正的回调在这里
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject!=null){
                    if(jsonObject.containsKey("info")){
                        if(jsonObject.getString("info")!=null){
                            JSONArray jsonArray = jsonObject.getJSONArray("info");
                            if (jsonArray.size()>0) {
                                for(int i=0;i<jsonArray.size();i++){
                                    JSONObject renzhenglisher = jsonArray.getJSONObject(i);
                                    if(renzhenglisher.containsKey("team")){
                                        String time = new SimpleDateFormat("M月d日").format(new Date(renzhenglisher.getJSONObject("team").getLongValue("createtime") * 1000));
                                        JSONObject team = renzhenglisher.getJSONObject("team");
                                        String id = team.getString("id");
                                        String name = team.getString("title");

                                        TeamItem item = new TeamItem(id,time,name);
                                        datas.add(item);
                                    }
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    pd.dismiss();
                }
            }



        });
    }



    private List<TeamItem> datas;
    /**
     * Rows come straight from the outer datas list, and the item id is simply the row position.
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Caches a row's two TextViews so a recycled row does not have to call findViewById again.
         */
        class ViewHole {
            TextView name;
            TextView time;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHole vh = null;
            // The getTag check means a recycled view without a holder is inflated again instead of
            // being cast.
            if (view == null || view.getTag() == null) {
                vh = new ViewHole();
                // Inflating with a null parent means layout params declared on the row's root
                // element are not applied.
                view = LayoutInflater.from(MangeTeamActivity.this).inflate(R.layout.item_team_item, null);
                vh.time = view.findViewById(R.id.text_time);
                vh.name = view.findViewById(R.id.text_name);

                view.setTag(vh);
            } else {
                vh = (ViewHole) view.getTag();
            }

            TeamItem item = (TeamItem) getItem(i);
            vh.time.setText(item.date);
            vh.name.setText(item.name);


            return view;
        }
    }

    /**
     * One row of data. id is passed to TeamInfoActivity, date is the preformatted month-day text
     * shown in text_time, and name comes from the team's "title".
     */
    private class TeamItem{
        public TeamItem(String id,String date,String name){
            this.id=id;
            this.date=date;
            this.name=name;
        }
        public String id;
        public String name;
        public String date;
    }
}
