/*
 * Shared business line, scene and client-version parameters for material requests, with helpers
 * that substitute defaults for missing values.
 */
package com.taobao.taopai.business.request.param;

import android.text.TextUtils;

import java.io.Serializable;

public class MaterialBaseParams implements Serializable {

    public String bizLine;
    public String bizScene;
    public int clientVer = 2;

    public MaterialBaseParams(String bizLine, String bizScene, int clientVer) {
        this.bizLine = bizLine;
        this.bizScene = bizScene;
        this.clientVer = clientVer;
    }

    /**
     * Null or empty input yields "taopai"; anything else, even whitespace, is returned unchanged.
     */
    public static String adjustBizParam(String bizParam){
        if(TextUtils.isEmpty(bizParam)){
            return "taopai";
        }
        return bizParam;
    }

    // 底模 id 为 -1 时转换为 4001
    public static long adjustTemplateId(long templateId){
        if(templateId == -1){
            return 4001;
        }
        return templateId;
    }
}
