/*
 * Base for pop-up containers shown over a live-room screen. It wraps a subclass-built content view
 * in a DWPenetrateFrameLayout, sizes and positions that view from a string style map, and attaches
 * the wrapper to a root ViewGroup. Construction registers one shared callback with named services
 * from the PelreRixServiceManager singleton, so their string messages reach the abstract
 * onMessageReceived(String, String); event-center events and engine PM messages are subscribed on
 * demand. render and preRender store the URL before delegating to subclasses, and
 * notifyRenderSuccess cancels the timeout message 1000 on the weak handler. The four-argument
 * constructor attaches at once, while the three-argument one needs setRootView and then
 * appendToParent; onDestroy undoes the service, handler, view, observer and PM registrations.
 */
package com.taobao.alilive.framework.mediaplatform.container;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.valtebex.gardelix.aliliveframework.event.IEventObserver;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.taobao.pelrerix_common.utils.IHandler;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.taobao.pelrerix_common.utils.WeakHandler;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.utils.DensityUtil;
import com.taobao.alilive.framework.R;
import com.taobao.alilive.framework.adapter.GardeLixAdapters;
import com.taobao.alilive.framework.mediaplatform.PlatformUtils;
import com.taobao.alilive.framework.mediaplatform.service.AbsService;
import com.taobao.alilive.framework.mediaplatform.service.PelreRixServiceManager;
import com.taobao.alilive.framework.mediaplatform.service.data.TBLiveDataService;
import com.taobao.alilive.framework.mediaplatform.service.media.TBLiveMediaService;
import com.taobao.alilive.framework.utils.AndroidUtils;
import com.taobao.alilive.framework.utils.StringUtil;
import com.taobao.gardelix.framework.utils.TaoLiveConfig;
import com.taobao.alilive.framework.view.DWPenetrateFrameLayout;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbsContainer implements IEventObserver, IHandler, MessageCenter.MessageListener {
    private static final String TAG = AbsContainer.class.getSimpleName();
    /**
     * onPreDetach and onDestroy both call this listener and then clear it, so onRemove fires at
     * most once until a new listener is set.
     */
    private IRemoveListener mRemoveListener;
    protected IRenderLisener mRenderLisener;
    protected long mStartLoadTime;
    /**
     * Render time limit in milliseconds: the configured H5 max load time, which is in seconds,
     * multiplied by 1000.
     */
    protected long mMaxLoadTime;
    /**
     * Subclass-built view placed inside mDWPenetrateFrameLayout. onCreateView sets it in the
     * constructors, and appendToParent replaces it with the result of getCreateView.
     */
    protected View mContentView;
    /**
     * Set by notifyRenderSuccess. handleMessage checks it, so a timeout message that still arrives
     * after success does nothing.
     */
    protected boolean mRenderSuccess;
    /**
     * Full-size wrapper that is the view actually added to mRootView and returned by getView; the
     * content view sits inside it with computed layout params.
     */
    protected DWPenetrateFrameLayout mDWPenetrateFrameLayout;
    private IPopFrame mParentContainer;
    protected boolean mLoading = false;
    /**
     * Sends messages back to handleMessage, where what 1000 is the render timeout.
     */
    protected WeakHandler mWeakHandler = new WeakHandler(this);
    private PelreRixServiceManager mServiceManager;
    /**
     * Event types returned by observeEvents. It may hold duplicates, because registerEvent appends
     * without checking.
     */
    private ArrayList<String> mEvents = new ArrayList<>();
    protected Context mContext;
    protected ViewGroup mRootView;
    protected Map<String, String> mUTParams;
    /**
     * String form of mUTParams built by PlatformUtils.buildUTParams; setUTParams updates both
     * together.
     */
    protected String mFormatUTParams;
    protected Map<String, String> mStyleParams;
    private String mUrl;
    /**
     * One callback instance is shared by all services, so onDestroy can unregister the same object
     * it registered.
     */
    private AbsService.IMessageCallback mMessageCallback = new AbsService.IMessageCallback() {
        @Override
        public void onMessageReceived(String key, String message) {
            AbsContainer.this.onMessageReceived(key, message);
        }
    };

    /**
     * Builds the container and attaches it immediately when both the subclass view and rootView
     * are non-null; otherwise the view is created but nothing is added to any parent.
     */
    public AbsContainer(
            Context context,
            ViewGroup rootView,
            Map<String, String> utParams,
            Map<String, String> style) {
        mContext = context;
        mRootView = rootView;
        mUTParams = utParams;
        mFormatUTParams = PlatformUtils.buildUTParams(mUTParams);
        mStyleParams = style;
        mMaxLoadTime = TaoLiveConfig.getH5MaxLoadTime() * 1000;
        mServiceManager = PelreRixServiceManager.getInstance();

        // getService results are used here without null checks, so each of these four services
        // must already exist in the manager. onDestroy does check for null.
        mServiceManager.getService("data_service").registerMessageCallback(mMessageCallback);
        mServiceManager.getService("media_service").registerMessageCallback(mMessageCallback);
        mServiceManager.getService("monitor_service").registerMessageCallback(mMessageCallback);
        mServiceManager.getService("ui_service").registerMessageCallback(mMessageCallback);
        // The interactive-task service gets the callback only when the remote config flag parses
        // as true; its default is "false".
        String enable = OrangeConfig.getInstance().getConfig(
                "taolive", "enable_interactive_service", "false");
        if (StringUtil.parseBoolean(enable)) {
            mServiceManager.getService("task_interactive_service").registerMessageCallback(mMessageCallback);
        }

        mDWPenetrateFrameLayout = new DWPenetrateFrameLayout(mContext);
        // onCreateView runs inside the superclass constructor, before subclass field initializers,
        // so overrides must not rely on subclass fields.
        mContentView = onCreateView(style);
        if (mContentView != null && mRootView != null) {
            float x = 0;
            float y = 0;
            // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, which is the size used when no style
            // map is given.
            float width = -1;
            float height = -1;
            boolean mapPopModal = false;
            if (style != null) {
                x = StringUtil.parseFloat(style.get("x"));
                y = StringUtil.parseFloat(style.get("y"));
                width = StringUtil.parseFloat(style.get("width"));
                mapPopModal = StringUtil.parseBoolean(style.get("modal"));

                // containerWidth and containerHeight override the reference area. A value in (0,1)
                // scales the screen size, a value of 1 or more is taken as pixels, and 0 or less
                // keeps the screen size. Example: containerWidth 0.5 on a 1080-pixel-wide screen
                // gives 540.
                float newWidth = StringUtil.parseFloat(style.get("containerWidth"));
                float newHeight = StringUtil.parseFloat(style.get("containerHeight"));
                int containerHeight = AndroidUtils.getScreenHeight(mContext, mRootView);
                int containerWidth = AndroidUtils.getScreenWidth(mContext);

                if (newWidth > 0) {
                    if (newWidth < 1) {
                        containerWidth = (int) (containerWidth * newWidth);
                    } else {
                        containerWidth = (int) newWidth;
                    }
                }
                if (newHeight > 0) {
                    if (newHeight < 1) {
                        containerHeight = (int) (containerHeight * newHeight);
                    } else {
                        containerHeight = (int) newHeight;
                    }
                }

                // A nonzero x whose magnitude is under 1.1 is a fraction of the reference width; a
                // larger magnitude is converted from dp to pixels. Example: x 0.25 with width 1080
                // gives 270, while x 20 becomes 20dp in pixels.
                if (Math.abs(x) - 1 < 0.1 && x != 0) {
                    x = Math.round(x * containerWidth);
                } else if (x > 1 || x < -1) {
                    x = DensityUtil.dip2px(context, x);
                }

                if (Math.abs(y) - 1 < 0.1 && y != 0) {
                    y = Math.round(y * containerHeight);
                } else if (y > 1 || y < -1) {
                    y = DensityUtil.dip2px(context, y);
                }

                // Negative offsets count back from the right or bottom edge. Example: x -0.25
                // first becomes -270, then 1080 - 270 = 810.
                if (x < 0) {
                    x = containerWidth + x;
                }
                if (y < 0) {
                    y = containerHeight + y;
                }

                // Width follows the same fraction rule as x. A width of 0 maps to -1 (match
                // parent), and any other value is treated as dp, negatives included.
                if ((Math.abs(width) - 1 < 0.1) && width != 0) {
                    width = Math.round(width * containerWidth);
                } else if (width == 0) {
                    width = -1;
                } else {
                    width = DensityUtil.dip2px(context, width);
                }
                // height accepts either a plain number, converted from dp when its magnitude
                // exceeds 1, or an aspect form whose text before the first "w" is a ratio of the
                // computed width. Example: "0.5w" with width 600 gives 300. A missing height ends
                // up as -1.
                if (style.get("height") != null && StringUtil.isDoubleOrFloat(style.get("height"))) {
                    height = StringUtil.parseFloat(style.get("height"));
                    if (height > 1 || height < -1) {
                        height = DensityUtil.dip2px(context, height);
                    }
                } else if (style.get("height") != null) {
                    float ratio = StringUtil.parseFloat(
                            style.get("height").toLowerCase().split("w")[0]);
                    height = width * ratio;
                } else {
                    height = 0;
                }

                // A fractional height scales by the reference height, and 0 becomes match parent.
                if ((Math.abs(height) - 1 < 0.1) && height != 0) {
                    height = Math.round(height * containerHeight);
                } else if (height == 0) {
                    height = -1;
                }

                // Negative sizes other than -1 are subtracted from the reference size. Example: a
                // width of -200 pixels after conversion, with a 1080 reference, gives 880.
                if (width < 0 && width != -1) {
                    width = containerWidth + width;
                }
                if (height < 0 && height != -1) {
                    height = containerHeight + height;
                }
            }
            float screenWidth = AndroidUtils.getScreenWidth(getContext());
            float screenHeight = AndroidUtils.getScreenHeight(getContext());
            FrameLayout.LayoutParams layoutParam = null;
            // When the screen is wider than 3:4, the width is recomputed from a 9:16 column of the
            // screen height, scaled by the style width's share of the screen width. Example: on a
            // 1600x1200 screen the column is 675; width 800 gives widthFix 0.5 and 337 pixels.
            // Height is kept as computed.
            if ((screenWidth / screenHeight) > (3.0f / 4)) {
                float widthFix = 1;
                if (width > 0) {
                    widthFix = (width / screenWidth);
                }
                layoutParam = new FrameLayout.LayoutParams(
                        (int) ((9 * screenHeight / 16) * widthFix), (int) height);
            } else {
                layoutParam = new FrameLayout.LayoutParams((int) width, (int) height);
            }

            // With CENTER_HORIZONTAL gravity, the left margin shifts the view from its centered
            // position rather than from the left edge.
            layoutParam.leftMargin = (int) x;
            layoutParam.topMargin = (int) y;
            layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
            // A modal container removes itself through the container manager when the full-screen
            // wrapper is tapped.
            if (mapPopModal) {
                mDWPenetrateFrameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PelreRixContainerManager.getInstance().removeContainer(AbsContainer.this);
                    }
                });
            }

            mDWPenetrateFrameLayout.addView(mContentView, layoutParam);
            // The wrapper fills the root view, while the content keeps the size computed above.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mRootView.addView(mDWPenetrateFrameLayout, params);
        }
    }

    /**
     * Deferred-attach constructor: it registers services and creates the wrapper and content view
     * but adds nothing to a parent. Call setRootView and then appendToParent.
     */
    public AbsContainer(
            Context context,
            Map<String, String> utParams,
            Map<String, String> style) {
        mContext = context;
        mUTParams = utParams;
        mFormatUTParams = PlatformUtils.buildUTParams(mUTParams);
        mStyleParams = style;
        mMaxLoadTime = TaoLiveConfig.getH5MaxLoadTime() * 1000;
        mServiceManager = PelreRixServiceManager.getInstance();

        mServiceManager.getService("data_service").registerMessageCallback(mMessageCallback);
        mServiceManager.getService("media_service").registerMessageCallback(mMessageCallback);
        mServiceManager.getService("monitor_service").registerMessageCallback(mMessageCallback);
        mServiceManager.getService("ui_service").registerMessageCallback(mMessageCallback);
        String enable = OrangeConfig.getInstance().getConfig(
                "taolive", "enable_interactive_service", "false");
        if (StringUtil.parseBoolean(enable)) {
            mServiceManager.getService("task_interactive_service").registerMessageCallback(mMessageCallback);
        }

        mDWPenetrateFrameLayout = new DWPenetrateFrameLayout(mContext);
        mContentView = onCreateView(style);
    }

    public void setRootView(ViewGroup rootView) {
        // Must be set before appendToParent, which does nothing while the root is null.
        mRootView = rootView;
    }

    /**
     * 把容器layout 添加到父容器中
     */
    public void appendToParent() {
        // Replaces the view made by onCreateView with the one from getCreateView, then lays it out
        // with the same style rules as the four-argument constructor.
        mContentView = getCreateView();
        if (mContentView != null && mRootView != null) {
            float x = 0;
            float y = 0;
            float width = -1;
            float height = -1;
            boolean mapPopModal = false;
            if (mStyleParams != null) {
                x = StringUtil.parseFloat(mStyleParams.get("x"));
                y = StringUtil.parseFloat(mStyleParams.get("y"));
                width = StringUtil.parseFloat(mStyleParams.get("width"));
                mapPopModal = StringUtil.parseBoolean(mStyleParams.get("modal"));

                float newWidth = StringUtil.parseFloat(mStyleParams.get("containerWidth"));
                float newHeight = StringUtil.parseFloat(mStyleParams.get("containerHeight"));
                int containerHeight = AndroidUtils.getScreenHeight(mContext, mRootView);
                int containerWidth = AndroidUtils.getScreenWidth(mContext);

                if (newWidth > 0) {
                    if (newWidth < 1) {
                        containerWidth = (int) (containerWidth * newWidth);
                    } else {
                        containerWidth = (int) newWidth;
                    }
                }
                if (newHeight > 0) {
                    if (newHeight < 1) {
                        containerHeight = (int) (containerHeight * newHeight);
                    } else {
                        containerHeight = (int) newHeight;
                    }
                }

                if (Math.abs(x) - 1 < 0.1 && x != 0) {
                    x = Math.round(x * containerWidth);
                } else if (x > 1 || x < -1) {
                    x = DensityUtil.dip2px(mContext, x);
                }

                if (Math.abs(y) - 1 < 0.1 && y != 0) {
                    y = Math.round(y * containerHeight);
                } else if (y > 1 || y < -1) {
                    y = DensityUtil.dip2px(mContext, y);
                }

                if (x < 0) {
                    x = containerWidth + x;
                }
                if (y < 0) {
                    y = containerHeight + y;
                }

                if ((Math.abs(width) - 1 < 0.1) && width != 0) {
                    width = Math.round(width * containerWidth);
                } else if (width == 0) {
                    width = -1;
                } else {
                    width = DensityUtil.dip2px(mContext, width);
                }
                if (mStyleParams.get("height") != null && StringUtil.isDoubleOrFloat(mStyleParams.get("height"))) {
                    height = StringUtil.parseFloat(mStyleParams.get("height"));
                    if (height > 1 || height < -1) {
                        height = DensityUtil.dip2px(mContext, height);
                    }
                } else if (mStyleParams.get("height") != null) {
                    float ratio = StringUtil.parseFloat(
                            mStyleParams.get("height").toLowerCase().split("w")[0]);
                    height = width * ratio;
                } else {
                    height = 0;
                }

                if ((Math.abs(height) - 1 < 0.1) && height != 0) {
                    height = Math.round(height * containerHeight);
                } else if (height == 0) {
                    height = -1;
                }

                if (width < 0 && width != -1) {
                    width = containerWidth + width;
                }
                if (height < 0 && height != -1) {
                    height = containerHeight + height;
                }
            }
            float screenWidth = AndroidUtils.getScreenWidth(getContext());
            float screenHeight = AndroidUtils.getScreenHeight(getContext());
            FrameLayout.LayoutParams layoutParam = null;
            if ((screenWidth / screenHeight) > (3.0f / 4)) {
                float widthFix = 1;
                if (width > 0) {
                    widthFix = (width / screenWidth);
                }
                layoutParam = new FrameLayout.LayoutParams(
                        (int) ((9 * screenHeight / 16) * widthFix),
                        (int) height);

            } else {
                layoutParam = new FrameLayout.LayoutParams((int) width, (int) height);
            }

            layoutParam.leftMargin = (int) x;
            layoutParam.topMargin = (int) y;
            layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
            if (mapPopModal) {
                mDWPenetrateFrameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PelreRixContainerManager.getInstance().removeContainer(AbsContainer.this);
                    }
                });
            }

            // Skips adding the content view when getCreateView returns the instance already inside
            // the wrapper.
            if (mDWPenetrateFrameLayout.indexOfChild(mContentView) == -1) {
                mDWPenetrateFrameLayout.addView(mContentView, layoutParam);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // ViewGroup.addView throws if the wrapper already has a parent, so each call needs the
            // wrapper detached first, for example by onPreDetach, followed by a new setRootView.
            mRootView.addView(mDWPenetrateFrameLayout, params);
        }
    }

    /**
     * 设置删除监听器
     * @param listener
     */
    public void setIRemoveListener(IRemoveListener listener) {
        mRemoveListener = listener;
    }

    /**
     * 设置 父容器
     * @param parent
     */
    public void setParentContainer(IPopFrame parent) {
        mParentContainer = parent;
    }

    /**
     * 获取 父容器
     * @return
     */
    public IPopFrame getParentContainer() {
        return mParentContainer;
    }

    /**
     * 设置ut 参数
     * @param params
     */
    public void setUTParams(Map<String, String> params) {
        // Stores the raw map and recomputes its formatted string, so getUTParams and
        // getFormatUTParams stay consistent.
        mUTParams = params;
        mFormatUTParams = PlatformUtils.buildUTParams(params);
    }

    /**
     * 获取UT 参数
     * @return mUTParams
     */
    public Map<String, String> getUTParams() {
        return mUTParams;
    }

    /**
     * 获取格式化后的 UT 参数
     * @return mFormatUTParams
     */
    public String getFormatUTParams() {
        return mFormatUTParams;
    }

    /**
     * Activity onActivityResult
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 创建View
     * @return
     */
    public abstract View getCreateView();

    /**
     * notifyRenderSuccess
     */
    public void notifyRenderSuccess() {
        // Both steps stop the timeout path: removing message 1000 drops a pending timeout, and the
        // flag makes handleMessage ignore one that still arrives.
        GardeLixAdapters.getLogAdapter().logi(TAG,"notifyRenderSuccess-------");
        mRenderSuccess = true;
        mWeakHandler.removeMessages(1000);
        onRenderSuccess();
    }

    /**
     * notifyPerformanceRenderSuccess
     */
    public void notifyPerformanceRenderSuccess(JSONObject data) {
        GardeLixAdapters.getLogAdapter()
                .logi(TAG, "notifyPerformanceRenderSuccess-------");
        // Only forwards to the subclass hook; unlike notifyRenderSuccess, it leaves the timeout
        // state untouched.
        onRenderPerformanceSuccess(data);
    }

    /**
     * notifyPerformancePreRenderStatus
     */
    public void notifyPerformancePreRenderStatus(JSONObject data) {
        GardeLixAdapters.getLogAdapter()
                .logi(TAG, "notifyPerformancePreRenderStatus-------");
        // data must be non-null. The subclass first gets the same onRenderPerformanceSuccess call,
        // then a flag that is true only for a status of exactly "success"; a missing or different
        // status gives false.
        onRenderPerformanceSuccess(data);
        if ("success".equals(data.getString("status"))) {
            onPreRenderPerformanceStatus(true, data);
        } else {
            onPreRenderPerformanceStatus(false, data);
        }
    }

    /**
     * onRenderPerformanceSuccess
     * @param data
     */
    protected abstract void onRenderPerformanceSuccess(JSONObject data);

    /**
     * onPreRenderPerformanceStatus
     * @param success
     * @param data
     */
    protected abstract void onPreRenderPerformanceStatus(boolean success, JSONObject data);

    /**
     * getUrl
     * @return
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * onRenderTimeOut
     */
    protected abstract void onRenderTimeOut();

    /**
     * onRenderSuccess
     */
    protected abstract void onRenderSuccess();

    /**
     * onCreateView
     * @param params
     * @return
     */
    public abstract View onCreateView(Map<String, String> params);

    /**
     * hide layout
     */
    public void hide() {
        // Hides only the wrapper. The subclass is still told through onContainerVisibilityChanged
        // even when no wrapper exists; show below mirrors this with true.
        if (mDWPenetrateFrameLayout != null) {
            mDWPenetrateFrameLayout.setVisibility(View.GONE);
        }
        onContainerVisibilityChanged(false);
    }

    /**
     * show layout
     */
    public void show() {
        if (mDWPenetrateFrameLayout != null) {
            mDWPenetrateFrameLayout.setVisibility(View.VISIBLE);
        }
        onContainerVisibilityChanged(true);
    }

    /**
     * 容器显示状态变化回调
     * @param visible
     */
    protected void onContainerVisibilityChanged(boolean visible) {
    }

    /**
     * showEnterAnimationIfNecessary
     * @param listener
     */
    public void showEnterAnimationIfNecessary(final IAnimationListener listener) {
        // A missing style map, or an enterAnimation that parses to 0, reports noNecessary and
        // returns without animating.
        if (mStyleParams == null) {
            if (listener != null) {
                listener.noNecessary();
            }
            return;
        }
        if (StringUtil.parserTypeInt(mStyleParams.get("enterAnimation")) == 0) {
            if (listener != null) {
                listener.noNecessary();
            }
            return;
        }
        if (mStyleParams != null) {
            int enterAni = StringUtil.parserTypeInt(mStyleParams.get("enterAnimation"));
            Animation animation = null;
            if (enterAni > 0) {
                // Codes 1 to 4 choose bottom, top, right or left slide-ins. Any other nonzero code
                // loads nothing, and the listener receives no callback at all.
                switch (enterAni) {
                    case 1:
                        animation = AnimationUtils.loadAnimation(
                                mContext, R.anim.taolive_anchor_popup_bottom_in);
                        break;
                    case 2:
                        animation = AnimationUtils.loadAnimation(
                                mContext, R.anim.taolive_anchor_popup_top_in);
                        break;
                    case 3:
                        animation = AnimationUtils.loadAnimation(
                                mContext, R.anim.taolive_anchor_popup_right_in);
                        break;
                    case 4:
                        animation = AnimationUtils.loadAnimation(
                                mContext, R.anim.taolive_anchor_popup_left_in);
                        break;
                    default:
                        break;
                }
            }

            if (animation != null) {
                // The duration is forced to 300 ms whatever the resource declares, and fill-after
                // keeps the view at the animation's end state.
                mContentView.setAnimation(animation);
                animation.setFillAfter(true);
                animation.setDuration(300);

                if (listener != null) {
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            listener.start();
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            listener.end();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                // The animation is attached with setAnimation, so start() marks it to begin the
                // next time mContentView draws.
                animation.start();
            }
        }
    }

    /**
     * showExitAnimationIfNecessary
     * @param listener
     */
    public void showExitAnimationIfNecessary(final IAnimationListener listener) {
        if (mStyleParams == null) {
            if (listener != null) {
                listener.noNecessary();
            }
            return;
        }
        // Same early exit as the enter path: no style map, or an exitAnimation of 0, reports
        // noNecessary.
        if (StringUtil.parserTypeInt(mStyleParams.get("exitAnimation")) == 0) {
            if (listener != null) {
                listener.noNecessary();
            }
            return;
        }
        if (mStyleParams != null) {
            int exitAni = StringUtil.parserTypeInt(mStyleParams.get("exitAnimation"));
            Animation animation = null;
            if (exitAni > 0) {
                // Exit codes mirror the enter codes: 1 bottom, 2 top, 3 right, 4 left.
                switch (exitAni) {
                    case 1:
                        animation = AnimationUtils.loadAnimation(mContext, R.anim.taolive_popup_bottom_out);
                        break;
                    case 2:
                        animation = AnimationUtils.loadAnimation(mContext, R.anim.taolive_anchor_popup_top_out);
                        break;
                    case 3:
                        animation = AnimationUtils.loadAnimation(mContext, R.anim.taolive_anchor_popup_right_out);
                        break;
                    case 4:
                        animation = AnimationUtils.loadAnimation(mContext, R.anim.taolive_anchor_popup_left_out);
                        break;
                    default:
                        break;
                }
            }

            if (animation != null) {
                // Clears any enter animation still attached, so its fill-after end state does not
                // remain alongside the exit animation.
                mContentView.clearAnimation();
                mContentView.setAnimation(animation);
                animation.setFillAfter(true);
                animation.setDuration(300);

                if (listener != null) {
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            listener.start();
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            listener.end();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                animation.start();
            }
        }
    }

    /**
     * 释放
     */
    public void onPreDetach() {
        // Detaches the wrapper and drops the root reference. A later onDestroy therefore skips its
        // own view removal and the wrapper's destroy, while service and event registrations remain
        // until onDestroy.
        if (mRootView != null && mDWPenetrateFrameLayout != null) {
            mRootView.removeView(mDWPenetrateFrameLayout);
            mRootView = null;
            mDWPenetrateFrameLayout.setVisibility(View.GONE);
        }
        if (mRemoveListener != null) {
            mRemoveListener.onRemove();
            mRemoveListener = null;
        }
        // onPause runs last, after the view is gone and the remove listener has been told.
        onPause();
    }

    /**
     * View
     * @return
     */
    public View getView() {
        return mDWPenetrateFrameLayout;
    }

    /**
     * Context
     * @return
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * render
     * @param url
     */
    public final void render(String url) {
        // Stores the URL first, so getUrl already returns it while the subclass renders; preRender
        // below follows the same order.
        mUrl = url;
        renderByUrl(url);
    }

    /**
     * preRender
     * @param url
     */
    public final void preRender(String url) {
        mUrl = url;
        preRenderByUrl(url);
    }

    /**
     * renderByUrl
     * @param url
     */
    protected abstract void renderByUrl(String url);

    /**
     * preRenderByUrl
     * @param url
     */
    protected abstract void preRenderByUrl(String url);

    /**
     * refresh
     */
    public void refresh() {
    }

    /**
     * registerListener
     * @param renderLisener
     */
    public void registerListener(IRenderLisener renderLisener) {
        mRenderLisener = renderLisener;
    }

    /**
     * 接口回调
     */
    public interface IRenderLisener {
        /**
         * Render outcome callbacks for whoever registered through registerListener. Only one
         * listener is held, and onDestroy clears it.
         */
        void renderSuccess(View view);

        void renderError(String error);
    }

    /**
     * start and end follow the animation's own callbacks. noNecessary is called instead when no
     * animation is configured.
     */
    public interface IAnimationListener {
        void start();

        void end();

        void noNecessary();
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 1000 is the render timeout. It reaches onRenderTimeOut only if
        // notifyRenderSuccess has not run.
        switch (msg.what) {
            case 1000:
                if (!mRenderSuccess) {
                    onRenderTimeOut();
                }
                break;
            default:
                break;
        }
    }

    /**
     * AbsService 消息回调
     * @param key
     * @param data
     */
    protected abstract void onMessageReceived(String key, String data);

    /**
     * 销毁
     */
    public void onDestroy() {
        // Each service is looked up again and null-checked before the shared callback is
        // unregistered. The interactive service is tried even when the config flag kept it from
        // being registered.
        if (mServiceManager != null) {
            TBLiveDataService dataService = (TBLiveDataService) mServiceManager
                    .getService("data_service");
            if (dataService != null) {
                dataService.unRegisterMessageCallback(mMessageCallback);
            }
            TBLiveMediaService mediaService = (TBLiveMediaService) mServiceManager
                    .getService("media_service");
            if (mediaService != null) {
                mediaService.unRegisterMessageCallback(mMessageCallback);
            }
            AbsService monitorService = mServiceManager
                    .getService("monitor_service");
            if (monitorService != null) {
                monitorService.unRegisterMessageCallback(mMessageCallback);
            }
            AbsService uiService = mServiceManager
                    .getService("ui_service");
            if (uiService != null) {
                uiService.unRegisterMessageCallback(mMessageCallback);
            }
            AbsService interactiveService = mServiceManager
                    .getService("task_interactive_service");
            if (interactiveService != null) {
                interactiveService.unRegisterMessageCallback(mMessageCallback);
            }
        }
        if (mWeakHandler != null) {
            // A null token removes every pending message and callback, including the render
            // timeout.
            mWeakHandler.removeCallbacksAndMessages(null);
        }

        // Skipped when onPreDetach has already cleared mRootView.
        if (mRootView != null && mDWPenetrateFrameLayout != null) {
            mDWPenetrateFrameLayout.destroy();
            mRootView.removeView(mDWPenetrateFrameLayout);
            mRootView = null;
        }

        // One unregister covers every type added by registerEvent, since a single observer object
        // was registered.
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        if (mRemoveListener != null) {
            mRemoveListener.onRemove();
            mRemoveListener = null;
        }

        // After this, no render listener remains, and the engine stops delivering PM messages to
        // this container.
        mRenderLisener = null;
        PelreRixVideoEngine.getInstance().unRegisterPMMessageListener(this);
    }

    /**
     * onPause
     */
    public void onPause() {

    }

    /**
     * onResume
     */
    public void onResume() {

    }

    /**
     * 注册 event
     * @param type
     */
    public void registerEvent(final String type) {
        // Null or empty types are ignored. Each call registers the observer again and appends the
        // type, so the same type can appear more than once in mEvents.
        if (!TextUtils.isEmpty(type)) {
            PelreRixEventCenter.getInstance().registerObserver(this);
            mEvents.add(type);
        }
    }

    /**
     * 订阅指定类型的 PM 消息
     * @param msgTypes
     */
    public void registerPMSubscribe(final List<Integer> msgTypes) {
        // The filter keeps a reference to msgTypes, so later changes to that list change what is
        // accepted. Each int type is boxed for contains.
        PelreRixVideoEngine.getInstance().registerPMMessageListener(this,
                new MessageFilter2() {
                    @Override
                    public boolean accept(int msgType) {
                        if (msgTypes.contains(msgType)) {
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * unRegisterEvent
     * @param type
     */
    public void unRegisterEvent(String type) {
        if (!TextUtils.isEmpty(type)) {
            // Removes only the first matching entry and keeps the event-center registration; the
            // type leaves observeEvents once no copy remains.
            mEvents.remove(type);
        }
    }

    /**
     * observeEvents
     * @return
     */
    @Override
    public String[] observeEvents() {
        // Copies the list into a new array sized to it, so callers get a snapshot of the current
        // types.
        String[] events = new String[mEvents.size()];
        return mEvents.toArray(events);
    }

    /**
     * onEvent
     * @param eventType
     * @param data
     */
    @Override
    public void onEvent(String eventType, Object data) {

    }

    /**
     * onMessageReceived
     * @param type
     * @param message
     */
    @Override
    public void onMessageReceived(int type, Object message) {
    }

    /**
     * fireEvent
     * @param eventType
     * @param data
     */
    public void fireEvent(String eventType, Map<String, Object> data) {
    }
}
