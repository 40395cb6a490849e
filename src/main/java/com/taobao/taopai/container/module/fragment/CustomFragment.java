/*
 * Base fragment bound to one CustomModule: it offers empty hooks for draft save and restore,
 * commit and rollback, a lazily built loading dialog, and it takes its enter and exit animations
 * from the module. complete and stateUpdated are fixed entry points that forward to the
 * overridable onComplete and onStateUpdated.
 */
package com.taobao.taopai.container.module.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.animation.Animation;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.draft.EmptyDraft;
import com.taobao.taopai.business.view.loading.LoadingDialog;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.media.export.JoinPlan;

public class CustomFragment<T extends CustomModule> extends DialogFragment {

    private LoadingDialog mLoadingView;
    private T mModule;

    public void saveDraft(EmptyDraft draft) {
    }

    public void restoreDraft(int type, Object data) {
    }

    public void commit() {

    }

    public void rollback() {

    }


    public final void setModule(T module) {
        mModule = module;
    }

    public final T getModule() {
        return mModule;
    }

    public final void showProgress() {
        showProgress(R.string.taopai_recorder_loading);
    }

    public final void showProgress(@StringRes int id) {
        if (mLoadingView == null) {
            // Built once from the current context and reused on later calls.
            mLoadingView = new LoadingDialog(getContext());
        }
        mLoadingView.show();
        // getString needs the fragment attached, so call this only while attached; the message is
        // set only for a non-empty string.
        String string = getString(id);
        if (!TextUtils.isEmpty(string)) {
            mLoadingView.showMessage(string);
        }
    }

    public final void dismissProgress() {
        if (mLoadingView != null) {
            // Any throwable from dismiss is caught and dropped, so this never propagates an error
            // to the caller.
            try {
                mLoadingView.dismiss();
            } catch (Throwable t) {
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setShowsDialog runs in onCreate, before any dialog would be built, so useAsDialog
        // decides whether the fragment shows as its own dialog or embeds in a container.
        setShowsDialog(useAsDialog());
    }

    public boolean useAsDialog() {
        return false;
    }

    @Override
    public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        //一般在replace或者remove的时候调用,在show或者hide的时候不调用
        if (enter) {
            // mModule must already be set; CustomModule.getFragment calls setModule right after
            // creating the fragment. A null from the module leaves the fragment without a custom
            // animation.
            return mModule.getEnterAnimation();
        } else {
            return mModule.getExitAnimation();
        }
    }

    public final void complete(JoinPlan plan) {
        onComplete(plan);
    }

    public void onComplete(JoinPlan plan) {
    }

    public final void stateUpdated(String key, Object value) {
        onStateUpdated(key, value);
    }

    public void onStateUpdated(String key, Object value) {
    }
}
