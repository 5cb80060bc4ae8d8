/*
 * Shows one team's details: its name, creation date, trade label, description, its master and the
 * avatars of its partners. onCreate reads the "id" extra and shows a toast and calls finish when
 * it is missing; initView then binds the views and the grid adapter, and loadData posts that id as
 * teamid to the teaminfo endpoint. From a success reply it uses only the first element of info.
 * Its parters fill the peoples list shown in the grid and set the master's name and avatar, and
 * its team object fills the text views. A failed request shows a toast and closes the screen.
 */
package scientific.com.scientificapplication;

import adapter.LeadGridAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import comment.Comm;

import entity.LoadShowLeadEntity;

import io.rong.imageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

public class TeamInfoActivity extends Activity {
    /**
     * Read from the intent's "id" extra and sent as teamid in loadData.
     */
    String id;
    TextView teamName;
    TextView teamDate;
    TextView tradeView;
    TextView content;
    TextView masterName;
    ImageView masterAvatar;
    private LeadGridAdapter peopleAdapter;
    private List<LoadShowLeadEntity> peoples = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_team_info);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            id = b.getString("id");
        }
        // isEmpty covers both a missing extra (null) and an empty string.
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(this, "需要id", Toast.LENGTH_SHORT).show();
            finish();
        }

        initView();
        loadData();
    }

    private void initView() {

        findViewById(R.id.image_Control_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        teamName = (TextView) findViewById(R.id.team_name);
        teamDate = (TextView) findViewById(R.id.tv_details_Time);
        tradeView = (TextView) findViewById(R.id.hanye_text);
        content = (TextView) findViewById(R.id.description);
        masterName = (TextView) findViewById(R.id.tv_name);
        masterAvatar = (ImageView)findViewById(R.id.avater_id);

        // peoples is shared with the grid adapter, so loadData fills it in place and then notifies
        // the adapter.
        peopleAdapter = new LeadGridAdapter(this, peoples);
        GridView gridView = (GridView) findViewById(R.id.gridlist);
        gridView.setAdapter(peopleAdapter);
    }

    private void loadData() {

        // The grid is cleared before each request so that it never shows partners left over from
        // an earlier load.
        peoples.clear();
        peopleAdapter.notifyDataSetChanged();
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等...");
        pd.show();
        List<Param> params = new ArrayList<>();
        params.add(new Param("teamid", id));
        OkHttpManager.getInstance().post(params,
                "https://api.backend.example/index.php/Mobile/Business/teaminfo",
                new OkHttpManager.HttpCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            Log.v("==", jsonObject.toJSONString());
                            if (jsonObject.containsKey("success")) {
                                    String success = jsonObject.getString("success");
                                // Details are shown only when success is "0" and info can be read
                                // as an array.
                                if (success.equals("0") && jsonObject.getJSONArray("info") != null) {
                                    JSONArray infos = jsonObject.getJSONArray("info");
                                    if (infos != null && infos.size() > 0) {
                                        // Only the first element of info is used; any further
                                        // elements are ignored.
                                        JSONObject info = infos.getJSONObject(0);
                                        JSONArray parters = info.getJSONArray("parters");
                                        if (parters != null && parters.size() > 0) {
                                            for (int i = 0; i < parters.size(); i++) {
                                                JSONObject p = parters.getJSONObject(i);
                                                String avater = p.getString("avatar");
                                                LoadShowLeadEntity entity = new LoadShowLeadEntity();
                                                // Every partner, the master included, goes into the
                                                // grid, even when its avatar is empty.
                                                entity.setAvater(avater);
                                                peoples.add(entity);
                                                // Calling equals on the literal means a partner
                                                // without ismaster is just skipped; if several
                                                // partners are marked "1", the last one sets the
                                                // master views.
                                                if ("1".equals(p.getString("ismaster"))) {
                                                    masterName.setText(p.getString("name"));
                                                    // An empty or missing avatar uses the bundled
                                                    // default image instead of asking ImageLoader to
                                                    // load it.
                                                    if (TextUtils.isEmpty(avater)) {
                                                        masterAvatar.setImageResource(R.mipmap.default_touxiangpx);
                                                    } else {
                                                        ImageLoader.getInstance().displayImage(avater, masterAvatar);
                                                    }
                                                }
                                            }
                                        }
                                        JSONObject team = info.getJSONObject("team");
                                        teamName.setText(team.getString("title"));
                                        content.setText(team.getString("content"));
                                        String tradeid = team.getString("tradeid");
                                        // The trade is shown as the entry Comm.indentmap holds for
                                        // tradeid, not as the raw id.
                                        tradeView.setText(Comm.indentmap.get(tradeid));
                                        String date = team.getString("createtime");
                                        if (!TextUtils.isEmpty(date)) {
                                            // createtime is read as seconds and multiplied by 1000
                                            // for Date's milliseconds: "1500000000" becomes
                                            // 1500000000000. The date is formatted in the device's
                                            // default time zone.
                                            long l = Long.parseLong(date) * 1000L;
                                            Date d = new Date(l);
                                            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
                                            teamDate.setText(df.format(d));
                                        }
                                    }
                                }
                            }


                        }
                        // The grid is notified after the reply is handled, even when nothing was
                        // added, and the dialog closes for every reply, including a null one.
                        peopleAdapter.notifyDataSetChanged();
                        pd.dismiss();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        Toast.makeText(TeamInfoActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        pd.dismiss();
                        // Failure closes the activity, so the user goes back instead of seeing an
                        // empty details page.
                        finish();
                    }
                });
    }
}
