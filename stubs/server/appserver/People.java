// Stand-in for the app's PHP backend: contacts, friends and requests, tags, the message wall, policies.
package appserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class People extends Area {
    People(AppServer server) {
        super(server);
    }

    @Override
    JSONObject api(String route, Map<String, String> p, JSONObject me) {
        return null;
    }
}
