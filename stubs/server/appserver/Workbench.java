// Stand-in for the app's PHP backend: search and recent visitors.
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static appserver.AppServer.answer;
import static appserver.AppServer.find;
import static appserver.AppServer.page;
import static appserver.AppServer.param;
import static appserver.AppServer.rows;

/**
 * 共享表里本区只读的：dynamics（动态的搜索，可见规则和条目格式借动态区的）、roadshows（路演的搜索，列表行借路演区的）、
 * visits（最近来访，由 selfinfo 带别人的 userid 时记下）。工作台的消息数 Manage/msg_count 在项目区。
 */
class Workbench extends Area {
    /** 动态区：动态的可见规则和条目格式 */
    private final Dynamics dynamics;

    Workbench(AppServer server, Dynamics dynamics) {
        super(server);
        this.dynamics = dynamics;
    }

    @Override
    JSONObject api(String route, Map<String, String> p, JSONObject me) {
        switch (route) {
            case "Business/dysearch":
                return dysearch(p, me);
            case "Business/roadsearch":
                return roadsearch(p);
            case "Business/visitinfo":
                return visitinfo(p, me);
            default:
                return null;
        }
    }

    /** 动态的搜索：内容包含所输文字、我看得到的动态（与动态首页同一规则），新的在前；没有一条时不给 info（搜索页据此提示没有匹配到）。 */
    private JSONObject dysearch(Map<String, String> p, JSONObject me) {
        String content = param(p, "content").trim();
        List<JSONObject> all = server.dynamics;
        JSONArray info = new JSONArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject d = all.get(i);
            if (d.getString("content").contains(content) && dynamics.visible(d, me)) {
                info.add(dynamics.listed(d));
            }
        }
        return info.isEmpty() ? answer("0", "没有匹配的动态") : answer("0", "").fluentPut("info", info);
    }

    /** 路演的搜索：标题包含所输文字、审核通过的路演（需求和成果），新的在前；行同路演列表的。 */
    private JSONObject roadsearch(Map<String, String> p) {
        String title = param(p, "title").trim();
        List<JSONObject> all = server.roadshows;
        JSONArray found = new JSONArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject r = all.get(i);
            if (r.getString("status").equals("2") && r.getString("title").contains(title)) {
                found.add(r);
            }
        }
        return answer("0", "").fluentPut("roadinfo", Roadshows.items(found));
    }

    /**
     * 最近来访 /p/{n}：来访过我的人，每人一行，date 为他最近一次来访（unix 秒），最近来访的在前。
     * type 为来访者的账号类型；identity 只给通过认证（user_status "1"）的：个人的身份（"0"-"3"），机构的机构类型（seed 的 orgtype id）；
     * 没有头像的不给 avatar。
     */
    private JSONObject visitinfo(Map<String, String> p, JSONObject me) {
        if (me == null) {
            return answer("1", "请先登录");
        }
        Map<String, JSONObject> latest = new LinkedHashMap<>();  // 来访者 -> 最近一次来访，按来访的先后
        for (JSONObject v : rows(server.visits, "visitedid", me.getString("id"))) {
            latest.remove(v.getString("userid"));
            latest.put(v.getString("userid"), v);
        }
        List<JSONObject> visiter = new ArrayList<>();
        for (JSONObject v : latest.values()) {
            JSONObject u = find(server.users, "id", v.getString("userid"));
            boolean person = u.getString("type").equals("0");
            JSONObject row = new JSONObject();
            row.put("id", u.getString("id"));
            row.put("name", u.getString("user_nicename"));
            row.put("type", u.getString("type"));
            row.put("date", v.getString("createtime"));
            if (u.getString("user_status").equals("1")) {
                row.put("identity", server.auths.get(u.getString("id")).getString(person ? "identity" : "org_typeid"));
            }
            if (!u.getString("avatar").isEmpty()) {
                row.put("avatar", server.url(u.getString("avatar")));
            }
            visiter.add(row);
        }
        return answer("0", "").fluentPut("visiter", page(visiter, p));
    }
}
