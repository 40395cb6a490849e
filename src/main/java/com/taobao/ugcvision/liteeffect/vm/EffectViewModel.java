/*
 * Wraps one child view model in an effect group that can apply Gaussian blur, radial blur or both,
 * chosen by a bit flag given at construction.
 */
package com.taobao.ugcvision.liteeffect.vm;

import com.taobao.gpuviewx.support.gaussian.GaussianBlurViewGroup;
import com.taobao.gpuviewx.support.radial.RadialBlurViewGroup;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.liteeffect.script.ae.effect.Effect;
import com.taobao.ugcvision.liteeffect.widget.EffectViewGroup;

public class EffectViewModel extends BaseParentViewModel<EffectViewGroup, VisualBaseModel> {

    /**
     * Flags are bits and can be combined: 0x03 registers both blurs, and 0 registers neither.
     */
    public static final int FLAG_GAUSSIAN_BLUR = 0x01;
    public static final int FLAG_RADIAL_BLUR = 0x02;

    private int mEffectFlag;

    public EffectViewModel(EffectViewGroup rootView, VisualBaseModel model, BaseViewModel childViewModel, int effectFlag) {
        super(rootView, model, childViewModel);
        mEffectFlag = effectFlag;
    }

    @Override
    public void onUpdate(long currentTime) {
        super.onUpdate(currentTime);
        final EffectViewGroup rootView = mRootView;
        // Runs only when the group has no child yet. The effects are registered before the child's
        // root view is attached at the child's current size. Later updates only invalidate, so
        // mEffectFlag is read only on this first pass.
        if (rootView.getChildCount() <= 0) {
            if ((mEffectFlag & FLAG_GAUSSIAN_BLUR) != 0) {
                rootView.registerEffect(Effect.EffectType.GaussianBlur2, GaussianBlurViewGroup.class);
            }
            if ((mEffectFlag & FLAG_RADIAL_BLUR) != 0) {
                rootView.registerEffect(Effect.EffectType.RadialBlur, RadialBlurViewGroup.class);
            }
            rootView.addView(mChildViewModel.mRootView,
                new GPUFrameLayout.LayoutParameter(mChildViewModel.mSize.getWidth(), mChildViewModel.mSize.getHeight()));
        } else {
            rootView.invalidate();
        }
    }
}
