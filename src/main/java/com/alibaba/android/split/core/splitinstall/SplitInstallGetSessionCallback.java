/*
 * Answers a get-session request. The base callback runs first, then the returned Bundle is decoded
 * with SplitSessionState.fromBundle, and the task completes with that state.
 */
package com.alibaba.android.split.core.splitinstall;

import android.os.Bundle;
import android.os.RemoteException;

import com.alibaba.android.split.core.tasks.TaskCompletionSource;

final class SplitInstallGetSessionCallback extends SplitInstallServiceCallback {

    public SplitInstallGetSessionCallback(SplitInstallServiceHelper helper, TaskCompletionSource taskWrapper) {
        super(helper, taskWrapper);
    }

    @Override
    public final void onGetSession(int sessionId, Bundle bundle) throws RemoteException {
        super.onGetSession(sessionId, bundle);
        taskWrapper.setResult(SplitSessionState.fromBundle(bundle));
    }
}
