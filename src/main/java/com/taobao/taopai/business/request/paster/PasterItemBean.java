/*
 * Sticker item descriptor extending AssetDescriptor with names, ids, cover and resource URLs, time
 * ranges and music offsets. Equality and hashing use only tid and url, and a numeric id is parsed
 * lazily from tid.
 */
package com.taobao.taopai.business.request.paster;

import com.taobao.taopai.api.assets.AssetDescriptor;

public class PasterItemBean extends AssetDescriptor {


    // 模板类型
    public static final String TEMPLATE_TYPE = "template_paster";
    // 普通贴纸类型
    public static final String NORMAL_TYPE = "normal_paster";

    /**
     * 贴纸类型 template_paster (模板贴纸) normal_paster (普通贴纸)
     */
    public String type;
    /**
     * 贴纸名字
     */
    public String itemName;
    /**
     * 贴纸ID
     */
    public String itemId;
    /**
     * 贴纸的封面地址(同样对于模板贴纸，也是封面)
     */
    public String coverUrl;
    /**
     * 普通贴纸资源文件zip路径
     */
    public String zipUrl;
    public String url;
    /**
     * 对于模板贴纸，模板的视频地址
     */
    public String itemMainUrl;
    /**
     * 贴纸文件的皮肤索引号
     */
    public String style;
    /**
     * 配乐的地址
     */
    public String pasterMusicPath;

    @Deprecated
    public int status;
    /**
     * 模板的的时间范围，当用户选择一个视频的某个时间段，从start到end
     */
    public float start;
    public float end;

    public int action;
    public String channelCode;
    public String materialVersion;

    public float videoSliceStart;

    public float videoSliceEnd;

    public float musicStart;
    public float musicEnd;

    /**
     * Long.MAX_VALUE marks "not parsed yet"; being transient, a deserialized copy parses again.
     */
    private transient long uid = Long.MAX_VALUE;

    /**
     * The result is cached after the first successful parse, e.g. "1024" gives 1024; a failed
     * parse, a null tid included, is retried on each call.
     */
    public long getUniqueID() {
        if (Long.MAX_VALUE == uid) {
            try {
                uid = Long.parseLong(tid);
            } catch (Exception e) {
                // 非数字的 tid 保留默认值
            }
        }
        return uid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match, so a subclass instance never equals a plain PasterItemBean.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PasterItemBean that = (PasterItemBean) o;

        // Identity is tid plus url only; a null field matches only a null field.
        if (tid != null ? !tid.equals(that.tid) : that.tid != null) {
            return false;
        }
        return url != null ? url.equals(that.url) : that.url == null;

    }

    @Override
    public int hashCode() {
        // Combines tid and url with factor 31, null counting as 0, so objects equal under equals
        // share a hash.
        int result = tid != null ? tid.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);

        return result;
    }


    public String getTid() {
        return tid;
    }

}
