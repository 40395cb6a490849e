/*
 * Finishes a pending deferred-install request. When the service reports it, the call first goes to
 * the base callback, and then the waiting task completes with a null result.
 */
package com.alibaba.android.split.core.splitinstall;

import android.os.Bundle;
import android.os.RemoteException;

import com.alibaba.android.split.core.tasks.TaskCompletionSource;

final class SplitInstallDeferredInstallCallback extends SplitInstallServiceCallback {

    public SplitInstallDeferredInstallCallback(SplitInstallServiceHelper helper, TaskCompletionSource taskWrapper) {
        super(helper, taskWrapper);
    }

    @Override
    public final void onDeferredInstall(Bundle bundle) throws RemoteException {
        super.onDeferredInstall(bundle);
        taskWrapper.setResult(null);
    }
}
