/*
 * Shows the audio options popup. The popup is built in the constructor, show and hide pass
 * straight through to it, and onDestroy runs the base teardown before clearing the popup.
 */
package com.taobao.pelrerix_opensdk.extend.audio;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.framework.components.BaseComponent2;

public class AudioFrameAnchor extends BaseComponent2 {
    public AudioFrameAnchor(Context context) {
        super(context);
        init();
    }

    private void init() {
        mAudioPopupWindow = new AudioPopupWindow(mContext);
    }

    private AudioPopupWindow mAudioPopupWindow;

    /**
     * Nothing is inflated here; the visible content comes from the popup.
     */
    @Override
    public void onCreateView(ViewStub into) {

    }

    @Override
    public void show() {
        if (mAudioPopupWindow != null) {
            mAudioPopupWindow.show();
        }
    }

    @Override
    public void hide() {
        if (mAudioPopupWindow != null) {
            mAudioPopupWindow.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAudioPopupWindow != null) {
            mAudioPopupWindow.clear();
        }
    }
}
