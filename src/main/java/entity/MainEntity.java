/*
 * Mutable data holder for a home-feed post in which every field starts non-null: strings as "" or
 * "0", and the image list as an empty ArrayList. Callers can read any getter without null checks
 * unless a setter has stored null.
 */
package entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页动态
 */
public class MainEntity {

    private String name = "";//昵称
    private String time = "";//时间
    private String avater = "";//头像
    private String content = "";//内容
    /**
     * The "0" default makes an unfilled entry count as an image post.
     */
    private String statue = "0";//0 图片，1 视频
    private String videopath = "";//视频地址
    private String address = "";//地址
    private String userid = "";//发布人id
    private String typemain = "";//动态类型
    /**
     * The list starts empty and is shared by reference: getMoreimgpath returns the stored list
     * itself, so adding to the result changes this entity.
     */
    private List<String> moreimgpath = new ArrayList<String>();//图片地址

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatue() {
        return statue;
    }

    public void setStatue(String statue) {
        this.statue = statue;
    }

    public String getVideopath() {
        return videopath;
    }

    public void setVideopath(String videopath) {
        this.videopath = videopath;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTypemain() {
        return typemain;
    }

    public void setTypemain(String typemain) {
        this.typemain = typemain;
    }

    public List<String> getMoreimgpath() {
        return moreimgpath;
    }

    /**
     * Replaces the list reference without copying. Passing null undoes the non-null default that
     * getMoreimgpath otherwise guarantees.
     */
    public void setMoreimgpath(List<String> moreimgpath) {
        this.moreimgpath = moreimgpath;
    }
}
