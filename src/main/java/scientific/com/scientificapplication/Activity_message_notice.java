/*
 * Hub screen for message notices: onCreate inflates the layout, looks up six clickable views plus
 * a text view, and wires each one either to close the screen or to start another activity. Whether
 * the request row appears depends on the global Comm.mytype, which is read once at creation, so a
 * later change to it does not affect a screen that is already open. Nothing is loaded here; every
 * row only navigates.
 */
package scientific.com.scientificapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comment.Comm;

/**
 * 消息通知
 */
public class Activity_message_notice extends AppCompatActivity {

    private ImageView message_return;
    private LinearLayout friends_notice,message_request;
    private TextView friends_notice_text;
    private LinearLayout linearMessageSchedule;  //项目进程
    private LinearLayout linearmessagerequest,linearTuanduiRequest;//项目需求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notice);
        message_return= (ImageView) findViewById(R.id.message_return);
        friends_notice= (LinearLayout) findViewById(R.id.friends_notice);
        message_request= (LinearLayout) findViewById(R.id.message_request);
        friends_notice_text= (TextView) findViewById(R.id.friends_notice_text);
        linearMessageSchedule= (LinearLayout) findViewById(R.id.linear_message_schedule);
        linearmessagerequest= (LinearLayout) findViewById(R.id.linear_message_request);
        linearTuanduiRequest= (LinearLayout) findViewById(R.id.linear_tuandui_request);
        // Only "0" hides the request row and only "1" shows it; any other value leaves the
        // visibility declared in the layout. Comm.mytype must be non-null here, because equals is
        // called on it.
        if (Comm.mytype.equals("0"))
        {
            linearmessagerequest.setVisibility(View.GONE);
        }
        else  if (Comm.mytype.equals("1"))
        {
            linearmessagerequest.setVisibility(View.VISIBLE);
        }
        message_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish returns to whichever screen started this one.
                finish();
            }
        });
        friends_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Activity_message_notice.this,Activity_friendsnotice.class);
                startActivity(intent);
            }
        });
        // The label gets its own listener with the same target as friends_notice, so tapping
        // either the text or the row around it opens the same friends notice screen.
        friends_notice_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Activity_message_notice.this,Activity_friendsnotice.class);
                startActivity(intent);
            }
        });
        // message_request, linearmessagerequest and linearTuanduiRequest each open a different
        // project message screen; they share no state, so each launch is independent.
        message_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Activity_message_notice.this, ProjectMessageActivity.class);
                startActivity(intent);
            }
        });
        linearMessageSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Activity_message_notice.this,ScheduleActivity.class);
                startActivity(intent);
            }
        });
        linearmessagerequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Activity_message_notice.this,ProjectMessage2Activity.class);
                startActivity(intent);
            }
        });
        linearTuanduiRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Activity_message_notice.this,ProjectMessage3Activity.class);
                startActivity(intent);
            }
        });

    }
}
