/*
 * Mutable, Serializable record of one message-level event. It carries the seventeen header fields
 * shared with the other point classes, an extra index String, and a list of FullLinkMsgInfo
 * entries. Accessors only read or replace single fields, with no checks and no derived values.
 * Keeping index, parent and stepId consistent is therefore left to the code that fills the point.
 */
package com.taobao.messagesdkwrapper.messagesdk.host.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Keep
public class FullLinkMsgPoint implements Serializable {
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
    //message print id
    private String index;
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
    //服务器响应耗时  上行：时间出队-发送的时延  下行：解析完成-出队的时延
    private Long ttime;
    //消息信息
    private List<FullLinkMsgInfo> infos;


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
     * ultime is a Long that stays null until set. A caller that unboxes it earlier gets a
     * NullPointerException.
     */
    public Long getUltime() {
        return ultime;
    }

    /**
     * direction defaults to 0, which is neither 1 (receive) nor 2 (send).
     */
    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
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
     * The extension map is handed out by reference and not copied, so edits made through it change
     * this point.
     */
    public Map<String, String> getExt() {
        return ext;
    }

    /**
     * The map is kept as given. For serialization to succeed, the map implementation must be
     * serializable.
     */
    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }


    /**
     * index and parent are separate fields that both carry a print id by their notes. Setting one
     * never updates the other.
     */
    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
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

    /**
     * stepId is stored as passed; the print-id-plus-time value described beside the field is not
     * built here.
     */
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
     * ttime is a Long and reads null until it is set.
     */
    public Long getTtime() {
        return ttime;
    }

    public void setTtime(Long ttime) {
        this.ttime = ttime;
    }

    /**
     * The list is shared by reference. Null, empty and duplicate entries are kept as given, and
     * each element must be serializable for the point to serialize.
     */
    public List<FullLinkMsgInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<FullLinkMsgInfo> infos) {
        this.infos = infos;
    }

    @Override
    public String toString() {
        // Prints index right after direction, in quotes. Example: with direction 1 and index p7
        // set, the output contains direction=1, index='p7', tctp='null'.
        return "FullLinkMsgPoint{" +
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
                ", index='" + index + '\'' +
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
