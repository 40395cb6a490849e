/*
 * Holds the parameters of a tag-fetch request. The TagJson argument is turned into a JSON string
 * with fastjson during construction, so tagJson is stored and sent as text, not as an object.
 */
package com.taobao.taopai.business.request.share;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Map;

public class FetchTagsRequestParams implements Serializable {
    /**
     * 主播
     */
    public static final String TYPE_HEAD_ANCHOR = "headAnchor";
    /**
     * 相册
     */
    public static final String TYPE_SHOP_ALBUM = "shopAlbum";
    /**
     * 类目
     */
    public static final String TYPE_CATEGORY = "categoryTag";
    public String bizType;//业务类型
    public String tagType;//标签类型(headAnchor/shopAlbum/categoryTag)
    /**
     * Null after the one-argument constructor; otherwise the fastjson text of the TagJson passed
     * in, written once and not updated if that object changes later.
     */
    public String tagJson;//类目参数信息
    public String userId;

    public FetchTagsRequestParams(String bizType) {
        this.bizType = bizType;
    }

    public FetchTagsRequestParams(String bizType, String tagType, TagJson tagJson) {
        this.bizType = bizType;
        this.tagType = tagType;
        this.tagJson = JSON.toJSONString(tagJson);
    }

    public FetchTagsRequestParams(String bizType, String tagType, TagJson tagJson, String userId) {
        this(bizType, tagType, tagJson);
        this.userId = userId;
    }

    public static class TagJson implements Serializable {
        public Map<String, String> urlParams;
        public String categoryId;

        public TagJson(String categoryId) {
            this.categoryId = categoryId;
        }
    }
}
