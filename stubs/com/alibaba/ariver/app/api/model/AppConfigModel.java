// Stand-in for the mini program kernel's AppConfigModel (com.alibaba.ariver.app.api.model.AppConfigModel):
// the app.json configuration of a mini program (its page list).
package com.alibaba.ariver.app.api.model;

import java.util.ArrayList;
import java.util.List;

public class AppConfigModel {
    private List<String> pages = new ArrayList<>();

    public List<String> getPages() {
        return pages;
    }

    public void setPages(List<String> pages) {
        this.pages = pages;
    }
}
