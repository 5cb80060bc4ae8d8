// Stand-in for the app's PHP backend: what each business area of it shares (see AppServer).
package appserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** 后台的一个业务区：回答它认得的接口。共享的表和小工具在 AppServer 里。 */
abstract class Area {
    final AppServer server;

    Area(AppServer server) {
        this.server = server;
    }

    /** route 如 "Business/dyindex"；p 为参数（含路径里的 /键/值）；me 为登录用户，未登录为 null。不认得 route 时回答 null。 */
    abstract JSONObject api(String route, Map<String, String> p, JSONObject me);
}
