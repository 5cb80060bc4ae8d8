/*
 * Mutable data holder for one person's verification record: identity, idcard and idcardpic,
 * company, tradeid, research, aboutme, status and location. Every field except the coordinates is
 * a plain string. Nothing is validated or derived, so every string stays null until set.
 */
package entity;

/**
 * 个人认证信息
 */
public class PersonInfo {

    private String id;
    /**
     * id and userid are separate fields, so the record's own id and its owner's id are set and
     * read independently.
     */
    private String userid;
    private String identity;
    private String idcard;
    private String idcardpic;
    private String company;
    private String tradeid;
    private String research;
    private String aboutme;
    /**
     * status is free text; this class defines no fixed set of values for it.
     */
    private String status;
    /**
     * cityid is stored beside the coordinates, and nothing here keeps the two consistent.
     */
    private String cityid;
    /**
     * lng and lat are primitive doubles, so an unset location reads as 0.0, 0.0. That can't be
     * told apart from a real point at those coordinates.
     */
    private double lng;
    private double lat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getIdcardpic() {
        return idcardpic;
    }

    public void setIdcardpic(String idcardpic) {
        this.idcardpic = idcardpic;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTradeid() {
        return tradeid;
    }

    public void setTradeid(String tradeid) {
        this.tradeid = tradeid;
    }

    public String getResearch() {
        return research;
    }

    public void setResearch(String research) {
        this.research = research;
    }

    public String getAboutme() {
        return aboutme;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
