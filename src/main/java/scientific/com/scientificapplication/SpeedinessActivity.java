/*
 * Shows teams the user can ask to join, optionally filtered by one industry, and sends a join
 * request for a tapped team. onCreate copies the industry map into two parallel lists, connects
 * the list adapter and calls loadData, which clears datasTeams and refills it from the server
 * using the committed industry index. The industry popup changes only tempPosition; its confirm
 * button copies that into checkPosition and reloads, while its reset button clears both. startJoin
 * posts the tapped team's id and, on success, opens RequestActivity.
 */
package scientific.com.scientificapplication;

import adapter.SpeedinessAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import comment.Comm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp.OkHttpManager;
import okhttp.Param;

/**
 * 快速加入的页面
 */
public class SpeedinessActivity extends Activity {

    private SpeedinessAdapter speedinessAdapter;
    /**
     * Filled only by loadData's response handler; joinClick indexes it by list row, so its order
     * must match the rows the adapter shows.
     */
    private List<Data> datasTeams = new ArrayList<>();
    private TextView tvHangYe;
    /**
     * ids and names are filled together from the same map entry, so index i in both refers to one
     * industry; checkPosition and tempPosition are indexes into these two lists.
     */
    private List<String> ids = new ArrayList<>();
    private List<String> names = new ArrayList<>();

    private PopupWindow dPopWindow;

    /**
     * -1 means no industry filter; any other value is the index whose id loadData sends as
     * tradeid.
     */
    private int checkPosition = -1;        //当前选中的下标
    /**
     * Copied from checkPosition each time the popup opens, so tapping cells and then closing
     * without confirming leaves the committed filter unchanged.
     */
    private int tempPosition = -1;            //弹窗中临时选中的下标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speediness);
        tvHangYe = (TextView)findViewById(R.id.quickjoin_industry);
        ListView lvSpeediness = (ListView)findViewById(R.id.lv_speediness);
        findViewById(R.id.quickjoin_industry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow();
            }
        });
        // This view opens the same popup as the industry label, and the popup is anchored below
        // it.
        findViewById(R.id.sousuo_id_person_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
        // The map's iteration order decides the order of the cells in the popup grid.
        if (Comm.indentmap != null && Comm.indentmap.size() > 0) {     //加入行业对应的id
            for (Map.Entry<String, String> entry : Comm.indentmap.entrySet()) {
                ids.add(entry.getKey());
                names.add(entry.getValue());
            }
        }
        speedinessAdapter = new SpeedinessAdapter(this, new SpeedinessAdapter.OnJoinClickListener() {
            @Override
            public void joinClick(int position) {
                // position comes from the tapped adapter row; only that team's id is passed on.
                startJoin(datasTeams.get(position).id);
            }
        }, datasTeams);
        lvSpeediness.setAdapter(speedinessAdapter);
        // The first load runs with checkPosition at -1, so no tradeid is sent and teams from all
        // industries are requested.
        loadData();
    }

    /**
     * 展示行业类别pop
     */
    private void showPopupWindow() {
        // With no industries there is nothing to pick, so the popup is never built.
        if (ids.size() == 0) {
            Toast.makeText(this, "没有可选择的行业", Toast.LENGTH_SHORT).show();
            return;
        }
        tempPosition = checkPosition;
        View contentView = LayoutInflater.from(this).inflate(R.layout.pull_down_speediness_layout, null);
        GridView gridView = (GridView) contentView.findViewById(R.id.gridlist);
        // A new adapter is made on each opening; it reads tempPosition directly, so tempPosition
        // must be set before check() to move the highlight.
        final GridAdapter adapter = new GridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tempPosition = i;
                adapter.check();
            }
        });
        dPopWindow = new PopupWindow(contentView);
        dPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        dPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Dims the activity window to half opacity while the popup is open; both the outside-touch
        // handler and the dismiss listener set alpha back to 1.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = .5f;
        getWindow().setAttributes(params);
        dPopWindow.setTouchable(true);
        // Transparent background, so only the inflated layout is drawn.
        dPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        dPopWindow.setOutsideTouchable(true);
        dPopWindow.setFocusable(true);
        // An outside touch closes the popup, and returning true marks that touch as handled.
        dPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_OUTSIDE){
                    dPopWindow.dismiss();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                    return true;
                }
                return false;
            }
        });
        dPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        contentView.findViewById(R.id.reset_speediness_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {          //重置重新加载
                // Reset clears the draft highlight, but reloads only when a filter was committed;
                // with no filter active the list already shows all teams, so no request is made.
                tempPosition = -1;
                adapter.reset();
                dPopWindow.dismiss();
                if (checkPosition != -1) {
                    checkPosition = -1;
                    tvHangYe.setText("行业");
                    loadData();
                }
            }
        });
        contentView.findViewById(R.id.determine_speediness_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm commits the draft even when it is -1; the label then returns to the
                // generic text and loadData sends no tradeid. It always reloads, even when the
                // same industry is confirmed again.
                checkPosition = tempPosition;
                dPopWindow.dismiss();
                if (checkPosition >= 0) {
                    tvHangYe.setText(names.get(checkPosition));
                } else {
                    tvHangYe.setText("行业");
                }
                loadData();
            }
        });
        dPopWindow.showAsDropDown(findViewById(R.id.sousuo_id_person_details));
    }

    //数据加载--------------------------------------------------------------
    private void loadData() {
        // Emptying and redrawing first makes the old teams disappear while the request runs, so a
        // failed request leaves the list empty.
        datasTeams.clear();
        speedinessAdapter.notifyDataSetChanged();

        final ProgressDialog pd = new ProgressDialog(this);
        // The dialog cannot be closed by tapping outside it; the response and failure callbacks
        // dismiss it.
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等...");
        pd.show();
        List<Param> params = new ArrayList<>();
        // Example: with checkPosition 2 the request carries tradeid = ids.get(2); with -1 the
        // parameter list stays empty.
        if (checkPosition >= 0) {
            params.add(new Param("tradeid", ids.get(checkPosition)));
        }
        String url = "https://www.research-portal.example/index.php/Mobile/Business/teamusersinfo";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject!=null) {
                    Log.v("==", jsonObject.toJSONString());
                    // Teams are added only when success is 0 and info is non-empty. Each entry
                    // needs a team object with id and title, and may have a parters array whose
                    // items give name, userid and avatar.
                    if (jsonObject.containsKey("success")) {
                        Integer success = jsonObject.getInteger("success");
                        if (success == 0) {
                            JSONArray datas = jsonObject.getJSONArray("info");
                            if (datas != null && datas.size() > 0) {
                                for (int i=0; i < datas.size(); i++) {
                                    JSONObject data = datas.getJSONObject(i);
                                    JSONObject team = data.getJSONObject("team");
                                    String teamId = team.getString("id");
                                    String teamName = team.getString("title");
                                    List<Person> persons = new ArrayList<>();
                                    JSONArray pers  = data.getJSONArray("parters");
                                    if (pers != null && pers.size() > 0) {
                                        for (int j=0; j < pers.size(); j++) {
                                            String name = pers.getJSONObject(j).getString("name");
                                            String id = pers.getJSONObject(j).getString("userid");
                                            String avatar = pers.getJSONObject(j).getString("avatar");
                                            Person p = new Person(id, name, avatar);
                                            persons.add(p);
                                        }
                                    }
                                    Data d = new Data(teamId, teamName, persons);
                                    datasTeams.add(d);
                                }
                            }
                        }
                    }
                }
                // This runs for every response, including a null body or a non-zero success, so
                // the empty-list toast covers both server errors and an empty result.
                speedinessAdapter.notifyDataSetChanged();
                if (datasTeams.size() == 0) {
                    Toast.makeText(SpeedinessActivity.this, "暂没有可加入的团队", Toast.LENGTH_SHORT).show();
                }
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                // The list stays empty from the earlier clear; the callback only shows a toast and
                // dismisses the dialog.
                Toast.makeText(SpeedinessActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                pd.dismiss();
            }
        });
    }

    private void startJoin(String teamId) {
        // Posts teamid for the tapped team; every path through both callbacks dismisses the
        // dialog.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加入团队，请稍等...");
        pd.show();
        List<Param> params = new ArrayList<>();
        params.add(new Param("teamid", teamId));
        String url = "https://www.research-portal.example/index.php/Mobile/Business/jointeammsg";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject!=null) {
                    Log.v("==", jsonObject.toJSONString());
                    if (jsonObject.containsKey("success")) {
                        Integer success = jsonObject.getInteger("success");
                        if (success == 0) {
                            Toast.makeText(SpeedinessActivity.this, "加入团队申请发送成功", Toast.LENGTH_SHORT).show();
                            // Logo is passed as the string "2" for RequestActivity to read; this
                            // activity stays on the back stack.
                            Intent i = new Intent(SpeedinessActivity.this, RequestActivity.class);
                            i.putExtra("Logo","2");
                            startActivity(i);
                            // Dismissed here because the return skips the shared dismiss below.
                            pd.dismiss();
                            return;
                        } else {
                            // A non-zero success shows the server's message after the failure
                            // prefix.
                            Toast.makeText(SpeedinessActivity.this, "加入团队失败:" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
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

    /**
     * Draws the industry names in the popup grid, one cell for each entry in ids.
     */
    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ids.size();
        }

        @Override
        public Object getItem(int i) {
            return ids.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(SpeedinessActivity.this).inflate(R.layout.item_hangye, viewGroup, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.text.setText(names.get(position));
            // The highlight follows tempPosition rather than checkPosition, so it shows the
            // unconfirmed choice; -1 highlights no cell.
            if (position == tempPosition) {
                vh.text.setTextColor(0xffff0000);   //这里记得加上0xff
                vh.checkView.setVisibility(View.VISIBLE);
                vh.checkLine.setVisibility(View.VISIBLE);
                vh.checkLine.setBackgroundColor(0xffff0000);
            } else {
                vh.text.setTextColor(0xff333333);
                vh.checkView.setVisibility(View.GONE);
                // The divider stays visible in both states; only its colour switches between red
                // and light grey.
                vh.checkLine.setVisibility(View.VISIBLE);
                vh.checkLine.setBackgroundColor(0xfff0f0f0);
            }
            return convertView;
        }

        /**
         * reset and check only redraw; callers set tempPosition first, and getView picks up the
         * new value.
         */
        public void reset() {
            notifyDataSetChanged();
        }

        public void check() {
            notifyDataSetChanged();
        }

        /**
         * Caches the three views found in item_hangye so recycled cells skip findViewById.
         */
        public class ViewHolder {

            TextView text;
            View checkLine;
            View checkView;

            public ViewHolder(View view) {
                text = (TextView) view.findViewById(R.id.text);
                checkLine = view.findViewById(R.id.checkLine);
                checkView = view.findViewById(R.id.check);
            }

        }
    }

    /**
     * One team row: startJoin sends id, projectName holds the team title and persons holds its
     * parters.
     */
    public class Data {
        public String id;
        public String projectName;
        public List<Person> persons;

        public Data(String id, String projectName, List<Person> persons) {
            this.id = id;
            this.projectName = projectName;
            this.persons = persons;
        }
    }

    /**
     * A member parsed from parters; id comes from userid and avater from the avatar field.
     */
    public class Person {
        public String id;
        public String name;
        public String avater;

        public Person(String id, String name, String avater) {
            this.id = id;
            this.name = name;
            this.avater = avater;
        }
    }
}
