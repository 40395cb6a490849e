/*
 * Finishes a pending deferred-uninstall request. When the service reports it, the call first goes
 * to the base callback, and then the waiting task completes with a null result.
 */
package com.alibaba.android.split.core.splitinstall;

import android.os.Bundle;
import android.os.RemoteException;

import com.alibaba.android.split.core.tasks.TaskCompletionSource;

final class SplitInstallDeferredUninstallCallback extends SplitInstallServiceCallback {

    public SplitInstallDeferredUninstallCallback(SplitInstallServiceHelper helper, TaskCompletionSource taskWrapper) {
        super(helper, taskWrapper);
    }

    @Override
    public final void onDeferredUninstall(Bundle bundle) throws RemoteException {
        super.onDeferredUninstall(bundle);
        taskWrapper.setResult(null);
    }

}
