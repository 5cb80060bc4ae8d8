/*
 * Shows the status of an application to join a team or a project, chosen by the "Logo" extra. Only
 * "1" loads data: it posts the "teamid" extra to the team query endpoint. It then updates the
 * title, image and result text from the first entry of the returned "info" array. For "2" and any
 * other value only the title is set, and the layout's default result stays as shown.
 */
package scientific.com.scientificapplication;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import comment.CommentUrl;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

/**
 * 申请进度页面：Logo 为 "1" 时查询团队 teamid 的申请进度，
 * "2" 为刚发出的加入团队申请，其它为刚发出的加入项目申请，都在等待审核
 */
public class RequestActivity extends AppCompatActivity {
    private TextView title;
    private TextView resultText;
    private ImageView resultImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        title = (TextView) findViewById(R.id.request_title);
        resultText = (TextView) findViewById(R.id.request_result_text);
        resultImg = (ImageView) findViewById(R.id.request_result_img);
        findViewById(R.id.request_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A null or unknown Logo falls through to the project title.
        String logo = getIntent().getStringExtra("Logo");
        if ("1".equals(logo)) {
            title.setText("加入团队申请");
            teamprogress(getIntent().getStringExtra("teamid"));
        } else if ("2".equals(logo)) {
            title.setText("加入团队申请");
        } else {
            title.setText("加入项目申请");
        }
    }

    //查询团队申请进度 status：0 审核中，1 已通过，2 未通过
    private void teamprogress(String teamid) {
        // The dialog ignores outside touches and is dismissed first in both callbacks.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        params.add(new Param("teamid", teamid));
        OkHttpManager.getInstance().post(params, CommentUrl.HTTP_TEAM_QUERY, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                pd.dismiss();
                // A missing body or a non-"0" success shows a toast; an empty or missing info
                // array returns silently and leaves the default view.
                if (jsonObject == null || !"0".equals(jsonObject.getString("success"))) {
                    Toast.makeText(RequestActivity.this, "没有加载到数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONArray array = jsonObject.getJSONArray("info");
                if (array == null || array.size() == 0) {
                    return;
                }
                // Only the first entry is read; any further entries are ignored.
                JSONObject info = array.getJSONObject(0);
                // Without a title, the plain title set in onCreate stays.
                if (info.getString("title") != null) {
                    title.setText("加入团队申请：" + info.getString("title"));
                }
                // Status "1" changes both the image and the text, "2" changes only the text, and
                // "0" or any other value leaves the layout's defaults.
                if ("1".equals(info.getString("status"))) {
                    resultImg.setImageResource(R.mipmap.egis_true_img);
                    resultText.setText("审核通过");
                } else if ("2".equals(info.getString("status"))) {
                    resultText.setText("审核未通过");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(RequestActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
