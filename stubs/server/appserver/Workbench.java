// Stand-in for the app's PHP backend: the workbench's badge, search, recent visitors.
package appserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class Workbench extends Area {
    Workbench(AppServer server) {
        super(server);
    }

    @Override
    JSONObject api(String route, Map<String, String> p, JSONObject me) {
        return null;
    }
}
