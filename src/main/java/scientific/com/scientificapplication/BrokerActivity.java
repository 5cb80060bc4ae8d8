/*
 * Shows the list of broker matches, each pairing a demand title with a result title. onCreate
 * binds the ListView to an adapter built over the brokers list, then initupdate posts an empty
 * parameter list to the broker endpoint behind a progress dialog. The response callback adds to
 * that same list object and calls notifyDataSetChanged. A failed request only dismisses the dialog
 * and shows a toast.
 */
package scientific.com.scientificapplication;

import adapter.BrokerAdapter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import comment.CommentUrl;

import entity.Broker;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

/**
 * 经纪人页面：经纪人撮合过的需求与成果列表
 */
public class BrokerActivity extends AppCompatActivity {
    /**
     * Filled only by the response callback and never reassigned, because the adapter was
     * constructed with this instance.
     */
    private List<Broker> brokers = new ArrayList<>();
    private BrokerAdapter brokerAdapter;
    /**
     * Made visible when the list is still empty after a response, including a null body or a
     * missing info array.
     */
    private TextView noBroker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broker);
        ListView lvBroker = (ListView) findViewById(R.id.lv_broker);
        noBroker = (TextView) findViewById(R.id.broker_none);
        findViewById(R.id.broker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        brokerAdapter = new BrokerAdapter(this, brokers);
        lvBroker.setAdapter(brokerAdapter);
        // Called after the adapter is attached, so the callback's notifyDataSetChanged reaches a
        // bound list.
        initupdate();
    }

    //撮合列表 info：id、needtitle（需求）、supplytitle（成果）
    private void initupdate() {
        final ProgressDialog pd = new ProgressDialog(this);
        // Touching outside does not close the dialog; both callbacks dismiss it.
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        // No parameters are sent; the endpoint is posted with an empty list.
        List<Param> params = new ArrayList<>();
        OkHttpManager.getInstance().post(params, CommentUrl.HTTP_JINGJIREN, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                pd.dismiss();
                // A null body or an absent info array adds nothing, so the empty-state label
                // appears.
                if (jsonObject != null && jsonObject.getJSONArray("info") != null) {
                    JSONArray array = jsonObject.getJSONArray("info");
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        Broker broker = new Broker();
                        broker.setID(obj.getString("id"));
                        broker.setDemandElement(obj.getString("needtitle"));
                        broker.setResult(obj.getString("supplytitle"));
                        brokers.add(broker);
                    }
                }
                noBroker.setVisibility(brokers.isEmpty() ? View.VISIBLE : View.GONE);
                brokerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                // On failure the empty-state label is not updated; only the toast reports the
                // error.
                Toast.makeText(BrokerActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
