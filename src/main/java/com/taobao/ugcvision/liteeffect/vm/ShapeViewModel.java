/*
 * Draws a shape model as a plain GPUView whose background colour is set to the model's fill colour
 * on each update, after the base update runs.
 */
package com.taobao.ugcvision.liteeffect.vm;

import com.taobao.gpuviewx.view.GPUView;
import com.taobao.ugcvision.core.script.models.ShapeModel;

public class ShapeViewModel extends BaseViewModel<GPUView, ShapeModel> {

    public ShapeViewModel(GPUView rootView, ShapeModel model) {
        super(rootView, model);
    }

    @Override
    public void onUpdate(long time) {
        super.onUpdate(time);
        mRootView.setBackgroundColor(getModel().fillColor);
    }
}
