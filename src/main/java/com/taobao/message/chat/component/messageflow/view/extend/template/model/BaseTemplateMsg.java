package com.taobao.message.chat.component.messageflow.view.extend.template.model;

import java.io.Serializable;

/**
 * The parsed body of a template message (type 503): who it comes from ("from").
 */
public class BaseTemplateMsg implements Serializable {
    private String from;

    public void setFrom(String from) {
        this.from = from;
    }
}
