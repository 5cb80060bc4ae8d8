/*
 * Sets a remark name for the user given by the "userid" extra, with the field prefilled from the
 * "name" extra. Save trims the text, rejects empty input, and posts the userid and remark. On a
 * "0" success it stores the remark in the shared Comm fields isremark and remarkname and closes,
 * so the calling screen can read the new name from there.
 */
package scientific.com.scientificapplication;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import comment.Comm;
import comment.CommentUrl;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

/**
 * 设置备注页面：为 userid 设置备注名
 */
public class RemarksActivity extends AppCompatActivity {
    private EditText remarkEdit;
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks);
        // Read once at creation and sent unchanged with every save.
        userid = getIntent().getStringExtra("userid");
        remarkEdit = (EditText) findViewById(R.id.remarks_edit);
        remarkEdit.setText(getIntent().getStringExtra("name"));
        findViewById(R.id.remarks_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.remarks_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as empty, and the same trimmed text is what gets
                // sent.
                if (remarkEdit.getText().toString().trim().length() == 0) {
                    Toast.makeText(RemarksActivity.this, "请输入备注名", Toast.LENGTH_SHORT).show();
                } else {
                    setremark(remarkEdit.getText().toString().trim());
                }
            }
        });
    }

    //提交备注
    private void setremark(final String remark) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在保存，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        params.add(new Param("userid", userid));
        params.add(new Param("remark", remark));
        OkHttpManager.getInstance().post(params, CommentUrl.setremark, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                pd.dismiss();
                if (jsonObject != null && "0".equals(jsonObject.getString("success"))) {
                    // These static fields are set only after the server confirms the save, so a
                    // failed save leaves the previous values in place.
                    Comm.isremark = true;
                    Comm.remarkname = remark;
                    Toast.makeText(RemarksActivity.this, "备注已保存", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // With a body the server's message is shown; with none, a fixed failure text.
                    // The screen stays open so the user can try again.
                    Toast.makeText(RemarksActivity.this, jsonObject != null ? jsonObject.getString("message") : "保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(RemarksActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
