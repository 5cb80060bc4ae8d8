/*
 * Lets the user add the person passed in by the launching Intent to a tag (group), or create a new
 * tag. onCreate reads the person's id and name, initview binds the views and the adapter over the
 * shared list, and showdate starts the first fetch and wires the listeners. getalltag refills list
 * from the server. Creating a tag (update) or adding the person to one (updatepersion) each call
 * getalltag again on success, so the screen is reloaded from the server rather than edited
 * locally. onResume can instead refill list from the local TagDao when the shared Comm.isdelteltag
 * flag is set.
 */
package scientific.com.scientificapplication;

import DBModel.TagDao;

import adapter.SettingTagAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import comment.Comm;

import entity.TagEntity;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

public class SettingsTabActivity extends Activity {

    private ImageView back;
    private EditText serch;
    private ListView listView;
    private TextView baocun,addtag;
    private SettingTagAdapter adapter;
    /**
     * The adapter holds this same instance, so every refill clears and adds into it and then calls
     * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
     */
    private List<TagEntity> list = new ArrayList<>();
    /**
     * Filled from the Intent extras "id" and "name"; getStringExtra gives null when an extra is
     * absent, replacing these "" defaults. The id is sent as userids when joining a tag, and the
     * name appears in the confirmation message.
     */
    private String userid = "";
    private String nicname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_tab);
        userid = getIntent().getStringExtra("id");
        nicname = getIntent().getStringExtra("name");
        initview();
    }

    private void initview() {
        back = (ImageView) findViewById(R.id.back_id);
        serch = (EditText) findViewById(R.id.et_Search);
        baocun = (TextView) findViewById(R.id.publish_id);
        listView = (ListView) findViewById(R.id.table_list_id);
        addtag = (TextView)findViewById(R.id.add_tag_id);
        //去除列表间的分割线
        listView.setDivider(null);
        // The adapter must exist before showdate runs, because both the fetch callback and the
        // item click listener use it.
        adapter = new SettingTagAdapter(this, list);
        listView.setAdapter(adapter);

        showdate();
    }

    private void showdate() {

        // The request runs asynchronously, so the listeners below are wired before any result
        // arrives.
        getalltag();

        //返回上一级
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        addtag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputTitleDialog();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's id is the value read from the server's "groupid" field in getalltag.
                creatservicedialog(adapter.getItem(position).getId());
            }
        });
    }

    private void inputTitleDialog() {
        final EditText inputServer = new EditText(this);
        inputServer.setFocusable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入需要添加的标签名称").setView(inputServer)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = inputServer.getText().toString();
                update(name);
            }
        });
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Comm.isdelteltag is a static flag shared with other screens. When set, the list is
        // rebuilt from TagDao instead of the server, and the flag is reset so this runs once per
        // setting. If TagDao has no tags, the current list is kept but still re-notified.
        if (Comm.isdelteltag == true) {
            if (TagDao.getInstance(this).gettags().size() > 0) {
                list.clear();
                for (int i = 0; i < TagDao.getInstance(this).gettags().size(); i++) {
                    list.add(TagDao.getInstance(this).gettags().get(i));
                }
            }
            adapter.notifyDataSetChanged();
            Comm.isdelteltag = false;
        }
    }

    //获取标签列表
    private void getalltag() {

        // Touching outside cannot close it; both callbacks dismiss it, so it ends whether the
        // request succeeds or fails.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在查询，请稍等。。。");
        pd.show();

        // The request carries no parameters.
        List<Param> params = new ArrayList<>();
        final String url = "https://www.research-app.example/index.php/Mobile/User/groupusers";

        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    // The list is emptied as soon as any non-null reply arrives, before success is
                    // checked. A reply whose success is not "0", or that has no groups, therefore
                    // leaves the screen empty.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    // Success is compared as the string "0".
                    if (jsonObject.containsKey("success") && jsonObject.getString("success").equals("0")) {
                        if (jsonObject.containsKey("groups") && jsonObject.getString("groups") != null) {
                            JSONArray taylist = jsonObject.getJSONArray("groups");
                            if (taylist.size() > 0) {
                                for (int i = 0; i < taylist.size(); i++) {
                                    JSONObject object = taylist.getJSONObject(i);
                                    // Each field is set only when its key is present and non-null;
                                    // missing ones keep the TagEntity defaults. For example,
                                    // {"name":"A","groupid":"7"} yields name A and id 7, with
                                    // number and object unset. The "user" value is stored in its
                                    // string form.
                                    TagEntity entity = new TagEntity();
                                    if (object.containsKey("name") && object.getString("name") != null) {
                                        entity.setName(object.getString("name"));
                                    }
                                    if (object.containsKey("count") && object.getInteger("count") != null) {
                                        entity.setNumber(object.getInteger("count"));
                                    }
                                    if (object.containsKey("groupid") && object.getString("groupid") != null) {
                                        entity.setId(object.getString("groupid"));
                                    }
                                    if (object.containsKey("user") && object.getString("user") != null) {
                                        entity.setObject(object.getString("user"));
                                    }
                                    list.add(entity);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                // Also reached when the reply is null, so the dialog never stays open after a
                // response.
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
            }
        });

    }

    //将用户加入标签
    private void updatepersion(String groupid) {

        List<Param> params = new ArrayList<>();
        final String url = "https://www.research-app.example/index.php/Mobile/User/setusergroup";
        // Adds the person from the Intent extras to the chosen group; type "1" is also sent when
        // creating a tag.
        params.add(new Param("userids", userid));
        params.add(new Param("type", "1"));
        params.add(new Param("groupid", groupid));

        Log.d("获得数据",userid+"  "+groupid);

        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    if (jsonObject.containsKey("success") && jsonObject.getString("success") != null && jsonObject.getString("success").equals("0")) {
                        // Reloads the whole list so each tag's count reflects the addition.
                        getalltag();
                    }
                }
            }

            // Failures are ignored: no message is shown and the list stays as it was.
            @Override
            public void onFailure(String errorMsg) {

            }
        });

    }

    //添加新的标签
    private void update(String name) {

        List<Param> params = new ArrayList<>();
        final String url = "https://www.research-app.example/index.php/Mobile/User/setgroup";
        // The name is sent exactly as typed in the dialog.
        params.add(new Param("name", name));
        params.add(new Param("type", "1"));

        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    if (jsonObject.containsKey("success") && jsonObject.getString("success") != null && jsonObject.getString("success").equals("0")) {
                        // On success the list is fetched again, so the new tag appears only after
                        // the server returns it.
                        getalltag();
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });

    }

    //提示是否将用户加入该标签
    private void creatservicedialog(final String groupid) {
        AlertDialog.Builder nomerdialog = new AlertDialog.Builder(this);
        // nicname is concatenated directly; if the "name" extra was absent it prints as "null".
        nomerdialog.setMessage("您确定要将" + nicname + "加入该标签");
        nomerdialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Dismisses first, then posts; the result arrives later through updatepersion's
                // callback.
                updatepersion(groupid);
            }
        });
        nomerdialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        nomerdialog.show();
    }


}
