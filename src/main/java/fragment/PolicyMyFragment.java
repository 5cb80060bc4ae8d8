/*
 * Fills three lists on one screen from two POST requests sent with the current user's id: one
 * returns expert entries, the other a system block that holds both department entries and policy
 * text. onCreateView starts both requests, then binds each ListView to an adapter built on one of
 * the entity list fields. The response handlers clear and refill those same lists in place and
 * then call notifyDataSetChanged, so the adapters pick up the new rows without being rebuilt.
 * Because the handlers use adapters that are assigned after the requests start, they rely on the
 * responses arriving after onCreateView returns.
 */
package fragment;

import adapter.DynamicExpertAdapter;
import adapter.DynamicSystemAdapter;
import adapter.ZhengceAdapter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import comment.Comm;

import entity.DepartmentEntity;
import entity.ExpertEntity;
import entity.ZhengceEntity;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import scientific.com.scientificapplication.R;

public class PolicyMyFragment extends Fragment {

    private ListView lvDynamicExpertmy;
    private ListView zhiducontent;
    private ListView lvDynamicSystemPolicymy;
    private DynamicExpertAdapter dynamicExpertAdapter;
    private DynamicSystemAdapter dynamicSystemAdapter;
    private ZhengceAdapter zhengceAdapter;
    /**
     * Each entity list is created once and handed to its adapter. The handlers change its contents
     * rather than replacing it, so it must stay the same instance or the adapter would stop seeing
     * updates.
     */
    private List<ExpertEntity> expertEntityList = new ArrayList<>();
    private List<DepartmentEntity> departmentEntityList = new ArrayList<>();
    private List<ZhengceEntity> zhengceEntityList = new ArrayList<>();
    /**
     * This page number is appended to both request URLs. Nothing in this class changes it, so
     * every request asks for page 1.
     */
    private int p=1;
    public PolicyMyFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_policy_my, container, false);
          getexpertdata();
        getzhidudata();
        lvDynamicSystemPolicymy = (ListView)view.findViewById(R.id.lv_System_Policy_My);
        lvDynamicExpertmy = (ListView)view.findViewById(R.id.lv_Expert_Policy_My);
        zhiducontent = (ListView)view.findViewById(R.id.zhiducontent);

        dynamicExpertAdapter = new DynamicExpertAdapter(getActivity(), expertEntityList);
        dynamicSystemAdapter = new DynamicSystemAdapter(getActivity(), departmentEntityList);
        zhengceAdapter = new ZhengceAdapter(getActivity(), zhengceEntityList);
        lvDynamicSystemPolicymy.setAdapter(dynamicSystemAdapter);//制度
        zhiducontent.setAdapter(zhengceAdapter);//政策
        lvDynamicExpertmy.setAdapter(dynamicExpertAdapter);//专家
        return view;
    }

    //专家政策
    public void getexpertdata(){
        // Only the expert request shows a loading dialog. It is dismissed in the response handler,
        // after the list has been notified, or on failure.
        final ProgressDialog pd=new ProgressDialog(getActivity());
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        // Comm.myid is sent as the id form field and identifies whose expert entries are returned.
        params.add(new Param("id", Comm.myid));
        // The URL ends in /p/ followed by the page, so with p at 1 the request goes to
        // .../expert/p/1.
        OkHttpManager.getInstance().post(params, "https://www.app-backend.example/index.php/Mobile/Business/expert/p/"+p, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject!=null){
                    // Parsing only happens when zhuanjia is present and non-null. Otherwise the
                    // list keeps its old rows, but the adapter is still notified and the dialog is
                    // still dismissed below.
                    if (jsonObject.containsKey("zhuanjia")&&jsonObject.getString("zhuanjia")!=null) {
                        JSONArray array = jsonObject.getJSONArray("zhuanjia");
                        expertEntityList.clear();
                        // An empty array leaves the list cleared, so the expert view ends up
                        // showing no rows.
                        if (array.size() > 0) {
                            for (int i = 0; i < array.size(); i++) {
                                ExpertEntity expertEntity = new ExpertEntity();
                                JSONObject zhence = array.getJSONObject(i);
                                // Each field is copied only when its key is present and non-null,
                                // and missing keys leave the entity's defaults. For example, an
                                // item that has only name and avatar sets just those two fields.
                                if (zhence.containsKey("avatar")&&zhence.getString("avatar")!=null) {
                                    expertEntity.setAvatar(zhence.getString("avatar"));
                                }
                                if (zhence.containsKey("covers")&&zhence.getString("covers")!=null) {
                                    expertEntity.setCovers(zhence.getString("covers"));
                                }
                                if (zhence.containsKey("jianjie")&&zhence.getString("jianjie")!=null) {
                                    expertEntity.setJianjie(zhence.getString("jianjie"));
                                }
                                if (zhence.containsKey("name")&&zhence.getString("name")!=null) {
                                    expertEntity.setName(zhence.getString("name"));
                                }
                                if (zhence.containsKey("projectcontent")&&zhence.getString("projectcontent")!=null) {
                                    expertEntity.setProjectcontent(zhence.getString("projectcontent"));
                                }
                                if (zhence.containsKey("zhicheng")&&zhence.getString("zhicheng")!=null) {
                                    expertEntity.setZhicheng(zhence.getString("zhicheng"));
                                }

                                // The list was cleared above, so a second call shows the page once.
                                expertEntityList.add(expertEntity);
                            }
                        }
                    }

                    // The notify runs once after the loop, so the adapter redraws one time with
                    // the whole page instead of once per item.
                    dynamicExpertAdapter.notifyDataSetChanged();
                    pd.dismiss();
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                // The toast takes its context from the dialog, which was built with the hosting
                // activity.
                Toast.makeText(pd.getContext(), "网络错误", Toast.LENGTH_SHORT).show();
            }
        });

     }

    //制度
    public void getzhidudata(){
        List<Param> params = new ArrayList<>();
        params.add(new Param("id", Comm.myid));
        // This sends the same user id and page as the expert request, to the system endpoint. No
        // loading dialog is shown for this request.
        OkHttpManager.getInstance().post(params, "https://www.app-backend.example/index.php/Mobile/Business/system/p/"+p, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject!=null){
                    // The outer zhidu value is an object that holds two arrays: orginfo for
                    // departments, and a nested zhidu array for policy items.
                    if (jsonObject.containsKey("zhidu")&&jsonObject.getJSONObject("zhidu")!=null) {
                        JSONObject zhiduObject = jsonObject.getJSONObject("zhidu");
                        if (zhiduObject.containsKey("orginfo")&&zhiduObject.getString("orginfo")!=null) {
                            JSONArray array = zhiduObject.getJSONArray("orginfo");
                            // Departments are only cleared when orginfo is present, so a response
                            // without it keeps the previous department rows.
                            departmentEntityList.clear();
                            if (array.size() > 0) {
                                for (int i = 0; i < array.size(); i++) {
                                    DepartmentEntity departmentEntity = new DepartmentEntity();
                                    JSONObject zhence = array.getJSONObject(i);
                                    if (zhence.containsKey("avatar")&&zhence.getString("avatar")!=null) {
                                        departmentEntity.setAvatar(zhence.getString("avatar"));
                                    }
                                    if (zhence.containsKey("jianjie")&&zhence.getString("jianjie")!=null) {
                                        departmentEntity.setJianjie(zhence.getString("jianjie"));
                                    }
                                    if (zhence.containsKey("name")&&zhence.getString("name")!=null) {
                                        departmentEntity.setName(zhence.getString("name"));
                                    }
                                    departmentEntityList.add(departmentEntity);
                                }
                            }
                        }
                        // The nested array has the same key as its parent object. It is read from
                        // zhiduObject, not from the top-level response.
                        if (zhiduObject.containsKey("zhidu")&&zhiduObject.getString("zhidu")!=null) {
                            JSONArray array = zhiduObject.getJSONArray("zhidu");
                            zhengceEntityList.clear();
                            if (array.size() > 0) {
                                for (int i = 0; i < array.size(); i++) {
                                    ZhengceEntity zhengceEntity = new ZhengceEntity();
                                    JSONObject zhence = array.getJSONObject(i);
                                    if (zhence.containsKey("jianjie")&&zhence.getString("jianjie")!=null) {
                                        // Policy items keep only the jianjie text, stored through
                                        // setContentss. An item without that key is still added,
                                        // with no text.
                                        zhengceEntity.setContentss(zhence.getString("jianjie"));
                                    }
                                    zhengceEntityList.add(zhengceEntity);
                                }
                            }
                        }
                        // Both adapters are notified whenever the outer zhidu object exists, even
                        // if only one of its two arrays was present.
                        dynamicSystemAdapter.notifyDataSetChanged();
                        zhengceAdapter.notifyDataSetChanged();
                    }
                }

            }

            // Nothing happens on failure here: no toast is shown, and the department and policy
            // lists keep whatever they held before.
            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

}
