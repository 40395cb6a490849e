/*
 * Callbacks a cut header uses: cut finished, and the text editor layer.
 */
package com.taobao.taopai.business.edit;

import android.widget.FrameLayout;

public interface FastCutHeaderConfig {

    void onCutFinish();

    FrameLayout getTextEditorLayer();

}
