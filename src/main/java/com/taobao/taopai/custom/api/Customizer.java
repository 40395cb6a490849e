/*
 * Base for customizer objects, typed by the integer kinds listed here, that carry the TaopaiParams
 * set by their provider.
 */
package com.taobao.taopai.custom.api;

import com.taobao.taopai.business.common.model.TaopaiParams;

public abstract class Customizer {

    public static final int MEDIA_CAPTURE_CUSTOMIZER = 0;
    public static final int MEDIA_CAPTURE_TOOL_CUSTOMIZER = 1;

    public static final int EDITOR_MODULE_VIDEO_CUSTOMIZER = 2;
    public static final int EDITOR_MODULE_IMAGE_CUSTOMIZER = 3;

    public static final int EDITOR_MODULE_VIDEO_HUB_CUSTOMIZER = 4;
    public static final int EDITOR_MODULE_IMAGE_TOOL_CUSTOMIZER = 5;

    protected TaopaiParams params;

    protected void setParams(TaopaiParams params) {
        // The condition holds whenever the reference differs, so after the call this.params always
        // refers to the argument, null included.
        if (this.params == null || params != this.params) {
            this.params = params;
        }
    }
}
