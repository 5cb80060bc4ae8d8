// Stand-in for the app's PHP backend: dynamics (the guest feed, the feed, publishing and drafts, my dynamics, deleting, likes and comments).
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static appserver.AppServer.answer;
import static appserver.AppServer.find;
import static appserver.AppServer.now;
import static appserver.AppServer.page;
import static appserver.AppServer.param;
import static appserver.AppServer.rows;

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
            case "Business/dyindex":
                return dyindex(p, me);
            case "Business/dydiscuss":
                return dydiscuss(p, me);
            case "Business/discussinfo":
                return discussinfo(p, me);
            case "Business/dyinfo":
                return dyinfo(p, me);
            case "Business/forward":
                return forward(p, me);
            case "Business/mydylist":
                return mydylist(me);
            case "Business/deldyn":
                return deldyn(p, me);
            default:
                return null;
        }
    }

    /** 游客首页：已发表、陌生人可见的动态，新的在前。 */
    private JSONObject firstinfo() {
        List<JSONObject> dynamics = server.dynamics;
        JSONArray info = new JSONArray();
        for (int i = dynamics.size() - 1; i >= 0; i--) {
            JSONObject d = dynamics.get(i);
            if (visible(d, null)) {
                info.add(listed(d));
            }
        }
        return answer("0", "").fluentPut("info", info);
    }

    /** 动态首页 /p/{n}：我看得到的动态，按 type、tradeid（行业 id）、identity（个人的身份）、
     *  org_typeid（第几种机构类型，从 0 数）、isfriend（"1" 只看好友的）、userid（个人主页：只看这个人的）筛选；每条带发布人和赞、最新的 5 条评论。
     *  notice、appad 为管理员维护的公告和 banner。 */
    private JSONObject dyindex(Map<String, String> p, JSONObject me) {
        if (me == null) {
            return answer("1", "请先登录");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject d : server.dynamics) {
            if (visible(d, me) && matches(d, p, me)) {
                found.add(d);
            }
        }
        JSONArray info = new JSONArray();
        for (Object d : page(found, p)) {
            info.add(entry((JSONObject) d).fluentPut("discuss", discuss((JSONObject) d, 5)));
        }
        JSONArray appad = new JSONArray();
        for (Object o : server.seed().getJSONArray("appad")) {
            JSONObject ad = ((JSONObject) o).clone();
            ad.put("slide_pic", server.url(ad.getString("slide_pic")));
            ad.put("slide_url", server.url(ad.getString("slide_url")));
            appad.add(ad);
        }
        JSONObject a = answer("0", "").fluentPut("info", info).fluentPut("notice", server.seed().get("notice"));
        if (!appad.isEmpty()) {
            a.put("appad", appad);  // 没有 banner 时不给 appad：动态页有 appad 就取它的第一张和最后一张
        }
        return a;
    }

    /** 筛选：行业按发布人认证资料的 tradeid；身份只筛个人，机构类型只筛机构（第 k 种为 seed 的 orgtype[k]）。 */
    private boolean matches(JSONObject d, Map<String, String> p, JSONObject me) {
        JSONObject u = find(server.users, "id", d.getString("userid"));
        JSONObject auth = server.auths.get(u.getString("id"));
        if (!in(p, "type", d.getString("type")) || !in(p, "tradeid", auth.getString("tradeid"))
                || !in(p, "userid", u.getString("id"))) {
            return false;
        }
        if (u.getString("type").equals("0") && !in(p, "identity", auth.getString("identity"))) {
            return false;
        }
        if (u.getString("type").equals("1") && !param(p, "org_typeid").isEmpty()) {
            JSONArray orgtype = server.seed().getJSONArray("orgtype");
            boolean any = false;
            for (String k : param(p, "org_typeid").split(",")) {
                int i = Integer.parseInt(k.trim());
                any |= i < orgtype.size() && orgtype.getJSONObject(i).getString("id").equals(auth.getString("org_typeid"));
            }
            if (!any) {
                return false;
            }
        }
        return !param(p, "isfriend").equals("1") || friends(me.getString("id"), u.getString("id"));
    }

    /** 参数 name 未给时不筛选，给了时 value 须在它的逗号列表里。 */
    private static boolean in(Map<String, String> p, String name, String value) {
        return param(p, name).isEmpty() || ids(p.get(name)).contains(value);
    }

    private static List<String> ids(String list) {
        return Arrays.asList(list.replace(" ", "").split(","));
    }

    private boolean friends(String userid, String friendid) {
        for (JSONObject f : rows(server.friends, "userid", userid)) {
            if (f.getString("friendid").equals(friendid)) {
                return true;
            }
        }
        return false;
    }

    /** 已发表的动态，发布人自己能看；friendlist 里的人看不到；stranger "1" 时只有发布人的好友看得到（游客 me 为 null）。 */
    boolean visible(JSONObject d, JSONObject me) {
        String id = me == null ? null : me.getString("id");
        String poster = d.getString("userid");
        if (!d.getString("status").equals("1")) {
            return false;
        }
        if (poster.equals(id)) {
            return true;
        }
        return !ids(d.getString("friendlist")).contains(id) && (!d.getString("stranger").equals("1") || friends(poster, id));
    }

    /** 一条动态和它的发布人：{dynamic, user: [{id, user_login, name, avatar}]}。 */
    JSONObject entry(JSONObject d) {
        JSONObject u = find(server.users, "id", d.getString("userid"));
        JSONObject poster = new JSONObject();
        poster.put("id", u.getString("id"));
        poster.put("user_login", u.getString("user_login"));
        poster.put("name", u.getString("user_nicename"));
        poster.put("avatar", u.getString("avatar").isEmpty() ? "" : server.url(u.getString("avatar")));
        JSONObject dynamic = new JSONObject();
        for (String k : "id,content,address,createtime,userid,type,video,picture".split(",")) {
            dynamic.put(k, d.get(k));
        }
        JSONArray posters = new JSONArray();
        posters.add(poster);
        return new JSONObject().fluentPut("dynamic", dynamic).fluentPut("user", posters);
    }

    /** 游客首页和搜索列表的一条：它们的行只在没有图片时显示视频，所以视频动态不给封面（动态首页的给）。 */
    JSONObject listed(JSONObject d) {
        JSONObject e = entry(d);
        if (!d.getString("video").isEmpty()) {
            e.getJSONObject("dynamic").put("picture", "");
        }
        return e;
    }

    /** 赞和评论：thumb_user [{name, id}]，最新的 last 条评论 contents [{contents: {content}, user: [{name}]}]（先后为序），及两者的条数。 */
    private JSONObject discuss(JSONObject d, int last) {
        JSONArray thumbs = new JSONArray();
        List<JSONObject> comments = new ArrayList<>();
        for (JSONObject row : rows(server.discuss, "dynid", d.getString("id"))) {
            JSONObject u = find(server.users, "id", row.getString("userid"));
            if (row.getString("thumbs_up").equals("1")) {
                thumbs.add(new JSONObject().fluentPut("name", u.getString("user_nicename")).fluentPut("id", u.getString("id")));
            } else {
                JSONArray user = new JSONArray();
                user.add(new JSONObject().fluentPut("name", u.getString("user_nicename")));
                comments.add(new JSONObject().fluentPut("contents", new JSONObject().fluentPut("content", row.getString("content")))
                        .fluentPut("user", user));
            }
        }
        JSONObject a = new JSONObject();
        a.put("thumb_user", thumbs);
        a.put("contents", comments.subList(Math.max(0, comments.size() - last), comments.size()));
        a.put("contents_cnt", String.valueOf(comments.size()));
        a.put("thumbs_cnt", String.valueOf(thumbs.size()));
        return a;
    }

    /** 赞（thumbs_up "1"，每人每条一次）或评论（"0"，content 不能为空）。 */
    private JSONObject dydiscuss(Map<String, String> p, JSONObject me) {
        if (me == null) {
            return answer("1", "请先登录");
        }
        JSONObject d = find(server.dynamics, "id", param(p, "dynid"));
        if (d == null || !visible(d, me)) {
            return answer("1", "动态不存在");
        }
        boolean like = param(p, "thumbs_up").equals("1");
        if (like) {
            for (JSONObject row : rows(server.discuss, "dynid", d.getString("id"))) {
                if (row.getString("thumbs_up").equals("1") && row.getString("userid").equals(me.getString("id"))) {
                    return answer("1", "您已经点过赞了");
                }
            }
        } else if (param(p, "content").trim().isEmpty()) {
            return answer("1", "评论内容不能为空");
        }
        JSONObject row = new JSONObject();
        row.put("id", server.nextId("discuss"));
        row.put("dynid", d.getString("id"));
        row.put("userid", me.getString("id"));
        row.put("thumbs_up", like ? "1" : "0");
        row.put("content", like ? "" : param(p, "content").trim());
        row.put("createtime", now());
        server.discuss.add(row);
        return answer("0", "评论成功");  // 动态页以这句判断点赞成功
    }

    /** 一条动态的全部评论和点赞的人。 */
    private JSONObject discussinfo(Map<String, String> p, JSONObject me) {
        JSONObject d = find(server.dynamics, "id", param(p, "dynid"));
        if (d == null || !visible(d, me)) {
            return answer("1", "动态不存在");
        }
        return answer("0", "").fluentPut("info", discuss(d, Integer.MAX_VALUE));
    }

    /** 一条动态（游客也可看陌生人可见的）：dyinfo [{dynamic, user}]。 */
    private JSONObject dyinfo(Map<String, String> p, JSONObject me) {
        JSONObject d = find(server.dynamics, "id", param(p, "dynid"));
        if (d == null || !visible(d, me)) {
            return answer("1", "动态不存在");
        }
        JSONArray dyinfo = new JSONArray();
        dyinfo.add(entry(d));
        return answer("0", "").fluentPut("dyinfo", dyinfo);
    }

    /** 分享出去的地址：这条动态在本站的 dyinfo。 */
    private JSONObject forward(Map<String, String> p, JSONObject me) {
        JSONObject d = find(server.dynamics, "id", param(p, "id"));
        if (d == null || !visible(d, me)) {
            return answer("1", "动态不存在");
        }
        return answer("0", "").fluentPut("url", server.origin() + "/index.php/Mobile/Business/dyinfo/dynid/" + d.getString("id"));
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

    /** 我的动态（已发表和保存中的），新的在前：mylist [{id, content, type, status（"0" 保存中）, createtime, video, picture}]。 */
    private JSONObject mydylist(JSONObject me) {
        if (me == null) {
            return answer("1", "请先登录");
        }
        List<JSONObject> mine = rows(server.dynamics, "userid", me.getString("id"));
        JSONArray mylist = new JSONArray();
        for (int i = mine.size() - 1; i >= 0; i--) {
            JSONObject row = new JSONObject();
            for (String k : "id,content,type,status,createtime,video,picture".split(",")) {
                row.put(k, mine.get(i).get(k));
            }
            mylist.add(row);
        }
        return answer("0", "").fluentPut("mylist", mylist);
    }

    /** 删除自己的一条动态，连同它的赞和评论。 */
    private JSONObject deldyn(Map<String, String> p, JSONObject me) {
        JSONObject d = find(server.dynamics, "id", param(p, "dynid"));
        if (me == null || d == null || !d.getString("userid").equals(me.getString("id"))) {
            return answer("1", "动态不存在");
        }
        server.dynamics.remove(d);
        server.discuss.removeAll(rows(server.discuss, "dynid", d.getString("id")));
        return answer("0", "删除成功");
    }
}
