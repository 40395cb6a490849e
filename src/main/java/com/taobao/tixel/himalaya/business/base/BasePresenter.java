/*
 * Base presenter that runs a create, enter-scope, exit-scope and destroy lifecycle through final
 * perform methods. Each perform method first tells every PresenterLifecycleCallback in a static
 * list shared by all presenters. It then calls the matching overridable hook only when checkData()
 * returns true. A destroyed flag is kept for subclasses, and back handling can finish the hosting
 * Activity.
 */
package com.taobao.tixel.himalaya.business.base;

import android.app.Activity;
import android.content.Context;

import com.taobao.tixel.himalaya.business.base.delegate.IPresenterWithViewRetriever;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BasePresenter implements IPresenterWithViewRetriever {

    public static final int       ICON_BACK     = 0; //结束整个界面
    public static final int       KEY_BACK      = 1; //键盘 返回键
    /**
     * Static, so these callbacks see every presenter; null entries are skipped.
     */
    private static      List<PresenterLifecycleCallback> sLifecycleCallbacks = new ArrayList<>();
    public              Map<String, String>  mStatMap = new HashMap();
    public Context mContext;
    private boolean isDestroy;

    public BasePresenter(Context context) {
        this.mContext = context;
        this.isDestroy = false;
    }

    /**
     * Listeners are told even when checkData() suppresses onCreate. The destroyed flag is cleared
     * afterward, so a presenter can be created again after destroy.
     */
    public final void performCreate() {
        notifyCreate();
        if (checkData()) {
            onCreate();
        }
        isDestroy = false;
    }

    public final void performEnterScope() {
        notifyEnter();
        if (checkData()) {
            onEnterScope();
        }
    }

    public final void performExitScope() {
        notifyExit();
        if (checkData()) {
            onExitScope();
        }
    }

    public final void performDestroy() {
        notifyDestroy();
        if (checkData()) {
            onDestroy();
        }
        // Set after onDestroy runs, so isDestroy() still returns false inside onDestroy.
        isDestroy = true;
    }

    private void notifyCreate() {
        for (PresenterLifecycleCallback callback: sLifecycleCallbacks) {
            if (callback != null) {
                callback.onCreate(this);
            }
        }
    }

    private void notifyEnter() {
        for (PresenterLifecycleCallback callback: sLifecycleCallbacks) {
            if (callback != null) {
                callback.onEnterScope(this);
            }
        }
    }

    private void notifyExit() {
        for (PresenterLifecycleCallback callback: sLifecycleCallbacks) {
            if (callback != null) {
                callback.onExitScope(this);
            }
        }
    }

    private void notifyDestroy() {
        for (PresenterLifecycleCallback callback: sLifecycleCallbacks) {
            if (callback != null) {
                callback.onDestroy(this);
            }
        }
    }

    /**
     * 处理Back操作
     * @param type 系统back操作还是界面icon操作，目前有 ICON_BACK,KEY_BACK
     * @return true,消费掉
     */
    public boolean performBack(int type) {
        // Every branch returns false, so this base implementation never reports a back event as
        // consumed.
        switch (type) {
            case ICON_BACK: {
                //默认结束整个当前activity
                finish();
                return false;
            }
            case KEY_BACK:{
                return false;
            }
        }
        return false;
    }

    public void finish(){
        // With any other kind of context this does nothing.
        if(mContext instanceof Activity) {
            ((Activity)mContext).finish();
        }
    }

    protected boolean isDestroy() {
        return isDestroy;
    }

    /**
     * Subclasses override this to skip the hooks; listeners are notified either way.
     */
    protected boolean checkData() {
        return true;
    }

    public void onCreate() {}

    public void onEnterScope() {}

    public void onExitScope() {}

    public void onDestroy() {}
}
