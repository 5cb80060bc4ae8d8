/*
 * Shows incoming friend requests and lets the user accept them. onCreate resets three public
 * static lists of names, user ids and avatar URLs, then starts a request that fills them in step.
 * MyAdapter reads all three by row position. Tapping a row's agree view records that user id in
 * agreed and posts an agree request for it. Every bind checks agreed, so the row keeps its
 * accepted look.
 */
package scientific.com.scientificapplication;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import view.CircleImageView;

public class Activity_friendsnotice extends AppCompatActivity{
    ArrayList<HashMap<String, Object>> listItem;
    private ListView list_friends;
    private MyAdapter mAdapter;
    /**
     * Parallel lists indexed by row position: entry i of friend_name, userid and friends_avatar
     * describe the same request. They are static, and onCreate replaces them with empty lists on
     * every launch.
     */
    public static ArrayList<String> friend_name;
    public static ArrayList<String> userid;
    public static ArrayList <String> friends_avatar;
    private ImageView friendsnotice_return;
    /**
     * User ids accepted on this screen. getView checks it so that a recycled row shows the
     * accepted state only for the right user; it lasts only as long as this activity.
     */
    private ArrayList<String> agreed = new ArrayList<>();//已同意的请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendsnotice);
        friend_name = new ArrayList<>();
        userid = new ArrayList<>();
        friends_avatar = new ArrayList<>();
        // The request starts before mAdapter is assigned below, and its handler calls
        // notifyDataSetChanged on it, so the handler must run after onCreate has returned.
        getfriendslist();

        friendsnotice_return = (ImageView) findViewById(R.id.friendsnotice_return);
        friendsnotice_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        list_friends = (ListView)findViewById(R.id.list_friends);
        mAdapter = new MyAdapter(this);//得到一个MyAdapter对象
        list_friends.setAdapter(mAdapter);//为ListView绑定适配器
        list_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

    }

       public void getfriendslist()
       {
           List<Param> params= new ArrayList<>();
           OkHttpManager.getInstance()
                   .post(params,
                           "https://www.backend.example/index.php/Mobile/User/askfriendinfo",
                           new OkHttpManager.HttpCallBack() {
                               @Override
                               public void onResponse(com.alibaba.fastjson.JSONObject jsonObject) {
                                   if (jsonObject != null && jsonObject.containsKey("success")) {

                                       // Only a success of 0 reads the list and refreshes the
                                       // adapter; other values, or a missing "success", leave the
                                       // list empty.
                                       int success = jsonObject.getInteger("success");
                                       if (success ==0) {
                                           if (jsonObject.containsKey("friends")) {
                                               if (jsonObject.getJSONArray("friends") != null) {
                                                   JSONArray friends = jsonObject.getJSONArray("friends");
                                                   // The lists start empty, so add(i, …) for each i
                                                   // appends in array order and keeps the three lists
                                                   // aligned. Ids are stored as strings so they can be
                                                   // compared with the entries in agreed.
                                                   for (int i = 0; i < friends.size(); i++) {
                                                       JSONObject obj = friends.getJSONObject(i);
                                                       friend_name.add(i, obj.getString("name"));
                                                       userid.add(i,obj.getInteger("id").toString());
                                                       friends_avatar.add(i, obj.getString("avatar"));
                                                   }
                                               }
                                           }
                                           mAdapter.notifyDataSetChanged();
                                       }
                                   }
                               }
                               @Override
                               public void onFailure(String errorMsg) {
                                 Toast.makeText(Activity_friendsnotice.this,"请求失败",Toast.LENGTH_SHORT).show();
                               }
                           });

       }

       /**
        * Posts the accepted user's id and reports the server's answer in a toast; a network
        * failure shows nothing.
        */
       public void agree_request(String id)
       {
           List<Param> params= new ArrayList<>();
           params.add(new Param("userid",id));
           OkHttpManager.getInstance()
                   .post(params,
                           "https://www.backend.example/index.php/Mobile/User/agree",
                           new OkHttpManager.HttpCallBack() {
                               @Override
                               public void onResponse(com.alibaba.fastjson.JSONObject jsonObject) {
                                   if (jsonObject != null && jsonObject.containsKey("success")) {
                                       int success = jsonObject.getInteger("success");
                                       if (success == 0) {
                                           Toast.makeText(Activity_friendsnotice.this, "添加成功", Toast.LENGTH_LONG).show();
                                       }
                                       else
                                       {
                                           Toast.makeText(Activity_friendsnotice.this, "添加失败", Toast.LENGTH_LONG).show();
                                       }

                                   }
                               }
                               @Override
                               public void onFailure(String errorMsg) {
                               }
                           });

       }

    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count comes from friend_name alone, which works because all three lists grow
            // together.
            return friend_name.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are built by position in getView, so no item object or id is needed here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
            {

                ViewHolder holder;

                // A new row is inflated and its views are cached in a ViewHolder set as its tag; a
                // recycled row reuses that holder instead of looking the views up again.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_friendsnotice, null);
                    holder = new ViewHolder();
                    holder.touxiang = (CircleImageView) convertView.findViewById(R.id.friends_touxiang);
                    holder.friends_name = (TextView) convertView.findViewById(R.id.friends_name);
                    holder.agree = (TextView) convertView.findViewById(R.id.agree);
                    holder.yitianjia = (TextView) convertView.findViewById(R.id.text_yitianjia);
                    // Initializes the shared ImageLoader with defaults before displayImage is
                    // called below for this row.
                    ImageLoaderConfiguration imageLoaderConfiguration = ImageLoaderConfiguration.createDefault(Activity_friendsnotice.this);
                    ImageLoader.getInstance().init(imageLoaderConfiguration);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                ImageLoader.getInstance().displayImage(friends_avatar.get(position), holder.touxiang);
                holder.friends_name.setText(friend_name.get(position));
                // Both visibilities are set on every bind, because a recycled row keeps the
                // previous user's state. An accepted id shows yitianjia and hides agree.
                holder.yitianjia.setVisibility(agreed.contains(userid.get(position)) ? View.VISIBLE : View.GONE);
                holder.agree.setVisibility(agreed.contains(userid.get(position)) ? View.GONE : View.VISIBLE);

                // A final copy of the holder, together with the final position, lets the click
                // listener, replaced on every bind, act on this row's views and user.
                final ViewHolder holder1 =holder;
            holder.agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row switches to the accepted look at once and the id is recorded before
                    // the request is sent, so later binds keep that look whatever the server
                    // replies.
                    holder1.yitianjia.setVisibility(View.VISIBLE);
                    holder1.agree.setVisibility(View.GONE);
                    agreed.add(userid.get(position));
                    agree_request(userid.get(position));
                }
            });


                return convertView;
            }
    }

    /**
     * Holds the four views of one row so getView can fill a recycled row without calling
     * findViewById again.
     */
    public final class ViewHolder {
        public CircleImageView touxiang;
        public TextView friends_name;
        public TextView agree;
        public TextView yitianjia;

    }
}
