/*
 * Request parameters for fetching material types of one business line, optionally scoped to a base
 * template.
 */
package com.taobao.taopai.business.request.material.type;

import java.io.Serializable;

public class MaterialTypeRequestParams implements Serializable {

    private static final long serialVersionUID = -3779429499764370484L;

    public String bizLine;//业务线
    public int materialType;
    /**
     * The only constructor overwrites this initializer, so the value sent is always the caller's.
     */
    public int clientVersion = 2;
    public Long templateId;//底模id

    public MaterialTypeRequestParams(String bizLine, int materialType, Long templateId, int clientVersion) {
        this.bizLine = bizLine;
        this.materialType = materialType;
        this.clientVersion = clientVersion;
        this.templateId = templateId;
    }
}
