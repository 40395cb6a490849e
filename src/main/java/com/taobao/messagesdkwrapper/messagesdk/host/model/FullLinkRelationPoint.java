/*
 * Mutable, Serializable record of one relation event. It has only the seventeen header fields
 * shared with the other point classes and, unlike them, no infos list or index. Each accessor
 * reads or replaces one field without checks. Code that treats all point types alike cannot rely
 * on an infos accessor here.
 */
package com.taobao.messagesdkwrapper.messagesdk.host.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

@Keep
public class FullLinkRelationPoint implements Serializable{
    //事件类型 10000或 10002
    private int typeId;
    //用户账号
    private String usrId;
    //设备id
    private String tcid;
    //服务端标识
    private String srvid;
    //时间戳
    private Long ultime;
    //SDK版本
    private String sdkVersion;
    //设备id
    private String deviceId;
    //appkey
    private String appKey;
    //应用版本号
    private String appVersion;
    //扩展参数:  {"xyids":"xxx,xxx","enip":"xx.xx.xx.xx"}
    private Map<String, String> ext;
    //(int) 1 接收 2 发送
    private int direction;
    //目标通道
    private String tctp;
    //目标服务
    private String stctp;
    //唯一标识 回执 msgsdk生成，生成规则：messageprintid+currentTime
    private String stepId;
    //messageprintid
    private String parent;
    //０成功，其它失败
    private String code;
    //耗时 入队-发送的时延
    private Long ttime;




    /**
     * typeId is a primitive int, so a point whose type was never set reads 0.
     */
    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    public String getTcid() {
        return tcid;
    }

    public void setTcid(String tcid) {
        this.tcid = tcid;
    }

    public String getSrvid() {
        return srvid;
    }

    public void setSrvid(String srvid) {
        this.srvid = srvid;
    }

    /**
     * ultime is a Long that stays null until set, so unboxing it earlier throws
     * NullPointerException.
     */
    public Long getUltime() {
        return ultime;
    }

    public void setUltime(Long ultime) {
        this.ultime = ultime;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * The map is returned by reference and not copied, so edits made through it change this point.
     */
    public Map<String, String> getExt() {
        return ext;
    }

    /**
     * The map is stored as given. Serialization needs the map implementation to be serializable.
     */
    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }


    public String getTctp() {
        return tctp;
    }

    public void setTctp(String tctp) {
        this.tctp = tctp;
    }

    public String getStctp() {
        return stctp;
    }

    public void setStctp(String stctp) {
        this.stctp = stctp;
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    /**
     * parent is stored unchanged; null and empty values are both accepted.
     */
    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    /**
     * code is a String and not a number, so success has to be checked as text such as 0. A null
     * code prints as 'null'.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * ttime is a Long and reads null until set.
     */
    public Long getTtime() {
        return ttime;
    }

    public void setTtime(Long ttime) {
        this.ttime = ttime;
    }


    /**
     * direction defaults to 0 when unset, matching neither 1 (receive) nor 2 (send).
     */
    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public String toString() {
        // The output ends at ttime because this class has no list. Example: ttime 35 with code 0
        // gives ..., code='0', ttime=35}.
        return "FullLinkRelationPoint{" +
                "typeId=" + typeId +
                ", usrId='" + usrId + '\'' +
                ", tcid='" + tcid + '\'' +
                ", srvid='" + srvid + '\'' +
                ", ultime=" + ultime +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", ext=" + ext +
                ", direction=" + direction +
                ", tctp='" + tctp + '\'' +
                ", stctp='" + stctp + '\'' +
                ", stepId='" + stepId + '\'' +
                ", parent='" + parent + '\'' +
                ", code='" + code + '\'' +
                ", ttime=" + ttime +
                '}';
    }
}
