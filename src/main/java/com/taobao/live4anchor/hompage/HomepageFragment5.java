/*
 * Builds the anchor home page as a vertical list of cards inside a scroll view, driven by a JSON
 * array of card descriptors. On creation it renders cached or bundled JSON on a background task
 * and, alongside, requests fresh data. Both paths go through parseCardViews, which rebuilds the
 * list only when the array text differs from the last one rendered. Each descriptor becomes either
 * a dynamic DX view keyed by its api or a native card chosen by api; cards flagged async are
 * created hidden and filled later by per-api requests that refreshData reissues. The fragment also
 * runs an optional version check, a task reminder strip, pop window refreshes and a weekly
 * check-in prompt.
 */
package com.taobao.live4anchor.hompage;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.ITBLiveFragmentRefreshInterface;
import com.taobao.live4anchor.R;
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
import com.taobao.live4anchor.hompage.model.AnchorHomepageGetRequest;
import com.taobao.live4anchor.push.message.docking.MessageSdkInit;
import com.taobao.taolive.room.utils.CacheUtils;
import com.taobao.live4anchor.weex.UriUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.message.kit.util.Env;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_opensdk.business.AccountInfoBusiness;
import com.taobao.pelrerix_opensdk.util.AppUtils;
import com.taobao.pelrerix_opensdk.util.ConvertUtils;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.tblive_opensdk.widget.dynamic.DynamicPopWindowManager;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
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

public class HomepageFragment5 extends Fragment implements IEventObserver, ITBLiveFragmentRefreshInterface, ITBNetworkListener {

    /**
     * Log tag taken from the class's simple name.
     */
    private static final String TAG = HomepageFragment5.class.getSimpleName();
    private View mainView;

    /**
     * Alert type read from the launching intent's alertRequireType query parameter. refreshData
     * passes it to the dynamic pop window request and then empties it, so later refreshes send an
     * empty type.
     */
    String mRequireType;
    /**
     * Container that receives every card view in the order parseCardView creates them;
     * resetCardViews empties it before a new layout is built.
     */
    private LinearLayout mDownLayout;
    private NestedScrollView mDownScrollView;
    private TextView mHomepageTitle;
    private TUrlImageView mIgBg;
    /**
     * Background image URL from the anchor-info card's extendProperty, loaded into mIgBg each time
     * that card is parsed.
     */
    private String mBgImage;
    /**
     * Reminder strip above the cards; setAnchorTasks stores the reminder's groupId and actionUrl
     * as view tags, which the strip's click listener reads back.
     */
    private FrameLayout mTaskRemindTipLayout;
    private TextView mTaskRemindTipView;

    /**
     * Set once showCheckInAuto has run its weekly check, so the check-in prompt is evaluated at
     * most once per fragment instance.
     */
    boolean handled;
    /**
     * Card spacing in pixels, converted in onCreateView from 12dp side margin, 6dp top/bottom
     * margin and 10dp inner padding.
     */
    private int mCardViewMargin;
    private int mCardViewMarginTB;
    private int mCardViewPadding;
    /**
     * Apis of cards flagged isasync in the current layout. refreshData requests each one again,
     * and resetCardViews clears the list when a new layout arrives.
     */
    private List<String> mAsyncAPIs = new ArrayList<>();

    private boolean mIsDarkBackground;

    /**
     * Api keys that parseCardView and resetCardView switch on to pick a native card. A descriptor
     * whose api is not listed and has no DX render resource produces no view.
     */
    public static final String KEY_ANCHOR_INFO = "anchorInfoV8";
    public static final String KEY_ACTIVITY_SQUARE = "activitySquare";
    public static final String KEY_LIVE = "liveInfo";
    public static final String KEY_TOOL = "toolList";
    public static final String KEY_TASK = "task";
    public static final String KEY_RANK = "rankActivity";
    public static final String KEY_FLOW = "signTask";
    public static final String KEY_ANCHOR_LIVE_SHOP = "liveshop";
    public static final String KEY_ENTRANCES = "registerInfo";
    public static final String KEY_DATA_BOARD = "databoard";
    public static final String KEY_ANCHOR_NOTICE = "notice";
    public static final String KEY_CHOOSE_GOOD = "chooseGoods";


    /**
     * Native card views. Each is created by its setter on first use and set back to null by
     * resetCardViews, so the next layout creates and appends fresh ones in its own order.
     */
    private AnchorInfoCardView mAnchorInfoCardView;
    private ActiveSquareLayout mActiveSquareLayout;
    private MyLiveCardView mMyLiveCardView;
    private MyToolCardView mMyToolCardView;
    private AnchorTaskCardView mAnchorTaskView;
    private RankActivityCardView mRankActivityCardView;
    private LiveShopEntranceCardView mLiveShopEntranceCardView;
    private DataboardCardView mDataboardCardView;
    private FlowCardView mFlowCardView;
    private EntrancesView mEntrancesView;
    /**
     * Notice pop window, created on the first non-null notice and not cleared by resetCardViews.
     */
    private NoticePopWindow mAnchorNotice;
    private NewGoodsGuideView mNewGoodsGuideView;
    /**
     * Registered in onCreateView and unregistered in onDestroyView; on login success it reloads
     * the home page and binds the push channel to the new user.
     */
    private BroadcastReceiver mLoginBroadcastReceiver;
    /**
     * JSON text of the last card array rendered. parseCardViews skips an array whose text matches
     * it, and onDestroyView clears it so a recreated view renders again even when the data is the
     * same.
     */
    private String mArrayData;


    // 按api保存的dx卡片view

    private Map<String, FrameLayout> mDxCardViewMap;

    // 读取缓存数据，没有缓存时读取预置数据

    private class ReadTxtTask extends AsyncTask<Void, Void, String>{

        /**
         * Runs off the main thread. It returns the cached home-page JSON when present, otherwise
         * it reads the bundled homepage5.json asset line by line. Any read error yields an empty
         * string, which onPostExecute still hands to the parser.
         */
        @Override
        protected String doInBackground(Void... voids) {
            // 获取本地缓存的数据
            // 如果为空，则采用本地的预设数据
            String homePageCacheV5 = CacheUtils.getHomePageCacheV5(getContext());
            if(!TextUtils.isEmpty(homePageCacheV5)){
                Log.d(TAG, "使用cache预置数据");
                return homePageCacheV5;
            }
            else {
                try {
                    InputStream in = getResources().getAssets().open("homepage5.json");//文件名
                    //使用InputStreamReader将其转化为字符流
                    InputStreamReader r = new InputStreamReader(in, "UTF-8");
                    //将输入流转变成字符串
                    BufferedReader b = new BufferedReader(r);
                    StringBuilder builder = new StringBuilder();
                    String s;
                    // readLine drops line terminators, so one newline is appended per line to keep
                    // the asset's line structure in the result.
                    while ((s = b.readLine()) != null) {
                        s += "\n";//添加换行
                        builder.append(s);
                    }
                    b.close();
                    r.close();
                    in.close();
                    Log.d(TAG, "使用assets预置数据");
                    return builder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
        }

        /**
         * Runs on the main thread, so views can be built here. Any parse or render exception is
         * caught and reported to AppMonitor as a failure instead of crashing the fragment.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // If the network response has already been rendered with the same cards,
                // parseCardViews sees identical array text and returns without rebuilding.
                JSONObject data = JSON.parseObject(s);
                parseCardViews(data);
                // 打点确保解析成功
                AppMonitor.Alarm.commitSuccess("TaobaoLive", "getAnchorInfoCache");
            }
            catch (Exception e){
                Log.e(TAG, "使用预置数据异常：" + e.toString());
                // 打点确保解析失败
                AppMonitor.Alarm.commitFail("TaobaoLive", "getAnchorInfoCache", "DATA_NULL", e.toString());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.tb_live_fragment_hompage_5, container, false);
        // onPostExecute is posted to the main thread and cannot run before this method returns, so
        // the map and view fields assigned below are set before the cached cards are parsed.
        new ReadTxtTask().execute();

        mDxCardViewMap = new HashMap<>();

        mIgBg = mainView.findViewById(R.id.homepage_bg);


        mTaskRemindTipLayout = mainView.findViewById(R.id.task_remind_tip_layout);
        mTaskRemindTipView = mainView.findViewById(R.id.task_remind_tip_view);
        // The close button only hides the strip for this view; nothing is stored here, so a later
        // tasks card with a reminder can show it again.
        mainView.findViewById(R.id.task_remind_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTaskRemindTipLayout.setVisibility(View.GONE);
            }
        });
        // Tapping the strip claims the task group. setAnchorTasks sets both tags together, so if
        // either tag is missing no reminder was bound and only an error toast is shown.
        mainView.findViewById(R.id.task_remind_tip_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTaskRemindTipLayout.getTag(R.id.tag_groupId) != null &&
                        mTaskRemindTipLayout.getTag(R.id.tag_actionUrl) != null) {
                    taskRemindGet((String) mTaskRemindTipLayout.getTag(R.id.tag_groupId),
                            (String) mTaskRemindTipLayout.getTag(R.id.tag_actionUrl));
                } else {
                    ToastUtils.showToast(getActivity(), "出现异常啦，请稍后重试~~");
                }
            }
        });
        mDownLayout = mainView.findViewById(R.id.taolive_down_layout);
        mDownScrollView = mainView.findViewById(R.id.nsv_down);
        mHomepageTitle = mainView.findViewById(R.id.homepage_title);
        // Worked numbers: at a density of 3 these give 36px side margin, 18px top/bottom margin
        // and 30px padding.
        mCardViewMargin = ConvertUtils.dp2px(getContext(), 12);
        mCardViewMarginTB = ConvertUtils.dp2px(getContext(), 6);
        mCardViewPadding = ConvertUtils.dp2px(getContext(), 10);

        mLoginBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent == null || TextUtils.isEmpty(intent.getAction())){
                    return;
                }
                // Only the login-success action is handled. getAnchorInfo reloads the cards and,
                // on success, refreshes async cards; when a user id exists the default ACCS client
                // is bound to it before the message SDK is initialised.
                if (LoginAction.valueOf(intent.getAction()) == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                    getAnchorInfo();
                    if(!TextUtils.isEmpty(Login.getUserId())) {
                        // Binding failures are only printed, so the message SDK is still
                        // initialised after a failed bind.
                        try{
                            ACCSClient  client = ACCSClient.getAccsClient("default");
                            client.bindUser(Login.getUserId());
                        } catch(AccsException e) {
                            e.printStackTrace();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        MessageSdkInit.initMessageSdk();
                    }
                }
            }
        };
        // Registered against the activity; onDestroyView unregisters the same receiver.
        LoginBroadcastHelper.registerLoginReceiver(getActivity(), mLoginBroadcastReceiver);
        // Starts the network load alongside the cache task above; whichever result arrives with
        // changed card text triggers a rebuild.
        getAnchorInfo();
        // Subscribes to the events listed by observeEvents; onDestroyView removes the observer.
        PelreRixEventCenter.getInstance().registerObserver(this);

        // Reads the alert type from the hosting activity's launch intent before any refreshData
        // call consumes it.
        initData(getActivity().getIntent());

        // The title starts hidden and is faded in by the scroll listener below.
        mHomepageTitle.setVisibility(View.GONE);
        mDownScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                int oldScrollY) {
                // The title fades in over the first 30dp of scroll: with 30dp equal to 90px,
                // scrollY 45 gives alpha 0.5. Negative offsets are clamped to 0, and alpha 0 makes
                // the title INVISIBLE rather than just transparent.
                float alpha =
                    (float) scrollY / ConvertUtils.dp2px(getContext(), 30);
                if (alpha < 0) {
                    alpha = 0;
                }
                mHomepageTitle.setAlpha(alpha);
                mHomepageTitle.setVisibility((alpha == 0) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        return mainView;
    }

    /**
     * A null intent, or one without data, leaves mRequireType unchanged; a URI without the
     * parameter sets it to null.
     */
    public void initData(Intent argument) {
        if (argument == null) {
            return;
        }
        Uri uri = argument.getData();
        if (uri != null) {
            mRequireType = uri.getQueryParameter("alertRequireType");
        }
    }

    /**
     * Requests the full card layout. On success it renders the cards, writes the raw response data
     * to the cache and then refreshes async cards and pop windows. A null response or data is
     * reported as DATA_NULL and leaves the current cards untouched; network errors are only logged
     * and reported.
     */
    private void getAnchorInfo() {
        Log.d(TAG, "getAnchorInfo");
        // 判断是否需要版本校验，并发mtop请求
        getVersionCheck();

        AnchorHomepageGetRequest request = new AnchorHomepageGetRequest();
        // Version 9 matches the version parameter "9" that asyncGetData sends for single-card
        // requests.
        request.version = 9;
        HomepageBusiness.getAnchorInfo(request, new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) {
                    // The current cached or previous layout stays on screen when the response has
                    // no data.
                    AppMonitor.Alarm.commitFail("TaobaoLive", "getAnchorInfo", "DATA_NULL", "DATA_NULL");
                    return;
                }
                Log.d(TAG, "getAnchorInfo response success");
                parseCardViews(response.data);
                // 缓存功能
                Log.d(TAG, "begin setHomePageCache");
                // The cache is written only after rendering succeeds without throwing.
                CacheUtils.setHomePageCache5(HomepageFragment5.this.getContext(), response.data.toJSONString());
                Log.d(TAG, "over setHomePageCache");
                // 刷新异步卡片和弹窗信息
                refreshData(false);
                AppMonitor.Alarm.commitSuccess("TaobaoLive", "getAnchorInfo");
            }

            @Override
            public void onError(TBResponse response) {
                // 网络请求失败
                Log.d(TAG, "getAnchorInfo response error, " + response.errorCode + " " + response.errorMsg);
                // errorCode and errorMsg from the response are forwarded to AppMonitor as the
                // failure reason.
                AppMonitor.Alarm.commitFail("TaobaoLive", "getAnchorInfo", response.errorCode, response.errorMsg);
            }
        });
    }


    // 是否需要进行强制更新的版本校验
    private void getVersionCheck(){
        // The whole check is skipped unless the OrangeUtils switch enables version updates. The
        // request needs a logged-in session and carries an empty parameter map.
        if(!OrangeUtils.enableVersionUpdate()){
            return;
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.pelrerix.portal.app.info.check";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        HashMap<String, String> paramMap = new HashMap<>();

        request.paramMap = paramMap;

        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // The prompt appears only when the server explicitly reports versionValid false
                // and gives both a URL and a text. getBoolean on a missing key may return null,
                // which is treated as no update needed.
                if(response != null && response.data != null &&  Boolean.FALSE.equals(response.data.getBoolean("versionValid"))){
                    // 更新
                    String downloadUrl = response.data.getString("downloadUrl");
                    String desc = response.data.getString("desc");
                    if(!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(desc)){
                        showUpdateDialog(downloadUrl,desc);
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        },request);

    }

    /**
     * Shows a blocking update prompt: back and outside taps cannot dismiss it. Accepting opens the
     * download URL with a scheme added by UriUtil and leaves the dialog shown, while rejecting
     * finishes the host activity.
     */
    private void showUpdateDialog(String url, String headline) {
        final Dialog dialog = new Dialog(getContext(), R.style.talent_daren_dialog);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.tb_anchor_dialog_version_update, null);

        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(headline);
        view.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.from(getContext()).toUri(UriUtil.addScheme(Uri.parse(url)));
            }
        });
        view.findViewById(R.id.tv_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        dialog.setContentView(view);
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
     * Fetches one card by api. The response must hold a non-empty data array whose first element
     * names the same api, otherwise resetCardView hides the card. A matching element goes through
     * parseCardView like a layout entry, so an existing DX or native card is updated in place
     * rather than appended.
     */
    private void asyncGetData(String api) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.hector.anchor.homepage.async.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("version","9");
        map.put("appVersionCus", AppUtils.getAppVersion());
        // The api parameter selects which card is returned; appVersionCus carries the installed
        // app version from AppUtils.
        map.put("api", api);

        request.paramMap = map;

        new NetworkRequest().sendRequest(new ITBNetworkListener() {
                                             @Override
                                             public void onSuccess(TBResponse response) {
                                                 if (response == null || response.data == null) {
                                                     resetCardView(api);
                                                     return;
                                                 }

                                                 JSONArray data = response.data.getJSONArray("data");
                                                 if (data == null || data.isEmpty()) {
                                                     resetCardView(api);
                                                     return;
                                                 }

                                                 // Only the first element of the array is used; any
                                                 // further elements are ignored.
                                                 JSONObject asyncData =
                                                         (JSONObject)data.get(0);
                                                 if(asyncData == null){
                                                     resetCardView(api);
                                                     return;
                                                 }

                                                 String apiKey = asyncData.getString("api");
                                                 // Guards against a reply for a different card:
                                                 // asking for toolList and receiving an element named
                                                 // task hides the tool card instead of filling it
                                                 // with the wrong data.
                                                 if(!TextUtils.isEmpty(apiKey) && apiKey.equals(api)){
                                                     parseCardView(asyncData, apiKey);
                                                 }
                                                 else {
                                                     resetCardView(api);
                                                 }
                                             }

                                             @Override
                                             public void onError(TBResponse response) {

                                             }
                                         }, request);
    }

    /**
     * Turns one descriptor into a view. A renderResource with a URL makes a DX view for the api
     * the first time it is seen, otherwise the api picks a native setter. Non-async descriptors
     * must carry card.data; without it the DX view is hidden and no native card is created. Async
     * descriptors skip that check, so null-checking setters only create a hidden placeholder at
     * this position, which asyncGetData later fills, and the api is remembered in mAsyncAPIs.
     */
    private void parseCardView(JSONObject card, String api) {
        if (card == null) {
            return;
        }
        // getBooleanValue yields false when the flag is absent, so descriptors without isasync are
        // treated as synchronous.
        boolean isasync = card.getBooleanValue("isasync");
        JSONObject extendPropertyObject = card.getJSONObject("extendProperty");

        // These locals stay null; they are the fallbacks handed to the setters when there is no
        // data, which is the async case.
        AnchorHomePageObjectV8.RenderResource renderResource = null;
        AnchorHomePageObjectV8.Tool tool = null;
        AnchorHomePageObjectV8.MyLive myLive = null;
        AnchorHomePageObjectV8.ActiveSquare activeSquare = null;
        AnchorHomePageObjectV8.AnchorInfo anchorInfo = null;
        AnchorHomePageObjectV8.AnchorTasks anchorTasks = null;
        AnchorHomePageObjectV8.RankActivity rankActivity = null;
        AnchorHomePageObjectV8.FlowTask flowTask = null;
        AnchorHomePageObjectV8.LiveShop liveShop = null;
        AnchorHomePageObjectV8.Entrances entrances = null;
        AnchorHomePageObjectV8.Databoard databoard = null;
        AnchorHomePageObjectV8.AnchorNotice notice = null;
        AnchorHomePageObjectV8.NewGoodsGuide newGoodsGuide = null;
        // dx 动态加载数据
        if(extendPropertyObject != null){
            JSONObject renderResourceObject = extendPropertyObject.getJSONObject("renderResource");
            if(renderResourceObject != null){
                renderResource = null;
                if(renderResourceObject != null){
                    renderResource = renderResourceObject.toJavaObject(AnchorHomePageObjectV8.RenderResource.class);
                }
                // 如果是DX_NORMAL就采用不加壳的view
                if(renderResource != null && !TextUtils.isEmpty(renderResource.url) && !mDxCardViewMap.containsKey(api)){
                    // DX_NORMAL views get no side margins and no top margin when they are the
                    // first child of the container; every other render type gets the standard 12dp
                    // sides and 6dp top and bottom.
                    if(renderResource.renderType.equals("DX_NORMAL")) {
                        DXNormalView dxNormalView = new DXNormalView(getActivity());
                        // Added hidden; it is made visible further down unless a synchronous
                        // descriptor lacks card data.
                        dxNormalView.setVisibility(View.GONE);
                        LinearLayout.LayoutParams layoutParams =
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        dxNormalView.setRenderResource(renderResource);

                        if (mDownLayout.getChildCount() == 0) {
                            layoutParams.setMargins(0, 0, 0, mCardViewMarginTB);
                        } else {
                            layoutParams.setMargins(0, mCardViewMarginTB, 0, mCardViewMarginTB);
                        }
                        mDownLayout.addView(dxNormalView, layoutParams);
                        mDxCardViewMap.put(api, dxNormalView);
                    }
                    else {
                        DXCardView dxCardView = new DXCardView(getActivity());
                        dxCardView.setVisibility(View.GONE);
                        LinearLayout.LayoutParams layoutParams =
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(mCardViewMargin, mCardViewMarginTB, mCardViewMargin, mCardViewMarginTB);
                        dxCardView.setRenderResource(renderResource);
                        mDownLayout.addView(dxCardView, layoutParams);
                        mDxCardViewMap.put(api, dxCardView);
                    }
                }
            }
        }
        // 非异步返回卡片数据
        JSONObject data = null;
        JSONObject jsonObject = null;
        // Synchronous cards carry their payload inline as card.data. The early returns below mean
        // an incomplete entry neither updates a DX view nor creates a native card.
        if (!isasync) {
            jsonObject = card.getJSONObject("card");
            if(jsonObject == null){
                // 非异步返回卡片数据无card数据的卡片状态：关闭
                if(mDxCardViewMap != null && mDxCardViewMap.containsKey(api)){
                    mDxCardViewMap.get(api).setVisibility(View.GONE);
                }
                return;
            }
            data = jsonObject.getJSONObject("data");
            if(data == null){
                // 非异步返回卡片数据无data数据的卡片状态：关闭
                if(mDxCardViewMap != null && mDxCardViewMap.containsKey(api)){
                    mDxCardViewMap.get(api).setVisibility(View.GONE);
                }
                return;
            }
            // The api and the card title are written into data before conversion, so the DX
            // template and the models see them; the title lands in headline, which setters such as
            // setMyTool read.
            data.put("api", api);
            data.put("headline", jsonObject.getString("title"));
        }
        // A DX view receives the whole card object, not just data, so its template also sees the
        // title and injected fields; for async descriptors that object is null.
        if(mDxCardViewMap.containsKey(api)){
            mDxCardViewMap.get(api).setVisibility(View.VISIBLE);
            if(mDxCardViewMap.get(api) instanceof DXCardView){
                DXCardView dxCardView = (DXCardView) mDxCardViewMap.get(api);
                dxCardView.setData(jsonObject);
            }
            else if(mDxCardViewMap.get(api) instanceof DXNormalView){
                DXNormalView dxNormalView = (DXNormalView) mDxCardViewMap.get(api);
                dxNormalView.setData(jsonObject);
            }
        }
        else{
            // Native path: each case converts data to its model class, or passes the matching null
            // local when there is no data.
            switch (api){
                case KEY_ANCHOR_INFO:
                    // 个人中心，还有可能存在动态化的字段
                    JSONObject extendProperty = card.getJSONObject("extendProperty");
                    if(extendProperty != null){
                        // Anchor info also carries the page background image in extendProperty,
                        // applied each time this card is parsed.
                        mBgImage = extendProperty.getString("backgroundImage");
                        mIgBg.asyncSetImageUrl(mBgImage);
                    }
                    setAnchorInfo(data != null ? data.toJavaObject(
                            AnchorHomePageObjectV8.AnchorInfo.class) : anchorInfo);
                    break;
                case KEY_ACTIVITY_SQUARE:
                    // 活动广场
                    setActiveBanner(data != null ? data.toJavaObject(
                            AnchorHomePageObjectV8.ActiveSquare.class) : activeSquare);
                    break;
                case KEY_LIVE:
                    // 我的直播
                    setMyLive(data != null ? data.toJavaObject(AnchorHomePageObjectV8.MyLive.class)
                            : myLive);
                    break;
                case KEY_TOOL:
                    // 直播工具
                    setMyTool(
                            data != null ? data.toJavaObject(AnchorHomePageObjectV8.Tool.class)
                                    : tool);
                    break;
                case KEY_TASK:
                    // 任务列表
                    setAnchorTasks(data != null ? data.toJavaObject(AnchorHomePageObjectV8.AnchorTasks.class) : anchorTasks);
                    break;
                case KEY_RANK:
                    setRankActivities(data != null ? data.toJavaObject(
                            AnchorHomePageObjectV8.RankActivity.class) : rankActivity);
                    break;
                case KEY_FLOW:
                    setFlow(data != null ? data.toJavaObject(
                            AnchorHomePageObjectV8.FlowTask.class) : flowTask);
                    break;
                case KEY_ANCHOR_LIVE_SHOP:
                    setLiveShop(data != null ? data.toJavaObject(
                            AnchorHomePageObjectV8.LiveShop.class) : liveShop);
                    break;
                case KEY_ENTRANCES:
                    setEntrances(data != null ? data.toJavaObject(
                            AnchorHomePageObjectV8.Entrances.class) : entrances);
                    break;
                case KEY_DATA_BOARD:
                    setDataboard(data != null ? data.toJavaObject(
                            AnchorHomePageObjectV8.Databoard.class) : databoard);
                    break;
                case KEY_ANCHOR_NOTICE:
                    setAnchorNotice(data != null ? data.toJavaObject(
                            AnchorHomePageObjectV8.AnchorNotice.class) : notice);
                    break;
                case KEY_CHOOSE_GOOD:
                    setChooseGoods(data != null ? data.toJavaObject(
                            AnchorHomePageObjectV8.NewGoodsGuide.class) : newGoodsGuide);
                    break;
                default:
                    break;
            }
        }
        // 异步卡片记录下来，刷新时重新请求
        if (isasync) {
            mAsyncAPIs.add(api);
        }
    }

    /**
     * Renders a full layout from data.data. A null, missing or empty array leaves the current
     * cards in place, and so does an array whose JSON text equals the last rendered one. Otherwise
     * every card and async record is cleared and each entry is parsed in order, skipping null
     * entries and entries without an api.
     */
    private void parseCardViews(JSONObject data) {
        if (data == null) {
            return;
        }
        JSONArray cardsArray = data.getJSONArray("data");
        // Example: the cache task renders an array and the network then returns byte-for-byte the
        // same array; the second call stops here and the views, including any async placeholders,
        // are kept.
        if(cardsArray == null || cardsArray.isEmpty() || cardsArray.toJSONString().equals(mArrayData)){
            return;
        }
        mArrayData = cardsArray.toJSONString();
        // 首次加载清除所有状态
        resetCardViews();
        // 尝试解析新的卡片view
        for(JSONObject cardObject : (List<JSONObject>) (List) cardsArray){
            if(cardObject == null){
                continue;
            }
            String api = cardObject.getString("api");
            if(TextUtils.isEmpty(api)){
                continue;
            }
            parseCardView(cardObject, api);
        }
        Log.d(TAG, "parseCardViews over");
    }



    /**
     * Hides the card for one api after an async request returns nothing usable. DX views are
     * looked up first; native cards are hidden only if they exist, and anchorInfo, rankActivity
     * and notice are left as they are.
     */
    private void resetCardView(String api) {
        if (mDxCardViewMap.containsKey(api)) {
            mDxCardViewMap.get(api).setVisibility(View.GONE);
        } else {
            switch (api) {
                case KEY_ANCHOR_INFO:
                    break;
                case KEY_ACTIVITY_SQUARE:
                    if (mActiveSquareLayout != null) {
                        mActiveSquareLayout.setVisibility(View.GONE);
                    }
                    break;
                case KEY_LIVE:
                    if (mMyLiveCardView != null) {
                        mMyLiveCardView.setVisibility(View.GONE);
                    }
                    break;
                case KEY_TOOL:
                    if (mMyToolCardView != null) {
                        mMyToolCardView.setVisibility(View.GONE);
                    }
                    break;
                case KEY_TASK:
                    if (mAnchorTaskView != null) {
                        mAnchorTaskView.setVisibility(View.GONE);
                    }
                    break;
                case KEY_RANK:
                    break;
                case KEY_FLOW:
                    if (mFlowCardView != null) {
                        mFlowCardView.setVisibility(View.GONE);
                    }
                    break;
                case KEY_ANCHOR_LIVE_SHOP:
                    if (mLiveShopEntranceCardView != null) {
                        mLiveShopEntranceCardView.setVisibility(View.GONE);
                    }
                    break;
                case KEY_ENTRANCES:
                    if (mEntrancesView != null) {
                        mEntrancesView.setVisibility(View.GONE);
                    }
                    break;
                case KEY_DATA_BOARD:
                    if (mDataboardCardView != null) {
                        mDataboardCardView.setVisibility(View.GONE);
                    }
                    break;
                case KEY_ANCHOR_NOTICE:
                    break;
                case KEY_CHOOSE_GOOD:
                    if (mNewGoodsGuideView != null) {
                        mNewGoodsGuideView.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Clears everything built from the previous layout: all views are removed, async apis and DX
     * views forgotten, and native references dropped so the setters recreate and append them in
     * the new order. The active square gets onDestory before its reference is dropped.
     */
    private void resetCardViews() {
        mDownLayout.removeAllViews();
        mAsyncAPIs.clear();
        if(mDxCardViewMap != null){
            mDxCardViewMap.clear();
        }
        mMyLiveCardView = null;
        mAnchorInfoCardView = null;
        mMyToolCardView = null;
        mFlowCardView = null;
        mAnchorTaskView = null;
        mLiveShopEntranceCardView = null;
        mDataboardCardView = null;
        mRankActivityCardView = null;
        mNewGoodsGuideView = null;
        mEntrancesView = null;

        if (mActiveSquareLayout != null) {
            mActiveSquareLayout.onDestory();
            mActiveSquareLayout = null;
        }
        mEntrancesView = null;
    }

    /**
     * Like most card setters, it creates and appends the card hidden on the first call, so a null
     * model reserves the card's place in layout order, and it shows and fills the card once a
     * model arrives.
     */
    private void setMyTool(AnchorHomePageObjectV8.Tool tool) {
        if (mMyToolCardView == null) {
            mMyToolCardView = new MyToolCardView(getActivity());
            mMyToolCardView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(mCardViewMargin, mCardViewMarginTB, mCardViewMargin, mCardViewMarginTB);
            // Bottom padding is half the normal padding, e.g. 30px padding leaves 15px at the
            // bottom.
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
     * The live shop card has no title call; only its model is set.
     */
    private void setLiveShop(AnchorHomePageObjectV8.LiveShop liveShop) {
        if (mLiveShopEntranceCardView == null) {
            mLiveShopEntranceCardView = new LiveShopEntranceCardView(getActivity());
            mLiveShopEntranceCardView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(mCardViewMargin, mCardViewMarginTB, mCardViewMargin, mCardViewMarginTB);
            mLiveShopEntranceCardView.setContentPadding(mCardViewPadding, mCardViewPadding,
                mCardViewPadding, mCardViewPadding / 1);
            mDownLayout.addView(mLiveShopEntranceCardView, layoutParams);
        }
        if (liveShop != null){
            mLiveShopEntranceCardView.setVisibility(View.VISIBLE);
            mLiveShopEntranceCardView.setData(liveShop);
        }

    }

    /**
     * Reads the model's title field rather than headline; the signTask api maps to this card.
     */
    private void setFlow(AnchorHomePageObjectV8.FlowTask task) {
        if (mFlowCardView == null) {
            mFlowCardView = new FlowCardView(getActivity());
            mFlowCardView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(mCardViewMargin, mCardViewMarginTB, mCardViewMargin, mCardViewMarginTB);
            mFlowCardView.setContentPadding(mCardViewPadding, mCardViewPadding, mCardViewPadding,
                mCardViewPadding);
            mDownLayout.addView(mFlowCardView, layoutParams);
        }
        if (task != null) {
            mFlowCardView.setVisibility(View.VISIBLE);
            mFlowCardView.setTitle(task.title);
            mFlowCardView.setData(task);
        }
    }

    /**
     * The live card keeps the view's own padding; only margins are set.
     */
    private void setMyLive(AnchorHomePageObjectV8.MyLive myLive) {
        if (mMyLiveCardView == null) {
            mMyLiveCardView = new MyLiveCardView(getActivity());
            mMyLiveCardView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(mCardViewMargin, mCardViewMarginTB, mCardViewMargin, mCardViewMarginTB);
            mDownLayout.addView(mMyLiveCardView, layoutParams);
        }
        if (myLive != null) {
            mMyLiveCardView.setVisibility(View.VISIBLE);
            mMyLiveCardView.setTitle(myLive.headline);
            mMyLiveCardView.setData(myLive);
        }
    }

    /**
     * Besides the tasks card, it drives the reminder strip. The strip shows only when the model
     * has a taskRemind and the per-user show_new_publish_hint_ preference reads false; its default
     * of true keeps the strip hidden when the preference was never set. Every other case,
     * including a null model, hides the strip.
     */
    private void setAnchorTasks(
        AnchorHomePageObjectV8.AnchorTasks tasks) {
        if (mAnchorTaskView == null) {
            mAnchorTaskView = new AnchorTaskCardView(getActivity());
            mAnchorTaskView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(mCardViewMargin, mCardViewMarginTB, mCardViewMargin, mCardViewMarginTB);
            mAnchorTaskView.setContentPadding(mCardViewPadding, mCardViewPadding, mCardViewPadding,
                mCardViewPadding);
            mDownLayout.addView(mAnchorTaskView, layoutParams);
        }
        if (tasks != null) {
            mAnchorTaskView.setVisibility(View.VISIBLE);
            mAnchorTaskView.setTitle(tasks.title);
            mAnchorTaskView.setData(tasks);
        }

        if (tasks != null) {
            if (tasks.taskRemind != null) {
                if (SharedPreferencesHelper.getBoolean(getContext(),
                        "show_new_publish_hint_" + Login.getUserId(), true)) {
                    mTaskRemindTipLayout.setVisibility(View.GONE);
                } else {
                    mTaskRemindTipLayout.setVisibility(View.VISIBLE);
                    mTaskRemindTipView.setText(tasks.taskRemind.remindDesc);
                    // The click listener in onCreateView reads these tags to claim the group and
                    // then navigate.
                    mTaskRemindTipLayout.setTag(R.id.tag_groupId, tasks.taskRemind.groupId);
                    mTaskRemindTipLayout.setTag(R.id.tag_actionUrl, tasks.taskRemind.actionUrl);
                }
            } else {
                mTaskRemindTipLayout.setVisibility(View.GONE);
            }
        } else {
            mTaskRemindTipLayout.setVisibility(View.GONE);
        }

    }

    /**
     * This card uses the 12dp margin on all four sides instead of the 6dp top and bottom margin.
     */
    private void setChooseGoods(
        AnchorHomePageObjectV8.NewGoodsGuide data) {

        if (mNewGoodsGuideView == null) {
            mNewGoodsGuideView = new NewGoodsGuideView(getActivity());
            mNewGoodsGuideView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(mCardViewMargin, mCardViewMargin, mCardViewMargin, mCardViewMargin);
            mDownLayout.addView(mNewGoodsGuideView, layoutParams);
        }
        if (mNewGoodsGuideView != null) {
            mNewGoodsGuideView.setVisibility(View.VISIBLE);
            mNewGoodsGuideView.setData(data);
        }

    }

    /**
     * resetCardView has no branch for this card, so once shown it stays until a new layout
     * rebuilds the list.
     */
    private void setRankActivities(
        AnchorHomePageObjectV8.RankActivity activity) {

        if (mRankActivityCardView == null) {
            mRankActivityCardView = new RankActivityCardView(getActivity());
            mRankActivityCardView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(mCardViewMargin, mCardViewMarginTB, mCardViewMargin, mCardViewMarginTB);
            mRankActivityCardView.setContentPadding(mCardViewPadding, mCardViewPadding,
                mCardViewPadding, mCardViewPadding);
            mDownLayout.addView(mRankActivityCardView, layoutParams);
        }

        if (activity != null) {
            mRankActivityCardView.setVisibility(View.VISIBLE);
            mRankActivityCardView.setTitle(activity.headline);
            mRankActivityCardView.setData(activity);
        }
    }

    /**
     * A null notice does nothing; the pop window is created once and kept across layouts.
     */
    private void setAnchorNotice(
        AnchorHomePageObjectV8.AnchorNotice anchorNotice) {
        if (anchorNotice == null) {
            return;
        }
        if (mAnchorNotice == null) {
            mAnchorNotice = new NoticePopWindow(getActivity());
        }
        mAnchorNotice.isShowing();
    }

    /**
     * The data board card takes its title from headline and uses the full padding on every side.
     */
    private void setDataboard(
        AnchorHomePageObjectV8.Databoard databoard) {
        if (mDataboardCardView == null) {
            mDataboardCardView = new DataboardCardView(getActivity());
            mDataboardCardView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(mCardViewMargin, mCardViewMarginTB, mCardViewMargin, mCardViewMarginTB);
            mDataboardCardView.setContentPadding(mCardViewPadding, mCardViewPadding,
                mCardViewPadding, mCardViewPadding);
            mDownLayout.addView(mDataboardCardView, layoutParams);
        }

        if (databoard != null) {
            mDataboardCardView.setVisibility(View.VISIBLE);
            mDataboardCardView.setTitle(databoard.headline);
            mDataboardCardView.setData(databoard);
        }

    }

    /**
     * Bottom margin is 7/4 of the top/bottom margin in integer math: 18px gives 18 * 7 / 4 = 31px.
     */
    private void setActiveBanner(
        AnchorHomePageObjectV8.ActiveSquare data) {
        if (mActiveSquareLayout == null) {
            mActiveSquareLayout = new ActiveSquareLayout(getActivity());
            mActiveSquareLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(mCardViewMargin, mCardViewMarginTB, mCardViewMargin, mCardViewMarginTB * 7 / 4);
            mActiveSquareLayout.setContentPadding(mCardViewPadding, mCardViewPadding,
                mCardViewPadding, mCardViewPadding);
            mDownLayout.addView(mActiveSquareLayout, layoutParams);
        }

        if (data != null) {
            mActiveSquareLayout.setVisibility(View.VISIBLE);
            mActiveSquareLayout.setTitle(data.headline);
            mActiveSquareLayout.setData(data);
        }

    }

    /**
     * Entrances span the container with no margins or padding; mIsDarkBackground is passed through
     * to the view with the data.
     */
    private void setEntrances(
        AnchorHomePageObjectV8.Entrances entranceList) {
        if (mEntrancesView == null) {
            mEntrancesView = new EntrancesView(getContext());
            mEntrancesView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mDownLayout.addView(mEntrancesView, layoutParams);
        }
        if (entranceList != null) {
            mEntrancesView.setVisibility(View.VISIBLE);
            mEntrancesView.setData(entranceList, mIsDarkBackground);
        }
    }

    /**
     * Anchor info uses zero content padding, unlike the other cards, so its content reaches the
     * card edges.
     */
    private void setAnchorInfo(
        AnchorHomePageObjectV8.AnchorInfo anchorInfo) {
        if (mAnchorInfoCardView == null) {
            mAnchorInfoCardView = new AnchorInfoCardView(getActivity());
            mAnchorInfoCardView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(mCardViewMargin, mCardViewMarginTB, mCardViewMargin, mCardViewMarginTB);
            mAnchorInfoCardView.setContentPadding(0, 0, 0, 0);
            mDownLayout.addView(mAnchorInfoCardView, layoutParams);
        }
        if (anchorInfo != null) {
            mAnchorInfoCardView.setVisibility(View.VISIBLE);
            mAnchorInfoCardView.setData(anchorInfo);
        }
    }

    /**
     * Each resume checks the session and starts login with a toast when it is invalid. Unless
     * Env.isDebug() is true with no user id, it then resumes the dynamic pop window manager,
     * refreshes async cards and pop windows, and logs a page exposure event keyed by the user id.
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
        DynamicPopWindowManager.getInstance().onResume();
        // Refreshes only async cards and pop windows; the full layout is loaded by getAnchorInfo
        // on view creation and on login.
        refreshData(false);

        HashMap<String, String> param = new HashMap<>();
        param.put("account_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        UT.utCustom("Page_main", 2201, "Page_main_EXP", "", "", param);
    }


    /**
     * Undoes the registrations made in onCreateView and clears mArrayData, so a recreated view,
     * whose container starts empty, renders even identical card data.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoginBroadcastHelper.unregisterLoginReceiver(getActivity(), mLoginBroadcastReceiver);
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        DynamicPopWindowManager.getInstance().onDestroy();
        mArrayData = null;

    }

    /**
     * Re-requests each async card, asks for account identity with this fragment as listener
     * (answered by onSuccess and onError below), and, when enabled, requests home pop windows with
     * the pending alert type. mRequireType is then emptied, so the launch alert type goes out with
     * the first refresh only.
     */
    @Override
    public void refreshData(boolean forceRefresh) {
        for(String api: mAsyncAPIs){
            asyncGetData(api);
        }

        // 更新主播信息
        AccountInfoBusiness.sendGetIdentityRequest(this);

        if (LiveDataManager.getInstance().isHomePopViewV2Enabled()) {
            // 请求首页动态弹窗信息
            DynamicPopWindowManager.getInstance()
                .requestHomepageDynamicInfo(getActivity(), mRequireType);
        }
        mRequireType = "";

    }

    /**
     * Answer to sendGetIdentityRequest; the response data is stored as account info in
     * LiveDataManager.
     */
    @Override
    public void onSuccess(TBResponse response) {
        JSONObject jData = response.data;
        LiveDataManager.getInstance().setAccountInfo(jData);
    }

    /**
     * The toast text depends on the user id: none means the user is not logged in, otherwise a
     * network error is reported.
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
     * Handles bus events: the rights notification shows its guide, an entrance success refreshes
     * unless the activity is finishing, and the goods guide and live tools events re-request just
     * those cards.
     */
    @Override
    public void onEvent(String eventName, Object data) {

        if ("gardelix_anchor_open_rights_notification".equals(eventName)) {
            DynamicPopWindowManager.getInstance().showNotifyRightsGuide(getContext());
        } else if ("gardelix_anchor_entrance_success".equals(eventName)) {
            if (!getActivity().isFinishing()) {
                refreshData(false);
            }
        } else if ("gardelix_anchor_goods_guide_refresh".equals(eventName)) {
            asyncGetData(KEY_CHOOSE_GOOD);
        } else if ("gardelix_anchor_live_tools_refresh".equals(eventName)) {
            asyncGetData(KEY_TOOL);
        }
    }

    /**
     * Event names this fragment subscribes to while its view exists.
     */
    @Override
    public String[] observeEvents() {
        return new String[] {"gardelix_anchor_check_in_close",
                "gardelix_anchor_open_rights_notification", "gardelix_anchor_entrance_success",
                "gardelix_anchor_goods_guide_refresh", "gardelix_anchor_live_tools_refresh"};
    }



    /**
     * Auto-shows check-in at most once per calendar week per user, and only with a non-empty
     * status and publish right. With no stored time, lastYear stays 0 so any current year
     * triggers. Example: last shown in week 10 and now week 11 of the same year shows it, the same
     * week does not, and a new year always does.
     */
    private void showCheckInAuto(String status) {
        boolean access = LiveDataManager.getInstance().hasPublishLiveRight();
        // 控制一个用户周维度只自动弹起一次
        if (!handled && !TextUtils.isEmpty(status) && access) {
            long lastTimestamp = SharedPreferencesHelper.getLong(getContext(),
                "taolive_check_show_timestamp" + Login.getUserId());
            Calendar calendar = Calendar.getInstance();
            int lastWeek = 0;
            int lastYear = 0;
            if (lastTimestamp > 0) {
                calendar.setTimeInMillis(lastTimestamp);
                // Weeks start on Monday, so a Sunday and the following Monday fall in different
                // weeks.
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                lastWeek = calendar.get(Calendar.WEEK_OF_YEAR );   //获取是本年的第几周
                lastYear = calendar.get(Calendar.YEAR);
            }

            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR );
            int currentYear = calendar.get(Calendar.YEAR);

            // 跨年了
            if (currentYear > lastYear) {
                onClickCheckIn(status);
            } else {
                if (currentWeek > lastWeek && currentYear == lastYear) {
                    onClickCheckIn(status);
                }
            }
            // The timestamp is written whenever the check runs, even if no prompt was shown, and
            // handled stops a second check within this fragment.
            SharedPreferencesHelper.setLong(getContext(),
                "taolive_check_show_timestamp" + Login.getUserId(), System.currentTimeMillis());
            handled = true;
        }
    }

    /**
     * With publish right it shows the check-in pop window with the status; without it, it
     * navigates to the URL from OrangeUtils.getTobeCastUrl. Either way a sign click is logged with
     * hasPublishLiveRight set to 1 or 0.
     */
    private void onClickCheckIn(String status) {
        boolean access = LiveDataManager.getInstance().hasPublishLiveRight();
        if (access) {
            CheckInPopWindow popWindow = new CheckInPopWindow(getContext());
            popWindow.setData(status);
            popWindow.show();
        }
        else {
            Nav.from(getContext()).toUri(OrangeUtils.getTobeCastUrl());
        }

        Map<String, String> args = new HashMap<>();
        args.put("hasPublishLiveRight", access ? "1" : "0");
        UT.utButtonClick("Page_main", "sign", args);

    }

    @Override
    public void onTabItemSelected(int position) {}

    /**
     * Claims the reminder's task group for the mobile platform. A non-empty response counts as
     * success: a toast is shown, the strip hidden and actionUrl opened. An error shows the
     * server's message, and an empty data object gives no feedback.
     */
    private void taskRemindGet(final String groupId, final String actionUrl) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.task.group.receive";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("platform", "mobile");
        paramMap.put("groupId", groupId);

        request.paramMap = paramMap;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    if (!response.data.isEmpty()) {
                        ToastUtils.showToast(getActivity(), "领取成功");
                        mTaskRemindTipLayout.setVisibility(View.GONE);
                        Nav.from(getActivity()).toUri(actionUrl);
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils.showToast(getActivity(), response.errorMsg);
            }
        }, request);
    }

}
