/*
 * Parsed form of a cloud auto-reply template: the merged sub item rows built from the payload's
 * "alist" entries, on top of BaseTemplateMsg.
 */
package com.taobao.message.chat.component.messageflow.view.extend.template.model;

import java.util.ArrayList;

public class CloudAutoReplyTemplateMsg extends BaseTemplateMsg {
    private static final long       serialVersionUID = 3675325979663422163L;
    private ArrayList<SubItem>      items;//"alist"

    public ArrayList<SubItem> getItems() {
        return items;
    }

    /**
     * Stores the given list reference as is; the converter passes a freshly built list.
     */
    public void setItems(ArrayList<SubItem> items) {
        this.items = items;
    }
}
