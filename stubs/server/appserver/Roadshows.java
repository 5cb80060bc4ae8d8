// Stand-in for the app's PHP backend: roadshows, their review, personal and organisation verification.
package appserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class Roadshows extends Area {
    Roadshows(AppServer server) {
        super(server);
    }

    @Override
    JSONObject api(String route, Map<String, String> p, JSONObject me) {
        return null;
    }
}
