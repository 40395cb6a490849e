/*
 * Base for queued work that reacts to activity results; a subclass sets finished once the action
 * may leave the queue.
 */
package com.taobao.taopai.business.bizrouter.b;

import android.app.Activity;
import android.content.Intent;

/**
 * 类功能：Activity操作抽象类
 * <p>
 * 1.功能描述：
 * <p>
 * 1).记录是否根据ActivityResult结果执行完
 * 2).Activity Result结果回调，由子类实现
 */
public abstract class ActivityAction {

    protected boolean finished = false;

    public boolean isFinished() {
        return finished;
    }

    public abstract void onResult(int requestCode, int resultCode, Intent data, Activity activity);
}
