// Stand-in for the mini program kernel's TabBarItemModel (com.alibaba.ariver.app.api.ui.tabbar.model.TabBarItemModel):
// one tab of the tab bar, the page url it opens.
package com.alibaba.ariver.app.api.ui.tabbar.model;

public class TabBarItemModel {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
