/*
 * Runs the home feed screen: it locates the device with the Baidu location client, posts the found
 * place to a server, and turns the JSON reply into MainEntity rows that MainAdapter shows in a
 * ListView. Control runs from onCreate through the permission check to showMainLocation, then
 * MyLocationListener.onReceiveLocation, then getnetDate, then an adapter refresh. The listener
 * also copies the place into static fields of Comm. mainlist is handed to the adapter when it is
 * built and filled later, with notifyDataSetChanged after each fill. An image row opens a
 * full-screen PhotoView that a tap or the back key hides, a video row opens VideoActivity, and an
 * App Indexing client is connected in onStart and disconnected in onStop.
 */
package scientific.com.scientificapplication;

import adapter.MainAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lidroid.xutils.BitmapUtils;
import com.view.photopicture.photoview.PhotoView;
import com.view.photopicture.photoview.PhotoViewAttacher;

import comment.Comm;

import entity.MainEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import org.json.JSONException;

public class MainActivity extends Activity {
    // 登录（注册）
    private TextView login,text;
    private TextView regist;
    private PhotoView bigimg;
    private MediaPlayer player;
    private MainAdapter myadapter;
    private ListView itemlist;
    /**
     * Row data for the adapter; getnum and getnetDate append to it and never clear it, so each
     * load adds to the rows already shown.
     */
    private List<MainEntity> mainlist = new ArrayList<MainEntity>();
    List<PoiInfo> nearList;
    private int currentPosition;
    private boolean network;
    /**
     * Created only in showMainLocation and released and nulled in onDestroy, so it stays null when
     * location never started.
     */
    public  LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * These four defaults are overwritten by the location callback before getnetDate reads them,
     * because getnetDate is called only from that callback.
     */
    private String mainprovince = "北京市";
    private String maincity = "北京市";
    private double mainlng = 39.909604;
    private double mainlat = 116.397228;
    /**
     * Create the main page of the activity
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initview, whose findViewById calls depend on it.
        setContentView(R.layout.activity_main);
         // initialization view
        initview();
        // request the permissions that are not granted yet
        if (Build.VERSION.SDK_INT >=23){
            // From API 23 dangerous permissions are granted at run time, so each missing one is
            // collected here and requested together below.
            List<String> permissionList=new ArrayList<>();
            if(ContextCompat.checkSelfPermission(this, Manifest.permission. READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if(ContextCompat.checkSelfPermission(this, Manifest.permission. WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                permissionList.add(Manifest.permission. WRITE_EXTERNAL_STORAGE);
            }
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
                permissionList.add(Manifest.permission.CAMERA);
            }
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }else{
                // Coarse location is already granted, so location starts at once; when it is
                // missing, location starts from onRequestPermissionsResult instead.
                showMainLocation();
            }
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED){
                permissionList.add(Manifest.permission.RECORD_AUDIO);
            }
            if(permissionList.size()>0){
                String[] permissions=new String[permissionList.size()];
                for (int i = 0; i <permissionList.size() ; i++) {
                    permissions[i]=permissionList.get(i);
                }
                // Request code 100 is passed, but the callback below does not check it.
                ActivityCompat.requestPermissions(MainActivity.this, permissions, 100);
            }
        }else {
            // Below API 23 permissions are granted at install, so location can start straight
            // away.
            showMainLocation();
        }
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if(activeNetwork != null && activeNetwork.isConnected()){
        }
        // The client must exist before onStart, which runs after onCreate and connects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        // Only a grant of coarse location matters here. If it is denied, showMainLocation never
        // runs, and because getnetDate is reached only from the location listener, the feed is
        // never loaded.
        for (int i=0;i<permission.length;i++){
            if(Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission[i])){
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED){
                    showMainLocation();
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super .onDestroy();
        // Unregistering after stop ensures the listener, which touches this activity's views, is
        // not called after destroy.
        if(mLocationClient!=null){
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient = null;
        }
    }

    private void showMainLocation() {
        /**客户端定位
         */
        mLocationClient = new LocationClient(getApplicationContext());
        // The listener is registered before start so the first result is delivered to it.
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Results come in Baidu's bd09ll coordinate system, and those coordinates are what the
        // feed request sends.
        option.setCoorType("bd09ll");
        // A scan span of 0 asks for a single fix rather than periodic updates, so the feed
        // normally loads once per start.
        option.setScanSpan(0);
        // Address and POI details are requested so the result carries the province and city that
        // the listener reads.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
        option.setIsNeedLocationPoiList(true);//可选，设置是否需要周边poi信息
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);//可选，设置是否需要过滤GPS仿真结果
        mLocationClient.setLocOption(option);
        // The fix arrives asynchronously in MyLocationListener.onReceiveLocation.
        mLocationClient.start();
    }

    /**
     * Fills mainlist with six sample rows without using the network.
     */
    private void getnum() {
        for (int i = 0; i <6 ; i++) {
            MainEntity mainentity=new MainEntity();
            mainentity.setName("张三"+i);
            mainentity.setTime("8月23日17:3"+i);
            mainentity.setAvater("http://img.example/sample_1.jpg");
            mainentity.setContent("孵化器基地孵化器基地孵化器基地孵化器基地孵化器基地孵化器基地" +
                    "孵化器基地孵化器基地孵化器基地孵化器基地孵化器基地孵化器基地" +
                    "孵化器基地孵化器基地孵化器基地孵化器基地孵化器基地");
            // Row shapes by index: 0 has six images, 1 has two, 2 has one, 3 is a video with
            // statue "1", and the rest have no media. Statue "1" goes with a video path, the same
            // coding getnetDate uses.
            if (i==0){
                List<String> pathlist=new ArrayList<String>();
                for (int j = 0; j <6 ; j++) {
                    pathlist.add("http://img.example/sample_1.jpg");
                }
                mainentity.setStatue("0");
                mainentity.setMoreimgpath(pathlist);
            }else if(i==1){
                List<String> pathlist=new ArrayList<String>();
                for (int j = 0; j <2 ; j++) {
                    pathlist.add("http://img.example/sample_2.jpg");
                }
                mainentity.setStatue("0");
                mainentity.setMoreimgpath(pathlist);
            }else if (i==2){
                List<String> pathlist=new ArrayList<String>();
                pathlist.add("http://img.example/sample_2.jpg");
                mainentity.setStatue("0");
                mainentity.setMoreimgpath(pathlist);
            }else if (i==3){
                List<String> pathlist=new ArrayList<String>();
                mainentity.setMoreimgpath(pathlist);
                mainentity.setStatue("1");
                mainentity.setVideopath("http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4");
            }else {
                List<String> pathlist=new ArrayList<String>();
                mainentity.setStatue("0");
                mainentity.setMoreimgpath(pathlist);
                mainentity.setVideopath("");
            }
            mainlist.add(mainentity);
        }
        myadapter .notifyDataSetChanged();
    }

    private void initview() {
        login=(TextView)findViewById(R.id.login_id);
        itemlist=(ListView)findViewById(R.id.lisetview_id);
        regist=(TextView)findViewById(R.id.regist_id);
        text=(TextView)findViewById(R.id.text_name_id);
        bigimg=(PhotoView)findViewById(R.id.big_img_id);
        // The adapter is built over the same mainlist that later loads append to.
        myadapter=new MainAdapter(MainActivity.this,mainlist);
        itemlist.setAdapter(myadapter);
        itemlist.setVerticalScrollBarEnabled(false);
        itemlist.setDivider(null);
        // setting the listener for the list items
        myadapter.setDespathlistener(new MainAdapter.Despathlistener() {
            @Override
            public void despath(String path, final SurfaceHolder surfaceHolder, Boolean isvoide, String id) {
                // Video rows hand their path to VideoActivity under the "path" extra.
                if (isvoide){ 
                    Intent intent=new Intent(MainActivity.this,VideoActivity.class);
                    intent.putExtra("path",path);
                    startActivity(intent);
                }else {
                    // Only an id of "1" opens the full-screen image; any other id does nothing.
                    if(id.equals("1")){
                        bigimg.setVisibility(View.VISIBLE);
                        BitmapUtils bitmapUtils=new BitmapUtils(MainActivity.this);
                        bitmapUtils.display(bigimg,path);
                    }
                }
            }
        });
        showdate();
    }

    private void showdate() {
        /**listener actity Activity jump
        */
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MainActivity.this,LoginActivity.class);
                // LoginActivity receives tag "0" from this screen.
                intent.putExtra("tag","0");
                startActivity(intent);
            }
        });
        regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MainActivity.this,RegistActivity.class);
                startActivity(intent);
            }
        });
        // A tap anywhere on the enlarged photo closes it, as the back key does in onKeyDown.
        bigimg.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                bigimg.setVisibility(View.GONE);
            }
        });
    }

    private void getnetDate() {
        // The dialog stays up until the callback dismisses it on either a response or a failure.
        final ProgressDialog pd = new ProgressDialog(MainActivity.this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        final List<Param> params = new ArrayList<>();
        String url = "https://www.server.example/index.php/Mobile/Register/firstinfo";
        params.add(new Param("province", mainprovince));
        params.add(new Param("city", maincity));
        // Doubles are sent as text, for example 116.397228 becomes "116.397228"; after a failed
        // fix the listener sends "0.0".
        params.add(new Param("lng", "" + mainlng));
        params.add(new Param("lat", "" + mainlat));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(com.alibaba.fastjson.JSONObject jsonObject) {
                // A null reply only closes the dialog and leaves the list unchanged.
                if (jsonObject != null) {
                    if (jsonObject.getString("success").equals("0")) {
                        if (jsonObject.getString("info") != null){

                            if( jsonObject.containsKey("info")){
                                JSONArray array=jsonObject.getJSONArray("info");
                                // An empty info array hides the list and shows the text view in
                                // its place.
                                if (array.size()==0){
                                    itemlist.setVisibility(View.GONE);
                                    text.setVisibility(View.VISIBLE);
                                }
                                else {
                                    itemlist.setVisibility(View.VISIBLE);
                                    text.setVisibility(View.GONE);
                                    for (int i = 0; i <array.size() ; i++) {
                                        MainEntity mainentity=new MainEntity();
                                        JSONObject Dypublisher=array.getJSONObject(i);
                                        if(Dypublisher.containsKey("dynamic")){
                                            JSONObject dyobject=Dypublisher.getJSONObject("dynamic");
                                            // Missing content and address become empty strings, so
                                            // the adapter never receives them unset.
                                            if (!dyobject.getString("content").isEmpty()){
                                                mainentity.setContent(dyobject.getString("content"));
                                            }else {
                                                mainentity.setContent("");
                                            }
                                            if(!dyobject.getString("address").isEmpty()){
                                                mainentity.setAddress(dyobject.getString("address"));
                                            }else {
                                                mainentity.setAddress("");
                                            }
                                            if(!dyobject.getString("createtime").isEmpty())
                                            {
                                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                // createtime is in seconds and is scaled to
                                                // milliseconds; for example "1500000000" becomes
                                                // 1500000000000, which DateFormat.format accepts as
                                                // a Number and prints in the device's default time
                                                // zone.
                                                long times = Long.valueOf(dyobject.getString("createtime")) * 1000;
                                                String d = format.format(times);
                                                mainentity.setTime(d);
                                            }
                                            if (!dyobject.getString("userid").isEmpty()){
                                                mainentity.setUserid(dyobject.getString("userid"));
                                            }
                                            // A type of "0" gets the first label; any other value,
                                            // including a missing one, gets the second.
                                            if(dyobject.getString("type").equals("0")){
                                                mainentity.setTypemain("生活动态");
                                            }else {
                                                mainentity.setTypemain("科技动态");
                                            }
                                            if(dyobject.containsKey("video")){
                                                // With both video and picture empty the row is
                                                // marked "0" with no video path. A non-empty video
                                                // sets "1" with its URL. A picture with no video
                                                // leaves statue unset at this point.
                                                if(dyobject.getString("video").equals("") && dyobject.getString("picture").equals("")){
                                                    mainentity.setStatue("0");
                                                    mainentity.setVideopath("");
                                                }
                                                if (!dyobject.getString("video").equals("")){
                                                    mainentity.setStatue("1");
                                                    mainentity.setVideopath(dyobject.getString("video"));
                                                }
                                            }
                                            if(dyobject.containsKey("picture")){
                                                String picurl=dyobject.getString("picture");
                                                // The literal text "null" is treated the same as an
                                                // empty picture field and gives an empty image list.
                                                if(picurl.equals("null")||picurl.isEmpty()||picurl.equals("")){
                                                    List<String> pathlist=new ArrayList<String>();
                                                    mainentity.setMoreimgpath(pathlist);
                                                }else {
                                                    try {
                                                    /*
                                                      两层解析JSON解析
                                                    * picallurl 大图
                                                    */
                                                        org.json.JSONArray jsonArray=new org.json.JSONArray(picurl);
                                                        // picture is itself a JSON string, so it is parsed a
                                                        // second time. For example,
                                                        // [{"url":"a.jpg"},{"url":"b.jpg"}] gives the list
                                                        // ["a.jpg", "b.jpg"].
                                                        List<String> pathlist=new ArrayList<String>();
                                                        for (int n=0;n<jsonArray.length();n++){
                                                            org.json.JSONObject objectbig=jsonArray.getJSONObject(n);
                                                            String picallurl=objectbig.getString("url");
                                                            pathlist.add(picallurl);
                                                        }
                                                        mainentity.setMoreimgpath(pathlist);
                                                    }catch (JSONException e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                        if(Dypublisher.containsKey("user")){
                                            JSONArray userlist =Dypublisher.getJSONArray("user");
                                            if (userlist.size()>0){
                                                // Every user in the array writes the same two
                                                // fields, so the last entry's avatar and name are
                                                // the ones kept.
                                                for(int j=0;j<userlist.size();j++){
                                                    JSONObject object=userlist.getJSONObject(j);
                                                    if(object.getString("avatar")!=null){
                                                        mainentity.setAvater(object.getString("avatar"));
                                                    }else {
                                                        mainentity.setAvater("");
                                                    }
                                                    if(object.containsKey("name")){
                                                        if(object.getString("name")==null||object.getString("name").isEmpty()){
                                                            // A missing or empty name is replaced by a fixed
                                                            // placeholder.
                                                            mainentity.setName("未知");
                                                        }else {
                                                            mainentity.setName(object.getString("name"));
                                                        }
                                                    }else {
                                                        mainentity.setName("未知");
                                                    }
                                                }
                                            }
                                        }
                                        mainlist.add(mainentity);
                                    }
                                    // One refresh after the whole array has been appended.
                                    myadapter.notifyDataSetChanged();
                                }
                            }
                        }else {
                            // A null info value takes the same empty view as an empty array.
                            itemlist.setVisibility(View.GONE);
                            text.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Any success value other than "0" shows the server's message and adds no
                        // rows.
                        Toast.makeText(MainActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                }
                // The dialog is closed on every response path.
                pd.dismiss();
            }
            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(MainActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private GoogleApiClient client;
    /**
     * Builds the VIEW action that onStart and onStop pass to the App Indexing API.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Main Page") // TODO: Define a title for the content shown.
                // TODO: Make sure this auto-generated URL is correct.
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before the indexing start call that uses it.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Indexing is ended before the disconnect, mirroring the order used in onStart.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
    // 对于退出下点击退出键，按键的规则
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed; for any other key this returns false.
        boolean flag=false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back first closes an open enlarged photo, and a second press finishes the activity.
            if(bigimg.getVisibility()==View.VISIBLE) {
                bigimg.setVisibility(View.GONE);
            }
            else {
                finish();
            }
            flag = true;
        }
        return flag;
    }


    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // GPS, network, offline and cache fixes count as success, and every other type goes to
            // the else branch.
            int type=bdLocation.getLocType();
            if (type==BDLocation.TypeGpsLocation||type==BDLocation.TypeNetWorkLocation||type==BDLocation.TypeOffLineLocation
                    ||type==BDLocation.TypeCacheLocation) {
                double Latitude = bdLocation.getLatitude();//纬度
                double Longitude = bdLocation.getLongitude();//经度
                Log.v("locate","定位到的位置是" + Latitude + "---" + Longitude);
                Log.v("locate","定位到的城市是" + bdLocation.getCity());
                Log.v("locate","定位到的街道是" + bdLocation.getStreet());
                Log.v("locate","定位到的街道是" + bdLocation.getBuildingName());
                Log.v("locate","定位到的省份是" + bdLocation.getProvince());
                Log.v("locate","定位精度是" + bdLocation.getRadius());
                // These fields feed the next getnetDate call, and the Comm copies expose the place
                // as static values.
                mainprovince = bdLocation.getProvince();
                maincity = bdLocation.getCity();
                mainlng = Longitude;
                mainlat = Latitude;
                Comm.privice=mainprovince;
                Comm.mycity=maincity;
                //同 Comm 的默认值和认证页的发送：Comm.lat 存经度，Comm.lng 存纬度
                Comm.lat=String .valueOf(mainlng);
                Comm.lng=String .valueOf(mainlat);
                getnetDate();
            }else {
                // On a failed fix the place is cleared and the feed is still requested, with empty
                // names and zero coordinates.
                mainprovince ="";
                maincity ="";
                mainlng = 0;
                mainlat = 0;
                getnetDate();
            }
        }
    }
}
