/*
 * Holds process-wide session state as public static fields: the signed-in user's identity strings,
 * friendship and tag flags, lookup maps, default location values and three entity objects. Nothing
 * is per-instance, so every reader and writer in the process shares one copy, and a value set in
 * one place stays visible everywhere until it is reassigned. Each accessor pair reads and writes
 * the same public field, so direct field access and the getters and setters always agree.
 */
package comment;

import entity.PersonInfo;
import entity.ProjectInfo;
import entity.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Comm {

    /**
     * Left null until assigned, unlike project_cover and project_name below, so readers must check
     * for null before iterating.
     */
    public static List<String> mybannerimagelist;
    public static List<String> mybannerurllist;

    /**
     * Boxed Booleans that start at false; assigning null to one would make a later unboxing read
     * throw NullPointerException.
     */
    public static Boolean isfriend = false;//判断是否为好友
    public static Boolean isdelteltag = false;//是否删除标签
    public static Boolean iscontanct = false;//好友请求已发的情况下，设为true

    public static Boolean isconnectionsuccess = false;//im 服务已经验证成功

    public static String nicname = "";//用户昵称
    public static String nicid = "";//用户id
    public static String mylogin = "";//用户账号
    public static String mynicname = "";//用户登录昵称
    public static String myavater = "";//头像
    public static String mybkground = "";//背景
    public static String myisatter = "";//是否认证
    public static String companycontanct = "";
    public static String myid = "";//当前用户 id
    public static String mytype = "";
    public static String otherlogin = "";//账号
    public static Boolean isremark = false;
    public static String remarkname = "";
    public static String projectId="";


    public static Map<Integer, String> identitymap = new HashMap<Integer, String>();
    /**
     * A TreeMap keeps its keys in String order, so iteration is lexical: "10" comes before "2".
     */
    public static Map<String, String> indentmap = new TreeMap<String, String>();

    public static Map<String, String> xiangmujjuesemap = new HashMap<String, String>();
    public static Map<String, String> orgtypemap = new HashMap<String, String>();

    public static String focustype = "";//聚焦类型 专家Or项目经理 验证
    public static ArrayList<String> project_cover = new ArrayList<>();
    public static ArrayList<String> project_name = new ArrayList<>();
    public static String privice = "陕西省";
    public static String mycity = "西安市";
    public static String lat = "108.9098";
    public static String lng = "34.22832";
    public static String appinfo = "";//识别字段
    public static ArrayList<String> project_brief;
    public static ArrayList<String> project_hangye;

    /**
     * Null until a setter or a direct assignment runs, so a get before any set returns null.
     */
    public static User myUser=null;
    public static ProjectInfo myProject=null;
    public  static PersonInfo myPerson=null;

    public static User getMyUser() {
        return myUser;
    }

    /**
     * Qualified with the class name because the parameter shadows the static field.
     */
    public static void setMyUser(User myUser) {
        Comm.myUser = myUser;
    }

    public static ProjectInfo getMyProject() {
        return myProject;
    }

    public static void setMyProject(ProjectInfo myProject) {
        Comm.myProject = myProject;
    }

    public static PersonInfo getMyPerson() {
        return myPerson;
    }

    public static void setMyPerson(PersonInfo myPerson) {
        Comm.myPerson = myPerson;
    }
}
