package com.taobao.message.container.common.template;

import java.io.Serializable;

/**
 * A dynamic template by id and type, with its data once fetched. Kept in a serialized Cache, so it
 * stays serializable. State 1 marks a copy taken from a stale cache entry.
 */
public class TemplateStuff implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String id;
    public final String type;
    public String modifiedTime;
    private String templateData;
    private int state;

    public TemplateStuff(String id, String type) {
        this.id = id;
        this.type = type;
    }

    /**
     * The key of this template among all types.
     */
    public String unique() {
        return type + ":" + id;
    }

    public String getTemplateData() {
        return templateData;
    }

    public void setTemplateData(String templateData) {
        this.templateData = templateData;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
