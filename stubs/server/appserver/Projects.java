// Stand-in for the app's PHP backend: projects and teams, their requests and messages, schedule, broker matching.
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static appserver.AppServer.answer;
import static appserver.AppServer.find;
import static appserver.AppServer.now;
import static appserver.AppServer.page;
import static appserver.AppServer.param;
import static appserver.AppServer.rows;

/**
 * 本区在共享表上的约定（AppServer 注释之外的）：
 * <ul>
 * <li>projects.status："0" 保存未发布，"1" 发布未审核，"2" 审核通过，"3" 审核不通过，"4" 已关闭（"2" 至 "4" 由管理员
 * setProjectStatus 给）。别人的主页、申请加入和经纪人撮合只看审核通过（"2"）的项目。</li>
 * <li>projects.styleid：创建人在项目中的身份，seed 的 sjstyle 的 id（"0" 技术供给方 "1" 技术需求方 "2" 投资方 "3" 技术经纪人）。</li>
 * <li>parters、teamParters：创建人也是成员（第一行）；parters.styleid 为成员的身份。</li>
 * <li>teams.isparty："1" 需要组建团队（出现在快速加入里），"2" 不需要。</li>
 * <li>requests 多出的列，只在经纪人撮合（type "4"）上：mergeid（一次撮合的编号；一次撮合给两个项目的创建人各一行，
 * 同一人时一行）、needid、supplyid（需求和成果项目）；targetid 为收件人那一方的项目。</li>
 * </ul>
 */
class Projects extends Area {
    private static final List<String> ROUTES = Arrays.asList("Business/subjectlist", "Business/partylist",
            "Business/subjectinfo", "Business/joinmsg", "Business/establish", "Business/buildteam", "Business/teaminfo",
            "Business/tprogresslist", "Business/teamprogress", "Business/myteamlist", "Business/partyteamlist",
            "Business/teammsg", "Business/setquest", "Business/setteamquest", "Business/teamusersinfo",
            "Business/jointeammsg", "Manage/get_msg_all", "Manage/subject_merge_operate", "Manage/subject_merge_asklist",
            "Manage/subject_merge_list", "Manage/agent", "Manage/agent_post", "Manage/msg_count");
    private static final String[] STATUS_LABELS = {"", "待处理", "已同意", "已拒绝", "已删除"};

    Projects(AppServer server) {
        super(server);
    }

    @Override
    JSONObject api(String route, Map<String, String> p, JSONObject me) {
        if (!ROUTES.contains(route)) {
            return null;
        }
        if (me == null) {
            return answer("1", "请先登录");
        }
        String uid = me.getString("id");
        switch (route) {
            case "Business/subjectlist":
                return subjectlist(p, uid);
            case "Business/partylist":
                return partylist(p, uid);
            case "Business/subjectinfo":
                return subjectinfo(p);
            case "Business/joinmsg":
                return joinmsg(p, uid);
            case "Business/establish":
                return establish(p, uid);
            case "Business/buildteam":
                return buildteam(p, uid);
            case "Business/teaminfo":
                return teaminfo(p);
            case "Business/myteamlist":
            case "Business/partyteamlist":
                return teamlist(p, uid, route.equals("Business/myteamlist"));
            case "Business/teamusersinfo":
                return teamusersinfo(p, uid);
            case "Business/jointeammsg":
                return jointeammsg(p, uid);
            case "Business/tprogresslist":
                return tprogresslist(uid);
            case "Business/teamprogress":
                return teamprogress(p, uid);
            case "Manage/get_msg_all":
                return getMsgAll(p, uid);
            case "Manage/msg_count":
                int count = 0;
                for (JSONObject r : rows(server.requests, "touid", uid)) {
                    count += r.getString("status").equals("1") ? 1 : 0;
                }
                return answer("0", "").fluentPut("count", count);
            case "Business/setquest":
                return settle(p, uid, "2");
            case "Business/setteamquest":
                return settle(p, uid, "3");
            case "Manage/subject_merge_operate":
                return settle(p, uid, "4");
            case "Business/teammsg":
                return answer("0", "").fluentPut("info", messages(uid, "3", false));
            case "Manage/subject_merge_asklist":
                return answer("0", "").fluentPut("merge_askinfo", messages(uid, "4", true));
            case "Manage/agent":
                return agent();
            case "Manage/agent_post":
                return agentPost(p, uid);
            case "Manage/subject_merge_list":
                return mergeList(uid);
            default:
                return null;
        }
    }

    /** 带 userid：那个人审核通过的项目，iscoming 为我与它的关系；不带：我创建的全部项目（all 为 "2"）。 */
    private JSONObject subjectlist(Map<String, String> p, String uid) {
        String userid = param(p, "userid");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : server.projects) {
            if (userid.isEmpty() ? s.getString("userid").equals(uid)
                    : s.getString("userid").equals(userid) && "2".equals(s.getString("status"))) {
                JSONObject row = listRow(s, s.getString("styleid"));
                if (!userid.isEmpty()) {
                    row.put("iscoming", iscoming(s, uid));
                }
                list.add(row);
            }
        }
        return answer("0", list.isEmpty() ? "暂无项目" : "获取成功").fluentPut("info", page(list, p));
    }

    /** 我参加的别人的项目，styleid 为我的身份。 */
    private JSONObject partylist(Map<String, String> p, String uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject parter : rows(server.parters, "userid", uid)) {
            JSONObject s = find(server.projects, "id", parter.getString("subjectid"));
            if (!s.getString("userid").equals(uid)) {
                list.add(listRow(s, parter.getString("styleid")));
            }
        }
        return answer("0", list.isEmpty() ? "暂无项目" : "获取成功").fluentPut("info", page(list, p));
    }

    private JSONObject listRow(JSONObject s, String styleid) {
        JSONObject row = new JSONObject();
        row.put("id", s.getString("id"));
        row.put("name", s.getString("title"));
        row.put("covers", cover(s.getString("covers")));
        row.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(s.getLongValue("createtime") * 1000)));
        row.put("styleid", styleid);
        row.put("status", s.getString("status"));
        return row;
    }

    /** "1" 已加入，"0" 申请中，"3" 申请被拒绝（可再申请），"2" 可以申请。 */
    private String iscoming(JSONObject s, String uid) {
        if (parter(server.parters, "subjectid", s.getString("id"), uid) != null) {
            return "1";
        }
        String state = "2";
        for (JSONObject r : rows(server.requests, "suid", uid)) {
            if (r.getString("type").equals("2") && r.getString("targetid").equals(s.getString("id"))) {
                state = r.getString("status").equals("1") ? "0" : r.getString("status").equals("3") ? "3" : "2";
            }
        }
        return state;
    }

    private JSONObject subjectinfo(Map<String, String> p) {
        JSONObject s = find(server.projects, "id", param(p, "subjectid"));
        if (s == null) {
            return answer("1", "项目不存在");
        }
        JSONObject subject = s.clone();
        subject.put("covers", cover(s.getString("covers")));
        subject.put("reference", cover(s.getString("reference")));
        JSONArray parters = new JSONArray();
        for (JSONObject parter : rows(server.parters, "subjectid", s.getString("id"))) {
            parters.add(person(parter.getString("userid")).fluentPut("styleid", parter.getString("styleid")));
        }
        JSONArray info = new JSONArray();
        info.add(new JSONObject().fluentPut("subject", subject).fluentPut("parters", parters));
        return answer("0", "").fluentPut("info", info);
    }

    private JSONObject joinmsg(Map<String, String> p, String uid) {
        JSONObject s = find(server.projects, "id", param(p, "subjectid"));
        if (s == null || !"2".equals(s.getString("status"))) {
            return answer("1", "该项目不能申请加入");
        }
        String state = iscoming(s, uid);
        if (!state.equals("2") && !state.equals("3")) {
            return answer("1", state.equals("1") ? "你已是项目成员" : "已申请，请等待审核");
        }
        String styleid = param(p, "styleid");
        String role = styleid;
        for (JSONObject style : server.seed().getJSONArray("sjstyle").toJavaList(JSONObject.class)) {
            role = style.getString("id").equals(styleid) ? style.getString("name") : role;
        }
        request("2", uid, s.getString("userid"), s.getString("id"), styleid,
                "申请以" + role + "身份加入项目「" + s.getString("title") + "」");
        return answer("0", "申请已发送");
    }

    /** 发布（operate "1"）或保存（"0"）项目；带 id 时改写自己的那个。covers、reference 为七牛 key 或完整地址。 */
    private JSONObject establish(Map<String, String> p, String uid) {
        JSONObject s = find(server.projects, "id", param(p, "id"));
        if (!param(p, "id").isEmpty() && (s == null || !s.getString("userid").equals(uid))) {
            return answer("1", "不能修改别人的项目");
        }
        boolean publish = param(p, "operate").equals("1");
        if (param(p, "covers").trim().isEmpty()) {
            return answer("1", "请选择一张封面");
        }
        if (publish && (param(p, "title").trim().isEmpty() || param(p, "content").trim().isEmpty())) {
            return answer("1", "请填写项目名称和简介");
        }
        if (param(p, "content").length() > 500) {
            return answer("1", "简介最多五百字");
        }
        if (s == null) {
            s = new JSONObject().fluentPut("id", server.nextId("projects")).fluentPut("userid", uid)
                    .fluentPut("reference", "").fluentPut("createtime", now());
            server.projects.add(s);
        }
        if (parter(server.parters, "subjectid", s.getString("id"), uid) == null) {
            server.parters.add(new JSONObject().fluentPut("subjectid", s.getString("id")).fluentPut("userid", uid));
        }
        for (String k : "title,content,covers,tradeid,styleid".split(",")) {
            s.put(k, param(p, k).trim());
        }
        s.put("type", param(p, "type").equals("0") ? "0" : "1");
        if (!param(p, "reference").isEmpty()) {
            s.put("reference", p.get("reference"));
        }
        s.put("status", publish ? "1" : "0");
        parter(server.parters, "subjectid", s.getString("id"), uid).put("styleid", s.getString("styleid"));
        return answer("0", publish ? "发布成功" : "保存成功").fluentPut("id", s.getString("id"));
    }

    private JSONObject buildteam(Map<String, String> p, String uid) {
        if (param(p, "title").trim().isEmpty() || param(p, "content").trim().isEmpty()) {
            return answer("1", "团队名称和简介不能为空");
        }
        if (param(p, "content").length() > 500) {
            return answer("1", "简介至多填写五百字");
        }
        JSONObject t = new JSONObject().fluentPut("id", server.nextId("teams")).fluentPut("userid", uid);
        for (String k : "title,tradeid,content,reference".split(",")) {
            t.put(k, param(p, k).trim());
        }
        t.put("isparty", param(p, "isparty").equals("1") ? "1" : "2");
        t.put("createtime", now());
        server.teams.add(t);
        server.teamParters.add(new JSONObject().fluentPut("teamid", t.getString("id")).fluentPut("userid", uid));
        return answer("0", "创建成功").fluentPut("id", t.getString("id"));
    }

    private JSONObject teaminfo(Map<String, String> p) {
        JSONObject t = find(server.teams, "id", param(p, "teamid"));
        if (t == null) {
            return answer("1", "团队不存在");
        }
        JSONArray info = new JSONArray();
        info.add(teamRow(t, true));
        return answer("0", "").fluentPut("info", info);
    }

    /** {team, parters}；parters 的 ismaster 为 "1" 的是创建人。 */
    private JSONObject teamRow(JSONObject t, boolean withParters) {
        JSONObject team = t.clone();
        team.put("reference", cover(t.getString("reference")));
        JSONObject row = new JSONObject().fluentPut("team", team);
        if (withParters) {
            JSONArray parters = new JSONArray();
            for (JSONObject tp : rows(server.teamParters, "teamid", t.getString("id"))) {
                String userid = tp.getString("userid");
                parters.add(person(userid).fluentPut("ismaster", userid.equals(t.getString("userid")) ? "1" : "0"));
            }
            row.put("parters", parters);
        }
        return row;
    }

    /** 我创建的团队（mine），或我参加的别人的团队。 */
    private JSONObject teamlist(Map<String, String> p, String uid, boolean mine) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject tp : rows(server.teamParters, "userid", uid)) {
            JSONObject t = find(server.teams, "id", tp.getString("teamid"));
            if (t.getString("userid").equals(uid) == mine) {
                list.add(teamRow(t, false));
            }
        }
        return answer("0", "").fluentPut("info", page(list, p));
    }

    /** 需要组建团队（isparty "1"）、我还不在其中的团队，可按 tradeid 筛选，新的在前。 */
    private JSONObject teamusersinfo(Map<String, String> p, String uid) {
        JSONArray info = new JSONArray();
        for (int i = server.teams.size() - 1; i >= 0; i--) {
            JSONObject t = server.teams.get(i);
            if (t.getString("isparty").equals("1") && parter(server.teamParters, "teamid", t.getString("id"), uid) == null
                    && (param(p, "tradeid").isEmpty() || p.get("tradeid").equals(t.getString("tradeid")))) {
                info.add(teamRow(t, true));
            }
        }
        return answer("0", "").fluentPut("info", info);
    }

    private JSONObject jointeammsg(Map<String, String> p, String uid) {
        JSONObject t = find(server.teams, "id", param(p, "teamid"));
        if (t == null) {
            return answer("1", "团队不存在");
        }
        if (parter(server.teamParters, "teamid", t.getString("id"), uid) != null) {
            return answer("1", "你已是团队成员");
        }
        JSONObject last = latestTeamRequest(t.getString("id"), uid);
        if (last != null && last.getString("status").equals("1")) {
            return answer("1", "已申请，请等待审核");
        }
        request("3", uid, t.getString("userid"), t.getString("id"), "", "申请加入团队「" + t.getString("title") + "」");
        return answer("0", "申请已发送");
    }

    private JSONObject latestTeamRequest(String teamid, String uid) {
        JSONObject latest = null;
        for (JSONObject r : rows(server.requests, "suid", uid)) {
            if (r.getString("type").equals("3") && r.getString("targetid").equals(teamid)) {
                latest = r;
            }
        }
        return latest;
    }

    /** 我申请加入过的团队（id, name），最近申请的在前。 */
    private JSONObject tprogresslist(String uid) {
        Set<String> teamids = new LinkedHashSet<>();
        List<JSONObject> mine = rows(server.requests, "suid", uid);
        for (int i = mine.size() - 1; i >= 0; i--) {
            if (mine.get(i).getString("type").equals("3")) {
                teamids.add(mine.get(i).getString("targetid"));
            }
        }
        JSONArray info = new JSONArray();
        for (String id : teamids) {
            info.add(new JSONObject().fluentPut("id", id).fluentPut("name", find(server.teams, "id", id).getString("title")));
        }
        return answer("0", "").fluentPut("info", info);
    }

    /** 我对团队最近一次申请的进度，status 按 RequestActivity 读的："0" 审核中，"1" 已通过，"2" 未通过。 */
    private JSONObject teamprogress(Map<String, String> p, String uid) {
        JSONObject r = latestTeamRequest(param(p, "teamid"), uid);
        if (r == null) {
            return answer("1", "没有申请");
        }
        JSONObject row = new JSONObject().fluentPut("teamid", r.getString("targetid"))
                .fluentPut("title", find(server.teams, "id", r.getString("targetid")).getString("title"))
                .fluentPut("status", String.valueOf(Integer.parseInt(r.getString("status")) - 1));
        JSONArray info = new JSONArray();
        info.add(row);
        return answer("0", "").fluentPut("info", info);
    }

    /** 发给我的各种请求，新的在前。 */
    private JSONObject getMsgAll(Map<String, String> p, String uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : rows(server.requests, "touid", uid)) {
            JSONObject row = person(r.getString("suid"));
            row.put("tableid", r.getString("id"));
            row.put("suid", r.getString("suid"));
            for (String k : "type,status,msg".split(",")) {
                row.put(k, r.getString(k));
            }
            list.add(row);
        }
        return answer("0", list.isEmpty() ? "暂无消息" : "获取成功").fluentPut("info", page(list, p));
    }

    /** 处理发给我的一条 type 请求：operate "1" 同意（申请人成为项目或团队的成员；撮合的经纪人以技术经纪人加入我的项目），"2" 拒绝。 */
    private JSONObject settle(Map<String, String> p, String uid, String type) {
        JSONObject r = find(server.requests, "id", param(p, "id"));
        if (r == null || !r.getString("type").equals(type) || !r.getString("touid").equals(uid)) {
            return answer("1", "申请不存在");
        }
        if (!r.getString("status").equals("1")) {
            return answer("1", "该申请已处理");
        }
        String operate = param(p, "operate");
        if (!operate.equals("1") && !operate.equals("2")) {
            return answer("1", "操作错误");
        }
        r.put("status", operate.equals("1") ? "2" : "3");
        String suid = r.getString("suid"), targetid = r.getString("targetid");
        if (operate.equals("1") && type.equals("3")) {
            if (parter(server.teamParters, "teamid", targetid, suid) == null) {
                server.teamParters.add(new JSONObject().fluentPut("teamid", targetid).fluentPut("userid", suid));
            }
        } else if (operate.equals("1") && parter(server.parters, "subjectid", targetid, suid) == null) {
            server.parters.add(new JSONObject().fluentPut("subjectid", targetid).fluentPut("userid", suid)
                    .fluentPut("styleid", type.equals("4") ? "3" : r.getString("styleid")));
        }
        return answer("0", operate.equals("1") ? "已同意" : "已拒绝");
    }

    /** 发给我的 type 请求（只读），msg 后附处理结果；merge 时为撮合请求的格式。 */
    private JSONArray messages(String uid, String type, boolean merge) {
        JSONArray list = new JSONArray();
        List<JSONObject> mine = rows(server.requests, "touid", uid);
        for (int i = mine.size() - 1; i >= 0; i--) {
            JSONObject r = mine.get(i);
            if (r.getString("type").equals(type)) {
                String msg = r.getString("msg") + "（" + STATUS_LABELS[Integer.parseInt(r.getString("status"))] + "）";
                JSONObject row = new JSONObject().fluentPut("msg", msg);
                if (merge) {
                    list.add(row.fluentPut("mergeid", r.getString("mergeid")).fluentPut("user", person(r.getString("suid"))));
                } else {
                    list.add(row.fluentPut("id", r.getString("id")).fluentPut("userid", r.getString("suid"))
                            .fluentPut("subjectid", r.getString("targetid")).fluentPutAll(person(r.getString("suid"))));
                }
            }
        }
        return list;
    }

    /** 可撮合的项目：审核通过的需求（type "0"）和成果（"1"）。 */
    private JSONObject agent() {
        JSONArray needs = new JSONArray(), supplys = new JSONArray();
        for (JSONObject s : server.projects) {
            if ("2".equals(s.getString("status"))) {
                ("0".equals(s.getString("type")) ? needs : supplys)
                        .add(new JSONObject().fluentPut("id", s.getString("id")).fluentPut("title", s.getString("title")));
            }
        }
        return answer("0", "").fluentPut("needs", needs).fluentPut("supplys", supplys);
    }

    private JSONObject agentPost(Map<String, String> p, String uid) {
        JSONObject need = find(server.projects, "id", param(p, "needsubjectid"));
        JSONObject supply = find(server.projects, "id", param(p, "supplysubjectid"));
        if (need == null || supply == null || !"0".equals(need.getString("type")) || "0".equals(supply.getString("type"))
                || !"2".equals(need.getString("status")) || !"2".equals(supply.getString("status"))) {
            return answer("1", "请选择审核通过的需求和成果");
        }
        for (JSONObject r : rows(server.requests, "suid", uid)) {
            if (r.getString("type").equals("4") && r.getString("status").equals("1")
                    && r.getString("needid").equals(need.getString("id")) && r.getString("supplyid").equals(supply.getString("id"))) {
                return answer("1", "该撮合已提交，请等待处理");
            }
        }
        String mergeid = server.nextId("merges");
        String msg = "撮合需求「" + need.getString("title") + "」与成果「" + supply.getString("title") + "」";
        for (JSONObject s : Arrays.asList(need, supply)) {
            if (s == need || !supply.getString("userid").equals(need.getString("userid"))) {
                request("4", uid, s.getString("userid"), s.getString("id"), "3", msg).fluentPut("mergeid", mergeid)
                        .fluentPut("needid", need.getString("id")).fluentPut("supplyid", supply.getString("id"));
            }
        }
        return answer("0", "提交成功");
    }

    /** 我作为经纪人提交的撮合（id 为 mergeid），新的在前。 */
    private JSONObject mergeList(String uid) {
        JSONArray info = new JSONArray();
        Set<String> seen = new LinkedHashSet<>();
        List<JSONObject> mine = rows(server.requests, "suid", uid);
        for (int i = mine.size() - 1; i >= 0; i--) {
            JSONObject r = mine.get(i);
            if (r.getString("type").equals("4") && seen.add(r.getString("mergeid"))) {
                info.add(new JSONObject().fluentPut("id", r.getString("mergeid"))
                        .fluentPut("needtitle", find(server.projects, "id", r.getString("needid")).getString("title"))
                        .fluentPut("supplytitle", find(server.projects, "id", r.getString("supplyid")).getString("title")));
            }
        }
        return answer("0", "").fluentPut("info", info);
    }

    private JSONObject request(String type, String suid, String touid, String targetid, String styleid, String msg) {
        JSONObject r = new JSONObject();
        r.put("id", server.nextId("requests"));
        r.put("type", type);
        r.put("suid", suid);
        r.put("touid", touid);
        r.put("targetid", targetid);
        r.put("styleid", styleid);
        r.put("msg", msg);
        r.put("status", "1");
        r.put("createtime", now());
        server.requests.add(r);
        return r;
    }

    /** 成员表（parters 或 teamParters）里 field 为 id、userid 为 uid 的行。 */
    private static JSONObject parter(List<JSONObject> table, String field, String id, String uid) {
        for (JSONObject row : rows(table, field, id)) {
            if (row.getString("userid").equals(uid)) {
                return row;
            }
        }
        return null;
    }

    private JSONObject person(String userid) {
        JSONObject u = find(server.users, "id", userid);
        return new JSONObject().fluentPut("userid", userid).fluentPut("name", u.getString("user_nicename"))
                .fluentPut("avatar", u.getString("avatar"));
    }

    private String cover(String key) {
        return key == null || key.isEmpty() ? "" : server.url(key);
    }
}
