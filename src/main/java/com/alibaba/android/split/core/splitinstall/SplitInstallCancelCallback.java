/*
 * Finishes a pending cancel request. When the service reports the cancelled session, the call
 * first goes to the base callback, and then the waiting task completes with a null result.
 */
package com.alibaba.android.split.core.splitinstall;

import android.os.Bundle;
import android.os.RemoteException;

import com.alibaba.android.split.core.tasks.TaskCompletionSource;

final class SplitInstallCancelCallback extends SplitInstallServiceCallback {

    public SplitInstallCancelCallback(SplitInstallServiceHelper helper, TaskCompletionSource taskWrapper) {
        super(helper, taskWrapper);
    }

    @Override
    public final void onCancelInstall(int sessionId, Bundle bundle) throws RemoteException {
        super.onCancelInstall(sessionId, bundle);
        taskWrapper.setResult(null);
    }
}
