/*
 * Template message body that keeps header, template and expansion data both as typed objects and
 * as JSON strings inside originData. Each setter caches the object and writes its fastjson
 * serialization under its key. Each getter returns the cached object or, on its first call, parses
 * the object from originData through MessageBodyUtil and caches it. Once cached, an object is not
 * re-read, so later direct edits to originData are not seen through these getters.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TemplateMsgBody extends BaseMsgBody {


    private Header header;
    private Template template;

    /**
     * The JSONField name maps this field to "add_expand", the same key that the setter and getter
     * use in originData.
     */
    @JSONField(name = "add_expand")
    private AddExpand addExpand;

    private String originDataStr;


    public TemplateMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public void setHeader(Header header){
        this.header = header;
        originData.put("header", JSON.toJSONString(header));
    }

    public void setTemplate(Template template){
        this.template = template;
        originData.put("template", JSON.toJSONString(template));
    }

    public void setAddExpand(AddExpand addExpand){
        this.addExpand = addExpand;
        originData.put("add_expand", JSON.toJSONString(addExpand));
    }

    /**
     * Template here resolves to the nested TemplateMsgBody.Template, not the package-level
     * Template class, because the nested name shadows it.
     */
    public Template getTemplate() {
        if (template == null) {
            template = MessageBodyUtil.getTemplate(originData, "template");
        }
        return template;
    }


    public Header getHeader() {
        if (header == null) {
            header = MessageBodyUtil.getHeader(originData, "header");
        }
        return header;
    }

    public AddExpand getAddExpand() {
        if (addExpand == null) {
            addExpand = MessageBodyUtil.getAddExpand(originData, "add_expand");
        }
        return addExpand;
    }

    public static class Header implements Serializable {

        public List<String> action;
        public Degrade degrade;
        public int expiredTime;

        public List<String> forward;

        @JSONField(name = "groupid")
        public String groupId;
        public String icon;
        public String summary;
        public String title;

        public static class Degrade implements Serializable {
            /**
             * Alternative defaults to an empty fallback text and strategy to a fresh Strategy, so
             * neither is null after construction unless parsing sets it so.
             */
            public String alternative = ""; // 兜底文案

            public Strategy strategy = new Strategy();

            /**
             * Strategy is Serializable, so Java serialization of a Degrade holding it succeeds.
             */
            public static class Strategy implements Serializable {

                @JSONField(name = "default")
                public int defaultValue = 0;
            }
        }
    }

    public static class Template implements Serializable {

        public String data;
        public int id;

        public String userData;

    }

    public static class AddExpand implements Serializable {
        public int status;
        public String template_content;
    }

    /**
     * Serializes originData once and caches the string, so setters called afterwards change
     * originData but not this cached text.
     */
    public String getOriginDataStr() {
        if(null == originDataStr){
            originDataStr = JSON.toJSONString(originData);
        }
        return originDataStr;
    }

}
