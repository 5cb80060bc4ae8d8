/*
 * Lists common friends parsed from the comm extra, a JSON array string, without any network
 * request. Each element becomes a CommonFriendEntity, with fallbacks for a missing avatar and
 * name. Tapping a row opens PersonDetailsActivity with that friend's id and login name. The list
 * is fully built before the adapter is created, so no later notify is needed.
 */
package scientific.com.scientificapplication;

import adapter.CommonFriendAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import entity.CommonFriendEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 共同好友页面：comm 为共同好友的 JSON 数组，点击进入个人详情
 */
public class CommonFriendActivity extends AppCompatActivity {
    /**
     * Row positions in the list view index directly into this list in the click handler.
     */
    private List<CommonFriendEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_friend);
        ListView listView = (ListView) findViewById(R.id.common_friend_list);
        TextView nofriend = (TextView) findViewById(R.id.common_friend_none);
        findViewById(R.id.common_friend_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        String comm = getIntent().getStringExtra("comm");
        // An absent or empty extra skips parsing and leaves the list empty, so the empty label
        // shows.
        if (!TextUtils.isEmpty(comm)) {
            JSONArray array = JSON.parseArray(comm);
            for (int i = 0; i < array.size(); i++) {
                JSONObject obj = array.getJSONObject(i);
                CommonFriendEntity entity = new CommonFriendEntity();
                // A missing avater becomes an empty string and a missing name becomes the
                // placeholder 无昵称; id and user_login are stored as they are and can be null.
                entity.setAvater(obj.getString("avater") != null ? obj.getString("avater") : "");
                entity.setName(obj.getString("name") != null ? obj.getString("name") : "无昵称");
                entity.setId(obj.getString("id"));
                // The JSON key is user_login, stored through setLogin_user and sent on below under
                // the extra name userlogin.
                entity.setLogin_user(obj.getString("user_login"));
                list.add(entity);
            }
        }
        nofriend.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setAdapter(new CommonFriendAdapter(this, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(CommonFriendActivity.this, PersonDetailsActivity.class);
                // Both extras come from the tapped row's entity, so the details page receives
                // exactly the values parsed above.
                intent.putExtra("id", list.get(i).getId());
                intent.putExtra("userlogin", list.get(i).getLogin_user());
                startActivity(intent);
            }
        });
    }
}
