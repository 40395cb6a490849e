/*
 * Hosts a piece of platform content inside a wrapper layout added to a root view, places it from a
 * style map and routes messages from five platform services to the subclass through
 * onMessageReceived. Subclasses build the view in onCreateView and load content in renderByUrl,
 * and render arms a timeout on the weak handler before loading; notifyRenderSuccess cancels it,
 * otherwise handleMessage calls onRenderTimeOut. Enter and exit animations are picked from style
 * keys and reported through IAnimationListener, which the container manager uses to defer
 * destruction. onDestroy undoes the constructor's service registrations, clears the timer,
 * detaches the wrapper and stops event observation.
 */
package com.taobao.alilive.aliliveframework.mediaplatform.container;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.gardelix.adapter.GardeLixAdapters;
import com.taobao.alilive.aliliveframework.R;
import com.taobao.alilive.aliliveframework.event.IEventObserver;
import com.taobao.alilive.aliliveframework.event.PelreRixEventCenter;
import com.taobao.alilive.aliliveframework.mediaplatform.ILifeCycle;
import com.taobao.alilive.aliliveframework.mediaplatform.PlatformUtils;
import com.taobao.alilive.aliliveframework.mediaplatform.service.AbsService;
import com.taobao.alilive.aliliveframework.mediaplatform.service.TBLiveServiceManager;
import com.taobao.alilive.aliliveframework.mediaplatform.service.data.TBLiveDataService;
import com.taobao.alilive.aliliveframework.mediaplatform.service.media.TBLiveMediaService;
import com.taobao.gardelix.aliliveframework.utils.StringUtil;
import com.taobao.gardelix.aliliveframework.utils.TaoLiveConfig;
import com.taobao.alilive.aliliveframework.view.DWPenetrateFrameLayout;
import com.taobao.taolive.sdk.utils.DensityUtil;
import com.taobao.pelrerix_common.utils.IHandler;
import com.taobao.pelrerix_common.utils.WeakHandler;

import java.util.ArrayList;
import java.util.Map;

/**
 * 容器抽象类
 */
public abstract class AbsContainer implements IEventObserver, ILifeCycle, IHandler {
    private static final String TAG = AbsContainer.class.getSimpleName();
    protected IRenderLisener mRenderLisener;
    protected boolean mLoading = false;
    protected long mStartLoadTime;
    protected ViewGroup mRootView;
    protected Context mContext;
    protected Map<String, String> mUTParams;
    /**
     * Built once in the constructor, so later changes to mUTParams are not reflected in this
     * string.
     */
    protected String mFormatUTParams;

    protected Map<String, String> mStyleParams;
    /**
     * The wrapper attached to mRootView; getView returns it, and the manager matches containers
     * against it by identity in findContainer.
     */
    protected DWPenetrateFrameLayout mDWPenetrateFrameLayout;
    protected View mContentView;
    private PopContainer mParentContainer;
    private boolean mRenderSuccess;
    private String mUrl;
    /**
     * Carries the render timeout as message 1000; this container is the IHandler, so the message
     * arrives in handleMessage.
     */
    private WeakHandler mWeakHandler = new WeakHandler(this);
    /**
     * Timeout delay in milliseconds used by render.
     */
    private long mMaxLoadTime;
    /**
     * Event names reported through observeEvents; an ArrayList, so duplicates are kept.
     */
    private ArrayList<String> mEvents = new ArrayList<>();

    private TBLiveServiceManager mServiceManager;
    /**
     * A single callback instance shared by all five services, so the same reference can be
     * unregistered from each one in onDestroy.
     */
    private AbsService.IMessageCallback mMessageCallback = new AbsService.IMessageCallback() {
        @Override
        public void onMessageReceived(String type, String message) {
            AbsContainer.this.onMessageReceived(type, message);
        }
    };

    public AbsContainer(Context context, ViewGroup rootView, Map<String, String> utParams, Map<String, String> style) {
        this.mContext = context;
        this.mRootView = rootView;
        mUTParams = utParams;
        mFormatUTParams = PlatformUtils.buildUTParams(mUTParams);
        mStyleParams = style;
        // The config value is multiplied by 1000 for the handler's millisecond delay, e.g. 10
        // becomes 10000 ms.
        mMaxLoadTime = TaoLiveConfig.getH5MaxLoadTime() * 1000;

        mServiceManager = TBLiveServiceManager.getInstance();
        // Registration happens before onCreateView, so even a container whose view comes back null
        // stays registered until onDestroy.
        mServiceManager.getService("data_service").registerMessageCallback(mMessageCallback);
        mServiceManager.getService("media_service").registerMessageCallback(mMessageCallback);
        mServiceManager.getService("monitor_service").registerMessageCallback(mMessageCallback);
        mServiceManager.getService("ui_service").registerMessageCallback(mMessageCallback);
        mServiceManager.getService("task_interactive_service").registerMessageCallback(mMessageCallback);
        mDWPenetrateFrameLayout = new DWPenetrateFrameLayout(mContext);

        // Called from this constructor, so it runs before the subclass's own field initializers
        // and constructor body; subclass fields are still unset here.
        mContentView = onCreateView(style);
        // On this early return the wrapper is never attached to the root, though getView still
        // returns it and the service callbacks remain registered.
        if (mContentView == null || mRootView == null) {
            return;
        }
        int x = 0;
        int y = 0;
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        boolean modal = false;
        if (style != null) {
            x = (int) StringUtil.parseFloat(style.get("x"));
            y = (int) StringUtil.parseFloat(style.get("y"));
            int outWidth = (int) StringUtil.parseFloat(style.get("width"));
            int outHeight = (int) StringUtil.parseFloat(style.get("height"));
            modal = StringUtil.parseBoolean(style.get("modal"));
            // Only positive values are converted from dp to px; zero or negative ones stay as raw
            // pixels, e.g. x "16" becomes dip2px(16) while x "-5" stays a -5 px margin.
            x = x > 0 ? DensityUtil.dip2px(mContext, x) : x;
            y = y > 0 ? DensityUtil.dip2px(mContext, y) : y;
            // A size that parses to 0 or less keeps MATCH_PARENT, so style width "300" with no
            // height gives 300 dp wide and full parent height.
            width = outWidth > 0 ? DensityUtil.dip2px(mContext, outWidth) : width;
            height = outHeight > 0 ? DensityUtil.dip2px(mContext, outHeight) : height;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;

        // 模态
        if (modal) {
            // Removal goes through the manager so the exit animation and onDestroy run there; it
            // only acts if the manager holds this container.
            mDWPenetrateFrameLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PelreRixContainerManager.getInstance().removeContainer(AbsContainer.this);
                }
            });
        }

        mDWPenetrateFrameLayout.addView(mContentView, params);
        // The wrapper fills the root; the content is positioned inside it through the margins set
        // above.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRootView.addView(mDWPenetrateFrameLayout, layoutParams);
    }

    public void setParentContainer(PopContainer parent) {
        mParentContainer = parent;
    }

    public PopContainer getParentContainer() {
        return mParentContainer;
    }

    public Map<String, String> getUTParams() {
        return mUTParams;
    }

    public String getFormatUTParams() {
        return mFormatUTParams;
    }

    public abstract View onCreateView(Map<String, String> style);

    protected abstract void onMessageReceived(String s, String s1);

    protected abstract void onRenderSuccess();

    protected abstract void onRenderTimeOut();

    protected abstract void renderByUrl(String url);

    /**
     * Sets the flag before dropping message 1000, so a timeout already being dispatched still sees
     * success; a call made before render is undone because render resets the flag.
     */
    public void notifyRenderSuccess() {
        GardeLixAdapters.getLogAdapter().logi(TAG, "notifyRenderSuccess-------");
        mRenderSuccess = true;
        mWeakHandler.removeMessages(1000);
        onRenderSuccess();
    }

    public String getUrl() {
        return mUrl;
    }

    protected void onContainerVisibilityChanged(boolean isShow) {
    }

    /**
     * Only toggles the wrapper's visibility; the view stays attached and any running timeout is
     * unaffected.
     */
    public void hide() {
        if (mDWPenetrateFrameLayout != null) {
            mDWPenetrateFrameLayout.setVisibility(View.GONE);
        }

        onContainerVisibilityChanged(false);
    }

    public void show() {
        if (mDWPenetrateFrameLayout != null) {
            mDWPenetrateFrameLayout.setVisibility(View.VISIBLE);
        }
        onContainerVisibilityChanged(true);
    }

    public void showEnterAnimationIfNecessary(IAnimationListener listener) {
        if (mStyleParams == null) {
            if (listener != null) {
                listener.noNecessary();
            }
            return;
        }

        // A value of 0 reports noNecessary right away, so callers can proceed without waiting.
        if (StringUtil.parserTypeInt(mStyleParams.get("enterAnimation")) == 0) {
            if (listener != null) {
                listener.noNecessary();
            }
            return;
        }

        if (mStyleParams != null) {
            Animation anim = null;
            int enterAnimation = StringUtil.parserTypeInt(mStyleParams.get("enterAnimation"));
            // 1 to 4 map to bottom, top, right and left entry; any other value loads no animation
            // and the listener receives no callback at all.
            if (enterAnimation > 0) {
                switch (enterAnimation) {
                    case 1:
                        anim = AnimationUtils.loadAnimation(mContext, R.anim.taolive_popup_bottom_in);
                        break;
                    case 2:
                        anim = AnimationUtils.loadAnimation(mContext, R.anim.taolive_popup_top_in);
                        break;
                    case 3:
                        anim = AnimationUtils.loadAnimation(mContext, R.anim.taolive_popup_right_in);
                        break;
                    case 4:
                        anim = AnimationUtils.loadAnimation(mContext, R.anim.taolive_popup_left_in);
                        break;
                    default:
                        break;
                }
            }
            if (anim != null) {
                mContentView.setAnimation(anim);
                // Fill-after keeps the final state once it ends, and the fixed 300 ms duration
                // replaces whatever the resource sets.
                anim.setFillAfter(true);
                anim.setDuration(300);

                if (listener != null) {
                    anim.setAnimationListener(new Animation.AnimationListener() {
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

                anim.start();
            }
        }
    }

    /**
     * Mirrors the enter path with the exitAnimation key; the manager's removeContainer destroys
     * the container only from noNecessary or end.
     */
    public void showExitAnimationIfNecessary(IAnimationListener listener) {
        if (mStyleParams == null) {
            if (listener != null) {
                listener.noNecessary();
            }
            return;
        }
        if (StringUtil.parserTypeInt(mStyleParams.get("exitAnimation")) == 0) {
            if (listener != null) {
                listener.noNecessary();
            }
            return;
        }
        if (mStyleParams != null) {
            Animation anim = null;
            int exitAnimation = StringUtil.parserTypeInt(mStyleParams.get("exitAnimation"));
            if (exitAnimation > 0) {
                switch (exitAnimation) {
                    case 1:
                        anim = AnimationUtils.loadAnimation(mContext, R.anim.taolive_popup_bottom_out);
                        break;
                    case 2:
                        anim = AnimationUtils.loadAnimation(mContext, R.anim.taolive_popup_top_out);
                        break;
                    case 3:
                        anim = AnimationUtils.loadAnimation(mContext, R.anim.taolive_popup_right_out);
                        break;
                    case 4:
                        anim = AnimationUtils.loadAnimation(mContext, R.anim.taolive_popup_left_out);
                        break;
                    default:
                        break;
                }
            }
            if (anim != null) {
                // Drops any animation still attached, such as an unfinished enter one, so the exit
                // animation replaces it.
                mContentView.clearAnimation();
                mContentView.setAnimation(anim);
                anim.setFillAfter(true);
                anim.setDuration(300);

                if (listener != null) {
                    anim.setAnimationListener(new Animation.AnimationListener() {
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

                anim.start();
            }
        }
    }

    public View getView() {
        return mDWPenetrateFrameLayout;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The flag is reset and the timer restarted before renderByUrl, so a success reported
     * synchronously inside renderByUrl is kept and cancels the timeout.
     */
    public final void render(String url) {
        mUrl = url;
        //定时器
        mRenderSuccess = false;
        mWeakHandler.removeMessages(1000);
        mWeakHandler.sendEmptyMessageDelayed(1000, mMaxLoadTime);
        renderByUrl(url);
    }

    /**
     * Rechecks the flag rather than relying only on removeMessages, so a late message after
     * success does nothing.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                //超过定时器时间还没有渲染成功
                if (!mRenderSuccess) {
                    onRenderTimeOut();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // DO NOTHING
    }

    @Override
    public void onPause() {
        // DO NOTHING
    }

    @Override
    public void onDestroy() {
        // All callbacks registered in the constructor are unregistered here.
        if (mServiceManager != null) {
            TBLiveDataService dataService = (TBLiveDataService) mServiceManager.getService("data_service");
            if (dataService != null) {
                dataService.unRegisterMessageCallback(mMessageCallback);
            }
            TBLiveMediaService mediaService = (TBLiveMediaService) mServiceManager.getService("media_service");
            if (mediaService != null) {
                mediaService.unRegisterMessageCallback(mMessageCallback);
            }
            AbsService monitor = mServiceManager.getService("monitor_service");
            if (monitor != null) {
                monitor.unRegisterMessageCallback(mMessageCallback);
            }
            AbsService ui = mServiceManager.getService("ui_service");
            if (ui != null) {
                ui.unRegisterMessageCallback(mMessageCallback);
            }
            AbsService taskInteractive = mServiceManager.getService("task_interactive_service");
            if (taskInteractive != null) {
                taskInteractive.unRegisterMessageCallback(mMessageCallback);
            }
        }
        if (mWeakHandler != null) {
            // A null token removes every pending message, including the render timeout, so
            // onRenderTimeOut cannot fire on a destroyed container.
            mWeakHandler.removeCallbacksAndMessages(null);
        }
        if (mRootView != null && mDWPenetrateFrameLayout != null) {
            // The wrapper is destroyed before being detached from the root.
            mDWPenetrateFrameLayout.destroy();
            mRootView.removeView(mDWPenetrateFrameLayout);
        }
        // Undoes registerEvent's observer registration with the event center.
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }


    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void registerListener(IRenderLisener lisener) {
        mRenderLisener = lisener;
    }

    /**
     * Each non-empty event registers this observer with the event center again and appends the
     * name, duplicates included.
     */
    public void registerEvent(String event) {
        if (!TextUtils.isEmpty(event)) {
            PelreRixEventCenter.getInstance().registerObserver(this);
            mEvents.add(event);
        }

    }

    public void unRegisterEvent(String event) {
        if (!TextUtils.isEmpty(event)) {
            // Removes only the first match, so registering "a" twice and unregistering once still
            // leaves "a" in observeEvents; the observer stays registered even when the list
            // empties.
            mEvents.remove(event);
        }
    }

    @Override
    public void onEvent(String event, Object o) {

    }

    @Override
    public String[] observeEvents() {
        // Returns a fresh array, so later register or unregister calls do not change what a caller
        // already holds.
        String[] strings = new String[mEvents.size()];
        return mEvents.toArray(strings);
    }

    public interface IRenderLisener {
        void renderSuccess(View container);

        void renderError(String error);
    }

    /**
     * Receives either noNecessary, when no animation is configured, or start followed by end from
     * the running animation.
     */
    public static interface IAnimationListener {
        void noNecessary();

        void start();

        void end();
    }
}
