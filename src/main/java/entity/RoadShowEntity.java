/*
 * Bundles seven public strings set in one go by its only constructor; with no getters or setters,
 * callers read and write the fields directly.
 */
package entity;

/**
 * 路演
 * -------------------------------------------------项目相关--------------------------------------------------------
 */

public class RoadShowEntity {
    public String covers;//封面
    public String status;//状态
    public String id;//id
    public String date;//日期
    public String name;//标题
    public String gone;//类型   （路演类型）
    public String chatroom;//聊天群

    /**
     * Arguments follow field order and are all strings, so swapped ones still compile.
     */
    public RoadShowEntity(String covers, String status, String id, String date, String name, String gone, String chatroom) {
        this.covers = covers;
        this.status = status;
        this.id = id;
        this.date = date;
        this.name = name;
        this.gone = gone;
        this.chatroom = chatroom;
    }


}
