/*
 * Completes a pending start-install request with the session id the service reported. The base
 * callback runs first, and the id is boxed into the task's result.
 */
package com.alibaba.android.split.core.splitinstall;

import android.os.Bundle;
import android.os.RemoteException;

import com.alibaba.android.split.core.tasks.TaskCompletionSource;

final class SplitInstallStartInstallCallback extends SplitInstallServiceCallback {

    public SplitInstallStartInstallCallback(SplitInstallServiceHelper helper, TaskCompletionSource taskWrapper) {
        super(helper, taskWrapper);
    }

    @Override
    public final void onStartInstall(int sessionId, Bundle bundle) throws RemoteException {
        super.onStartInstall(sessionId, bundle);
        taskWrapper.setResult(sessionId);
    }
}
