/*
 * Shows a road-show description screen from a JSON array passed as the info extra, without any
 * network request. onCreate stores the info and isluyan extras and initialises the shared
 * ImageLoader. initview then binds the views, sets the download button's visibility from isluyan
 * and wires the back and download clicks, and showdate parses the array into the text views and
 * the avatar. showdate also records the roadshow's info string in infopath, which the download
 * click later passes to DownMeansActivity as the path extra.
 */
package scientific.com.scientificapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import comment.Comm;

import java.util.Map;

import okhttp.OkHttpManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import view.CircleImageView;

/**
 * 路演说明页面
 */
public class RoadshowInformationActivity extends Activity {
       private TextView name,identity,apellation,project,introduction,address,proiectname;
     private TextView  tvluyanXiangqing;  //路演详情
    private CircleImageView avater;
    /**
     * Raw JSON array text from the info extra; each element may carry roadshow, subject and user
     * sections, which showdate reads.
     */
    private String infor;
    /**
     * "2" hides the download button and "1" shows it; any other value leaves the layout's own
     * visibility.
     */
    private String isluyan;
    private String infopath;//路演资料（PDF）的地址
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roadshow_information);
        infor=getIntent().getStringExtra("info");
        isluyan = getIntent().getStringExtra("isluyan");
        // The loader must be initialised before showdate calls displayImage for the avatar; it is
        // built from the context held by OkHttpManager.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(okhttp.OkHttpManager.context));
        initview();
    }
    private void initview(){
        avater=(CircleImageView)findViewById(R.id.avater_id);
        name=(TextView)findViewById(R.id.name_id);
        identity= (TextView) findViewById(R.id.identity_id);
        apellation=(TextView)findViewById(R.id.apellation_id);
        project=(TextView)findViewById(R.id.project_id);
        introduction=(TextView)findViewById(R.id.introduction_id);
        address=(TextView)findViewById(R.id.address_id);
        proiectname=(TextView)findViewById(R.id.name_11_id);
        tvluyanXiangqing = (TextView) findViewById(R.id.tv_luyanXiangqing);

        // The caller must pass isluyan, since equals is called on the extra directly.
        if (isluyan.equals("2")){
            findViewById(R.id.down_load_id).setVisibility(View.INVISIBLE);
        }else if (isluyan.equals("1")){
            findViewById(R.id.down_load_id).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // infopath is read at click time, so it holds whatever showdate last stored, or null if no
        // roadshow section was parsed.
        findViewById(R.id.down_load_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent downfile=new Intent(RoadshowInformationActivity.this,DownMeansActivity.class);
                downfile.putExtra("path",infopath);
                startActivity(downfile);
            }
        });
        showdate();
    }
    /**
     * Walks every element of the info array; because each section writes into the same views, the
     * last element or nested entry that sets a field decides what stays on screen.
     */
    private void showdate(){
        try {
            JSONArray array = new JSONArray(infor);
            if(array.length()>0){
                for (int i=0;i< array.length();i++){
                    JSONObject object=array.getJSONObject(i);
                    // has plus a non-null getString is the presence check used throughout;
                    // getJSONObject then throws JSONException if roadshow is not an object, which
                    // ends the whole parse in the catch below.
                    if (object.has("roadshow")&& object.getString("roadshow")!=null){
                         JSONObject roadshow=object.getJSONObject("roadshow");
                        // optString does not throw when info is absent, unlike the getString calls
                        // around it.
                        infopath=roadshow.optString("info");
                        if (roadshow.has("title")&& roadshow.getString("title")!=null){
                            // The same title fills both the details heading and the field line.
                            tvluyanXiangqing.setText(roadshow.getString("title"));//路演详情
                            apellation.setText(roadshow.getString("title"));//专业领域
                        }
                    }
                        if (object.has("subject")&&object.getString("subject")!=null){
                             // subject is read as an array of wrappers, each holding a nested
                             // subject object with the content, title, covers, type and styleid
                             // fields.
                             JSONArray subiect=object.getJSONArray("subject");
                            if(subiect.length()>0){
                                for (int j=0;j<subiect.length();j++){
                                    JSONObject subobject=subiect.getJSONObject(j);
                                    if (subobject.has("subject")&&subobject.getString("subject")!=null){
                                        JSONObject sub=subobject.getJSONObject("subject");
                                        if (sub.has("content")&&sub.getString("content")!=null){
                                            introduction.setText(sub.getString("content"));//项目简介
                                        }else {
                                            introduction.setText("暂无简介");
                                        }
                                        if (sub.has("title")&&sub.getString("title")!=null){
                                            project.setText(sub.getString("title"));//所属项目
                                        }else {
                                            project.setText("无所属项目");
                                        }
                                        // Unlike the other fields, covers must also be non-empty
                                        // before it replaces the placeholder text.
                                        if (sub.has("covers")&&sub.getString("covers")!=null
                                                &&!(sub.getString("covers").isEmpty())){
                                            address.setText(sub.getString("covers"));//链接地址
                                        }else {
                                            address.setText("暂无链接地址");
                                        }
                                        if (sub.has("type")&&sub.getString("type")!=null){
                                            String type=sub.getString("type");
                                            // Only type "1" selects the first label; any other
                                            // value, for example "2", selects the second.
                                            if (type.equals("1")){
                                                proiectname.setText("成果路演");
                                            }else {
                                                proiectname.setText("需求路演");
                                            }
                                        }
                                        if (sub.has("styleid")&&sub.getString("styleid")!=null){
                                            String id=sub.getString("styleid");
                                            // styleid is matched by scanning Comm.xiangmujjuesemap
                                            // for an equal key; if no key matches, identity keeps
                                            // its previous text, and the fallback text applies
                                            // only when styleid is missing.
                                            if (Comm.xiangmujjuesemap.size()>0){
                                                for (Map.Entry<String,String> entry:Comm.xiangmujjuesemap.entrySet()){
                                                    if (id.equals(entry.getKey())){
                                                        identity.setText(entry.getValue());
                                                    }

                                                }
                                            }
                                        }else {
                                            identity.setText("无");
                                        }
                                    }

                                }
                            }

                        }
                        if(object.has("user")&&object.getString("user")!=null){
                             JSONArray user=object.getJSONArray("user");
                            if (user.length()>0){
                                // Each user entry overwrites the avatar and the name, so the last
                                // entry in the array is the one shown; a missing avatar falls back
                                // to the persion_defint drawable.
                                for (int n=0;n<user.length();n++){
                                    JSONObject userobject=user.getJSONObject(n);
                                    if (userobject.has("avatar")&&userobject.getString("avatar")!=null){
                                        String avaterimg=userobject.getString("avatar");
                                        ImageLoader.getInstance().displayImage(avaterimg,avater);
                                    }else {
                                        avater.setImageResource(R.mipmap.persion_defint);
                                    }
                                    if (userobject.has("name")&&userobject.getString("name")!=null){
                                        name.setText(userobject.getString("name"));
                                    }else{
                                        name.setText("无");
                                    }
                                }
                            }
                        }

                }
            }
        }catch (JSONException e){
            // A parse error stops filling the remaining fields and is only logged, so values
            // already set stay on screen.
            Log.d("异常111",e.toString());
            e.printStackTrace();
        }
    }
}
