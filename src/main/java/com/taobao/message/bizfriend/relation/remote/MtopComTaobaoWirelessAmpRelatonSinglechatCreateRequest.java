/*
 * Builds the parameter map for a remote call that creates a single-chat relation. Callers set the
 * relation fields through the setters and then call toRequestMap. That method nests the values in
 * three layers. The top-level map holds the API name, the version and the ecode and session flags.
 * A requestData JSON string holds the access key and token chosen by type. Inside that, a dto JSON
 * string holds the relation fields.
 */
package com.taobao.message.bizfriend.relation.remote;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoWirelessAmpRelatonSinglechatCreateRequest implements IMTOPDataObject {
    /**
     * These are instance fields rather than constants, so setAPI_NAME, setVERSION and the flag
     * setters change what toRequestMap writes for this object only.
     */
    private   String  API_NAME = "mtop.com.taobao.wireless.amp2.singlechatrelaton.create";
    private   String  VERSION = "1.0";
    private   boolean NEED_ECODE = true;
    private   boolean NEED_SESSION = true;
    /**
     * Default namespace and remind type, sent when the caller never sets them.
     */
    private String namespace = "0";
    private String remindType = "1";
    private String bizType;
    private String relationType;
    private String targetAccountType;
    private String targetAccountId;
    private String targetRemarkName;
    private String dto;
    /**
     * Key passed to Env to choose which access key and token go into requestData. It is fixed at
     * construction and has no setter.
     */
    private String type;

    public MtopComTaobaoWirelessAmpRelatonSinglechatCreateRequest(String type) {
        this.type = type;
    }

    public Map<String,Object> toRequestMap(){
        Map<String,Object> params = new HashMap<>();
        params.put("apiVersion",VERSION);
        params.put("apiName", API_NAME);
        params.put("needEcode",NEED_ECODE);
        params.put("needSession",NEED_SESSION);

        // The credentials sit beside dto in the same JSON object, not in the top-level map.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accessKey", Env.getMtopAccessKey(type));
        jsonObject.put("accessSecret",Env.getMtopAccessToken(type));


        Map<String,Object> paramData = new HashMap<>();
        paramData.put("bizType",this.bizType);
        paramData.put("namespace",this.namespace);
        paramData.put("relationType",this.relationType);
        paramData.put("remindType",this.remindType);
        paramData.put("targetRemarkName",this.targetRemarkName);
        // Id and account type are packed into one value joined by '#'. For example, id 123 with
        // type 3 sends "123#3". targetAccountType has no key of its own.
        paramData.put("targetAccountId",this.targetAccountId+ "#" + this.targetAccountType);
        // The fields are serialized first and then stored as a string under dto, so the dto value
        // is JSON text nested inside the requestData JSON text. This also overwrites the dto field
        // on every call.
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

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getDto() {
        return dto;
    }

    /**
     * Any value set here is replaced by the next toRequestMap call, which rebuilds dto from the
     * current fields.
     */
    public void setDto(String dto) {
        this.dto = dto;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

}
