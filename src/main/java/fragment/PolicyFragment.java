/*
 * Shows three lists for the person whose id is in PersonDetailsActivity.user_id: experts,
 * departments and policy entries. onCreateView starts two page-1 requests and attaches one adapter
 * to each list. getexpertdata fills expertEntityList, while getzhidudata fills both
 * departmentEntityList and zhengceEntityList from a single response. Each callback clears and
 * refills its lists in place and then notifies the adapters that were built over those lists.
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

import entity.DepartmentEntity;
import entity.ExpertEntity;
import entity.ZhengceEntity;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import scientific.com.scientificapplication.PersonDetailsActivity;
import scientific.com.scientificapplication.R;

public class PolicyFragment extends Fragment
{

    private ListView lvDynamicSystemPolicymy;
    private ListView lvDynamicExpertmy;
    private ListView zhiducontent;
    private DynamicExpertAdapter dynamicExpertAdapter;//专家政策
    private DynamicSystemAdapter dynamicSystemAdapter;//组织架构，制度政策;
    private ZhengceAdapter zhengceAdapter;
    /**
     * These lists are shared between the request callbacks and the adapters. They are refilled in
     * place rather than replaced.
     */
    private List<ExpertEntity> expertEntityList=new ArrayList<ExpertEntity>();
    private List<DepartmentEntity> departmentEntityList=new ArrayList<DepartmentEntity>();
    private List<ZhengceEntity> zhengceEntityList = new ArrayList<ZhengceEntity>();
    private int p = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_policy_my, container, false);
        // Both requests are started before the list views and adapters below are created. Their
        // callbacks notify those adapters when the data arrives.
        getexpertdata();
        getzhidudata();
        lvDynamicSystemPolicymy= (ListView) view.findViewById(R.id.lv_System_Policy_My);
        lvDynamicExpertmy= (ListView) view.findViewById(R.id.lv_Expert_Policy_My);
        zhiducontent = (ListView) view.findViewById(R.id.zhiducontent);
        dynamicExpertAdapter=new DynamicExpertAdapter(getActivity(), expertEntityList);
        dynamicSystemAdapter=new DynamicSystemAdapter(getActivity(), departmentEntityList);
        zhengceAdapter=new ZhengceAdapter(getActivity(),zhengceEntityList);
        lvDynamicSystemPolicymy.setAdapter(dynamicSystemAdapter);
        zhiducontent.setAdapter(zhengceAdapter);
        lvDynamicExpertmy.setAdapter(dynamicExpertAdapter);
        return view;
    }

    //专家信息
    public void getexpertdata() {
        // Loads page 1 of experts and maps the fields of each zhuanjia element onto an
        // ExpertEntity. A missing or null key leaves that field unset, and a progress dialog
        // covers the load.
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        List<Param> params=new ArrayList<>();
        params.add(new Param("id",PersonDetailsActivity.user_id));
        final String url = "https://www.results-portal.example/index.php/Mobile/Business/expert/p/" + "1";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if(jsonObject!=null) {
                    if(jsonObject.containsKey("zhuanjia")&&jsonObject.getString("zhuanjia")!=null) {
                        JSONArray array = jsonObject.getJSONArray("zhuanjia");
                        // The old entries are dropped only when the response has a zhuanjia key,
                        // so a response without it keeps the previous list.
                        expertEntityList.clear();
                        if(array.size()>0){
                            for(int i=0;i<array.size();i++)
                            { ExpertEntity expertEntity=new ExpertEntity();
                            JSONObject zhence=array.getJSONObject(i);
                            if(zhence.containsKey("avatar")&&zhence.getString("avatar")!=null)
                            {
                                expertEntity.setAvatar(zhence.getString("avatar"));
                            }
                            if(zhence.containsKey("covers")&&zhence.getString("covers")!=null)
                            {
                                expertEntity.setCovers(zhence.getString("covers"));
                            }
                            if(zhence.containsKey("jianjie")&&zhence.getString("jianjie")!=null)
                            {
                                expertEntity.setJianjie(zhence.getString("jianjie"));
                            }
                            if(zhence.containsKey("name")&&zhence.getString("name")!=null)
                            {
                                expertEntity.setName(zhence.getString("name"));
                            }
                            if(zhence.containsKey("projectcontent")&&zhence.getString("projectcontent")!=null)
                            {
                                expertEntity.setProjectcontent(zhence.getString("projectcontent"));
                            }
                            if(zhence.containsKey("zhicheng")&&zhence.getString("zhicheng")!=null)
                            {
                                expertEntity.setZhicheng(zhence.getString("zhicheng"));
                            }
                                expertEntityList.add(expertEntity);
                            }
                        }

                    }
                    // The adapter is notified even when zhuanjia was absent, in which case the
                    // list is unchanged.
                    dynamicExpertAdapter.notifyDataSetChanged();
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(pd.getContext(), "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //部门介绍制度政策；
    public void getzhidudata() {
        // Loads page 1 of the organisation data. The orginfo array inside the zhidu object becomes
        // departments, and its inner zhidu array becomes policy entries, of which only jianjie is
        // kept, as contentss. No progress dialog is shown.
        List<Param> params=new ArrayList<>();
        params.add(new Param("id", PersonDetailsActivity.user_id));
        final String url = "https://www.results-portal.example/index.php/Mobile/Business/system/p/" + "1";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if(jsonObject!=null)
                {
                    if(jsonObject.containsKey("zhidu")&&jsonObject.getJSONObject("zhidu")!=null)
                    {
                        JSONObject zhiduObject=jsonObject.getJSONObject("zhidu");
                        if(zhiduObject.containsKey("orginfo")&&zhiduObject.getString("orginfo")!=null)
                        {
                            JSONArray array=zhiduObject.getJSONArray("orginfo");
                            // Each list is cleared only if its own array key is present, so one
                            // list may be refreshed while the other keeps old data.
                            departmentEntityList.clear();
                            if(array.size()>0){
                                for(int i=0;i<array.size();i++)
                                {
                                    DepartmentEntity departmentEntity=new DepartmentEntity();
                                    JSONObject zhence=array.getJSONObject(i);
                                    if(zhence.containsKey("avatar")&&zhence.getString("avatar")!=null)
                                    {
                                        departmentEntity.setAvatar(zhence.getString("avatar"));
                                    }
                                    if(zhence.containsKey("jianjie")&&zhence.getString("jianjie")!=null)
                                    {
                                        departmentEntity.setJianjie(zhence.getString("jianjie"));
                                    }
                                    if(zhence.containsKey("name")&&zhence.getString("name")!=null)
                                    {
                                        departmentEntity.setName(zhence.getString("name"));
                                    }
                                    departmentEntityList.add(departmentEntity);
                                }
                            }
                        }
                        if(zhiduObject.containsKey("zhidu")&&zhiduObject.getString("zhidu")!=null)
                        {
                            JSONArray array=zhiduObject.getJSONArray("zhidu");
                            zhengceEntityList.clear();
                            if(array.size()>0){
                                for(int i=0;i<array.size();i++)
                                {
                                    ZhengceEntity zhengceEntity=new ZhengceEntity();
                                    JSONObject zhence=array.getJSONObject(i);
                                    if(zhence.containsKey("jianjie")&&zhence.getString("jianjie")!=null)
                                    {
                                        zhengceEntity.setContentss(zhence.getString("jianjie"));
                                    }
                                  zhengceEntityList.add(zhengceEntity);
                                }
                            }
                        }
                        // Both adapters are notified whenever the zhidu object exists, even if
                        // neither array was present.
                        dynamicSystemAdapter.notifyDataSetChanged();
                        zhengceAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

}
