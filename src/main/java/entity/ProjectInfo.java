/*
 * Mutable data holder for an organisation's verification record: names, contact person and phone,
 * logo, org_id and its picture, org_typeid, tradeid, organisation phone and address,
 * contact_idpic, duty, trustword, aboutme, status, smeta, post_content and location. Every field
 * except lng and lat is a string with no default. Nothing is validated or derived, so fields must
 * be filled one by one through setters.
 */
package entity;

/**
 * 机构认证信息
 */
public class ProjectInfo {

    private String id;
    /**
     * id and userid are independent: setting one never touches the other.
     */
    private String userid;
    private String orgname;
    /**
     * orgname and orgfullname are stored separately, and neither is filled in from the other.
     */
    private String orgfullname;
    private String contactname;
    /**
     * contacttel is the contact person's number and is kept apart from org_tel; each has its own
     * setter.
     */
    private String contacttel;
    private String logo;
    /**
     * Ids such as org_id, org_typeid and tradeid are text, so compare them with equals rather than
     * ==.
     */
    private String org_id;
    /**
     * org_idpic, logo and contact_idpic are plain strings; nothing here checks their form.
     */
    private String org_idpic;
    private String org_typeid;
    private String tradeid;
    private String org_tel;
    private String org_address;
    private String contact_idpic;
    private String duty;
    private String trustword;
    /**
     * aboutme has the same getter and setter names as PersonInfo.aboutme, but the two classes
     * share no type.
     */
    private String aboutme;
    /**
     * status is free text with no fixed set of values in this class.
     */
    private String status;
    private String smeta;
    private String post_content;
    /**
     * cityid is stored beside the coordinates, and nothing here keeps the two consistent.
     */
    private String cityid;
    /**
     * lng and lat are primitive doubles, so an unset location reads as 0.0, 0.0 rather than null.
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

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getOrgfullname() {
        return orgfullname;
    }

    public void setOrgfullname(String orgfullname) {
        this.orgfullname = orgfullname;
    }

    public String getContactname() {
        return contactname;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public String getContacttel() {
        return contacttel;
    }

    public void setContacttel(String contacttel) {
        this.contacttel = contacttel;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getOrg_idpic() {
        return org_idpic;
    }

    public void setOrg_idpic(String org_idpic) {
        this.org_idpic = org_idpic;
    }

    public String getOrg_typeid() {
        return org_typeid;
    }

    public void setOrg_typeid(String org_typeid) {
        this.org_typeid = org_typeid;
    }

    public String getTradeid() {
        return tradeid;
    }

    public void setTradeid(String tradeid) {
        this.tradeid = tradeid;
    }

    public String getOrg_tel() {
        return org_tel;
    }

    public void setOrg_tel(String org_tel) {
        this.org_tel = org_tel;
    }

    public String getOrg_address() {
        return org_address;
    }

    public void setOrg_address(String org_address) {
        this.org_address = org_address;
    }

    public String getContact_idpic() {
        return contact_idpic;
    }

    public void setContact_idpic(String contact_idpic) {
        this.contact_idpic = contact_idpic;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getTrustword() {
        return trustword;
    }

    public void setTrustword(String trustword) {
        this.trustword = trustword;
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

    public String getSmeta() {
        return smeta;
    }

    public void setSmeta(String smeta) {
        this.smeta = smeta;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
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
