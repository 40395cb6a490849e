/*
 * Read/write view over a system message map holding plain content, a template string and a list of
 * active parts. Setters write into originData, and active parts are read back through
 * MessageBodyUtil.getActiveContent.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.List;
import java.util.Map;

public class SystemMsgBody extends BaseMsgBody {


    public SystemMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public String getContent() {
        return ValueUtil.getString(originData, "content");
    }

    public void setContent(String content) {
        // Only null is rejected, so an empty string is still stored and replaces the old content,
        // unlike the TextUtils.isEmpty checks in other bodies.
        if(content == null) {
            return;
        }
        originData.put("content", content);
    }

    public String getTemplateContent(){
        return ValueUtil.getString(originData, "templateContent");
    }

    public void setTemplateContent(String templateContent){
        if(templateContent == null){
            return;
        }
        originData.put("templateContent", templateContent);
    }

    public List<ActivePart> getActiveContent() {
        return MessageBodyUtil.getActiveContent(originData, "activeContent");
    }

    /**
     * The list reference itself is stored, so later changes to that list show up in originData.
     */
    public void setActiveContent(List<ActivePart> list) {
        if(list == null) {
            return;
        }
        originData.put("activeContent", list);
    }
}
