/*
 * Options for the word effect panel; the default config shows the apply-to-all button, and nothing
 * here changes that.
 */
package com.taobao.tixel.himalaya.business.word.effect;

public class WordEffectConfig {
    private boolean mIsShowApplyAllBtn = true;

    public boolean isShowApplyAllBtn() {
        return mIsShowApplyAllBtn;
    }

    public static WordEffectConfig createDefaultConfig() {
        return new WordEffectConfig();
    }
}
