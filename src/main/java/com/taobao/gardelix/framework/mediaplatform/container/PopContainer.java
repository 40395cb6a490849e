/*
 * Shows Weex or H5 content, chosen by render type, inside a popup window laid out either as a
 * full-screen panel or as a square panel at the top right. The frame built in onCreateContentView
 * is the host the container renders into. On first use, show creates the container, reports the
 * access, starts loading mUrl and tracks the load outcome in mLoadState. dismiss only hides the
 * container, so a later show reuses it and reloads only after a failed render.
 */
package com.taobao.gardelix.framework.mediaplatform.container;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.alilive.framework.mediaplatform.container.Dismissible;
import com.taobao.gardelix.framework.mediaplatform.PlatformUtils;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.gardelix.framework.view.BasePopupWindow;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.HashMap;
import java.util.Map;

public class PopContainer extends BasePopupWindow implements Dismissible {

    // 1 = loading, 2 = success, 3 = failed
    private int mLoadState;

    private BaseContainer2 mContainer;
    private ContainerManager mContainerManager;

    /**
     * This is the host view for the container: createContainer hands it to the container manager
     * as the parent view.
     */
    private ViewGroup mVg;

    private String mUrl;
    private String mRenderType;
    private String mAccessPoint;

    @Override
    public View onCreateContentView() {
        mVg = new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mVg.setLayoutParams(layoutparams);
        return mVg;
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics dm) {
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        // When popping from the right, both width and height take the screen height, which gives a
        // square panel. For example, a 1080x1920 screen yields a 1920x1920 window anchored at the
        // top right.
        if (mbPopFromRight) {
            localLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            localLayoutParams.height = localLayoutParams.width = dm.heightPixels;
        } else {
            localLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            localLayoutParams.width = dm.widthPixels;
            localLayoutParams.height = dm.heightPixels;
        }
        return localLayoutParams;
    }

    private void createContainer() {
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        // Without video info no container is made and mContainer stays null, so the next show
        // tries again.
        if (videoInfo == null) {
            return;
        }

        Map<String, String> utParam = new HashMap<String, String>();
        utParam.put("feedId", videoInfo.liveId);
        utParam.put("url", mUrl);
        utParam.put("accessPoint", mAccessPoint);
        utParam.put("trackInfo", String.valueOf(System.currentTimeMillis()));
        // The access event goes to the Weex counter only when the render type is exactly weex. Any
        // other value, null included, is counted as H5.
        if ("weex".equals(mRenderType)) {
            AppMonitor.Alarm.commitSuccess("taoliveWeexContainer", "weex_access", PlatformUtils.buildUTParams(utParam));
        } else {
            AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_access", PlatformUtils.buildUTParams(utParam));
        }
        mContainerManager = ContainerManager.getInstance();
        mContainer = mContainerManager.createContainer(mRenderType, mContext, mVg, utParam, null);
        if (mContainer != null) {
            // The popup itself is passed to the container as its Dismissible callback.
            mContainer.setCallback(this);
            mContainer.setRenderListener(new BaseContainer2.RenderListener() {
                @Override
                public void renderSuccess(View view) {
                    mLoadState = 2;
                }

                @Override
                public void renderError(String s) {
                    mLoadState = 3;
                }
            });
            // Starts loading mUrl and marks the state as loading. The render listener above later
            // moves it to 2 on success or 3 on failure.
            mContainer.updateRenderStatus(mUrl);
            mLoadState = 1;
        }
    }

    @Override
    public void show() {
        super.show();
        if (mContainer == null) {
            createContainer();
        }

        if (mContainer != null) {
            mContainer.show();
            // retry a failed render when shown again
            if (mLoadState == 3) {
                mContainer.updateRenderStatus(mUrl);
                mLoadState = 1;
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mContainer != null) {
            // The container is hidden rather than destroyed, so its content survives until the
            // next show.
            mContainer.hide();
        }
    }

    protected PopContainer() {
        super(null);
    }
}
