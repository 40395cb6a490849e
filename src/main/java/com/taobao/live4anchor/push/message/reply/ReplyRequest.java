/*
 * Holds the settings of one comment-card request, built through the nested Builder. The
 * constructor copies each builder value over these field defaults, so a builder field left null or
 * false replaces the default. Only the config JSON and the subtitle get special handling. Builder
 * fields that have no setter reach the request with the builder's own starting values.
 */
package com.taobao.live4anchor.push.message.reply;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ReplyRequest {

    /**
     * Copied straight from the builder, where sceneId starts as "0" and offset and timestamp start
     * at 0.
     */
    public int offset = 0;
    public String sceneId;
    public long timestamp = 0;

    public String configJson = "";
    public boolean enabled = false;
    public String subtitle;

    /**
     * The constructor replaces these defaults with the builder's listType and blockType, which
     * start as null.
     */
    public CardType listType = CardType.LIST_ALL;
    public CardType blockType = CardType.BLOCK_HOT;

    public boolean hidden = false;
    public String cardTitle;
    public String extraKey = null;
    public String sourceTag;
    public String cardTitleValue;
    public String cardDesc;
    public String cardSubtitle;
    public String placeholder = "";
    public boolean compact = false;
    public String trackName;

    public String actionText;
    public String actionUrl;
    public String footerText = null;
    /**
     * Overwritten with the builder's value, which also starts as "#ffffff".
     */
    public String backgroundColor = "#ffffff";
    public boolean visible = true;

    public JSONObject params;

    /**
     * Builder.build calls this and returns a new request each time, so one builder can produce
     * several requests.
     */
    public ReplyRequest(Builder builder) {
        this.offset = builder.offset;
        this.sceneId = builder.sceneId;
        this.timestamp = builder.timestamp;

        // Without an explicit config, fall back to the default config serialized as JSON
        if (!TextUtils.isEmpty(builder.configJson)) this.configJson = builder.configJson;
        else this.configJson = JSON.toJSONString(CommentSdkConstants.newVersionJson);

        this.enabled = builder.enabled;

        // subtitle takes the builder's title only when the title is non-empty; otherwise subtitle
        // stays null.
        if (!TextUtils.isEmpty(builder.title)) this.subtitle = builder.title;

        // The names cross here: cardTitle receives the builder's subtitle, while cardTitleValue
        // below receives the builder's cardTitle.
        this.cardTitle = builder.subtitle;
        this.compact = builder.compact;
        this.sourceTag = builder.sourceTag;
        this.cardTitleValue = builder.cardTitle;
        this.cardDesc = builder.cardDesc;
        this.cardSubtitle = builder.cardSubtitle;
        this.visible = builder.visible;
        this.listType = builder.listType;
        this.blockType = builder.blockType;
        this.trackName = builder.trackName;
        this.hidden = builder.hidden;
        this.extraKey = builder.extraKey;
        this.actionText = builder.actionText;
        this.actionUrl = builder.actionUrl;
        this.footerText = builder.footerText;
        this.backgroundColor = builder.backgroundColor;
        this.params = builder.params;
    }

    public static class Builder {
        private int offset = 0;
        private String sceneId = "0";
        private long timestamp = 0;
        /**
         * Left null unless set, in which case the constructor substitutes the default config JSON.
         */
        private String configJson;
        private String title;
        private String subtitle;
        private boolean compact;
        private String sourceTag;
        private String cardTitle;
        private String cardDesc;
        private String cardSubtitle;
        private boolean visible = true;
        private CardType listType;
        private CardType blockType;
        private String trackName;
        private JSONObject params = null;

        private boolean hidden = false;
        private String extraKey = null;
        private String actionText;
        private String actionUrl;
        private String footerText = null;
        private String backgroundColor = "#ffffff";
        private boolean enabled = false;

        public ReplyRequest build() {
            return new ReplyRequest(this);
        }

        public Builder setSceneId(String sceneId) {
            this.sceneId = sceneId;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setConfigJson(String configJson) {
            this.configJson = configJson;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCardDesc(String cardDesc) {
            this.cardDesc = cardDesc;
            return this;
        }

        public Builder setCardSubtitle(String cardSubtitle) {
            this.cardSubtitle = cardSubtitle;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setSourceTag(String sourceTag) {
            this.sourceTag = sourceTag;
            return this;
        }

        public Builder setTrackName(String trackName) {
            this.trackName = trackName;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it must be called as its own statement rather
         * than inside a chain.
         */
        public void setParams(JSONObject params) {
            this.params = params;
        }

        public Builder setFooterText(String footerText) {
            this.footerText = footerText;
            return this;
        }
    }

}
