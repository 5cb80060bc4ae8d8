/*
 * Shows the tag groups fetched from the server and lets the user open one for editing or create a
 * new one. onCreate builds the views, and getalltag posts to the groupusers endpoint and refills
 * the list that SettingTagAdapter renders. showdate wires the back, item and create listeners.
 * Creating goes through inputTitleDialog, which hands the typed name to update; a success reply
 * there runs getalltag again. Tapping an item sets isupdate, so every onResume after that reloads
 * the list when the user comes back from EditTagActivity.
 */
package scientific.com.scientificapplication;

import adapter.SettingTagAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import entity.TagEntity;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

public class TagySettingsWidgetActivity extends Activity {
    private EditText serch;
    private TextView newcreat;
    private ImageView back;
    private ListView listView;
    private SettingTagAdapter adapter;
    /**
     * The same list instance is given to the adapter, so it is only changed in place (clear and
     * add) and the adapter is then notified; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private  List<TagEntity> list=new ArrayList<>();
    /**
     * Set once an item is opened and never reset, so from then on each onResume refetches the
     * groups.
     */
    private Boolean isupdate=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tagy_settings_widget);
        initview();

    }
    private void initview() {
        back=(ImageView)findViewById(R.id.back_id);
        serch=(EditText)findViewById(R.id.et_Search);
        newcreat=(TextView)findViewById(R.id.publish_id);
        listView=(ListView)findViewById(R.id.table_list_id);
        listView.setDivider(null);
        // The adapter must exist before getalltag runs, because the response callback clears the
        // list and notifies this adapter.
        adapter=new SettingTagAdapter(this,list);
        listView.setAdapter(adapter);
        getalltag();
        showdate();
    }

    /**
     * 获取标签
     */

    private void getalltag() {
        // Outside touches cannot close the dialog, and both callbacks dismiss it, so it stays up
        // for exactly one request.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在查询，请稍等。。。");
        pd.show();
        // No parameters are added, so the request posts an empty field list.
        List<Param> params = new ArrayList<>();
        String url = "https://api.backend.example/index.php/Mobile/User/groupusers";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject!=null){
                    // The list is emptied for any non-null reply, before the status is checked, so
                    // a reply whose success is not "0" leaves an empty list rather than the
                    // previous groups.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    if (jsonObject.containsKey("success")&&jsonObject.getString("success").equals("0")){
                        if (jsonObject.containsKey("groups")&&jsonObject.getString("groups")!=null){
                            JSONArray taylist=jsonObject.getJSONArray("groups");
                            if (taylist.size()>0){
                                // Each group field is copied only when its key is present and
                                // non-null; a missing field keeps the TagEntity default, yet the
                                // entity is still added to the list.
                                for (int i=0;i<taylist.size();i++){
                                    JSONObject object=taylist.getJSONObject(i);
                                    TagEntity entity=new TagEntity();
                                    if (object.containsKey("name")&&object.getString("name")!=null){
                                        entity.setName(object.getString("name"));
                                    }
                                    if (object.containsKey("count")&&object.getInteger("count")!=null){
                                        entity.setNumber(object.getInteger("count"));
                                    }
                                    if (object.containsKey("groupid")&&object.getString("groupid")!=null){
                                        entity.setId(object.getString("groupid"));
                                    }
                                    if (object.containsKey("user")&&object.getString("user")!=null){
                                        // The user value is read with getString, so it is stored
                                        // as text; it is later passed unchanged as the "object"
                                        // extra.
                                        entity.setObject(object.getString("user"));
                                    }
                                list.add(entity);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                // Dismissed for every reply, including a null one, because it sits outside the
                // status checks.
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
            }
        });
    }

    private void showdate() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagySettingsWidgetActivity.this.finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(TagySettingsWidgetActivity.this,EditTagActivity.class);
                // All four extras come from the adapter's entry at the tapped position, so they
                // match the row the user sees.
                intent.putExtra("object",adapter.getItem(position).getObject());
                intent.putExtra("id",adapter.getItem(position).getId());
                intent.putExtra("name",adapter.getItem(position).getName());
                intent.putExtra("size",adapter.getItem(position).getNumber());
                startActivity(intent);
                // Set after starting the editor so the list is refetched in onResume when this
                // activity comes back to the front.
                isupdate=true;
            }
        });
        newcreat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputTitleDialog();
            }
        });
    }
    private void inputTitleDialog(){

        // The EditText is built in code and used as the dialog's only content view.
        final EditText inputServer = new EditText(this);
        inputServer.setFocusable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入新建的标签").setView(inputServer).setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The text is sent exactly as typed; an empty name is not filtered out here.
                String name=inputServer.getText().toString();
                update(name);
            }
        });
        builder.show();
    }

    private void update(String name) {
        List<Param> params = new ArrayList<>();
        String url = "https://api.backend.example/index.php/Mobile/User/setgroup";
        params.add(new Param("name",name));
        // Type "1" is sent with every name posted through this method.
        params.add(new Param("type","1"));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The null check on success comes before equals so that a reply without a success
                // value is ignored instead of throwing.
                if (jsonObject!=null&&jsonObject.containsKey("success")&&jsonObject.getString("success")!=null){
                    if (jsonObject.getString("success").equals("0")){
                        // Only a success of "0" reloads the list; any other reply leaves the
                        // current list as it is.
                        getalltag();
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // isupdate is still false on the first resume after onCreate, so opening the screen does
        // not fetch the groups twice.
        if (isupdate){
            getalltag();
        }
    }
}
