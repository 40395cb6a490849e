package com.taobao.taopai.container.module;

import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.draft.EmptyDraft;
import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.container.edit.EditorController;
import com.taobao.taopai.container.edit.size.Size2;
import com.taobao.taopai.container.module.fragment.CustomFragment;

/**
 * 自定义Module基类
 */
public abstract class CustomModule {

    /**
     * Created lazily once and cached; the module is bound to the fragment so that its animation
     * callbacks can reach it.
     */
    public final CustomFragment getFragment() {
        if (null == fragment) {
            fragment = createFragment();
            fragment.setModule(this);
        }
        return fragment;
    }

    private EditorController session;

    public final CustomModule setSession(EditorController session) {
        this.session = session;
        return this;
    }

    private TaopaiParams params;

    public final CustomModule setParams(TaopaiParams params) {
        this.params = params;
        return this;
    }

    private Bundle arguments;

    public final CustomModule setArguments(Bundle arguments) {
        this.arguments = arguments;
        return this;
    }

    public EditorController getSession() {
        return session;
    }

    public TaopaiParams getParams() {
        return params;
    }

    public Bundle getArguments() {
        return arguments;
    }

    /**
     * Both calls go through getFragment, so the fragment is created here if it did not exist yet.
     */
    public void commit2() {
        getFragment().commit();
    }

    public void rollback2() {
        getFragment().rollback();
    }

    public Animation getExitAnimation() {
        return null;
    }

    /**
     * Returns null by default, meaning there is no overlay size.
     */
    public Size2 getOverlay(int width, int height) {
        return null;
    }

    /**
     * Returns null by default, so the fragment falls back to no custom animation.
     */
    public Animation getEnterAnimation() {
        return null;
    }

    /**
     * Called when the module's group is torn down; the base module holds nothing to release.
     */
    public void destroy() {
    }

    /**
     * Draws this module's layer into the page's merged image; overlay modules override it, the
     * base module adds nothing.
     */
    public void merge(int page, Context context, int width, int height, Object restoreValue, ImageMergeCallback callback) {
    }

    /**
     * Saves the module's edits into the page draft; its fragment holds them.
     */
    public void saveDraft(EmptyDraft draft) {
        getFragment().saveDraft(draft);
    }

    /**
     * Hands a draft's stored edits for the page to the module's fragment.
     */
    public void restoreDraft(int page, Object draft) {
        getFragment().restoreDraft(page, draft);
    }

    protected abstract CustomFragment createFragment();

    private CustomFragment fragment;
}
