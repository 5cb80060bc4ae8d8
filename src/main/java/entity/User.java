/*
 * Mutable data holder for the logged-in account, stored as a flat set of strings: ids and login,
 * password field, profile details, login history, status and type codes, project membership and
 * credit. No field has a default and nothing is parsed, so numbers, flags and times all stay text
 * in whatever form the setter received.
 */
package entity;

/**
 * 当前登录用户
 */
public class User {

    private String id;
    private String user_login;
    private String user_pass;
    private String user_nicename;
    private String user_email;
    /**
     * Spelled avatar, with getter getAvatar, unlike the avater fields and getAvater getters of the
     * other entities.
     */
    private String avatar;
    private String bkground;
    private String sex;
    /**
     * birthday and create_time are text, with no format enforced here.
     */
    private String birthday;
    private String last_login_ip;
    /**
     * last_login_ip and last_login_time are plain strings; this class does not parse or check
     * them.
     */
    private String last_login_time;
    private String create_time;
    private String user_status;
    /**
     * user_type and type are distinct fields with no link between them in this class.
     */
    private String user_type;
    private String mobile;
    /**
     * projectid and isprojectadmin are set independently; nothing requires one when the other is
     * present.
     */
    private String projectid;
    /**
     * isprojectadmin is a string, not a boolean, so check it with equals against the expected
     * value.
     */
    private String isprojectadmin;
    private String type;
    /**
     * credit is text; parse it before arithmetic, and parsing a null value would throw.
     */
    private String credit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_login() {
        return user_login;
    }

    public void setUser_login(String user_login) {
        this.user_login = user_login;
    }

    public String getUser_pass() {
        return user_pass;
    }

    public void setUser_pass(String user_pass) {
        this.user_pass = user_pass;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public void setUser_nicename(String user_nicename) {
        this.user_nicename = user_nicename;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBkground() {
        return bkground;
    }

    public void setBkground(String bkground) {
        this.bkground = bkground;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getLast_login_ip() {
        return last_login_ip;
    }

    public void setLast_login_ip(String last_login_ip) {
        this.last_login_ip = last_login_ip;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProjectid() {
        return projectid;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }

    public String getIsprojectadmin() {
        return isprojectadmin;
    }

    public void setIsprojectadmin(String isprojectadmin) {
        this.isprojectadmin = isprojectadmin;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }
}
