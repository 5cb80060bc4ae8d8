// Stand-in for the Baidu map SDK's PoiInfo (com.baidu.mapapi.search.core), which no registry here
// serves: one place of the POI search stand-in's list. Its phone number and Baidu uid are not known.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String uid;
    public String address;
    public String city;
    public String phoneNum;
    public LatLng location;
}
