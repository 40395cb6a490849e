/*
 * Runs the home screen: a bottom TabLayout of three or five tabs whose fragments share one
 * container, a left swipe drawer, a publish button, and assorted dialogs and web layers. Startup
 * runs through onCreate, then an optional phone-state permission step, then onPermissionRequested,
 * which sends the account and permission requests, builds the tabs in initViews and wires login,
 * message and notification handling. Tab changes flow from the TabLayout listener into
 * onTabItemSelected, which lazily adds or shows one fragment, hides the others and updates icons
 * and page tracking. The goods and college V2 tabs can be pre-rendered, preloaded and later
 * released, with boolean flags tracking each stage. Server responses are copied into the
 * LiveDataManager singleton, and EventBus2 events drive the drawer, tab-bar animation, publish
 * button and web layer popups.
 */
package com.taobao.live4anchor.hompage;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import anetwork.channel.config.NetworkChannelSwitch;
import com.airbnb.lottie.LottieAnimationView;
import com.ali.alihadeviceevaluator.DeviceEvaluator;
import com.alibaba.analytics.utils.StringUtils2;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.triver.UtdidProvider;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsException;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.alilive.framework.mediaplatform.container.performance.pool.PreloadedContainerPool;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.TabPageCallback;
import com.taobao.live4anchor.TaoLiveAnchorApplication;
import com.taobao.live4anchor.anchorcircle.livecards.FriendsFragment;
import com.taobao.live4anchor.aiAgent.utils.MTConfigHelper;
import com.taobao.live4anchor.browser.prefetch.PreFetchManager;
import com.taobao.live4anchor.college.CollegeFragment;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;
import com.taobao.live4anchor.hompage.swipe.SmartSwipeWrapper;
import com.taobao.live4anchor.hompage.swipe.consumer.DrawerConsumer;
import com.taobao.live4anchor.hompage.swipe.consumer.SwipeConsumer;
import com.taobao.live4anchor.hompage.swipe.listener.SimpleSwipeListener;
import com.taobao.live4anchor.hompage.tools.ToolPopwindow2;
import com.taobao.live4anchor.live.business.VideoCommissionNoticeBusiness;
import com.taobao.live4anchor.live.business.VideoCommissionNoticeCallback;
import com.taobao.live4anchor.live.business.VideoCommissionNoticeResponseData;
import com.taobao.live4anchor.performance.StartupTimer;
import com.taobao.live4anchor.push.message.MessageFragment;
import com.taobao.live4anchor.push.message.badge.BadgeView;
import com.taobao.live4anchor.push.message.docking.MessageSdkInit;
import com.taobao.live4anchor.setting.MineFragment;
import com.taobao.live4anchor.setting.MinePageDrawer;
import com.taobao.live4anchor.widget.NoticeDialog;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.message.datasdk.facade.inter.impl.ConversationServiceFacade;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;
import com.taobao.taobaoavsdk.util.DeviceModelChecker;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.pelrerix_common.utils.ConfigValueParser;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.ApmLifecycleManager;
import com.taobao.pelrerix_opensdk.PelreRixBaseActivity;
import com.taobao.pelrerix_opensdk.business.LiveRequestSender;
import com.taobao.pelrerix_opensdk.b.DeviceScoreFetcher;
import com.taobao.pelrerix_opensdk.b.Resolution1080pChecker;
import com.taobao.tblive_opensdk.guide.AiFunctionConfig;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.AnchorBasePopupView;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.SerializableMap;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.WeblayerPopupController;
import com.taobao.pelrerix_opensdk.nps.NpsEventRecorder;
import com.taobao.pelrerix_opensdk.nps.aem.AemHolderContainer;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_opensdk.util.EnvUtils;
import com.taobao.pelrerix_opensdk.util.PermissionUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.videopicker.VideoInfo;
import com.taobao.pelrerix_opensdk.videopicker.VideoPickerActivity;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.update.UpdateChecker;
import com.taobao.weex.WXSDKEngine;
import com.ut.mini.UTAnalytics;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * The activity registers itself with EventBus2 for the names returned by observeEvents, and is
 * passed as a RequestCallback to LiveRequestSender.sendAccountRequest. Its own onSuccess stores
 * the response data as account info and then refreshes the publish hint. Most state lives in
 * fields that initViews fills only after the permission step, so several callbacks guard against
 * nulls or wrap access in try/catch.
 */
public class MainActivity2 extends PelreRixBaseActivity implements EventListener2, RequestCallback {
    private static final String TAG = "MainActivity2";
    private DrawerConsumer mDrawerConsumer;
    private TabLayout      mTabLayout;
    private View           btnPublish;
    private View           mCoverView;
    private boolean mEnableAnchorCircle; // 是否打开主播圈
    private boolean mEnableCollege;      // 是否打开成长
    private boolean mEnableCollegeV2;    //是否打开小二成长

    private View             mHoldView;
    private ValueAnimator    mAnimTab;
    private ValueAnimator    mAnimHold;
    private ValueAnimator    mAnimPublish;
    private AlertDialog      mProEnvDialog;
    /**
     * Auto-hides the publish image hint. updatePublishHint posts it 5000 ms after showing the
     * hint. It only acts while the hint is still visible, and then stores the preference as false
     * so the hint is not shown again. onDestroy removes any pending post.
     */
    private Runnable mIvPublishRunable = new Runnable() {
        @Override
        public void run() {
            if (mIvPublishHint != null && mIvPublishHint.getVisibility() == View.VISIBLE) {
                mIvPublishHint.setVisibility(View.GONE);
                PreferenceUtils.putBoolean(MainActivity2.this, "show_new_publish_hint_", false);
            }
        }
    };
    
    /**
     * Created lazily in initDrawerConsumer, which runs from a post on the tab layout. It stays
     * null until then, so the login receiver checks it before refreshing.
     */
    private MinePageDrawer    mMineController;

    private TextView mTvPublishHint;
    private ImageView mIvPublishHint;
    private BroadcastReceiver mLoginBroadcastReceiver;
    /**
     * Starts at 5, but initViews overwrites it with 3 or 5 before any array is built. Every
     * per-tab array and every loop over tabs is sized by this value.
     */
    private int mTabNum = 5;
    /**
     * Holders are indexed by tab position and created lazily by getTabView. A slot stays null
     * until its tab view is built, which is why tabSelected skips null entries.
     */
    private TabHolder[] mTabs;
    private int[] mTabIconSelectedIDs; //tab选中图片
    private int[] mTabIconUnSelectedIDs;
    private String[] mPageTitles;//tab标题
    private String[] mUTPageNames;
    private String[] mUTSpms;
    /**
     * Index of the tab whose page is currently tracked as shown. It is updated only at the end of
     * onTabItemSelected, after the old page has been reported as disappearing.
     */
    private int mCurrentPosition = 0;
    /**
     * Preload means the fragment was added into its preload container, and PreRender means the web
     * container pool was asked to pre-render the URL. releaseMemoryIfNeed clears both and sets the
     * matching release flag. onResume then pre-renders again, but leaves the fragment to be
     * re-added on demand.
     */
    private boolean hasTab2Preload = false; //第二个tab是否异步加载过
    private boolean hasReleaseTab2 = false; //第二个tab是否被释放过
    private boolean hasTab5Preload = false; //第5个tab是否异步加载过
    private boolean hasReleaseTab5 = false; //第5个tab是否被释放过
    /**
     * Set only in the five-tab branch of initViews. It stays null in three-tab mode, so
     * preloadTab2Page skips pre-rendering there.
     */
    private String mGoodsUrl;
    /**
     * Set only when the college V2 tab is enabled. Otherwise it stays null and preloadTab5Page
     * does nothing.
     */
    private String mCollegeUrl;
    private boolean hasTab2PreRender = false; //第二个tab是否应用外预渲染过
    private boolean hasTab5PreRender = false; //第5个tab是否应用外预渲染过

    /**
     * -1 means not measured yet. getTabView reads the screen size once and reuses it for every
     * tab.
     */
    float mScreenWidth = -1;
    float mScreenHeight= -1;
    /**
     * A field in the debug environment dialog. onActivityResult writes the picked video path into
     * it, and the dialog's OK button saves its text to preferences.
     */
    private TextView mLocalTextView;

    //IM
    private ConversationServiceFacade conversationServiceImba;
    /**
     * Only the refresh, create and update callbacks change the message badge. Delete, delete-all,
     * mark-read and input-status events leave it as it is.
     */
    public ConversationService.EventListener eventListener = new ConversationService.EventListener() {

        @Override
        public void onConversationRefreshed(List<Conversation> conversationList) {
            // 会话列表刷新;
            updateImbaShow(conversationList);
        }

        @Override
        public void onConversationUpdate(List<NtfConversationUpdate> conversationList) {
            // 会话更新：未读数修改、最后一条消息修改等;
            updateImbaShowV2(conversationList);
        }

        @Override
        public void onConversationDelete(List<NtfConversationDelete> deleteInfo) {
            // 会话删除;
        }

        @Override
        public void onConversationCreate(List<Conversation> conversationList) {
            // 会话创建; 可以获取到创建的会话列表
            updateImbaShow(conversationList);
        }

        @Override
        public void onDeleteAllConversation() {
            // 删除所有会话;
        }

        @Override
        public void onMarkAllConversationReaded() {
            //所有会话标为已读;
        }

        @Override
        public void onPeerInputStatusChg(String uniKey, int action) {
            // 会话对端输入状态
        }
    };

    /**
     * Sums unread numbers over the given conversations and shows the total on the message tab
     * badge. A zero total hides the badge.
     */
    public void updateImbaShow(final List<Conversation> conversationList) {
        int count = 0;
        for (Conversation conversation : conversationList) {
            // Conversations whose remind type has the lowest bit set are left out of the count.
            // For example, unread counts 2, 5 and 3 with remind types 0, 1 and 2 give 2 + 3 = 5,
            // because only 1 & 1 equals 1.
            if ((conversation.getRemindType() & 0x0001) != 0x0001) {
                count += conversation.getConversationContent().getUnReadNumber();
            }
        }
        final int unreadCount = count;
        // The count is computed on the caller's thread, but the badge view is touched only on the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message tab sits at index 3 only in five-tab mode. With three tabs there is
                // no badge to update.
                if (mTabNum > 3) {
                    TabHolder holder = mTabs[3];
                    if (unreadCount > 0) {
                        holder.badgeView.setVisibility(View.VISIBLE);
                        holder.badgeView.setBadgeNum(unreadCount);
                        holder.badgeView.redraw();
                    }else {
                        holder.badgeView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    /**
     * Handles update notifications. When the conversation service facade is available, it lists
     * every conversation again, so the badge is recounted from the full list rather than only from
     * the conversations in this update.
     */
    public void updateImbaShowV2(final List<NtfConversationUpdate> conversationList) {
        if (conversationServiceImba != null) {
            // The returned data is cast to a conversation list. Completion and error callbacks are
            // ignored, so on failure the badge keeps its previous value.
            conversationServiceImba.listAllConversation(null, new DataCallback() {
                @Override
                public void onData(Object data) {
                    updateImbaShow((List<Conversation>) data);
                }
                @Override
                public void onComplete() {
                }
                @Override
                public void onError(String arg0, String arg1, Object arg2) {
                }
            });
            return;
        }
        int count = 0;
        // Fallback when no facade is held: the count uses only the conversations carried by this
        // update.
        for (NtfConversationUpdate ntfConversationUpdate : conversationList) {
            Conversation conversation = ntfConversationUpdate.getConversation();
            // Update entries without a conversation add nothing to the count.
            if (conversation == null) {
                continue;
            }
            if ((conversation.getRemindType() & 0x0001) != 0x0001) {
                count += conversation.getConversationContent().getUnReadNumber();
            }
        }
        final int unreadCount = count;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTabNum > 3) {
                    TabHolder holder = mTabs[3];
                    if (unreadCount > 0) {
                        holder.badgeView.setVisibility(View.VISIBLE);
                        holder.badgeView.setBadgeNum(unreadCount);
                        holder.badgeView.redraw();
                    }else {
                        holder.badgeView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Holds at most one web layer popup. onOpenWebLayer reuses it or rebuilds it, it is destroyed
     * in onDestroy, and it also receives forwarded activity results.
     */
    protected WeblayerPopupController mWebLayerFrame;

    /**
     * fragments
     */
    private Fragment[] mFragmensts;
    private List<AnchorHomePageObjectV8.ToolModel> toolDataList;
    private ToolPopwindow2 toolPopwindow;
    /**
     * Kept in a field so the button listeners inside initNotifications can dismiss the same dialog
     * that was shown.
     */
    private Dialog mNotificationDialog;

    private VideoCommissionNoticeBusiness mVideoCommissionNoticeBussiness;
    private AemHolderContainer mAemHolderContainer;

    /**
     * Marks startup timing, initialises the application object, follows an optional push URL,
     * reads the tab feature flags and sets up the window and quick-tip animation. Setup then
     * continues in onPermissionRequested, either right away or after the permission result
     * arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartupTimer.getInstance().markMainActivityOnStart();
        ((TaoLiveAnchorApplication)SystemUtils.sApplication).init();

        // When the launch intent carries a non-empty agoo_push_url extra, navigation to that URL
        // starts before the home layout is built.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("agoo_push_url"))) {
            Nav.from(this).toUri(getIntent().getStringExtra("agoo_push_url"));
        }
        mEnableAnchorCircle = TaoLiveOrangeConfig.isAnchorCircleEnabled();
        mEnableCollege = TaoLiveOrangeConfig.isCollegeEnabled();
        mEnableCollegeV2 = TaoLiveOrangeConfig.isCollegeV2Enabled();
        // Lets content draw under the status bar, with dark status-bar icons and a transparent
        // status-bar color.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.tb_live_activity_main2);
        // Any touch on the quick-tip overlay hides it and stops its animation. Returning false
        // lets the touch continue to the views underneath.
        findViewById(R.id.quick_tip_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                findViewById(R.id.quick_tip_layout).setVisibility(View.GONE);
                if(mQuickLiveTipLottie != null){
                    mQuickLiveTipLottie.cancelAnimation();
                }
                return false;
            }
        });
        // Loads a Lottie animation from the bundled asset file, with its images taken from the
        // images/ asset folder, and starts playing it right away. The overlay's visibility is
        // controlled separately by the quick-guide event.
        mQuickLiveTipLottie = (LottieAnimationView) findViewById(R.id.quick_tip);
        mQuickLiveTipLottie.setAnimation("pull_tip.json");
        mQuickLiveTipLottie.setImageAssetsFolder("images/");
        mQuickLiveTipLottie.playAnimation();

        hideActionBar();
        disableFinishAnimation();

        // The phone-state permission is requested only below Android 10 and only when a user id
        // exists. Once the permission has been asked for, a stored preference skips the request on
        // later launches.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !TextUtils.isEmpty(Login.getUserId())) {
            if (PreferenceUtils.getBooleanOrDefault(this, "kb_main_phone_permission_checked", false)) {
                onPermissionRequested();
            } else {
                // When requestPermissions returns false, setup goes on at once. Otherwise a hint
                // is shown and setup waits for onRequestPermissionsResult.
                if(!PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE})){
                    onPermissionRequested();
                } else {
                    if(findViewById(R.id.tv_permission_hint) != null) {
                        findViewById(R.id.tv_permission_hint).setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {//android10.0以上取消申请权限
            // Also reached on older Android versions when no user is logged in, so logged-out
            // users never see the request.
            onPermissionRequested();
        }
        // Registered for the whole activity lifetime and removed in onDestroy.
        EventBus2.getInstance().addListener(this);

        StartupTimer.getInstance().report();
    
        ApmLifecycleManager.getInstance().onLifecycleEvent("home", "didLoad", this);
    }

    /**
     * Builds the left drawer only once. It wraps the mine page from MinePageDrawer, blocks swipes
     * that start in the bottom tab strip, and toggles a cover view while the drawer is open.
     */
    private void initDrawerConsumer() {
        if (mDrawerConsumer == null) {
            SmartSwipeWrapper wrapper = (SmartSwipeWrapper) findViewById(R.id.taolive_anchor_wrapper);
            mCoverView = findViewById(R.id.taolive_drawerconsumer_cover);

            mDrawerConsumer = wrapper.addConsumer(new DrawerConsumer());
            // The blocked strip is the bottom 45 dp of the usable height. For example, a real
            // height of 2400 px minus a 120 px navigation bar gives 2280 px. At a density of 3, 45
            // dp is 135 px, so the rect runs from y = 2145 to 2280 across the full width.
            int screenHeight = AndroidUtils.getRealScreenHeight() - AndroidUtils.getNavigationBarHeight(this);
            int screenWidth = AndroidUtils.getScreenWidth();
            int y = screenHeight - AndroidUtils.dip2px(this, 45);
            Rect disableRect = new Rect(0, y, screenWidth, screenHeight);
            mDrawerConsumer.setDisableRect(disableRect);
            mDrawerConsumer.setOpenCloseChangeListener(new SwipeConsumer.OpenCloseChangeListener() {
                @Override
                public void onOpen() {

                }

                @Override
                public void onClose() {

                }
            });
            mMineController = new MinePageDrawer(this);
            // Scrim and shadow use 0x01000000, an alpha of 1 out of 255, so the drawer darkens the
            // page underneath by almost nothing.
            mDrawerConsumer.setLeftDrawerView(mMineController.getView()).setScrimColor(0x01000000).setShadowColor(0x01000000);
            mDrawerConsumer.addListener(new SimpleSwipeListener() {
                @Override
                public void onSwipeOpened(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction) {
                    mCoverView.setVisibility(View.VISIBLE);
                    // Only the direction value 1 triggers a refresh of the mine page. Other
                    // directions just show the cover.
                    switch (direction) {
                        case 1:
                            mMineController.refreshIfLoggedIn();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onSwipeClosed(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction) {
                    mCoverView.setVisibility(View.GONE);
                }
            });
            // Turns off opening the left drawer through nested scrolling, so only direct swipes
            // open it.
            mDrawerConsumer.enableNestedScrollLeft(false);
        }
    }

    /**
     * Main setup that onCreate defers until the permission step is done. It sends role and account
     * requests, builds the tabs, registers the login receiver, tries a token login, then runs
     * push/network init, the update check, first page tracking, unread counting and the optional
     * popups. It can run before the user is logged in, which is why the login receiver repeats the
     * user-dependent steps.
     */
    private void onPermissionRequested() {
        getAnchorRole();

        LiveRequestSender.sendAccountRequest(this);
        initViews();
        LiveDataManager.getInstance().setHomePopViewV2Enabled(TaoLiveOrangeConfig.isHomePopViewEnabled());
        // On a successful login it repeats the user-dependent setup. It releases the preloaded
        // tabs first, then re-fetches role and account, re-initialises the message SDK and the
        // unread badge, shows the notification prompt when the V2 home popups are off, and
        // refreshes the drawer. Failure, cancel and logout actions are ignored.
        mLoginBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                    LoginAction action = LoginAction.valueOf(intent.getAction());
                    if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                        releaseMemoryIfNeed();
                        getAnchorRole();
                        LiveRequestSender.sendAccountRequest(MainActivity2.this);
                        MessageSdkInit.initMessageSdk();
                        initMessageUnRead();
                        // The notification prompt and the commission notice are shown here only
                        // when the V2 home popup feature is off.
                        if (!LiveDataManager.getInstance().isHomePopViewV2Enabled()) {
                            initNotifications();
                        }
                        if (mMineController != null) {
                            mMineController.refreshIfLoggedIn();
                        }
                    } else if (action == LoginAction.NOTIFY_LOGIN_FAILED) {
                    } else if (action == LoginAction.NOTIFY_LOGIN_CANCEL) {
                    } else if (action == LoginAction.NOTIFY_LOGOUT) {
                    }
                }
            }
        };
        LoginBroadcastHelper.registerLoginReceiver(this, mLoginBroadcastReceiver);

        // Must run after the receiver is registered, so that a login started from a URI token
        // still reaches the receiver when it succeeds.
        autoLoginWithDingTalkToken();

        init();
        UpdateChecker.checkUpdate(this);
        // Reports the initially selected tab (position 0) to analytics. This needs the arrays that
        // initViews has just filled.
        updatePageName(mCurrentPosition);

        if (SystemUtils.isApkDebuggable()) {
            UTUtdid.instance(this).getValue();
        }
       
        initMessageUnRead();
        // The notification prompt and the commission-notice request below are both skipped when V2
        // home popups are enabled.
        if (!LiveDataManager.getInstance().isHomePopViewV2Enabled()) {
            initNotifications();
        }

        if (!LiveDataManager.getInstance().isHomePopViewV2Enabled()) {
            checkUpdateOver();
        }
        // Starts the prefetch, MT and AI guide config fetches without waiting for their results.
        PreFetchManager.fetchPrefetchConfig();
        MTConfigHelper.fetchConfig();
        AiFunctionConfig.fetchGuideConfig();
    }


    /**
     * Checks NPS after one second, pre-renders tabs that were released, and refreshes the visible
     * market or college fragment without forcing it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The one-second delay gives the window time to become visible, because NPSCheck returns
        // early while the decor view is hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NPSCheck();
            }
        },1000);
        // Only pre-rendering is restored here. The fragment itself is added again on demand by
        // onTabItemSelected.
        if (hasReleaseTab2) {
            hasReleaseTab2 = false;
            preloadTab2Page();
        }
        if (hasReleaseTab5) {
            hasReleaseTab5 = false;
            preloadTab5Page();
        }
        // While the permission result is still pending, the fragment array is still null. The
        // resulting exception is caught, so onResume still reaches its lifecycle report.
        try {
            Fragment fragment = mFragmensts[mCurrentPosition];
            if (fragment instanceof MarketFragmentV2) {
                ((MarketFragmentV2) fragment).refreshData(false);
            } else if (fragment instanceof CollegeFragmentV2) {
                ((CollegeFragmentV2) fragment).refreshData(false);
            }
        } catch (Exception e) {

        }
        ApmLifecycleManager.getInstance().onLifecycleEvent("home", "didAppear", this);
    }

    /**
     * Sets the publish button image from a live-status event. The value "living" loads an animated
     * remote image with auto-sizing skipped, "paused" uses the second drawable, and any other
     * value restores the normal drawable.
     */
    private void setPublishButton(String status) {
        TUrlImageView imageView = findViewById(R.id.btn_publish);
        if (null == imageView) {
            return;
        }

        if (status.equals("living")) {
            imageView.setSkipAutoSize(true);
            imageView.setImageUrl("https://gw.alicdn.com/imgextra/i3/O1CN010s0aKZ1MJCa58pzIQ_!!6000000001413-54-tps-204-204.apng");
        } else if (status.equals("paused")) {
            imageView.setImageResource(R.drawable.tb_anchor_btn_publish_normal_2);
        } else {
            imageView.setImageResource(R.drawable.tb_anchor_btn_publish_normal);
        }
    }

    /**
     * Shows the AEM container for the given hit name. An existing container is torn down only
     * while it is showing. A container that exists but is hidden is kept, and no new one is
     * created.
     */
    private void initAem(String hitName) {
        try {
            if (mAemHolderContainer != null && mAemHolderContainer.isShowing()) {
                mAemHolderContainer.hide();
                mAemHolderContainer.dismiss();
                mAemHolderContainer = null;
            }
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // The hit name is a static field, so it is set before the new container is constructed and
        // is shared with any other instance.
        if(mAemHolderContainer == null){
            AemHolderContainer.mHitName = hitName;
            mAemHolderContainer = new AemHolderContainer(this);
        }
    }
    /**
     * Runs the survey check. When the NPS recorder reports ready, it opens the NPS web layer for
     * the current environment. Otherwise it falls back to the AEM container if a hit name is
     * pending.
     */
    private void NPSCheck() {
        if (NpsEventRecorder.getInstance().isNpsReady()) {
            // Skips the survey when the activity is finishing or its window is not visible, so
            // delayed calls posted from onResume or tab changes do nothing in the background.
            if (isFinishing()) return;
            if (getWindow().getDecorView().getVisibility() != View.VISIBLE) return;
            String url = "";
            // Environment mode 0 and mode 1 open the same layer with different host pages. Any
            // other mode opens nothing.
            if(EnvUtils.getEnvMode() == 0){
                url = "tblivehost://openWebViewLayer?x=0&y=-0.7&width=1&height=0.7&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=external&modal=yes&loadingAnimate=no&hideWhenClickModal=no&scrollEnabled=no&url=https%3A%2F%2Fmarket.m.taobao.com%2Fapp%2Fmtb%2Fapp-live-nps%2Findex.html";
                ActionUtils.actionClickFrom(url, ActionUtils.FROM_MAIN);
            }else if(EnvUtils.getEnvMode() == 1){
                url = "tblivehost://openWebViewLayer?x=0&y=-0.7&width=1&height=0.7&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=external&modal=yes&loadingAnimate=no&hideWhenClickModal=no&scrollEnabled=no&url=https%3A%2F%2Fmarket.wapa.taobao.com%2Fapp%2Fmtb%2Fapp-live-nps%2Findex.html";
                ActionUtils.actionClickFrom(url, ActionUtils.FROM_MAIN);
            }
        }else {
            // An empty or null hit name means no AEM container is needed.
            String aemHitName = NpsEventRecorder.getInstance().getAemHitName();
            if(!TextUtils.isEmpty(aemHitName)) {
                initAem(aemHitName);
            }
        }
    }

    /**
     * Per-user startup. It tags crash reports with the nickname and binds the user id to the
     * default ACCS client, logging any exception. In debuggable builds it also switches the
     * network channel and session on or off to match the accs_degrade preference.
     */
    private void init() {

        if (!TextUtils.isEmpty(Login.getNick())) {
            MotuCrashReporter.getInstance().setUserNick(Login.getNick());
        }

        if(!TextUtils.isEmpty(Login.getUserId())) {
            try {
                // Runs only when a user id is present. Binding failures are printed and do not
                // stop startup.
                ACCSClient client = ACCSClient.getAccsClient("default");
                client.bindUser(Login.getUserId());
            } catch (AccsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The same preference can be changed in the debug environment dialog, whose OK button
        // applies the same switch straight away.
        if (SystemUtils.isApkDebuggable()) {
            if(PreferenceUtils.getBoolean(this, "accs_degrade")) {
                //采用http
                NetworkChannelSwitch.setChannelEnabled(false);
                NetworkChannelSwitch.setSessionEnabled(false);
            } else {
                //采用accs
                NetworkChannelSwitch.setChannelEnabled(true);
                NetworkChannelSwitch.setSessionEnabled(true);
            }
        }
        ApmLifecycleManager.getInstance().onLifecycleEvent("home", "init", this);
    }

    /**
     * Reads a token query parameter from the launch intent's data URI. When it is non-empty, a
     * login starts with the token passed under the unifySsoToken key and login site 0. Without a
     * URI or a token nothing happens.
     */
    private void autoLoginWithDingTalkToken() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            String token = uri.getQueryParameter("token");
            if (!TextUtils.isEmpty(token)) {
                Bundle bundle = new Bundle();
                bundle.putInt("AliUser_loginSite", 0);
                bundle.putString("unifySsoToken", token);
                Login.login(false, bundle);
            }
        }
    }

    /**
     * Whatever the grant result, the hint is hidden, the request is recorded as done so it is not
     * asked again, and setup continues.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(findViewById(R.id.tv_permission_hint) != null) {
            findViewById(R.id.tv_permission_hint).setVisibility(View.GONE);
        }
        PreferenceUtils.putBoolean(this, "kb_main_phone_permission_checked", true);
        onPermissionRequested();
    }

    /**
     * Builds the tab structure. It finds or creates each fragment by its tab title tag, chooses
     * three or five tabs from config, fills the per-tab arrays, wires the publish button and tab
     * listener, then adds the tabs. Fragments are not attached here; the first tab selection
     * attaches them.
     */
    private void initViews() {
        mTvPublishHint = (TextView) findViewById(R.id.tv_publish_hint);
        mIvPublishHint = (ImageView) findViewById(R.id.iv_publish_hint);
        mTabLayout = (TabLayout) findViewById(R.id.tab);
        mHoldView = findViewById(R.id.hold);
        // Deferred to the tab layout's message queue. The drawer and mMineController stay null
        // until it runs, so the code that uses them checks for null.
        mTabLayout.post(() -> initDrawerConsumer());

        // Looking fragments up by the same title tag used when they are added lets fragments
        // restored after recreation be reused instead of duplicated.
        Fragment homeFragment = getSupportFragmentManager().findFragmentByTag("首页");
        if (homeFragment == null) {
            homeFragment = new HomepageFragment6();
        }
        Fragment messageFragment = (MessageFragment)getSupportFragmentManager().findFragmentByTag("消息");
        if (messageFragment == null) {
            messageFragment = new MessageFragment();
        }
        Fragment myFragment;
        // Only one feature fills the last tab, in this priority: college V2, then college, then
        // anchor circle, then the mine page.
        if (mEnableCollegeV2) {
            myFragment = getSupportFragmentManager().findFragmentByTag("成长");
            if (myFragment == null) {
                myFragment = new CollegeFragmentV2();
                Bundle bundle = new Bundle();
                myFragment.setArguments(bundle);
            }
            // A newly created fragment gets an empty bundle first, so getArguments is non-null for
            // both new and restored fragments before the URL is stored.
            Bundle args = myFragment.getArguments();
            String collegeUrl = TaoLiveOrangeConfig.getCollegeV2OnlineUrl();
            // The prepare environment uses the pre URL; every other mode uses the online URL.
            if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
                collegeUrl = TaoLiveOrangeConfig.getCollegeV2PreUrl();
            }
            args.putString("college_url", collegeUrl);
            mCollegeUrl = collegeUrl;
            UTTracker.trackExposure("Page_main", "live_collage_tab", null); // 曝光打点
        } else if (mEnableCollege) {
            myFragment = getSupportFragmentManager().findFragmentByTag("成长");
            if (myFragment == null) {
                myFragment = new CollegeFragment();
            }
        } else if (mEnableAnchorCircle) {
            myFragment = getSupportFragmentManager().findFragmentByTag("主播圈");
            if (myFragment == null) {
                myFragment = new FriendsFragment();
            }
        } else {
            myFragment = getSupportFragmentManager().findFragmentByTag("我的");
            if (myFragment == null) {
                myFragment = new MineFragment();
            }
        }
        // With the goods tab hidden, the layout shrinks to three slots: home, an empty middle
        // slot, and the feature tab. The message tab is dropped too.
        if(TaoLiveOrangeConfig.isGoodTabHidden()){
            mTabNum = 3;
            mFragmensts = new Fragment[mTabNum];
            mTabs = new TabHolder[mTabNum];
            // Index 1 has an empty title and icon id 0, and no fragment is ever set at that
            // position.
            mPageTitles = new String[]{"首页", "", (mEnableCollegeV2 || mEnableCollege) ? "成长": mEnableAnchorCircle ?  "主播圈" : "我的"};
            mTabIconSelectedIDs = new int[]{R.drawable.tb_anchor_tab_home_selected, 0, (mEnableCollegeV2 || mEnableCollege) ? R.drawable.tb_anchor_tab_college_selected : mEnableAnchorCircle ? R.drawable.tb_anchor_tab_anchor_circle_selected : R.drawable.tb_anchor_tab_my_selected};
            mTabIconUnSelectedIDs = new int[]{R.drawable.tb_anchor_tab_home_unselected, 0, (mEnableCollegeV2 || mEnableCollege) ? R.drawable.tb_anchor_tab_college_unselected : mEnableAnchorCircle ? R.drawable.tb_anchor_tab_anchor_circle_unselected : R.drawable.tb_anchor_tab_my_unselected};
            // In three-tab mode the analytics name and spm for the last tab follow mEnableCollege
            // and mEnableAnchorCircle only, not mEnableCollegeV2.
            mUTPageNames = new String[]{"Page_main","", mEnableCollege ? "Page_college" : mEnableAnchorCircle ?  "Page_Anchor_circle" : "Page_mine"};
            mUTSpms = new String[]{"a21171.b36618358","", mEnableCollege ? "a21171.24060771" : mEnableAnchorCircle ?  "a21171.b37975977" : "a21171.b37975953"};
            // Only positions 0 and 2 hold fragments, so index 1 stays null.
            mFragmensts[0] = homeFragment;
            mFragmensts[2] = myFragment;
        } else {
            mTabNum = 5;
            mFragmensts = new Fragment[mTabNum];
            mTabs = new TabHolder[mTabNum];
            // In five-tab mode the empty slot is index 2, between goods and messages. Its title
            // and icon are empty and it has no fragment.
            mPageTitles = new String[]{"首页", "商品", "", "消息", (mEnableCollegeV2 || mEnableCollege) ? "成长": mEnableAnchorCircle ?  "主播圈" : "我的"};
            mTabIconSelectedIDs = new int[]{R.drawable.tb_anchor_tab_home_selected, R.drawable.tb_anchor_tab_good_selected, 0, R.drawable.tb_anchor_tab_msg_selected, (mEnableCollegeV2 || mEnableCollege) ? R.drawable.tb_anchor_tab_college_selected : mEnableAnchorCircle ? R.drawable.tb_anchor_tab_anchor_circle_selected : R.drawable.tb_anchor_tab_my_selected};
            mTabIconUnSelectedIDs = new int[]{R.drawable.tb_anchor_tab_home_unselected, R.drawable.tb_anchor_tab_good_unselected, 0, R.drawable.tb_anchor_tab_msg_unselected, (mEnableCollegeV2 || mEnableCollege) ? R.drawable.tb_anchor_tab_college_unselected : mEnableAnchorCircle ? R.drawable.tb_anchor_tab_anchor_circle_unselected : R.drawable.tb_anchor_tab_my_unselected};
            mUTPageNames = new String[]{"Page_main","Page_merchandise","", "Page_message", mEnableCollegeV2 ? "Page_live_colloge" :  mEnableCollege ? "Page_college" : mEnableAnchorCircle ?  "Page_Anchor_circle" : "Page_mine"};
            mUTSpms = new String[]{"a21171.b36618358","","", "a21171.b37616879", mEnableCollegeV2 ? "a21aqw.college" : mEnableCollege ? "a21171.24060771" : mEnableAnchorCircle ?  "a21171.b37975977" : "a21171.b37975953"};
            mFragmensts[0] = homeFragment;

            // A new market fragment gets an empty arguments bundle, so the goods URL can be stored
            // the same way for new and restored fragments.
            Fragment questionFragment = getSupportFragmentManager().findFragmentByTag("商品");
            if (questionFragment == null) {
                questionFragment = new MarketFragmentV2();
                Bundle bundle = new Bundle();
                questionFragment.setArguments(bundle);
            }
            Bundle args = questionFragment.getArguments();
            String goodUrl;
            // Prepare mode uses the pre host; all other modes use the online host.
            if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
                goodUrl = "https://pre-taolive.taobao.com/app/tcp-heatWave/hw-union-ice/home?pha=true&disableNav=YES";
            } else {
                goodUrl = "https://taolive.taobao.com/app/tcp-heatWave/hw-union-ice/home?pha=true&disableNav=YES";
            }
            args.putString("PELRERIX_GOODS_CENTER_URL", goodUrl);
            mGoodsUrl = goodUrl;

            // Fixed layout: 0 home, 1 goods, 2 empty, 3 messages, 4 feature tab. Badge updates,
            // memory release and preloading all rely on these indexes.
            mFragmensts[1] = questionFragment;
            mFragmensts[3] = messageFragment;
            mFragmensts[4] = myFragment;
        }
        btnPublish = findViewById(R.id.btn_publish);
        btnPublish.setVisibility(View.VISIBLE);
        // With the publish right, it opens the live creation page, hides both hints for good and
        // frees preloaded tabs before leaving. Without the right, it opens the configured
        // onboarding URL. Both paths log the click.
        btnPublish.setOnClickListener(view -> {
            if (LiveDataManager.getInstance().hasPublishLiveRight()) {
                String taoCastUrl = "http://h5.m.taobao.com/taolive/unihost.html?spm=a21171.b36618358";

                Nav.from(MainActivity2.this).toUri(taoCastUrl);
                mTvPublishHint.setVisibility(View.GONE);
                mIvPublishHint.setVisibility(View.GONE);
                PreferenceUtils.putBoolean(MainActivity2.this, "show_new_publish_hint_", false);
                releaseMemoryIfNeed();
            } else {
                String tobeCastUrl = TaoLiveOrangeConfig.getTobeCastUrl();
                
                Nav.from(MainActivity2.this).toUri(tobeCastUrl);
            }
            UTTracker.trackButtonClick("Page_main", "Publish");
        });

        // Declared ahead of the listener, but only used by the tab-building loop below.
        int i = 0;

        // Registered before the tabs are added. TabLayout selects the first tab added to an empty
        // layout, so that first selection already runs onTabItemSelected(0) and attaches the home
        // fragment.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(TextUtils.isEmpty(Login.getUserId())) {
                    LiveRequestSender.sendAccountRequest(MainActivity2.this);
                }
                // The left drawer can be swiped open only on the home tab. Every other tab
                // disables it.
                if(tab.getPosition() == 0) {
                    if (mDrawerConsumer != null) {
                        mDrawerConsumer.enableLeft();
                    }
                } else {
                    if (mDrawerConsumer != null) {
                        mDrawerConsumer.disableLeft();
                    }
                }
                onTabItemSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // A repeated tap on the current tab is logged with its index, and the tab's fragment
            // refreshes with a forced reload.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if(TextUtils.isEmpty(Login.getUserId())) {
                    LiveRequestSender.sendAccountRequest(MainActivity2.this);
                }
                Map<String, String> params = new HashMap<>();
                params.put("tabIndex", tab.getPosition() + "" );
                UTTracker.trackClick("Page_main", "tabReClick", params);
                onTabItemReselected(tab.getPosition());
            }
        });

        // Tab views are built by getTabView in index order, so mTabs is filled as the tabs are
        // created.
        for (; i < mTabNum; i++) {
            TabLayout.Tab tab = mTabLayout.newTab().setCustomView(getTabView(this, i));
            mTabLayout.addTab(tab);
        }

        // A launch URI with selectTab=college jumps to the last tab after 500 ms. This happens in
        // both three-tab and five-tab modes, whatever feature occupies that tab.
        Uri data = getIntent().getData();
        if (data != null) {
            String selectTab = data.getQueryParameter("selectTab");
            if (!TextUtils.isEmpty(selectTab) && selectTab.equals("college")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTabLayout.getTabAt(mTabNum - 1).select();
                    }
                }, 500);
            }
        }

        // Logs the publish exposure event with the account id once per setup, whether or not the
        // user has the publish right.
        Map<String, String> params = new HashMap<>();
        params.put("account_id", Login.getUserId());
        UTTracker.commitEvent("Page_mine", 2201, "Publish_EXP", "", "", params);
    }

    /**
     * When the memory switch is on, it removes the goods and college V2 fragments unless they are
     * on screen, releases their pre-rendered containers, resets their preload flags and marks them
     * released. It also dismisses a showing AEM container. Called before leaving to publish and
     * after login.
     */
    private void releaseMemoryIfNeed() {
        if (!TaoLiveOrangeConfig.isMemoryOpt1Enabled()) {
            return;
        }
        // The goods tab is kept while it is the current tab. It is released only when the slot
        // really holds a MarketFragmentV2.
        if (mCurrentPosition != 1) {
            if (mFragmensts != null && mFragmensts.length >= 2 && mFragmensts[1] instanceof MarketFragmentV2) {
                Fragment fragment = mFragmensts[1];
                if (fragment.isAdded()) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(fragment);
                    transaction.commitAllowingStateLoss();
                }
                // Releases the pre-render keyed by the same URL used to pre-render it, then marks
                // the tab released so onResume pre-renders it again.
                PreloadedContainerPool.getInstance().release(mGoodsUrl);
                hasTab2Preload = false;
                hasTab2PreRender = false;
                hasReleaseTab2 = true;
                // Only asks for a collection; the runtime may ignore the request.
                System.gc();
            }
        }
        if (mCurrentPosition != 4) {
            if (mFragmensts != null && mFragmensts.length >= 5 && mFragmensts[4] instanceof CollegeFragmentV2) {
                Fragment fragment = mFragmensts[4];
                if (fragment.isAdded()) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(fragment);
                    transaction.commitAllowingStateLoss();
                }
                PreloadedContainerPool.getInstance().release(mCollegeUrl);
                hasTab5Preload = false;
                hasTab5PreRender = false;
                hasReleaseTab5 = true;
                System.gc();
            }
        }

        // IllegalArgumentException from dismissing the container is printed and ignored.
        try {
            if (mAemHolderContainer != null && mAemHolderContainer.isShowing()) {
                mAemHolderContainer.hide();
                mAemHolderContainer.dismiss();
                mAemHolderContainer = null;
            }
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached view for a tab, building it on first use. Each new tab gets its
     * unselected icon and title, and a reference to its badge view is kept for later badge
     * updates.
     */
    private View getTabView(Context appContext, int index) {
        TabHolder entity = mTabs[index];

        if (entity == null) {
            entity = new TabHolder();
            if(mScreenWidth == -1) {
                mScreenWidth = DensityUtil2.getScreenWidth(getApplicationContext());
            }
            if(mScreenHeight == -1) {
                mScreenHeight = DensityUtil2.getScreenHeight(getApplicationContext());
            }
            // Screens wider than 0.75 of their height use the v2 tab layout. For example, 1080 x
            // 1920 gives 0.5625 and uses the normal layout, while 1600 x 2000 gives 0.8 and uses
            // v2.
            if( (mScreenWidth/mScreenHeight) > 0.75f) {
                entity.tabView = LayoutInflater.from(appContext).inflate(R.layout.homepage_tab_layoutv2, null);
            } else {
                entity.tabView = LayoutInflater.from(appContext).inflate(R.layout.homepage_tab_layout, null);
            }

            entity.iconView = (ImageView) entity.tabView.findViewById(R.id.tab_content_icon);
            entity.iconView.setImageResource(mTabIconUnSelectedIDs[index]);

            entity.titleView = (TextView) entity.tabView.findViewById(R.id.tab_content_text);
            entity.titleView.setText(mPageTitles[index]);

            entity.badgeView = (BadgeView) entity.tabView.findViewById(R.id.taolive_tab_red_point);
            // Caching the holder means later calls return the same view, and tabSelected and the
            // badge code can find it by index.
            mTabs[index] = entity;
        }

        return entity.tabView;
    }

    /**
     * Asks a logged-in user with notifications disabled to open the system notification settings.
     * The prompt is shown at most once every seven days per user.
     */
    private void initNotifications() {
        if (TextUtils.isEmpty(Login.getUserId())) {
            return;
        }
        Long lastRequestStatus3Time = PreferenceUtils.getLong2(getApplicationContext(), "kb_notification_request_notice2" + Login.getUserId());
        // Seven days in milliseconds: 7 * 24 * 60 * 60 * 1000 = 604,800,000. If the last prompt
        // was six days ago, the method returns early.
        long timeInterval = 7 * 24 * 60 * 60 * 1000;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastRequestStatus3Time) < timeInterval) {
            return;
        }
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        boolean isEnabled = notificationManagerCompat.areNotificationsEnabled();
        // The timestamp is written only when the dialog is actually shown, so users with
        // notifications enabled are checked again on every setup.
        if (!isEnabled) {
            Map<String, String> argsMap = new HashMap<>();
            argsMap.put("user_id", Login.getUserId());
            mNotificationDialog = new Dialog(this, R.style.talent_daren_dialog);
            View allowNotificationView = LayoutInflater.from(this).inflate(R.layout.tb_anchor_dialog_notification, null);
            allowNotificationView.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent localIntent = new Intent();
                    // First tries the app notification settings screen, passing package and uid
                    // under both the standard and the older extra names.
                    try {
                        localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        localIntent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                        localIntent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
                        localIntent.putExtra("app_package", getPackageName());
                        localIntent.putExtra("app_uid", getApplicationInfo().uid);
                        startActivity(localIntent);
                    } catch (Exception e) {
                        // If starting the notification settings screen throws, the same intent is
                        // switched to the app details settings for this package.
                        e.printStackTrace();
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(localIntent);
                    }
                    UTTracker.commitEvent("Page_mine", 2101, "allownoticeyes_CLK", argsMap);
                    mNotificationDialog.dismiss();
                }
            });
            TextView mTvReject = (TextView) allowNotificationView.findViewById(R.id.tv_reject);
            mTvReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UTTracker.commitEvent("Page_mine", 2101, "allownoticeno_CLK", argsMap);
                    mNotificationDialog.dismiss();
                }
            });
            mNotificationDialog.setContentView(allowNotificationView);
            mNotificationDialog.setCanceledOnTouchOutside(false);
            mNotificationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            mNotificationDialog.show();
            UTTracker.commitEvent("Page_mine", 2101, "allownotice_EXP", argsMap);
            // The key includes the user id, so each account on the device has its own seven-day
            // window.
            PreferenceUtils.putLong(getApplicationContext(), "kb_notification_request_notice2" + Login.getUserId(), System.currentTimeMillis());
        }
    }
    /**
     * For a logged-in user with UseApp40 on (the default is true), it finds the conversation
     * service, sets the first badge count from the full conversation list and subscribes to
     * changes. It returns early without changes when the data service or conversation service is
     * missing.
     */
    private void initMessageUnRead() {
        if (TextUtils.isEmpty(Login.getUserId())) {
            return;
        }
        if (TaoLiveOrangeConfig.getBooleanConfig("UseApp40", true)) {
            if (MsgSdkAPI.getInstance().getDataService(TaoIdentifierProvider.getIdentifier(), "imba") == null) {
                return;
            }
            // The listener is removed from the previously held facade before the field is
            // replaced. A repeat call after login therefore does not leave the listener registered
            // twice.
            if (conversationServiceImba != null) {
                conversationServiceImba.removeEventListener(eventListener);
            }
            if (MsgSdkAPI.getInstance().getDataService(TaoIdentifierProvider.getIdentifier(), "imba").getConversationService() != null) {
                conversationServiceImba = (ConversationServiceFacade) MsgSdkAPI.getInstance().getDataService(TaoIdentifierProvider.getIdentifier(), "imba").getConversationService();
            } else {
                return;
            }
            // The first badge count comes from the full conversation list. Later changes arrive
            // through eventListener.
            conversationServiceImba.listAllConversation(null, new DataCallback() {
                @Override
                public void onData(Object data) {
                    handleConversations((List<Conversation>) data);

                }
                public void handleConversations(List<Conversation> data) {
                    updateImbaShow(data);
                };
                @Override
                public void onComplete() {
                };
                @Override
                public void onError(String arg0, String arg1, Object arg2) {
                };
            });
            // Added after the initial listing has been requested. onDestroy removes it from
            // whatever facade is held then.
            conversationServiceImba.addEventListener(eventListener);
        }
    }
    /**
     * Only fragments that implement TabPageCallback refresh, with a forced reload. Empty slots and
     * other fragments ignore the repeated tap.
     */
    private void onTabItemReselected(int index) {
        Fragment fragemnt = mFragmensts[index];
        if (fragemnt != null && fragemnt instanceof TabPageCallback) {
            ((TabPageCallback) fragemnt).refreshData(true);
        }
    }


    /**
     * Central tab switch. It pre-renders side tabs on home, shows or lazily attaches the chosen
     * fragment, hides the rest, schedules an NPS check, updates icons, and on a real change logs
     * the click and moves page tracking from the old tab to the new one.
     */
    private void onTabItemSelected(int position) {
        // Selecting home pre-renders the goods and college web pages in the background. The flags
        // make repeat calls do nothing.
        if (position == 0) {
            preloadTab2Page();
            preloadTab5Page();
        }
        Fragment fragmentCollege = mFragmensts[position];
        if (fragmentCollege != null) {
            // Fragments already attached are told about the selection and refresh without forcing.
            // A fragment just being added is not called here.
            if ((fragmentCollege.isAdded() && fragmentCollege instanceof TabPageCallback)) {
                TabPageCallback tabPageCallback = (TabPageCallback) fragmentCollege;
                tabPageCallback.refreshData(false);
                tabPageCallback.onTabItemSelected(position);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A fragment is attached on its first selection. The goods and college V2 tabs go
            // through their preload paths into separate containers; all others are added to the
            // main page container under their title tag.
            if (!fragmentCollege.isAdded()) {
                // In this branch the transaction below commits empty, because the preload method
                // adds the fragment itself after a zero-delay post.
                if (position == 1 && fragmentCollege instanceof MarketFragmentV2) {
                    preloadTab2Page(0, true);
                } else if (position == 4 && fragmentCollege instanceof CollegeFragmentV2) {
                    preloadTab5Page(0, true);
                } else {
                    transaction.add(R.id.page_fragment, fragmentCollege, mPageTitles[position]);
                }
            } else {
                transaction.show(fragmentCollege);
            }
            // Allowing state loss lets tab switches commit even after the activity state has been
            // saved.
            transaction.commitAllowingStateLoss();
            hideOtherPage(position);
            // Reports the move from the old page to the new one. This must run before
            // mCurrentPosition changes, because it reads the old page name.
            NpsEventRecorder.getInstance().onPageChange(this.getClass().getName() + "_" + mUTPageNames[mCurrentPosition], this.getClass().getName() + "_" + mUTPageNames[position]);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NPSCheck();
                }
            },200);
        }
        tabSelected(position);
        // Reselection and the very first selection of tab 0 (position equals mCurrentPosition)
        // skip the click log and the page-tracking switch.
        if (mCurrentPosition != position) {
            if (position == 0) {
                UTTracker.trackButtonClick("Page_main", "main");
            } else if (position == 1) {
                UTTracker.trackButtonClick("Page_main", "merchandise");
            } else if (position == 3) {
                UTTracker.trackButtonClick("Page_main", "message");
            } else if (position == 4 && fragmentCollege instanceof CollegeFragmentV2) {
                UTTracker.trackButtonClick("Page_main", "live_collage_tab");
            } else if (position == 4) {
                UTTracker.trackButtonClick("Page_main", "college");
            }
             // The old fragment is reported as disappearing before the new page appears and before
             // mCurrentPosition is overwritten.
             UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(mFragmensts[mCurrentPosition]);
            updatePageName(position);
            mCurrentPosition = position;
        }
    }

    /**
     * Asks the container pool to pre-render the goods URL once. With no URL, as in three-tab mode,
     * the flag stays false and later calls try again.
     */
    private void preloadTab2Page() {
        if (hasTab2PreRender) {
            return;
        }
        if (!TextUtils.isEmpty(mGoodsUrl)) {
            PreloadedContainerPool.getInstance().preRender(this, mGoodsUrl);
            hasTab2PreRender = true;
        }
    }

    /**
     * Adds the goods fragment into its own preload container after the given delay. With
     * directShow set, it marks the fragment for direct display and refreshes it once the tab
     * layout's queue runs.
     */
    private void preloadTab2Page(long delay, boolean directShow) {
        if (hasTab2Preload) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable, because several posts can be queued before
                // the first one runs. Only the first one adds the fragment.
                if (hasTab2Preload) {
                    return;
                }
                hasTab2Preload = true;
                if (mFragmensts.length >= 2) {
                    Fragment fragment = mFragmensts[1];
                    if (fragment instanceof MarketFragmentV2) {
                        if (!fragment.isAdded()) {
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            // Added to the preload container rather than the main page container.
                            // Its tag matches the title used by initViews when it looks the
                            // fragment up.
                            transaction.add(R.id.page_fragment_preload2, fragment, mPageTitles[1]);
                            transaction.commitAllowingStateLoss();
                            // The refresh is posted, so it runs after the add transaction has been
                            // queued. The fragment is not refreshed from inside this runnable.
                            if (directShow) {
                                ((MarketFragmentV2) fragment).setDirectShow(true);
                                if (mTabLayout != null) {
                                    mTabLayout.post(() -> refreshMarketFragment(fragment));
                                }
                            }
                        }
                    }
                }
            }
            private void refreshMarketFragment(Fragment fragment) {
                ((MarketFragmentV2) fragment).refreshData(false);
            }
        }, delay);
    }

    /**
     * College counterpart of preloadTab2Page(), keyed by mCollegeUrl. It does nothing unless the
     * college V2 tab set that URL.
     */
    private void preloadTab5Page() {
        if (hasTab5PreRender) {
            return;
        }
        if (!TextUtils.isEmpty(mCollegeUrl)) {
            PreloadedContainerPool.getInstance().preRender(this, mCollegeUrl);
            hasTab5PreRender = true;
        }
    }

    /**
     * College counterpart of the goods preload. It uses the separate preload5 container and
     * position 4.
     */
    private void preloadTab5Page(long delay, boolean directShow) {
        if (hasTab5Preload) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasTab5Preload) {
                    return;
                }
                hasTab5Preload = true;
                // Both arrays are checked for a fifth slot, so three-tab mode does nothing apart
                // from setting the flag.
                if (mFragmensts.length >= 5 && mPageTitles.length >= 5) {
                    Fragment fragment = mFragmensts[4];
                    if (fragment instanceof CollegeFragmentV2) {
                        if (!fragment.isAdded()) {
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.add(R.id.page_fragment_preload5, fragment, mPageTitles[4]);
                            transaction.commitAllowingStateLoss();

                            if (directShow) {
                                ((CollegeFragmentV2) fragment).setDirectShow(true);
                                if (mTabLayout != null) {
                                    mTabLayout.post(() -> refreshCollegeFragment(fragment));
                                }
                            }
                        }
                    }
                }
            }

            private void refreshCollegeFragment(Fragment fragment) {
                ((CollegeFragmentV2) fragment).refreshData(false);
            }
        }, delay);
    }

    /**
     * Reports the fragment at the index as the current analytics page and attaches its spm. The
     * last tab in college V2 mode also gets a source property.
     */
    private void updatePageName(int index) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(mFragmensts[index], mUTPageNames[index]);
        Map<String, String> params = new HashMap<>();
        params.put("spm-cnt", mUTSpms[index]);
        // Only index 4 with college V2 enabled gets the source tag. In three-tab mode the last tab
        // is index 2, so it never gets it.
        if( index == 4 && mEnableCollegeV2 ) {
            params.put("source", "zhuboAppTab4");
        }
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(mFragmensts[index], params);
    }

    /**
     * Gives the selected tab the highlighted text color and selected icon, and every other built
     * tab the grey color and unselected icon. The empty slot has icon id 0.
     */
    private void tabSelected(int selectedTab) {
        for (int i = 0; i < mTabNum; i++) {
            TabHolder entity = mTabs[i];
            if (entity != null) {
                if (selectedTab == i) {
                    entity.titleView.setTextColor(0xFFFF0040);
                    entity.iconView.setImageResource(mTabIconSelectedIDs[selectedTab]);
                } else {
                    entity.titleView.setTextColor(0xFF999999);
                    entity.iconView.setImageResource(mTabIconUnSelectedIDs[i]);
                }
            }
        }
    }

    /**
     * Hides every attached fragment except the selected one, one committed transaction per
     * fragment. Fragments not yet attached are skipped.
     */
    private void hideOtherPage(int seleted) {
        for (int position = 0; position < mTabNum; position++) {
            if (seleted != position) {
                Fragment fragment = mFragmensts[position];
                if (fragment != null && fragment.isAdded()) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.hide(fragment);
                    transaction.commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApmLifecycleManager.getInstance().onLifecycleEvent("home", "didDisappear", this);
    }


    /**
     * Request code 404 is the video picker opened from the debug dialog. All other results go to
     * the home fragment and the web layer popup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns a JSON array of video infos. Only the first entry's path is shown; an
        // empty list or missing extra leaves the field unchanged.
        if(requestCode == 404) {
            if(data != null) {
                String checkString = data.getStringExtra("check_infos");
                if(!StringUtils2.isEmpty(checkString)) {
                    List<VideoInfo> list = JSON.parseArray(checkString, VideoInfo.class);
                    if ((list != null) && (list.size() > 0)) {
                        if(mLocalTextView != null) {
                            mLocalTextView.setText(list.get(0).getPath());
                        }
                    }
                }
            }
        }else {
            // Results are forwarded only to the home fragment at index 0 and to an existing web
            // layer. Other tabs do not receive them.
            if(mFragmensts.length > 0) {
                Fragment fragment = mFragmensts[0];
                if (fragment instanceof HomepageFragment6) {
                    ((HomepageFragment6)fragment).onActivityResult(requestCode, resultCode, data);
                }
            }

            if(mWebLayerFrame != null) {
                mWebLayerFrame.forwardActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * Tears down the web layer, pending hint post, update checker, login receiver, commission
     * notice, event bus registration and conversation listener before reporting dealloc.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        WXSDKEngine.setActivityNavBarSetter(null);
        if (mWebLayerFrame != null) {
            mWebLayerFrame.onDestroy();
            mWebLayerFrame = null;
        }
        if(mIvPublishHint != null){
            // Removes the pending auto-hide so it cannot run after the activity is gone.
            mIvPublishHint.removeCallbacks(mIvPublishRunable);
        }
        UpdateChecker.destroy();
        LoginBroadcastHelper.unregisterLoginReceiver(this, mLoginBroadcastReceiver);
        if (mVideoCommissionNoticeBussiness != null) {
            mVideoCommissionNoticeBussiness.destroy();
            mVideoCommissionNoticeBussiness = null;
        }
        EventBus2.getInstance().removeListener(this);
        if (conversationServiceImba != null) {
            conversationServiceImba.removeEventListener(eventListener);
        }
        ApmLifecycleManager.getInstance().onLifecycleEvent("home", "dealloc", this);
    }

    /**
     * Volume down opens the debug environment dialog in debuggable builds. The key still goes to
     * the default handling, so the volume changes too.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            procEnv();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Views of one bottom tab: the custom tab view and the icon, title and badge found inside it.
     * Built once per index by getTabView.
     */
    class TabHolder {
        public View tabView;
        public ImageView iconView;
        public TextView titleView;
        public BadgeView badgeView;
    }


    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * Debuggable builds only. It shows a dialog for choosing the environment, toggling ACCS
     * degrade and a debug flag, opening several test pages and tools, and picking a local video.
     * Only one dialog is shown at a time.
     */
    private void procEnv() {
        if (SystemUtils.isApkDebuggable()) {
            // A second volume press while the dialog is showing does nothing instead of stacking
            // another dialog.
            if (mProEnvDialog != null && mProEnvDialog.isShowing()) {
                return;
            }
            View root = LayoutInflater.from(this).inflate(R.layout.tb_live_env_switch_layout, null);
            mProEnvDialog = new AlertDialog.Builder(this).setTitle("自定义View").setView(root).create();
            View btnOnline = root.findViewById(R.id.online);
            View btnPrepare = root.findViewById(R.id.prepare);
            View btnTest = root.findViewById(R.id.test);

            // The radio state is saved to accs_degrade as soon as it changes, but the network
            // switch is only applied when OK is pressed or on the next init.
            RadioGroup degrade = (RadioGroup) root.findViewById(R.id.degrade);
            if(PreferenceUtils.getBoolean(this, "accs_degrade")) {
                degrade.check(R.id.degrade_accs);
            } else {
                degrade.check(R.id.undegrade_accs);
            }
            degrade.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(checkedId == R.id.degrade_accs) {
                        PreferenceUtils.putBoolean(MainActivity2.this, "accs_degrade", true);
                    } else {
                        PreferenceUtils.putBoolean(MainActivity2.this, "accs_degrade", false);
                    }
                }
            });

            // Only stores the open_mira_debug preference. Nothing in this activity reads it.
            RadioGroup miraDebug = (RadioGroup) root.findViewById(R.id.mira_debug);
            if(PreferenceUtils.getBoolean(this, "open_mira_debug")) {
                miraDebug.check(R.id.open_mira_debug);
            } else {
                miraDebug.check(R.id.close_mira_debug);
            }
            miraDebug.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(checkedId == R.id.open_mira_debug) {
                        PreferenceUtils.putBoolean(MainActivity2.this, "open_mira_debug", true);
                    } else {
                        PreferenceUtils.putBoolean(MainActivity2.this, "open_mira_debug", false);
                    }
                }
            });
        
            root.findViewById(R.id.openMini).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSuccess = UtdidProvider.openMiniApp(getApplicationContext(), Uri.parse("https://m.duanqu.com?_ariver_appid=MINI_APP_ID_PLACEHOLDER"), new Bundle());
                    if (isSuccess) {
                        Toast.makeText(getApplicationContext(), "打开小程序", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // The two text fields are filled from and saved back to preferences. Only the local
            // field starts with a stored value; the cover field's text is still saved on OK.
            final TextView mTextView = (TextView) root.findViewById(R.id.ser_cover);
            mLocalTextView= (TextView) root.findViewById(R.id.ser_local);
            String ser_local = PreferenceUtils.getString2(this, "kb_local_ser");
            if(!TextUtils.isEmpty(ser_local)) {
                mLocalTextView.setText(ser_local);
            }

            root.findViewById(R.id.openPissarro).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        
            root.findViewById(R.id.openAIChat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.from(MainActivity2.this).toUri("https://h5.m.taobao.com/liveanchor/aichat.html?sceneLimitCode=2");
                }
            });
            root.findViewById(R.id.openAIChat_v2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.from(MainActivity2.this).toUri("https://h5.m.taobao.com/liveanchor/aichat.html?sceneLimitCode=5");
                }
            });
            root.findViewById(R.id.openAIChat_v3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.from(MainActivity2.this).toUri("https://h5.m.taobao.com/liveanchor/aichat.html?sceneLimitCode=7");
                }
            });

            // Loads a debug menu class by name, calls its no-argument method on a new instance,
            // then starts a debug service by class name. Any Throwable, such as the class being
            // absent, is printed and the dialog stays usable.
            root.findViewById(R.id.openHub).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Class clazz = Class.forName("com.taobao.avplayer.debug.MenuConfig");
                        Method m = clazz.getDeclaredMethod("intiMenuConfigForAnchor");
                        m.invoke(clazz.newInstance());
                        Intent intent = new Intent();
                        intent.setClassName(MainActivity2.this, "com.taobao.media.DebugViewService");
                        getApplicationContext().startService(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            root.findViewById(R.id.openImageEdit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Opens the picker in single-select local-render mode. The result comes back through
            // onActivityResult with request code 404.
            root.findViewById(R.id.openChooseVideo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = null;
                    data = new Intent(MainActivity2.this, VideoPickerActivity.class);
                    data.putExtra("ForLocalRender", true);
                    data.putExtra("is_single_select", true);
                    startActivityForResult(data, 404);
                }
            });
            // Highlights the current mode: 0 online, 1 prepare, 2 test. Other modes leave every
            // button unhighlighted.
            int mode = EnvUtils.getEnvMode();
            switch (mode) {
                case 0:
                    btnOnline.setBackgroundColor(0xFFFF5000);
                    break;
                case 1:
                    btnPrepare.setBackgroundColor(0xFFFF5000);
                    break;
                case 2:
                    btnTest.setBackgroundColor(0xFFFF5000);
                    break;
                default:
                    break;
            }
            // Each environment button writes the mode with putIntSync and then ends the process
            // with System.exit(0), so the choice must be stored before the process stops.
            btnOnline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceUtils.putIntSync(SystemUtils.sApplication, "env", 0);
                    mProEnvDialog.dismiss();
                    System.exit(0);
                }
            });
            btnPrepare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceUtils.putIntSync(SystemUtils.sApplication, "env", 1);
                    mProEnvDialog.dismiss();
                    System.exit(0);
                }
            });

            btnTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceUtils.putIntSync(SystemUtils.sApplication, "env", 2);
                    mProEnvDialog.dismiss();
                    System.exit(0);
                }
            });
            // Applies the degrade choice to the network channel and session at once, then saves
            // both text fields.
            root.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(PreferenceUtils.getBoolean(MainActivity2.this, "accs_degrade")) {
                        //采用http
                        NetworkChannelSwitch.setChannelEnabled(false);
                        NetworkChannelSwitch.setSessionEnabled(false);
                    } else {
                        //采用accs
                        NetworkChannelSwitch.setChannelEnabled(true);
                        NetworkChannelSwitch.setSessionEnabled(true);
                    }
                    mProEnvDialog.dismiss();
                    PreferenceUtils.putString(MainActivity2.this, "kb_cover_ser", mTextView.getText() + "");
                    PreferenceUtils.putString(MainActivity2.this, "kb_local_ser", mLocalTextView.getText() + "");
                }
            });

            mProEnvDialog.setCanceledOnTouchOutside(false);
            mProEnvDialog.show();
        }
    }

    /**
     * Account response. The data object is stored as account info, and the publish hints then
     * follow the resulting publish right.
     */
    @Override
    public void onSuccess(TBResponse response) {
        JSONObject data = response.data;
        LiveDataManager.getInstance().setAccountInfo(data);
        updatePublishHint();
    }


    /**
     * With the publish right, it shows the image hint once, logs it, auto-hides it after five
     * seconds and sets the first-time guide preferences. Without the right, it shows the text hint
     * that asks the user to join first.
     */
    private void updatePublishHint() {
        if (LiveDataManager.getInstance().hasPublishLiveRight()) {
            // The preference defaults to true, so a new install shows the hint. Clicking publish
            // or the auto-hide sets it to false.
            if(PreferenceUtils.getBooleanOrDefault(MainActivity2.this, "show_new_publish_hint_", true)) {
                if(mIvPublishHint.getVisibility() != View.VISIBLE) {
                    mTvPublishHint.setVisibility(View.GONE);
                    mTvPublishHint.setText("点这里可以开直播、发预告、拍视频~");
                    mIvPublishHint.setVisibility(View.VISIBLE);
                    // Hides the hint after 5000 ms through mIvPublishRunable, which also stores
                    // the preference so the hint is not shown again.
                    mIvPublishHint.postDelayed(mIvPublishRunable, 5000);
                    Map<String, String> params = new HashMap<>();
                    params.put("account_id", Login.getUserId());
                    // userType is settle when the guide flag from the permission response is set,
                    // and install otherwise.
                    if(LiveDataManager.getInstance().isNeedShowGuide()) {
                        params.put("userType", "settle");//已入驻
                    }else {
                        params.put("userType", "install");//未入驻
                    }
                    params.put("account_id", Login.getUserId());
                    params.put("spm-cnt", "a21171.b36618358");
                    UTTracker.commitEvent("Page_mine", 2201, "Page_mine_Show-debutToast", params);
                    // Enables the create-related first-time guides and disables the update-related
                    // ones. Other screens read these keys.
                    PreferenceUtils.putBoolean(MainActivity2.this, "show_new_guide_desc_", true);
                    PreferenceUtils.putBoolean(MainActivity2.this, "show_new_guide_create_cover", true);
                    PreferenceUtils.putBoolean(MainActivity2.this, "show_new_guide_create_setting", true);
                    PreferenceUtils.putBoolean(MainActivity2.this, "show_new_guide_update_setting", false);
                    PreferenceUtils.putBoolean(MainActivity2.this, "show_new_create_setting", true);
                    PreferenceUtils.putBoolean(MainActivity2.this, "show_new_update_setting", false);
                }
            }
        } else {
            // Users without the right always see this text hint. It is never hidden here.
            mTvPublishHint.setVisibility(View.VISIBLE);
            mTvPublishHint.setText("入驻后点这里可以开始直播哦");
        }
    }

    public void setToolData(List<AnchorHomePageObjectV8.ToolModel> toolData) {
        toolDataList = toolData;
    }

    /**
     * Dispatches the EventBus2 events named in observeEvents. Each handler casts the event payload
     * to the type it expects: Intent, String or boolean.
     */
    @Override
    public void onEvent(String eventType, Object event) {
        if ("mineItemClick".equals(eventType)) {
            if (mDrawerConsumer != null) {
                mDrawerConsumer.smoothClose();
            }
        } else if ("mineCardInfoClick".equals(eventType)) {
            if (mDrawerConsumer != null) {
                mDrawerConsumer.smoothLeftOpen();
            }
        } else if ("gardelix_anchor_tool_popwindow_click".equals(eventType)) {
            if (mDrawerConsumer != null) {
                showToolPopWindow();
            }
        } else if("gardelix_anchor_tool_open_main_web_layer".equals(eventType)) {
            onOpenWebLayer((Intent) event);
        } else if("gardelix_anchor_live_status".equals(eventType)) {
            setPublishButton((String) event);
        } else if ("gardelix_anchor_tab_status".equals(eventType)) {
            System.out.println("ANCHOR_TAB_STATUS-------->" + event);

            // The payload must be a Boolean. Showing animates the tab bar to 70 dp, the spacer to
            // 94 dp and the publish button to full opacity over 100 ms, and makes it clickable.
            // Hiding runs the same animations in reverse.
            boolean showTab = (boolean) event;
            // Repeated events with the same state are ignored, so the animations run only on a
            // real change.
            if(showTab == lastStatus) {
                return;
            }

            if(showTab) {
                startTabAnimator(0, DensityUtils.dip2px(getApplicationContext(), 70f), 100);
                startHoldAnimator(0, DensityUtils.dip2px(getApplicationContext(), 94f), 100);
                startPublishAnimator(0, 100, 100);
                btnPublish.setClickable(true);
            } else {
                startTabAnimator(DensityUtils.dip2px(getApplicationContext(), 70f), 0, 100);
                startHoldAnimator(DensityUtils.dip2px(getApplicationContext(), 94f), 0, 100);

                startPublishAnimator(100, 0, 100);
                btnPublish.setClickable(false);
            }
            lastStatus = showTab;
        } else if("gardelix_anchor_drawer_enable_left".equals(eventType)) {
            // Lets other screens turn the home drawer swipe on or off directly.
            boolean needEnableLeft = (boolean) event;
            if(needEnableLeft) {
                mDrawerConsumer.enableLeft();
            } else {
                mDrawerConsumer.disableLeft();
            }
        }else if("gardelix_anchor_live_home_page_guide_quick".equals(eventType)) {
            // The quick-live tip is shown only once per install. The preference is set false right
            // after the first display, and the exposure is logged.
            if (PreferenceUtils.getBooleanOrDefault(getApplicationContext(), "live_first_quick_live_tip", true)) {
                findViewById(R.id.quick_tip_layout).setVisibility(View.VISIBLE);
                PreferenceUtils.putBoolean(getApplicationContext(), "live_first_quick_live_tip", false);

                Map<String, String> params = new HashMap<>();
                params.put("account_id", Login.getUserId());
                params.put("spm-cnt", "a21171.b36618358");
                UTTracker.commitEvent("Page_Anchor_Main", 2201, "Page_Anchor_Main_Show-quickly_quide_popover", "", "", params);
            }
        }
    }

    /**
     * Starts true, so the first hide event animates and a first show event is ignored.
     */
    public boolean lastStatus = true;
    private LottieAnimationView mQuickLiveTipLottie;

    /**
     * Animates the tab bar height in pixels from start to end. A running animation is cancelled
     * first so two animators never write the height at once. The new one always starts from the
     * given start, not the current height.
     */
    public void startTabAnimator(int start, int end, long dur) {
        if (mAnimTab != null && mAnimTab.isRunning()) {
            mAnimTab.cancel();
        }
        mAnimTab = ValueAnimator.ofInt(start, end);
        mAnimTab.setDuration(dur);
        mAnimTab.setTarget(mTabLayout);
        mAnimTab.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                // The cast requires the tab layout's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLayout.getLayoutParams();
                lp.height = val;
                mTabLayout.setLayoutParams(lp);
            }
        });
        mAnimTab.start();
    }

    public void startHoldAnimator(int start, int end, long dur) {
        if (mAnimHold != null && mAnimHold.isRunning()) {
            mAnimHold.cancel();
        }
        mAnimHold = ValueAnimator.ofInt(start, end);
        mAnimHold.setDuration(dur);
        mAnimHold.setTarget(mHoldView);
        mAnimHold.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHoldView.getLayoutParams();
                lp.height = val;
                mHoldView.setLayoutParams(lp);
            }
        });
        mAnimHold.start();
    }

    /**
     * Animates alpha as an integer percent. For example, a value of 50 gives setAlpha(0.5f), and
     * 100 gives full opacity.
     */
    public void startPublishAnimator(int start, int end, long duration) {
        if (mAnimPublish != null && mAnimPublish.isRunning()) {
            mAnimPublish.cancel();
        }
        mAnimPublish = ValueAnimator.ofInt(start, end);
        mAnimPublish.setDuration(duration);
        mAnimPublish.setTarget(btnPublish);
        mAnimPublish.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                btnPublish.setAlpha(val / 100f);
            }
        });
        mAnimPublish.start();
    }



    /**
     * Read by the web layer dismiss listener. onOpenWebLayer sets it false when the style params
     * say hideWhenClickModal=no.
     */
    boolean mHideWhenClickModal = true;

    /**
     * 显示工具弹窗
     */
    private void showToolPopWindow() {
        // A new popup is created on every event. toolPopwindow keeps only the latest one.
        toolPopwindow = new ToolPopwindow2(this);
        toolPopwindow.show();
    }

    /**
     * 打开H5 弹层
     */
    private void onOpenWebLayer(Intent intent) {
        // The intent must carry a SerializableMap under styleParams with a non-null map. Otherwise
        // a toast is shown and nothing opens.
        if (intent == null || intent.getExtras() == null ||
                intent.getExtras().getSerializable("styleParams") == null ||
                !(intent.getExtras().getSerializable("styleParams") instanceof SerializableMap) ||
                ((SerializableMap)intent.getExtras().getSerializable("styleParams")).getMap() == null) {
            Toast.makeText(this, "链接错误，请稍后重试!", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> styleParams = ((SerializableMap)intent.getExtras().getSerializable("styleParams")).getMap();
        // The comparison ignores case, so "NO" also clears the flag.
        if ("no".equalsIgnoreCase(styleParams.get("hideWhenClickModal"))) {
            mHideWhenClickModal = false;
        }
        // Adds analytics params with the user id and a fixed page name to the intent before it
        // reaches the popup controller.
        SerializableMap utParams = new SerializableMap();
        HashMap<String, String> params = new HashMap<>();
        params.put("account_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        params.put("pageName", "Page_Trace_Anchor_Live");
        utParams.setMap(params);
        intent.putExtra("utParams", utParams);

        // The existing popup is reused only when its URL matches the requested one and it reports
        // isWebExit. A different URL or a non-exited web view makes it be destroyed and rebuilt.
        if(mWebLayerFrame == null) {
            createWeblayerFrame(intent);
        } else if((mWebLayerFrame.getUrl() != null && !mWebLayerFrame.getUrl().equals(styleParams.get("url")))
                || !mWebLayerFrame.isWebExit()) {
            mWebLayerFrame.onDestroy();
            mWebLayerFrame = null;

            createWeblayerFrame(intent);
        }
        mWebLayerFrame.show();
    }

    /**
     * Creates the popup controller and its dismiss handling. When hideWhenClickModal was turned
     * off, dismissing posts a mid-page event and destroys the popup, so the next open builds a new
     * one. Every dismiss dispatches pending NPS events.
     */
    private void createWeblayerFrame(Intent intent) {
        mWebLayerFrame = new WeblayerPopupController(this, intent, false);
        mWebLayerFrame.setDismissListener(new AnchorBasePopupView.PopupDismissListener() {
            @Override
            public void onDismiss(View contentView) {
                // With the default flag of true, the popup survives dismissal and can be shown
                // again by onOpenWebLayer.
                if (!mHideWhenClickModal && mWebLayerFrame != null) {
                    EventBus2.getInstance().postEvent("gardelix_anchor_mid_page_on", null);
                    mWebLayerFrame.onDestroy();
                    mWebLayerFrame = null;
                }

                NpsEventRecorder.getInstance().dispatchEvent();
            }
        });
    }

    /**
     * Must list every name onEvent handles. A name missing here never reaches onEvent.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{
                "mineItemClick", "mineCardInfoClick", "gardelix_anchor_tool_open_main_web_layer", "gardelix_anchor_tool_popwindow_click", "gardelix_anchor_live_status", "gardelix_anchor_tab_status", "gardelix_anchor_drawer_enable_left", "gardelix_anchor_live_home_page_guide_quick",
        };
    }

    /**
     * Requests the commission notice. When a notice with an image arrives, it shows a dialog that
     * is closable if the notice allows it, has an optional more action that opens clickUrl, and
     * logs exposure and clicks.
     */
    public void checkUpdateOver() {
        mVideoCommissionNoticeBussiness = new VideoCommissionNoticeBusiness(new VideoCommissionNoticeCallback<VideoCommissionNoticeResponseData>() {
            @Override
            public void onDataReceived(VideoCommissionNoticeResponseData notice) {
                // A null notice or an empty image URL shows no dialog.
                if (notice == null || ConfigValueParser.isEmpty(notice.imgUrl)) {
                    return;
                }
                final NoticeDialog dialog = new NoticeDialog(MainActivity2.this);
                dialog.setImageUrl(notice.imgUrl);
                dialog.setCloseVisible(notice.enableClose);
                if (!ConfigValueParser.isEmpty(notice.clickUrl)) {
                    dialog.setOnMoreListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Nav.from(MainActivity2.this).toUri(notice.clickUrl);
                            dialog.dismiss();
                            Map<String, String> params = new HashMap<>();
                            params.put("user_id", Login.getUserId());
                            params.put("URL", notice.clickUrl);
                            UTTracker.trackClick("Page_TaobaoLive_HomePage", "window_CLK", params);
                        }
                    });
                }
                dialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                Map<String, String> params = new HashMap<>();
                params.put("user_id", Login.getUserId());
                UTTracker.trackExposure("Page_TaobaoLive_HomePage", "window_EXP", params);
            }
        });
        mVideoCommissionNoticeBussiness.requestCommissionNotice();
    }

    /**
     * A data URI that carries all of targetType, bizType and targetId opens a chat page with those
     * three values copied over. Other new intents are only logged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(TAG, "new Intent--------->");
        Uri uri = intent.getData();
        if(uri != null) {
            Set<String> names = uri.getQueryParameterNames();
            // All three names must be present; a URI with only some of them is ignored.
            if(names.contains("targetType") && names.contains("bizType") && names.contains("targetId")) {
                Uri.Builder builder = Uri.parse("http://tb.cn/n/im/dynamic/chat.html").buildUpon();
                builder.appendQueryParameter("targetType", uri.getQueryParameter("targetType"));
                builder.appendQueryParameter("bizType", uri.getQueryParameter("bizType"));
                builder.appendQueryParameter("targetId", uri.getQueryParameter("targetId"));

                Uri navUri = builder.build();
                Nav.from(getApplicationContext()).toUri(navUri);
            }
        }
    }

    /**
     * Starts the whitelist, setting-center and permission requests and the device score fetch,
     * then requests the role with priority type SELLER. All of them are asynchronous, so NPS
     * events are dispatched before any of their results arrive.
     */
    private void getAnchorRole() {
        getNotice2State();
        getPCGState();
        getPermission();
        DeviceScoreFetcher.fetchDeviceScore();

        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.media.taopai.account.role";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> parmaList = new HashMap<>();
        parmaList.put("priorityType", "SELLER");
        request.paramMap = parmaList;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    // The role string is read from the nested data field of the response data.
                    LiveDataManager.getInstance().setAnchorRole(response.data.getString("data"));
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request);
        
        NpsEventRecorder.getInstance().dispatchEvent();
    }

    /**
     * Fetches the whitelist flags and copies them into LiveDataManager. The fandom flag is also
     * stored per user in preferences. A missing hasFandom or a failed request sets only the
     * replay-clip flag to false.
     */
    private void getNotice2State() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.whitelist";
        request.apiVersion = "2.0";
        request.needLogin = true;
        Map<String, String> parmaList = new HashMap<>();
        parmaList.put("subCodes", "LiveManage,LiveItem,LiveDA");
        parmaList.put("onlyQuerySubPermission", String.valueOf(true));
        request.paramMap = parmaList;
        request.responseClass = TBResponse.class;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // hasFandom must be present before any other field is read. Without it the whole
                // block is skipped, apart from resetting the replay-clip flag.
                if (response != null && response.data != null && response.data.getBoolean("hasFandom") != null) {
                    LiveDataManager.getInstance().setEnableNotice2(response.data.getBoolean("hasFandom"));
                    PreferenceUtils.putBoolean(getApplicationContext(), "kb_shape_enable_notice2" + Login.getUserId(), response.data.getBoolean("hasFandom"));

                    if (response.data.getBoolean("canUseVideo") != null) {
                        LiveDataManager.getInstance().setEnableLocalMedia(response.data.getBoolean("canUseVideo"));
                    }
                    if (response.data.getBoolean("hasAnchorRace") != null) {
                        LiveDataManager.getInstance().setHasAnchorRace(response.data.getBoolean("hasAnchorRace"));
                    }
                    //更新我的页面搬运权限
                    if (response.data.getBoolean("showTimeMovingPure") != null) {
                        LiveDataManager.getInstance().setShowTimeMovingPure(response.data.getBoolean("showTimeMovingPure"));
                    }
                    if (response.data.getBoolean("showTimeMovingPureV2") != null) {
                        LiveDataManager.getInstance().setShowTimeMovingPureV2(response.data.getBoolean("showTimeMovingPureV2"));
                    }
                    if (response.data.getJSONObject("subPermissionMap") != null && response.data.getJSONObject("subPermissionMap").getBoolean("LiveManage") != null) {
                        LiveDataManager.getInstance().setLiveManage(response.data.getJSONObject("subPermissionMap").getBoolean("LiveManage"));
                    }
                    // getBooleanValue treats a missing key as false. mhasNewRealData is set true
                    // whenever this branch runs.
                    LiveDataManager.getInstance().mHasReplayClip = response.data.getBooleanValue("hasReplayClip");
                    LiveDataManager.getInstance().mhasNewRealData = true;
                    PreferenceUtils.putBoolean(MainActivity2.this, "homepage_enable_featured", response.data.getBooleanValue("enableFeatured"));
                } else {
                    LiveDataManager.getInstance().mHasReplayClip = false;
                }


            }

            @Override
            public void onError(TBResponse response) {
                LiveDataManager.getInstance().mHasReplayClip = false;
            }
        }, request);
    }

    /**
     * Sets the setting-center flag true only when result is the string "true". Any other value
     * sets it false, and a missing response or data leaves it unchanged.
     */
    private void getPCGState() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.setting.center.exist.query";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    if (response != null && response.data != null && "true".equals(response.data.getString("result"))) {
                        LiveDataManager.getInstance().setPCGEnable(true);
                    } else {
                        LiveDataManager.getInstance().setPCGEnable(false);
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request);
    }

    /**
     * Requests a list of named permissions and maps each one into LiveDataManager. Game and chat
     * room access also depend on OS version, device score and model or user lists from config.
     */
    private void getPermission() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.common.permission.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> parmaList = new HashMap<>();
        parmaList.put("needParams", "hasWaitPushItemToOnline,initOpenMusicMode,1080p,dynamic1080p,enableDualChannel,hasGameLive,chatroom,newUser,trialBroadcast,AiNoiseReduction");
        request.paramMap = parmaList;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    //是否有权限新建中插商品
                    if (response.data.getBoolean("hasWaitPushItemToOnline") != null) {
                        LiveDataManager.getInstance().setUseNewGoods(response.data.getBoolean("hasWaitPushItemToOnline"));
                    }
                    // The device score is read once and used by both the game and chat room checks
                    // below.
                    float deviceScore = DeviceEvaluator.getScore();
                    Resolution1080pChecker.update1080pStatus(response.data.getBoolean("1080p"));

                    if (response.data.getBoolean("dynamic1080p") != null) {
                        LiveDataManager.getInstance().setDynamic1080p(response.data.getBoolean("dynamic1080p"));
                    }
                    if (response.data.getBoolean("initOpenMusicMode") != null) {
                        LiveDataManager.getInstance().setInitMusicMode(response.data.getBoolean("initOpenMusicMode"));
                    }
                    if(response.data.containsKey("AiNoiseReduction")) {
                        LiveDataManager.getInstance().setAiNoiseReduction(response.data.getBoolean("AiNoiseReduction"));
                    }
                    if (response.data.getBoolean("enableDualChannel") != null) {
                        LiveDataManager.getInstance().setStereoEnable(response.data.getBoolean("enableDualChannel"));
                    }

                    //游戏权限
                    if (response.data.getBoolean("hasGameLive") != null) {
                        // Game access needs the server flag, an OS at or above the config minimum,
                        // and then either a score at or above the minimum with the model not
                        // blacklisted and the user not blacklisted, or a lower score with a
                        // whitelisted model. For example, with SDK 30, minimum 26, score 70 and
                        // minimum 60, a non-blacklisted model and user get access.
                        if (response.data.getBoolean("hasGameLive")) {
                            if(Build.VERSION.SDK_INT < TaoLiveOrangeConfig.getGameMinOsVersion()) {
                                LiveDataManager.getInstance().setHasGameLivePermission(false);
                            } else {
                                if(deviceScore >= TaoLiveOrangeConfig.getGameMinDeviceScore()) {
                                    String blackDevices = TaoLiveOrangeConfig.getGameBlackDeviceList();
                                    String blackUsers = TaoLiveOrangeConfig.getGameBlackUserList();
                                    if(DeviceModelChecker.matches(Build.MODEL, blackDevices)) {
                                        LiveDataManager.getInstance().setHasGameLivePermission(false);
                                    } else {
                                        if(TextUtils.isEmpty(Login.getUserId()) || !DeviceModelChecker.matches(Login.getUserId(), blackUsers)) {
                                            LiveDataManager.getInstance().setHasGameLivePermission(true);
                                        } else {
                                            LiveDataManager.getInstance().setHasGameLivePermission(false);
                                        }
                                    }
                                } else {
                                    String whiteDevices = TaoLiveOrangeConfig.getGameWhiteDeviceList();
                                    if(DeviceModelChecker.matches(Build.MODEL, whiteDevices)) {
                                        LiveDataManager.getInstance().setHasGameLivePermission(true);
                                    } else {
                                        LiveDataManager.getInstance().setHasGameLivePermission(false);
                                    }
                                }
                            }
                        } else {
                            LiveDataManager.getInstance().setHasGameLivePermission(false);
                        }
                    } else {
                        LiveDataManager.getInstance().setHasGameLivePermission(false);
                    }

                    //互动权限
                    if (response.data.containsKey("chatroom")) {
                        // Chat room uses the same OS and score gates as games, with its own lists
                        // and no user blacklist. A missing key or false value denies access.
                        if(response.data.getBoolean("chatroom")) {
                            if(Build.VERSION.SDK_INT < TaoLiveOrangeConfig.getChatRoomMinOsVersion()) {
                                LiveDataManager.getInstance().setHasChatRoomPermission(false);
                            } else {
                                if(deviceScore >= TaoLiveOrangeConfig.getChatRoomMinDeviceScore()){
                                    String blackDevovices = TaoLiveOrangeConfig.getChatRoomBlackDeviceList();
                                    if(DeviceModelChecker.matches(Build.MODEL, blackDevovices)) {
                                        LiveDataManager.getInstance().setHasChatRoomPermission(false);
                                    } else {
                                        LiveDataManager.getInstance().setHasChatRoomPermission(true);
                                    }
                                } else {
                                    String whiteDevices = TaoLiveOrangeConfig.getChatRoomWhiteDeviceList();
                                    if(DeviceModelChecker.matches(Build.MODEL, whiteDevices)) {
                                        LiveDataManager.getInstance().setHasChatRoomPermission(true);
                                    } else {
                                        LiveDataManager.getInstance().setHasChatRoomPermission(false);
                                    }
                                }
                            }

                        } else {
                            LiveDataManager.getInstance().setHasChatRoomPermission(false);
                        }
                    } else {
                        LiveDataManager.getInstance().setHasChatRoomPermission(false);
                    }

                    //新用户引导
                    if (response.data.containsKey("newUser")) {
                        // The guide flag changes only when newUser is present; otherwise it keeps
                        // its previous value.
                        if (response.data.getBoolean("newUser")) {
                            LiveDataManager.getInstance().setNeedShowGuide(true);
                        } else {
                            LiveDataManager.getInstance().setNeedShowGuide(false);
                        }
                    }

                    //选品开播
                    if (response.data.containsKey("trialBroadcastSwitch")) {
                        // A missing key resets the switch to false and the whitelist count to 0,
                        // so stale values from an earlier response are not kept.
                        LiveDataManager.getInstance().setTrialBroadcastSwitch(response.data.getBoolean("trialBroadcastSwitch"));
                    } else {
                        LiveDataManager.getInstance().setTrialBroadcastSwitch(false);
                    }
                    if (response.data.containsKey("trialBroadcastWhitelistNum")) {
                        LiveDataManager.getInstance().setTrialBroadcastWhitelistNum(response.data.getInteger("trialBroadcastWhitelistNum"));
                    } else {
                        LiveDataManager.getInstance().setTrialBroadcastWhitelistNum(0);
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request);
    }

    /**
     * Failed account requests are ignored, and the publish hint keeps its current state.
     */
    @Override
    public void onError(TBResponse response) { }

    /**
     * Back is handled in steps: first the home header is reset if needed, then an open drawer is
     * closed. Returning without calling super skips the activity's default back handling for that
     * press.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mFragmensts.length > 0) {
                Fragment fragment = mFragmensts[0];
                if (fragment instanceof HomepageFragment6) {
                    HomepageFragment6 homefragment = (HomepageFragment6) fragment;
                    // Only the home fragment at index 0 is asked, whichever tab is currently
                    // shown.
                    if(homefragment.isNeedReset()){
                        homefragment.resetHead();
                        return false;
                    }
                }
            }
            // The drawer is closed only when mDrawerConsumer has been built and is open; otherwise
            // back falls through to the default handling.
            if(mDrawerConsumer != null && mDrawerConsumer.isOpened()) {
                mDrawerConsumer.smoothClose();
                return false;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
