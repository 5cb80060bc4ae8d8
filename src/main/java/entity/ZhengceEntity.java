/*
 * Mutable holder for two strings, contentss and time, with getters, setters and a toString that
 * quotes both; each starts null.
 */
package entity;

public class ZhengceEntity {
    private String contentss;
    private String time;

    @Override
    public String toString() {
        // An unset field prints as 'null' inside its quotes.
        return "ZhengceEntity{" +
                "contentss='" + contentss + '\'' +
                ", time='" + time + '\'' +
                '}';
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContentss() {
        return contentss;
    }

    public void setContentss(String contentss) {
        this.contentss = contentss;
    }
}
