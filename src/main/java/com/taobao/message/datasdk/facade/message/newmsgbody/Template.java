/*
 * Serializable template holder whose raw and inner content live as entries of the ext map under
 * the keys in Field. Getters and setters both go through getExt, so they act on whichever map is
 * currently installed.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * description：业务自定义字段放入ext中，ext中的关键字定义在Field中
 */

public class Template implements Serializable {

    /**
     * Starts as an empty HashMap so a fresh instance has a map to store into. setExt replaces it
     * entirely, which drops any content stored before.
     */
    private Map ext = new HashMap();

    public String getRawContent(){
        return ValueUtil.getString(getExt(), Field.RAW_CONTENT);
    }

    public Map getExt() {
        return ext;
    }

    public void setRawContent(String rawContent){
        ValueUtil.putValue(getExt(),Field.RAW_CONTENT,rawContent);
    }

    public void setExt(Map ext) {
        this.ext = ext;
    }

    public void setInnerContent(String innerContent){
        ValueUtil.putValue(getExt(), Field.INNER_CONTENT, innerContent);
    }

    public String getInnerContent() {
        return ValueUtil.getString(getExt(), Field.INNER_CONTENT);
    }

    /**
     * 关键字定义
     */
    public interface Field{
        String INNER_CONTENT = "innerContent";
        String RAW_CONTENT = "rawContent";
    }
}
