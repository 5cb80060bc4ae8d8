/*
 * Shows a list of policy names fetched from the server in a ListView. onCreateView inflates the
 * layout, starts the request, then binds a ZhengceAdapter to the shared zhengceEntityList. The
 * request's callback refills that same list and tells the adapter to redraw. A progress dialog
 * that a touch outside cannot cancel stays up until the callback dismisses it, either on a
 * non-null response or on failure. The request sends the user id from PersonDetailsActivity and
 * always asks for the path ending in p/1.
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

import entity.ZhengceEntity;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import scientific.com.scientificapplication.PersonDetailsActivity;
import scientific.com.scientificapplication.R;

public class zhengceFragment extends Fragment {

    /**
     * One list object is handed to the adapter and later cleared and refilled in place by the
     * response callback.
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
        // The id is read from the static PersonDetailsActivity.user_id at the moment of the call.
        params.add(new Param("id", PersonDetailsActivity.user_id));
        OkHttpManager.getInstance().post(params, "https://www.scientific.example/index.php/Mobile/Business/policy/p/1", new OkHttpManager.HttpCallBack() {

            @Override
            public void onResponse(JSONObject content) {

                if (content != null) {
                    // The key must exist and its value must be non-null; otherwise the list keeps
                    // its previous items, but the adapter is still notified and the dialog
                    // dismissed.
                    if(content.containsKey("info")&&content.getString("info")!=null) {
                        JSONArray list = content.getJSONArray("info");
                        zhengceEntityList.clear();
                        if(list.size()>0) {
                            for (int i = 0; i < list.size(); i++) {
                                ZhengceEntity zhengceEntity = new ZhengceEntity();
                                JSONObject zhence = list.getJSONObject(i);
                                // An item with no policy object or no name is still added as an
                                // entity whose content was never set, so the row count equals the
                                // info array length; three items with the second lacking "policy"
                                // give three rows.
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
                // On failure only the dialog closes; the list keeps whatever it already held.
                pd.dismiss();
            }
        });


    }


}
