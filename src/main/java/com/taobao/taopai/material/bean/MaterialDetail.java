package com.taobao.taopai.material.bean;

import java.io.Serializable;

/**
 * One material of a material list (paster, word effect, font ...): its id, cover, download url,
 * type and version. Read and written by fastjson (recent-material files), so it keeps a public
 * no-argument constructor and bean getters/setters.
 */
public class MaterialDetail implements Serializable {

    private long tid;
    private String name;
    private String logoUrl;
    private String resourceUrl;
    private int materialType;
    private int version;

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
