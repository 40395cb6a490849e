package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the message bodies: a typed view on a message's content map (originData), which the
 * subclasses read and write key by key, with the dynamic ext of the body and the ext the message
 * is sent with.
 */
public class BaseMsgBody {

    protected Map<String, Object> originData;
    private Map<String, Object> dynamicExt;
    private Map<String, Object> msgExt;

    public BaseMsgBody() {
        this(new HashMap<String, Object>());
    }

    /** A null map gives an empty body. */
    public BaseMsgBody(Map<String, Object> originData) {
        this.originData = originData != null ? originData : new HashMap<String, Object>();
    }

    public BaseMsgBody(Map<String, Object> originData, Map<String, Object> dynamicExt) {
        this(originData);
        this.dynamicExt = dynamicExt;
    }

    public Map<String, Object> getOriginData() {
        return originData;
    }

    /** Whether the picture or video carries goods: a non-empty "goodsInfo" list in the body. */
    public boolean hasGoodsInfo() {
        Object goods = originData.get("goodsInfo");
        return goods instanceof java.util.Collection && !((java.util.Collection<?>) goods).isEmpty();
    }

    /** The goods that come with the picture or video (the "goodsInfo" list), or null. */
    public java.util.List<GoodsInfo> getGoodsInfo() {
        Object goods = originData.get("goodsInfo");
        if (!(goods instanceof java.util.List)) {
            return null;
        }
        java.util.List<GoodsInfo> list = new java.util.ArrayList<>();
        for (Object entry : (java.util.List<?>) goods) {
            list.add(GoodsInfo.from(entry));
        }
        return list;
    }

    public Map<String, Object> getDynamicExt() {
        return dynamicExt;
    }

    /** Puts one value into the dynamic ext, creating it when the body has none. */
    public void setDynamicExt(String key, Object value) {
        if (dynamicExt == null) {
            dynamicExt = new HashMap<>();
        }
        dynamicExt.put(key, value);
    }

    public Map<String, Object> getMsgExt() {
        return msgExt;
    }

    public void setMsgExt(Map<String, Object> msgExt) {
        this.msgExt = msgExt;
    }

    /** The body's own ext (shareId, soundwave ...), kept in the content map under "ext"; null when unset. */
    public Map<String, Object> getExt() {
        Object ext = originData.get("ext");
        return ext instanceof Map ? (Map<String, Object>) ext : null;
    }

    public void setExt(Map<String, Object> ext) {
        originData.put("ext", ext);
    }

    /** The body's ext, as the like and read hooks name it (the same map as getExt). */
    public Map<String, Object> getBodyExt() {
        return getExt();
    }
}
