// Stand-in for the mini program kernel's TabBarModel (com.alibaba.ariver.app.api.ui.tabbar.model.TabBarModel):
// the app's tab bar config, its tabs in order.
package com.alibaba.ariver.app.api.ui.tabbar.model;

import java.util.List;

public class TabBarModel {
    private List<TabBarItemModel> items;

    public List<TabBarItemModel> getItems() {
        return items;
    }

    public void setItems(List<TabBarItemModel> items) {
        this.items = items;
    }
}
