/*
 * Shows a container inside a dialog window whose content is a full-size FrameLayout. The container
 * is created on the first show that finds video info, logged as an access event and asked to
 * render the stored url. A render listener records the load state, and a later show re-renders
 * only after a failure. Dismissing hides the container but keeps it, so the next show reuses it.
 */
package com.taobao.alilive.aliliveframework.mediaplatform.container;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.gardelix.adapter.GardeLixAdapters;
import com.taobao.alilive.aliliveframework.mediaplatform.PlatformUtils;
import com.taobao.gardelix.aliliveframework.utils.PelreRixGlobals;
import com.taobao.alilive.aliliveframework.view.BasePopupWindow;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.HashMap;
import java.util.Map;

public class PopContainer extends BasePopupWindow {
    /**
     * Load states: idle before a container exists, loading after render is requested, then success
     * or failure from the render listener.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOAD_SUCCESS = 2;
    private static final int STATE_LOAD_FAIL = 3;

    private String mUrl;
    private String mRenderType;
    private String mAccessPoint;
    private ViewGroup mVg;
    private PelreRixContainerManager mContainerManager;
    private AbsContainer mContainer;

    private int mLoadState = STATE_IDLE;

    public PopContainer(Context context, boolean isLandscape, String url, String renderType, String accessPoint) {
        // The theme is chosen by orientation from the resource adapter and the flag is also passed
        // on to the base window.
        super(context, isLandscape ? GardeLixAdapters.getResourceGetter().getLandDialogTheme() : GardeLixAdapters.getResourceGetter().getDialogTheme(), isLandscape);
        this.mUrl = url;
        mRenderType = renderType;
        mAccessPoint = accessPoint;
        // A dim amount of 0 leaves the content behind the window undimmed.
        getWindow().setDimAmount(0);
    }

    @Override
    public View onCreateContentView() {
        mVg = new FrameLayout(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mVg.setLayoutParams(lp);
        return mVg;
    }

    @Override
    protected WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics displaymetrics) {
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        // Popping from the right anchors top-right and sets both width and height to the screen
        // height; otherwise the window is anchored bottom-left and takes the full screen width and
        // height.
        if (mbPopFromRight) {
            localLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            localLayoutParams.width = displaymetrics.heightPixels;
            localLayoutParams.height = displaymetrics.heightPixels;
        } else {
            localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            localLayoutParams.width = displaymetrics.widthPixels;
            localLayoutParams.height = displaymetrics.heightPixels;
        }
        return localLayoutParams;
    }

    private void createContainer() {
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        // Without video info nothing is created and mContainer stays null, so the next show tries
        // again.
        if (videoInfo != null) {
            Map<String, String> utParams = new HashMap<String, String>(8);
            utParams.put("feedId", videoInfo.liveId);
            utParams.put("url", mUrl);
            utParams.put("accessPoint",mAccessPoint);

            // trackInfo holds the current time in milliseconds as a string.
            utParams.put("trackInfo", String.valueOf(System.currentTimeMillis()));

            // Only the exact string "weex" is logged under the Weex module; every other render
            // type, including external, is logged as H5.
            if (PelreRixContainerManager.TYPE_WEEX.equals(mRenderType)) {
                AppMonitor.Alarm.commitSuccess("taoliveWeexContainer", "weex_access", PlatformUtils.buildUTParams(utParams));
            } else {
                AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_access",PlatformUtils.buildUTParams(utParams));
            }
            mContainerManager = PelreRixContainerManager.getInstance();
            // The style is null, so the content fills mVg, the modal click is not set and no enter
            // or exit animation plays; a null render type falls back to H5.
            mContainer = mContainerManager.addContainer(mRenderType, mContext, mVg, utParams, null);
            if (mContainer != null) {
                mContainer.setParentContainer(this);
                mContainer.registerListener(new AbsContainer.IRenderLisener() {
                    @Override
                    public void renderSuccess(View container) {
                        mLoadState = STATE_LOAD_SUCCESS;
                    }

                    @Override
                    public void renderError(String error) {
                        mLoadState = STATE_LOAD_FAIL;
                    }
                });
                // mLoadState is set to loading after render returns.
                mContainer.render(mUrl);
                mLoadState = STATE_LOADING;
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // createContainer runs after super.show(), and only while no container exists yet.
        if (mContainer == null) {
            createContainer();
        }
        if (mContainer != null) {
            mContainer.show();
            // A failed load is retried on the next show; a loading or successful one is left as
            // is.
            if (mLoadState == STATE_LOAD_FAIL) {
                mContainer.render(mUrl);
                mLoadState = STATE_LOADING;
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mContainer != null) {
            // The container is only hidden, not destroyed, so its state and registrations stay in
            // place for the next show.
            mContainer.hide();
        }
    }
}
