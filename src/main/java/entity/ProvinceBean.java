/*
 * Province holder whose toString returns only the name, so text widgets show it directly.
 */
package entity;

/**
 * 省
 */
public class ProvinceBean {

    private String name;//省名

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
