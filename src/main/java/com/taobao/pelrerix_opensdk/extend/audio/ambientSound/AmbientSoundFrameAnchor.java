/*
 * Ties the ambient-sound panel to the component lifecycle. The popup is created once with the
 * component; show sends the panel exposure report and then shows it, and hide hides it. onDestroy
 * clears SoundPlayerInstance and has the popup unregister its event observer and clear its
 * settings window.
 */
package com.taobao.pelrerix_opensdk.extend.audio.ambientSound;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.framework.components.BaseComponent2;

public class AmbientSoundFrameAnchor extends BaseComponent2 {

    private AmbientSoundPopupWindow mAmbientSoundPopupWindow;

    public AmbientSoundFrameAnchor(Context context) {
        super(context);
        init();
    }

    private void init() {
        mAmbientSoundPopupWindow = new AmbientSoundPopupWindow(mContext);
    }

    @Override
    public void onCreateView(ViewStub parentView) {

    }

    @Override
    public void show() {
        AmbientSoundUTUtils.ambientPanelExpReport();
        if (mAmbientSoundPopupWindow != null) {
            mAmbientSoundPopupWindow.show();
        }
    }

    @Override
    public void hide() {
        if (mAmbientSoundPopupWindow != null) {
            mAmbientSoundPopupWindow.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SoundPlayerInstance.clear();
        if (mAmbientSoundPopupWindow != null) {
            mAmbientSoundPopupWindow.clear();
        }
    }
}
