/*
 * Combines an origin view and a matte view inside a matte group, where the matte is drawn with a
 * blend mode picked from the origin's matte type. Both are registered as children, so their
 * updates and validity checks run before this one. The full constructor lets the transform view
 * differ from the root view.
 */
package com.taobao.ugcvision.liteeffect.vm;

import android.util.Size;

import com.taobao.gpuviewx.support.BlendMode;
import com.taobao.gpuviewx.support.matte.GPUMatteViewGroup;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.ugcvision.core.loader.ILoader;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.liteeffect.DataManager;

public class MatteViewModel extends BaseViewModel<GPUMatteViewGroup, VisualBaseModel> {

    private BaseViewModel mOriginViewModel;
    private BaseViewModel mMatteViewModel;

    public MatteViewModel(GPUMatteViewGroup rootView, GPUView transformView, Size size,
                          VisualBaseModel model, ILoader loader, DataManager dataManager,
                          BaseViewModel originViewModel, BaseViewModel matteViewModel) {
        super(rootView, transformView, size, model, loader, dataManager);
        mOriginViewModel = originViewModel;
        mMatteViewModel = matteViewModel;
        addChild(mOriginViewModel);
        addChild(mMatteViewModel);
    }

    @Override
    public void onUpdate(long currentTime) {
        super.onUpdate(currentTime);
        final GPUMatteViewGroup rootView = mRootView;
        // Attaches the views on the first update only, origin first and matte second, each at the
        // size in its view model's mSize; later updates just redraw.
        if (rootView.getChildCount() <= 0) {
            rootView.addView(mOriginViewModel.mRootView,
                    new GPUFrameLayout.LayoutParameter(mOriginViewModel.mSize.getWidth(),
                            mOriginViewModel.mSize.getHeight()));
            rootView.addView(mMatteViewModel.mRootView,
                    new GPUFrameLayout.LayoutParameter(mMatteViewModel.mSize.getWidth(),
                            mMatteViewModel.mSize.getHeight()),
                    getBlendModeFromMatteType(mOriginViewModel.mModel.matteType));
        } else {
            rootView.invalidate();
        }

    }

    /**
     * The mode comes from the origin model's matteType: 1 gives MATTE_DST_IN, 2 gives
     * MATTE_DST_OUT, and any other value gives NORMAL.
     */
    private BlendMode getBlendModeFromMatteType(int matteType) {
        BlendMode mode = BlendMode.NORMAL;
        if (matteType == 1) {
            mode = BlendMode.MATTE_DST_IN;
        } else if (matteType == 2) {
            mode = BlendMode.MATTE_DST_OUT;
        }
        return mode;
    }
}
