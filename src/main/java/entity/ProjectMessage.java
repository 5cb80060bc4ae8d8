/*
 * Mutable holder for ten strings and two Boolean flags, with getters, setters and toString. Both
 * flags default to false, while every string starts null. The flags are boxed, so a setter can
 * still store null, and unboxing the getter's result afterwards would throw.
 */
package entity;

public class ProjectMessage {

    private String name;
    private String avater;
    private String invitation;
    private String context;
    private String ID;
    /**
     * The false default means a freshly made object returns a non-null flag, so it can be tested
     * without a null check until null is passed to the setter.
     */
    private Boolean isbtnlayout = false;
    private Boolean isaloneagress = false;
    /**
     * Unlike the two flags above, these strings get no default and read as null until set.
     */
    private String statue;
    private String type;
    private String suid;
    private String subjectid;
    private String userid;

    @Override
    public String toString() {
        // Flags print unquoted as true, false or null; strings are quoted, so an unset one shows
        // as 'null' and cannot be told apart from the text null.
        return "ProjectMessage{" +
                "name='" + name + '\'' +
                ", avater='" + avater + '\'' +
                ", invitation='" + invitation + '\'' +
                ", context='" + context + '\'' +
                ", ID='" + ID + '\'' +
                ", isbtnlayout=" + isbtnlayout +
                ", isaloneagress=" + isaloneagress +
                ", statue='" + statue + '\'' +
                ", type='" + type + '\'' +
                ", suid='" + suid + '\'' +
                ", subjectid='" + subjectid + '\'' +
                ", userid='" + userid + '\'' +
                '}';
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getStatue() {
        return statue;
    }

    public void setStatue(String statue) {
        this.statue = statue;
    }

    public Boolean getIsbtnlayout() {
        return isbtnlayout;
    }

    /**
     * Stores the given Boolean as is, null included.
     */
    public void setIsbtnlayout(Boolean isbtnlayout) {
        this.isbtnlayout = isbtnlayout;
    }

    public Boolean getIsaloneagress() {
        return isaloneagress;
    }

    public void setIsaloneagress(Boolean isaloneagress) {
        this.isaloneagress = isaloneagress;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    public String getInvitation() {
        return invitation;
    }

    public void setInvitation(String invitation) {
        this.invitation = invitation;
    }
}
