/*
 * Manages a floating mini live window. initView wraps the given MediaPlayController in a
 * FloatingVideoView. addToWindow sizes that view from the video's aspect ratio and attaches it to
 * the WindowManager at the lower right, and removeFromWindow and destroy take it down again.
 * Window layout parameters are built lazily once and cached in mWMParams, and getWindowParams
 * returns that same object, so later changes to it affect this adapter's placement too. The
 * setters forward to the root view and do nothing while it is null. initView must run before
 * addToWindow, which relies on the context, controller and window manager stored there.
 */
package com.taobao.taolive.sdk.ui.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.smallwidow.IFloatMiniLiveViewAdapter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.ui.media.MediaPlayController;
import com.taobao.taolive.sdk.utils.AndroidUtils;

import java.util.HashMap;

public class FloatMiniLiveViewAdapter implements IFloatMiniLiveViewAdapter {

    private FloatingVideoView mRootView;
    private WindowManager mWindowManager;

    /**
     * Built lazily by getLayoutParams and reused; addToWindow writes the window's position into
     * it.
     */
    private WindowManager.LayoutParams mWMParams;

    private MediaPlayController mediaPlayController;
    private Context mContext;

    @Override
    public void setType(int type) {
        if (null != mRootView) {
            mRootView.setType(type);
        }
    }

    @Override
    public void updateLinkLiveState(boolean isLinking) {
        if (null != mRootView) {
            mRootView.updateLinkLiveState(isLinking);
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void setAnchorLeave(boolean leave) {
        if (null != mRootView) {
            mRootView.setAnchorLeave(leave);
        }
    }

    @Override
    public boolean isNewWindow() {
        return false;
    }

    @Override
    public void setOnFloatViewClickListener(View.OnClickListener onClickListener) {
        if (null != mRootView) {
            mRootView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void initView(Context context, MediaPlayController mediaPlayController, VideoInfo videoInfo, boolean isLanding, boolean isSmallWindow) {
        // A second call without destroy in between throws; destroy clears mRootView so the adapter
        // can be initialized again.
        if (null != mRootView) {
            throw new IllegalArgumentException("miniLiveView had been initilazed!");
        }
        mContext = context;
        this.mediaPlayController = mediaPlayController;
        mRootView = new FloatingVideoView(mContext, mediaPlayController, isLanding);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void startMiniLive(Context nowContext, VideoInfo liveInfo, String from) {

    }

    @Override
    public void destroy() {
        if (null != mRootView) {
            mRootView.destroy();
        }
        // Only the context and root view are dropped; the window manager and cached layout params
        // are kept, and the view is not detached from the window here.
        mContext = null;
        mRootView = null;
    }

    @Override
    public boolean addToWindow() {
        // params is the cached mWMParams, so the size and position set below persist and are what
        // getWindowParams returns later.
        WindowManager.LayoutParams params = getLayoutParams();
        int width = 0;
        int height = 0;
        if (mediaPlayController != null) {
            width = mediaPlayController.getVideoWidth();
            height = mediaPlayController.getVideoHeight();
        }
        int _w = AndroidUtils.getScreenWidth(mContext);
        int _h = AndroidUtils.getScreenHeight(mContext);
        // Swap so _w is the shorter screen side and _h the longer one, giving portrait-based
        // numbers in either orientation.
        if (_h <= _w) {
            int temp = _w;
            _w = _h;
            _h = temp;
        }
        // Height is a third of the short side and width follows the video aspect ratio, falling
        // back to 9:16. Example on a 1080x1920 screen with a 1280x720 video: height 360, width
        // 360*1280/720 = 640. With no video size known, width is 360*9/16 = 202.
        if (width > 0 && height > 0) {
            params.height = _w / 3;
            params.width = params.height * width / height;
        } else {
            params.height = _w / 3;
            params.width = params.height * 9 / 16;
        }
        int smallMargin = AndroidUtils.dip2px(mContext, 12);
        // At density 3, smallMargin is 36 px, so width grows from 640 to 712. x becomes 1080 - 712
        // = 368, flush right, and y becomes 1920 - 360 - 252 = 1308, the lowest y that
        // FloatingVideoView's drag clamp allows.
        params.width += 2 * smallMargin;
        mWMParams.x = _w - params.width;
        mWMParams.y = _h - params.height - 7 * smallMargin;
        // Requires initView first, because mRootView, mContext and mWindowManager are set there.
        mWindowManager.addView(mRootView, params);
        trackShow();
        return true;
    }

    @Override
    public boolean removeFromWindow() {
        if (null == mRootView || null == mWindowManager) {
            return false;
        }
        mWindowManager.removeView(mRootView);
        return false;
    }

    @Override
    public WindowManager.LayoutParams getWindowParams() {
        return getLayoutParams();
    }

    @Override
    public boolean isShowMiniLive() {
        // True from initView until destroy, whether or not the view is currently attached to a
        // window.
        return null != mRootView;
    }

    private WindowManager.LayoutParams getLayoutParams() {
        TLiveAdapter.getInstance().getTLogAdapter().logi("VideoViewManager", "SDK VERSION = " + Build.VERSION.SDK_INT);
        if (mWMParams == null) {
            mWMParams = new WindowManager.LayoutParams();
            // The window type is chosen by API level: overlay from O on, system alert from N up to
            // O or when the permission is granted below KitKat, and toast otherwise.
            if (useApplicationOverLay()) {
                mWMParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (useSystemAlertWindow()) {
                mWMParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                mWMParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            mWMParams.format = PixelFormat.RGBA_8888;
            // Not focusable and not touch-modal, so key input and touches outside the small window
            // still reach the windows behind it.
            mWMParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // Top-left gravity makes x and y offsets from the screen's top-left corner, which
            // addToWindow and the drag code rely on.
            mWMParams.gravity = Gravity.LEFT | Gravity.TOP;
            mWMParams.x = 0;
            mWMParams.y = 0;
            mWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            mWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        return mWMParams;
    }

    private void trackShow() {
        // Builds tracking properties from the engine's current video info, adding each id only
        // when it is non-empty, and sends one custom event when a UT adapter is present.
        HashMap<String, String> properties = new HashMap<String, String>();
        VideoInfo videoInfo = PelreRixVideoEngine.getInstance().getLiveDataModel().mVideoInfo;
        if (videoInfo != null) {
            if (!TextUtils.isEmpty(videoInfo.liveId)) {
                properties.put("feed_id", videoInfo.liveId);
            }
            if (!TextUtils.isEmpty(videoInfo.itemid)) {
                properties.put("item_id", videoInfo.itemid);
            }
            if (videoInfo.broadCaster != null && !TextUtils.isEmpty(videoInfo.broadCaster.accountId)) {
                properties.put("account_id", videoInfo.broadCaster.accountId);
            }
        }
        properties.put("from_channel", "0");
        if (TLiveAdapter.getInstance().getUTAdapter() != null) {
            TLiveAdapter.getInstance().getUTAdapter().trackCustom("Page_Mini_Live", 2201, "taobao_live_mini", "", "0", properties);
        }
    }

    private boolean useApplicationOverLay() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    private boolean useSystemAlertWindow() {
        // Returns true from N on; getLayoutParams tests O first, so in practice this decides N up
        // to O. Below N it needs both the granted permission and an API level below KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        }
        boolean permission;
        try {
            int temp = ContextCompat.checkSelfPermission(TLiveAdapter.getInstance().getApplicationAdapter().getApplication(), "android.permission.SYSTEM_ALERT_WINDOW");
            permission = temp == PackageManager.PERMISSION_GRANTED;
        } catch (NoSuchMethodError e) {
            permission = false;
        }
        return permission && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }
}
