/*
 * Single app-wide manager for the floating mini live-video window, wrapping one
 * TBMiniLiveFloatController at a time plus a state of closed, global window or zoom window.
 * initMiniLiveView prepares a global-window controller around a given player, after which
 * addMiniWindow, removeView and destroy show, hide or release it. startMiniLive instead builds its
 * own player and enters zoom state, where those three calls are refused. Hide, completion and
 * error callbacks return the state to closed and clear the instance flag and the shared
 * showLiveRoomFloatWindow. App background and foreground events either toggle the view's
 * visibility or tear the window down.
 */
package com.taobao.live4anchor.minilive;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.taobao.android.lifecycle.PanguApplication;
import com.taobao.live4anchor.minilive.lifecycle.IFloatStatusChangeListener;
import com.taobao.live4anchor.minilive.lifecycle.TBMinLiveNormalLifeCycleCallback;
import com.taobao.live4anchor.minilive.lifecycle.TBMiniLiveLifeCycleCallback;
import com.taobao.live4anchor.minilive.utils.TaoLiveBackgroundPlayUtils;
import com.taobao.tao.Globals;
import com.taobao.taolive.sdk.core.interfaces.IAppBackgroundStrategy;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.ui.media.IMediaPlayer;

import static com.taobao.live4anchor.minilive.MiniLiveState.LiveStatusClosed;
import static com.taobao.live4anchor.minilive.MiniLiveState.LiveStatusGlobalWindow;
import static com.taobao.live4anchor.minilive.MiniLiveState.LiveStatusZoomWindow;
import static com.taobao.taolive.sdk.TBMiniLiveGlobals.showLiveRoomFloatWindow;

public class PelreRixService {
    private static PelreRixService mInstance;
    public static final String TAG = "PelreRixService";

    private TBMiniLiveFloatController miniLiveFloatController;

    //控住是否显示小直播
    private boolean isShowFloatWindow = false;
    /**
     * Starts closed; zoom state from startMiniLive blocks the global-window methods until a hide,
     * completion, error or destroyGlobalMiniWindow resets it to closed.
     */
    private MiniLiveState miniLiveState = LiveStatusClosed;


    /**
     * Lazily creates the instance under a class lock; the constructor registers lifecycle
     * callbacks, so the application from Globals must exist and be a PanguApplication or the cast
     * fails.
     */
    public static PelreRixService getInstance() {
        if (mInstance == null) {
            synchronized (PelreRixService.class) {
                if (mInstance == null) {
                    mInstance = new PelreRixService();
                }
            }
        }
        return mInstance;
    }

    private PelreRixService() {
        Globals.getApplication().registerActivityLifecycleCallbacks(new TBMinLiveNormalLifeCycleCallback());
        ((PanguApplication) Globals.getApplication())
                .registerCrossActivityLifecycleCallback(new TBMiniLiveLifeCycleCallback(new IAppBackgroundStrategy.IAppBackgroundListener() {
                    @Override
                    public void onAppInBackgroud() {
                        // With background play shown and enabled, the view is only hidden and the
                        // controller is kept; otherwise the whole window is released.
                        if (TaoLiveBackgroundPlayUtils.showBackgroundPlay() && TaoLiveBackgroundPlayUtils.enableBackgroundPlay()) {
                            if (getView() != null) {
                                getView().setVisibility(View.GONE);
                            }
                        } else {
                            destroyGlobalMiniWindow();
                        }
                    }

                    @Override
                    public void onAppInForeground() {
                        // Only the background-play case is undone here; in the other case nothing
                        // is shown again.
                        if (TaoLiveBackgroundPlayUtils.showBackgroundPlay() && TaoLiveBackgroundPlayUtils.enableBackgroundPlay()) {
                            if (getView() != null) {
                                getView().setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }));
    }

    /**
     * 初始化小窗口
     */
    public void initMiniLiveView(Context activity, IMediaPlayer mediaPlayer, VideoInfo videoInfo, String utExtData, boolean isGlobalWindow, boolean allowCrossPage) {
        // Passes no page properties and hands the two flags on in the longer overload's order,
        // allowCrossPage before isGlobalWindow.
        initMiniLiveView(activity, mediaPlayer, videoInfo, utExtData, null, allowCrossPage, isGlobalWindow);
    }

    /**
     * 初始化小窗口
     */
    public void initMiniLiveView(Context context, IMediaPlayer mediaPlayer,
                                 VideoInfo videoInfo, String utExtData, String pageProperties, boolean allowCrossPage,
                                 boolean isGlobalWindow) {
        // A zoom-window session started by startMiniLive is left untouched.
        if (miniLiveState == LiveStatusZoomWindow) {
            return;
        }
        miniLiveState = LiveStatusGlobalWindow;
        Context windowContext = context;
        // A global window gets the application context rather than the activity; for example, an
        // Activity with isGlobalWindow false is used as is.
        if (context instanceof Activity && isGlobalWindow) {
            windowContext = context.getApplicationContext();
        }
        // An existing controller is reused as is, so the player, video and flags of a repeat call
        // are ignored.
        if (miniLiveFloatController == null) {
            miniLiveFloatController = new TBMiniLiveFloatController(windowContext, mediaPlayer, videoInfo, utExtData, pageProperties, allowCrossPage,
                    isGlobalWindow);
            miniLiveFloatController.setOnFloatStatusChangeListener(new IFloatStatusChangeListener() {
                @Override
                public void onWindowShow() {
                    isShowFloatWindow = true;
                }

                @Override
                public void onWindowHide() {
                    // Hiding clears both flags and returns the state to closed.
                    isShowFloatWindow = false;
                    showLiveRoomFloatWindow = false;
                    miniLiveState = LiveStatusClosed;
                }
            });
        }
    }

    /**
     * 启动小直播
     *
     * @param context    上下文
     * @param videoInfo  VideoInfo结构体
     * @param utExtData  ut字段
     */
    public void startMiniLive(Context context, VideoInfo videoInfo, String utExtData) {
        startMiniLive(context, videoInfo, utExtData, null);
    }

    /**
     * 启动小直播
     *
     * @param context      上下文
     * @param videoInfo    VideoInfo结构体
     * @param utExtData    ut字段
     * @param pageProperty 小直播对应Page的Name used for UT
     */
    public void startMiniLive(Context context, final VideoInfo videoInfo, String utExtData, String pageProperty) {
        // A null video leaves the current controller and state unchanged.
        if (null == videoInfo) {
            return;
        }
        if (miniLiveFloatController != null) {
            miniLiveFloatController.destroy();
            miniLiveFloatController = null;
        }
        // Set before the player is created, so the global-window methods already refuse to act on
        // this session.
        miniLiveState = LiveStatusZoomWindow;
        Context windowContext = context;
        // Always uses the application context here, unlike initMiniLiveView, which does so only
        // for global windows.
        if (context instanceof Activity) {
            windowContext = context.getApplicationContext();
        }
        TaoLiveMediaPlayer mediaPlayer = TaoLiveVideoViewManager.getInstance().createVideoViewAndPlay(windowContext, videoInfo, utExtData, 1);
        // Completion and error perform the same teardown: release the controller, return to closed
        // and clear both flags.
        mediaPlayer.addOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if (miniLiveFloatController != null) {
                    miniLiveFloatController.destroy();
                }
                miniLiveFloatController = null;
                miniLiveState = LiveStatusClosed;
                showLiveRoomFloatWindow = false;
                isShowFloatWindow = false;
            }
        });
        mediaPlayer.addOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                if (miniLiveFloatController != null) {
                    miniLiveFloatController.destroy();
                }
                miniLiveFloatController = null;
                miniLiveState = LiveStatusClosed;
                showLiveRoomFloatWindow = false;
                isShowFloatWindow = false;
                return false;
            }
        });
        // Any earlier controller was released above, so a new one is built with this player.
        if (miniLiveFloatController == null) {
            // Zoom sessions always pass allowCrossPage false and isGlobalWindow true.
            miniLiveFloatController = new TBMiniLiveFloatController(windowContext, mediaPlayer, videoInfo, utExtData, pageProperty, false, true);
        }
        // Same resets on hide as the listener set by initMiniLiveView.
        miniLiveFloatController.setOnFloatStatusChangeListener(new IFloatStatusChangeListener() {
            @Override
            public void onWindowShow() {
                isShowFloatWindow = true;
            }

            @Override
            public void onWindowHide() {
                isShowFloatWindow = false;
                miniLiveState = LiveStatusClosed;
                showLiveRoomFloatWindow = false;
            }
        });
        // The shared flag is raised before addMiniView, so destroyGlobalMiniWindow acts even if
        // onWindowShow has not yet fired.
        showLiveRoomFloatWindow = true;
        miniLiveFloatController.addMiniView();
    }

    /**
     * Null when no controller exists; the background and foreground handlers check for this before
     * changing visibility.
     */
    public View getView() {
        if (miniLiveFloatController != null) {
            return miniLiveFloatController.getView();
        }
        return null;
    }

    /**
     * Has no effect without a controller, so it must follow initMiniLiveView or startMiniLive.
     */
    public void setOnFloatViewClickListener(View.OnClickListener onFloatViewClickListener) {
        if (miniLiveFloatController != null) {
            miniLiveFloatController.setOnFloatViewClickListener(onFloatViewClickListener);
        }
    }

    /**
     * 添加全局view，必须先调用initMiniLiveView初始化小主循环才能使用。
     */

    public boolean addMiniWindow() {
        //普通小直播不支持全局
        if (miniLiveState == LiveStatusZoomWindow) {
            return false;
        }
        // The shared flag is set before the null check, so it stays true even when no controller
        // exists and false is returned.
        showLiveRoomFloatWindow = true;
        if (miniLiveFloatController != null) {
            return miniLiveFloatController.addMiniView();
        }
        return false;
    }


    /**
     * 移除当前View，需要提前调用initMiniLiveView初始化小直播才能使用。这种情况下不释放视频播放
     */

    public boolean removeView() {
        //普通小直播不支持移除
        if (miniLiveState == LiveStatusZoomWindow) {
            return false;
        }
        // Only detaches the view; the controller and its player stay for a later addMiniWindow.
        showLiveRoomFloatWindow = false;
        if (miniLiveFloatController != null) {
            return miniLiveFloatController.removeMiniView();
        }
        return false;
    }

    /**
     * 销毁掉小直播，并且释放视频播放container
     */

    public void destroy() {
        //普通小直播不支持销毁
        if (miniLiveState == LiveStatusZoomWindow) {
            return;
        }
        // Uses destroyGlobal rather than destroy, and leaves showLiveRoomFloatWindow as it was.
        if (miniLiveFloatController != null) {
            miniLiveFloatController.destroyGlobal();
        }
        miniLiveFloatController = null;
        miniLiveState = LiveStatusClosed;
        isShowFloatWindow = false;
    }

    /**
     * 隐藏小直播并释放浮窗控制器，全局窗口或缩放窗口状态下不处理
     */

    public void hideMiniLive() {
        // Acts only when the state is neither global nor zoom, and does not change the state
        // itself.
        if (miniLiveState == LiveStatusGlobalWindow || miniLiveState == LiveStatusZoomWindow) {
            return;
        }
        if (miniLiveFloatController != null) {
            miniLiveFloatController.destroy();
            miniLiveFloatController = null;
        }
        isShowFloatWindow = false;
    }

    /**
     * 销毁全局小窗口，应用退到后台且不支持后台播放时也会调用
     */
    public void destroyGlobalMiniWindow() {
        // Either flag marks a live window; when both are false, the controller and state are kept
        // and only the flags are cleared.
        if (showLiveRoomFloatWindow || isShowFloatWindow) {
            if (miniLiveFloatController != null) {
                miniLiveFloatController.destroy();
            }
            miniLiveFloatController = null;
            miniLiveState = LiveStatusClosed;
        }
        isShowFloatWindow = false;
        showLiveRoomFloatWindow = false;
    }

    /**
     * True between the controller's onWindowShow and the next hide, teardown or reset.
     */
    public boolean isShowFloatWindow() {
        return isShowFloatWindow;
    }


}
