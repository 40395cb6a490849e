/*
 * Holds the display and behaviour flags for a live room, collected through the nested Builder and
 * copied into a TLiveRoomConfig when build is called. Callers chain the Builder setters, each of
 * which stores one value and returns the same Builder, then call build. The constructor reads
 * every Builder field once, so a config reflects the Builder's state at that moment. Fields left
 * unset keep the Builder defaults: false for the flags except enableClearScreen, 0 for addTop and
 * drawDelayed, and null for the two strings.
 */
package com.taobao.taolive.room.ui.config;

public class TLiveRoomConfig {

     /**
      * Fields are public and not final, so any code holding a built config can still change them
      * after construction.
      */
     public int addTop;
     public boolean disBrand;
     public boolean disLiveShop;
     public boolean disMoreLive;
     public boolean hideClose;
     public boolean disableHorizontalScroll;
     public boolean disableVerticalScroll;
     public String bizSource;
     public boolean needUpdateUTParams;
     public boolean hideFullScreenBtn;

     public boolean hideRecToHomeBtn;
     public boolean customRecJump;
     public int drawDelayed;
     public boolean enableLiveRoomZoom;

     //是否清空上一个画面,默认值为true
     public boolean enableClearScreen;

     //隐藏预告界面的分享按钮
     public boolean hidePreLiveShareBtn;

     // h5界面的utpage
     public String mH5UTPage;

    //禁用消息卡片能力
    public boolean disableMessageCard;

    /**
     * Copies each Builder field by value. String fields share the reference, and a later setter
     * call only reassigns the Builder's field, so it never reaches a config that was already
     * built.
     */
    public TLiveRoomConfig(Builder builder) {
           addTop = builder.addTop;
           disBrand = builder.disBrand;
           disLiveShop = builder.disLiveShop;
           disMoreLive = builder.disMoreLive;
           hideClose = builder.hideClose;
           disableHorizontalScroll = builder.disableHorizontalScroll;
           disableVerticalScroll = builder.disableVerticalScroll;
           bizSource = builder.bizSource;
           needUpdateUTParams = builder.needUpdateUTParams;
           hideFullScreenBtn = builder.hideFullScreenBtn;
           hideRecToHomeBtn = builder.hideRecToHomeBtn;
            customRecJump = builder.customRecJump;
            drawDelayed = builder.drawDelayed;
            enableLiveRoomZoom = builder.enableLiveRoomZoom;
            enableClearScreen = builder.enableClearScreen;
            hidePreLiveShareBtn = builder.hidePreLiveShareBtn;
            mH5UTPage = builder.mH5UTPage;
            disableMessageCard = builder.disableMessageCard;
    }

    /**
     * A mutable accumulator that can be reused: each build call produces a separate config from
     * the Builder's current values.
     */
    public static class Builder {
        /**
         * Starts null and is filled only through setH5PageUrl, whose argument is stored here and
         * later copied into the config's mH5UTPage.
         */
        private String mH5UTPage;
        private boolean disLiveShop = false;
        private boolean disMoreLive = false;
        private int addTop = 0;
        private boolean disBrand = false;
        private boolean hideClose = false;
        private boolean disableHorizontalScroll = false;
        private boolean disableVerticalScroll = false;
        private boolean needUpdateUTParams = false;
        private boolean hideFullScreenBtn = false;
        private String bizSource;
        private boolean hideRecToHomeBtn = false;
        private boolean customRecJump = false;
        private int drawDelayed = 0;
        private boolean enableLiveRoomZoom = false;
        private boolean enableClearScreen = true; // 默认是true
        private boolean hidePreLiveShareBtn = false;
        /**
         * Has no initializer, so it starts at the Java default of false, like the other flags.
         */
        private boolean disableMessageCard;

        public Builder setH5PageUrl(String mH5UTPage){
            this.mH5UTPage = mH5UTPage;
            return this;
        }
        public Builder setDisLiveShop(boolean disLiveShop){
            this.disLiveShop = disLiveShop;
            return this;
        }
        public Builder setDisMoreLive(boolean disMoreLive){
            this.disMoreLive = disMoreLive;
            return this;
        }
        public Builder setAddTop(int addTop){
            this.addTop = addTop;
            return this;
        }
        public Builder setDisableHorizontalScroll(boolean disableHorizontalScroll) {
            this.disableHorizontalScroll = disableHorizontalScroll;
            return this;
        }
        public Builder setDisableVerticalScroll(boolean disableVerticalScroll) {
            this.disableVerticalScroll = disableVerticalScroll;
            return this;
        }
        public Builder setDisBrand(boolean disBrand){
            this.disBrand = disBrand;
            return this;
        }
        public Builder setHideClose(boolean hideClose){
            this.hideClose = hideClose;
            return this;
        }
        public Builder setNeedUpdateUTParams(boolean needUpdateUTParams){
            this.needUpdateUTParams = needUpdateUTParams;
            return this;
        }

        public Builder setBizSource(String bizSource) {
            this.bizSource = bizSource;
            return this;
        }

        /**
         * Can be called more than once. With no setters called, the result has enableClearScreen
         * true, every other flag false, both ints 0 and both strings null.
         */
        public TLiveRoomConfig build(){

            return new TLiveRoomConfig(this);
        }

        public Builder setHideFullScreenBtn(boolean hideFullScreenBtn) {
            this.hideFullScreenBtn = hideFullScreenBtn;
            return this;
        }

        public Builder setHideRecToHomeBtn(boolean hideRecToHomeBtn) {
            this.hideRecToHomeBtn = hideRecToHomeBtn;
            return this;
        }

        public Builder setCustomRecJump(boolean customRecJump) {
            this.customRecJump = customRecJump;
            return this;
        }

        public Builder setDrawDelayed(int drawDelayed) {
            this.drawDelayed = drawDelayed;
            return this;
        }

        /**
         * This method and enableClearScreen are named after the flag rather than with a set
         * prefix, but they work the same way: they store the value and return this for chaining.
         */
        public Builder enableLiveRoomZoom(boolean enableZoom){
            this.enableLiveRoomZoom = enableZoom;
            return this;
        }

        public Builder enableClearScreen(boolean enable) {
            this.enableClearScreen = enable;
            return this;
        }

        public Builder setHidePreLiveShareBtn(boolean hidePreLiveShareBtn) {
            this.hidePreLiveShareBtn = hidePreLiveShareBtn;
            return this;
        }

        public Builder setDisableMessageCard(boolean disableMessageCard) {
            this.disableMessageCard = disableMessageCard;
            return this;
        }
    }
}
