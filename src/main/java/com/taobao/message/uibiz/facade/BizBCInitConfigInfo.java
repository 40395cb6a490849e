/*
 * Holds on/off flags for chat features, passed in from outside. The nested Builder writes each
 * flag directly into one private instance, and callers read three of the four flags back through
 * the boolean getters.
 */
package com.taobao.message.uibiz.facade;

/**
 * 聊天信息的动态配置信息，由外部传入
 */
public class BizBCInitConfigInfo {

    /**
     * These defaults apply when the matching Builder setter is never called: self input is on and
     * the other three are off.
     */
    private boolean enableSelfInput = true;//是否需要展示自己正在输入的状态
    private boolean enableAssociation = false;//是否需要使用联系人联想需求
    private boolean enableBackground = false;//是否需要使用自定义背景需求
    private boolean enableMarkReadForSpecialCase = false;//特殊场景 是否需要拉去联系人阅读进度


    /**
     * Private, so instances are only made through Builder.
     */
    private BizBCInitConfigInfo(){}

    public static class Builder {

        /**
         * Created together with the builder, so every setter call changes this one object.
         */
        private BizBCInitConfigInfo initConfigInfo = new BizBCInitConfigInfo();

        public Builder enableSelfInput(boolean enableSelfInput) {
            initConfigInfo.enableSelfInput = enableSelfInput;
            return this;
        }

        public Builder enableAssociation(boolean enableAssociation) {
            initConfigInfo.enableAssociation = enableAssociation;
            return this;
        }

        public Builder enableBackground(boolean enableBackground) {
            initConfigInfo.enableBackground = enableBackground;
            return this;
        }

        public Builder enableMarkReadForSpecialCase(boolean enableMarkReadForSpecialCase) {
            initConfigInfo.enableMarkReadForSpecialCase = enableMarkReadForSpecialCase;
            return this;
        }


        /**
         * Returns the held instance rather than a copy, so calling build twice gives the same
         * object, and setters used afterwards still change it.
         */
        public BizBCInitConfigInfo build(){
           return initConfigInfo;
        }
    }

    public boolean isEnableAssociation() {
        return enableAssociation;
    }

    public boolean isEnableBackground() {
        return enableBackground;
    }

    public boolean isEnableMarkReadForSpecialCase() {
        return enableMarkReadForSpecialCase;
    }
}
