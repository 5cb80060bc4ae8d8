// Stand-in for the Baidu location SDK's fix (com.baidu.location), which no registry here serves: what
// the LocationClient stand-in located. Street and building are not known to it.
package com.baidu.location;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String province;
    private final String city;
    private final List<PoiInfo> poiList;

    /**
     * Package-private and without setters, so only code in this package can build a fix. The SDK's
     * BDLocation has a public constructor and setters.
     */
    BDLocation(int locType, double latitude, double longitude, float radius, String province, String city, List<PoiInfo> poiList) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.province = province;
        this.city = city;
        this.poiList = poiList;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return null;
    }

    public String getBuildingName() {
        return null;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
