/*
 * Plain holder for the text of one separator row, which the list adapter shows through
 * AlphaListViewHolder.
 */
package com.taobao.message.groupchat.compat.groupmember;

public class AlphaListDataObject {

    private String alphaContent;

    public String getAlphaContent() {
        return alphaContent;
    }

    public void setAlphaContent(String alphaContent) {
        this.alphaContent = alphaContent;
    }
}
