package com.taobao.live4anchor.push.message.docking;

/** A section header row of the member list (a letter, or a group caption). */
public class SearchTitleObject {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
