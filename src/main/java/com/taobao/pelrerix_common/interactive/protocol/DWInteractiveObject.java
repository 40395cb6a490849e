/*
 * Parsed form of one interactive message, filled by DWProtocolParser.parse.
 */
package com.taobao.pelrerix_common.interactive.protocol;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class DWInteractiveObject implements Serializable {
    public String topic;//消息主题
    public String name;//节目名称
    public String materialName;//物料名称
    public JSONObject utParams;//ut参数
    public JSONObject jsData;//数据
    /**
     * Render entries keyed by the names in the message's urlMap object.
     */
    public Map<String, DWInteractiveUrl> urlMap;
}
