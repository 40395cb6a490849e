/*
 * Supplies the customizers for the "default" business scene. onLoaded creates one record
 * customizer and one video edit customizer, and onRelease drops both. onGetCustomizer therefore
 * returns null before loading, after release, and for any type other than the two it handles.
 */
package com.taobao.taopai.custom.imp.defaultCustom;

import com.taobao.taopai.custom.api.AbstractCustomizerProvider;
import com.taobao.taopai.custom.api.Customizer;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.record.DefaultRecordCustomizer;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit.VideoEditCustomizer;

public class DefaultCustomizerProvider extends AbstractCustomizerProvider {

    /**
     * 默认业务场景
     */
    public static final String BIZE_SENCE = "default";

    private DefaultRecordCustomizer mDefaultMediaCapCustomizer;
    private VideoEditCustomizer mDefaultVideoEditorCustomizer;

    @Override
    public Customizer onGetCustomizer(int type) {
        // Type 0 yields the record customizer and type 4 the video edit customizer; all other
        // values fall through to null.
        switch (type) {
            case 0:
                return mDefaultMediaCapCustomizer;
            case 4:
                return mDefaultVideoEditorCustomizer;
        }
        return null;
    }

    @Override
    protected void onLoaded() {
        // Default Record Customizer
        mDefaultMediaCapCustomizer = new DefaultRecordCustomizer();
        // Default Edit Customizer
        mDefaultVideoEditorCustomizer = new VideoEditCustomizer();
    }

    @Override
    protected void onRelease() {
        mDefaultMediaCapCustomizer = null;
        mDefaultVideoEditorCustomizer = null;
    }

    @Override
    public String getBizName() {
        return BIZE_SENCE;
    }
}
