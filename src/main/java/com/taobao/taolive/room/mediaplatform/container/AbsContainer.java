/*
 * Base for containers that show a subclass-built view inside a host ViewGroup and exchange
 * messages and events with the platform services. The constructor registers one shared callback
 * with five named services, builds the view through onCreateView, and places it in the root,
 * either directly or inside a wrapper FrameLayout, using the position and size from the style
 * params. render schedules a timeout on a weak handler and then calls renderByUrl; the subclass
 * must call notifyRenderSuccess before the delay ends, or onRenderTimeOut runs. Power messages
 * reach the subclass only for types it has subscribed to. onDestroy undoes the callback
 * registration, drops pending handler messages, detaches the views and leaves EventBus2.
 */
package com.taobao.taolive.room.mediaplatform.container;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.taobao.gardelix.event.EventListener2;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.gardelix.aliliveframework.mediaplatform.ILifeCycle;
import com.taobao.taolive.room.mediaplatform.PlatformUtils;
import com.taobao.taolive.room.mediaplatform.service.AbsService;
import com.taobao.taolive.room.mediaplatform.service.PelreRixServiceManager;
import com.taobao.taolive.room.mediaplatform.service.data.PelreRixDataService;
import com.taobao.taolive.room.mediaplatform.service.media.TBLiveMediaService;
import com.taobao.taolive.room.ui.interact.view.DWPenetrateFrameLayout;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.pelrerix_common.utils.IHandler;
import com.taobao.pelrerix_common.utils.WeakHandler;

import java.util.ArrayList;
import java.util.Map;

/**
 * 容器基类
 */
public abstract class AbsContainer implements EventListener2,  ILifeCycle, IHandler {
    /**
     * The only message handleMessage acts on; it checks whether rendering finished within
     * mMaxLoadTime.
     */
    protected static final int MSG_CHECK_RENDER_SUCCESS = 1000;
    /**
     * Delay in milliseconds for the render check: the config value is multiplied by 1000, so a
     * value of 10 gives 10000 ms.
     */
    protected long mMaxLoadTime;
    protected IRenderListener mRenderLisener;
    /**
     * The container itself is the IHandler, so messages sent through this handler arrive in
     * handleMessage below.
     */
    protected WeakHandler mWeakHandler = new WeakHandler(this);
    protected Context mContext;
    protected View mContentView;
    /**
     * Non-null only when a wrapper is built, either for needPenetrateFrameLayout() or for a modal
     * style; getView, hide, show and onDestroy all check it first.
     */
    protected FrameLayout mFrameLayout;
    protected ViewGroup mRootView;
    protected Map<String, String> mUTParams;
    /**
     * Comma-joined form of mUTParams, rebuilt whenever the map is set in the constructor or
     * setUTParams; it is null when the map is null or empty.
     */
    protected String mFormatUTParams;
    protected Map<String, String> mStyleParams;
    protected String mSceneType;
    protected long mStartLoadTime;
    protected boolean mLoading = false;
    /**
     * Reset by render, set by notifyRenderSuccess, and read by handleMessage to decide whether the
     * render timed out.
     */
    protected boolean mRenderSuccess;
    protected String mUrl;

    private String mBizData;
    /**
     * Set only when an enter animation is actually created, so a container plays its enter
     * animation at most once.
     */
    private boolean mEnterAnimationShown = false;
    private PelreRixServiceManager mServiceManager;
    private PopContainer mParentContainer;
    /**
     * Local filter for power messages; the data service subscription is updated alongside it by
     * subscribePowerMessage and unSubscribePowerMessage.
     */
    private ArrayList<Integer> mPowerMessageTypes = new ArrayList<>();
    /**
     * Event names returned by observeEvents; they are filled by registerEvent and can contain
     * duplicates.
     */
    private ArrayList<String> mEvents = new ArrayList<>();

    private static final String TAG = "AbsContainer";


    public AbsContainer(Context context, ViewGroup rootView, Map<String, String> utParams, Map<String, String> styleParams, String sceneType) {
        mContext = context;
        mRootView = rootView;
        mUTParams = utParams;
        // Built here so getFormatUTParams is ready before any subclass code runs.
        mFormatUTParams = PlatformUtils.buildUTParams(mUTParams);
        mStyleParams = styleParams;
        mSceneType = sceneType;
        mMaxLoadTime = TaoLiveConfig.getH5MaxLoadTime() * 1000;
        mServiceManager = PelreRixServiceManager.getInstance();
        // Callbacks are registered before onCreateView runs, so a subclass may receive messages
        // before its view exists. onDestroy unregisters all of these services.
        mServiceManager.getService("data_service").registerMessageCallback(mMessageCallback);
        mServiceManager.getService("media_service").registerMessageCallback(mMessageCallback);
        mServiceManager.getService("monitor_service").registerMessageCallback(mMessageCallback);
        mServiceManager.getService("ui_service").registerMessageCallback(mMessageCallback);
        mServiceManager.getService("task_interactive_service").registerMessageCallback(mMessageCallback);
        // onCreateView runs inside the base constructor, so subclass fields set by subclass
        // constructors or field initializers are not yet assigned when it executes.
        mContentView =  onCreateView(mStyleParams);
        // With no view or no root, nothing is added and mFrameLayout stays null, but the service
        // callbacks registered above remain active until onDestroy.
        if (mContentView == null || mRootView == null) {
            return;
        }

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        int x = 0;
        int y = 0;
        boolean modal = false;
        if (styleParams != null) {
            // Each style value is parsed as a float, truncated to int and converted by
            // weexSize2px. A width or height that ends up 0 or less falls back to MATCH_PARENT
            // below.
            x = AndroidUtils.weexSize2px((int) StringUtil.parseFloat(styleParams.get("x")));
            y = AndroidUtils.weexSize2px((int) StringUtil.parseFloat(styleParams.get("y")));
            width = AndroidUtils.weexSize2px((int) StringUtil.parseFloat(styleParams.get("width")));
            height = AndroidUtils.weexSize2px((int) StringUtil.parseFloat(styleParams.get("height")));
            modal = StringUtil.parseBoolean(styleParams.get("modal"));
            if (width <= 0) {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (height <= 0) {
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        // The wrapper fills the whole root, while the content sits inside it at margins x and y
        // with the requested size.
        if (needPenetrateFrameLayout() || modal) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            if (needPenetrateFrameLayout()) {
                mFrameLayout = new DWPenetrateFrameLayout(mContext);
                ((DWPenetrateFrameLayout) mFrameLayout).updateDrawingCache(true);
            } else {
                mFrameLayout = new FrameLayout(mContext);
            }
            // For a modal container, a click handled by the wrapper removes this container through
            // the manager.
            if (modal) {
                //点击浮层外部时移除容器
                mFrameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PelreRixContainerManager.getInstance().removeContainer(AbsContainer.this);
                    }
                });
            }
            mFrameLayout.addView(mContentView, layoutParams);
            ViewGroup.LayoutParams rootViewlayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(mFrameLayout, rootViewlayoutParams);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = null;
            // The layout params match the root's type (FrameLayout.LayoutParams for a FrameLayout
            // root) so the x and y margins are carried with the view.
            if (mRootView instanceof FrameLayout) {
                layoutParams = new FrameLayout.LayoutParams(width, height);
            } else {
                layoutParams = new ViewGroup.MarginLayoutParams(width, height);
            }
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            mRootView.addView(mContentView, layoutParams);
        }
    }

    public void setParentContainer(PopContainer containerManager) {
        mParentContainer = containerManager;
    }

    public PopContainer getParentContainer() {
        return mParentContainer;
    }

    public void setBizData(String bizData) {
        mBizData = bizData;
    }

    public String getBizData() {
        return mBizData;
    }

    public void setUTParams(Map<String, String> utParams) {
        mUTParams = utParams;
        mFormatUTParams = PlatformUtils.buildUTParams(mUTParams);
    }

    /**
     * 按需订阅消息类型
     * @param messageType
     */
    public void subscribePowerMessage(Integer messageType) {
        // Records the type locally for filtering in mMessageCallback and subscribes it on the data
        // service. Adding the same type twice stores it twice.
        mPowerMessageTypes.add(messageType);
        PelreRixDataService dataService = (PelreRixDataService) mServiceManager.getService("data_service");
        dataService.subscribePowerMessage(messageType);
    }

    /**
     * 解绑,不再关心消息类型
     * @param value
     */
    public void unSubscribePowerMessage(Integer value) {
        // The parameter is an Integer, so List.remove(Object) runs and removes the first equal
        // value rather than the element at that index.
        mPowerMessageTypes.remove(value);
        PelreRixDataService dataService = (PelreRixDataService) mServiceManager.getService("data_service");
        dataService.unSubscribePowerMessage(value);
    }

    public Map<String, String> getUTParams() {
        return mUTParams;
    }

    public String getFormatUTParams() {
        return mFormatUTParams;
    }

    protected void onContainerVisibilityChanged(boolean show) {

    }

    /**
     * 子类实现
     * @param styleParams
     */
    public abstract View onCreateView(Map<String, String> styleParams);

    /**
     * 收到消息，子类实现
     * @param messageData
     * @param level
     */
    protected abstract void onMessageReceived(String messageData, String level);

    protected boolean needPenetrateFrameLayout() {
        return false;
    }

    /**
     * 开始渲染
     * @param url
     */
    protected abstract void renderByUrl(String url);

    protected abstract void onRenderSuccess();

    /**
     * Cancels the pending timeout and marks success before calling the subclass hook. If the
     * timeout has already fired, onRenderTimeOut has run and onRenderSuccess still runs
     * afterwards.
     */
    public void notifyRenderSuccess() {
        mRenderSuccess = true;
        mWeakHandler.removeMessages(MSG_CHECK_RENDER_SUCCESS);
        onRenderSuccess();
    }

    protected abstract void onRenderTimeOut();

    public boolean isLoading() {
        return mLoading;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Hides both the wrapper and the content, since either may be what is attached to the root,
     * then tells the subclass through onContainerVisibilityChanged.
     */
    public void hide() {
        if (mFrameLayout != null) {
            mFrameLayout.setVisibility(View.GONE);
        }
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
        onContainerVisibilityChanged(false);
    }

    public void show() {
        if (mFrameLayout != null) {
            mFrameLayout.setVisibility(View.VISIBLE);
        }
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
        }
        onContainerVisibilityChanged(true);
    }

    /**
     * Returns without calling the listener once an enter animation has already played. noNecessary
     * is called when there are no style params or enterAnimation parses to 0. Values 1 to 4 choose
     * bottom, top, right or left slide-in; any other value creates no animation and calls no
     * listener method.
     */
    public void showEnterAnimationIfNecessary(final IAnimationListener listener) {
        if (mEnterAnimationShown) {
            return;
        }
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
            Animation animation = null;
            switch (StringUtil.parserTypeInt(mStyleParams.get("enterAnimation"))) {
                case 1:
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.taolive_popup_bottom_in);
                    break;
                case 2:
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.taolive_popup_top_in);
                    break;
                case 3:
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.taolive_popup_right_in);
                    break;
                case 4:
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.taolive_popup_left_in);
                    break;
                default:
                    break;
            }
            if (animation != null) {
                mEnterAnimationShown = true;
                // The duration is forced to 300 ms and fillAfter keeps the final frame;
                // mContentView must be non-null by this point.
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
     * Same selection rules as the enter animation but with the exitAnimation key and no play-once
     * flag, so it can run on every call.
     */
    public void showExitAnimationIfNecessary(final IAnimationListener listener) {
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
            Animation animation = null;
            switch (StringUtil.parserTypeInt(mStyleParams.get("exitAnimation"))) {
                case 1:
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.taolive_popup_bottom_out);
                    break;
                case 2:
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.taolive_popup_top_out);
                    break;
                case 3:
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.taolive_popup_right_out);
                    break;
                case 4:
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.taolive_popup_left_out);
                    break;
                default:
                    break;
            }
            if (animation != null) {
                // Clears any running animation, such as an unfinished enter animation, before the
                // exit animation is attached.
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
     * Returns the wrapper when one exists, because that is the view actually added to the root.
     */
    public View getView() {
        if (mFrameLayout != null) {
            return mFrameLayout;
        }
        return mContentView;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 渲染入口
     * @param url
     */
    public final void render(String url) {
        // Calling render again replaces the URL and restarts the timer: the pending check is
        // removed before a new one is scheduled mMaxLoadTime ms later, e.g. 10000 ms.
        mUrl = url;
        //开始启动计时,计时器超时前，由子类调用notifyRenderSuccess唤醒
        mRenderSuccess = false;
        mWeakHandler.removeMessages(MSG_CHECK_RENDER_SUCCESS);
        mWeakHandler.sendEmptyMessageDelayed(MSG_CHECK_RENDER_SUCCESS, mMaxLoadTime);
        renderByUrl(url);
    }

    @Override
    public void handleMessage(Message msg) {
        // The timeout hook fires only if notifyRenderSuccess has not been called since the latest
        // render.
        switch (msg.what) {
            case MSG_CHECK_RENDER_SUCCESS:
                if (!mRenderSuccess) {
                    onRenderTimeOut();
                }
                break;
        }
    }

    /**
     * One instance shared by all five services, so onDestroy can unregister the same reference
     * from each of them.
     */
    private AbsService.IMessageCallback mMessageCallback = new AbsService.IMessageCallback() {
        @Override
        public void onMessageReceived(String messageData, String level) {
            AbsContainer.this.onMessageReceived(messageData, level);
        }

        @Override
        public void onPowerMessageReceived(String messageData, String level, int messageType) {
            // Power messages are forwarded through the same onMessageReceived as other messages,
            // only for subscribed types, and without the message type.
            if (null != mPowerMessageTypes) {
                if (mPowerMessageTypes.contains(messageType)) {
                    AbsContainer.this.onMessageReceived(messageData, level);
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        // data_service and media_service are cast to their concrete service types; every service
        // is null-checked before its callback is removed.
        if (mServiceManager != null) {
            PelreRixDataService dataService = (PelreRixDataService) mServiceManager.getService("data_service");
            if (dataService != null) {
                dataService.unRegisterMessageCallback(mMessageCallback);
            }
            TBLiveMediaService mediaService = (TBLiveMediaService) mServiceManager.getService("media_service");
            if (mediaService != null) {
                mediaService.unRegisterMessageCallback(mMessageCallback);
            }
            AbsService monitorService = mServiceManager.getService("monitor_service");
            if (monitorService != null) {
                monitorService.unRegisterMessageCallback(mMessageCallback);
            }
            AbsService uiService = mServiceManager.getService("ui_service");
            if (uiService != null) {
                uiService.unRegisterMessageCallback(mMessageCallback);
            }
            AbsService taskInteractiveService = mServiceManager.getService("task_interactive_service");
            if (taskInteractiveService != null) {
                taskInteractiveService.unRegisterMessageCallback(mMessageCallback);
            }
        }

        if (mWeakHandler != null) {
            // Dropping all pending messages prevents onRenderTimeOut from firing after the
            // container is destroyed.
            mWeakHandler.removeCallbacksAndMessages(null);
        }
        if (mRootView != null) {
            if (mFrameLayout != null) {
                mRootView.removeView(mFrameLayout);
            }
            if (mContentView != null) {
                mRootView.removeView(mContentView);
            }
        }
        // Clears only the local filter list; this method makes no unSubscribePowerMessage calls on
        // the data service.
        if (mPowerMessageTypes != null) {
            mPowerMessageTypes.clear();
        }
        EventBus2.getInstance().removeListener(this);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onEvent(String eventName, Object data) {

    }

    @Override
    public String[] observeEvents() {
        // Returns a new array copied from mEvents, so the caller's array does not change when
        // events are added or removed later.
        String[] events = new String[mEvents.size()];
        return mEvents.toArray(events);
    }

    public void registerListener(IRenderListener listener) {
        mRenderLisener = listener;
    }

    public interface IRenderListener {

        void renderSuccess(View renderView);
        void renderError(String errorCode, String errorMessage);

    }

    public interface IAnimationListener {
        void start();
        void end();
        void noNecessary();
    }

    /**
     * Adds this container to EventBus2 on every non-empty registration and then appends the name
     * to mEvents.
     */
    public void registerEvent(String event) {
        if (!TextUtils.isEmpty(event)) {
            EventBus2.getInstance().addListener(this);
            mEvents.add(event);
        }
    }

    /**
     * Removes only the first matching name from mEvents; the EventBus2 listener stays registered
     * until onDestroy.
     */
    public void unRegisterEvent(String event) {
        if (!TextUtils.isEmpty(event)) {
            mEvents.remove(event);
        }
    }

    /**
     * 分发事件，子类实现
     * @param event
     * @param params
     */
    public abstract void fireEvent(String event, Map<String, Object> params);
}
