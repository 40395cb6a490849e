/*
 * Writable counterpart of ITemplateMsg with one setter for each template getter, so template
 * fields can be filled after construction. Setters for content, preview URL and size come from
 * IImageMsg.
 */
package com.taobao.message.datasdk.ext.wx.model.base;

public interface ITemplatePackerMsg extends ITemplateMsg{
    void setSummary(String summary);
    void setTmp(String tmp);
    void setGroupType(int groupType);
    void setTmpid(int tmpid);
    void setData(String data);
    void setIcon(String icon);
    void setTitle(String title);
    void setBgLeft(String bgLeft);
    void setBgCenter(String bgCenter);
    void setBgRight(String bgRight);
    void setAction(String action);
    void setWd(double wd);
    void setUsertrackArgs(String args);
    void setDegradeType(String type);
    void setLayout(String layout);
    void setExpireTime(int expireTime);
    void setDegradeText(String degradeText);
    void setGroupid(String groupid);
}
