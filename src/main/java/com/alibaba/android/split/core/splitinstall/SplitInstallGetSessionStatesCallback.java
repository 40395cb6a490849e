/*
 * Answers a request for all session states. The base callback runs first, then every returned
 * Bundle is decoded into a SplitSessionState in the same order, and the task completes with the
 * resulting list.
 */
package com.alibaba.android.split.core.splitinstall;

import android.os.Bundle;
import android.os.RemoteException;

import com.alibaba.android.split.core.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

final class SplitInstallGetSessionStatesCallback extends SplitInstallServiceCallback {

    public SplitInstallGetSessionStatesCallback(SplitInstallServiceHelper helper, TaskCompletionSource taskWrapper) {
        super(helper, taskWrapper);
    }

    @Override
    public final void onGetSessionStates(List<Bundle> bundles) throws RemoteException {
        super.onGetSessionStates(bundles);
        // The list is sized to the bundle count, so an empty bundle list completes the task with
        // an empty list.
        ArrayList<SplitSessionState> arrayList = new ArrayList<>(bundles.size());
        for (Bundle bundle : bundles) {
            arrayList.add(SplitSessionState.fromBundle(bundle));
        }
        taskWrapper.setResult(arrayList);
    }
}
