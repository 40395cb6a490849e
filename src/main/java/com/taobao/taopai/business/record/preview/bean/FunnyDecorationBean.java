/*
 * Decoration entry adding an extra string map, description and type content to the base fields.
 */
package com.taobao.taopai.business.record.preview.bean;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public class FunnyDecorationBean extends FunnyBaseBean implements Serializable {
    /**
     * 用于存放类似于text这样的类型的额外属性
     */
    public HashMap<String, String> extra;
    public String description;
    public String typeContent;
    /**
     * Hides the inherited editable flag, so the two can hold different values.
     */
    public boolean editable;
}
