/*
 * Mutable holder for six strings and one boolean, with getters, setters and toString. isFabu is a
 * primitive, so it defaults to false and can never be null, while the string fields start null.
 */
package entity;

public class ProjectManagement {
    private String timePM;
    private String imgpathPM;
    private String namePM;
    private String idPM;
    private String zhuangtai;
    private String xiangmuJiaose;
    private boolean isFabu;

    public String getZhuangtai() {
        return zhuangtai;
    }

    @Override
    public String toString() {
        // isFabu prints unquoted as true or false; the strings are quoted and print as 'null' when
        // unset.
        return "ProjectManagement{" +
                "timePM='" + timePM + '\'' +
                ", imgpathPM='" + imgpathPM + '\'' +
                ", namePM='" + namePM + '\'' +
                ", idPM='" + idPM + '\'' +
                ", zhuangtai='" + zhuangtai + '\'' +
                ", xiangmuJiaose='" + xiangmuJiaose + '\'' +
                ", isFabu=" + isFabu +
                '}';
    }

    public void setZhuangtai(String zhuangtai) {
        this.zhuangtai = zhuangtai;
    }

    public String getXiangmuJiaose() {
        return xiangmuJiaose;
    }

    public void setXiangmuJiaose(String xiangmuJiaose) {
        this.xiangmuJiaose = xiangmuJiaose;
    }

    public String getTimePM() {
        return timePM;
    }

    public void setTimePM(String timePM) {
        this.timePM = timePM;
    }

    public String getImgpathPM() {
        return imgpathPM;
    }

    public void setImgpathPM(String imgpathPM) {
        this.imgpathPM = imgpathPM;
    }

    public String getNamePM() {
        return namePM;
    }

    public void setNamePM(String namePM) {
        this.namePM = namePM;
    }

    public String getIdPM() {
        return idPM;
    }

    public void setIdPM(String idPM) {
        this.idPM = idPM;
    }

    /**
     * The getter and setter follow JavaBeans is/set naming, so the property they expose is named
     * fabu, not isFabu.
     */
    public boolean isFabu() {
        return isFabu;
    }

    public void setFabu(boolean fabu) {
        isFabu = fabu;
    }
}
