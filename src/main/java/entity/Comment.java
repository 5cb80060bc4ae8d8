/*
 * Plain data holder for one comment's author name and text, with no validation; both fields are
 * null until set.
 */
package entity;

/**
 * 留言下的一条评论
 */
public class Comment {

    private String username;//评论人
    private String content;//评论内容

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
