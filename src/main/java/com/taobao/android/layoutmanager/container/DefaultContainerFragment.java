/*
 * Default container fragment with a white container view. When the activity finishes, it either
 * lets the activity close at once or defers to the base class's finish handling.
 */
package com.taobao.android.layoutmanager.container;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

/**
 * DefaultContainerFragment
 *
 * 容器Fragment部分默认实现
 */
public class DefaultContainerFragment extends BaseContainerFragment {

    /**
     * Set by the activity when the tnode meta says animated false.
     */
    public boolean mForbidFinishAnimation = false;

    public void setForbidFinishAnimation(boolean forbidFinishAnimation) {
        mForbidFinishAnimation = forbidFinishAnimation;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected ViewGroup createContainerView() {
        ViewGroup viewGroup = super.createContainerView();
        viewGroup.setBackgroundColor(Color.WHITE);//设置View背景为白色
        return viewGroup;
    }

    @Override
    public void onActivityFinish(final FinishCallback callback) {
        //下拉退出效果，disable
        if(!mForbidFinishAnimation&&!isEnabledPullDown()){
            // The base handling is skipped only when the finish animation is allowed and pull-down
            // exit is off; otherwise it runs.
            callback.onFinished();
        }else {
            super.onActivityFinish(callback);
        }
    }
}
