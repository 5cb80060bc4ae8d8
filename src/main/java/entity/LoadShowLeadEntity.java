/*
 * Mutable holder for four strings and five Boolean flags, with getters, setters and toString. Only
 * two fields have defaults: isname starts false and groupid starts as an empty string; the other
 * strings and flags start null. Because the flags are boxed Boolean, a getter can return null, and
 * unboxing that result in a condition throws NullPointerException.
 */
package entity;

public class LoadShowLeadEntity {

    private String name;
    private String avater;
    /**
     * Non-null default, unlike the other four flags, so getIsname returns false until set;
     * setIsname(null) can still make it null.
     */
    private Boolean isname = false;
    private String groupid = "";

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    private String userid;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public Boolean getIsdelteimg() {
        return isdelteimg;
    }

    public void setIsdelteimg(Boolean isdelteimg) {
        this.isdelteimg = isdelteimg;
    }

    private Boolean isdelteimg;

    public Boolean getIslaout() {
        return islaout;
    }

    public void setIslaout(Boolean islaout) {
        this.islaout = islaout;
    }

    private Boolean islaout;
    private Boolean isadd;
    private Boolean isdelte;

    public Boolean getIsadd() {
        return isadd;
    }

    public void setIsadd(Boolean isadd) {
        this.isadd = isadd;
    }

    public Boolean getIsdelte() {
        return isdelte;
    }

    public void setIsdelte(Boolean isdelte) {
        this.isdelte = isdelte;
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

    public Boolean getIsname() {
        return isname;
    }

    public void setIsname(Boolean isname) {
        this.isname = isname;
    }


    @Override
    public String toString() {
        // Flags print unquoted, so unset ones show as null, while groupid shows as '' when never
        // changed.
        return "LoadShowLeadEntity{" +
                "name='" + name + '\'' +
                ", avater='" + avater + '\'' +
                ", isname=" + isname +
                ", isadd=" + isadd +
                ", isdelte=" + isdelte +
                ", islaout=" + islaout +
                ", isdelteimg=" + isdelteimg +
                ", groupid='" + groupid + '\'' +
                ", userid='" + userid + '\'' +
                '}';
    }
}
