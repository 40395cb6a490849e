/*
 * Rounds the corners of a single child view by placing the child's root view inside a
 * corner-effect group.
 */
package com.taobao.ugcvision.liteeffect.vm;

import com.taobao.gpuviewx.view.CornerEffectViewGroup;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;

public class CornerViewModel extends BaseParentViewModel<CornerEffectViewGroup, VisualBaseModel> {

    private int mCornerRadius;

    public CornerViewModel(CornerEffectViewGroup rootView, VisualBaseModel model, int cornerRadius, BaseViewModel childViewModel) {
        super(rootView, model, childViewModel);
        mCornerRadius = cornerRadius;
    }

    @Override
    public void onUpdate(long currentTime) {
        super.onUpdate(currentTime);
        final CornerEffectViewGroup rootView = mRootView;
        // The first update, when no child is attached yet, sets the radius and attaches the child
        // at the size in its mSize; later updates only redraw. The radius is applied only at that
        // point, and nothing changes mCornerRadius afterwards.
        if (rootView.getChildCount() <= 0) {
            rootView.setCornerRadius(mCornerRadius);
            rootView.addView(mChildViewModel.mRootView,
                    new GPUFrameLayout.LayoutParameter(mChildViewModel.mSize.getWidth(), mChildViewModel.mSize.getHeight()));
        } else {
            rootView.invalidate();
        }

    }
}
