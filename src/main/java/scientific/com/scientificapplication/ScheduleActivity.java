/*
 * Presents a schedule menu of three row layouts and a return icon. Tapping the team row opens
 * TeamActivity, tapping the broker row opens BrokerActivity, and the return icon closes the
 * screen.
 */
package scientific.com.scientificapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 日程（三种）
 */
public class ScheduleActivity extends AppCompatActivity {
    private LinearLayout linearRoadShow, linearTeam, linearBroker;
    private ImageView Schedulereturn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        linearRoadShow = (LinearLayout) findViewById(R.id.linear_roadShow);
        linearTeam = (LinearLayout) findViewById(R.id.linear_Team);
        linearBroker = (LinearLayout) findViewById(R.id.linear_Broker);
        Schedulereturn =(ImageView)findViewById(R.id.Schedule_return);
        // finish sets no result, so control simply goes back to whichever screen started this one.
        Schedulereturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        linearTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap starts a new TeamActivity instance, because the Intent carries no flags
                // or extras.
                Intent intent = new Intent(ScheduleActivity.this, TeamActivity.class);
                startActivity(intent);

            }
        });
        linearBroker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ScheduleActivity.this, BrokerActivity.class);
                startActivity(intent);
            }
        });
    }
}
