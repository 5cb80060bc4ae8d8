/*
 * Holds the server's answer about a newer app version: the version string, the update notes, a
 * forced-update flag and the location of the install package, each read and written through a
 * plain getter and setter.
 */
package version;

/**
 * 服务器返回的新版本信息
 */
public class VersionInfo {
    private String version;//版本号
    private String version_comment;//更新说明
    private int froce_update;//1 为强制更新
    private String ver_file;//安装包地址

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion_comment() {
        return version_comment;
    }

    public void setVersion_comment(String version_comment) {
        this.version_comment = version_comment;
    }

    public int getFroce_update() {
        return froce_update;
    }

    public void setFroce_update(int froce_update) {
        this.froce_update = froce_update;
    }

    public String getVer_file() {
        return ver_file;
    }

    public void setVer_file(String ver_file) {
        this.ver_file = ver_file;
    }
}
