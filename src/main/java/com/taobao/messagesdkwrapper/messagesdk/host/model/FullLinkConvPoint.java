/*
 * Mutable, Serializable record of one conversation-level event. It holds seventeen header fields
 * (event type, user, device, server, time, SDK and app data, an extension map, direction, target
 * channel and service, step id, parent, result code and duration) followed by a list of
 * FullLinkConvInfo entries. No method checks, converts or derives a value: each accessor only
 * reads or replaces one field. The code that builds the object decides which fields get filled.
 * The same seventeen header fields, with the same names and types, also appear in the login,
 * message and relation point classes.
 */
package com.taobao.messagesdkwrapper.messagesdk.host.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Keep
public class FullLinkConvPoint implements Serializable {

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
    //会话信息
    private List<FullLinkConvInfo> infos;


    /**
     * typeId is a primitive int, so a point whose type was never set reads 0 rather than either
     * event code listed beside the field.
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
     * ultime is a boxed Long that stays null until it is set. A caller that unboxes it to long
     * before then gets a NullPointerException.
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
     * The map is returned by reference and not copied, so edits made through the returned map show
     * up in this point.
     */
    public Map<String, String> getExt() {
        return ext;
    }

    /**
     * The map is stored as given, so the caller and this point share one instance. Java
     * serialization of this point throws NotSerializableException unless the map implementation
     * itself is serializable. A null map is accepted and printed as null.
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

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * ttime is a Long like ultime and reads null until it is set.
     */
    public Long getTtime() {
        return ttime;
    }

    public void setTtime(Long ttime) {
        this.ttime = ttime;
    }

    /**
     * The list is shared by reference in the same way as ext. Null, empty and duplicate entries
     * are all kept as given.
     */
    public List<FullLinkConvInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<FullLinkConvInfo> infos) {
        this.infos = infos;
    }

    /**
     * direction defaults to 0 when unset, which matches neither 1 (receive) nor 2 (send).
     */
    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public String toString() {
        // Fields are printed in declaration order. Strings are quoted; numbers, the map and the
        // list are not, and each list element prints through FullLinkConvInfo.toString. Example:
        // with only typeId 10000 and direction 2 set, the output begins
        // FullLinkConvPoint{typeId=10000, usrId='null', and shows ultime=null, direction=2 and
        // infos=null.
        return "FullLinkConvPoint{" +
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
                ", infos=" + infos +
                '}';
    }
}
