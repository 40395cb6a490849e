/*
 * Builds and maintains the anchor home page: a column of cards driven by a JSON card list, plus a
 * full-screen web container, floating icons, a task tip and pop-ups. On view creation, a
 * background task loads the per-user cached JSON (or a bundled asset) and parseCardViews renders
 * it at once. getAnchorInfo then fetches fresh data, runs the same parse on it, saves it to the
 * cache and calls refreshData. Each card entry is routed by its "api" key either to a dynamic card
 * container (when it carries a renderResource) or to one of the built-in card setters. Entries
 * flagged "isasync" are remembered in mAsyncAPIs and refetched one by one on every refresh. The
 * login broadcast receiver, event-bus events and onResume all lead back into getAnchorInfo or
 * refreshData.
 */
package com.taobao.live4anchor.hompage;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsException;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.gardelix.framework.mediaplatform.MediaPlatformUtils;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5Container;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.TabPageCallback;
import com.taobao.live4anchor.hompage.cardview.CheckInPopWindow;
import com.taobao.live4anchor.hompage.cardview.DXCardView;
import com.taobao.live4anchor.hompage.cardview.DXNormalView;
import com.taobao.live4anchor.hompage.cardview.NoticePopWindow;
import com.taobao.live4anchor.hompage.cardview.v5.ActiveSquareLayout;
import com.taobao.live4anchor.hompage.cardview.v5.AnchorInfoCardView;
import com.taobao.live4anchor.hompage.cardview.v5.AnchorTaskCardView;
import com.taobao.live4anchor.hompage.cardview.v5.DataboardCardView;
import com.taobao.live4anchor.hompage.cardview.v5.EntrancesView;
import com.taobao.live4anchor.hompage.cardview.v5.FlowCardView;
import com.taobao.live4anchor.hompage.cardview.v5.LiveShopEntranceCardView;
import com.taobao.live4anchor.hompage.cardview.v5.MyLiveCardView;
import com.taobao.live4anchor.hompage.cardview.v5.MyToolCardView;
import com.taobao.live4anchor.hompage.cardview.v5.NewGoodsGuideView;
import com.taobao.live4anchor.hompage.cardview.v5.RankActivityCardView;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;
import com.taobao.live4anchor.hompage.pullmore.BodyScrollView;
import com.taobao.live4anchor.hompage.pullmore.PullMoreLayout;
import com.taobao.live4anchor.push.message.docking.MessageSdkInit;
import com.taobao.live4anchor.utils.AnchorInfoCache;
import com.taobao.live4anchor.aiAgent.home.AIAgentHomeHelper;
import com.taobao.live4anchor.weex.WeexUrlBuilder;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.message.kit.util.Env;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.business.LiveRequestSender;
import com.taobao.tblive_opensdk.guide.AiFunctionConfig;
import com.taobao.tblive_opensdk.publish4.guide.GuideTracker;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_opensdk.util.EnvUtils;
import com.taobao.pelrerix_opensdk.util.TLiveLogger;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.tblive_opensdk.widget.dynamic.DynamicPopupManager;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * The fragment is its own RequestCallback only for the account request sent in refreshData; every
 * other request in this class uses its own anonymous callback.
 */
public class HomepageFragment6 extends Fragment implements EventListener2, TabPageCallback, RequestCallback {
    private static final String TAG = HomepageFragment6.class.getSimpleName();
    /**
     * These values match the "api" field of each card entry; parseCardView and resetCardView
     * switch on them to pick a built-in card, and onEvent uses KEY_CHOOSE_GOOD to refetch that
     * single card.
     */
    public static final String KEY_LIVE = "liveInfo";
    public static final String KEY_ACTIVITY_SQUARE = "activitySquare";
    public static final String KEY_RANK = "rankActivity";
    public static final String KEY_ANCHOR_INFO = "anchorInfoV8";
    public static final String KEY_TASK = "task";

    public static final String KEY_ANCHOR_LIVE_SHOP = "liveshop";
    public static final String KEY_FLOW = "signTask";
    public static final String KEY_TOOL = "toolList";
    public static final String KEY_ANCHOR_NOTICE = "notice";
    public static final String KEY_DATA_BOARD = "databoard";
    public static final String KEY_ENTRANCES = "registerInfo";
    public static final String KEY_CHOOSE_GOOD = "chooseGoods";
    public static final String KEY_TRIAL_LIVE_ICON = "trialLiveIcon";
    public static final String KEY_LIVE_START_AGENT = "LiveStartAgent";


    private View mainView;

    private PullMoreLayout mPullMoreLayout;

    private LinearLayout mDownLayout;
    private TextView mHomepageTitle;
    private List<AnchorHomePageObjectV8.ToolModel> toolpopwindowModelList;
    private ActiveSquareLayout mActiveSquareLayout;
    private MyLiveCardView mMyLiveCardView;
    private MyToolCardView mMyToolCardView;
    private FlowCardView mFlowCardView;
    private AnchorTaskCardView mAnchorTaskView;
    private RankActivityCardView mRankActivityCardView;
    private LiveShopEntranceCardView mLiveShopEntranceCardView;
    private AnchorInfoCardView mAnchorInfoCardView;
    private DataboardCardView mDataboardCardView;
    private NoticePopWindow mAnchorNotice;
    private EntrancesView mEntrancesView;
    private NewGoodsGuideView mNewGoodsGuideView;
    private TUrlImageView mTrailUrlImageView;
    private TUrlImageView mLiveStartUrlImageView;
    private String mBgImage;
    private BodyScrollView mDownScrollView;
    /**
     * Horizontal margin for most cards, derived from the screen width in onCreateView; the
     * vertical margin mCardViewMarginTB is a separate fixed 10 dp value.
     */
    private int mCardViewMargin;
    private int mCardViewMarginTB;
    private int mCardViewPadding;
    /**
     * Passed to EntrancesView.setData as the dark-background flag.
     */
    private boolean mIsDarkBackground;
    private View mHomepageLayout;
    /**
     * Card apis whose entries were flagged isasync. parseCardView appends to it, resetCardViews
     * clears it, and refreshData walks it to refetch each such card separately.
     */
    private List<String> mAsyncAPIs = new ArrayList<>();
    /**
     * Dynamic card containers keyed by api, at most one per api. A key in this map routes later
     * data for that api to the container instead of the built-in setters, and it stops a second
     * container from being added for the same api.
     */
    private Map<String ,FrameLayout> mDxCardViewMap;
    /**
     * Created lazily by the first getAnchorInfo call, inside a runnable posted to dw_root. Once it
     * exists, later calls post a refresh notification to its page instead of building a new one.
     */
    private BaseContainer2 mWebContainer;
    /**
     * Serialized card array from the last full parse. parseCardViews skips all work when a new
     * array serializes to the same string, and onDestroyView clears it so a recreated view
     * rebuilds its cards.
     */
    private String mArrayData;

    /**
     * Task reminder tip. setAnchorTasks also stores the reminder's group id and action url on this
     * layout as view tags, and the tip's click listener reads them back.
     */
    private FrameLayout mTaskRemindTipLayout;
    private TextView mTaskRemindTipView;

    /**
     * Read from the launching intent's alertRequireType query parameter. refreshData passes it
     * once to the portal pop-up and then replaces it with an empty string.
     */
    String mRequireType;
    private BroadcastReceiver mLoginBroadcastReceiver;
    private TUrlImageView mIgBg;
    /**
     * Scale factor per 750 units of screen width for the horizontal card margin, despite the name;
     * the vertical margin uses a fixed 10 dp.
     */
    private static final int CARD_VIEW_MARGIN_TB = 6;
    private static final int CARD_VIEW_PADDING = 10;

    /**
     * Delegates to the pull layout and returns false before onCreateView has created it.
     */
    public boolean isNeedReset() {
        if (mPullMoreLayout != null) {
            return mPullMoreLayout.needReset();
        }
        return false;
    }

    /**
     * Does nothing before the pull layout exists.
     */
    public void resetHead() {
        if (mPullMoreLayout != null) {
            mPullMoreLayout.resetHead();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is inflated first because every later step looks up children of mainView.
        mainView = inflater.inflate(R.layout.tb_live_fragment_hompage_6, container, false);
        mPullMoreLayout = (PullMoreLayout) mainView.findViewById(R.id.anchor_pull_more_layout);
        // The cache task starts before mDxCardViewMap is assigned below. Its onPostExecute is
        // posted to the main thread, though, so it can only run after this method returns, when
        // the map already exists.
        new HomepageCacheTask().execute();
        mDxCardViewMap = new HashMap<>();
        mIgBg = mainView.findViewById(R.id.homepage_bg);
        mIgBg.asyncSetImageUrl("https://img.example/imgextra/i1/O1CN01ZlXo3o1ehASLFDxSL_!!6000000003902-2-tps-1500-3248.png");

        mTaskRemindTipLayout = (FrameLayout) mainView.findViewById(R.id.task_remind_tip_layout);
        mTaskRemindTipView = (TextView) mainView.findViewById(R.id.task_remind_tip_view);
        // The close button only hides the tip for now; setAnchorTasks shows it again when later
        // data carries a reminder.
        mainView.findViewById(R.id.task_remind_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTaskRemindTipLayout.setVisibility(View.GONE);
            }
        });
        // Tapping the tip claims the reminder's task group. The tags are set only by
        // setAnchorTasks, so a tap before that shows the error toast instead.
        mainView.findViewById(R.id.task_remind_tip_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTaskRemindTipLayout.getTag(R.id.tag_groupId) != null
                    && mTaskRemindTipLayout.getTag(R.id.tag_actionUrl) != null){
                    taskRemindGet((String) mTaskRemindTipLayout.getTag(R.id.tag_groupId), (String) mTaskRemindTipLayout.getTag(R.id.tag_actionUrl));
                }else {
                    ToastUtils2.showToast(getActivity(), "出现异常啦，请稍后重试~~");
                }
            }
        });
        mDownLayout = (LinearLayout) mainView.findViewById(R.id.taolive_down_layout);
        mDownScrollView = (BodyScrollView) mainView.findViewById(R.id.nsv_down);
        mHomepageTitle = mainView.findViewById(R.id.homepage_title);
        mHomepageLayout = mainView.findViewById(R.id.homepage_layout);
        // Header sizes are computed after layout from a 750-unit design width. For example, on a
        // 1080 px wide screen the bar height is 1080 / 750 * 88 = 126.72, cast to 126 px, and the
        // title text is 51.84 px.
        mainView.post(() -> {
            View view = mainView.findViewById(R.id.homepage_layout_container);
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            // The bar container sits below the status bar, so its top margin is the status bar
            // height.
            frameLayoutParams.topMargin = MediaPlatformUtils.getStatusBarHeight(view.getContext());
            frameLayoutParams.height = (int) (getScreenWidth() / 750f * 88);
            view.setLayoutParams(frameLayoutParams);
            FrameLayout.LayoutParams headerFrameLayoutParams = (FrameLayout.LayoutParams) mHomepageLayout.getLayoutParams();
            // The header background spans the status bar plus the bar. With a 75 px status bar and
            // the 126.72 px bar above, that is 201.72, cast to 201 px.
            headerFrameLayoutParams.height = (int) (MediaPlatformUtils.getStatusBarHeight(view.getContext()) + (getScreenWidth() / 750f * 88));
            mHomepageLayout.setLayoutParams(headerFrameLayoutParams);

            mHomepageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScreenWidth() / 750f * 36);
            FrameLayout.LayoutParams titleFrameLayoutParams = (FrameLayout.LayoutParams) mHomepageTitle.getLayoutParams();
            titleFrameLayoutParams.leftMargin = (int)(getScreenWidth() / 750f * 42);
            mHomepageTitle.setLayoutParams(titleFrameLayoutParams);

            View menuView = mainView.findViewById(R.id.homepage_menu);
            FrameLayout.LayoutParams menuLayoutParams = (FrameLayout.LayoutParams) menuView.getLayoutParams();
            // The menu icon is a 48-unit square with a 36-unit right margin, which is 69 px and 51
            // px on a 1080 px screen.
            menuLayoutParams.rightMargin = (int) (getScreenWidth() / 750f * 36);
            menuLayoutParams.width = (int) (getScreenWidth() / 750f * 48);
            menuLayoutParams.height = (int) (getScreenWidth() / 750f * 48);
            menuView.setLayoutParams(menuLayoutParams);
        });

        mainView.findViewById(R.id.homepage_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts mineCardInfoClick on the event bus and then sends the settings click
                // tracking event with the user id.
                EventBus2.getInstance().sendEvent("mineCardInfoClick");
                // 我的页面点击设置按钮埋点
                HashMap<String, String> args = new HashMap<>();
                args.put("account_id", Login.getUserId());
                args.put("user_id", Login.getUserId());
                args.put("spm-cnt", "a21171.b36618358");
                UTTracker.sendCustomEvent("Page_Anchor_Main",2101,"Settings_CLK","","",args);
            }
        });

        // The width-scaled value is handed to dip2px as a dp amount. For example, 1080 / 750 * 6 =
        // 8.64 dp.
        mCardViewMargin = DensityUtils.dip2px(getContext(), getScreenWidth() / 750f * CARD_VIEW_MARGIN_TB);
        mCardViewMarginTB = DensityUtils.dip2px(getContext(), 10);
        mCardViewPadding = DensityUtils.dip2px(getContext(), CARD_VIEW_PADDING);

        // On a login success, the receiver clears HomepageBusiness's cache, reloads the card data,
        // and, when a user id is present, binds the push connection to that user and starts the
        // message SDK. A logout is received but does nothing.
        mLoginBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                    // valueOf needs the action string to match a LoginAction constant name
                    // exactly.
                    LoginAction action = LoginAction.valueOf(intent.getAction());
                    if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                        HomepageBusiness.clearCache();
                        getAnchorInfo();
                        if (!TextUtils.isEmpty(Login.getUserId())) {
                            try {
                                // Binding failures are only printed, and the message SDK is still
                                // started afterwards.
                                ACCSClient.getAccsClient("default").bindUser(Login.getUserId());
                            } catch (AccsException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            MessageSdkInit.initMessageSdk();
                        }
                    } else if (action == LoginAction.NOTIFY_LOGOUT) {
                    }
                }
            }
        };
        // Registered here and unregistered in onDestroyView, so the receiver lives as long as this
        // view.
        LoginBroadcastHelper.registerLoginReceiver(getActivity(), mLoginBroadcastReceiver);
        // The network fetch runs alongside the cache task. Whichever result arrives second is
        // skipped by parseCardViews when its card array serializes identically.
        getAnchorInfo();
        // Added here and removed in onDestroyView; observeEvents lists the events this listener
        // receives.
        EventBus2.getInstance().addListener(this);

        // initData reads the activity's launch intent, so mRequireType reflects how the activity
        // was started.
        initData(getActivity().getIntent());
        mHomepageLayout.setVisibility(View.GONE);
        return mainView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            UTTracker.sendCustomEventWithLive("Page_main", 2201, "Page_main_EXP", null);
        }
    }

    /**
     * Uses the system-wide Resources, so it needs no Context and can be static.
     */
    public static int getScreenWidth() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * A null intent or an intent without a data URI leaves mRequireType as it was.
     */
    public void initData(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            mRequireType = uri.getQueryParameter("alertRequireType");
        }
    }

    /**
     * Each call does three things: the optional version check, a fetch of the card data, and
     * either building the web container or asking its page to refresh.
     */
    private void getAnchorInfo() {
        //获取升级信息
        getVersionCheck();
        HomepageBusiness.getAnchorInfoCache(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    // Parsing runs before refreshData, so mAsyncAPIs is rebuilt from the new data
                    // before refreshData walks it and refetches the async cards.
                    parseCardViews(response.data);
                    // Saved under the current user id; HomepageCacheTask reads this on the next
                    // view creation.
                    AnchorInfoCache.save(getContext(), response.data.toJSONString(), Login.getUserId());
                    // 刷新个人信息
                    refreshData(false);
                    AppMonitor.Alarm.commitSuccess("TaobaoLive", "getAnchorInfo");
                } else {
                    AppMonitor.Alarm.commitFail("TaobaoLive", "getAnchorInfo", "DATA_NULL", "DATA_NULL");
                }
            }

            @Override
            public void onError(TBResponse response) {
                AppMonitor.Alarm.commitFail("TaobaoLive", "getAnchorInfo", response.errorCode, response.errorMsg);
            }
        });

        // Only the first call builds the container. The build is posted to dw_root so that it runs
        // after dw_root has been laid out.
        if(mWebContainer == null){

            FrameLayout dwRoot = mainView.findViewById(R.id.dw_root);
            dwRoot.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) dwRoot.getLayoutParams();
                    // Sized to the real display height including system bars, so the page covers
                    // the whole screen.
                    frameLayoutParams.height = getRealScreenHeight(getContext());
                    frameLayoutParams.width = DensityUtil2.getScreenWidth(getContext());
                    dwRoot.setLayoutParams(frameLayoutParams);

                    // The environment mode picks one of two page URLs.
                    String url = EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()
                        ? "https://pre-live.example/app/liveanchor/ai-service-page/fast-open-live?disableNav=YES&disableStatusBar=YES&status_bar_transparent=true"
                        : "https://live.example/app/liveanchor/ai-service-page/fast-open-live?disableNav=YES&disableStatusBar=YES&status_bar_transparent=true";
                    mWebContainer = new H5Container(getContext(),dwRoot,null,null,null);
                    mWebContainer.updateRenderStatus(url);

                    if(mWebContainer !=null){
                        // dw_root is made visible only once the page renders; a render error
                        // leaves it as the layout declared it.
                        mWebContainer.setRenderListener(new BaseContainer2.RenderListener() {
                            @Override
                            public void renderSuccess(View view) {
                                HomepageFragment6.this.mainView.findViewById(R.id.dw_root).setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void renderError(String s) {}
                        });
                    }
                }
            });
        }else{
            // The container already exists, so its page is asked through a JS notification to
            // refresh its quick-live content.
            IWVWebView view = (IWVWebView) mWebContainer.createDefaultView();
            WVStandardEventCenter.postNotificationToJS(view, "PelreRixBasePlugin.Event.QuickLive.Refresh", "{}");
        }

    }

    /**
     * getRealMetrics includes areas such as the navigation bar, which the plain display metrics
     * leave out.
     */
    public static int getRealScreenHeight(Context context) {
        Display display = ((WindowManager) context
            .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Runs only when remote config enables version updates. It sends a login-bound request with no
     * parameters, and errors are ignored.
     */
    private void getVersionCheck() {
        if (TaoLiveOrangeConfig.isVersionUpdateEnabled()) {
            TBRequest request = new TBRequest();
            request.apiName = "mtop.taobao.pelrerix.portal.app.info.check";
            request.apiVersion = "1.0";
            request.needLogin = true;
            request.responseClass = TBResponse.class;
            request.paramMap = new HashMap<>();
            new NetworkRequest().sendRequest(new RequestCallback() {
                @Override
                public void onSuccess(TBResponse response) {
                    if (response == null || response.data == null) {
                        return;
                    }

                    // getBoolean gives null for a missing "versionValid", so a response without
                    // that field also counts as outdated.
                    if (!Boolean.TRUE.equals(response.data.getBoolean("versionValid"))) {
                        String downloadUrl = response.data.getString("downloadUrl");
                        String desc = response.data.getString("desc");
                        // Both the download URL and the description must be non-empty before the
                        // dialog is shown.
                        if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(desc)) {
                            showUpdateDialog(downloadUrl, desc);
                        }
                    }
                }

                @Override
                public void onError(TBResponse response) {

                }
            }, request);
        }
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch. Accept opens the download URL
     * through WeexUrlBuilder and Nav without dismissing the dialog, and reject finishes the
     * hosting activity.
     */
    private void showUpdateDialog(String downloadUrl, String desc) {
        final Dialog dialog = new Dialog(getContext(), R.style.talent_daren_dialog);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_dialog_version_update, null);
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        title.setText(desc);
        View accept = rootView.findViewById(R.id.tv_accept);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.a(getContext()).a(WeexUrlBuilder.build(Uri.parse(downloadUrl)));
            }
        });
        View reject = rootView.findViewById(R.id.tv_reject);
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
    }

    /**
     * Refetches one async card. The reply is accepted only when the first entry of its "data"
     * array names the same api. A missing response, an empty array, a null entry, a missing api or
     * a different api hides that card through resetCardView, while a request error leaves the card
     * as it is.
     */
    private void asyncGetData(final String api) {
        HomepageBusiness.getHomeAsyncDataCache(api, new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) {
                    resetCardView(api);
                    return;
                }
                JSONArray array = response.data.getJSONArray("data");
                if (array == null || array.isEmpty()) {
                    resetCardView(api);
                    return;
                }
                JSONObject data = (JSONObject) array.get(0);
                if (data == null) {
                    resetCardView(api);
                    return;
                }
                String dataApi = data.getString("api");
                if (TextUtils.isEmpty(dataApi)) {
                    resetCardView(api);
                    return;
                }
                if (!dataApi.equals(api)) {
                    resetCardView(api);
                    return;
                }
                JSONObject jsonObject = (JSONObject) array.get(0);
                // The accepted entry goes through parseCardView again, which reuses any dynamic
                // container already registered for this api.
                parseCardView(jsonObject, dataApi);
            }

            @Override
            public void onError(TBResponse response) {
            }
        });
    }

    /**
     * Renders one card entry in two stages. First, if extendProperty.renderResource has a url and
     * no container exists yet for this api, a hidden dynamic container is appended to the column.
     * Second, the entry's data goes either to that container or, when there is none, to the
     * built-in setter chosen by api.
     */
    private void parseCardView(JSONObject jsonObject, String api) {
        if (jsonObject == null) {
            return;
        }
        // For async entries, card and data stay null below. A built-in card is then created but
        // normally left hidden, and asyncGetData later passes the separately fetched entry through
        // this method again.
        boolean asynData = jsonObject.getBooleanValue("isasync");
        JSONObject extendProperty = jsonObject.getJSONObject("extendProperty");
        if(extendProperty!=null){
            JSONObject renderResource = extendProperty.getJSONObject("renderResource");
            if(renderResource!=null){
                AnchorHomePageObjectV8.RenderResource resource = renderResource!=null?renderResource.toJavaObject(AnchorHomePageObjectV8.RenderResource .class):null;
                // The containsKey check keeps one container per api, so a repeated parse of the
                // same api reuses the first container instead of appending another.
                if(resource !=null && !TextUtils.isEmpty(resource.url) && !mDxCardViewMap.containsKey(api)){
                    if(resource.renderType.equals("DX_NORMAL")){
                        DXNormalView nv = new DXNormalView(getActivity());
                        nv.setVisibility(View.GONE);
                        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        nv.setRenderResource(resource);
                        // A DX_NORMAL container spans the full width. It gets no margin when it is
                        // the first child of the column, and only a bottom margin otherwise.
                        if(mDownLayout.getChildCount()==0){
                            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
                        }else{
                            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, mCardViewMarginTB);
                        }
                        mDownLayout.addView(nv, layoutParams);
                        mDxCardViewMap.put(api ,nv);
                    }else{
                        DXCardView cv = new DXCardView(getActivity());
                        cv.setVisibility(View.GONE);
                        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        ((LinearLayout.LayoutParams) layoutParams).setMargins(mCardViewMargin, 0, mCardViewMargin, mCardViewMarginTB);
                        cv.setRenderResource(resource);
                        mDownLayout.addView(cv, layoutParams);
                        mDxCardViewMap.put(api ,cv);
                    }
                }
            }
        }
        AnchorHomePageObjectV8.NewGoodsGuide newgoodsguide = null;
        AnchorHomePageObjectV8.AnchorNotice anchorNotice = null;
        AnchorHomePageObjectV8.Databoard databoard = null;
        AnchorHomePageObjectV8.Entrances entrances = null;
        AnchorHomePageObjectV8.LiveShop liveShop = null;
        AnchorHomePageObjectV8.FlowTask flowTask = null;
        AnchorHomePageObjectV8.RankActivity rankActivity = null;
        AnchorHomePageObjectV8.AnchorTasks anchorTask = null;
        AnchorHomePageObjectV8.MyLive myLive = null;
        AnchorHomePageObjectV8.ActiveSquare activeSquare = null;
        AnchorHomePageObjectV8.AnchorInfo anchorInfo = null;
        AnchorHomePageObjectV8.Tool tool = null;
        AnchorHomePageObjectV8.TrialInfo trialInfo = null;
        JSONObject card = null;
        JSONObject data = null;
        // A synchronous entry needs both card and card.data. Without either, any existing dynamic
        // container for the api is hidden and the method returns before the api could be recorded
        // as async.
        if (!asynData) {
            card = jsonObject.getJSONObject("card");
            if (card == null) {
                if(mDxCardViewMap !=null && mDxCardViewMap.containsKey(api)){
                    mDxCardViewMap.get(api).setVisibility(View.GONE);
                }
                return;
            }

            data = card.getJSONObject("data");
            if (data == null) {
                if(mDxCardViewMap !=null && mDxCardViewMap.containsKey(api)){
                    mDxCardViewMap.get(api).setVisibility(View.GONE);
                }
                return;
            }
            // The api and the card title are copied into data before model conversion, so the
            // models read the title from their headline field.
            data.put("api", api);
            data.put("headline",card.getString("title"));
        }
        // The dynamic route receives the whole card object, not only its data.
        if(mDxCardViewMap.containsKey(api)){
            mDxCardViewMap.get(api).setVisibility(View.VISIBLE);
            if(mDxCardViewMap.get(api) instanceof DXCardView){
                if(mDxCardViewMap.get(api).equals(KEY_TOOL)){
                    tool = data != null ? data.toJavaObject(AnchorHomePageObjectV8.Tool.class) : tool;
                    if(tool!=null){
                        toolpopwindowModelList = tool.toolList;
                    }
                }
                ((DXCardView) mDxCardViewMap.get(api)).setData(card);
            }else if(mDxCardViewMap.get(api) instanceof DXNormalView){
                ((DXNormalView) mDxCardViewMap.get(api)).setData(card);
            }
            // For the anchor info api, the dynamic route also sets the page title from data.name
            // and records the anchor level for the AI features.
            if(api.equals(KEY_ANCHOR_INFO) && card != null && card.containsKey("data")){
                data = card.getJSONObject("data");
                if(data!=null && data.containsKey("name")){
                    String name = data.getString("name");
                    mHomepageTitle.setText(name);
                }

                // 设置主播等级
                if(data!=null && data.containsKey("growthInfo")){
                    JSONObject growthInfo = data.getJSONObject("growthInfo");
                    if(growthInfo!=null && growthInfo.containsKey("level")){
                        try {
                            // getInteger fails on a non-numeric level and unboxing fails on a null
                            // one; either failure is logged and the stored level stays as it was.
                            int level = growthInfo.getInteger("level");
                            AiFunctionConfig.setAnchorLevel(level);
                        } catch (Exception e) {
                            TLiveLogger.logErrorWithThrowable(TAG,"获取主播等级失败 ", e);
                        }
                    }
                }
            }
            // 检测开播状态
            if(api.equals("liveInfoV2") && card != null && card.containsKey("data")){
                data = card.getJSONObject("data");
                if(data.containsKey("type")){
                    String liveStatus = data.getString("type");
                    EventBus2.getInstance().postEvent("gardelix_anchor_live_status", liveStatus);
                }
            }
        }else{
            // The built-in route, chosen by api; an unknown api falls through to default and
            // nothing is rendered. Each setter receives null when data is null, which is always
            // the case for async entries.
            switch (api) {
                case KEY_LIVE:
                    myLive = data != null ? data.toJavaObject(AnchorHomePageObjectV8.MyLive.class) : myLive;
                    setMyLive(myLive);
                    break;
                case KEY_ACTIVITY_SQUARE:
                    activeSquare = data != null ? data.toJavaObject(AnchorHomePageObjectV8.ActiveSquare.class) : activeSquare;
                    setActiveBanner(activeSquare);
                    break;
                case KEY_ANCHOR_INFO:
                    JSONObject extendProperty1 = jsonObject.getJSONObject("extendProperty");
                    anchorInfo = data != null ? data.toJavaObject(AnchorHomePageObjectV8.AnchorInfo.class) : anchorInfo;
                    setAnchorInfo(anchorInfo);
                    if (anchorInfo != null && anchorInfo.growthInfo != null) {
                        AiFunctionConfig.setAnchorLevel(anchorInfo.growthInfo.level);
                    }
                    break;
                case KEY_ANCHOR_NOTICE:
                    anchorNotice = data != null ? data.toJavaObject(AnchorHomePageObjectV8.AnchorNotice.class) : anchorNotice;
                    setAnchorNotice(anchorNotice);
                    break;
                case KEY_TASK:
                    anchorTask = data != null ? data.toJavaObject(AnchorHomePageObjectV8.AnchorTasks.class) : anchorTask;
                    setAnchorTasks(anchorTask);
                    break;
                case KEY_DATA_BOARD:
                    databoard = data != null ? data.toJavaObject(AnchorHomePageObjectV8.Databoard.class) : databoard;
                    setDataboard(databoard);
                    break;
                case KEY_ENTRANCES:
                    entrances = data != null ? data.toJavaObject(AnchorHomePageObjectV8.Entrances.class) : entrances;
                    setEntrances(entrances);
                    break;
                case KEY_ANCHOR_LIVE_SHOP:
                    liveShop = data != null ? data.toJavaObject(AnchorHomePageObjectV8.LiveShop.class) : liveShop;
                    setLiveShop(liveShop);
                    break;
                case KEY_FLOW:
                    flowTask = data != null ? data.toJavaObject(AnchorHomePageObjectV8.FlowTask.class) : flowTask;
                    setFlow(flowTask);
                    break;
                case KEY_RANK:
                    rankActivity = data != null ? data.toJavaObject(AnchorHomePageObjectV8.RankActivity.class) : rankActivity;
                    setRankActivities(rankActivity);
                    break;
                case KEY_TOOL:
                    tool = data != null ? data.toJavaObject(AnchorHomePageObjectV8.Tool.class) : tool;
                    setMyTool(tool);
                    break;
                case KEY_CHOOSE_GOOD:
                    newgoodsguide = data != null ? data.toJavaObject(AnchorHomePageObjectV8.NewGoodsGuide.class) : newgoodsguide;
                    setChooseGoods(newgoodsguide);
                    break;
                // The trial icon and the live-start icon need data with an iconUrl, because their
                // setters read iconUrl directly. Both icons float on mainView rather than in the
                // card column.
                case KEY_TRIAL_LIVE_ICON:
                    if(data!=null && data.containsKey("iconUrl")){
                        trialInfo = data != null ? data.toJavaObject(AnchorHomePageObjectV8.TrialInfo.class) : trialInfo;
                        setTrialLiveIcon(trialInfo);
                    }
                    break;
                case KEY_LIVE_START_AGENT:
                    if(data!=null && data.containsKey("iconUrl")){
                        trialInfo = data != null ? data.toJavaObject(AnchorHomePageObjectV8.TrialInfo.class) : trialInfo;
                        setLiveStart(trialInfo);
                    }
                    break;
                default:
                    break;
            }
        }
        // Recorded last, so refreshData refetches this api even when its first render produced
        // nothing.
        if (asynData) {
            mAsyncAPIs.add(api);
        }
    }


    /**
     * Full rebuild from a response object. An empty or missing "data" array, or an array identical
     * to the last one, leaves the page untouched. Otherwise every card is removed and the entries
     * are parsed in array order, which becomes the order of the column, and entries without an api
     * string are skipped.
     */
    private void parseCardViews(JSONObject jsonObject){
        if(jsonObject!=null){
            JSONArray array = jsonObject.getJSONArray("data");
            if (array == null || array.isEmpty()) {
                return;
            }
            if(array.toJSONString().equals(mArrayData)){
                //内容和上次一致不在做任何处理
                return;
            }else{
                //内容和上次不一致则，重新解析
                mArrayData = array.toJSONString();
            }
            resetCardViews();
            for (Object o : array) {
                JSONObject object = (JSONObject) o;
                if(object!=null){
                    String api = object.getString("api");
                    if(!TextUtils.isEmpty(api)){
                        parseCardView(object, api);
                    }
                }
            }
        }
    }

    /**
     * Hides a card rather than removing it, so later data for the same api can show it again. A
     * dynamic container takes precedence over a built-in card of the same api, and any api missing
     * from the switch is left untouched.
     */
    private void resetCardView(String api) {
        //重置DX卡片
        if(mDxCardViewMap.containsKey(api)){
            mDxCardViewMap.get(api).setVisibility(View.GONE);
            return;
        }
        //重置非DX卡片
        switch (api) {
            case KEY_LIVE:
                if(mMyLiveCardView !=null){
                    mMyLiveCardView.setVisibility(View.GONE);
                }
                break;
            case KEY_ACTIVITY_SQUARE:
                if(mActiveSquareLayout !=null){
                    mActiveSquareLayout.setVisibility(View.GONE);
                }
                break;
            case KEY_ANCHOR_LIVE_SHOP:
                if(mLiveShopEntranceCardView !=null){
                    mLiveShopEntranceCardView.setVisibility(View.GONE);
                }
                break;
            case KEY_TASK:
                if(mAnchorTaskView !=null){
                    mAnchorTaskView.setVisibility(View.GONE);
                }
                break;
            case KEY_DATA_BOARD:
                if(mDataboardCardView !=null){
                    mDataboardCardView.setVisibility(View.GONE);
                }
                break;
            case KEY_FLOW:
                if(mFlowCardView !=null){
                    mFlowCardView.setVisibility(View.GONE);
                }
                break;
            case KEY_TOOL:
                if(mMyToolCardView !=null){
                    mMyToolCardView.setVisibility(View.GONE);
                }
                break;
            case KEY_ENTRANCES:
                if(mEntrancesView !=null){
                    mEntrancesView.setVisibility(View.GONE);
                }
                break;
            case KEY_CHOOSE_GOOD:
                if(mNewGoodsGuideView !=null){
                    mNewGoodsGuideView.setVisibility(View.GONE);
                }
                break;
            case KEY_TRIAL_LIVE_ICON:
                if(mTrailUrlImageView!=null){
                    mTrailUrlImageView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Removes every view from the column and drops the references, so the next setter calls create
     * fresh cards. The floating icons on mainView are not children of the column and keep their
     * state.
     */
    private void resetCardViews() {
        mDownLayout.removeAllViews();
        //asyncGetData获取数据时不会主动删除cardView，为了保证不出现同一类型的cardView二次添加，北这里将在setCardView中被判空，此时需要将所有的cardView全部置空
        mAsyncAPIs.clear();
        if(mDxCardViewMap !=null){
            mDxCardViewMap.clear();
        }
        mFlowCardView = null;
        mLiveShopEntranceCardView = null;
        mMyLiveCardView = null;
        if(mActiveSquareLayout!=null){
            // The active square layout gets onDestory before its reference is dropped; the other
            // cards are only dereferenced.
            mActiveSquareLayout.onDestory();
            mActiveSquareLayout = null;
        }
        mAnchorInfoCardView = null;
        mDataboardCardView = null;
        mEntrancesView = null;
        mMyToolCardView = null;
        mAnchorTaskView = null;
        mEntrancesView = null;
        mRankActivityCardView = null;
        mNewGoodsGuideView = null;

    }

    /**
     * Like the other built-in setters, this creates the card once, hidden and appended at the end
     * of the column with the card margins, and shows and fills it only for a non-null model. A
     * null model leaves a new card hidden and an existing card unchanged.
     */
    private void setMyTool(AnchorHomePageObjectV8.Tool tool) {
        if (mMyToolCardView == null) {
            mMyToolCardView = new MyToolCardView(getActivity());
            mMyToolCardView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) layoutParams).setMargins(mCardViewMargin, mCardViewMarginTB, mCardViewMargin, mCardViewMarginTB);
            // The bottom content padding is half of the others, e.g. 15 px when the padding is 30
            // px.
            mMyToolCardView.setContentPadding(mCardViewPadding, mCardViewPadding, mCardViewPadding, mCardViewPadding / 2);
            mDownLayout.addView(mMyToolCardView, layoutParams);
        }
        if (tool != null) {
            mMyToolCardView.setVisibility(View.VISIBLE);
            mMyToolCardView.setTitle(tool.headline);
            mMyToolCardView.setData(tool);
        }
    }

    /**
     * The card is created once with full card margins and padding, and it is shown and filled only
     * for a non-null shop.
     */
    private void setLiveShop(AnchorHomePageObjectV8.LiveShop shop) {
        if (mLiveShopEntranceCardView == null) {
            mLiveShopEntranceCardView = new LiveShopEntranceCardView(getActivity());
            mLiveShopEntranceCardView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) layoutParams)
                .setMargins(mCardViewMargin, mCardViewMarginTB, mCardViewMargin, mCardViewMarginTB);
            mLiveShopEntranceCardView.setContentPadding(mCardViewPadding, mCardViewPadding, mCardViewPadding, mCardViewPadding);
            mDownLayout.addView(mLiveShopEntranceCardView, layoutParams);
        }
        if (shop != null) {
            mLiveShopEntranceCardView.setVisibility(View.VISIBLE);
            mLiveShopEntranceCardView.setData(shop);
        }
    }

    /**
     * The card is created once, and it is shown, titled from task.title and filled only for a
     * non-null task.
     */
    private void setFlow(AnchorHomePageObjectV8.FlowTask task) {
        if (mFlowCardView == null) {
            mFlowCardView = new FlowCardView(getActivity());
            mFlowCardView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) layoutParams)
                .setMargins(mCardViewMargin, mCardViewMarginTB, mCardViewMargin, mCardViewMarginTB);
            mFlowCardView.setContentPadding(mCardViewPadding, mCardViewPadding, mCardViewPadding, mCardViewPadding);
            mDownLayout.addView(mFlowCardView, layoutParams);
        }
        if (task != null) {
            mFlowCardView.setVisibility(View.VISIBLE);
            mFlowCardView.setTitle(task.title);
            mFlowCardView.setData(task);
        }
    }

    /**
     * Unlike most cards, this one gets margins but no content padding.
     */
    private void setMyLive(AnchorHomePageObjectV8.MyLive live) {
        if (mMyLiveCardView == null) {
            mMyLiveCardView = new MyLiveCardView(getActivity());
            mMyLiveCardView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) layoutParams).setMargins(mCardViewMargin, mCardViewMarginTB, mCardViewMargin, mCardViewMarginTB);
            mDownLayout.addView(mMyLiveCardView, layoutParams);
        }
        if (live != null) {
            mMyLiveCardView.setVisibility(View.VISIBLE);
            mMyLiveCardView.setTitle(live.headline);
            mMyLiveCardView.setData(live);
        }
    }

    /**
     * Besides the task card, this drives the task reminder tip above the column.
     */
    private void setAnchorTasks(AnchorHomePageObjectV8.AnchorTasks tasks) {
        if (mAnchorTaskView == null) {
            mAnchorTaskView = new AnchorTaskCardView(getActivity());
            mAnchorTaskView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) layoutParams)
                .setMargins(mCardViewMargin, mCardViewMarginTB, mCardViewMargin, mCardViewMarginTB);
            mAnchorTaskView.setContentPadding(mCardViewPadding, mCardViewPadding, mCardViewPadding, mCardViewPadding);
            mDownLayout.addView(mAnchorTaskView, layoutParams);
        }
        if (tasks != null) {
            mAnchorTaskView.setVisibility(View.VISIBLE);
            mAnchorTaskView.setTitle(tasks.title);
            mAnchorTaskView.setData(tasks);
        }

        // The tip shows only when a reminder exists and the per-user preference
        // "show_new_publish_hint_" plus the user id is stored as false. A missing preference
        // defaults to true and hides the tip, and a null task or reminder hides it too.
        if(tasks!=null){
            if(tasks.taskRemind!=null){
                if(PreferenceUtils.getBooleanOrDefault(getContext(), "show_new_publish_hint_" + Login.getUserId(), true)){
                    mTaskRemindTipLayout.setVisibility(View.GONE);
                }else{
                    mTaskRemindTipLayout.setVisibility(View.VISIBLE);
                    mTaskRemindTipView.setText(tasks.taskRemind.remindDesc);
                    // The group id and action url are kept as view tags for the tip's click
                    // listener, which passes them to taskRemindGet.
                    mTaskRemindTipLayout.setTag(R.id.tag_groupId, tasks.taskRemind.groupId);
                    mTaskRemindTipLayout.setTag(R.id.tag_actionUrl, tasks.taskRemind.actionUrl);
                }
            }else{
                mTaskRemindTipLayout.setVisibility(View.GONE);
            }
        }else{
            mTaskRemindTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first call creates the icon; later calls are ignored, and the click listener keeps
     * the trialInfo from that first call. The 82 dp square sits at the bottom right, 82 dp above
     * the bottom, and is added and tracked only when mainView is a FrameLayout.
     */
    private void setTrialLiveIcon(AnchorHomePageObjectV8.TrialInfo trialInfo) {
        if (mTrailUrlImageView == null) {

            mTrailUrlImageView = new TUrlImageView(getContext());
            mTrailUrlImageView.asyncSetImageUrl(trialInfo.iconUrl);
            mTrailUrlImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Nav.a(getContext()).b(trialInfo.actionUrl);
                    GuideTracker.trackNewbieTrialButton();
                }
            });
            if(mainView instanceof FrameLayout){
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp2px(getContext(), 82), dp2px(getContext(), 82));
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                params.bottomMargin = dp2px(getContext(), 82);
                (( FrameLayout)mainView).addView(mTrailUrlImageView, params);
                GuideTracker.trackNewbieTrialShow();

            }
        }
    }

    /**
     * Offset between the icon's position and the finger's raw position at ACTION_DOWN, so a drag
     * keeps the grab point under the finger. For example, an icon at x 900 touched at raw x 950
     * gives dX = -50, and a move to raw x 700 puts the icon at x 650.
     */
    private float dX, dY;
    private long lastTouchTime;
    /**
     * A touch counts as a tap when it is shorter than CLICK_DURATION milliseconds and moves
     * vertically less than CLICK_DISTANCE pixels.
     */
    private static final int CLICK_DURATION = 200;
    private static final int CLICK_DISTANCE = 10;

    /**
     * Raw pixel limits for the vertical drag range; they are not converted from dp.
     */
    private int topSafeMargin = 50; // 顶部安全边距
    private int bottomSafeMargin = 50; // 底部安全边距

    /**
     * Creates the draggable live-start icon once, a 60 dp square. Its side and its distance from
     * the bottom are restored from the preferences that the drag-end handler writes.
     */
    private void setLiveStart(AnchorHomePageObjectV8.TrialInfo trialInfo) {
        if (mLiveStartUrlImageView == null) {
            mLiveStartUrlImageView = new TUrlImageView(getContext());
            mLiveStartUrlImageView.asyncSetImageUrl(trialInfo.iconUrl);
            mLiveStartUrlImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.a(getContext()).b(trialInfo.actionUrl);
                    AIAgentHomeHelper.trackClick();
                }
            });
            // The listener returns true for down, move and up, so the view's own touch handling
            // never fires the click listener; taps are detected here and replayed with
            // performClick.
            mLiveStartUrlImageView.setOnTouchListener(new View.OnTouchListener() {
                private float startX, startY;
                private float startRawX, startRawY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The icon is only added to mainView as a FrameLayout, so its parent is that
                    // layout.
                    FrameLayout parentLayout = (FrameLayout) v.getParent();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = v.getX();
                            startY = v.getY();
                            startRawX = event.getRawX();
                            startRawY = event.getRawY();
                            dX = startX - startRawX;
                            dY = startY - startRawY;
                            lastTouchTime = System.currentTimeMillis();
                            // The left drawer is disabled while the icon is held, and re-enabled
                            // on ACTION_UP.
                            EventBus2.getInstance().postEvent("gardelix_anchor_drawer_enable_left", false);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float newX = event.getRawX() + dX;
                            float newY = event.getRawY() + dY;

                            // 边界限制，确保不超过顶部和底部的限制
                            float topLimit = topSafeMargin; // 顶部限制
                            // Only Y is clamped. For example, a 2000 px parent and a 180 px icon
                            // give a range of 50 to 1770. X moves freely during the drag, and
                            // ACTION_UP snaps it to an edge.
                            float bottomLimit = parentLayout.getHeight() - v.getHeight() - bottomSafeMargin; // 底部限制

                            // 如果超过顶部或底部的限制，就将其设置为限制位置
                            if (newY < topLimit) {
                                newY = topLimit;
                            } else if (newY > bottomLimit) {
                                newY = bottomLimit;
                            }

                            v.setX(newX);
                            v.setY(newY);
                            break;
                        case MotionEvent.ACTION_UP:
                            long clickDuration = System.currentTimeMillis() - lastTouchTime;
                            float deltaY = Math.abs(event.getRawY() - startRawY);

                            // Horizontal movement is not checked, so a short sideways flick still
                            // counts as a tap.
                            if (clickDuration < CLICK_DURATION && deltaY < CLICK_DISTANCE) {
                                mLiveStartUrlImageView.performClick();
                            } else {
                                // Slide to left or right
                                float screenMiddle = parentLayout.getWidth() / 2;
                                float targetX = v.getX() < screenMiddle ? 0 : parentLayout.getWidth() - v.getWidth();
                                v.animate().x(targetX).setDuration(200).start();
                                // getX is read right after the animation starts, so the saved side
                                // follows the release position.
                                if (v.getX() < screenMiddle) {
                                    PreferenceUtils.putInt(getContext(), "home_page_ai_tip_gravity", Gravity.LEFT);
                                } else {
                                    PreferenceUtils.putInt(getContext(), "home_page_ai_tip_gravity", Gravity.RIGHT);
                                }
                                // Saves the distance from the bottom edge, e.g. parent 2000, icon
                                // 180, y 1200 gives 620. The next creation uses it as the bottom
                                // margin.
                                PreferenceUtils.putInt(getContext(), "home_page_ai_tip_height", (int) (parentLayout.getHeight() - v.getHeight() - v.getY()));
                            }
                            EventBus2.getInstance().postEvent("gardelix_anchor_drawer_enable_left", true);
                            break;
                        default:
                            return false;
                    }
                    return true;
                }
            });
            if(mainView instanceof FrameLayout){
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp2px(getContext(), 60), dp2px(getContext(), 60));
                // The saved side is combined with BOTTOM gravity. Without saved values, the icon
                // sits at the right, 82 dp above the bottom.
                params.gravity = Gravity.BOTTOM | PreferenceUtils.getInt2(getContext(), "home_page_ai_tip_gravity", Gravity.RIGHT);
                params.bottomMargin = PreferenceUtils.getInt2(getContext(), "home_page_ai_tip_height", dp2px(getContext(), 82));
                (( FrameLayout)mainView).addView(mLiveStartUrlImageView, params);
                AIAgentHomeHelper.trackShow();
            }
        }
    }

    /**
     * Truncates toward zero, e.g. 82 dp at density 2.75 is 225.5, which becomes 225 px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The card gets mCardViewMargin on all four sides. The second check tests the view, which is
     * non-null by then, so the card is shown and given the model even when the model is null.
     */
    private void setChooseGoods(AnchorHomePageObjectV8.NewGoodsGuide newgoodsguide) {
        if (mNewGoodsGuideView == null) {
            mNewGoodsGuideView = new NewGoodsGuideView(getActivity());
            mNewGoodsGuideView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams)layoutParams).setMargins(mCardViewMargin, mCardViewMargin, mCardViewMargin, mCardViewMargin);
            mDownLayout.addView(mNewGoodsGuideView, layoutParams);
        }
        if (mNewGoodsGuideView != null) {
            mNewGoodsGuideView.setVisibility(View.VISIBLE);
            mNewGoodsGuideView.setData(newgoodsguide);
        }
    }

    /**
     * The card is created once with full card margins and padding, and it is shown, titled and
     * filled only for a non-null model.
     */
    private void setRankActivities(AnchorHomePageObjectV8.RankActivity rank) {
        if (mRankActivityCardView == null) {
            mRankActivityCardView = new RankActivityCardView(getActivity());
            mRankActivityCardView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) layoutParams)
                .setMargins(mCardViewMargin, mCardViewMarginTB, mCardViewMargin, mCardViewMarginTB);
            mRankActivityCardView.setContentPadding(mCardViewPadding, mCardViewPadding, mCardViewPadding, mCardViewPadding);
            mDownLayout.addView(mRankActivityCardView, layoutParams);
        }
        if (rank != null) {
            mRankActivityCardView.setVisibility(View.VISIBLE);
            mRankActivityCardView.setTitle(rank.headline);
            mRankActivityCardView.setData(rank);
        }
    }

    /**
     * A null notice returns before anything is created; otherwise the pop-up window object is
     * created once and reused.
     */
    private void setAnchorNotice(AnchorHomePageObjectV8.AnchorNotice anchorNotice) {
        if (anchorNotice == null) {
            return;
        }
        if(mAnchorNotice == null){
            mAnchorNotice = new NoticePopWindow(getActivity());
        }
        mAnchorNotice.isShowing();

    }

    /**
     * The card is created once, and it is shown, titled from databoard.headline and filled only
     * for a non-null model.
     */
    private void setDataboard(AnchorHomePageObjectV8.Databoard databoard) {
        if (mDataboardCardView == null) {
            mDataboardCardView = new DataboardCardView(getActivity());
            mDataboardCardView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) layoutParams).setMargins(mCardViewMargin, mCardViewMarginTB, mCardViewMargin, mCardViewMarginTB);
            mDataboardCardView.setContentPadding(mCardViewPadding, mCardViewPadding, mCardViewPadding, mCardViewPadding);
            mDownLayout.addView(mDataboardCardView, layoutParams);
        }
        if (databoard != null) {
            mDataboardCardView.setVisibility(View.VISIBLE);
            mDataboardCardView.setTitle(databoard.headline);
            mDataboardCardView.setData(databoard);
        }
    }

    /**
     * The bottom margin is 7/4 of the vertical margin in integer arithmetic, e.g. 30 px becomes 52
     * px.
     */
    private void setActiveBanner(AnchorHomePageObjectV8.ActiveSquare activeSquare) {
        if (mActiveSquareLayout == null) {
            mActiveSquareLayout = new ActiveSquareLayout(getActivity());
            mActiveSquareLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) layoutParams)
                .setMargins(mCardViewMargin, mCardViewMarginTB, mCardViewMargin, mCardViewMarginTB * 7 / 4);
            mActiveSquareLayout.setContentPadding(mCardViewPadding, mCardViewPadding, mCardViewPadding, mCardViewPadding);
            mDownLayout.addView(mActiveSquareLayout, layoutParams);
        }
        if (activeSquare != null) {
            mActiveSquareLayout.setVisibility(View.VISIBLE);
            mActiveSquareLayout.setTitle(activeSquare.headline);
            mActiveSquareLayout.setData(activeSquare);
        }
    }

    /**
     * The view is built from getContext rather than getActivity, and it gets no margins or
     * padding.
     */
    private void setEntrances(AnchorHomePageObjectV8.Entrances entrances) {
        if (mEntrancesView == null) {
            mEntrancesView = new EntrancesView(getContext());
            mEntrancesView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mDownLayout.addView(mEntrancesView, layoutParams);
        }
        if (entrances != null) {
            mEntrancesView.setVisibility(View.VISIBLE);
            mEntrancesView.setData(entrances, mIsDarkBackground);
        }
    }

    /**
     * The card has margins but zero content padding, so its content reaches the card edges.
     */
    private void setAnchorInfo(AnchorHomePageObjectV8.AnchorInfo anchorInfo) {
        if (mAnchorInfoCardView == null) {
            mAnchorInfoCardView = new AnchorInfoCardView(getActivity());
            mAnchorInfoCardView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) layoutParams).setMargins(mCardViewMargin, mCardViewMarginTB, mCardViewMargin, mCardViewMarginTB);
            mAnchorInfoCardView.setContentPadding(0, 0, 0, 0);
            mDownLayout.addView(mAnchorInfoCardView, layoutParams);
        }
        if (anchorInfo != null) {
            mAnchorInfoCardView.setVisibility(View.VISIBLE);
            mAnchorInfoCardView.setData(anchorInfo);
        }
    }

    /**
     * An invalid session shows a toast and starts login, but the method still goes on. Only a
     * debug build with no user id stops before the pop-ups and the refresh.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!Login.checkSessionValid()) {
            Toast.makeText(getActivity(), "请先登录后再使用！", Toast.LENGTH_LONG).show();
            Login.login(true);
        }

        if (Env.isDebug() && TextUtils.isEmpty(Login.getUserId())) {
            return;
        }

        // Pending dynamic pop-ups are shown before the data refresh starts.
        DynamicPopupManager.getInstance().showAll();


        refreshData(false);
    }

    /**
     * Undoes the registrations from onCreateView. mArrayData is cleared so that the next
     * onCreateView rebuilds the cards even when the cached array is identical.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoginBroadcastHelper.unregisterLoginReceiver(getActivity(), mLoginBroadcastReceiver);
        EventBus2.getInstance().removeListener(this);
        DynamicPopupManager.getInstance().release();
        mArrayData = null;
    }

    /**
     * Refetches every async card, requests account info with this fragment as the callback, and,
     * when the V2 home pop-up is enabled, shows the portal pop-up unless the pull layout is in a
     * state that needs reset. mRequireType is used once and then emptied.
     */
    @Override
    public void refreshData(boolean isModify) {
        for (String api : mAsyncAPIs) {
            asyncGetData(api);
        }
        LiveRequestSender.sendAccountRequest(this);

        if (LiveDataManager.getInstance().isHomePopViewV2Enabled()) {
            if (mPullMoreLayout == null) {
                DynamicPopupManager.getInstance().showPortalPopup(getActivity(), mRequireType);
            } else if (!mPullMoreLayout.needReset()) {
                DynamicPopupManager.getInstance().showPortalPopup(getActivity(), mRequireType);
            }
        }
        mRequireType = "";
    }

    /**
     * Stores the account payload in LiveDataManager, which showCheckInAuto and onClickCheckIn
     * later query for the publish right.
     */
    @Override
    public void onSuccess(TBResponse response) {
        JSONObject data = response.data;
        LiveDataManager.getInstance().setAccountInfo(data);
    }

    /**
     * With no user id the failure is reported as a login problem; otherwise it is reported as a
     * network error.
     */
    @Override
    public void onError(TBResponse response) {
        if (TextUtils.isEmpty(Login.getUserId())) {
            Toast.makeText(getActivity(), "请先登录后再使用！", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "网络异常，请重试！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dispatches the bus events listed in observeEvents; most of them lead to refreshData,
     * asyncGetData or the web container.
     */
    @Override
    public void onEvent(String eventName, Object eventArgs) {
        if ("gardelix_anchor_open_rights_notification".equals(eventName)) {
            DynamicPopupManager.getInstance().showNotificationGuide(getContext());
        } else if ("gardelix_anchor_entrance_success".equals(eventName)) {
            // A refresh is skipped while the activity is finishing.
            if (!getActivity().isFinishing()) {
                refreshData(false);
            }
        } else if ("gardelix_anchor_goods_guide_refresh".equals(eventName)) {
            asyncGetData(KEY_CHOOSE_GOOD);
        }else if ("gardelix_anchor_live_tools_refresh".equals(eventName)) {
           refreshData(false);
        }else if ("gardelix_anchor_live_home_page_refresh".equals(eventName)){
            refreshData(false);
        }else if ("gardelix_anchor_live_home_page_guide_quick".equals(eventName)){
            // The quick-live guide shows only when the preference "live_first_quick_live_tip" is
            // stored as false; a missing preference defaults to true and shows nothing.
            if (!PreferenceUtils.getBooleanOrDefault(getContext(), "live_first_quick_live_tip", true)){
                View view = mainView.findViewById(R.id.quick_normal_tip_view);
                view.setVisibility(View.VISIBLE);
                HashMap<String, String> args = new HashMap<>();
                args.put("account_id", Login.getUserId());
                args.put("spm-cnt", "a21171.b36618358");
                UTTracker.sendCustomEvent("Page_Anchor_Main",2201,"Page_Anchor_Main_Show-quickly_quide_popover","","",args);
            }
        }else if ("gardelix_anchor_live_quick_live_close".equals(eventName)){
            // 下拉回弹
            if (mPullMoreLayout != null && mPullMoreLayout.needReset()) {
                mPullMoreLayout.resetHead();
            }
        }else if ("gardelix_anchor_quick_live_refresh".equals(eventName)){

            IWVWebView view = (IWVWebView) mWebContainer.createDefaultView();
            WVStandardEventCenter.postNotificationToJS(view, "PelreRixBasePlugin.Event.QuickLive.Refresh", "{}");

        }else if ("gardelix_anchor_tab_status".equals(eventName)){
            // The floating icons are toggled only when the tab status changes. lastStatus starts
            // as true, so a first event of true does nothing.
            Boolean state = (Boolean) eventArgs;
            if(state == lastStatus){
                return;
            }
            if(state){
                if (mLiveStartUrlImageView != null){
                    mLiveStartUrlImageView.setVisibility(View.VISIBLE);
                }
                if (mTrailUrlImageView != null){
                    mTrailUrlImageView.setVisibility(View.VISIBLE);
                }
            }else{
                if (mLiveStartUrlImageView != null){
                    mLiveStartUrlImageView.setVisibility(View.GONE);
                }
                if (mTrailUrlImageView != null){
                    mTrailUrlImageView.setVisibility(View.GONE);
                }
            }
            lastStatus = state;
        }
    }

    /**
     * The event bus delivers only these names to onEvent. gardelix_anchor_check_in_close is
     * delivered but has no branch in onEvent.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{
                "gardelix_anchor_check_in_close",
            "gardelix_anchor_open_rights_notification",
            "gardelix_anchor_entrance_success",
            "gardelix_anchor_goods_guide_refresh",
            "gardelix_anchor_live_tools_refresh",
            "gardelix_anchor_live_home_page_refresh",
            "gardelix_anchor_live_home_page_guide_quick",
            "gardelix_anchor_live_quick_live_close",
            "gardelix_anchor_quick_live_refresh",
            "gardelix_anchor_tab_status",

            };
    }

    /**
     * 显示签到
     */
    boolean handled = false;
    /**
     * Last tab status applied to the floating icons; handled above makes showCheckInAuto act at
     * most once per fragment instance.
     */
    public boolean lastStatus = true;
    /**
     * Opens the check-in at most once per calendar week, with weeks starting on Monday. It shows
     * when the year is later than the stored one, or the week number is later in the same year:
     * stored week 10 and current week 11 show it, while the same week does not. With no stored
     * timestamp, the stored year is 0, so it shows.
     */
    private void showCheckInAuto(String url) {
        boolean hasPublishLiveRight = LiveDataManager.getInstance().hasPublishLiveRight();
        if (!handled && !TextUtils.isEmpty(url) && hasPublishLiveRight) {
            long checkShowTimestamp = PreferenceUtils.getLong2(getContext(),
                "taolive_check_show_timestamp" + Login.getUserId());
            Calendar calendar = Calendar.getInstance();

            int lastDay = 0;
            int lastYear = 0;
            if (checkShowTimestamp > 0) {
                calendar.setTimeInMillis(checkShowTimestamp);
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                lastDay = calendar.get(Calendar.WEEK_OF_YEAR);
                lastYear = calendar.get(Calendar.YEAR);
            }

            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            int today = calendar.get(Calendar.WEEK_OF_YEAR);
            int thisYear = calendar.get(Calendar.YEAR);

            if (thisYear > lastYear || today > lastDay && thisYear == lastYear) {
                onClickCheckIn(url);
            }
            // The timestamp is stored every time this runs past the first check, whether or not
            // the check-in was opened.
            PreferenceUtils.putLong(getContext(), "taolive_check_show_timestamp" + Login.getUserId(),
                System.currentTimeMillis());

            handled = true;
        }
    }

    /**
     * 签到
     */
    private void onClickCheckIn(String url) {
        boolean hasPublishLiveRight = LiveDataManager.getInstance().hasPublishLiveRight();
        
        if (hasPublishLiveRight) {
            CheckInPopWindow window = new CheckInPopWindow(getContext());
            window.setData(url);
            window.show();
        } else {
            url = TaoLiveOrangeConfig.getTobeCastUrl();
            Nav.a(getContext())
                .b(url);
        }

        Map<String, String> args = new HashMap<>();
        args.put("hasPublishLiveRight", hasPublishLiveRight ? "1" : "0");
        UTTracker.sendButtonClickEventWithMap("Page_main", "sign", args);
    }

    /**
     * Claims a reminder task group with platform "mobile". A non-empty reply shows a success
     * toast, hides the tip and opens the action url. An empty reply does nothing, and an error
     * shows the server's message.
     */
    private void taskRemindGet(String groupId, String actionUrl) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.task.group.receive";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String,String> paramsmap = new HashMap<>();
        paramsmap.put("platform", "mobile");
        paramsmap.put("groupId", groupId);
        request.paramMap = paramsmap;

        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if(response !=null &&response.data !=null && !response.data.isEmpty()){
                    ToastUtils2.showToast(getActivity(), "领取成功");
                    mTaskRemindTipLayout.setVisibility(View.GONE);
                    Nav.a(getActivity()).b(actionUrl);
                }
            }

            @Override
            public void onError(TBResponse response) {

                ToastUtils2.showToast(getActivity(), response.errorMsg);

            }
        }, request);
    }

    /**
     * Forwards results to the web container so its page receives them; before the container
     * exists, results are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebContainer != null) {
            mWebContainer.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onTabItemSelected(int index) {
    }

    /**
     * Loads the initial card JSON off the main thread: the per-user cache written by getAnchorInfo
     * first, then the bundled homepage5.json asset, then an empty string if reading the asset
     * fails.
     */
    private class HomepageCacheTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String data = AnchorInfoCache.read(getContext()
                ,Login.getUserId());
            if(TextUtils.isEmpty(data)){
                try {
                    InputStream is = null;
                    is = getResources().getAssets().open("homepage5.json");
                    InputStreamReader isr = null;
                    isr = new InputStreamReader(is,"UTF-8");
                    BufferedReader br = null;
                    br = new BufferedReader(isr);

                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    // Each line is appended with a newline, including the last one; this does not
                    // affect JSON parsing.
                    while ((line = br.readLine())!=null){
                        sb.append(line + "\n");
                    }
                    br.close();
                    isr.close();
                    is.close();
                    return sb.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(String text) {
            super.onPostExecute(text);
            // onPostExecute runs on the main thread, so parseCardViews may touch views.
            // parseCardViews ignores a null object, and any parse exception is logged and reported
            // as a cache failure.
            try {
                JSONObject source = JSON.parseObject(text);
                parseCardViews(source);
                AppMonitor.Alarm.commitSuccess("TaobaoLive", "getAnchorInfoCache");
            }catch (Exception ex){
                Log.e(TAG, "使用预置数据异常："+ ex.toString());
                AppMonitor.Alarm.commitFail("TaobaoLive", "getAnchorInfoCache", "DATA_NULL", ex.toString());
            }
        }
    }
}
