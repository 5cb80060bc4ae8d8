/*
 * Mutable data holder for one feed post: text, location, media, author, and like and comment
 * summaries. Flags and counts are strings, not numbers or booleans. A few string fields start
 * non-null: address, videopath and avater as "", islike and iscontentBlog as "2", and
 * commentnumber as "0". Every list and every other field stays null until set.
 */
package entity;

import java.util.List;

/**
 * 动态
 */
public class DynamicStateEntity {

    private String dynid;//动态id
    private String content;//内容
    /**
     * address, videopath and avater default to "" so their getters return non-null unless null is
     * set explicitly.
     */
    private String address = "";//地址
    private String time;//时间
    private String userid;//发布人id
    private String videopath = "";//视频地址
    private String type;//生活动态/科技动态
    /**
     * Unlike MainEntity's "0" default, statue has none here, so it is null until set and a
     * null-safe comparison is needed.
     */
    private String statue;//1 视频，0 图片
    private String avater = "";//头像
    private String name;//昵称
    private String ID;//发布人id
    private String userlogin;//发布人账号
    /**
     * Because of the "2" default, a new instance reads as not liked. Compare by value, e.g.
     * "1".equals(getIslike()), since it is a string.
     */
    private String islike = "2";//1 已赞，2 未赞
    private String contentblog;
    private String username;
    /**
     * Defaults to "2", so a post reads as having no comments until a setter says otherwise.
     */
    private String iscontentBlog = "2";//1 有评论，2 无评论
    /**
     * The count is text; parse it with Integer.parseInt before doing arithmetic. The "0" default
     * parses to 0.
     */
    private String commentnumber = "0";//评论数
    /**
     * Unlike commentnumber, like has no default, so it is null until set and parsing it then would
     * throw.
     */
    private String like;//点赞数
    /**
     * Each list field defaults to null, so check before iterating or calling size. Setters store
     * and getters return the same list reference, with no copying.
     */
    private List<String> moreimgpath;//图片地址，视频时为封面
    private List<String> thumbslike;//点赞人昵称
    /**
     * thumbslike and thumbslikeid are parallel lists, and nothing here keeps their lengths or
     * order matched.
     */
    private List<String> thumbslikeid;//点赞人id
    private List<String> listusername;//评论内容
    /**
     * listusername and listcontentBlog are a separate pair of parallel lists, likewise unchecked
     * for matching length or order.
     */
    private List<String> listcontentBlog;//评论人昵称

    public String getDynid() {
        return dynid;
    }

    public void setDynid(String dynid) {
        this.dynid = dynid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    public String getStatue() {
        return statue;
    }

    public void setStatue(String statue) {
        this.statue = statue;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUserlogin() {
        return userlogin;
    }

    public void setUserlogin(String userlogin) {
        this.userlogin = userlogin;
    }

    public String getIslike() {
        return islike;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    public String getContentblog() {
        return contentblog;
    }

    public void setContentblog(String contentblog) {
        this.contentblog = contentblog;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIscontentBlog() {
        return iscontentBlog;
    }

    public void setIscontentBlog(String iscontentBlog) {
        this.iscontentBlog = iscontentBlog;
    }

    public String getCommentnumber() {
        return commentnumber;
    }

    public void setCommentnumber(String commentnumber) {
        this.commentnumber = commentnumber;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public List<String> getMoreimgpath() {
        return moreimgpath;
    }

    public void setMoreimgpath(List<String> moreimgpath) {
        this.moreimgpath = moreimgpath;
    }

    public List<String> getThumbslike() {
        return thumbslike;
    }

    public void setThumbslike(List<String> thumbslike) {
        this.thumbslike = thumbslike;
    }

    public List<String> getThumbslikeid() {
        return thumbslikeid;
    }

    public void setThumbslikeid(List<String> thumbslikeid) {
        this.thumbslikeid = thumbslikeid;
    }

    public List<String> getListusername() {
        return listusername;
    }

    public void setListusername(List<String> listusername) {
        this.listusername = listusername;
    }

    public List<String> getListcontentBlog() {
        return listcontentBlog;
    }

    public void setListcontentBlog(List<String> listcontentBlog) {
        this.listcontentBlog = listcontentBlog;
    }
}
