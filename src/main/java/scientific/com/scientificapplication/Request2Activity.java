/*
 * Static confirmation screen shown after a broker submits a match between a demand and a result;
 * it only loads its layout and wires the back button to close.
 */
package scientific.com.scientificapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * 经纪人撮合提交结果页面：需求与成果的匹配已提交，等待审核
 */
public class Request2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request2);
        findViewById(R.id.request2_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
