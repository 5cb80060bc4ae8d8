/*
 * Displays the signed-in user's project messages and lets them act on pending ones. initupdate
 * posts to the message endpoint, rebuilds the shared projectMessages list from the JSON "info"
 * array and refreshes the adapter, which holds that same list. When a row's action is tapped, the
 * adapter's delete callback passes an action, an id and a message type. setmessage then posts
 * these to a type-specific endpoint and calls initupdate again when the server reports success. An
 * App Indexing client is built in onCreate, connected and started in onStart, and ended and
 * disconnected in onStop.
 */
package scientific.com.scientificapplication;

import adapter.projectMessageAdapter;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import entity.ProjectMessage;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

public class ProjectMessageActivity extends AppCompatActivity {

    /**
     * Built once in onCreate; onStart and onStop depend on it being non-null, so it must be
     * created before the activity starts.
     */
    private GoogleApiClient client;
    private ImageView backImgMessage;
    private ListView lvProjectMessage;
    private projectMessageAdapter projectMessageAdapter;
    /**
     * This same list instance is handed to the adapter, so every clear or add here must be
     * followed by notifyDataSetChanged for the ListView to change.
     */
    private List<ProjectMessage> projectMessages = new ArrayList<>();
    /**
     * Holds the status of the most recently parsed message and keeps it across loop iterations and
     * reloads. An item with no "status" key is therefore checked in the type branch against the
     * previous item's status.
     */
    private String statue = "";
    private TextView nomeassage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_message);
        lvProjectMessage = (ListView)findViewById(R.id.lv_project_m);
        nomeassage = (TextView)findViewById(R.id.no_message);
        backImgMessage = (ImageView) findViewById(R.id.back_img_message);
        // The adapter and the ListView are wired before initupdate runs, so the response callback
        // refreshes an adapter that is already attached.
        projectMessageAdapter = new projectMessageAdapter(this, projectMessages);
        lvProjectMessage.setAdapter(projectMessageAdapter);
        initupdate();
        // Any type outside "1" to "4" matches no branch, so no request is sent.
        projectMessageAdapter.setOnItemDeleteClickListener(new projectMessageAdapter.onItemDeleteListener() {
            @Override
            public void onDeleteClick(int action, String id, String type) {
                // Each message type picks its own endpoint. For example, type "3" posts to
                // setteamquest with id and operate, and type "1" posts to agree with only userid.
                if(type.equals("1")){
                    String url = "https://www.research-portal.example/index.php/Mobile/User/agree";
                    setmessage(url,action,id,type);
                }
                else if(type.equals("2")){
                    String url = "https://www.research-portal.example/index.php/Mobile/Business/setquest";
                    setmessage(url,action,id,type);
                }
                else if(type.equals("3")){
                    String url = "https://www.research-portal.example/index.php/Mobile/Business/setteamquest";
                    setmessage(url,action,id,type);
                }
                else if(type.equals("4")){
                    String url =  "https://www.research-portal.example/index.php/Mobile/Manage/subject_merge_operate";
                    setmessage(url,action,id,type);
                }

            }
        });
        backImgMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }




    /**
     * action is the int from the adapter callback and is sent as "operate"; type is the message
     * type. Type "1" sends only userid and drops action. An unknown type still posts, but with no
     * parameters.
     */
    private void setmessage(String url,int action,String id,String type) {
        // The params are built in the same type order as the endpoints above, so the type checks
        // here and in the delete callback must stay in step.
        List<Param> params = new ArrayList<>();
        if(type.equals("1")){
           params.add(new Param("userid",id));
        }
        else if(type.equals("2")){
            params.add(new Param("id",id));
            params.add(new Param("operate",String.valueOf(action)));
        }
        else if(type.equals("3")){
            params.add(new Param("id",id));
            params.add(new Param("operate",String.valueOf(action)));
        }
        else if(type.equals("4")){
            params.add(new Param("id",id));
            params.add(new Param("operate",String.valueOf(action)));
        }
        // On a non-null response the server's "message" is toasted whether or not the call
        // succeeded. A failure does nothing, so the list is left as it was.
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    // Only a success value of "0" reloads the list, which turns the row's buttons
                    // into its new status label.
                    if(jsonObject.containsKey("success")&&jsonObject.getString("success").equals("0")){
                        initupdate();
                    }
                    Toast.makeText(ProjectMessageActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    private void cleanlist(){
        // removeAll with the list itself as the argument empties it. The adapter is notified and
        // reattached only when there was something to remove.
        int size = projectMessages.size();
        if (size > 0) {
            System.out.println(size);
            projectMessages.removeAll(projectMessages);
            projectMessageAdapter.notifyDataSetChanged();
            lvProjectMessage.setAdapter(projectMessageAdapter);
        }
    }
    private void initupdate() {
        // Touches outside cannot cancel the dialog. It is dismissed in the response branch when
        // the JSON is non-null, or in onFailure.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        // Always requests page 1 with no parameters, so only the first page of messages is loaded.
        String url = "https://www.research-portal.example/index.php/Mobile/Manage/get_msg_all/p/1";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {

                    if(jsonObject.containsKey("success")&&jsonObject.getString("success").equals("0")){

                        // The list is rebuilt only when "info" is present, non-null and not the
                        // literal text "(null)". Otherwise the list is hidden and the empty label
                        // is shown, while the old entries stay in projectMessages.
                        if(jsonObject.containsKey("info")&&jsonObject.getString("info")!=null&&!jsonObject.getString("info").equals("(null)")){
                            JSONArray info = jsonObject.getJSONArray("info");
                            // Clearing before refilling makes a reload after an action replace the
                            // rows instead of appending duplicates.
                            projectMessages.clear();
                                if(info.size()>0){
                                    for(int i=0;i<info.size();i++){
                                        JSONObject obj = info.getJSONObject(i);
                                        ProjectMessage entity = new ProjectMessage();
                                        // Missing name, avatar or msg fall back to fixed defaults.
                                        // A missing tableid leaves the ID unset, and that ID is
                                        // what the action callback later sends.
                                        if(obj.containsKey("name")&&obj.getString("name")!=null){
                                            entity.setName(obj.getString("name"));
                                        }
                                        else
                                            entity.setName("未知");
                                        if(obj.containsKey("avatar")&&obj.getString("avatar")!=null){
                                            entity.setAvater(obj.getString("avatar"));
                                        }
                                        else
                                            entity.setAvater("");
                                        if(obj.containsKey("msg")&&obj.getString("msg")!=null){
                                            entity.setContext(obj.getString("msg"));
                                        }
                                        else
                                            entity.setContext("无注释");
                                        if(obj.containsKey("tableid")&&obj.getString("tableid")!=null){
                                            entity.setID(obj.getString("tableid"));
                                        }
                                        // status "1" is still pending and shows the action buttons
                                        if(obj.containsKey("status")&&obj.getString("status")!=null){
                                            statue = obj.getString("status");
                                            if(statue.equals("1")){
                                                entity.setIsbtnlayout(true);
                                                entity.setIsaloneagress(false);
                                            }
                                            else {
                                                if(statue.equals("2")){
                                                    entity.setStatue("已同意");
                                                }
                                                else if(statue.equals("3")){
                                                    entity.setStatue("已拒接");
                                                }
                                                else if(statue.equals("4")){
                                                    entity.setStatue("已删除");
                                                }
                                                entity.setIsbtnlayout(false);
                                                entity.setIsaloneagress(false);
                                            }
                                        }
                                        if(obj.containsKey("suid")&&obj.getString("suid")!=null){
                                            entity.setSuid(obj.getString("suid"));
                                        }
                                        // When a type is present it overrides the button flags set
                                        // from status. Type "1" with status "1" gives buttons plus
                                        // the single-agree mode. Type "2" with status "1" gives
                                        // buttons without it. Any status other than "1" hides
                                        // both.
                                        if(obj.containsKey("type")&&obj.getString("type")!=null){
                                            String type = obj.getString("type");
                                            entity.setType(type);
                                            if(type.equals("1")&&statue.equals("1")){
                                                entity.setIsbtnlayout(true);
                                                entity.setIsaloneagress(true);
                                            }
                                            else if(!statue.equals("1")){
                                                entity.setIsbtnlayout(false);
                                                entity.setIsaloneagress(false);
                                            }
                                            else {
                                                entity.setIsbtnlayout(true);
                                                entity.setIsaloneagress(false);
                                            }
                                        }
                                    projectMessages.add(entity);
                                    }
                                }
                            // The list is shown even when "info" is an empty array, so the empty
                            // label appears only when "info" is missing or "(null)".
                            lvProjectMessage.setVisibility(View.VISIBLE);
                            nomeassage.setVisibility(View.GONE);
                        }
                        else {
                            lvProjectMessage.setVisibility(View.GONE);
                            nomeassage.setVisibility(View.VISIBLE);
                        }
                    }
                    // The adapter is notified after every non-null response, which covers both a
                    // rebuilt list and the branch that left it unchanged.
                    Toast.makeText(ProjectMessageActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    projectMessageAdapter.notifyDataSetChanged();
                    pd.dismiss();
                }
            }
            @Override
            public void onFailure(String errorMsg) {
                // On failure the dialog is dismissed and the list keeps its previous contents,
                // with no message shown.
                pd.dismiss();
            }
        });
    }
    /**
     * Builds the view Action that onStart and onStop pass to the App Indexing start and end calls,
     * marked as completed.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("ProjectMessage Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        // The client is connected before start is reported, and onStop ends the same action before
        // disconnecting.
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
