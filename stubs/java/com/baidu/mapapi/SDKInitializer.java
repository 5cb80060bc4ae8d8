// Stand-in for the Baidu map SDK's initialiser, which no registry here serves: the location and POI
// search stand-ins need no set-up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
