/*
 * Describes one chat-input item, an icon, button, icon font or text, along with its normal and
 * selected icon, title and description, its size, its position, and its action. fastjson fills the
 * annotated fields from the JSON keys named in @JSONField. Identity depends only on actionName:
 * equals and hashCode both use it, so two items with the same action count as the same item in
 * maps, sets and list removal. The no-arg constructor leaves the size at WRAP_CONTENT, while the
 * three-argument constructor sets 36 by 36.
 */
package com.taobao.message.chat.component.chatinput.model;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;

/**
 * Description :ChatInput Item VO Class
 */

public class ChatInputItemVO {

    /** normal icon */
    public static final int TYPE_ICON = 0;
    /** button (any size) */
    public static final int TYPE_BTN = 1;
    /** icon font */
    public static final int TYPE_ICONFONT = 2;
    /**
     * The type constants are 0, 1, 2 and 4; no constant here uses the value 3.
     */
    public static final int TYPE_TEXT = 4;

    /**
     * The three-argument constructor uses this for both width and height.
     */
    public static final int DEFAULT_ITEM_HEIGHT = 36;

    /**
     * The JSON key iconType fills this field; the default 0 equals TYPE_ICON.
     */
    @JSONField(name = "iconType")
    public int type = 0;

    @JSONField(name = "actionName")
    public String actionName = "";

    @JSONField(name = "iconURL")
    public String iconURL;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "selectIconURL")
    public String selectIconURL;

    @JSONField(name = "selectTitle")
    public String selectTitle;

    /**
     * The JSON key showRedPoint fills showNewTip.
     */
    @JSONField(name = "showRedPoint")
    public boolean showNewTip = false;

    @JSONField(name = "newTipUrl")
    public String newTipUrl = "";

    public boolean showNewTipGif;

    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * PANEL sends an item to the panel list in ChatInputModel; any other position, including this
     * LEFT default, sends it to the input bar list.
     */
    @JSONField(name = "position")
    public IChatInputView.ChatInputPosition position = IChatInputView.ChatInputPosition.LEFT;


    public String actionUrl = "";

    public int minVersion;

    public String utName;//ut click名称

    public String contentDescription = "";

    public String selectContentDescription = "";


    public ChatInputItemVO() {
    }

    public ChatInputItemVO(int type, String actionName, IChatInputView.ChatInputPosition position) {
        this.type = type;
        this.actionName = actionName;
        this.position = position;
        this.height = DEFAULT_ITEM_HEIGHT;
        this.width = DEFAULT_ITEM_HEIGHT;
    }

    public void setIconUrl(String url,String selectUrl) {
        iconURL = url;
        selectIconURL = selectUrl;
    }

    public void setTitle(String title,String selectTitle) {
        this.title = title;
        this.selectTitle = selectTitle;
    }

    public void setSize(int width,int height) {
        this.width = width;
        this.height = height;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public String getUtName() {
        return utName;
    }

    public void setUtName(String utName) {
        this.utName = utName;
    }

    public void setContentDescription(String contentDescription, String selectContentDescription) {
        this.contentDescription = contentDescription;
        this.selectContentDescription = selectContentDescription;
    }

    @Override
    public int hashCode() {
        // Only actionName is hashed, which keeps hashCode consistent with equals; items left at
        // the default "" all share one hash and compare equal.
        return this.actionName.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // isInstance also accepts subclasses, so a subclass item with the same actionName is
        // equal.
        if (!ChatInputItemVO.class.isInstance(o)) {
            return false;
        }
        // TextUtils.equals also returns true when both actionNames are null.
        return TextUtils.equals(this.actionName, ((ChatInputItemVO)o).actionName);
    }
}
