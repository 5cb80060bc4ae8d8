/*
 * Shows the members of one user tag in a grid and lets the user rename the tag, remove members,
 * add members through TagPersionActivity, or delete the whole tag, sending each change to the
 * server with OkHttpManager POSTs. The intent extras "id", "name" and "object" (a JSON array of
 * users) seed the list, members and useridlist fields, and list backs the grid adapter. Member
 * removals are only collected in detelid and sent when save is pressed, while a rename or a tag
 * deletion is sent at once. Tags with id "1" or "2" are fixed: there is no delete button, no
 * rename and no add or delete cells.
 */
package scientific.com.scientificapplication;

import adapter.LoadShowGirdAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import comment.Comm;

import entity.ContactsEntity;
import entity.LoadShowLeadEntity;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//用户标签的编辑
public class EditTagActivity extends Activity {
    private ImageView back;
    private TextView baocun;

    private GridView gridView;
    private EditText name;
//    用于显示标签的名字
    private TextView name1;
//    用于修改标签的名字
    private TextView edittag;
//    用于删除标签
    private TextView deltetag;
//    用于保存标签名字
    private ImageView suretag;
    //    适配器
    private LoadShowGirdAdapter adapter;
    /**
     * Backs the grid adapter. It holds the member cells, followed for editable tags by the add and
     * delete control cells. Items are removed by grid position, so its order must match what the
     * grid shows.
     */
    private List<LoadShowLeadEntity> list = new ArrayList<>();
    /**
     * Real members only, without control cells; onActivityResult rebuilds list from it after
     * contacts are picked.
     */
    private List<LoadShowLeadEntity> members = new ArrayList<>();
    /**
     * Tag id from the "id" extra; the values "1" and "2" mark the fixed tags.
     */
    private String groupid="";
    /**
     * Ids of the current members, passed to TagPersionActivity as "useid".
     */
    private ArrayList<String> useridlist = new ArrayList<String>();
    /**
     * Ids of members removed in this session, sent to the server only when save is pressed.
     */
    private List<String> detelid = new ArrayList<>();

    //    修改输入法的展现效果
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens for the name field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_edit_tag);
        // Must be read before initview, because showdate tests it. If the "id" extra is absent
        // this is null and the equals checks in showdate throw.
        groupid = getIntent().getStringExtra("id");
        initview();
    }

    private void initview() {
        back = (ImageView) findViewById(R.id.back_id);
        baocun = (TextView) findViewById(R.id.publish_id);
        gridView = (GridView) findViewById(R.id.fiend_list);
        name = (EditText) findViewById(R.id.tag_name_id);
        name1 = (TextView) findViewById(R.id.tag_name_id_1);
//      删除标签按钮
        deltetag = (TextView) findViewById(R.id.detle_tag_img);
        edittag = (TextView) findViewById(R.id.add_tag_id);
        suretag = (ImageView) findViewById(R.id.sure_id);
//        适配器
        adapter = new LoadShowGirdAdapter(EditTagActivity.this, list);
//        进行GridView的适配
        gridView.setAdapter(adapter);

        showdate();
    }

    /**
     * Starts in display mode: the name label is shown and the edit box and confirm button are
     * hidden.
     */
    private void showdate() {
        name.setText(getIntent().getStringExtra("name"));
        name1.setText(getIntent().getStringExtra("name"));
        name1.setVisibility(View.VISIBLE);
        name.setVisibility(View.GONE);
        suretag.setVisibility(View.GONE);

        if (groupid.equals("1")||groupid.equals("2")) {
            deltetag.setVisibility(View.GONE);
        } else {
            deltetag.setVisibility(View.VISIBLE);
        }

      // Must be a JSON array string. On a JSONException the grid gets no member cells, but
      // editable tags still get the two control cells below.
      String object =   getIntent().getStringExtra("object");
        try {
            JSONArray array = new JSONArray(object);

            if(array.length()>0){
                for(int i=0;i<array.length();i++){
                    LoadShowLeadEntity entity = new LoadShowLeadEntity();
                    JSONObject user = array.getJSONObject(i);
                    // The has checks avoid a JSONException on missing keys. A missing avatar
                    // becomes an empty string, while a missing name or id stays unset.
                    if(user.has("avatar")&&user.getString("avatar")!=null){
                        entity.setAvater(user.getString("avatar"));
                    }else{
                        entity.setAvater("");
                    }
                    if(user.has("name")&&user.getString("name")!=null){
                        entity.setName(user.getString("name"));
                    }
                    if(user.has("id")&&user.getString("id")!=null){
                        entity.setUserid(user.getString("id"));
                    }

                    // islaout marks a real member cell; delete mode uses it to choose which cells
                    // get the delete badge.
                    entity.setIsname(true);
                    entity.setIslaout(true);

                    if (groupid.equals("1")||groupid.equals("2")) {
                        entity.setIsdelteimg(false);
                        entity.setIsdelte(false);
                        entity.setIsadd(false);
                    } else {
                       entity.setIsdelteimg(false);
                        entity.setIsdelte(false);
                        entity.setIsadd(false);
                    }
                    list.add(entity);
                    members.add(entity);
                    useridlist.add(entity.getUserid());
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        //根据标签groupid 判断显示不同的标签
        if (groupid.equals("1")||groupid.equals("2")) {
//            显示名字 显示头像
        } else {
            // Appends the add cell (i == 0) and then the delete cell (i == 1) after the members.
            // Their userids "add" and "del" are markers and are not put in useridlist.
            for (int i = 0; i < 2; i++) {
                LoadShowLeadEntity entity = new LoadShowLeadEntity();
                if (i == 1) {
                    entity.setIslaout(false);
                    entity.setIsadd(false);
                    entity.setIsdelte(true);
                    //删除操作状态
                    entity.setIsdelteimg(false);
                    entity.setUserid("del");

                }
                if (i == 0) {
                    entity.setIslaout(false);
                    entity.setIsadd(true);
                    entity.setIsdelte(false);
                    entity.setIsdelteimg(false);
                    entity.setUserid("add");
                }
                list.add(entity);
            }
        }
        adapter.notifyDataSetChanged();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deltetag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1();
            }
        });
        // Switches to edit mode only for editable tags; fixed tags get a toast instead.
        edittag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//                显示输入框
                //根据标签groupid 判断显示不同的标签
                if (groupid.equals("1")||groupid.equals("2")) {

                    Toast.makeText(EditTagActivity.this, "该标签不可修改", Toast.LENGTH_SHORT).show();
//            不可编辑
                }else{
                    name.setVisibility(View.VISIBLE);
                    name1.setVisibility(View.GONE);
                    suretag.setVisibility(View.VISIBLE);
                }
            }
        });
        suretag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//                修改标签名字
                updatatag();

            }
        });
        // The three flag checks run one after another on the tapped item. Tapping the add cell
        // opens the picker with request code 100. Tapping the delete cell badges every member, but
        // that cell's own isdelteimg stays false, so the third check skips it. A later tap on a
        // badged member removes it.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //                添加联系人
                if (adapter.getItem(position).getIsadd()) {
                    Intent intent = new Intent(EditTagActivity.this, TagPersionActivity.class);
                    intent.putStringArrayListExtra("useid", useridlist);
                    intent.putExtra("groupid",groupid);
                    startActivityForResult(intent, 100);
                }
//                显示删除状态
                if (adapter.getItem(position).getIsdelte()) {
                    // Only member cells have islaout set, so the control cells never get the badge
                    // and cannot be removed.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getIslaout()) {
                            list.get(i).setIsdelteimg(true);
                        }
                    }
                }
                // getItem(position) is read before list.remove(position), because after the
                // removal the same position points to the next item.
                if (adapter.getItem(position).getIsdelteimg()) {
                    detelid.add(adapter.getItem(position).getUserid());
                    //移出的成员不再算在标签里
                    members.remove(adapter.getItem(position));
                    useridlist.remove(adapter.getItem(position).getUserid());
                    list.remove(position);
                }

                adapter.notifyDataSetChanged();
            }
        });
        // With no pending removals save just closes. Otherwise it sends them, and the activity
        // closes only if the server reports success.
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(detelid.size()>0){
                    // List.toString gives brackets with ", " between items, and the substring
                    // strips the brackets. For example, [12, 35] is sent as "12, 35".
                    String id1 = detelid.toString();
                    String userid =    id1.substring(1,id1.length() - 1);
                    detelttagpersion(userid);
                }else{
                    finish();
                }
            }
        });

    }
//    删除标签里的成员
    private void detelttagpersion(String id) {
        // Posts userids, type "0" and groupid. The activity finishes only when success is "0". On
        // failure or any other code it stays open, and detelid keeps the pending ids.
        List<Param> params = new ArrayList<Param>();
        String url = "https://www.tagapp.example/index.php/Mobile/User/setusergroup";
        params.add(new Param("userids",id));
        params.add(new Param("type","0"));
        params.add(new Param("groupid",groupid));
        OkHttpManager.getInstance().post(params,url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onResponse(com.alibaba.fastjson.JSONObject jsonObject) {
                if(jsonObject!=null){
                    if(jsonObject.containsKey("success")&&jsonObject.getString("success")!=null&&jsonObject.getString("success").equals("0")){
                        finish();
                    }
                }
            }
        });

    }

    /**
     * Posts the edited name with the groupid. Success "0" returns to display mode with the new
     * label. Any message the server sends is shown as a toast, whether or not the request
     * succeeded.
     */
    private void updatatag() {
        List<Param> params = new ArrayList<Param>();
        String url = "https://www.tagapp.example/index.php/Mobile/User/modgroup";
        params.add(new Param("name",name.getText().toString()));
        params.add(new Param("groupid",groupid));

        OkHttpManager.getInstance().post(params,url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onResponse(com.alibaba.fastjson.JSONObject jsonObject) {
               if(jsonObject!=null){
                   if(jsonObject.containsKey("success")&&jsonObject.getString("success")!=null&&jsonObject.getString("success").equals("0")) {
                       // Takes the name from the EditText when the response arrives, not the text
                       // that was sent.
                       name1.setText(name.getText().toString());
                       name1.setVisibility(View.VISIBLE);
                       name.setVisibility(View.GONE);
                       suretag.setVisibility(View.GONE);

                   }
                 if(jsonObject.containsKey("message")&&jsonObject.getString("message")!=null){
                     String message = jsonObject.getString("message");
                     Toast.makeText(EditTagActivity.this,message,Toast.LENGTH_SHORT).show();
                 }
               }
            }
        });
    }

    /**
     * Asks for confirmation before deleting the tag. On confirm it starts the request, sets
     * Comm.isdelteltag and finishes at once, without waiting for the server.
     */
    private void dialog1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Uses the name from the intent extra, not the one edited here.
        builder.setMessage("确定要删除" + getIntent().getStringExtra("name") + "标签吗");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deteletag();
                Comm.isdelteltag = true;
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
//    删除标签
    private void deteletag() {
        // Names the tag by its original name from the intent, with type "0", and sends no groupid.
        // The finish in the callback runs after dialog1 has already finished the activity.
        List<Param> params = new ArrayList<Param>();
        String url = "https://www.tagapp.example/index.php/Mobile/User/setgroup";
        params.add(new Param("name",getIntent().getStringExtra("name")));
        params.add(new Param("type","0"));
        OkHttpManager.getInstance().post(params,url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onResponse(com.alibaba.fastjson.JSONObject jsonObject) {
              if(jsonObject!=null){
                  if(jsonObject.containsKey("success")&&jsonObject.getString("success")!=null&&jsonObject.getString("success").equals("0")){

                      finish();
                  }
              }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result with request code 100 and result code 100 is handled; anything else
        // is ignored.
        if (requestCode == 100 && resultCode == 100) {
            if (data != null) {
                // The "user" extra is cast unchecked to a list of ContactsEntity.
                List<ContactsEntity> contantlist = (List<ContactsEntity>) data.getExtras().getSerializable("user");
                Log.d("获取到的数据11",contantlist.toString());
                // An empty selection leaves list and useridlist unchanged.
                if (contantlist.size() > 0) {
                    // Both are rebuilt from members, which keeps the existing members and appends
                    // the picked contacts.
                    list.clear();
                    useridlist.clear();
                    for (int i = 0; i < contantlist.size(); i++) {
                        LoadShowLeadEntity entity = new LoadShowLeadEntity();
                        entity.setUserid(contantlist.get(i).getIncid());
                        entity.setAvater(contantlist.get(i).getAvater());
                        entity.setName(contantlist.get(i).getName());
                        entity.setIsname(true);
                        entity.setIslaout(true);
                        entity.setIsdelteimg(false);
                        entity.setIsdelte(false);
                        entity.setIsadd(false);
                        members.add(entity);
                        // A member picked again is no longer sent for removal on save.
                        detelid.remove(entity.getUserid());//又选回来的成员不再删除
                    }
                    for(int n =0;n<members.size();n++){
                        list.add(members.get(n));
                        // list was cleared just before, so list index n holds members index n.
                        useridlist.add(list.get(n).getUserid());
                    }
                    Log.d("获取到的数据22",list.toString());
                    // The control cells go after the members again, in the same add-then-delete
                    // order as in showdate.
                    for (int i = 0; i < 2; i++) {
                        LoadShowLeadEntity entity = new LoadShowLeadEntity();
                        if (i == 1) {
                            entity.setIslaout(false);
                            entity.setIsadd(false);
                            entity.setIsdelte(true);
                            //删除操作状态
                            entity.setIsdelteimg(false);
                            entity.setUserid("del");

                        }
                        if (i == 0) {
                            entity.setIslaout(false);
                            entity.setIsadd(true);
                            entity.setIsdelte(false);
                            entity.setIsdelteimg(false);
                            entity.setUserid("add");
                        }
                        list.add(entity);
                    }
                }

                // Runs even when nothing was picked, which then only refreshes the grid.
                adapter.notifyDataSetChanged();
            }
        }
    }

}
