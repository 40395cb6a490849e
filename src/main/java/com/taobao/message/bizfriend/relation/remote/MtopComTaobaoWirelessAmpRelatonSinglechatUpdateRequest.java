/*
 * Builds the parameter map for a remote call that updates a single-chat relation, including its
 * black-list flag. It uses the same three-layer layout as the create request: the top-level API
 * name, version and flags, then a requestData JSON string with credentials chosen by type, then a
 * dto JSON string of the relation fields. Callers set fields through the setters before calling
 * toRequestMap.
 */
package com.taobao.message.bizfriend.relation.remote;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoWirelessAmpRelatonSinglechatUpdateRequest implements IMTOPDataObject {
    /**
     * API name, version and flags have no setters in this class, so only these defaults are ever
     * sent.
     */
    private   String  API_NAME = "mtop.com.taobao.wireless.amp2.singlechatrelaton.update";
    private   String  VERSION = "1.0";
    private   boolean NEED_ECODE = true;
    private   boolean NEED_SESSION = true;
    private String namespace = "0";
    private String remindType = "1";
    private String bizType;
    /**
     * Defaults to false, so a request built without calling setBlack sends isBlack as "false".
     */
    private boolean isBlack = false;
    private String relationType;
    private String targetAccountType;
    private String targetAccountId;
    private String targetRemarkName;
    private String dto;
    /**
     * Selects the access key and token read from Env. It is set only by the constructor.
     */
    private String type;

    public MtopComTaobaoWirelessAmpRelatonSinglechatUpdateRequest(String type) {
        this.type = type;
    }

    public Map<String,Object> toRequestMap(){
        Map<String,Object> params = new HashMap<>();
        params.put("apiVersion",VERSION);
        params.put("apiName", API_NAME);
        params.put("needEcode",NEED_ECODE);
        params.put("needSession",NEED_SESSION);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accessKey",Env.getMtopAccessKey(type));
        jsonObject.put("accessSecret",Env.getMtopAccessToken(type));


        Map<String,Object> paramData = new HashMap<>();
        paramData.put("bizType",this.bizType);
        paramData.put("namespace",this.namespace);
        paramData.put("relationType",this.relationType);
        paramData.put("remindType",this.remindType);
        // Packs id and account type as id#type. For example, id 123 with type 3 becomes "123#3".
        paramData.put("targetAccountId",this.targetAccountId+"#"+this.targetAccountType);
        paramData.put("targetRemarkName",this.targetRemarkName);

        // Sent as the text "true" or "false" rather than a JSON boolean, because String.valueOf
        // turns it into a string before serialization.
        paramData.put("isBlack",String.valueOf(this.isBlack));

        // dto is rebuilt from the current fields on every call and has no getter or setter in this
        // class.
        this.dto = JSON.toJSONString(paramData);
        jsonObject.put("dto",this.dto);
        params.put("requestData",jsonObject.toJSONString());
        return params;
    }


    /**
     * businessType
     */
    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    /**
     * 关系类型
     */
    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    /**
     * 消息提醒类型，默认为 1
     */
    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }
    /**
     * 被关注方账号类型
     */
    public String getTargetAccountType() {
        return targetAccountType;
    }

    public void setTargetAccountType(String targetAccountType) {
        this.targetAccountType = targetAccountType;

    }
    /**
     * 被关注方账号 id
     */
    public String getTargetAccountId() {
        return targetAccountId;
    }

    public void setTargetAccountId(String targetAccountId) {
        this.targetAccountId = targetAccountId;

    }

    /**
     * 被关注方备注名称
     */
    public String getTargetRemarkName() {
        return targetRemarkName;
    }

    public void setTargetRemarkName(String targetRemarkName) {
        this.targetRemarkName = targetRemarkName;

    }
    public boolean isBlack() {
        return isBlack;
    }

    public void setBlack(boolean black) {
        isBlack = black;
    }







}
