/*
 * Describes a video and the content tied to it, such as items, topic, position, tags and
 * recommendations. Instances come only from VideoRelationshipBuilder, whose build() hands the
 * builder to the private constructor, which copies the builder's fields across once. The builder
 * supplies the defaults: "" for cover, title and content, and "itemRelation" for rippleType.
 * Position fields can be filled in bulk by urlParams(), and the topic arrives as fastjson text
 * made from a TopicParam.
 */
package com.taobao.taopai.business.request.share;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频关联内容数据
 */
public class VideoRelationshipModel implements Serializable {
    /**
     * Pinned so that Java serialization does not work out its own version id from the class shape;
     * changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = -7868435467254058362L;
    private String aspect;
    //视频地址
    private String videoUrl;
    //文件id
    private String fileId;
    //时长
    private int duration;
    //封面图片url
    @NonNull
    public final String cover;
    //标题
    private String title;
    //视频描述
    private String content;
    //标签列表
    private List<String> tags;
    //关联商品
    private String itemIds;
    // 话题内容
    public String topic;
    // 位置标题
    public String posName;
    // 位置地址
    public String posAddress;
    // 位置纬度
    public String latitude;
    // 位置经度
    public String longitude;
    // 位置区域码
    public String areaCode;
    public String tagName;
    //是否带有轨迹
    public boolean noWeitao;
    /**
     * 商品推荐的itemIds
     */
    public String recommondIds;
    /**
     * 商品推荐的cpc的itemIds
     */
    public String cpcItemIds;
    /**
     * 是否要使用商品推荐
     */
    public boolean aiRecommend;

    /**
     * Final, like cover and topicId: set once by the constructor and never changed afterwards. It
     * has no builder default, so it is null unless bizScene() was called.
     */
    public final String bizScene;
    //业务来源
    public String srcScene;
    /**
     * 活动参数
     */
    public String activityId;
    /**
     * The same map instance the builder held, not a copy. It is null if urlParams(null) was
     * called, otherwise at least the builder's empty HashMap.
     */
    public Map<String, String> urlParams;
    public final String topicId;

    /**
     * 内容关联类型
     */
    private String rippleType = "itemRelation";

    /**
     * Fields are copied one by one from the builder.
     */
    private VideoRelationshipModel(VideoRelationshipBuilder builder) {
        // Each line sets a distinct field, so the order does not matter here. The builder's values
        // are taken as they stand, nulls included, and cover is the only field given a fallback.
        setVideoUrl(builder.videoUrl);
        setFileId(builder.fileId);
        setDuration(builder.duration);
        // Keeps cover non-null, as its NonNull mark requires, even when cover(null) was passed to
        // the builder.
        this.cover = builder.cover == null ? "" : builder.cover;
        setTitle(builder.title);
        setContent(builder.content);
        // Keeps the caller's list instance, so edits to that list after build() show through in
        // this model.
        setTags(builder.tags);
        setItemIds(builder.itemIds);
        setAspect(builder.aspect);
        // topic holds the JSON text produced by topicJson(), or null if that method was never
        // called.
        this.topic = builder.topicJson;
        this.posName = builder.posName;
        this.posAddress = builder.posAddress;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.areaCode = builder.areaCode;
        // Overwrites the field's default with the builder's value, so rippleType(null) on the
        // builder leaves null here rather than "itemRelation".
        this.rippleType = builder.rippleType;
        this.tagName = builder.tagName;
        this.noWeitao = builder.noWeitao;
        this.recommondIds = builder.recommondIds;
        this.cpcItemIds = builder.cpcItemIds;
        this.aiRecommend = builder.aiRecommend;
        this.topicId = builder.topicId;
        this.bizScene = builder.bizScene;
        this.activityId = builder.activityId;
        this.urlParams = builder.urlParams;
    }

    public String getAspect() {
        return aspect;
    }

    public void setAspect(String aspect) {
        this.aspect = aspect;
    }

    public String getItemIds() {
        return itemIds;
    }

    public void setItemIds(String itemIds) {
        this.itemIds = itemIds;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }


    public String getRippleType() {
        return rippleType;
    }

    public void setRippleType(String rippleType) {
        this.rippleType = rippleType;
    }

    /**
     * Mutable, and each setter returns the builder for chaining. build() can be called more than
     * once; each call makes a model from the current values, and all such models share the same
     * tags list and urlParams map.
     */
    public static final class VideoRelationshipBuilder {
        private String videoUrl;
        //文件id
        private String fileId;
        //时长
        private int duration;
        //封面图片url
        private String cover = "";
        //标题
        private String title = "";
        //视频描述
        private String content = "";
        //标签列表
        private List<String> tags;
        //关联商品
        private String itemIds;
        //视频比例
        private String aspect;
        //关联类型
        public String rippleType = "itemRelation";
        // 话题内容
        public String topicJson;
        public String posName;// 位置标题
        public String posAddress;// 位置地址
        public String latitude;// 位置纬度
        public String longitude;// 位置经度
        public String areaCode;// 位置区域码
        public String tagName;// 标签name
        public boolean noWeitao;// 是否带有轨迹
        /**
         * Starts as an empty map, so a model built without calling urlParams() still gets a
         * non-null, empty map.
         */
        public HashMap<String, String> urlParams = new HashMap<>();
        public String bizScene;
        public String activityId;//活动
        public boolean aiRecommend;//是否要使用AI推荐
        public String recommondIds;//推荐的itemIds
        public String cpcItemIds;//推荐的cpc的itemIds
        public String topicId;

        public VideoRelationshipBuilder() {
        }

        public VideoRelationshipBuilder videoUrl(String val) {
            videoUrl = val;
            return this;
        }

        public VideoRelationshipBuilder fileId(String val) {
            fileId = val;
            return this;
        }

        public VideoRelationshipBuilder duration(int val) {
            duration = val;
            return this;
        }

        public VideoRelationshipBuilder cover(String val) {
            cover = val;
            return this;
        }

        public VideoRelationshipBuilder title(String val) {
            title = val;
            return this;
        }

        public VideoRelationshipBuilder content(String val) {
            content = val;
            return this;
        }

        public VideoRelationshipBuilder tags(List<String> val) {
            tags = val;
            return this;
        }

        public VideoRelationshipBuilder itemIds(String val) {
            itemIds = val;
            return this;
        }

        /**
         * Passes this builder to the private constructor. No field is checked, so values that were
         * never set, such as videoUrl or fileId, stay null in the model.
         */
        public VideoRelationshipModel build() {
            return new VideoRelationshipModel(this);
        }

        public VideoRelationshipBuilder aspect(String aspect) {
            this.aspect = aspect;
            return this;
        }

        /**
         * Serializes the TopicParam with fastjson at the moment of the call, so later changes to
         * that TopicParam object do not reach the topic text.
         */
        public VideoRelationshipBuilder topicJson(TopicParam topicParam) {
            this.topicJson = JSONObject.toJSONString(topicParam);
            return this;
        }

        public VideoRelationshipBuilder bizScene(String bizScene) {
            this.bizScene = bizScene;
            return this;
        }

        public VideoRelationshipBuilder tagName(String tagName) {
            this.tagName = tagName;
            return this;
        }

        public VideoRelationshipBuilder recommondIds(String recommondIds) {
            this.recommondIds = recommondIds;
            return this;
        }

        public VideoRelationshipBuilder cpcItemIds(String cpcItemIds) {
            this.cpcItemIds = cpcItemIds;
            return this;
        }

        public VideoRelationshipBuilder noWeitao(boolean noWeitao) {
            this.noWeitao = noWeitao;
            return this;
        }

        /**
         * Takes a boxed Boolean that is unboxed into the primitive field, so passing null throws
         * NullPointerException.
         */
        public VideoRelationshipBuilder aiRecommend(Boolean aiRecommend) {
            this.aiRecommend = aiRecommend;
            return this;
        }

        public VideoRelationshipBuilder activityId(String activityId) {
            this.activityId = activityId;
            return this;
        }

        public VideoRelationshipBuilder topicId(String topicId) {
            this.topicId = topicId;
            return this;
        }

        public VideoRelationshipBuilder rippleType(final String rippleType) {
            this.rippleType = rippleType;
            return this;
        }

        /**
         * Stores the map. When the map has entries, it also copies the posName, posAddress,
         * longitude, latitude and areaCode values into the position fields. A key missing from a
         * non-empty map sets that field to null, while a null or empty map leaves earlier position
         * values as they were.
         */
        public VideoRelationshipBuilder urlParams(HashMap<String, String> urlParams) {
            this.urlParams = urlParams;
            if (urlParams != null && !urlParams.isEmpty() && urlParams.size() > 0) {
                this.posName = urlParams.get("posName");
                this.posAddress = urlParams.get("posAddress");
                this.longitude = urlParams.get("longitude");
                this.latitude = urlParams.get("latitude");
                this.areaCode = urlParams.get("areaCode");
            }
            return this;
        }
    }

    /**
     * The pair that topicJson() serializes into the model's topic string; fastjson writes its two
     * public fields.
     */
    public static class TopicParam implements Serializable {
        public String topicBizId;
        public String topicBizType;

        public TopicParam(String topicBizId, String topicBizType) {
            this.topicBizId = topicBizId;
            this.topicBizType = topicBizType;
        }
    }

}
