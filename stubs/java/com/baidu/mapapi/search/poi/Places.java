// Part of the stand-in for the Baidu map SDK, which no registry here serves: the small list of real
// places in 西安市 and 北京市 that the POI search and location stand-ins answer from. Coordinates are
// rounded Baidu (bd09ll) latitudes and longitudes.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {

    private static final List<PoiInfo> PLACES = new ArrayList<>();

    static {
        add("钟楼", "碑林区东西南北四条大街交汇处", "西安市", 34.2671, 108.9531);
        add("鼓楼", "莲湖区北院门", "西安市", 34.2681, 108.9492);
        add("陕西信息大厦", "莲湖区北大街", "西安市", 34.2765, 108.9535);
        add("陕西人民大厦", "新城区东新街319号", "西安市", 34.2713, 108.9660);
        add("开元商城", "碑林区解放市场6号", "西安市", 34.2657, 108.9650);
        add("西安交通大学", "碑林区咸宁西路28号", "西安市", 34.2525, 108.9921);
        add("陕西历史博物馆", "雁塔区小寨东路91号", "西安市", 34.2304, 108.9606);
        add("大雁塔", "雁塔区雁塔路", "西安市", 34.2245, 108.9710);
        add("中关村大厦", "海淀区中关村大街27号", "北京市", 39.9839, 116.3232);
        add("海龙大厦", "海淀区中关村大街1号", "北京市", 39.9896, 116.3176);
        add("鼎好大厦", "海淀区中关村大街3号", "北京市", 39.9891, 116.3195);
        add("理想国际大厦", "海淀区北四环西路58号", "北京市", 39.9904, 116.3127);
        add("中国技术交易大厦", "海淀区北四环西路66号", "北京市", 39.9906, 116.3093);
        add("中国人民大学", "海淀区中关村大街59号", "北京市", 39.9767, 116.3240);
        add("北京大学", "海淀区颐和园路5号", "北京市", 39.9990, 116.3164);
        add("清华大学", "海淀区双清路30号", "北京市", 40.0097, 116.3331);
    }

    private Places() {
    }

    private static void add(String name, String address, String city, double latitude, double longitude) {
        PoiInfo poi = new PoiInfo();
        poi.name = name;
        poi.address = address;
        poi.city = city;
        poi.location = new LatLng(latitude, longitude);
        PLACES.add(poi);
    }

    /** The places within radius metres of center whose name or address holds the keyword (any when null), nearest first, at most capacity. */
    public static List<PoiInfo> near(final LatLng center, int radius, String keyword, int capacity) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo poi : PLACES) {
            if (distance(center, poi.location) <= radius
                    && (keyword == null || poi.name.contains(keyword) || poi.address.contains(keyword))) {
                found.add(poi);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(distance(center, a.location), distance(center, b.location));
            }
        });
        return found.size() > capacity ? new ArrayList<>(found.subList(0, capacity)) : found;
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
