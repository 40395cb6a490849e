package com.taobao.ugcvision.core.animator;

import com.taobao.gpuviewx.view.GPUView;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.core.script.models.animators.BaseAnimatorModel;

/**
 * Binds a model's animators to the view that shows it; the handler moves them with the frame time.
 */
public class UgcAnimatorBinder {

    public static void bindAnimator(GPUView view, BaseAnimatorModel animatorModel, VisualBaseModel model) {
        UgcAnimatorHandler.getInstance().add(view, animatorModel);
    }

    public static void clearAnimatorsOfView(GPUView view) {
        UgcAnimatorHandler.getInstance().remove(view);
    }
}
