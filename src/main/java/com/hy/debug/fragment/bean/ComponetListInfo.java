/*
 * Plain holder for one component entry: package name, version, launcher class name and, once a
 * matching online file is found, that file's path and an online flag. ComponentFileParser sets the
 * last two by comparing package names.
 */
package com.hy.debug.fragment.bean;

/**
 * @functionDesc：组件列表信息封装
 */
public class ComponetListInfo {
    /**
     * Absolute path of the matched online .so file; null until set.
     */
    private String filePath;
    // 是否在线
    private boolean onLine;
    private String laucherClassName;
    private String packageName;// com.lantalio.flavors.atom_lock
    private int version;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    public String getLaucherClassName() {
        return laucherClassName;
    }

    public int getVersion() {
        return version;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setLaucherClassName(String laucherClassName) {
        this.laucherClassName = laucherClassName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
