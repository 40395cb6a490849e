/*
 * A serializable holder of three strings whose JSON keys fastjson maps to upper-case names.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody.imba;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class OfficialTextCardRemarkItem implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * Fastjson reads and writes this field under the key COLOR, not color, and the two fields
     * below follow the same rule.
     */
    @JSONField(name = "COLOR")
    public String color ;
    @JSONField(name = "VALUE")
    public String value ;
    @JSONField(name = "ICON")
    public String icon;

    public OfficialTextCardRemarkItem() {}

    /**
     * The arguments come in the order value, color, icon, which differs from the order the fields
     * are declared in.
     */
    public OfficialTextCardRemarkItem(String value, String color, String iconUrl) {
        this.value = value;
        this.color = color;
        this.icon = iconUrl;
    }
}
