/*
 * Carousel entry with an image path, a target path and a title. TestNormalAdapter reads only
 * imgpath from it.
 */
package entity;

/**
 * 路演页轮播图
 */
public class carouselfigureentity {

    private String imgpath;//图片地址
    private String path;//点击打开的地址
    private String name;//标题

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
