/*
 * Mutable, Serializable record of one login-sequence event. It has the same seventeen header
 * fields as the conversation point, followed by a list of FullLinkLoginInfo entries. Accessors
 * only read or replace a field. Nothing here fills defaults, checks formats or builds stepId from
 * appKey, so the formats noted beside the fields depend on the code that populates the object.
 */
package com.taobao.messagesdkwrapper.messagesdk.host.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Keep
public class FullLinkLoginPoint implements Serializable {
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
    //唯一标识 登录序列 规则：appkey+uuid
    private String stepId;
    //必为空
    private String parent;
    //０成功，其它失败
    private String code;
    //服务器响应耗时  上行：时间出队-发送的时延  下行：解析完成-出队的时延
    private Long ttime;
    //登录信息
    private List<FullLinkLoginInfo> infos;

    /**
     * typeId is a primitive int and reads 0 on a point whose type was never set.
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
     * The extension map is returned by reference and not copied, so edits made through it change
     * this point.
     */
    public Map<String, String> getExt() {
        return ext;
    }

    /**
     * The map is stored as given. Serialization succeeds only if the map implementation is
     * serializable.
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

    /**
     * stepId is stored exactly as passed; no part of it is computed here.
     */
    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    /**
     * parent holds whatever String is set. Null and empty values are both stored and returned
     * unchanged, and toString shows them as 'null' and '' respectively.
     */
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
     * ttime is a Long that is null until set. The field note gives it a different meaning for
     * upload and download, so read it together with direction.
     */
    public Long getTtime() {
        return ttime;
    }

    public void setTtime(Long ttime) {
        this.ttime = ttime;
    }


    /**
     * The list is returned by reference, so adding entries through it changes this point.
     * Serializing the point also writes each element, so every element must be serializable too.
     */
    public List<FullLinkLoginInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<FullLinkLoginInfo> infos) {
        this.infos = infos;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * direction is a plain int with no range check; any value is stored, and an unset point reads
     * 0.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public String toString() {
        // Uses the same layout as the other point dumps, headed by FullLinkLoginPoint. A Long that
        // was never set prints null without quotes, while an unset String prints 'null' with
        // quotes.
        return "FullLinkLoginPoint{" +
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
