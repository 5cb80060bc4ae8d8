// Stand-in for the app's PHP backend: contacts, friends and requests, tags, the message wall, policies.
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static appserver.AppServer.answer;
import static appserver.AppServer.find;
import static appserver.AppServer.now;
import static appserver.AppServer.page;
import static appserver.AppServer.param;
import static appserver.AppServer.rows;

/**
 * 共享表里本区用到的：friends（userid, friendid）由 agree 两个方向各加一行，addfriend type "0" 删除两行；
 * requests 里 type "1" 的好友请求（suid 请求人, touid 被请求人, msg 验证消息, status "1" 待处理 "2" 已同意）；
 * focus（userid 关注人, focusid 被关注的人）；users 的 bkground 由 changebk 改。
 */
class People extends Area {
    /** 每个人都有的两个固定标签，不能改名、删除 */
    private static final String[][] FIXED_GROUPS = {{"1", "同事"}, {"2", "合作伙伴"}};
    /** 自建标签：groupid（"3" 起）, userid（建标签的人）, name */
    private final List<JSONObject> groups = new ArrayList<>();
    /** 标签成员：groupid, userid（标签的主人，固定标签人人都有）, memberid */
    private final List<JSONObject> members = new ArrayList<>();
    /** 留言：id, userid（留言板的主人）, fromid（留言人）, content, createtime */
    private final List<JSONObject> liuyan = new ArrayList<>();
    /** 留言的回复：pid, userid（回复人）, content, createtime */
    private final List<JSONObject> huifu = new ArrayList<>();

    People(AppServer server) {
        super(server);
    }

    @Override
    JSONObject api(String route, Map<String, String> p, JSONObject me) {
        switch (route) {
            case "Business/queryliuyan":
                return queryliuyan(p);
            case "Business/expert":
                return answer("0", "").fluentPut("zhuanjia", kept(p, "expert", "name,zhicheng,jianjie,projectcontent,avatar,covers"));
            case "Business/system":
                JSONObject zhidu = new JSONObject();
                zhidu.put("orginfo", kept(p, "department", "name,jianjie,avatar"));
                zhidu.put("zhidu", kept(p, "system", "jianjie"));
                return answer("0", "").fluentPut("zhidu", zhidu);
            case "Business/policy":
                JSONArray info = new JSONArray();
                for (Object policy : kept(p, "policy", "name")) {
                    info.add(new JSONObject().fluentPut("policy", policy));
                }
                return answer("0", "").fluentPut("info", info);
            default:
                break;
        }
        if (!route.matches("User/(contacts|samefriend|focus|addfriend|friendinfo|askfriendinfo|agree|groupusers|setgroup"
                + "|modgroup|setusergroup|changebk)|Business/(leav|reply|delete|usersearch)")) {
            return null;
        }
        if (me == null) {
            return answer("1", "请先登录");
        }
        String myid = me.getString("id");
        switch (route) {
            case "User/contacts":  // 没有好友时不给 friends：通讯录据此提示去添加
                JSONArray friends = friendsOf(myid, "avatar");
                return friends.isEmpty() ? answer("0", "当前没有联系人") : answer("0", "").fluentPut("friends", friends);
            case "Business/usersearch":  // 通讯录的搜索：昵称包含所输文字的好友
                JSONArray found = new JSONArray();
                for (Object f : friendsOf(myid, "avatar")) {
                    JSONObject friend = (JSONObject) f;
                    if (friend.getString("name").contains(param(p, "user_nicename").trim())) {
                        found.add(friend.fluentPut("user_nicename", friend.remove("name")));
                    }
                }
                return answer("0", "").fluentPut("friends", found);
            case "User/samefriend":
                JSONArray same = new JSONArray();
                List<String> theirs = friendIds(param(p, "userid"));
                for (Object f : friendsOf(myid, "avater")) {
                    if (theirs.contains(((JSONObject) f).getString("id"))) {
                        same.add(f);
                    }
                }
                return answer("0", "").fluentPut("friends", same);
            case "User/focus":
                return focus(p, myid);
            case "User/addfriend":
                return addfriend(p, myid);
            case "User/friendinfo":
                return friendinfo(p, myid);
            case "User/askfriendinfo":
                JSONArray asking = new JSONArray();
                for (JSONObject r : pendingRequests(null, myid)) {
                    JSONObject u = find(server.users, "id", r.getString("suid"));
                    asking.add(new JSONObject().fluentPut("id", u.getString("id")).fluentPut("name", u.getString("user_nicename"))
                            .fluentPut("avatar", u.getString("avatar")).fluentPut("msg", r.getString("msg")));
                }
                return answer("0", "").fluentPut("friends", asking);
            case "User/agree":
                return agree(p, myid);
            case "User/groupusers":
                return groupusers(myid);
            case "User/setgroup":
                return setgroup(p, myid);
            case "User/modgroup":
                return modgroup(p, myid);
            case "User/setusergroup":
                return setusergroup(p, myid);
            case "User/changebk":
                if (param(p, "url").trim().isEmpty()) {
                    return answer("1", "请选择背景图片");
                }
                me.put("bkground", server.url(p.get("url").trim()));
                return answer("0", "背景已更换");
            case "Business/leav":
                return leav(p, myid);
            case "Business/reply":
                if (find(liuyan, "id", param(p, "pid")) == null) {
                    return answer("1", "留言不存在");
                }
                if (param(p, "content").trim().isEmpty()) {
                    return answer("1", "回复内容不能为空");
                }
                huifu.add(new JSONObject().fluentPut("pid", p.get("pid")).fluentPut("userid", myid)
                        .fluentPut("content", p.get("content").trim()).fluentPut("createtime", now()));
                return answer("0", "回复成功");
            default:  // Business/delete
                JSONObject message = find(liuyan, "id", param(p, "pid"));
                if (message == null) {
                    return answer("1", "留言不存在");
                }
                if (!message.getString("userid").equals(myid)) {
                    return answer("1", "只能删除自己留言板上的留言");
                }
                liuyan.remove(message);
                huifu.removeAll(rows(huifu, "pid", message.getString("id")));
                return answer("0", "删除成功");
        }
    }

    /** userid 的好友（按成为好友的先后）：id, name, user_login, 头像（键名 avatarKey，各接口不同）。 */
    private JSONArray friendsOf(String userid, String avatarKey) {
        JSONArray a = new JSONArray();
        for (String id : friendIds(userid)) {
            JSONObject u = find(server.users, "id", id);
            a.add(new JSONObject().fluentPut("id", id).fluentPut("name", u.getString("user_nicename"))
                    .fluentPut("user_login", u.getString("user_login")).fluentPut(avatarKey, u.getString("avatar")));
        }
        return a;
    }

    private List<String> friendIds(String userid) {
        List<String> ids = new ArrayList<>();
        for (JSONObject f : rows(server.friends, "userid", userid)) {
            ids.add(f.getString("friendid"));
        }
        return ids;
    }

    /** 待处理的好友请求；suid 为 null 时是发给 touid 的所有请求。 */
    private List<JSONObject> pendingRequests(String suid, String touid) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : rows(server.requests, "touid", touid)) {
            if (r.getString("type").equals("1") && r.getString("status").equals("1") && (suid == null || r.getString("suid").equals(suid))) {
                found.add(r);
            }
        }
        return found;
    }

    /** type "1" 关注，"0" 取消关注。 */
    private JSONObject focus(Map<String, String> p, String myid) {
        String userid = param(p, "userid");
        if (find(server.users, "id", userid) == null) {
            return answer("1", "用户不存在");
        }
        JSONObject row = null;
        for (JSONObject f : rows(server.focus, "userid", myid)) {
            row = f.getString("focusid").equals(userid) ? f : row;
        }
        if (param(p, "type").equals("0")) {
            server.focus.remove(row);
            return answer("0", "已取消关注");
        }
        if (row == null) {
            server.focus.add(new JSONObject().fluentPut("userid", myid).fluentPut("focusid", userid));
        }
        return answer("0", "关注成功");
    }

    /** type "1" 发好友请求（再发一次只改写那条待处理的请求），"0" 删除好友。 */
    private JSONObject addfriend(Map<String, String> p, String myid) {
        String userid = param(p, "userid");
        if (find(server.users, "id", userid) == null) {
            return answer("1", "用户不存在");
        }
        if (param(p, "type").equals("0")) {
            for (JSONObject f : rows(server.friends, "userid", myid)) {
                if (f.getString("friendid").equals(userid)) {
                    server.friends.remove(f);
                }
            }
            for (JSONObject f : rows(server.friends, "userid", userid)) {
                if (f.getString("friendid").equals(myid)) {
                    server.friends.remove(f);
                }
            }
            return answer("0", "删除成功");
        }
        if (userid.equals(myid)) {
            return answer("1", "不能添加自己为好友");
        }
        if (friendIds(myid).contains(userid)) {
            return answer("1", "你们已经是好友");
        }
        List<JSONObject> pending = pendingRequests(myid, userid);
        JSONObject r = pending.isEmpty() ? AppServer.blank("id,type,suid,touid,targetid,styleid,msg,status,createtime") : pending.get(0);
        if (pending.isEmpty()) {
            r.put("id", server.nextId("requests"));
            r.put("type", "1");
            r.put("suid", myid);
            r.put("touid", userid);
            r.put("status", "1");
            server.requests.add(r);
        }
        r.put("msg", param(p, "msg"));
        r.put("createtime", now());
        return answer("0", "好友请求已发送");
    }

    /** 按昵称（包含）或账号、手机号（相同）找人，不含自己。 */
    private JSONObject friendinfo(Map<String, String> p, String myid) {
        String name = param(p, "name").trim();
        if (name.isEmpty()) {
            return answer("1", "请输入账号或名称");
        }
        JSONArray info = new JSONArray();
        for (JSONObject u : server.users) {
            if (!u.getString("id").equals(myid) && (u.getString("user_nicename").contains(name)
                    || u.getString("user_login").equals(name) || u.getString("mobile").equals(name))) {
                info.add(new JSONObject().fluentPut("id", u.getString("id")).fluentPut("name", u.getString("user_nicename"))
                        .fluentPut("user_login", u.getString("user_login")).fluentPut("avater", u.getString("avatar")));
            }
        }
        return answer("0", info.isEmpty() ? "没有找到相关用户" : "找到" + info.size() + "位用户").fluentPut("info", info);
    }

    /** 同意 userid 发给我的好友请求：请求记为已同意，两人互为好友。 */
    private JSONObject agree(Map<String, String> p, String myid) {
        String userid = param(p, "userid");
        List<JSONObject> pending = pendingRequests(userid, myid);
        if (pending.isEmpty()) {
            return answer("1", "没有这条好友请求");
        }
        for (JSONObject r : pending) {
            r.put("status", "2");
        }
        if (!friendIds(myid).contains(userid)) {
            server.friends.add(new JSONObject().fluentPut("userid", myid).fluentPut("friendid", userid).fluentPut("remark", ""));
            server.friends.add(new JSONObject().fluentPut("userid", userid).fluentPut("friendid", myid).fluentPut("remark", ""));
        }
        return answer("0", "添加成功");
    }

    /** 固定标签和自己的标签，各带成员（user 为 {id, name, avatar} 的数组）和人数。 */
    private JSONObject groupusers(String myid) {
        List<String[]> all = new ArrayList<>();
        for (String[] fixed : FIXED_GROUPS) {
            all.add(fixed);
        }
        for (JSONObject g : rows(groups, "userid", myid)) {
            all.add(new String[]{g.getString("groupid"), g.getString("name")});
        }
        JSONArray a = new JSONArray();
        for (String[] g : all) {
            JSONArray user = new JSONArray();
            for (JSONObject m : groupMembers(g[0], myid)) {
                JSONObject u = find(server.users, "id", m.getString("memberid"));
                user.add(new JSONObject().fluentPut("id", u.getString("id")).fluentPut("name", u.getString("user_nicename"))
                        .fluentPut("avatar", u.getString("avatar")));
            }
            a.add(new JSONObject().fluentPut("groupid", g[0]).fluentPut("name", g[1]).fluentPut("count", user.size()).fluentPut("user", user));
        }
        return answer("0", "").fluentPut("groups", a);
    }

    private List<JSONObject> groupMembers(String groupid, String myid) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : rows(members, "groupid", groupid)) {
            if (m.getString("userid").equals(myid)) {
                found.add(m);
            }
        }
        return found;
    }

    /** 我的自建标签，没有时为 null。 */
    private JSONObject myGroup(String field, String value, String myid) {
        for (JSONObject g : rows(groups, field, value)) {
            if (g.getString("userid").equals(myid)) {
                return g;
            }
        }
        return null;
    }

    /** type "1" 新建标签，"0" 按名字删除自己的标签。 */
    private JSONObject setgroup(Map<String, String> p, String myid) {
        String name = param(p, "name").trim();
        if (name.isEmpty()) {
            return answer("1", "标签名不能为空");
        }
        JSONObject g = myGroup("name", name, myid);
        if (param(p, "type").equals("0")) {
            if (g == null) {
                return answer("1", "该标签不能删除");
            }
            groups.remove(g);
            members.removeAll(groupMembers(g.getString("groupid"), myid));
            return answer("0", "删除成功");
        }
        boolean fixed = name.equals(FIXED_GROUPS[0][1]) || name.equals(FIXED_GROUPS[1][1]);
        if (g != null || fixed) {
            return answer("1", "标签已存在");
        }
        String groupid = String.valueOf(Integer.parseInt(server.nextId("groups")) + FIXED_GROUPS.length);
        groups.add(new JSONObject().fluentPut("groupid", groupid).fluentPut("userid", myid).fluentPut("name", name));
        return answer("0", "新建成功").fluentPut("groupid", groupid);
    }

    private JSONObject modgroup(Map<String, String> p, String myid) {
        JSONObject g = myGroup("groupid", param(p, "groupid"), myid);
        String name = param(p, "name").trim();
        if (g == null) {
            return answer("1", "该标签不可修改");
        }
        if (name.isEmpty()) {
            return answer("1", "标签名不能为空");
        }
        g.put("name", name);
        return answer("0", "修改成功");
    }

    /** userids 为 "id1, id2"；type "1" 加入标签，"0" 移出。 */
    private JSONObject setusergroup(Map<String, String> p, String myid) {
        String groupid = param(p, "groupid");
        if (!groupid.equals("1") && !groupid.equals("2") && myGroup("groupid", groupid, myid) == null) {
            return answer("1", "标签不存在");
        }
        List<JSONObject> in = groupMembers(groupid, myid);
        for (String id : param(p, "userids").split(",")) {
            id = id.trim();
            JSONObject m = null;
            for (JSONObject row : in) {
                m = row.getString("memberid").equals(id) ? row : m;
            }
            if (param(p, "type").equals("0")) {
                members.remove(m);
            } else if (m == null && find(server.users, "id", id) != null) {
                m = new JSONObject().fluentPut("groupid", groupid).fluentPut("userid", myid).fluentPut("memberid", id);
                members.add(m);
                in.add(m);
            }
        }
        return answer("0", "保存成功");
    }

    private JSONObject leav(Map<String, String> p, String myid) {
        if (find(server.users, "id", param(p, "userid")) == null) {
            return answer("1", "用户不存在");
        }
        if (param(p, "content").trim().isEmpty()) {
            return answer("1", "留言内容不能为空");
        }
        liuyan.add(new JSONObject().fluentPut("id", server.nextId("liuyan")).fluentPut("userid", p.get("userid"))
                .fluentPut("fromid", myid).fluentPut("content", p.get("content").trim()).fluentPut("createtime", now()));
        return answer("0", "留言成功");
    }

    /** id 的留言板，每页 10 条，新的在前：liuyan {id, content, createtime}，user [留言人 {name, avater}]，huifu [{name, content}]。 */
    private JSONObject queryliuyan(Map<String, String> p) {
        JSONArray info = new JSONArray();
        for (Object o : page(rows(liuyan, "userid", param(p, "id")), p)) {
            JSONObject l = (JSONObject) o;
            JSONObject from = find(server.users, "id", l.getString("fromid"));
            JSONArray user = new JSONArray();
            user.add(new JSONObject().fluentPut("name", from.getString("user_nicename")).fluentPut("avater", from.getString("avatar")));
            JSONArray replies = new JSONArray();
            for (JSONObject h : rows(huifu, "pid", l.getString("id"))) {
                replies.add(new JSONObject().fluentPut("name", find(server.users, "id", h.getString("userid")).getString("user_nicename"))
                        .fluentPut("content", h.getString("content")));
            }
            JSONObject message = new JSONObject().fluentPut("id", l.getString("id")).fluentPut("content", l.getString("content"))
                    .fluentPut("createtime", l.getString("createtime"));
            info.add(new JSONObject().fluentPut("liuyan", message).fluentPut("user", user).fluentPut("huifu", replies));
        }
        return answer("0", info.isEmpty() ? "暂无留言" : "查询成功").fluentPut("info", info);
    }

    /** 管理员为账号 id 维护的某类内容（见 AppServer.keepForAccount），每页 10 条，新的在前，只给 fields；图片给地址。 */
    private JSONArray kept(Map<String, String> p, String kind, String fields) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject k : rows(server.kept, "userid", param(p, "id"))) {
            if (k.getString("kind").equals(kind)) {
                mine.add(k);
            }
        }
        JSONArray a = new JSONArray();
        for (Object o : page(mine, p)) {
            JSONObject row = new JSONObject();
            for (String f : fields.split(",")) {
                String v = ((JSONObject) o).getString(f);
                row.put(f, v == null || v.isEmpty() ? "" : f.equals("avatar") || f.equals("covers") ? server.url(v) : v);
            }
            a.add(row);
        }
        return a;
    }
}
