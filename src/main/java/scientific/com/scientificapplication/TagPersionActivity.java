/*
 * Lets the user pick contacts to add to a tag group and sends the picks to the server. initview
 * sets up the views and reads the already-tagged user ids from the "useid" extra; showdate then
 * requests the contact list and installs the tap and publish handlers. The contacts response
 * builds entries with a pinyin initial for the side-bar index, sorts them, and locks those whose
 * id is already tagged. Taps toggle unlocked entries in contacttag; publish posts their ids with
 * the "groupid" extra and, on success, returns the picks to the caller with result code 100.
 */
package scientific.com.scientificapplication;

import adapter.ContactsAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import entity.ContactsEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import util.PinyinUtils;
import util.Pinyinutil;

import view.SideBar;

public class TagPersionActivity extends Activity {

    private ImageView back;
    private TextView accplish;
    private SideBar sideBar;
    private ListView contanctlist;
    private ContactsAdapter contactsAdapter;
    private List<ContactsEntity> contactsitem=new ArrayList<>();//存放数据的列表
    /**
     * Holds the same objects as contactsitem, in tap order; an entry's ischose flag stays true
     * while the entry is in this list.
     */
    private List<ContactsEntity> contacttag=new ArrayList<>();//存放选中的数据
    /**
     * Replaced in initview by the "useid" extra; used only to lock contacts that are already in
     * the tag.
     */
    private ArrayList<String> userlist = new ArrayList<>();//存放已选用户id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_persion);
        initview();
    }
    private void initview(){
        back=(ImageView)findViewById(R.id.back_id);
        accplish=(TextView)findViewById(R.id.publish_id);
        sideBar=(SideBar)findViewById(R.id.sider_bar);
        contanctlist=(ListView)findViewById(R.id.contacts_list_id);
        contanctlist.setVerticalScrollBarEnabled(false);//隐藏滑动条

        contanctlist.setDivider(null);
        Collections.sort(contactsitem, new Pinyinutil());
        contactsAdapter = new ContactsAdapter(this, contactsitem);
        contanctlist.setAdapter(contactsAdapter);
        //防止出现重复添加
        userlist=this.getIntent().getStringArrayListExtra("useid");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //字母索引跳到该字母的联系人
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first row under the touched letter; -1 means no contact falls under
                // that letter, so the list stays where it is.
                int position = contactsAdapter.getPositionForSelection(s.charAt(0));
                if (position != -1) {
                    contanctlist.setSelection(position);
                }
            }
        });
        showdate();
    }
    private void  showdate(){
        // The contact request is posted before the listeners below are set; taps act on whatever
        // contactsitem holds at the time.
        getcontanct();

        contanctlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Locked contacts, already in the tag, only show a toast; others toggle in and out
                // of contacttag, with ischose matching membership.
                if(!contactsAdapter.getItem(position).getIsdetele()){
                    if(contacttag.contains(contactsitem.get(position))){
                        contacttag.remove(contactsitem.get(position));
                        contactsitem.get(position).setIschose(false);
                        contactsAdapter.updedaIndex(position);
                    }else {
                        contacttag.add(contactsitem.get(position));
                        contactsitem.get(position).setIschose(true);
                        contactsAdapter.updedaIndex(position);
                    }
                }else {
                    Toast.makeText(TagPersionActivity.this,"该联系人已在标签哦！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        accplish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加标签
              List<String> persionid=new ArrayList<>();
                // With nothing picked, the button sends no request and shows no message.
                if(contacttag.size()>0){
                    for (int i = 0;i<contacttag.size();i++){
                        persionid.add(contacttag.get(i).getIncid());
                    }
                   //所有标签人的id
                    String id=persionid.toString();
                    // Strips the brackets from the list's toString. For example, ids 3 and 7 give
                    // "[3, 7]" and then "3, 7", which is sent as userids.
                    String userid=id.substring(1,id.length()-1);
                    updatepersion(userid);
                }
            }
        });
    }
    //修改标签人
    private void updatepersion(String userid){
        List<Param> params=new ArrayList<>();
        String url="https://www.research-portal.example/index.php/Mobile/User/setusergroup";
        params.add(new Param("userids",userid));
        // type "1" and the caller's groupid select the group; contacttag holds only new picks,
        // because locked contacts are never added to it.
        params.add(new Param("type","1"));
        params.add(new Param("groupid",this.getIntent().getStringExtra("groupid")));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
               if(jsonObject!=null&&jsonObject.containsKey("success")){
                   // success is compared as the string "0".
                   if(jsonObject.getString("success")!=null&&jsonObject.getString("success").equals("0")){
                      Bundle bundle=new Bundle();
                       // contacttag is an ArrayList, so the cast to Serializable holds; the caller
                       // reads the picks under the "user" key.
                       bundle.putSerializable("user", (Serializable) contacttag);
                       // The launching intent is reused, so its original extras, such as groupid,
                       // go back with the result.
                       Intent intent=TagPersionActivity.this.getIntent();
                       intent.putExtras(bundle);
                       setResult(100,intent);
                       finish();
                   }
               }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    //获取联系人
    private void getcontanct(){
        // The contact-list request is sent with no parameters.
        List<Param> params = new ArrayList<>();
        OkHttpManager.getInstance().post(params, "https://www.research-portal.example/index.php/Mobile/User/contacts", new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject!=null&&jsonObject.containsKey("success")){
                    String success = jsonObject.getString("success");
                    // The old list is cleared whenever the response has a success key, before the
                    // value of success is checked.
                    contactsitem.clear();
                    if (success.equals("0")){
                        // The toast appears only when friends is absent; an empty friends array
                        // skips both the loop and the refresh.
                        if (jsonObject.containsKey("friends")){
                            JSONArray friends = jsonObject.getJSONArray("friends");
                            if (friends.size()>0){
                                for (int i = 0;i<friends.size();i++){
                                    JSONObject contanct =friends.getJSONObject(i);
                                    ContactsEntity contatcts =new ContactsEntity();
                                    // A missing avatar becomes an empty string; a missing name,
                                    // user_login or id leaves that field unset.
                                    if (contanct.containsKey("avatar") && contanct.getString("avatar")!=null)
                                        contatcts.setAvater(contanct.getString("avatar"));
                                    else
                                        contatcts.setAvater("");
                                    if (contanct.containsKey("name") && contanct.getString("name")!=null)
                                        contatcts.setName(contanct.getString("name"));
                                    if (contanct.containsKey("user_login") && contanct.getString("user_login")!=null)
                                        contatcts.setPhone(contanct.getString("user_login"));
                                    if(contanct.containsKey("id") && contanct.getString("id")!=null){
                                        contatcts.setIncid(contanct.getString("id"));
                                    }
                                    contatcts.setIsappear(true);
                                    contatcts.setIschose(false);

                                    // The index letter is the first character of the name's
                                    // pinyin, uppercased. Any result outside A to Z, and any
                                    // contact with no name, is grouped under "#".
                                    if (contatcts.getName()!=null&&!contatcts.getName().equals("")){
                                        String pinyin = PinyinUtils.getPingYin(contatcts.getName());
                                        //获取汉字首拼音，并转换成大写
                                        String Fpinyin=pinyin.substring(0, 1).toUpperCase();
                                        contatcts.setPinYin(pinyin);
                                        if(Fpinyin.matches("[A-Z]")){//如果是字母
                                            contatcts.setFirstPinYin(Fpinyin);
                                        }else {
                                            contatcts.setFirstPinYin("#");//若果不是字母，全部分类到#下
                                        }
                                    }else {
                                        contatcts.setFirstPinYin("#");
                                    }

                                    contactsitem.add(contatcts);
                                }
                                // Sorted after loading so the side-bar positions match the rows
                                // shown.
                                Collections.sort(contactsitem, new Pinyinutil());

                                // Contacts whose id is in userlist are marked chosen and locked
                                // through setIsdetele, so the tap handler rejects them and they
                                // never enter contacttag.
                                if(userlist.size()>0&&contactsitem.size()>0){
                                    for (int j = 0; j < contactsitem.size(); j++) {
                                        for (int n = 0; n < userlist.size(); n++) {
                                                if(contactsitem.get(j).getIncid()!=null&&contactsitem.get(j).getIncid().equals(userlist.get(n))){
                                                    contactsitem.get(j).setIschose(true);
                                                    contactsitem.get(j).setIsdetele(true);

                                            }
                                        }
                                    }
                                }
                                contactsAdapter.notifyDataSetChanged();
                            }
                        }else {
                            Toast.makeText(TagPersionActivity.this,"当前没有联系人可以添加到标签哦！",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }
}
