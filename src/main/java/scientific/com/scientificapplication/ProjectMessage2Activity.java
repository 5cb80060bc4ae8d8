/*
 * Fetches the entries of the teammsg endpoint with an empty POST body and lists them through
 * projectMessageAdapter. The callback builds one ProjectMessage per entry of the "info" array,
 * copying avatar, name, flag, msg, subjectid, userid and id. It then notifies the adapter and
 * closes the progress dialog. The back image closes the screen.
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

public class ProjectMessage2Activity extends AppCompatActivity {
    private ListView lvProjectMessage;
    /**
     * The list is shared with the adapter by reference; onResponse appends to it, so it must stay
     * the same object.
     */
    private List<ProjectMessage> projectMessages = new ArrayList<>();
    private projectMessageAdapter projectMessageAdapter ;
    private ImageView backImgMessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_message2);
        lvProjectMessage = (ListView) findViewById(R.id.lv_project_mm);
        backImgMessage = (ImageView) findViewById(R.id.back_img_message);
        // The request is started before the adapter exists. onResponse calls notifyDataSetChanged
        // on projectMessageAdapter, so that field has to be assigned by the time the callback
        // runs.
        initupdate();
        projectMessageAdapter = new projectMessageAdapter(this, projectMessages);
        lvProjectMessage.setAdapter(projectMessageAdapter);
        // cleanlist only acts when rows are already present; while the list is still empty it
        // returns without touching the adapter.
        cleanlist();
        lvProjectMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ProjectMessage projectMessage = projectMessages.get(i);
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
     * Clears projectMessages in place so the adapter keeps its reference, then refreshes and
     * reattaches the adapter; an empty list is left as it is.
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
        // The dialog cannot be closed by touching outside; it goes away on failure or on a
        // non-null response.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();

        // No parameters are posted; the endpoint is called with an empty list.
        final List<Param> params = new ArrayList<>();
        String url = "https://www.research-platform.example/index.php/Mobile/Business/teammsg";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(ProjectMessage2Activity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(JSONObject jsonData) {
                if (jsonData != null) {
                    // Entries are read only when "info" exists and is non-null; otherwise the
                    // adapter is just notified.
                    if (jsonData.containsKey("info")) {
                        if (jsonData.getString("info") != null) {

                            JSONArray jsonArray = jsonData.getJSONArray("info");
                            // An empty array adds nothing and shows a toast saying there are no
                            // project messages.
                            if (jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    ProjectMessage Message = new ProjectMessage();
                                    JSONObject renzhenglisher = jsonArray.getJSONObject(i);
                                    // A missing, null or empty avatar is stored as "", which the
                                    // adapter shows as the default picture.
                                    if (renzhenglisher.getString("avatar") != null && !renzhenglisher.getString("avatar").isEmpty()) {
                                        Message.setAvater(renzhenglisher.getString("avatar"));
                                        Log.v("wang","得到的值是多少:"+renzhenglisher.getString("avatar"));
                                    } else {
                                        Log.v("wang","得到的值是多少:0000");
                                        Message.setAvater("");

                                    }
                                    // The remaining fields are copied only when their key exists;
                                    // flag is stored through setInvitation and msg through
                                    // setContext.
                                    if (renzhenglisher.containsKey("name")) {
                                        Message.setName(renzhenglisher.getString("name"));
                                    }
                                    if (renzhenglisher.containsKey("flag")) {
                                        Message.setInvitation(renzhenglisher.getString("flag"));
                                    }
                                    if (renzhenglisher.containsKey("msg")) {
                                        Message.setContext(renzhenglisher.getString("msg"));
                                    }
                                    if (renzhenglisher.containsKey("subjectid")) {
                                        Message.setSubjectid(renzhenglisher.getString("subjectid"));
                                    }
                                    if (renzhenglisher.containsKey("userid")) {
                                        Message.setUserid(renzhenglisher.getString("userid"));
                                    }
                                    // The entry's id goes into setID; ProjectMessage3Activity
                                    // stores a mergeid in the same property.
                                    if (renzhenglisher.containsKey("id")) {
                                        Message.setID(renzhenglisher.getString("id"));
                                    }
                                    projectMessages.add(Message);
                                }

                            } else {
                                Toast.makeText(ProjectMessage2Activity.this, "暂无项目消息", Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                    // This runs for every non-null response, including an empty or missing array,
                    // so any non-null response closes the dialog.
                    projectMessageAdapter.notifyDataSetChanged();
                    pd.dismiss();
                }
            }
        });
    }
}
