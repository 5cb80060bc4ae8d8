/*
 * Loads the team list from the tprogresslist endpoint and opens RequestActivity for the tapped
 * team. initupdate posts an empty request and turns each element of the reply's info array into a
 * Team holding only a name and an id, appending it to the teams list that TeamAdapter shares. The
 * item listener reads the tapped Team straight from that list and passes its id on. cleanlist
 * empties the same list and reattaches the adapter.
 */
package scientific.com.scientificapplication;

import adapter.TeamAdapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import entity.Team;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

//团队
public class TeamActivity extends AppCompatActivity {
    private ListView lvteam;
    private TeamAdapter teamAdapter;
    private List<Team> teams=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        lvteam=(ListView)findViewById(R.id.lv_Team);
        // The response callback uses teamAdapter, which is assigned only on the next line; this
        // depends on the reply arriving after onCreate has returned.
        initupdate();
        teamAdapter = new TeamAdapter(this, teams);
        lvteam.setAdapter(teamAdapter);
        lvteam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter holds this same list, so the clicked position indexes teams
                // directly.
                Team team = teams.get(i);
                Intent intent = new Intent(TeamActivity.this, RequestActivity.class);
                intent.putExtra("teamid", team.getTeamid());
                // Logo is always the string "1" when the request screen is opened from here.
                intent.putExtra("Logo", "1");
                Log.v("wang","查询到的值是:"+team.getTeamid());
                startActivity(intent);
            }
        });
    }
/*
初始化团队内容
*/
    private void initupdate() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        String url = "https://api.backend.example/index.php/Mobile/Business/tprogresslist";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    Log.v("wang","dasdasdasd111");
                    // info is first checked as a non-null string before it is read as an array.
                    if (jsonObject.containsKey("info")&&jsonObject.getString("info") != null) {
                        JSONArray array = jsonObject.getJSONArray("info");

                        // An empty array shows a toast and adds nothing, so the list keeps
                        // whatever it already held.
                        if (array.size() > 0) {
                            for (int i = 0; i < array.size(); i++) {
                                Log.v("wang","dasdasdasd222");
                                Team team = new Team();
                                JSONObject renzhenglisher = array.getJSONObject(i);
                                // Only name and id are copied; a missing key leaves that Team
                                // field unset.
                                if (renzhenglisher.containsKey("name")) {
                                    team.setTeamname(renzhenglisher.getString("name"));
                                }
                                if (renzhenglisher.containsKey("id")) {
                                    team.setTeamid(renzhenglisher.getString("id"));
                                }
                                // Teams are appended without clearing first, so calling initupdate
                                // again would add a second copy of each team.
                                teams.add(team);
                            }
                        } else {
                            Log.v("wang","dasdasdasd333");
                            Toast.makeText(TeamActivity.this, "暂无项目消息", Toast.LENGTH_SHORT).show();

                        }
                    }
                    // The notify and dismiss run for any non-null reply, even one without info;
                    // for a null reply neither runs.
                    teamAdapter.notifyDataSetChanged();
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
            }
        });
    }
    private void cleanlist(){
        int size=teams.size();
        if (size>0){
            System.out.println(size);
            // Passing the list to its own removeAll removes every element, which empties it.
            teams.removeAll(teams);
            teamAdapter.notifyDataSetChanged();
            lvteam.setAdapter(teamAdapter);
        }
    }

}
