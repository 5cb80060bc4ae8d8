// Stand-in for the app's PHP backend: projects and teams, their requests and messages, schedule, broker matching.
package appserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class Projects extends Area {
    Projects(AppServer server) {
        super(server);
    }

    @Override
    JSONObject api(String route, Map<String, String> p, JSONObject me) {
        return null;
    }
}
