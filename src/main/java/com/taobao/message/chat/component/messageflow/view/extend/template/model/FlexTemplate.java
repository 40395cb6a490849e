/*
 * Content object that the template converter puts into MessageVO.content. It holds the raw
 * template string, the inflated Template and, for cloud auto-reply only, the parsed template
 * message. A field stays null when the converter step that sets it did not run or failed.
 */
package com.taobao.message.chat.component.messageflow.view.extend.template.model;

import com.taobao.wangxin.inflater.data.bean.Template;

public class FlexTemplate {
    private String templateContent;
    private Template template;
    private BaseTemplateMsg mTemplateMsg;

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public BaseTemplateMsg getmTemplateMsg() {
        return mTemplateMsg;
    }

    public void setmTemplateMsg(BaseTemplateMsg mTemplateMsg) {
        this.mTemplateMsg = mTemplateMsg;
    }

    public String getTemplateContent() {
        return templateContent;
    }

    public void setTemplateContent(String templateContent) {
        this.templateContent = templateContent;
    }
}
