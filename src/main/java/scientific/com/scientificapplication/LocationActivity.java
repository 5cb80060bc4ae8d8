/*
 * Gets a single device location fix from the Baidu location client and, from inside that callback,
 * searches for nearby points of interest whose names are listed for the user to pick. Picking a
 * name returns result code 20 with that name plus the device fix's longitude, latitude, city and
 * province; the no-location row, the back image and the Back key all return result code 21
 * instead. The client is created in showMyLocation and released in onDestroy, while nearList and
 * locationItem collect search results for the list adapter.
 */
package scientific.com.scientificapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends AppCompatActivity {
    ListView lvLocNear;
    /**
     * Names shown in the list; appended to and never cleared, so it grows with each search result.
     */
    List<String> locationItem = new ArrayList<>();
    private ImageView backLocation;
    private LinearLayout linearNoLocation;

    /**
     * POI results as returned by the search; each non-empty batch is added to it.
     */
    List<PoiInfo> nearList;

    public LocationClient mLocationClient = null;
    /**
     * Created with the activity so the same instance can be registered in showMyLocation and
     * unregistered in onDestroy.
     */
    public BDLocationListener myListener = new MyLocationListener();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        lvLocNear = (ListView) findViewById(R.id.lv_location_nearby);
        backLocation = (ImageView) findViewById(R.id.back_location_img);
        linearNoLocation = (LinearLayout) findViewById(R.id.linear_No_Location);

        setlinearNoLocation();
        setbacklocation();

        // Must exist before showMyLocation starts, as the search callback appends to it.
        nearList = new ArrayList<>();

        showMyLocation();
    }


    //点击不显示位置
    private void setlinearNoLocation() {
        linearNoLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("location", "不显示");
                setResult(21, intent);
                LocationActivity.this.finish();
            }
        });
    }

    private void setbacklocation() {
        backLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("location", "不显示");
                setResult(21, intent);
                LocationActivity.this.finish();
            }
        });
    }

    private void showMyLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);
        //注册监听函数
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
//可选，设置定位模式
//LocationMode. Hight_Accuracy：高精度；
//LocationMode. Battery_Saving：低功耗；
//LocationMode. Device_Sensors：仅使用设备；

        option.setCoorType("bd09ll");
//可选，设置返回经纬度坐标类型
//gcj02：国测局坐标；
//bd09ll：百度经纬度坐标；
//bd09：百度墨卡托坐标；

        option.setScanSpan(0);
//可选，设置发起定位请求的间隔，int类型，单位ms
//如果设置为0，则代表单次定位，即仅定位一次

        option.setIsNeedAddress(true);
//可选，设置是否需要地址信息

        option.setOpenGps(true);
//可选，设置是否使用gps

        option.setLocationNotify(true);
//可选，设置是否当GPS有效时输出GPS结果

        option.setIsNeedLocationDescribe(true);
//可选，设置是否需要位置语义化结果，可以在BDLocation. getLocationDescribe里得到


        option.setIsNeedLocationPoiList(true);
//可选，设置是否需要POI结果，可以在BDLocation.getPoiList里得到


        option.setIgnoreKillProcess(false);
//可选，设置是否在stop的时候杀死定位进程

        option.SetIgnoreCacheException(false);
//可选，设置是否忽略缓存异常

        option.setEnableSimulateGps(false);
//可选，设置是否需要过滤GPS仿真结果

        mLocationClient.setLocOption(option);

        // Starts the request; results arrive in MyLocationListener.onReceiveLocation.
        mLocationClient.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the client and unregisters the listener so no further location callbacks reach
        // this finished activity.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient = null;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("location", "不显示位置");
        // setResult must run before super.onBackPressed, which finishes the activity and delivers
        // whatever result is set.
        setResult(21, intent);
        super.onBackPressed();
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            int type = bdLocation.getLocType();//获取定位类型
            // -1 marks an invalid fix; on a failed type the toast appears and the nearby search
            // below still runs centred on (-1, -1).
            double lat = -1;
            double lng = -1;
            // Only these four location types are treated as carrying usable coordinates.
            if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeCacheLocation || type == BDLocation.TypeOffLineLocation || type == BDLocation.TypeNetWorkLocation) {
                //经纬度结果有效
                lat = bdLocation.getLatitude();//获取纬度信息
                lng = bdLocation.getLongitude();//获取经度信息

                Log.v("wang", "定位到的位置是" + lat + "---" + lng);

                Log.v("wang", "定位到的城市是" + bdLocation.getCity());

                Log.v("wang", "定位到的街道是" + bdLocation.getStreet());

                Log.v("wang", "定位到的街道是" + bdLocation.getBuildingName());

                Log.v("wang", "定位到的POI是" + bdLocation.getPoiList());

                Log.v("wang", "定位到的省份是" + bdLocation.getProvince());

                Log.v("wang", "定位精度是" + bdLocation.getRadius());


            } else {
                Toast.makeText(LocationActivity.this, "定位失败,请稍候重试!!", Toast.LENGTH_SHORT).show();
            }

            // A new PoiSearch is created for each location callback.
            PoiSearch poiSearch = PoiSearch.newInstance();
            poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
                @Override
                public void onGetPoiResult(PoiResult poiResult) {
                    // A null or empty result changes nothing, so the list keeps its earlier
                    // contents.
                    if (poiResult != null && poiResult.getAllPoi() != null && poiResult.getAllPoi().size() > 0) {
                        nearList.addAll(poiResult.getAllPoi());
                        Log.v("wang", "定位到的POI是" + poiResult.getAllPoi());
                        Log.v("wang", "定位到的POI是" + nearList.get(0).name);
                        Log.v("wang", "定位到的POI是" + nearList.get(0).address);
                        Log.v("wang", "定位到的POI是" + nearList.get(0).city);
                        Log.v("wang", "定位到的POI是" + nearList.get(0).phoneNum);
                        Log.v("wang", "定位到的POI是" + nearList.get(0).uid);
                        for (PoiInfo poi : nearList) {
                            Log.v("wang", "定位到的POI是" + poi.name);
                            locationItem.add(poi.name);
                            //创建adapter对象
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(LocationActivity.this, R.layout.location_item, locationItem);
                            lvLocNear.setAdapter(adapter);

                            lvLocNear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent();
                                    // The result pairs the picked name with the device fix's
                                    // coordinates, city and province, not the POI's own position.
                                    intent.putExtra("location", "" + adapter.getItem(position));
                                    intent.putExtra("lng", bdLocation.getLongitude());
                                    intent.putExtra("lat", bdLocation.getLatitude());
                                    intent.putExtra("City", bdLocation.getCity());
                                    intent.putExtra("Province", bdLocation.getProvince());
                                    setResult(20, intent);
                                    LocationActivity.this.finish();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

                }
            });

            // Searches within 3000 metres of the fix for the keyword 大厦, asking for up to 30
            // results per page.
            PoiNearbySearchOption option = new PoiNearbySearchOption();
            option.location(new LatLng(lat, lng));
            option.radius(3000);
            option.keyword("大厦");
            option.pageCapacity(30);
            poiSearch.searchNearby(option);
        }

    }
}
