/*
 * Animation factory; DXAnimator compares specs by equals to decide whether to replace its
 * animation.
 */
package com.taobao.android.dinamicx_v4.animation;

import android.support.annotation.NonNull;

public interface IDXAnimationSpec<T> {
    /**
     * 生成动画类
     */
    @NonNull
    IDXAnimation<T> createAnimation();
}
