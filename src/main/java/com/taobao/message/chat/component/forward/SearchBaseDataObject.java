package com.taobao.message.chat.component.forward;

/**
 * Base of the searchable list rows: search matches a query against the name and the nickname
 * held here.
 */
public class SearchBaseDataObject {
    private String searchName;
    private String searchNickName;

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public String getSearchNickName() {
        return searchNickName;
    }

    public void setSearchNickName(String searchNickName) {
        this.searchNickName = searchNickName;
    }
}
