/*
 * Base for view models that wrap exactly one child view model. The child is stored and registered
 * through addChild, so update and isValid reach it before they reach the parent.
 */
package com.taobao.ugcvision.liteeffect.vm;

import com.taobao.gpuviewx.view.GPUView;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;

public abstract class BaseParentViewModel<RV extends GPUView, M extends VisualBaseModel> extends BaseViewModel<RV, M> {
    protected BaseViewModel mChildViewModel;

    public BaseParentViewModel(RV rootView, M model,
                               BaseViewModel childViewModel) {
        super(rootView, model);
        mChildViewModel = childViewModel;
        addChild(mChildViewModel);
    }

}
