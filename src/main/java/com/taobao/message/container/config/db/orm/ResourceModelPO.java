/*
 * Holds one resource record as plain mutable fields, each with a getter and a setter; nothing is
 * checked or derived, so every value, null included, passes through unchanged.
 */
package com.taobao.message.container.config.db.orm;

/**
 * The stored row of a ResourceModel: one resource per scene pair (aScene, dScene); ext holds the
 * scene's extra map as JSON.
 */
public class ResourceModelPO {

    /**
     * Boxed, so unlike version and expireTime it can be null, and the no-arg constructor leaves it
     * null.
     */
    private Long id;
    private String aScene;
    private String dScene;
    private String resAddress;
    private String resJson;
    private String identity;
    private int version;
    private long expireTime;
    private String ext;

    /**
     * Leaves every field at its Java default: null for id and the strings, 0 for version and
     * expireTime; fill it through the setters.
     */
    public ResourceModelPO() {
    }

    /**
     * Takes all nine fields in declaration order; swapping two of the String arguments (aScene,
     * dScene, resAddress, resJson, identity, ext) still compiles, so keep the order when adding a
     * field.
     */
    public ResourceModelPO(Long id, String aScene, String dScene, String resAddress, String resJson,
            String identity, int version, long expireTime, String ext) {
        this.id = id;
        this.aScene = aScene;
        this.dScene = dScene;
        this.resAddress = resAddress;
        this.resJson = resJson;
        this.identity = identity;
        this.version = version;
        this.expireTime = expireTime;
        this.ext = ext;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The accessors write the scene prefixes as capitals (getAScene, setDScene), so anything that
     * reads this class by property name has to use that spelling.
     */
    public String getAScene() {
        return aScene;
    }

    public void setAScene(String aScene) {
        this.aScene = aScene;
    }

    public String getDScene() {
        return dScene;
    }

    public void setDScene(String dScene) {
        this.dScene = dScene;
    }

    public String getResAddress() {
        return resAddress;
    }

    public void setResAddress(String resAddress) {
        this.resAddress = resAddress;
    }

    public String getResJson() {
        return resJson;
    }

    public void setResJson(String resJson) {
        this.resJson = resJson;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
