/*
 * Mutable holder for four strings with a no-argument constructor, getters, setters and a toString;
 * nothing is validated and every field stays null until its setter runs.
 */
package entity;

public class DepartmentEntity {

    private String avatar;
    private String jianjie;

    /**
     * Reads a field declared further down the class; declaration order does not affect access in
     * Java.
     */
    public String getJianjiechang() {
        return jianjiechang;
    }

    @Override
    public String toString() {
        return "DepartmentEntity{" +
                "avatar='" + avatar + '\'' +
                ", jianjie='" + jianjie + '\'' +
                ", jianjiechang='" + jianjiechang + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public void setJianjiechang(String jianjiechang) {
        this.jianjiechang = jianjiechang;
    }

    private String jianjiechang;
    private String name;
    /**
     * Leaves all four fields null.
     */
    public DepartmentEntity() {

    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

}
