/*
 * Shows a ContainerLayout as an overlay at the bottom of an Activity's content view and relays its
 * publish results to a remote ICallback. show comes first: it stores the callback, starts
 * rendering from the given template URL or a bundled default, applies the JSON config, then looks
 * up the host Activity by key and attaches the layout. onDestory detaches the layout, and
 * onActivityResult forwards results into it.
 */
package com.taobao.ugc.mini.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ugc.service.ContextHolder;
import com.taobao.android.ugc.service.ICallback;
import com.taobao.ugc.mini.callback.PublishCallback;
import com.taobao.ugc.mini.model.AcquireUiCallback;
import com.taobao.ugc.mini.model.AssetsAcquireUiModel;
import com.taobao.ugc.mini.widget.ContainerLayout;

public class ActivityController implements PublishCallback, IPopupController {

    private Context mContext;
    private ContainerLayout mContainerLayout;
    private ViewGroup mContentView;
    /**
     * Full width and content height; the constructor sets gravity to BOTTOM so the layout sits at
     * the foot of the content view.
     */
    private FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    private ICallback mCallback;

    /**
     * Set to true only after a successful addView in show, and reset by onDestory.
     */
    private boolean mIsShowing;

    public ActivityController(Context context) {
        mContext = context;
        mContainerLayout = new ContainerLayout(mContext);
        mLayoutParams.gravity = Gravity.BOTTOM;
    }

    @Override
    public void show(String contextKey, String templateUrl, String data, ICallback callback) {
        mContainerLayout.setTag(contextKey);

        mCallback = callback;
        // A null or empty templateUrl falls back to default_template.json, which loads
        // asynchronously, so render runs later on the main thread.
        if (!TextUtils.isEmpty(templateUrl)) {
            mContainerLayout.renderByUrl(templateUrl);
        } else {
            AssetsAcquireUiModel acquireUiModel = new AssetsAcquireUiModel(mContext);
            acquireUiModel.acquireUi("default_template.json", new AcquireUiCallback() {
                @Override
                public void onAcquireUiSuccess(String content) {
                    mContainerLayout.render(content);
                }
            });
        }

        JSONObject config = JSON.parseObject(data);
        mContainerLayout.setConfig(config);

        mContainerLayout.setPublishCallback(this);

        // 这里假定 tag 是context在 {@link ContextHolder} 中的 key
        final Activity activity = getAttachActivity(contextKey);
        // Rendering has already started by this point, so when the Activity or its content view is
        // missing the layout stays unattached and the callback gets EXCEPTION_NULL with a message.
        if (activity != null) {
            mContentView = (ViewGroup) ((ViewGroup) activity.getWindow().getDecorView())
                    .findViewById(android.R.id.content);
            if (null != mContentView) {
                mContentView.addView(mContainerLayout, mLayoutParams);
                this.mIsShowing = true;
            } else {
                callbackFailure("content view is invalid!");
            }
        } else {
            callbackFailure("attach activity is invalid!");
        }
    }

    /**
     * Returns null when the key has no context or when the context is not an Activity; instanceof
     * already rejects null.
     */
    private Activity getAttachActivity(String key) {
        Context context = ContextHolder.getContext(key);
        if (context == null || !(context instanceof Activity)) {
            return null;
        }
        return (Activity) context;
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public boolean onStart(JSONObject data) {
        // Returns true for any data and ignores its content.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != mContainerLayout) {
            mContainerLayout.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestory() {
        // Before show, mContentView is null and nothing is removed.
        this.mIsShowing = false;
        if (null != mContentView) {
            mContentView.removeView(mContainerLayout);
        }
    }

    /**
     * success 回调
     * @param data
     */
    @Override
    public void onSuccess(String data) {
        // The result is dropped when show has not set a callback; a RemoteException from the
        // remote side is printed, not rethrown.
        if (null != mCallback) {
            try {
                mCallback.onSuccess(data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * error 回调
     * @param code
     * @param message
     */
    @Override
    public void onFailure(String code, String message) {
        try {
            if (mCallback != null) {
                mCallback.onFailure(code, message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports errors that this controller detects itself, always with the code EXCEPTION_NULL.
     */
    private void callbackFailure(String message) {
        try {
            if (mCallback != null) {
                mCallback.onFailure("EXCEPTION_NULL", message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
