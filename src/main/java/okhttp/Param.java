/*
 * One key/value request parameter; callers build a List of these and pass it to
 * OkHttpManager.post.
 */
package okhttp;

/**
 * 请求参数：一个键值对
 */
public class Param {
    private String key;
    private String value;

    public Param(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
