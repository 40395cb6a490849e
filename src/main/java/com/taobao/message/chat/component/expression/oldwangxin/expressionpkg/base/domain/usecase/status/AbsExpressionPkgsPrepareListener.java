/*
 * Base class for callbacks on an expression package's download and unzip states: waiting,
 * progress, pause, error, completion and cancel. The constructor records whether it ran on the
 * main looper's thread, and the listener controller uses that flag to pick the delivery thread.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.status;

import android.os.Looper;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;

public abstract class AbsExpressionPkgsPrepareListener {
    private boolean mainThread = false;

    protected abstract void onCancel(ExpressionPkg expressionPkg);

    protected abstract void onComplete(ExpressionPkg expressionPkg);

    protected abstract void onDownloading(ExpressionPkg expressionPkg, int progress);

    protected abstract void onError(ExpressionPkg expressionPkg, ExpressionPkgDownloadUnzipError expressionPkgDownloadUnzipError);

    protected abstract void onPaused(ExpressionPkg expressionPkg);

    protected abstract void onWaiting(ExpressionPkg expressionPkg);

    /**
     * Build the listener on the thread that should receive its callbacks, since the flag is fixed
     * here and never changes.
     */
    public AbsExpressionPkgsPrepareListener() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.mainThread = true;
        }
    }

    boolean isMainThread() {
        return this.mainThread;
    }
}
