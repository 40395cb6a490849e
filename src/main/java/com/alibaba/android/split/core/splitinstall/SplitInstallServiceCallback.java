/*
 * Each method answers one kind of install service call. It unbinds the helper's connector, then
 * logs the call's name through the install service component's logger, adding the session id where
 * one is passed. The bundles and lists passed in are not read, and taskWrapper is not touched
 * here.
 */
package com.alibaba.android.split.core.splitinstall;

import android.os.Bundle;
import android.os.RemoteException;

import com.alibaba.android.split.core.tasks.TaskCompletionSource;

import java.util.List;

/**
 * Answer of the split install service to one call: each answer unbinds the service; the
 * subclass of the call completes its task.
 */
class SplitInstallServiceCallback {
    final SplitInstallServiceHelper helper;
    final TaskCompletionSource taskWrapper;

    SplitInstallServiceCallback(SplitInstallServiceHelper helper, TaskCompletionSource taskWrapper) {
        this.helper = helper;
        this.taskWrapper = taskWrapper;
    }

    public void onStartInstall(int sessionId, Bundle bundle) throws RemoteException {
        answered("onStartInstall(%d)", sessionId);
    }

    public void onCancelInstall(int sessionId, Bundle bundle) throws RemoteException {
        answered("onCancelInstall(%d)", sessionId);
    }

    public void onGetSession(int sessionId, Bundle bundle) throws RemoteException {
        answered("onGetSession(%d)", sessionId);
    }

    public void onGetSessionStates(List<Bundle> bundles) throws RemoteException {
        answered("onGetSessionStates");
    }

    public void onDeferredInstall(Bundle bundle) throws RemoteException {
        answered("onDeferredInstall");
    }

    public void onDeferredUninstall(Bundle bundle) throws RemoteException {
        answered("onDeferredUninstall");
    }

    /**
     * Unbinding comes first, so the connection is dropped even if logging throws. For
     * onStartInstall(7, b), the logger formats "onStartInstall(%d)" with 7 into
     * "onStartInstall(7)". Calls with no args pass the text unchanged.
     */
    private void answered(String format, Object... args) {
        helper.connector.unbind();
        SplitInstallServiceHelper.getServiceComponent().debug(format, args);
    }
}
