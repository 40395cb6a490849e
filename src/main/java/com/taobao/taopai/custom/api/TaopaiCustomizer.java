/*
 * Base for customizers that holds the type constants callers pass to select a customizer, and runs
 * onInitialize whenever it receives a params object it does not hold.
 */
package com.taobao.taopai.custom.api;

import com.taobao.taopai.business.common.model.TaopaiParams;

public abstract class TaopaiCustomizer extends Customizer {

    public static final int MEDIA_CAPTURE_CUSTOMIZER = 0;
    public static final int MEDIA_CAPTURE_TOOL_CUSTOMIZER = 1;

    public static final int EDITOR_MODULE_VIDEO_CUSTOMIZER = 2;
    public static final int EDITOR_MODULE_IMAGE_CUSTOMIZER = 3;

    public static final int EDITOR_MODULE_VIDEO_HUB_CUSTOMIZER = 4;
    public static final int EDITOR_MODULE_IMAGE_TOOL_CUSTOMIZER = 5;

    protected TaopaiParams taopaiParams;

    protected void tryInitializeIfNeeded(TaopaiParams params) {
        // Params are compared by identity, so an equal but distinct object still reinitializes,
        // and null params reinitialize on each call.
        if (null == taopaiParams || params != taopaiParams) {
            taopaiParams = params;
            onInitialize();
        }
    }

    protected abstract void onInitialize();

}
