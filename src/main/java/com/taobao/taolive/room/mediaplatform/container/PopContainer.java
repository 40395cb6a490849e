/*
 * A popup window that hosts one container in a full-size FrameLayout and opens from the right or
 * from the bottom, chosen by the from flag. The container is created lazily on the first show
 * through the shared container manager, with tracking params built from the current video info.
 * Render success or failure is written into mLoadState. Each later show reuses the container and
 * renders the url again only after a failed load. dismiss only hides the container, so it stays
 * registered with the manager.
 */
package com.taobao.taolive.room.mediaplatform.container;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.gardelix.aliliveframework.view.BasePopupWindow;
import com.taobao.taolive.room.utils.TrackUtils;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.HashMap;
import java.util.Map;

public class PopContainer extends BasePopupWindow {
    private String mUrl;          // 弹窗容器的 H5 地址
    private String mRenderType;   // 容器渲染类型。weex h5 外部
    private String mAccessPoint;  // 弹窗端入内

    private ViewGroup mVg;
    private AbsContainer mContainer;
    private PelreRixContainerManager mContainerManager;

    /**
     * Goes from idle to loading once render is started, then to success or fail through the render
     * listener.
     */
    private int mLoadState = 0;   // 当前 H5 页面加载状态

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOAD_SUCCESS = 2;
    private static final int STATE_LOAD_FAIL = 3;

    public PopContainer(Context context, boolean from, String url, String renderType, String ap) {
        // A true from picks the right-popup theme and false the bottom-popup theme; the flag is
        // also passed on to the base class.
        super(context, from ? UserAccountAdapter.getThemeAdapter().getRightPopupTheme(): UserAccountAdapter.getThemeAdapter().getBottomPopupTheme(), from);
        mUrl = url;
        mRenderType = renderType;
        mAccessPoint = ap;

        // A dim amount of 0 leaves the content behind the popup undimmed.
        getWindow().setDimAmount(0.0f);
    }

    @Override
    public View onCreateContentView() {
        mVg = new FrameLayout(mContext);
        mVg.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mVg;
    }

    @Override
    protected WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics metrics) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The right-side popup is a square whose sides equal the screen height; the bottom popup
        // spans the full screen width and height.
        if (mbPopFromRight) {
            layoutParams.gravity = 53;
            layoutParams.width = metrics.heightPixels;
            layoutParams.height = metrics.heightPixels;
        } else {
            layoutParams.gravity = 83;
            layoutParams.width = metrics.widthPixels;
            layoutParams.height = metrics.heightPixels;
        }

        return layoutParams;
    }

    private void createContainer() {
        // Without video info no container is made and mContainer stays null, so the next show
        // tries again.
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("feedId", videoInfo.liveId);
        params.put("feed_id", videoInfo.liveId);
        params.put("url", mUrl);
        params.put("accessPoint", mAccessPoint);
        // The current time in milliseconds, as a string, serves as the track value.
        params.put("trackInfo", String.valueOf(System.currentTimeMillis()));
        params.put("success", "true");

        if (PelreRixContainerManager.TYPE_WEEX.equals(mRenderType)) {
            params.put("action", "weex_access");
            TrackUtils.trackClick4Monitor("taoliveWeexContainer", params);
        } else {
            params.put("action", "h5_access");
            TrackUtils.trackClick4Monitor("taoliveH5Container", params);
        }

        mContainerManager = PelreRixContainerManager.getInstance();
        // Matches the monitor event name chosen above; any type other than weex, external
        // included, is tracked as H5.
        String trackinfo = (PelreRixContainerManager.TYPE_WEEX.equals(mRenderType)) ? "taoliveWeexContainer" : "taoliveH5Container";
        // The type is passed through unchanged, so the manager's rules apply: null or empty means
        // H5, and an H5 type without JSBridge support gives back null.
        mContainer = mContainerManager.addContainer(mRenderType, mContext, mVg, params, null, trackinfo);

        if (mContainer != null) {
            mContainer.setParentContainer(this);
            mContainer.registerListener(new AbsContainer.IRenderListener() {
                @Override
                public void renderSuccess(View result) {
                    mLoadState = STATE_LOAD_SUCCESS;
                }

                @Override
                public void renderError(String code, String message) {
                    mLoadState = STATE_LOAD_FAIL;
                }
            });
            mContainer.render(mUrl);
            mLoadState = STATE_LOADING;
        }
    }

    @Override
    public void show() {
        super.show();

        // Only the first show, or a show after creation was skipped, builds the container.
        if (mContainer == null) {
            createContainer();
        }

        if (mContainer != null) {
            mContainer.show();
            // Only a failed load is tried again; a page that is still loading or already loaded is
            // shown as it is.
            if (mLoadState == STATE_LOAD_FAIL) {
                mContainer.render(mUrl);
                mLoadState = STATE_LOADING;
            }
        }
    }

    @Override
    public void dismiss() {
        // The container is only hidden, not removed from the manager, so its page survives until
        // the next show.
        super.dismiss();

        if (mContainer != null) {
            mContainer.hide();
        }
    }
}
