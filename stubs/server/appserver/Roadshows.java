// Stand-in for the app's PHP backend: roadshows, their review, personal and organisation verification.
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static appserver.AppServer.answer;
import static appserver.AppServer.find;
import static appserver.AppServer.now;
import static appserver.AppServer.page;
import static appserver.AppServer.param;
import static appserver.AppServer.rows;

/**
 * 路演表（AppServer.roadshows）的行另有：checkinfo（审核意见 [{content, status, createtime}]，旧的在前）、
 * featured（"1" 为管理员选出的首页需求或成果路演）、visiters（看过直播或回放的人的 id，逗号分隔）。
 * status "0" 草稿，"1" 待审核，"2" 审核通过，"3" 驳回；gone "1" 为已结束（看回放）；showtime 为那天 0 点的 unix 秒，
 * number 为场次 1..5；covers、flv、info 存为地址。认证资料（AppServer.auths）的行另有 province、city、areg。
 */
class Roadshows extends Area {
    /** 五个场次：开始时刻（当天的秒数）和文字，各一小时 */
    private static final int[] SLOT_STARTS = {9 * 3600 + 30 * 60, 10 * 3600 + 40 * 60, 14 * 3600 + 30 * 60, 15 * 3600 + 40 * 60, 19 * 3600};
    private static final String[] SLOTS = {"9:30-10:30", "10:40-11:40", "14:30-15:30", "15:40-16:40", "19:00-20:00"};

    Roadshows(AppServer server) {
        super(server);
    }

    @Override
    JSONObject api(String route, Map<String, String> p, JSONObject me) {
        switch (route) {
            case "Business/roadcha":
                return roadcha();
            case "Business/roadlist":
                return answer("0", "").fluentPut("needlist", items(page(approved("0"), p)))
                        .fluentPut("resultlist", items(page(approved("1"), p)));
            case "Business/roadinfo":
                return roadinfo(p);
            case "Business/showinguser":
                return showinguser(p, me);
            case "Business/invalidnumber":
                return invalidnumber(p);
            case "Business/roadcheckinfo":
                JSONObject r = find(server.roadshows, "id", param(p, "roadid"));
                return r == null ? answer("1", "路演不存在") : answer("0", "").fluentPut("checkinfo", r.get("checkinfo"));
            case "Business/showroad":
            case "Business/myshowlist":
            case "Business/mycreatelist":
            case "User/perauth":
            case "User/orgauth":
                return me == null ? answer("1", "请先登录") : mine(route, p, me);
            default:
                return null;
        }
    }

    private JSONObject mine(String route, Map<String, String> p, JSONObject me) {
        switch (route) {
            case "Business/showroad":
                return showroad(p, me);
            case "Business/myshowlist":
                return answer("0", "").fluentPut("mylist", items(page(rows(server.roadshows, "userid", me.getString("id")), p)));
            case "Business/mycreatelist":
                JSONArray info = new JSONArray();
                for (Object o : page(rows(server.projects, "userid", me.getString("id")), p)) {
                    JSONObject project = (JSONObject) o;
                    info.add(new JSONObject().fluentPut("id", project.getString("id")).fluentPut("name", project.getString("title")));
                }
                return answer("0", "").fluentPut("info", info);
            default:
                return attest(route, p, me);
        }
    }

    /** 轮播（seed 的 appad）、公告（seed 的 notice）和管理员选出的需求、成果路演。 */
    private JSONObject roadcha() {
        JSONObject seed = server.seed();
        JSONArray appad = new JSONArray();
        if (seed.getJSONArray("appad") != null) {
            for (Object o : seed.getJSONArray("appad")) {
                JSONObject ad = ((JSONObject) o).clone();
                ad.put("slide_pic", link(ad.getString("slide_pic")));
                ad.put("slide_url", link(ad.getString("slide_url")));
                appad.add(ad);
            }
        }
        JSONObject a = answer("0", "").fluentPut("appad", appad).fluentPut("notice", seed.get("notice"));
        for (JSONObject r : rows(server.roadshows, "featured", "1")) {
            JSONObject road = new JSONObject();
            for (String k : "covers,id,flv,title,chatroom".split(",")) {
                road.put(k, r.getString(k));
            }
            a.put(r.getString("type").equals("0") ? "needroad" : "resultroad", road);
        }
        return a;
    }

    /** 审核通过的某类路演（type "0" 需求，"1" 成果）。 */
    private List<JSONObject> approved(String type) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : rows(server.roadshows, "type", type)) {
            if (r.getString("status").equals("2")) {
                found.add(r);
            }
        }
        return found;
    }

    /** 列表的一行：covers, status, id, date（日期和场次）, name, gone, chatroom。 */
    static JSONArray items(JSONArray roadshows) {
        JSONArray list = new JSONArray();
        for (Object o : roadshows) {
            JSONObject r = (JSONObject) o;
            JSONObject item = new JSONObject();
            for (String k : "covers,status,id,gone,chatroom".split(",")) {
                item.put(k, r.getString(k));
            }
            item.put("name", r.getString("title"));
            item.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(r.getLongValue("showtime") * 1000))
                    + " " + SLOTS[r.getIntValue("number") - 1]);
            list.add(item);
        }
        return list;
    }

    /** 路演详情：info[0] 有 subject（所属项目）、roadshow、user（路演人）和 spoint（直播已进行的毫秒数，场次外为 0 或 1 小时）。 */
    private JSONObject roadinfo(Map<String, String> p) {
        JSONObject r = find(server.roadshows, "id", param(p, "roadid"));
        if (r == null) {
            return answer("1", "路演不存在");
        }
        JSONObject subject = new JSONObject();
        JSONObject project = find(server.projects, "id", r.getString("subjectid"));
        if (project != null) {
            JSONObject s = new JSONObject();
            for (String k : "id,title,content,type,styleid".split(",")) {
                s.put(k, project.getString(k));
            }
            s.put("covers", link(project.getString("covers")));
            subject.put("subject", s);
        }
        JSONObject roadshow = new JSONObject();
        for (String k : "id,title,type,content,covers,flv,info,showtime,number,status,gone,chatroom".split(",")) {
            roadshow.put(k, r.getString(k));
        }
        JSONObject u = find(server.users, "id", r.getString("userid"));
        JSONObject user = new JSONObject().fluentPut("name", u.getString("user_nicename")).fluentPut("avatar", u.getString("avatar"));
        long start = r.getLongValue("showtime") + SLOT_STARTS[r.getIntValue("number") - 1];
        long spoint = Math.min(Math.max(0, Long.parseLong(now()) - start), 3600) * 1000;
        JSONObject info = new JSONObject().fluentPut("subject", new JSONArray().fluentAdd(subject)).fluentPut("roadshow", roadshow)
                .fluentPut("user", new JSONArray().fluentAdd(user)).fluentPut("spoint", spoint);
        return answer("0", "").fluentPut("info", new JSONArray().fluentAdd(info));
    }

    /** 嘉宾（路演人和预留席位的人）和观众；登录的人来看时记为观众。 */
    private JSONObject showinguser(Map<String, String> p, JSONObject me) {
        JSONObject r = find(server.roadshows, "id", param(p, "roadid"));
        if (r == null) {
            return answer("1", "路演不存在");
        }
        List<String> leaders = new ArrayList<>();
        leaders.add(r.getString("userid"));
        leaders.addAll(ids(r.getString("ids")));
        List<String> visiters = ids(r.getString("visiters"));
        if (me != null && !leaders.contains(me.getString("id")) && !visiters.contains(me.getString("id"))) {
            visiters.add(me.getString("id"));
            r.put("visiters", String.join(",", visiters));
        }
        return answer("0", "").fluentPut("leaders", people(leaders)).fluentPut("visiters", people(visiters));
    }

    private JSONArray people(List<String> ids) {
        JSONArray a = new JSONArray();
        for (String id : ids) {
            JSONObject u = find(server.users, "id", id);
            if (u != null) {
                a.add(new JSONObject().fluentPut("userid", id).fluentPut("avatar", u.getString("avatar"))
                        .fluentPut("nicename", u.getString("user_nicename")));
            }
        }
        return a;
    }

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** 那天（date 为 unix 秒）已被待审核或已通过的路演占用的场次，逗号分隔。 */
    private JSONObject invalidnumber(Map<String, String> p) {
        if (!param(p, "date").matches("\\d+")) {
            return answer("1", "请选择日期");
        }
        List<String> taken = new ArrayList<>();
        for (JSONObject r : server.roadshows) {
            if (sameDay(r.getString("showtime"), p.get("date")) && (r.getString("status").equals("1") || r.getString("status").equals("2"))) {
                taken.add(r.getString("number"));
            }
        }
        return answer("0", "").fluentPut("number", String.join(",", taken));
    }

    private static boolean sameDay(String a, String b) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        return day.format(new Date(Long.parseLong(a) * 1000)).equals(day.format(new Date(Long.parseLong(b) * 1000)));
    }

    /** 保存（operate "0"，草稿）或发布（"1"，待审核）路演；带 id 时改写自己的草稿。项目用 subjectid，或以 subjectname 新建。 */
    private JSONObject showroad(Map<String, String> p, JSONObject me) {
        if (!me.getString("user_status").equals("1")) {
            return answer("1", "请先通过实名认证");
        }
        if (param(p, "title").trim().isEmpty()) {
            return answer("1", "标题不能为空");
        }
        if (!param(p, "showtime").matches("\\d+") || !param(p, "number").matches("[1-5]")) {
            return answer("1", "请选择路演时间和场次");
        }
        JSONObject old = null;
        if (!param(p, "id").isEmpty()) {
            old = find(server.roadshows, "id", p.get("id"));
            if (old == null || !old.getString("userid").equals(me.getString("id"))) {
                return answer("1", "路演不存在");
            }
            if (!old.getString("status").equals("0")) {
                return answer("1", "该路演已提交，不能再修改");
            }
        }
        JSONObject project = find(server.projects, "id", param(p, "subjectid"));
        if (project == null ? param(p, "subjectname").trim().isEmpty() : !project.getString("userid").equals(me.getString("id"))) {
            return answer("1", "请选择自己的项目");
        }
        boolean publish = !param(p, "operate").equals("0");
        if (publish) {
            for (JSONObject r : server.roadshows) {
                if (r != old && sameDay(r.getString("showtime"), p.get("showtime")) && r.getString("number").equals(p.get("number"))
                        && (r.getString("status").equals("1") || r.getString("status").equals("2"))) {
                    return answer("1", "该场次已被占用，请另选场次");
                }
            }
        }
        if (project == null) {
            // 新建的项目先为 status "1"
            project = AppServer.blank("id,userid,title,content,covers,tradeid,type,reference,styleid,status,createtime");
            project.put("id", server.nextId("projects"));
            project.put("userid", me.getString("id"));
            project.put("title", p.get("subjectname").trim());
            project.put("type", param(p, "type").equals("0") ? "0" : "1");
            project.put("styleid", param(p, "type").equals("0") ? "1" : "0");  // 需求路演的是技术需求方，成果路演的是技术供给方
            project.put("status", "1");
            project.put("createtime", now());
            server.projects.add(project);
        }
        JSONObject r = old != null ? old : new JSONObject();
        if (old == null) {
            r.put("id", server.nextId("roadshows"));
            r.put("userid", me.getString("id"));
            r.put("gone", "0");
            r.put("chatroom", "roadshow" + r.getString("id"));
            r.put("createtime", now());
            r.put("checkinfo", new JSONArray());
            r.put("featured", "0");
            r.put("visiters", "");
            server.roadshows.add(r);
        }
        r.put("subjectid", project.getString("id"));
        for (String k : "title,content,showtime,number,ids".split(",")) {
            r.put(k, param(p, k).trim());
        }
        r.put("type", param(p, "type").equals("0") ? "0" : "1");
        for (String k : "covers,flv,info".split(",")) {
            r.put(k, link(param(p, k).trim()));
        }
        r.put("status", publish ? "1" : "0");
        return answer("0", publish ? "发布成功，请等待审核" : "保存成功").fluentPut("id", r.getString("id"));
    }

    /** 个人认证（perauth）或机构认证（orgauth）：资料写入 auths 和用户，账号成为审核中（"3"）。 */
    private JSONObject attest(String route, Map<String, String> p, JSONObject me) {
        boolean person = route.equals("User/perauth");
        if (!me.getString("type").equals(person ? "0" : "1")) {
            return answer("1", person ? "机构账号请进行机构认证" : "个人账号请进行个人认证");
        }
        if (me.getString("user_status").equals("0")) {
            return answer("1", "您的账号已经被封,请联系管理员!");
        }
        String[][] required = person ? new String[][]{{"name", "姓名"}, {"idcard", "身份证号"}, {"idcardpic", "身份证照片"}}
                : new String[][]{{"orgfullname", "机构全称"}, {"org_id", "统一信用代码"}};
        for (String[] field : required) {
            if (param(p, field[0]).trim().isEmpty()) {
                return answer("1", field[1] + "不能为空");
            }
        }
        JSONObject auth = server.auths.get(me.getString("id"));
        String fields = person ? "identity,idcard,company,tradeid,research,aboutme,province,city"
                : "org_id,tradeid,org_address,orgfullname,org_typeid,duty,aboutme,province,city,areg";
        for (String k : fields.split(",")) {
            if (!param(p, k).isEmpty()) {
                auth.put(k, p.get(k).trim());
            }
        }
        for (String k : (person ? "idcardpic" : "logo,org_idpic,contact_idpic,trustword").split(",")) {
            if (!param(p, k).isEmpty()) {
                auth.put(k, link(p.get(k)));
            }
        }
        for (String k : "lng,lat".split(",")) {
            auth.put(k, param(p, k).matches("-?\\d+(\\.\\d+)?") ? Double.parseDouble(p.get(k)) : 0.0);
        }
        if (person) {
            me.put("user_nicename", p.get("name").trim());
        }
        String avatar = param(p, person ? "avatar" : "logo");
        if (!avatar.isEmpty()) {
            me.put("avatar", link(avatar));
        }
        me.put("user_status", "3");
        return answer("0", person ? "认证信息已提交，请等待审核" : "实名认证已提交，请等待审核");
    }

    /** 七牛 key 或地址 -> 地址；空的仍为空。 */
    private String link(String key) {
        return key == null || key.isEmpty() ? "" : server.url(key);
    }
}
