/*
 * Lets the user pick contacts from a server-loaded, pinyin-sorted list and returns the picked ids
 * and names to the caller. getcontanct fills contactsitem asynchronously, giving each entry a
 * pinyin string and an upper-case first letter, or "#", for sorting and for the side-bar index.
 * Taps on rows, the select-all button and the search box all act on contactsitem, while
 * contactsvisible holds the current picks. The done button joins the picked ids and names into
 * comma-separated strings and finishes with result code 19, adding a stranger flag taken from the
 * label text. The indexes extra only changes the title and whether the stranger row is shown.
 */
package scientific.com.scientificapplication;

import adapter.ContactsAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import entity.ContactsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import util.PinyinUtils;
import util.Pinyinutil;

import view.SideBar;

public class PartlyVisibleActivity extends Activity {
    private ImageView back;  //返回键
    private TextView determine;  //完成键
    private EditText serchtext;  //搜索框
    private ImageView allchose;  //全选键
    private ImageView moshengrenTrue;
    private TextView tvmoshengrenTrue;
    private ListView contactslist;  //联系人列表
    private ContactsAdapter contactsAdapter;
    private List<ContactsEntity> contactsitem = new ArrayList<>();
    /**
     * Contacts picked so far; this list, not the ischose flags, decides what the done button
     * returns.
     */
    private List<ContactsEntity> contactsvisible = new ArrayList<>();
    private Boolean isallchose = false;  //全选标志位
    /**
     * Read from the launching intent's extra; "1" and "2" change the screen, and any other
     * non-null value leaves the layout as it is.
     */
    private String indexes;
    private SideBar sidebar;
    private TextView tvTitlehezhi;   //界面标题
    /**
     * Ids matched against each loaded contact; a contact whose id appears here is marked chosen
     * and isdetele after loading.
     */
    private ArrayList<String> userlist = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_partly_visible);
        indexes = (String) getIntent().getSerializableExtra("indexes");
        initview();
        if (indexes.equals("1")) {
            tvTitlehezhi.setText("谁不可见");
        } else if (indexes.equals("2")) {
            findViewById(R.id.guest_container).setVisibility(View.GONE);
            tvTitlehezhi.setText("选择留位");
        }
    }

    private void initview() {
        back = (ImageView) findViewById(R.id.back_img);
        determine = (TextView) findViewById(R.id.determine_id);
        serchtext = (EditText) findViewById(R.id.et_Search);
        allchose = (ImageView) findViewById(R.id.chose_true_id);
        contactslist = (ListView) findViewById(R.id.contacts_list_id);
        tvTitlehezhi = (TextView) findViewById(R.id.tv_title_shezhi);

        //陌生人是否可见

        moshengrenTrue = (ImageView) findViewById(R.id.moshengren_true_id);
        tvmoshengrenTrue = (TextView) findViewById(R.id.label_id_partly);
        sidebar = (SideBar) findViewById(R.id.sider_bar);
        contactslist.setVerticalScrollBarEnabled(false);
        contactslist.setDivider(null);
        // contactsitem is still empty here, so this sort has no effect until the server callback
        // refills and sorts the list.
        Collections.sort(contactsitem, new Pinyinutil());
        contactsAdapter = new ContactsAdapter(this, contactsitem);
        contactslist.setAdapter(contactsAdapter);
        showdate();
    }

    private void showdate() {
        // Returns before the contacts arrive; the sort and refresh that follow act on the current
        // list, and the callback sorts and refreshes again once data is in.
        getcontanct();
        Collections.sort(contactsitem, new Pinyinutil());
        contactsAdapter.notifyDataSetChanged();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PartlyVisibleActivity.this.finish();
            }
        });
        allchose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles every contact's ischose flag and either clears contactsvisible or
                // replaces it with all loaded contacts, keeping the picks and the flags in step.
                if (isallchose) {
                    isallchose = false;
                    allchose.setImageResource(R.mipmap.chose_img);
                    for (int i = 0; i < contactsitem.size(); i++) {
                        contactsitem.get(i).setIschose(false);
                    }
                    contactsvisible.clear();
                    contactsAdapter.notifyDataSetChanged();
                } else {
                    isallchose = true;
                    allchose.setImageResource(R.mipmap.chose_true);
                    for (int i = 0; i < contactsitem.size(); i++) {
                        contactsitem.get(i).setIschose(true);
                    }
                    contactsvisible.clear();
                    contactsvisible.addAll(contactsitem);//全选的人也是完成时传回的人
                    contactsAdapter.notifyDataSetChanged();
                }
            }
        });
        //listview点击事件 选择
        contactslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A second tap on a contact removes it from the picks, so each row toggles between
                // picked and not picked; the row is then redrawn through updedaIndex.
                if (contactsvisible.contains(contactsAdapter.getItem(position))) {
                    contactsvisible.remove(contactsAdapter.getItem(position));
                    contactsAdapter.getItem(position).setIschose(false);
                    contactsAdapter.updedaIndex(position);

                } else {
                    contactsvisible.add(contactsAdapter.getItem(position));
                    contactsAdapter.getItem(position).setIschose(true);
                    contactsAdapter.updedaIndex(position);
                }
            }
        });
        //搜索框的变化事件
        serchtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is skipped while no contacts are loaded.
                if (contactsitem != null && contactsitem.size() >= 1) {
                    contactsAdapter.getFilter().filter(s);//调用的就是ContactsAdapter的getFilter()方法
                    if (s.length() > 0) {

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Uses only the first character of the touched letter; a result of -1 means no
                // contact starts with it, so the list does not scroll.
                int position = contactsAdapter.getPositionForSelection(s.charAt(0));
                if (position != -1) {
                    contactslist.setSelection(position);
                }
            }

        });
        moshengrenTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("wang", "点击了没有:");
                // The label text is the only record of the stranger setting: "陌生人可见" means
                // visible, and a tap switches it to "陌生人不可见" with the checked image, and back.
                if (tvmoshengrenTrue.getText().toString().equals("陌生人可见")) {
                    moshengrenTrue.setImageResource(R.mipmap.chose_true);
                    tvmoshengrenTrue.setText("陌生人不可见");
                } else if (tvmoshengrenTrue.getText().toString().equals("陌生人不可见")) {
                    moshengrenTrue.setImageResource(R.mipmap.chose_img);
                    tvmoshengrenTrue.setText("陌生人可见");
                }
            }
        });
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> persionid = new ArrayList<>();
                List<String> persionidname = new ArrayList<>();
                // With no picks the tap does nothing, and the screen stays open.
                if (contactsvisible.size() > 0) {
                    for (int i = 0; i < contactsvisible.size(); i++) {
                        persionid.add(contactsvisible.get(i).getIncid());
                        persionidname.add(contactsvisible.get(i).getName());
                    }
                    String id = persionid.toString();
                    // List.toString wraps items in brackets with ", " between them, so dropping
                    // the first and last characters turns ids 12 and 34 into "12, 34".
                    String userid = id.substring(1, id.length() - 1);
                    String name = persionidname.toString();
                    String username = name.substring(1, name.length() - 1);
                    Log.v("wang", "完成选择的人的id是:" + userid);
                    Log.v("wang", "完成选择的人的name是:" + username);
                    //选中的联系人的id和名字传回去
                    Intent intent = new Intent();
                    intent.putExtra("userid", userid);
                    intent.putExtra("username", username);
                    //判断陌生人是否可见，将标志传递给上一个界面
                    if (tvmoshengrenTrue.getText().toString().equals("陌生人可见")) {
                        intent.putExtra("stranger", "0");
                    } else if (tvmoshengrenTrue.getText().toString().equals("陌生人不可见")) {
                        intent.putExtra("stranger", "1");
                    }
                    // The caller is expected to match result code 19 to read userid, username and
                    // stranger.
                    setResult(19, intent);
                    finish();
                }
            }
        });
    }

    //获取联系人的方法
    private void getcontanct() {
        List<Param> params = new ArrayList<>();
        final String url = "https://www.app-server.example/index.php/Mobile/User/contacts";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {  //请求服务器得到数据
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    if (jsonObject.containsKey("success")) {
                        String success = jsonObject.getString("success");  //这里请求到的code
                        // The list is cleared whenever a success key is present, even if the code
                        // is not "0", so a failed reply leaves the list empty.
                        contactsitem.clear();
                        if (success.equals("0")) {   //code=0请求成功
                            if (jsonObject.containsKey("friends")) {
                                JSONArray friends = jsonObject.getJSONArray("friends");
                                // An empty friends array leaves the cleared list without a refresh
                                // and without the toast.
                                if (friends.size() > 0) {
                                    for (int i = 0; i < friends.size(); i++) {
                                        JSONObject contanct = friends.getJSONObject(i);
                                        ContactsEntity contatcts = new ContactsEntity();
                                        // A missing or null avatar is stored as an empty string;
                                        // name, phone and id are left unset in that case.
                                        if (contanct.containsKey("avatar") && contanct.getString("avatar") != null) {
                                            contatcts.setAvater(contanct.getString("avatar"));
                                        } else {
                                            contatcts.setAvater("");
                                        }
                                        if (contanct.containsKey("name") && contanct.getString("name") != null) {
                                            contatcts.setName(contanct.getString("name"));
                                        }
                                        if (contanct.containsKey("user_login") && contanct.getString("user_login") != null) {
                                            contatcts.setPhone(contanct.getString("user_login"));
                                        }
                                        if (contanct.containsKey("id") && contanct.getString("id") != null) {
                                            contatcts.setIncid(contanct.getString("id"));
                                        }
                                        contatcts.setIsappear(true);
                                        contatcts.setIschose(false);
                                        // Contacts without a name get "#", as do names whose
                                        // pinyin does not start with a letter: pinyin starting
                                        // with "z" gives "Z", while one starting with "3" gives
                                        // "#".
                                        if (contatcts.getName() != null && !contatcts.getName().equals("")) {
                                            String pinyin = PinyinUtils.getPingYin(contatcts.getName());
                                            String Fpinyin = pinyin.substring(0, 1).toUpperCase();
                                            contatcts.setPinYin(pinyin);
                                            if (Fpinyin.matches("[A-Z]")) {
                                                contatcts.setFirstPinYin(Fpinyin);
                                            } else {
                                                contatcts.setFirstPinYin("#");
                                            }
                                        } else {
                                            contatcts.setFirstPinYin("#");
                                        }

                                        contactsitem.add(contatcts);
                                    }
                                    // Sorting before marking keeps the preselected flags on the
                                    // same entities whatever their new order.
                                    Collections.sort(contactsitem, new Pinyinutil());
                                    // Each contact is compared with every id in userlist, so the
                                    // work grows with the product of both sizes.
                                    if (userlist.size() > 0 && contactsitem.size() > 0) {
                                        for (int j = 0; j < contactsitem.size(); j++) {
                                            for (int n = 0; n < userlist.size(); n++) {
                                                // getIncid is null for a contact whose id was
                                                // missing, and equals would then fail here.
                                                if (contactsitem.get(j).getIncid().equals(userlist.get(n))) {
                                                    contactsitem.get(j).setIschose(true);
                                                    contactsitem.get(j).setIsdetele(true);
                                                }
                                            }
                                        }
                                    }
                                    contactsAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Shown only when the friends key is missing from a success
                                // response.
                                Toast.makeText(PartlyVisibleActivity.this, "当前没有联系人可以添加到标签哦！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override  //服务器无法访问我们的网络就不好的情况
            public void onFailure(String errorMsg) {


            }

        });
    }

}
