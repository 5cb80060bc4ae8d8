/*
 * Mutable data holder for a message-board post: author, time, text, pid, a delete-button flag and
 * its nested comments. No field has a default, so every string is null until set.
 */
package entity;

import java.util.List;

/**
 * 留言
 */
public class MessageEntity {

    private String avater;//头像
    private String name;//昵称
    private String time;//时间
    private String content;//内容
    private String pid;//留言id
    /**
     * Defaults to false, so the delete button stays hidden until a setter turns it on.
     */
    private boolean isvisible;//是否显示删除按钮
    private List<Comment> commentlist;//评论，可为null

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public boolean getIsvisible() {
        return isvisible;
    }

    public void setIsvisible(boolean isvisible) {
        this.isvisible = isvisible;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this message's comments.
     */
    public List<Comment> getCommentlist() {
        return commentlist;
    }

    public void setCommentlist(List<Comment> commentlist) {
        this.commentlist = commentlist;
    }
}
