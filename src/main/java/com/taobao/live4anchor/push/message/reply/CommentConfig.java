/*
 * Holds the settings for comment lists, details and publishing, and is built only through its
 * Builder. The constructor copies the Builder's values, substituting defaults for a few empty
 * inputs. MiniConfig reads the result to build publish parameters, and CommentPreCheckManager
 * reads namespace and targetId for the pre-check request.
 */
package com.taobao.live4anchor.push.message.reply;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 提供发评论列表、详情相关配置类
 */
public class CommentConfig {

    //展示的评论数量
    public int displayCount = 0;
    //评论的namespace
    public String namespace;
    //评论的targetId
    public long targetId = 0;
    //查询评论规则
    public String queryOptionInfos = "";
    //是否查询hot评论
    public boolean isHot = false;
    //加密account id
    public String encryptAccountId;
    //详情页卡片
    public CardType cardType = CardType.LIST_ALL;
    //列表页半浮层热评卡片
    public CardType hotCardType = CardType.BLOCK_HOT;
    //判断页面类型
    public String page;
    //进入评论查询更多页面后, 控制弹起键盘
    public boolean isShowKeyboard = false;
    //页面TrackPageName
    public String trackPageName;
    //目标Title
    public String targetTitle;
    //目标url
    public String targetUrl;
    //目标封面图片
    public String targetCover;
    //是否请求allowComment
    public boolean isCanComment = true;
    //进来是否自己弹键盘
    public boolean isAutoPopKeyBoard = false;
    //评论框中默认placeholderText
    public String placeholder = null;
    //默认评论框placeholder
    public String defaultPlaceHolder = "";
    //来源信息
    public String source = null;
    //淘系accountID
    public String targetAccountId;
    //String 类型，图片的最大尺寸
    public String imgMax;
    //String 类型，图片的最小尺寸
    public String imgMin;
    //页面改色
    public String cellBg = "#ffffff";
    //扩展参数
    public JSONObject extra;

    /**
     * Copies every Builder field except displayCount overrides; cardType and hotCardType are
     * copied from Builder defaults that match the field defaults.
     */
    public CommentConfig(Builder builder){
        // displayCount has no Builder setter, so it always arrives as 0.
        displayCount = builder.displayCount;
        namespace = builder.namespace;
        targetId = builder.targetId;

        // A null or empty query option string is replaced by the JSON serialization of
        // CommentConstant.newVersionJson, so this field is never empty after construction.
        if(!TextUtils.isEmpty(builder.queryOptionInfos)){
            queryOptionInfos = builder.queryOptionInfos;
        } else {
            queryOptionInfos = JSON.toJSONString(CommentConstant.newVersionJson);
        }

        isHot = builder.isHot;

        // An empty or null encrypted id is not copied, so the field keeps its default of null.
        if(!TextUtils.isEmpty(builder.encryptAccountId)){
            encryptAccountId = builder.encryptAccountId;
        }
        // page, isShowKeyboard, isHot, isAutoPopKeyBoard, placeholder, imgMax, imgMin and the card
        // types have no Builder setters, so they take the Builder's initial values.
        // defaultPlaceHolder is not copied at all and stays "".
        page = builder.page;

        isShowKeyboard = builder.isShowKeyboard;

        trackPageName = builder.trackPageName;

        targetTitle = builder.targetTitle;

        targetUrl = builder.targetUrl;

        targetCover = builder.targetCover;

        isCanComment = builder.isCanComment;

        cardType = builder.cardType;

        hotCardType = builder.hotCardType;

        targetAccountId = builder.targetAccountId;

        isAutoPopKeyBoard = builder.isAutoPopKeyBoard;

        placeholder = builder.placeholder;

        imgMax = builder.imgMax;

        imgMin = builder.imgMin;

        source = builder.source;

        // With no setter on the Builder, cellBg is always "#ffffff".
        cellBg = builder.cellBg;

        extra = builder.extra;
    }

    /**
     * Every setter returns this for chaining except setExtra, which returns void and must be
     * called as a separate statement before build.
     */
    public static class Builder{
        private int displayCount = 0;
        /**
         * When setNamespace is not called, the config gets "0" rather than the field's null
         * default.
         */
        private String namespace = "0";
        private long targetId = 0;
        private String queryOptionInfos;
        private boolean isHot = false;
        private String encryptAccountId;
        /**
         * No setter exists for these fields, so they stay at their Builder defaults and reach the
         * config as those defaults, null or false.
         */
        private CardType cardType = CardType.LIST_ALL;
        private CardType hotCardType = CardType.BLOCK_HOT;
        private String page;
        private boolean isShowKeyboard;
        private String trackPageName;
        private String targetTitle;
        private String targetUrl;
        private String targetCover;
        /**
         * When built through the Builder, comments are allowed by default.
         */
        private boolean isCanComment = true;
        private boolean isAutoPopKeyBoard = false;
        private String placeholder = null;
        private JSONObject extra = null;
        private String source = null;
        private String targetAccountId;
        private String imgMax;
        private String imgMin;
        private String cellBg = "#ffffff";


        public Builder setNamespace(String namespace){
            this.namespace = namespace;
            return this;
        }

        public Builder setTargetId(long targetId){
            this.targetId = targetId;
            return this;
        }

        public Builder setQueryOptionInfos(String queryOptionInfos) {
            this.queryOptionInfos = queryOptionInfos;
            return this;
        }

        public Builder setEncryptAccountId(String encryptAccountId){
            this.encryptAccountId = encryptAccountId;
            return this;
        }

        public Builder setTargetUrl(String targetUrl){
            this.targetUrl = targetUrl;
            return this;
        }

        public Builder setTargetCover(String targetCover){
            this.targetCover = targetCover;
            return this;
        }

        public Builder setTargetTitle(String targetTitle){
            this.targetTitle = targetTitle;
            return this;
        }

        public Builder setTrackPageName(String trackPageName){
            this.trackPageName = trackPageName;
            return this;
        }

        public Builder setTargetAccountId(String targetAccountId){
            this.targetAccountId = targetAccountId;
            return this;
        }

        public void setExtra(JSONObject extra) {
            this.extra = extra;
        }

        public Builder setSource(String source){
            this.source = source;
            return this;
        }

        /**
         * Each call produces a new CommentConfig from the Builder's current values, so one Builder
         * can be reused after further setter calls.
         */
        public CommentConfig build(){

            return new CommentConfig(this);
        }

    }
}
