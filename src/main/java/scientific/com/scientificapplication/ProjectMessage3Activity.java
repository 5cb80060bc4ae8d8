/*
 * Lists the entries returned by subject_merge_asklist. It uses the same screen flow and adapter as
 * ProjectMessage2Activity but reads a different response shape. Entries come from the
 * "merge_askinfo" array: msg and mergeid sit on each entry, while avatar and name are read from
 * its nested "user" object. Each entry becomes a ProjectMessage appended to projectMessages, after
 * which the adapter is notified and the progress dialog closed.
 */
package scientific.com.scientificapplication;

import adapter.projectMessageAdapter;

import android.app.ProgressDialog;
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

import entity.ProjectMessage;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

public class ProjectMessage3Activity extends AppCompatActivity {
    /**
     * The list is shared with the adapter by reference, and onResponse only appends to it.
     */
    private List<ProjectMessage> projectMessages = new ArrayList<>();
    private projectMessageAdapter projectMessageAdapter;
    private ListView lvProjectMessage;
    private ImageView backImgMessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_message3);
        lvProjectMessage = (ListView) findViewById(R.id.lv_project_jinjiren);
        backImgMessage = (ImageView) findViewById(R.id.back_img_jinjiren);
        // Same ordering as ProjectMessage2Activity: the request is sent before the adapter is
        // created, and the callback relies on projectMessageAdapter being set.
        initupdate();
        projectMessageAdapter = new projectMessageAdapter(this,projectMessages);
        lvProjectMessage.setAdapter(projectMessageAdapter);
        // While the list is still empty, this cleanlist call does nothing.
        cleanlist();
        lvProjectMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ProjectMessage projectMessage =  projectMessages.get(i);
            }
        });
        backImgMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Empties the list in place so the adapter keeps its reference, then refreshes and reattaches
     * the adapter; it does nothing when the list is already empty.
     */
    private void cleanlist() {
        int count = projectMessages.size();
        if (count > 0) {

            System.out.println(count);
            projectMessages.removeAll(projectMessages);
            projectMessageAdapter.notifyDataSetChanged();
            lvProjectMessage.setAdapter(projectMessageAdapter);
        }
    }
    private void initupdate() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        // The request posts no parameters.
        final List<Param> params = new ArrayList<>();
        String url = "https://www.research-platform.example/index.php/Mobile/Manage/subject_merge_asklist";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(ProjectMessage3Activity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(JSONObject jsonData) {
                if(jsonData!=null){
                    // This endpoint returns its rows under "merge_askinfo" rather than "info";
                    // rows are read only when that key holds a non-null value.
                    if(jsonData.containsKey("merge_askinfo")){
                        if(jsonData.getString("merge_askinfo")!=null){
                            JSONArray jsonArray = jsonData.getJSONArray("merge_askinfo");
                            // An empty array adds nothing and shows a toast saying there are no
                            // project messages.
                            if (jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    ProjectMessage Message = new ProjectMessage();
                                    JSONObject renzhenglisher = jsonArray.getJSONObject(i);
                                    if(renzhenglisher.containsKey("msg")){
                                        Message.setContext(renzhenglisher.getString("msg"));
                                    }
                                    if(renzhenglisher.containsKey("mergeid")){
                                        // mergeid is stored as the message's ID, so each row
                                        // carries the merge id in that property.
                                        Message.setID(renzhenglisher.getString("mergeid"));
                                    }
                                    // Avatar and name are read only from the nested user object.
                                    // An entry without "user" keeps its avatar unset instead of
                                    // "", unlike in ProjectMessage2Activity.
                                    if(renzhenglisher.containsKey("user")){
                                        JSONObject jingjiren = renzhenglisher.getJSONObject("user");
                                        // A missing, null or empty avatar is stored as "", which the
                                        // adapter shows as the default picture.
                                        if (jingjiren.getString("avatar") != null && !jingjiren.getString("avatar").isEmpty()) {
                                            Message.setAvater(jingjiren.getString("avatar"));
                                            Log.v("wang","得到的值是多少:"+jingjiren.getString("avatar"));
                                        } else {
                                            Log.v("wang","得到的值是多少:0000");
                                            Message.setAvater("");

                                        }
                                        // A user object without a name key leaves the name unset.
                                        if(jingjiren.containsKey("name")){
                                            Message.setName(jingjiren.getString("name"));
                                        }
                                    }
                                    projectMessages.add(Message);
                                }

                            } else {
                                Toast.makeText(ProjectMessage3Activity.this, "暂无项目消息", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                    // Notification and dismissal run for any non-null response, even when no rows
                    // were added.
                    projectMessageAdapter.notifyDataSetChanged();
                    pd.dismiss();
                }

            }
        });
    }
}
