/*
 * Serializable contact record holding ids, display name, phone, pinyin sort keys and three UI
 * flags. Instances can go through Java serialization. Fields are filled by setters, and only
 * avater has a default.
 */
package entity;

import java.io.Serializable;

/**
 * 联系人
 */
public class ContactsEntity implements Serializable {

    private String name;//昵称
    /**
     * The empty-string default keeps getAvater non-null unless null is set.
     */
    private String avater = "";//头像
    private String id;//numid
    private String incid;//用户id（本地库中为行id）
    private String phone;//账号
    private String pinYin;//拼音
    /**
     * Stored separately and never derived from pinYin here, so whoever sets one must keep the
     * other consistent.
     */
    private String firstPinYin;//首字母
    /**
     * The three flags default to false: not chosen, no checkbox shown, not deleted.
     */
    private boolean ischose;//是否选中
    private boolean isappear;//是否显示选择框
    private boolean isdetele;//是否已删除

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIncid() {
        return incid;
    }

    public void setIncid(String incid) {
        this.incid = incid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getFirstPinYin() {
        return firstPinYin;
    }

    public void setFirstPinYin(String firstPinYin) {
        this.firstPinYin = firstPinYin;
    }

    public boolean getIschose() {
        return ischose;
    }

    public void setIschose(boolean ischose) {
        this.ischose = ischose;
    }

    public boolean getIsappear() {
        return isappear;
    }

    public void setIsappear(boolean isappear) {
        this.isappear = isappear;
    }

    public boolean getIsdetele() {
        return isdetele;
    }

    public void setIsdetele(boolean isdetele) {
        this.isdetele = isdetele;
    }

    @Override
    public String toString() {
        // Only name, id, incid and phone are printed; avatar, pinyin and flags are left out.
        // Example: ContactsEntity{name='A', id='1', incid='2', phone='3'}, and a null field prints
        // as null.
        return "ContactsEntity{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", incid='" + incid + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
