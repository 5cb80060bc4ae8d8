// Stand-in for the Baidu map SDK's PoiDetailResult, which no registry here serves; the app only names
// it in its listener, and the POI search stand-in gives no details.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
