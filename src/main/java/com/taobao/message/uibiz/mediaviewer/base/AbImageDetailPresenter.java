/*
 * Abstract presenter type for the image detail screen, adding nothing to BaseReactPresenter over
 * BaseState.
 */
package com.taobao.message.uibiz.mediaviewer.base;

import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;

public abstract class AbImageDetailPresenter extends BaseReactPresenter<BaseState> {
}
