package com.taobao.taolive.room.ui.bulk;

import android.view.View;
import android.view.ViewStub;

/**
 * Contract for a controller that inflates a stage-group view, hides it and releases it.
 */
public interface IStageGroupController {
    public View initView(ViewStub viewStub);

    public void hide();

    public void destroy();
}
