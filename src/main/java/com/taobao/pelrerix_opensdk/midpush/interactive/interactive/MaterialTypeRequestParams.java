/*
 * Serializable parameter holder with public fields for business line, material type, template id
 * and client version. Its single constructor sets all four.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.interactive;

import java.io.Serializable;

public class MaterialTypeRequestParams implements Serializable {

    private static final long serialVersionUID = -3779429499764370484L;

    public String bizLine;
    public int materialType;
    /**
     * 素材模板id
     */
    public Long templateId;
    /**
     * The initial value 2 is always overwritten, because the only constructor assigns
     * clientVersion from its argument.
     */
    public int clientVersion = 2;



    public MaterialTypeRequestParams(String bizLine, int materialType, Long templateId,int clientVersion) {
        this.bizLine = bizLine;
        this.materialType = materialType;
        this.clientVersion = clientVersion;
        this.templateId = templateId;
    }

}
