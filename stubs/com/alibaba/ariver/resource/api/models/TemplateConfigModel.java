// Stand-in for the mini program kernel's TemplateConfigModel (com.alibaba.ariver.resource.api.models.TemplateConfigModel):
// the template a mini program is made from (template id, its app key).
package com.alibaba.ariver.resource.api.models;

public class TemplateConfigModel {
    private String templateId;
    private String appKey;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
