/*
 * Mutable record for one list entry: eight string fields, an Android Bitmap and a list of strings,
 * each with a getter and setter. Setters store the references they are given, so later changes the
 * caller makes to the list passed to setMoreimgpath show through getMoreimgpath. No field has a
 * default, so each starts null.
 */
package entity;

import android.graphics.Bitmap;

import java.util.List;

public class DynamicListEntity {
    private String isBaocun;
    private String ID;
    private String dynamicTime;
    private String dynamicText;
    private String imgpath;
    private String videopath;

    @Override
    public String toString() {
        // String fields are quoted; videoPathPhoto and moreimgpath are not, and print through
        // their own toString, so the list shows its elements and the Bitmap shows whatever its
        // toString returns.
        return "DynamicListEntity{" +
                "isBaocun='" + isBaocun + '\'' +
                ", ID='" + ID + '\'' +
                ", dynamicTime='" + dynamicTime + '\'' +
                ", dynamicText='" + dynamicText + '\'' +
                ", imgpath='" + imgpath + '\'' +
                ", videopath='" + videopath + '\'' +
                ", type='" + type + '\'' +
                ", address='" + address + '\'' +
                ", videoPathPhoto=" + videoPathPhoto +
                ", moreimgpath=" + moreimgpath +
                '}';
    }

    private String type;
    private String address;

    public String getIsBaocun() {
        return isBaocun;
    }

    public void setIsBaocun(String isBaocun) {
        this.isBaocun = isBaocun;
    }

    /**
     * Stored independently of videopath; setting one never changes the other.
     */
    private Bitmap videoPathPhoto;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDynamicTime() {
        return dynamicTime;
    }

    public void setDynamicTime(String dynamicTime) {
        this.dynamicTime = dynamicTime;
    }

    public String getDynamicText() {
        return dynamicText;
    }

    public void setDynamicText(String dynamicText) {
        this.dynamicText = dynamicText;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public String getVideopath() {
        return videopath;
    }

    public void setVideopath(String videopath) {
        this.videopath = videopath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Bitmap getVideoPathPhoto() {
        return videoPathPhoto;
    }

    public void setVideoPathPhoto(Bitmap videoPathPhoto) {
        this.videoPathPhoto = videoPathPhoto;
    }

    /**
     * The list reference itself is stored, not a copy, and stays null until setMoreimgpath is
     * called.
     */
    private List<String> moreimgpath;

    public List<String> getMoreimgpath() {
        return moreimgpath;
    }

    public void setMoreimgpath(List<String> moreimgpath) {
        this.moreimgpath = moreimgpath;
    }


}
