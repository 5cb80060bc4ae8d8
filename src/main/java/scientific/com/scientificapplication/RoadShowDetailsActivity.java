/*
 * Shows a road-show detail screen built from the launching Intent's extras and a server reply.
 * onCreate reads an id, a title and a cover image URL, shows the title and cover, then calls
 * initview and loadData in that order. initview binds the views and attaches
 * ExaminSatueGridAdapter to the shared list field, and showdate fills that list with three fixed
 * step entries. loadData posts the id, and its callback writes checkinfo content into the opinion
 * text and refreshes the adapter.
 */
package scientific.com.scientificapplication;

import adapter.ExaminSatueGridAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import entity.CommonFriendEntity;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

/**
 * 路演详整通用页面
 */
public class RoadShowDetailsActivity  extends Activity  {
    /**
     * Extra keys read in onCreate; the value under PARAMA_NAME appears both in the title bar and,
     * through showdate's getStringExtra("name"), in the name view.
     */
    public static final String PARAMA_ID="id";
    public static final String PARAMA_NAME="name";
    public static final String PARAMA_PHOTO="photo";
    private ImageView back,voide;
    private TextView name,opinion;
    private GridView gridstatue;
    /**
     * Backing list for the grid adapter; the adapter is built on this same instance, so showdate
     * adds to it and calls notifyDataSetChanged instead of replacing it.
     */
    private List<CommonFriendEntity> list=new ArrayList<>();
    private ExaminSatueGridAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_show_details);

        // Declared outside the extras branch so that loadData below receives the id read there.
        String id=null,title=null,photo=null;
         Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString(PARAMA_ID);
            //加载中间标题
            title = extras.getString(PARAMA_NAME);
            TextView tv = (TextView) findViewById(R.id.title);
            tv.setText(title);
            //加载路演封面
            photo=extras.getString(PARAMA_PHOTO);
            // The cover goes into voide_id, the same view that initview later stores in voide.
            ImageView photofengmian = (ImageView) findViewById(R.id.voide_id);
            ImageLoader.getInstance().displayImage(photo,photofengmian);
        } else {
            Toast.makeText(this, "需要id", Toast.LENGTH_SHORT).show();
            finish();
        }

        // initview must run before loadData because the response callback uses adapter and
        // opinion, which only initview assigns.
        initview();
        loadData(id);
    }
    private void initview(){
        back=(ImageView)findViewById(R.id.back_img);
        name=(TextView)findViewById(R.id.name_id);
        opinion=(TextView)findViewById(R.id.opinion_id);
        voide=(ImageView)findViewById(R.id.voide_id);

        gridstatue=(GridView)findViewById(R.id.statue_id);
        adapter=new ExaminSatueGridAdapter(this,list);
        gridstatue.setAdapter(adapter);
        showdate();
    }
    /**
     * Sends the road-show id as the roadid parameter; in the reply, success 0 takes the checkinfo
     * path and any other value shows the server's message as a toast.
     */
    private void loadData(String id) {
        List<Param> params = new ArrayList<>();
        params.add(new Param("roadid",id));
        OkHttpManager.getInstance().post(params, "https://www.server.example/index.php/Mobile/Business/roadcheckinfo", new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    Log.v("==", jsonObject.toJSONString());
                    if (jsonObject.containsKey("success")) {
                        Integer success = jsonObject.getInteger("success");
                        if (success == 0) {
                                if (jsonObject.containsKey("checkinfo")){
                                    JSONArray checkinfo = jsonObject.getJSONArray("checkinfo");
                                    // Each checkinfo entry with a non-null content overwrites
                                    // opinion, so with three such entries only the third entry's
                                    // text stays visible.
                                    for (int i = 0; i < checkinfo.size(); i++) {
                                        JSONObject object = checkinfo.getJSONObject(i);
                                        if(object.containsKey("content")&&object.getString("content")!=null){
                                            opinion.setText(object.getString("content"));
                                        }
                                    }
                                }
                        } else {
                            Toast.makeText(RoadShowDetailsActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Runs for every reply, including a null one, although the callback itself never
                // changes list.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed request only shows a toast, and the grid keeps the entries added by
                // showdate.
                Toast.makeText(RoadShowDetailsActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Wires the back button, shows the name extra and appends three step entries, each named with
     * a fixed prefix plus its index 0, 1 or 2.
     */
    private void showdate(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        name.setText(getIntent().getStringExtra("name"));
        for (int i=0;i<3;i++){
            CommonFriendEntity entity=new CommonFriendEntity();
            entity.setName("流程"+i);
            // With i running from 0 to 2, the i<4 test holds every time, so all three entries get
            // setIsstatue(true).
            if (i<4){
                entity.setIsstatue(true);
            }else {
                entity.setIsstatue(false);
            }
            list.add(entity);
        }
        adapter.notifyDataSetChanged();
    }
}
