/*
 * Mutable holder for six strings with getters, setters and a toString that quotes each value; only
 * the implicit constructor exists, so every field starts null.
 */
package entity;

public class ExpertEntity {

    /**
     * No field is checked on set, so empty strings and nulls pass unchanged to the getters and to
     * toString.
     */
    private String avatar;
    private String covers;
    private String jianjie;
    private String name;
    private String projectcontent;
    private String zhicheng;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        // Lists fields in declaration order, each in single quotes, so an unset field appears as
        // 'null' and an empty string as ''.
        return "ExpertEntity{" +
                "avatar='" + avatar + '\'' +
                ", covers='" + covers + '\'' +
                ", jianjie='" + jianjie + '\'' +
                ", name='" + name + '\'' +
                ", projectcontent='" + projectcontent + '\'' +
                ", zhicheng='" + zhicheng + '\'' +
                '}';
    }

    public String getCovers() {
        return covers;
    }

    public void setCovers(String covers) {
        this.covers = covers;
    }

    public String getJianjie() {
        return jianjie;
    }

    public void setJianjie(String jianjie) {
        this.jianjie = jianjie;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProjectcontent() {
        return projectcontent;
    }

    public void setProjectcontent(String projectcontent) {
        this.projectcontent = projectcontent;
    }

    public String getZhicheng() {
        return zhicheng;
    }

    public void setZhicheng(String zhicheng) {
        this.zhicheng = zhicheng;
    }
}
