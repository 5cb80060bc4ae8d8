// Stand-in for the app's PHP backend: dynamics (the guest feed, the feed, publishing, likes and comments).
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import static appserver.AppServer.answer;
import static appserver.AppServer.find;
import static appserver.AppServer.now;
import static appserver.AppServer.param;

class Dynamics extends Area {
    Dynamics(AppServer server) {
        super(server);
    }

    @Override
    JSONObject api(String route, Map<String, String> p, JSONObject me) {
        switch (route) {
            case "Register/firstinfo":
                return firstinfo();
            case "Business/dyadd":
                return dyadd(p, me);
            default:
                return null;
        }
    }

    /** 游客首页：已发表、陌生人可见的动态，新的在前。 */
    private JSONObject firstinfo() {
        List<JSONObject> users = server.users, dynamics = server.dynamics;
        JSONArray info = new JSONArray();
        for (int i = dynamics.size() - 1; i >= 0; i--) {
            JSONObject d = dynamics.get(i);
            if (d.getString("status").equals("1") && !d.getString("stranger").equals("1")) {
                JSONObject u = find(users, "id", d.getString("userid"));
                JSONObject poster = new JSONObject();
                poster.put("id", u.getString("id"));
                poster.put("user_login", u.getString("user_login"));
                poster.put("name", u.getString("user_nicename"));
                poster.put("avatar", u.getString("avatar"));
                JSONObject dynamic = new JSONObject();
                for (String k : "id,content,address,createtime,userid,type,video,picture".split(",")) {
                    dynamic.put(k, d.get(k));
                }
                JSONArray posters = new JSONArray();
                posters.add(poster);
                info.add(new JSONObject().fluentPut("dynamic", dynamic).fluentPut("user", posters));
            }
        }
        return answer("0", "").fluentPut("info", info);
    }

    /** 发表（operate "1"，缺省）或保存（"0"）动态；带 id 时改写自己的那条。picture、video 为七牛 key 或完整地址。 */
    private JSONObject dyadd(Map<String, String> p, JSONObject me) {
        List<JSONObject> dynamics = server.dynamics;
        if (me == null) {
            return answer("1", "请先登录");
        }
        String picture = param(p, "picture");
        String video = param(p, "video");
        if (param(p, "content").trim().isEmpty() && picture.trim().isEmpty() && video.trim().isEmpty()) {
            return answer("1", "内容不能为空");
        }
        JSONObject old = find(dynamics, "id", param(p, "id"));
        if (old != null && !old.getString("userid").equals(me.getString("id"))) {
            return answer("1", "不能修改别人的动态");
        }
        boolean show = param(p, "isshow").equals("1");
        JSONObject d = new JSONObject();
        d.put("id", old != null ? old.getString("id") : server.nextId("dynamics"));
        d.put("userid", me.getString("id"));
        d.put("content", param(p, "content"));
        d.put("type", param(p, "type").equals("1") ? "1" : "0");
        for (String k : "address,province,city,lng,lat".split(",")) {
            d.put(k, show ? param(p, k) : "");
        }
        d.put("createtime", now());
        d.put("video", video.trim().isEmpty() ? "" : server.url(video.trim()));
        JSONArray pictures = new JSONArray();
        for (String key : picture.split(",")) {
            if (!key.trim().isEmpty()) {
                pictures.add(new JSONObject().fluentPut("url", server.url(key.trim())));
            }
        }
        d.put("picture", pictures.isEmpty() ? "" : pictures.toJSONString());
        d.put("status", param(p, "operate").equals("0") ? "0" : "1");
        d.put("friendlist", param(p, "friendlist"));
        d.put("stranger", param(p, "stranger").equals("1") ? "1" : "0");
        dynamics.remove(old);
        dynamics.add(d);
        return answer("0", d.getString("status").equals("1") ? "发布成功" : "保存成功").fluentPut("id", d.getString("id"));
    }
}
