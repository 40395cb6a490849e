/*
 * Stores the template card fields as plain private state. The constructor hands the message id to
 * MessageItem. Each getter and setter overrides ITemplatePackerMsg and reads or writes one field
 * with no check, copy or conversion, so whatever a setter receives, including null, is what the
 * getter returns.
 */
package com.taobao.message.datasdk.ext.wx.model;

import com.taobao.message.datasdk.ext.wx.model.base.ITemplatePackerMsg;

/**
 * Template card message: the fields TemplateMsgPacker reads out of the card's JSON content, on top
 * of the shared MessageItem fields.
 */
public class TemplateMsg extends MessageItem implements ITemplatePackerMsg {

    /**
     * All fields start at Java defaults until a setter runs: the strings are null, the ints are 0
     * and wd is 0.0.
     */
    private String summary;
    private String tmp;
    /**
     * groupType is an int, while groupid below is a String; they are separate fields with separate
     * accessors.
     */
    private int groupType;
    private int tmpid;
    private String data;
    private String icon;
    private String title;
    private String bgLeft;
    private String bgCenter;
    private String bgRight;
    private String action;
    private double wd;
    private String usertrackArgs;
    private String degradeType;
    private String layout;
    /**
     * Held as an int, so any value passed to setExpireTime must already fit in 32 bits.
     */
    private int expireTime;
    private String degradeText;
    private String groupid;

    /**
     * Only msgId is passed on. A fresh TemplateMsg therefore returns null from getTitle,
     * getSummary and the other string getters, and 0 from the number getters.
     */
    public TemplateMsg(long msgId) {
        super(msgId);
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public String getTmp() {
        return tmp;
    }

    @Override
    public void setTmp(String tmp) {
        this.tmp = tmp;
    }

    @Override
    public int getGroupType() {
        return groupType;
    }

    @Override
    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    @Override
    public int getTmpid() {
        return tmpid;
    }

    @Override
    public void setTmpid(int tmpid) {
        this.tmpid = tmpid;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getBgLeft() {
        return bgLeft;
    }

    @Override
    public void setBgLeft(String bgLeft) {
        this.bgLeft = bgLeft;
    }

    @Override
    public String getBgCenter() {
        return bgCenter;
    }

    @Override
    public void setBgCenter(String bgCenter) {
        this.bgCenter = bgCenter;
    }

    @Override
    public String getBgRight() {
        return bgRight;
    }

    @Override
    public void setBgRight(String bgRight) {
        this.bgRight = bgRight;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public double getWd() {
        return wd;
    }

    @Override
    public void setWd(double wd) {
        this.wd = wd;
    }

    @Override
    public String getUsertrackArgs() {
        return usertrackArgs;
    }

    /**
     * The parameter is named args but is stored into usertrackArgs; setDegradeType likewise stores
     * type into degradeType.
     */
    @Override
    public void setUsertrackArgs(String args) {
        this.usertrackArgs = args;
    }

    @Override
    public String getDegradeType() {
        return degradeType;
    }

    @Override
    public void setDegradeType(String type) {
        this.degradeType = type;
    }

    @Override
    public String getLayout() {
        return layout;
    }

    @Override
    public void setLayout(String layout) {
        this.layout = layout;
    }

    @Override
    public int getExpireTime() {
        return expireTime;
    }

    @Override
    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String getDegradeText() {
        return degradeText;
    }

    @Override
    public void setDegradeText(String degradeText) {
        this.degradeText = degradeText;
    }

    @Override
    public String getGroupid() {
        return groupid;
    }

    @Override
    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }
}
