/*
 * Mutable data holder for a friend or visitor entry, filled through setters. Only avater has a
 * default.
 */
package entity;

/**
 * 好友/访客
 */
public class CommonFriendEntity {

    private String id;
    private String name;//昵称
    /**
     * Starts as an empty string, so getAvater returns non-null unless null is set explicitly.
     */
    private String avater = "";//头像
    private String identity;//身份
    private String login_user;//账号
    /**
     * A primitive long, so an unset time reads as 0; this class fixes no unit for it.
     */
    private long time;//访问时间
    /**
     * Defaults to false until set.
     */
    private boolean isstatue;//审核状态

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getLogin_user() {
        return login_user;
    }

    public void setLogin_user(String login_user) {
        this.login_user = login_user;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getIsstatue() {
        return isstatue;
    }

    public void setIsstatue(boolean isstatue) {
        this.isstatue = isstatue;
    }
}
