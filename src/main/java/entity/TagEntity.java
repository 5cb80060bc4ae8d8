/*
 * Contact tag holder with name, id, members and head count, all set through setters.
 */
package entity;

/**
 * 联系人标签（分组）
 */
public class TagEntity {

    private String name;//标签名
    private String id;//分组id
    /**
     * Members are kept as raw JSON text, and nothing here parses it.
     */
    private String object;//成员（json文本）
    /**
     * number is stored separately, not derived from object, so it can differ from the member list.
     */
    private int number;//人数

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
