/*
 * Mutable holder for one stored expression. Its fields are public and are also reachable through
 * matching getters and setters, which read and write the same field with no checks. Code that
 * assigns a field directly and code that calls its setter therefore change the same value.
 */
package com.taobao.message.db.model.expression;

/**
 * A stored expression (main row): the fields the expression model reads and writes.
 */
public class ExpressionMainEntity {
    /**
     * id identifies the expression, and pid holds the id of the package the expression belongs to.
     */
    public Long id;
    public Long pid;
    public String name;
    public String previewPath;
    public String dynamicPath;
    public String mineType;
    public String md5;
    /**
     * Every numeric field is boxed, so any of them may be null when a row lacks the value;
     * unboxing a null width, height, modifyTime or status into a primitive throws
     * NullPointerException.
     */
    public Integer width;
    public Integer height;
    public Long modifyTime;
    public Integer status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public String getDynamicPath() {
        return dynamicPath;
    }

    public void setDynamicPath(String dynamicPath) {
        this.dynamicPath = dynamicPath;
    }

    public String getMineType() {
        return mineType;
    }

    public void setMineType(String mineType) {
        this.mineType = mineType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
