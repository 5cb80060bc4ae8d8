/*
 * Shows the user's contacts in a ListView. The list is fetched from the server's contacts
 * endpoint, sorted with the Pinyinutil comparator, and can be jumped through by letter with the
 * SideBar. onCreateView builds the views and wires the listeners. The list is fetched when the
 * fragment becomes visible and no load has succeeded yet, on pull-to-refresh, and on resume once
 * isupdate is set. contactsitem is the one list shared by the fetch callback, the sort and
 * ContactsAdapter, so it is cleared and refilled in place and the adapter is notified after each
 * change. Tapping a contact starts a RongIM private chat and records that contact in static fields
 * of Comm.
 */
package fragment;

import adapter.ContactsAdapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import comment.Comm;

import entity.ContactsEntity;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import scientific.com.scientificapplication.AddFriendActivity;
import scientific.com.scientificapplication.AddNewFriendActivity;
import scientific.com.scientificapplication.ControlActivity;
import scientific.com.scientificapplication.R;
import scientific.com.scientificapplication.SearchActivity;
import scientific.com.scientificapplication.TagySettingsWidgetActivity;

import util.PinyinUtils;
import util.Pinyinutil;

import view.SideBar;

/**
 * Description ：通讯录
 */
public class FriendFragment extends Fragment {

    /**
     * more opens ControlActivity and add opens AddNewFriendActivity; both click handlers are set
     * in showdate.
     */
    private ImageView more,add;
    //搜索
    private EditText serch;
    /**
     * Opens TagySettingsWidgetActivity when clicked.
     */
    private TextView label;
    //侧边
    private SideBar sidebar;
    //参数
    private List<ContactsEntity> contactsitem = new ArrayList<>();
    private ListView contnstlist;
    private ContactsAdapter contactsAdapter;
    /**
     * Set to true only after a response with success "0" is handled, so until then every
     * visibility change fetches again.
     */
    private boolean loaded;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Boolean isaddfrend=false;
    /**
     * Set to true after a chat is opened. Once true it stays true, so every later onResume fetches
     * the contacts again.
     */
    private Boolean isupdate=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container, because the fragment manager
        // adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_friend, container, false);
        initview(view);
        return view;
    }

    /**
     * Binds the views and builds the adapter over contactsitem before showdate runs, because the
     * listeners added there call contactsAdapter.
     */
    private void initview(View view) {
        more = (ImageView) view.findViewById(R.id.more_id);
        add= (ImageView) view.findViewById(R.id.image_publish);
        serch= (EditText) view.findViewById(R.id.et_Search33);
        label= (TextView) view.findViewById(R.id.label_id);
        contnstlist= (ListView) view.findViewById(R.id.contacts_list_friend_id);
        mSwipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_friend);
        // Colours that the pull-to-refresh spinner cycles through.
        mSwipeRefreshLayout.setColorSchemeResources(io.rong.imkit.R.color.rc_notice_text,R.color.bule_overlay,R.color.colorPrimary,io.rong.imkit.R.color.rc_notice_text);
        contnstlist.setVerticalScrollBarEnabled(false);
        contnstlist.setDivider(null);
        sidebar= (SideBar) view.findViewById(R.id.sider_bar);
        // contactsitem is a field, so it can still hold data from an earlier view; sorting here
        // keeps that data in index order before the new adapter shows it.
        Collections.sort(contactsitem,new Pinyinutil());
        contactsAdapter=new ContactsAdapter(getActivity(),contactsitem);
        contnstlist.setAdapter(contactsAdapter);
        showdate();
        // Pull-to-refresh runs the same fetch; both callbacks stop the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getContanctDate();
            }
        });
        // The search box opens SearchActivity on click and passes a "chat2_room_id" extra of "3".
        // The text watcher in showdate also filters as the user types.
        serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),SearchActivity.class);
                intent.putExtra("chat2_room_id", "3");
                startActivity(intent);
            }
        });
    }


    /**
     * Fetches only when the fragment becomes visible and no load has succeeded yet; hiding the
     * fragment or showing it again after a success does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !loaded) {
            getContanctDate();
        }
    }

    /**
     * 获取接口数据
     */
    private void getContanctDate() {
        // The contacts request is posted with no parameters.
        List<Param> params=new ArrayList<>();
        String url="https://www.server.example/index.php/Mobile/User/contacts";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The spinner is stopped before anything is checked, so it stops whatever the
                // response holds.
                mSwipeRefreshLayout.setRefreshing(false);
                if (jsonObject!=null&&jsonObject.containsKey("success")){
                    String success=jsonObject.getString("success");
                    // The list is emptied as soon as a success key is present, before its value is
                    // checked. A response whose success is not "0" therefore leaves the list empty
                    // and loaded unchanged.
                    contactsitem.clear();
                    contactsAdapter.notifyDataSetChanged();
                    // Only "0" is parsed. If "friends" is missing, a toast suggests adding
                    // contacts; an empty array leaves the list empty. loaded becomes true in both
                    // cases.
                    if (success.equals("0")){
                        if (jsonObject.containsKey("friends")){
                            JSONArray arr = jsonObject.getJSONArray("friends");
                            if (arr.size()>0) {
                                for (int i = 0; i < arr.size(); i++) {
                                    JSONObject contanct = arr.getJSONObject(i);
                                    ContactsEntity contatcts = new ContactsEntity();
                                    // A missing or null avatar becomes an empty string. Missing
                                    // name, user_login or id fields are simply left unset on the
                                    // entity.
                                    if (contanct.containsKey("avatar") && contanct.getString("avatar") != null) {
                                        contatcts.setAvater(contanct.getString("avatar"));
                                    } else {
                                        contatcts.setAvater("");
                                    }
                                    if (contanct.containsKey("name") && contanct.getString("name") != null) {
                                        contatcts.setName(contanct.getString("name"));
                                    }
                                    if (contanct.containsKey("user_login") && contanct.getString("user_login") != null) {
                                        // user_login is stored as the phone, and it is the id
                                        // later handed to RongIM when a chat starts.
                                        contatcts.setPhone(contanct.getString("user_login"));
                                    }
                                    if (contanct.containsKey("id") && contanct.getString("id") != null) {
                                        contatcts.setIncid(contanct.getString("id"));
                                    }
                                    // Every freshly parsed contact starts with isappear and
                                    // ischose set to false.
                                    contatcts.setIsappear(false);
                                    contatcts.setIschose(false);
                                    // The index letter is the first character of the string from
                                    // PinyinUtils.getPingYin, upper-cased. For example, a result
                                    // starting with "zhang" gives "Z", while one starting with a
                                    // digit fails the [A-Z] match and gives "#". A null or empty
                                    // name also goes to "#".
                                    if (contatcts.getName()!= null&& !contatcts.getName().equals("")) {
                                        //获取汉字的首字母并转化为大写
                                        String pinyin = PinyinUtils.getPingYin(contatcts.getName());
                                        // substring(0, 1) relies on getPingYin returning at least
                                        // one character for a non-empty name; an empty result
                                        // would throw here.
                                        String Fpinyin = pinyin.substring(0, 1).toUpperCase();
                                        contatcts.setPinYin(pinyin);
                                        if (Fpinyin.matches("[A-Z]")) {
                                            contatcts.setFirstPinYin(Fpinyin);
                                        } else {
                                            contatcts.setFirstPinYin("#");
                                        }
                                    }else {
                                        contatcts.setFirstPinYin("#");
                                    }
                                    contactsitem.add(contatcts);
                                }
                                //按照拼音排序
                                Collections.sort(contactsitem, new Pinyinutil());
                                mSwipeRefreshLayout.setRefreshing(false);
                                // The adapter is notified after sorting, so the rows and the
                                // positions found through the SideBar follow the sorted order.
                                contactsAdapter.notifyDataSetChanged();
                            }
                        }else {
                            Toast.makeText(getActivity(),"当前没有联系人，可以去添加哦！",Toast.LENGTH_SHORT).show();
                        }
                        loaded=true;
                    }
                }
            }
            @Override
            public void onFailure(String errorMsg) {
                // On failure the previous list stays on screen and loaded is unchanged, so the
                // next visibility change tries again.
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(),"网络错误",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 展示数据
     */
    private void showdate() {
        //搜索框
        serch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering runs only when there are contacts. Android's Filter.filter works
                // asynchronously and publishes its result through the adapter.
                if (contactsitem!=null&&contactsitem.size()>=1){
                    contactsAdapter.getFilter().filter(charSequence);
                    if (charSequence.length()>0){
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        });
        //绑定侧边栏
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The first character of the touched SideBar letter is mapped to a list position;
                // -1 means no row has that letter, and the list is not moved.
                int position = contactsAdapter.getPositionForSelection(s.charAt(0));
                if (position != -1) {
                    contnstlist.setSelection(position);
                }
            }
        });
        //点击
        contnstlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If Comm.isconnectionsuccess is false, the tap does nothing and shows no message.
                // A toast appears only when RongIM.getInstance() is null.
                if (Comm.isconnectionsuccess){
                    if (RongIM.getInstance()!=null) {
                        // The contact's phone (user_login) is passed as the chat target id and the
                        // contact's name as the chat title.
                        RongIM.getInstance().startPrivateChat(getActivity(),
                                contactsAdapter.getItem(position).getPhone(),
                                contactsAdapter.getItem(position).getName());
                        //刷新聊天列表
                        Comm.nicname=contactsAdapter.getItem(position).getName();
                        // The chosen contact's name, id and login are stored in static Comm fields
                        // for other screens to read. isupdate makes onResume fetch the contacts
                        // again when the user returns.
                        Comm.nicid=contactsAdapter.getItem(position).getIncid();
                        Comm.otherlogin=contactsAdapter.getItem(position).getPhone();
                        isupdate=true;
                    }else {
                        Toast.makeText(getActivity(),"无法连接到融云服务器,请重新登录",Toast.LENGTH_SHORT).show();
                }
            }
            }
        });
        //我的标签
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), TagySettingsWidgetActivity.class);
                startActivity(intent);
            }
        });
        //跳转到更多页面
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ControlActivity.class);
                startActivity(intent);
            }
        });
        //跳转到添加好友页面
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),AddNewFriendActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 输入对象注册账号
     * 展示自定义
     */

    private void inputTitleDialog() {
        final EditText inputServer = new EditText(getActivity());
        inputServer.setFocusable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请输入对方注册账号").setView(inputServer).setNegativeButton(
                "取消", null);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String name = inputServer.getText().toString();
                        if (contactsitem.size()>0){
                            for (int i=0;i<contactsitem.size();i++){
                                Log.d("是否执行111",name+ "     "+contactsitem.get(i).getPhone()+ "    "+name.equals(contactsitem.get(i).getPhone()));
                                if (name.equals(contactsitem.get(i).getPhone())){
                                    isaddfrend=true;
                                    Toast.makeText(getActivity(),"该联系人已存在",Toast.LENGTH_SHORT).show();
                                }
                            }
                            if (!isaddfrend) {
                                //根据用户的登录名查找相关资料
                                chockname(name);
                            }
                        }else {
                            chockname(name);
                        }
                    }
                });
        builder.show();

    }

    /**
     * 查找用户名是否存在
     * @param login
     */
    private void chockname(String login) {
        final ProgressDialog pd=new ProgressDialog(getActivity());
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在查找信息，请稍等。。。");
        pd.show();
        List<Param> params=new ArrayList<>();
        //Mobile/User/selfinfo
        String url="https://www.server.example/index.php/Mobile/User/selfinfo";
        params.add(new Param("user_login",login));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject!=null){
                    Log.v("=====add frienf=====",jsonObject.toJSONString());
                    if (jsonObject.containsKey("success")) {
                        String success = jsonObject.getString("success");
                        if (success.equals("0")) {
                            Intent intent = new Intent(getActivity(), AddFriendActivity.class);
                            intent.putExtra("object", jsonObject.toString());
                            startActivity(intent);
                            isupdate=true;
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
     * When isupdate is set, the contacts are fetched again each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("是否执行","onresume");
        if (isupdate){
            getContanctDate();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d("是否执行","onStart");
    }
}
