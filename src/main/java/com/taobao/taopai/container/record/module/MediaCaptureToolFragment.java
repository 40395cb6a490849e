/*
 * A DialogFragment base for record-page tools, bound to its owning RecordModule through setModule.
 * onCreate reads useAsDialog to decide whether the fragment shows as a dialog, and finish reads
 * the same flag to choose between dismissing and removing the fragment in a transaction, so both
 * should see the same value. It also owns a lazily created loading dialog driven by showProgress
 * and dismissProgress.
 */
package com.taobao.taopai.container.record.module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.view.dialog.LoadingDialog;
import com.taobao.taopai.media.export.JoinPlan;

public abstract class MediaCaptureToolFragment<T extends RecordModule> extends DialogFragment {

    protected T mModule;

    private LoadingDialog mLoadingView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(useAsDialog());
    }

    public void setModule(T module) {
        mModule = module;
    }

    public final void showProgress() {
        showProgress(R.string.taopai_recorder_loading);
    }

    public final void showProgress(@StringRes int resid) {
        // The loading dialog is created once with the fragment's current context and reused on
        // later calls.
        if (mLoadingView == null) {
            mLoadingView = new LoadingDialog(getContext());
        }
        mLoadingView.show();
        String loadingText = getString(resid);
        // If the resolved string is empty, the dialog keeps whatever message it already had.
        if (!TextUtils.isEmpty(loadingText)) {
            mLoadingView.setMessage(loadingText);
        }
    }

    public final void dismissProgress() {
        if (mLoadingView != null) {
            try {
                mLoadingView.dismiss();
            } catch (Throwable t) {

            }
        }
    }

    public final void finish() {
        if (useAsDialog()) {
            dismiss();
        } else {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(this);
            transaction.commit();
        }
    }

    public String getFragmentTag() {
        return null;
    }

    public boolean useAsDialog() {
        return false;
    }


    @Deprecated
    protected abstract void onStateUpdated(String key, Object value);

    @Deprecated
    protected abstract void onComplete(JoinPlan plan);


    /**
     * Public entry that forwards the join plan to the subclass hook.
     */
    public final void complete(JoinPlan joinPlan) {
        onComplete(joinPlan);
    }
}
