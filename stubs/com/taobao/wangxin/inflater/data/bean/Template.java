// Stand-in for the wangxin card inflater engine's parsed card template
// (com.taobao.wangxin.inflater.data.bean.Template): the values TemplateParser reads from a card message
// (its id, data segment, layout and backgrounds, header texts, degrade and actions) and the parsed body.
package com.taobao.wangxin.inflater.data.bean;

/**
 * Holds a parsed card's values in private fields, each written by its setter; only the id, tmp,
 * layout, left and right backgrounds and wd have getters here, so the other values cannot be read
 * back.
 */
public class Template {
    private int tmpid;
    private String tmp;
    private String data;
    private String layout;
    private String bgCenter;
    private String bgLeft;
    private String bgRight;
    private double wd;
    private String title;
    private String icon;
    private String summary;
    private String groupid;
    private int groupType;
    private String degreeText;
    private String degreeType;
    private int expiretime;
    private String action;
    private TemplateBody templateBody;

    public int getTmpid() {
        return tmpid;
    }

    public void setTmpid(int tmpid) {
        this.tmpid = tmpid;
    }

    public String getTmp() {
        return tmp;
    }

    public void setTmp(String tmp) {
        this.tmp = tmp;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setBgCenter(String bgCenter) {
        this.bgCenter = bgCenter;
    }

    public String getBgLeft() {
        return bgLeft;
    }

    public void setBgLeft(String bgLeft) {
        this.bgLeft = bgLeft;
    }

    public String getBgRight() {
        return bgRight;
    }

    public void setBgRight(String bgRight) {
        this.bgRight = bgRight;
    }

    public double getWd() {
        return wd;
    }

    public void setWd(double wd) {
        this.wd = wd;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setDegreeText(String degreeText) {
        this.degreeText = degreeText;
    }

    public void setDegreeType(String degreeType) {
        this.degreeType = degreeType;
    }

    public void setExpiretime(int expiretime) {
        this.expiretime = expiretime;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTemplateBody(TemplateBody templateBody) {
        this.templateBody = templateBody;
    }
}
