/*
 * Lists policy names in a ListView, identifying the user by the static Comm.myid rather than a
 * value from an activity. onCreateView inflates the layout, fires the request and attaches a
 * ZhengceAdapter to zhengceEntityList. The callback rebuilds that list from the response's info
 * array and notifies the adapter. A loading dialog, not cancelable by touching outside, is shown
 * for the request and closed by the callback on success or failure.
 */
package fragment;

import adapter.ZhengceAdapter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import comment.Comm;

import entity.ZhengceEntity;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import scientific.com.scientificapplication.R;

public class zhengceFragment_2 extends Fragment {

    /**
     * The adapter receives this exact list instance, which the callback clears and refills in
     * place rather than replacing.
     */
    private List<ZhengceEntity> zhengceEntityList=new ArrayList<>();
    private int p=1;
    private ZhengceAdapter zhengceAdapter;
    private ListView lvZhengce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.zhengce_layout, container, false);
        getzhengceContent();
        lvZhengce = view.findViewById(R.id.lv_zhengce);
        zhengceAdapter=new ZhengceAdapter(getActivity(), zhengceEntityList);
        lvZhengce.setAdapter(zhengceAdapter);
        return view;
    }


    /**
     *获取政策信息
     */
    public void getzhengceContent() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<Param>();
        // Comm.myid is read when the request is built, so a later change to it affects only later
        // requests.
        params.add(new Param("id", Comm.myid));
        OkHttpManager.getInstance().post(params, "https://www.scientific.example/index.php/Mobile/Business/policy/p/1", new OkHttpManager.HttpCallBack() {

            @Override
            public void onResponse(JSONObject content) {

                if (content != null) {
                    // Without a non-null info value nothing is cleared or added, yet the adapter
                    // is notified and the dialog dismissed below.
                    if(content.containsKey("info")&&content.getString("info")!=null) {
                        JSONArray list = content.getJSONArray("info");
                        zhengceEntityList.clear();
                        if(list.size()>0) {
                            for (int i = 0; i < list.size(); i++) {
                                ZhengceEntity zhengceEntity = new ZhengceEntity();
                                JSONObject zhence = list.getJSONObject(i);
                                // Items lacking policy or name still produce an entity with no
                                // content set, keeping one row per array element; an info array of
                                // two items where the first has no name still yields two rows.
                                if (zhence.containsKey("policy")) {
                                    JSONObject policy = zhence.getJSONObject("policy");
                                    if (policy.containsKey("name")) {
                                        zhengceEntity.setContentss(policy.getString("name"));
                                    }
                                }
                                zhengceEntityList.add(zhengceEntity);
                            }
                        }
                    }


                    // The list is cleared before it is filled, so each response shows only its entries.
                    zhengceAdapter.notifyDataSetChanged();
                    pd.dismiss();
                }


            }

            @Override
            public void onFailure(String error) {
                // A failed request leaves the current list untouched and only closes the dialog.
                pd.dismiss();
            }
        });


    }


}
