/*
 * Wires the recorder's settings widgets to RecorderModel and CameraController: an aspect-ratio
 * radio group, a flash toggle button and a flash on/off radio group, each looked up in the given
 * view and skipped if absent. Both flash widgets feed doChangeFlashlight, which passes the state
 * to model.setGridVisible; doUpdateFlashlightState copies model.isGridVisible back into both
 * widgets, and doUpdateFlashlightVisibility enables the toggle from cameraClient.isFocusLocked.
 * Owners call the on...Changed methods to resync after camera, recorder or flash events.
 */
package com.taobao.taopai.business.record;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.ratio.VideoRatio;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.ut.VideoRecordingTracker;
import com.taobao.tixel.api.camera.CameraController;

/**
 * 设置项数据对象的绑定方式
 */
public class SettingsBinding implements
        CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Any of the three widgets may be null when the layout lacks it; every use checks for null
     * first.
     */
    private final RadioGroup mRadioGroupSize;

    private final CompoundButton flashButton;

    private final RadioGroup mRadioGroupNeedFlash;

    private final RecorderModel model;

    private final CameraController cameraClient;

    public SettingsBinding(
            View view,
            RecorderModel model,
            CameraController cameraClient,
            TaopaiParams params) {
        this.model = model;
        this.cameraClient = cameraClient;

        // 拍摄尺寸选择
        mRadioGroupSize = view.findViewById(R.id.radioGroup_size);
        flashButton = view.findViewById(R.id.btn_toggle_flash);

        if (null != mRadioGroupSize) {
            // Runs before any outside listener can be set on the group, so this initial selection
            // is never reported to such a listener.
            intializeAspectRatioMode(mRadioGroupSize, model, params);
        }

        if (null != flashButton) {
            flashButton.setOnCheckedChangeListener(this);
        }

        mRadioGroupNeedFlash = view.findViewById(R.id.radioGroup_flash);
        if (null != mRadioGroupNeedFlash) {
            mRadioGroupNeedFlash.setOnCheckedChangeListener(this);
        }

        // The listeners are already attached, so a widget whose state actually changes here echoes
        // back through onCheckedChanged into doChangeFlashlight with the model's own value.
        doUpdateFlashlightVisibility();
        doUpdateFlashlightState();
    }

    /**
     * Applies only to the aspect-ratio group; the flash group keeps this object as its listener.
     */
    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        if (null != mRadioGroupSize) {
            mRadioGroupSize.setOnCheckedChangeListener(listener);
        }
    }

    public void update() {
        if (null != mRadioGroupSize) {
            // The size choice is hidden once the model reports the clip as saveable.
            int visibility = model.isClipSaveable() ? View.GONE : View.VISIBLE;
            mRadioGroupSize.setVisibility(visibility);
        }
    }

    private static void intializeAspectRatioMode(
            RadioGroup radioGroup,
            RecorderModel model,
            TaopaiParams popo) {

        int checkedId;

        View button1 = radioGroup.findViewById(R.id.radioButton_size_9);
        View buttonX = radioGroup.findViewById(R.id.radioButton_size_1);
        View buttonA1 = radioGroup.findViewById(R.id.radioButton_size_16);
        View buttonA2 = radioGroup.findViewById(R.id.radioButton_size_34);

        // Buttons for ratios not enabled in the params are hidden; the model's ratio is still
        // checked below.
        if (!popo.hasAspectRatio(VideoRatio.VIDEO_RATIO_1_1)) {
            buttonX.setVisibility(View.GONE);
        }

        if (!popo.hasAspectRatio(VideoRatio.VIDEO_RATIO_9_16)) {
            button1.setVisibility(View.GONE);
        }

        if (!popo.hasAspectRatio(VideoRatio.VIDEO_RATIO_16_9)) {
            buttonA1.setVisibility(View.GONE);
        }

        if (!popo.hasAspectRatio(VideoRatio.VIDEO_RATIO_3_4)) {
            buttonA2.setVisibility(View.GONE);
        }

        int aspectRatio = model.getAspectRatio();
        // Model values 2, 4 and 8 select the size_1, size_16 and size_34 buttons; 1 and any other
        // value select size_9.
        switch (aspectRatio) {
            case 2:
                checkedId = R.id.radioButton_size_1;
                break;

            case 4:
                checkedId = R.id.radioButton_size_16;
                break;

            case 8:
                checkedId = R.id.radioButton_size_34;
                break;

            case 1:
            default:
                checkedId = R.id.radioButton_size_9;
                break;
        }

        radioGroup.check(checkedId);
    }

    public void onCameraChanged() {
        doUpdateFlashlightVisibility();
    }

    public void onCameraCharaChanged() {
        doUpdateFlashlightVisibility();
    }

    public void onRecorderStateChange() {
        doUpdateFlashlightVisibility();
    }

    public void onFlashlightStateChanged() {
        doUpdateFlashlightState();
    }

    // region CompoundButton.OnCheckedChangeListener

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the flash toggle is handled; other buttons sending events here are ignored.
        int id = buttonView.getId();
        // 闪光灯状态switch更新
        if (R.id.btn_toggle_flash == id) {
            doChangeFlashlight(isChecked);
        }
    }

    // endregion

    // region RadioGroup.OnCheckedChangeListener

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int id = group.getId();
        // The -1 reported by clearCheck finds no view and is skipped; a checked button other than
        // the open one turns the state off.
        if (id == R.id.radioGroup_flash) {
            CompoundButton button = (CompoundButton) group.findViewById(checkedId);
            if (button != null && button.isChecked()) {
                boolean isOpen = (checkedId == R.id.radioButton_open_flash);
                doChangeFlashlight(isOpen);
            }
        }

    }

    // endregion

    // region UI
    // 闪光灯启动
    private void doChangeFlashlight(boolean isChecked) {
        // A tracking event is sent only when the model's setter returns true.
        if (model.setGridVisible(isChecked)) {
            VideoRecordingTracker.TRACKER.trackLightSwitch(isChecked);
        }
    }

    /**
     * 更新闪光灯可用状态
     */
    private void doUpdateFlashlightVisibility() {
        // Enables or greys out only the toggle; the flash radio group is not changed here.
        boolean support = this.cameraClient.isFocusLocked();

        if (null != flashButton) {
            flashButton.setEnabled(support);
        }
    }

    /**
     * 更新闪光灯状态
     */
    private void doUpdateFlashlightState() {
        boolean checked = model.isGridVisible();

        if (null != flashButton) {
            flashButton.setChecked(checked);
        }

        if (null != mRadioGroupNeedFlash) {
            // 当前radiobutton是打开闪光灯
            int targetId = checked ? R.id.radioButton_open_flash : R.id.radioButton_stop_flash;

            // Clearing first means check always changes the selection, so the group listener fires
            // and passes the same state back through doChangeFlashlight.
            mRadioGroupNeedFlash.clearCheck();
            mRadioGroupNeedFlash.check(targetId);
        }
    }
    // endregion
}
