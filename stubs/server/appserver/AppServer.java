// Stand-in for the app's PHP backend, which can't be had here.
// 一个可用的小替身：127.0.0.1 上的 JDK HttpServer，表单与 multipart 参数，PHPSESSID 会话，内存表；
// 七牛表单上传（POST /）与 GET /<key> 取回；管理员维护的数据来自旁边的 seed.json。
package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {
    private final HttpServer server;
    private final JSONObject seed;
    private final Map<String, String> sessions = new HashMap<>();   // PHPSESSID -> 登录用户 id，未登录为 ""
    private final Map<String, byte[]> files = new HashMap<>();      // 七牛 key -> 内容
    private final Set<String> uploadTokens = new HashSet<>();
    private final Map<String, String> smsCodes = new HashMap<>();   // 手机号 -> 最近一次的验证码
    private final Random random = new Random();
    private final Map<String, Integer> lastIds = new HashMap<>();

    // 共享的表：每行一个 JSONObject，按加入的先后；各业务区读写同一张表，行的字段如下
    /** id, user_login, user_pass, user_nicename, avatar, bkground, user_status, type（"0" 个人 "1" 机构）, mobile, credit … */
    final List<JSONObject> users = new ArrayList<>();
    /** 用户 id -> 认证资料（个人或机构的字段，见 register） */
    final Map<String, JSONObject> auths = new HashMap<>();
    /** 动态：id, userid, content, type, address, province, city, lng, lat, createtime, video, picture, status, friendlist, stranger */
    final List<JSONObject> dynamics = new ArrayList<>();
    /** 赞和评论：id, dynid, userid, thumbs_up（"1" 赞 "0" 评论）, content, createtime */
    final List<JSONObject> discuss = new ArrayList<>();
    /** 好友，每个方向一行：userid, friendid, remark */
    final List<JSONObject> friends = new ArrayList<>();
    /** 请求：id, type（"1" 好友 "2" 加入项目 "3" 加入团队 "4" 经纪人撮合）, suid（发起人）, touid（处理它的人）,
     *  targetid（项目或团队）, styleid, msg, status（"1" 待处理 "2" 同意 "3" 拒绝 "4" 删除）, createtime */
    final List<JSONObject> requests = new ArrayList<>();
    /** 来访：userid（来访者）, visitedid, createtime */
    final List<JSONObject> visits = new ArrayList<>();
    /** 关注：userid, focusid */
    final List<JSONObject> focus = new ArrayList<>();
    /** 项目：id, userid（创建人）, title, content, covers, tradeid, type（"0" 需求 "1" 成果）, reference, styleid, status, createtime */
    final List<JSONObject> projects = new ArrayList<>();
    /** 项目成员：subjectid, userid, styleid */
    final List<JSONObject> parters = new ArrayList<>();
    /** 团队：id, userid（创建人）, title, tradeid, content, isparty, reference, createtime */
    final List<JSONObject> teams = new ArrayList<>();
    /** 团队成员：teamid, userid */
    final List<JSONObject> teamParters = new ArrayList<>();
    /** 路演：id, userid, subjectid, title, type, covers, showtime, number, content, flv, ids, info, status, gone, chatroom, createtime */
    final List<JSONObject> roadshows = new ArrayList<>();
    private final Dynamics dynamicsArea = new Dynamics(this);
    private final List<Area> areas = Arrays.asList(new People(this), dynamicsArea, new Projects(this),
            new Roadshows(this), new Workbench(this, dynamicsArea));

    public static void main(String[] args) throws InterruptedException {
        System.out.println("AppServer " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).origin());
        Thread.currentThread().join();
    }

    /** 以空表启动一个后台；port 为 0 时任选空闲端口。 */
    public static AppServer start(int port) {
        try {
            return new AppServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private AppServer(int port) throws IOException {
        seed = JSON.parseObject(new String(resource("seed.json"), StandardCharsets.UTF_8));
        JSONObject version = seed.getJSONObject("version");
        files.put(version.getString("file"), version.getString("content").getBytes(StandardCharsets.UTF_8));
        files.put(seed.getString("appinfo"), resource(seed.getString("appinfo")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** 管理员维护的数据（seed.json），改动即时生效。 */
    public JSONObject seed() {
        return seed;
    }

    /** 最近一次发到该手机号的短信验证码，没有则为 null。 */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (this) {
                serve(ex);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        // 参数：查询串，ThinkPHP 式的 /键/值，表单或 multipart 正文
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        Map<String, byte[]> parts = new HashMap<>();
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (m.find()) {
                parseMultipart(body, m.group(1), parts);
            }
            for (Map.Entry<String, byte[]> e : parts.entrySet()) {
                p.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }

        String sid = null;
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                if (c.trim().startsWith("PHPSESSID=")) {
                    sid = c.trim().substring("PHPSESSID=".length());
                }
            }
        }
        if (sid == null || sid.isEmpty()) {
            sid = UUID.randomUUID().toString().replace("-", "");
            ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; path=/");
        }
        // Sessions live only in this map and are kept until the process ends. A PHP session,
        // unlike these, is discarded by the session garbage collector once it has been idle past
        // its lifetime.
        if (!sessions.containsKey(sid)) {
            sessions.put(sid, "");
        }

        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/index.php")) {
            path = path.substring("/index.php".length());
        }
        String[] seg = path.split("/");
        if (seg.length >= 4 && seg[1].equals("Mobile")) {
            for (int i = 4; i + 1 < seg.length; i += 2) {
                p.putIfAbsent(seg[i], seg[i + 1]);  // 提交的值优先
            }
            JSONObject answer = api(seg[2] + "/" + seg[3], p, sid);
            if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", "无此接口".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/") && ex.getRequestMethod().equals("POST")) {
            upload(ex, p, parts.get("file"));
        } else {
            byte[] data = files.get(path.substring(1));
            if (data == null) {
                send(ex, 404, "text/plain; charset=utf-8", "文件不存在".getBytes(StandardCharsets.UTF_8));
            } else {
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, 200, type != null ? type : "application/octet-stream", data);
            }
        }
    }

    private JSONObject api(String route, Map<String, String> p, String sid) {
        JSONObject me = find(users, "id", sessions.get(sid));
        switch (route) {
            case "Register/getMsgcode":
                return getMsgcode(p);
            case "Register/pregister":
                return register(p, "0");
            case "Register/oregister":
                return register(p, "1");
            case "Register/login":
                return login(p, sid);
            case "Register/loginout":
                sessions.put(sid, "");
                JSONObject out = answer("0", "退出成功");
                out.put("success", 0);
                return out;
            case "User/user_gettoken":
                if (find(users, "user_login", param(p, "user_login")) == null) {
                    return answer("1", "用户不存在");
                }
                return answer("0", "").fluentPut("token", UUID.randomUUID().toString().replace("-", ""));
            case "User/selfinfo":
                return selfinfo(p, me);
            case "Business/personziliao":
                return personziliao(p);
            case "Business/get_upload_token":
                String token = UUID.randomUUID().toString().replace("-", "");
                uploadTokens.add(token);
                return answer("0", "").fluentPut("uploadtoken", token);
            case "Register/appversion":
                return appversion(p);
            default:
                for (Area area : areas) {
                    JSONObject a = area.api(route, p, me);
                    if (a != null) {
                        return a;
                    }
                }
                return null;
        }
    }

    // 管理员做的事（各业务区的写在各自的标记下），测试和运行调用

    /** 管理员审核账号：user_status "1" 通过，"4" 驳回，"0" 封号（"2" 未认证，"3" 审核中）。 */
    public synchronized void setUserStatus(String userId, String status) {
        find(users, "id", userId).put("user_status", status);
    }

    // —— 人脉（People）

    /** 管理员为账号维护的专家、部门、制度、政策：userid, kind（"expert" "department" "system" "policy"）和 keepForAccount 给的字段 */
    final List<JSONObject> kept = new ArrayList<>();

    /** 管理员为账号 userId 添加一条：kind "expert" 专家（name, zhicheng, jianjie, projectcontent, avatar, covers），
     *  "department" 部门（name, jianjie, avatar），"system" 制度（jianjie），"policy" 政策（name）；图片为七牛 key 或完整地址。 */
    public synchronized void keepForAccount(String userId, String kind, JSONObject fields) {
        kept.add(fields.clone().fluentPut("userid", userId).fluentPut("kind", kind));
    }

    // —— 动态（Dynamics）

    // —— 项目与团队（Projects）

    /** 管理员审核项目：status "2" 审核通过，"3" 审核不通过，"4" 关闭（它待处理的加入与撮合请求随之为 "4" 已删除）。 */
    public synchronized void setProjectStatus(String projectId, String status) {
        find(projects, "id", projectId).put("status", status);
        for (JSONObject r : rows(requests, "targetid", projectId)) {
            if (status.equals("4") && !r.getString("type").equals("3") && r.getString("status").equals("1")) {
                r.put("status", "4");
            }
        }
    }

    // —— 路演与认证（Roadshows）

    /** 管理员审核待审核的路演：通过（status "2"）或驳回（"3"），意见记入它的 checkinfo。 */
    public synchronized void reviewRoadshow(String id, boolean approve, String opinion) {
        JSONObject r = find(roadshows, "id", id);
        r.put("status", approve ? "2" : "3");
        r.getJSONArray("checkinfo").add(new JSONObject().fluentPut("content", opinion).fluentPut("status", r.getString("status"))
                .fluentPut("createtime", now()));
    }

    /** 管理员选出首页的需求或成果路演（按它的 type），同类原来选出的不再显示。 */
    public synchronized void featureRoadshow(String id) {
        JSONObject r = find(roadshows, "id", id);
        for (JSONObject other : rows(roadshows, "type", r.getString("type"))) {
            other.put("featured", "0");
        }
        r.put("featured", "1");
    }

    /** 管理员把路演标为已结束（gone "1"），之后看的是回放。 */
    public synchronized void setRoadshowGone(String id) {
        find(roadshows, "id", id).put("gone", "1");
    }

    // —— 工作台（Workbench）

    /** 自己的资料；带 userid 或 user_login 时是那个人的，带 userid 打开别人的主页记一次来访。
     *  user.number 为来访过的人数，focus 为我是否关注了他（"1"/"0"）。 */
    private JSONObject selfinfo(Map<String, String> p, JSONObject me) {
        if (me == null) {
            return answer("1", "请先登录");
        }
        JSONObject u = me;
        if (!param(p, "userid").isEmpty()) {
            u = find(users, "id", p.get("userid"));
        } else if (!param(p, "user_login").isEmpty()) {
            u = find(users, "user_login", p.get("user_login"));
        }
        if (u == null) {
            return answer("1", "用户不存在");
        }
        String id = u.getString("id");
        if (u != me && !param(p, "userid").isEmpty()) {
            visits.add(new JSONObject().fluentPut("userid", me.getString("id")).fluentPut("visitedid", id)
                    .fluentPut("createtime", now()));
        }
        Set<String> visitors = new HashSet<>();
        for (JSONObject v : rows(visits, "visitedid", id)) {
            visitors.add(v.getString("userid"));
        }
        JSONObject user = u.clone();
        user.remove("user_pass");
        user.put("name", u.getString("user_nicename"));
        user.put("number", visitors.size());
        String orgType = auths.get(id).getString("org_typeid");
        user.put("org_typeid", orgType == null ? "" : orgType);  // 个人主页按机构类型显示制度、政策
        boolean followed = false;
        for (JSONObject f : rows(focus, "userid", me.getString("id"))) {
            followed |= f.getString("focusid").equals(id);
        }
        return answer("0", "").fluentPut("user", user).fluentPut("auth", auths.get(id)).fluentPut("focus", followed ? "1" : "0");
    }

    /** 认证资料（个人或机构）摊平，加上 nicename、avatar、personid、jianjie；"0" 为参加他的项目的其他人（合作人员）。 */
    private JSONObject personziliao(Map<String, String> p) {
        JSONObject u = find(users, "id", param(p, "id"));
        if (u == null) {
            return answer("1", "用户不存在");
        }
        JSONObject auth = auths.get(u.getString("id"));
        JSONObject a = answer("0", "");
        a.putAll(auth);
        a.put("success", "0");
        a.put("personid", auth.getString("id"));
        a.put("nicename", u.getString("user_nicename"));
        a.put("avatar", u.getString("avatar"));
        a.put("jianjie", auth.getString("aboutme"));
        JSONArray partners = new JSONArray();
        Set<String> seen = new HashSet<>();
        seen.add(u.getString("id"));  // 他自己（项目的创建人也是成员）不算
        for (JSONObject project : rows(projects, "userid", u.getString("id"))) {
            for (JSONObject parter : rows(parters, "subjectid", project.getString("id"))) {
                JSONObject pu = find(users, "id", parter.getString("userid"));
                if (pu != null && seen.add(pu.getString("id"))) {
                    partners.add(new JSONObject().fluentPut("id", pu.getString("id")).fluentPut("avatar", pu.getString("avatar")));
                }
            }
        }
        a.put("0", partners);
        return a;
    }

    private JSONObject getMsgcode(Map<String, String> p) {
        String mobile = param(p, "mobile");
        if (!mobile.matches("1\\d{10}")) {
            return answer("1", "请输入正确的手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        // The code is only printed to standard output and kept for smsCode, so tests read it from
        // there; no text message goes to the phone, while the backend's endpoint sends one.
        System.out.println("短信验证码 " + mobile + " " + code);
        return answer("0", "验证码已发送");
    }

    /** type "0" 个人（pregister），"1" 机构（oregister）。机构账号的 user_login 为 手机号@机构名。 */
    private JSONObject register(Map<String, String> p, String type) {
        boolean person = type.equals("0");
        String nameKey = person ? "user_nicename" : "org_name";
        String[][] required = {{"mobile", "手机号"}, {"code", "验证码"}, {"pass", "密码"},
                {nameKey, person ? "昵称" : "机构名称"}};
        for (String[] field : required) {
            if (param(p, field[0]).trim().isEmpty()) {
                return answer("1", field[1] + "不能为空");
            }
        }
        String mobile = p.get("mobile");
        String name = p.get(nameKey).trim();
        if (!p.get("code").equals(smsCodes.get(mobile))) {
            return answer("1", "验证码错误");
        }
        String login = person ? mobile : mobile + "@" + name;
        if (find(users, "user_login", login) != null) {
            return answer("1", person ? "该手机号已注册" : "该机构已注册");
        }
        smsCodes.remove(mobile);
        String id = nextId("users");
        JSONObject u = blank("id,user_login,user_pass,user_nicename,user_email,avatar,bkground,sex,birthday,"
                + "last_login_ip,last_login_time,create_time,user_status,user_type,mobile,projectid,isprojectadmin,type,credit");
        u.put("id", id);
        u.put("user_login", login);
        u.put("user_pass", md5(p.get("pass")));
        u.put("user_nicename", name);
        u.put("sex", "0");
        u.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        u.put("user_status", "2");  // 未认证；认证提交后 "3"，管理员审核后 "1" 或 "4"
        u.put("user_type", "2");
        u.put("mobile", mobile);
        u.put("isprojectadmin", "0");
        u.put("type", type);
        u.put("credit", "0");
        users.add(u);
        JSONObject auth = person
                ? blank("id,userid,identity,idcard,idcardpic,company,tradeid,research,aboutme,status,cityid")
                : blank("id,userid,orgname,orgfullname,contactname,contacttel,logo,org_id,org_idpic,org_typeid,tradeid,"
                        + "org_tel,org_address,contact_idpic,duty,trustword,aboutme,status,smeta,post_content,cityid");
        auth.put("id", id);
        auth.put("userid", id);
        if (!person) {
            auth.put("orgname", name);
            auth.put("contacttel", mobile);
            auth.put("org_typeid", "0");  // 未认证，尚无机构类型
        } else {
            auth.put("identity", "0");  // 身份一栏是数字，未认证时为默认值 0
        }
        auth.put("lng", 0.0);
        auth.put("lat", 0.0);
        auths.put(id, auth);
        return answer("0", "注册成功");
    }

    private JSONObject login(Map<String, String> p, String sid) {
        String type = param(p, "type");
        String login = param(p, "user_login");
        if (login.isEmpty() || param(p, "pass").isEmpty()) {
            return answer("1", "账号和密码不能为空");
        }
        if (type.equals("1")) {
            login += "@" + param(p, "org_name");
        }
        JSONObject u = find(users, "user_login", login);
        if (u == null || !u.getString("type").equals(type)) {
            return answer("1", "账号不存在");
        }
        if (!u.getString("user_pass").equals(md5(p.get("pass")))) {
            return answer("1", "密码错误");
        }
        u.put("last_login_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        sessions.put(sid, u.getString("id"));
        JSONObject a = answer("0", "登录成功");
        a.put("info", u);
        a.put("auth", auths.get(u.getString("id")));
        a.put("tradeinfo", seed.get("tradeinfo"));
        a.put("orgtype", seed.get("orgtype"));
        a.put("sjstyle", seed.get("sjstyle"));
        a.put("appinfo", seed.getString("appinfo").isEmpty() ? "" : url(seed.getString("appinfo")));  // 没有功能介绍时为空
        return a;
    }

    private JSONObject appversion(Map<String, String> p) {
        JSONObject version = seed.getJSONObject("version");
        int posted;
        try {
            posted = Integer.parseInt(param(p, "version").trim());
        } catch (NumberFormatException e) {
            posted = 0;
        }
        if (version.getIntValue("code") <= posted) {
            return answer("1", "已是最新版本");
        }
        JSONObject a = answer("0", "发现新版本");
        a.put("version", version.getIntValue("code"));
        a.put("version_comment", version.getString("comment"));
        a.put("froce_update", version.getIntValue("force"));
        a.put("ver_file", url(version.getString("file")));
        a.put("force_update", "1");  // AppGongActivity 以 force_update=="1" 判断有新版本
        return a;
    }

    /** 七牛表单上传：token、key（可缺，缺时以文件 hash 为 key）、file；回答 {key, hash}。 */
    private void upload(HttpExchange ex, Map<String, String> p, byte[] data) throws IOException {
        JSONObject a = new JSONObject();
        int status = 200;
        // Only tokens this server has handed out through Business/get_upload_token pass here, and
        // they never expire. Qiniu's upload host instead verifies a signed upload token's
        // signature, bucket scope and deadline, and answers 401 with "bad token" when that check
        // fails.
        if (!uploadTokens.contains(param(p, "token"))) {
            status = 401;
            a.put("error", "bad token");
        } else if (data == null) {
            status = 400;
            a.put("error", "file is empty");
        } else {
            String hash = etag(data);
            String key = param(p, "key").isEmpty() ? hash : p.get("key");
            files.put(key, data);
            a.put("key", key);
            a.put("hash", hash);
        }
        send(ex, status, "application/json; charset=utf-8", a.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    String url(String key) {
        return key.startsWith("http://") || key.startsWith("https://") ? key : origin() + "/" + key;
    }

    static JSONObject answer(String success, String message) {
        JSONObject a = new JSONObject();
        a.put("success", success);
        a.put("message", message);
        return a;
    }

    static JSONObject blank(String names) {
        JSONObject o = new JSONObject(true);
        for (String n : names.split(",")) {
            o.put(n, "");
        }
        return o;
    }

    static JSONObject find(List<JSONObject> table, String field, String value) {
        for (JSONObject row : table) {
            if (row.getString(field).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** 表中 field 为 value 的行，按加入的先后。 */
    static List<JSONObject> rows(List<JSONObject> table, String field, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : table) {
            if (value.equals(row.getString(field))) {
                found.add(row);
            }
        }
        return found;
    }

    /** /p/{n} 的一页：每页 10 条，新的在前；p 缺省为第 1 页。 */
    static JSONArray page(List<JSONObject> rows, Map<String, String> p) {
        int n;
        try {
            n = Math.max(1, Integer.parseInt(param(p, "p").trim()));
        } catch (NumberFormatException e) {
            n = 1;
        }
        JSONArray a = new JSONArray();
        for (int i = rows.size() - 1 - (n - 1) * 10; i >= 0 && a.size() < 10; i--) {
            a.add(rows.get(i));
        }
        return a;
    }

    /** 现在的 unix 秒（文本）。 */
    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** 表的下一个 id（"1" 起，删掉的不再用）。 */
    String nextId(String table) {
        Integer last = lastIds.get(table);
        last = last == null ? 1 : last + 1;
        lastIds.put(table, last);
        return String.valueOf(last);
    }

    static String param(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null ? "" : v;
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, byte[]> parts) {
        byte[] sep = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        int pos = indexOf(b, sep, 0);
        while (pos >= 0 && pos + sep.length + 2 <= b.length && b[pos + sep.length] != '-') {
            int head = pos + sep.length + 2;
            int start = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int next = start < 0 ? -1 : indexOf(b, sep, start + 4);
            if (next < 0) {
                return;
            }
            Matcher m = name.matcher(new String(b, head, start - head, StandardCharsets.UTF_8));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(b, start + 4, next));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] b, byte[] s, int from) {
        outer:
        for (int i = from; i <= b.length - s.length; i++) {
            for (int j = 0; j < s.length; j++) {
                if (b[i + j] != s[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** 七牛的文件 hash（etag）：4MB 一块的 SHA-1。 */
    private static String etag(byte[] data) {
        int block = 4 << 20;
        byte[] sha;
        byte prefix;
        if (data.length <= block) {
            sha = digest("SHA-1", data);
            prefix = 0x16;
        } else {
            ByteArrayOutputStream blocks = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                blocks.write(digest("SHA-1", Arrays.copyOfRange(data, i, Math.min(i + block, data.length))), 0, 20);
            }
            sha = digest("SHA-1", blocks.toByteArray());
            prefix = (byte) 0x96;
        }
        byte[] tag = new byte[21];
        tag[0] = prefix;
        System.arraycopy(sha, 0, tag, 1, 20);
        return Base64.getUrlEncoder().encodeToString(tag);
    }

    private static String md5(String s) {
        return String.format("%032x", new BigInteger(1, digest("MD5", s.getBytes(StandardCharsets.UTF_8))));
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = AppServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("classpath 上没有 appserver/" + name);
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }
}
