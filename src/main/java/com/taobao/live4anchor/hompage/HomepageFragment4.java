/*
 * Builds and refreshes an anchor homepage: a header with profile, check-in entry and rotating
 * announcement, above a vertical list of cards. Card content arrives as JSON whose "data" array
 * lists cards keyed by "api". parseCardViews rebuilds the list when that array's text changes, and
 * parseCardView sends each key to a setter that lazily creates, appends and fills the matching
 * view. On view creation, cached or bundled JSON is rendered off the main thread while a network
 * fetch runs; the fetch result replaces it and is cached. Cards flagged "isasync" are recorded and
 * fetched one by one on every refreshData, which also re-queries check-in and account state.
 */
package com.taobao.live4anchor.hompage;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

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
import com.taobao.live4anchor.hompage.cardview.ActiveBannerLayout;
import com.taobao.live4anchor.hompage.cardview.AnchorNewRankCardView;
import com.taobao.live4anchor.hompage.cardview.AnchorTaskView;
import com.taobao.live4anchor.hompage.cardview.CheckInPopWindow;
import com.taobao.live4anchor.hompage.cardview.DataboardCardView;
import com.taobao.live4anchor.hompage.cardview.EntrancesView4;
import com.taobao.live4anchor.hompage.cardview.ExcellentCasesCardView4;
import com.taobao.live4anchor.hompage.cardview.FlowCardView;
import com.taobao.live4anchor.hompage.cardview.MyLiveCardView4;
import com.taobao.live4anchor.hompage.cardview.NoticePopWindow;
import com.taobao.live4anchor.hompage.cardview.ProductCardView;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObject;
import com.taobao.live4anchor.hompage.model.AnchorHomepageGetRequest;
import com.taobao.live4anchor.push.message.docking.MessageSdkInit;
import com.taobao.taolive.room.utils.CacheUtils;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.message.kit.util.Env;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_opensdk.business.AccountInfoBusiness;
import com.taobao.pelrerix_opensdk.util.ConvertUtils;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.tblive_opensdk.widget.dynamic.DynamicPopWindowManager;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each implemented interface has its own role: Handler.Callback drives announcement rotation,
 * IEventObserver receives event-center events, ITBNetworkListener takes the identity request
 * started in refreshData, and Runnable is the repeating shake of the check-in icon.
 */
public class HomepageFragment4 extends Fragment implements Handler.Callback, IEventObserver, ITBLiveFragmentRefreshInterface, ITBNetworkListener, Runnable {

    private static final String TAG = "HomepageFragment4";

    /**
     * Values of the "api" field of each card object. parseCardView and resetCardView switch on
     * them; keys without a case there are passed over.
     */
    public static final String KEY_ACTIVE_BANNER = "activebanner";
    public static final String KEY_ANCHOR_INFO = "anchorInfo";
    public static final String KEY_ANCHOR_NEW_RANK = "AnchorNewRank";
    public static final String KEY_ANCHOR_NOTICE = "notice";
    public static final String KEY_ANCHOR_RANK = "AnchorRank";
    public static final String KEY_ANCHOR_RANK_ACTIVE_L1 = "AnchorRankActiveL1";
    public static final String KEY_ANCHOR_RANK_INACTIVE_L1 = "AnchorRankInactiveL1";
    public static final String KEY_ANNOUNCEMENT = "announcement";
    public static final String KEY_DATA_BOARD = "databoard";
    public static final String KEY_ENTRANCES = "entrances";
    public static final String KEY_EXCELLENT_CASES = "excellentCases";
    public static final String KEY_FLOW = "flow";
    public static final String KEY_LIVE = "live";
    public static final String KEY_PRODUCT = "product";
    public static final String KEY_TASK = "task";

    /**
     * Serialized text of the last card array that was rendered. parseCardViews compares against
     * it, so identical cache and network payloads do not rebuild the list twice.
     */
    private String mArrayData;
    private View mainView;

    /**
     * Created in onCreateView with this fragment as callback. It carries only delayed what=0
     * messages for announcement rotation.
     */
    private Handler mHandler;

    /**
     * Margin in dp; onCreateView converts it to pixels into mCardViewMargin, which setters apply
     * on all four sides of most cards.
     */
    private static final int CARD_VIEW_MARGIN = 6;
    private int mCardViewMargin;
    /**
     * Padding in dp; converted to mCardViewPadding and applied by each setter, sometimes only on
     * some sides or halved.
     */
    private static final int CARD_VIEW_PADDING = 10;
    private int mCardViewPadding;

    private TUrlImageView mIvTopBg;
    private TUrlImageView mIvMidBg;
    private TUrlImageView mIvAvatar;
    private TextView mTvNick;
    private TextView mTvFans;
    private TextView mTvUserId;

    private Group mGroupCheckIn;
    private ImageView mIvCheckIn;
    private TextView mTvCheckIn;
    /**
     * Set once showCheckInAuto has run its check, so the automatic check-in popup is considered at
     * most once per fragment instance.
     */
    boolean handled;

    private View mLayoutAnchorInfo;
    private LinearLayout mDownLayout;
    private NestedScrollView mDownScrollView;

    /**
     * Each card field stays null until its setter first runs. resetCardViews nulls them after
     * clearing mDownLayout, so the next parse creates fresh views in the new array order.
     */
    private ProductCardView mProductCardView;
    private FlowCardView mFlowCardView;
    private MyLiveCardView4 mMyLiveCardView;
    private ActiveBannerLayout mActiveBannerLayout;
    private ExcellentCasesCardView4 mExcellentCasesCardView;
    private DataboardCardView mDataboardCardView;
    private EntrancesView4 mEntrancesView;
    private AnchorNewRankCardView mAnchorNewRankCardView;
    /**
     * A popup rather than a layout child, so resetCardViews neither removes nor nulls it and it is
     * reused across rebuilds.
     */
    private NoticePopWindow mAnchorNotice;
    private AnchorTaskView mAnchorTaskView;

    /**
     * Filled from the anchorInfo card's extendProperty. Announcement, check-in, entrances and
     * header colours read it when they are set, so cards parsed before anchorInfo use the previous
     * value.
     */
    private boolean mIsDarkBackground;
    private String mTopBgImage;
    private String mMidBgImage;

    private LinearLayout mAnnouncementLayout;
    private TextSwitcher mTsAnnouncement;
    private TIconFontTextView mIcAnnouncement;
    private TextView mTvAnnouncementAll;
    private TIconFontTextView mIcAnnouncementArrow;

    /**
     * Shared between handleMessage, which advances it, and the announcement click listener, so a
     * tap opens the item currently on screen.
     */
    private int mAnnouncementIndex = 0;
    private List<AnchorHomePageObject.NoticeModel> mAnnouncementList;

    /**
     * Keys of cards flagged isasync in the last full parse. resetCardViews clears them and
     * refreshData sends one request per key.
     */
    private List<String> mAsyncAPIs = new ArrayList<>();
    private BroadcastReceiver mLoginBroadcastReceiver;

    /**
     * Query parameter from the launching intent. refreshData passes it to the dynamic popup
     * request once and then blanks it.
     */
    String mRequireType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The Handler is created before the cache task starts because a parsed announcement posts
        // rotation messages. The task's onPostExecute runs on the main thread after this method
        // returns, so every view looked up below exists by then.
        mainView = inflater.inflate(R.layout.tb_live_fragment_hompage_4, container, false);

        mHandler = new Handler(this);
        new ReadTxtTask().execute();

        mLayoutAnchorInfo = mainView.findViewById(R.id.layout_anchor_info);
        mTvNick = (TextView) mainView.findViewById(R.id.nick);
        mTvFans = (TextView) mainView.findViewById(R.id.fansCount);
        mTvUserId = (TextView) mainView.findViewById(R.id.anchor_id);
        mIvAvatar = (TUrlImageView) mainView.findViewById(R.id.avatar);
        mIvTopBg = (TUrlImageView) mainView.findViewById(R.id.top_bg);
        mIvMidBg = (TUrlImageView) mainView.findViewById(R.id.mid_bg);
        mDownLayout = (LinearLayout) mainView.findViewById(R.id.taolive_down_layout);

        mAnnouncementLayout = (LinearLayout) mainView.findViewById(R.id.layout_announcement);
        mDownScrollView = (NestedScrollView) mainView.findViewById(R.id.nsv_down);
        mTsAnnouncement = (TextSwitcher) mainView.findViewById(R.id.ts_announcement);
        mIcAnnouncement = (TIconFontTextView) mainView.findViewById(R.id.ic_announcement);
        mTvAnnouncementAll = (TextView) mainView.findViewById(R.id.tv_announcement_all);
        mIcAnnouncementArrow = (TIconFontTextView) mainView.findViewById(R.id.ic_announcement_arrow);

        mTvCheckIn = mainView.findViewById(R.id.tv_check_in);
        mIvCheckIn = mainView.findViewById(R.id.iv_check_in);
        mGroupCheckIn = mainView.findViewById(R.id.group_check_in);

        mLayoutAnchorInfo.setOnClickListener(v ->
                Nav.from(getContext()).toUri("http://h5.m.taobao.com/taoliveanchor/mine.html"));
        // Fades the announcement and middle background and lifts the header over the first 30dp of
        // scrolling. Example: scrollY equal to 15dp gives percent 0.5, so alpha is 0.5 and the
        // header moves by 13dp × (0.5 − 1) = −6.5dp. Past 30dp percent clamps to 0.
        mDownScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    float percent = 1 - (float) scrollY / ConvertUtils.dp2px(getContext(), 30);
                    if (percent < 0) {
                        percent = 0;
                    }
                    mAnnouncementLayout.setAlpha(percent);
                    // INVISIBLE rather than GONE keeps the header height fixed while the faded
                    // announcement stops taking taps.
                    mAnnouncementLayout.setVisibility(percent == 0 ? View.INVISIBLE : View.VISIBLE);
                    mIvMidBg.setAlpha(percent);
                    mLayoutAnchorInfo.setTranslationY(ConvertUtils.dp2px(getContext(), 13) * (percent - 1));
                });

        mCardViewMargin = ConvertUtils.dp2px(getContext(), CARD_VIEW_MARGIN);
        mCardViewPadding = ConvertUtils.dp2px(getContext(), CARD_VIEW_PADDING);

        // On a login-success broadcast it reloads the homepage. With a non-empty user id it also
        // binds the "default" ACCS client to that id and initialises the message SDK. Failures in
        // binding are only printed, so message setup still runs.
        mLoginBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                    return;
                }
                LoginAction action = LoginAction.valueOf(intent.getAction());
                if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                    getAnchorInfo();
                    if (!TextUtils.isEmpty(Login.getUserId())) {
                        try {
                            ACCSClient.getAccsClient("default").bindUser(Login.getUserId());
                        } catch (AccsException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MessageSdkInit.initMessageSdk();
                    }
                }
            }
        };
        // Registered against the activity and removed in onDestroyView with the same receiver
        // object.
        LoginBroadcastHelper.registerLoginReceiver(getActivity(), mLoginBroadcastReceiver);

        // The network fetch runs alongside ReadTxtTask. Either result goes through parseCardViews,
        // which skips the rebuild when the array text matches.
        getAnchorInfo();

        // Receives the events named in observeEvents until onDestroyView unregisters it.
        PelreRixEventCenter.getInstance().registerObserver(this);

        initData(getActivity().getIntent());
        return mainView;
    }

    /**
     * Only reads the alertRequireType query parameter. A null intent or an intent without a data
     * URI leaves mRequireType unchanged.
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
     * Fetches the full card list. On success it renders the cards, caches the raw JSON for the
     * next ReadTxtTask, then calls refreshData. That order matters because parsing fills
     * mAsyncAPIs, which refreshData iterates. A null response or null data is reported as
     * DATA_NULL and changes nothing on screen.
     */
    private void getAnchorInfo() {
        Log.d(TAG, "getAnchorInfo");
        AnchorHomepageGetRequest request = new AnchorHomepageGetRequest();
        request.version = 7;
        HomepageBusiness.getAnchorInfo(request, new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) {
                    AppMonitor.Alarm.commitFail("TaobaoLive", "getAnchorInfo", "DATA_NULL", "DATA_NULL");
                    return;
                }
                Log.d(TAG, "getAnchorInfo response success");
                parseCardViews(response.data);

                // 缓存
                Log.d(TAG, "begin setHomePageCache");
                CacheUtils.setHomePageCache(getContext(), response.data.toJSONString());
                Log.d(TAG, "over setHomePageCache");

                refreshData(false);

                AppMonitor.Alarm.commitSuccess("TaobaoLive", "getAnchorInfo");
            }

            @Override
            public void onError(TBResponse response) {
                Log.d(TAG, "getAnchorInfo response error, " + response.errorCode + " " + response.errorMsg);
                AppMonitor.Alarm.commitFail("TaobaoLive", "getAnchorInfo", response.errorCode, response.errorMsg);
            }
        });
    }

    /**
     * Fetches one card by key, with version "7" matching the full request. The reply must carry a
     * data array whose first object has the same api; anything else hides that card through
     * resetCardView. Example: key "flow" answered with [{api:"flow", card:{…}}] refills the
     * existing FlowCardView in place, while api "product" hides the flow card. Network errors
     * leave the card unchanged.
     */
    private void asyncGetData(final String key) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.hector.anchor.homepage.async.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> params = new HashMap<>();
        params.put("version", "7");
        params.put("api", key);
        request.paramMap = params;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) {
                    resetCardView(key);
                    return;
                }
                JSONArray array = response.data.getJSONArray("data");
                if (array == null || array.isEmpty()) {
                    resetCardView(key);
                    return;
                }
                JSONObject jsonCard = (JSONObject) array.get(0);
                if (jsonCard == null) {
                    resetCardView(key);
                    return;
                }
                String api = jsonCard.getString("api");
                if (!TextUtils.isEmpty(api) && api.equals(key)) {
                    parseCardView(jsonCard, api);
                } else {
                    resetCardView(key);
                    return;
                }
            }

            @Override
            public void onError(TBResponse response) {

            }
        }, request);

    }

    /**
     * For a non-async card, card.data becomes the model after "api" and "headline" (the card
     * title) are copied into it; if card or data is missing it returns before any view is made or
     * key recorded. For an async card data stays null, so the setter only adds a hidden
     * placeholder holding the card's slot, and the key is queued. Example:
     * {"api":"product","isasync":true} adds a GONE ProductCardView and records "product".
     */
    private void parseCardView(JSONObject jsonCard, String key) {
        if (jsonCard == null) {
            return;
        }
        boolean isAsync = jsonCard.getBooleanValue("isasync");
        JSONObject data = null;
        if (!isAsync) {
            JSONObject card = jsonCard.getJSONObject("card");
            if (card == null) {
                return;
            }
            data = card.getJSONObject("data");
            if (data == null) {
                return;
            }
            data.put("api", key);
            data.put("headline", card.getString("title"));
        }
        switch (key) {
            case KEY_ANCHOR_INFO:
                // Read before setAnchorInfo so the background images and dark flag it uses are
                // current. This also runs for an async anchorInfo card, whose data is null.
                JSONObject extendProperty = jsonCard.getJSONObject("extendProperty");
                if (extendProperty != null) {
                    mIsDarkBackground = extendProperty.getBooleanValue("isDarkBackground");
                    mTopBgImage = extendProperty.getString("backgroundTopImage");
                    mMidBgImage = extendProperty.getString("backgroundMidImage");
                }
                setAnchorInfo(data == null ? null : data.toJavaObject(AnchorHomePageObject.AnchorInfo.class));
                break;
            case KEY_DATA_BOARD:
                setDataboard(data == null ? null : data.toJavaObject(AnchorHomePageObject.Databoard.class));
                break;
            case KEY_EXCELLENT_CASES:
                setExcellentCases(data == null ? null : data.toJavaObject(AnchorHomePageObject.ExcellentCases4.class));
                break;
            case KEY_PRODUCT:
                setProduct(data == null ? null : data.toJavaObject(AnchorHomePageObject.Product.class));
                break;
            case KEY_FLOW:
                setFlow(data == null ? null : data.toJavaObject(AnchorHomePageObject.Flow.class));
                break;
            case KEY_TASK:
                setAnchorTasks(data == null ? null : data.toJavaObject(AnchorHomePageObject.AnchorTasks.class));
                break;
            case KEY_LIVE:
                setMyLive(data == null ? null : data.toJavaObject(AnchorHomePageObject.MyLive.class));
                break;
            case KEY_ANNOUNCEMENT:
                setAnnouncement(data == null ? null : data.toJavaObject(AnchorHomePageObject.Announcement.class));
                break;
            case KEY_ACTIVE_BANNER:
                setActiveBanner(data == null ? null : data.toJavaObject(AnchorHomePageObject.ActiveBanner.class));
                break;
            case KEY_ENTRANCES:
                setEntrances(data == null ? null : data.toJavaObject(AnchorHomePageObject.Entrances.class));
                break;
            case KEY_ANCHOR_NOTICE:
                setAnchorNotice(data == null ? null : data.toJavaObject(AnchorHomePageObject.AnchorNotice.class));
                break;
            case KEY_ANCHOR_NEW_RANK:
                setAnchorNewRank(data == null ? null : data.toJavaObject(AnchorHomePageObject.AnchorNewRank.class));
                break;
            default:
                break;
        }
        // Recorded after the switch, so the placeholder already exists when refreshData later
        // fetches this key.
        if (isAsync) {
            mAsyncAPIs.add(key);
        }
    }

    /**
     * Rebuilds the list only when the array text differs from mArrayData. A null object, missing
     * array or empty array returns before anything is cleared, leaving the current cards on
     * screen. Elements without an api are skipped, and the array order becomes the order of cards
     * in mDownLayout.
     */
    private void parseCardViews(JSONObject contents) {
        if (contents == null) {
            return;
        }
        JSONArray data = contents.getJSONArray("data");
        if (data == null || data.isEmpty()) {
            return;
        }
        // Compares fastjson serializations, so the same content serialized with different key
        // order counts as a change and triggers a rebuild.
        if (data.toJSONString().equals(mArrayData)) {
            return;
        } else {
            mArrayData = data.toJSONString();
        }
        // Clearing happens only after the change check, so an unchanged payload keeps existing
        // views and their async state.
        resetCardViews();
        for (Object object : data) {
            JSONObject jsonCard = (JSONObject) object;
            if (jsonCard == null) {
                continue;
            }
            String key = jsonCard.getString("api");
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            parseCardView(jsonCard, key);
        }
        Log.d(TAG, "parseCardViews over");
    }

    /**
     * Hides the card but keeps it in mDownLayout, so a later async success can show it again in
     * the same slot. Header, announcement and notice keys have no case and are left alone.
     */
    private void resetCardView(String key) {
        switch (key) {
            case KEY_DATA_BOARD:
                if (mDataboardCardView != null) {
                    mDataboardCardView.setVisibility(View.GONE);
                }
                break;
            case KEY_EXCELLENT_CASES:
                if (mExcellentCasesCardView != null) {
                    mExcellentCasesCardView.setVisibility(View.GONE);
                }
                break;
            case KEY_PRODUCT:
                if (mProductCardView != null) {
                    mProductCardView.setVisibility(View.GONE);
                }
                break;
            case KEY_FLOW:
                if (mFlowCardView != null) {
                    mFlowCardView.setVisibility(View.GONE);
                }
                break;
            case KEY_TASK:
                if (mAnchorTaskView != null) {
                    mAnchorTaskView.setVisibility(View.GONE);
                }
                break;
            case KEY_LIVE:
                if (mMyLiveCardView != null) {
                    mMyLiveCardView.setVisibility(View.GONE);
                }
                break;
            case KEY_ACTIVE_BANNER:
                if (mActiveBannerLayout != null) {
                    mActiveBannerLayout.setVisibility(View.GONE);
                }
                break;
            case KEY_ENTRANCES:
                if (mEntrancesView != null) {
                    mEntrancesView.setVisibility(View.GONE);
                }
                break;
            case KEY_ANCHOR_NEW_RANK:
                if (mAnchorNewRankCardView != null) {
                    mAnchorNewRankCardView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes every card from the layout and forgets async keys and card references. Header text
     * is blanked, but avatar, background images, announcement and notice popup keep their state
     * until new data sets them.
     */
    private void resetCardViews() {
        mDownLayout.removeAllViews();
        mAsyncAPIs.clear();
        mTvNick.setText("");
        mTvFans.setText("");
        mTvUserId.setText("");

        mProductCardView = null;
        mFlowCardView = null;
        mMyLiveCardView = null;
        mActiveBannerLayout = null;
        mExcellentCasesCardView = null;
        mDataboardCardView = null;
        mEntrancesView = null;
        mAnchorNewRankCardView = null;
        mAnchorTaskView = null;
    }

    /**
     * The pattern shared by the card setters: on first call the view is created hidden, given
     * full-width layout params with margins on all sides, and appended to the end of mDownLayout.
     * Null data stops there, leaving a hidden placeholder. Otherwise the view is shown and filled.
     * Here the bottom padding is halved, e.g. 10dp padding gives 5dp at the bottom.
     */
    private void setProduct(AnchorHomePageObject.Product data) {
        if (mProductCardView == null) {
            mProductCardView = new ProductCardView(getActivity());
            mProductCardView.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(mCardViewMargin, mCardViewMargin,
                    mCardViewMargin, mCardViewMargin);
            mProductCardView.setContentPadding(mCardViewPadding,
                    mCardViewPadding, mCardViewPadding, mCardViewPadding / 2);
            mDownLayout.addView(mProductCardView, params);
        }
        if (data == null) {
            return;
        }
        mProductCardView.setVisibility(View.VISIBLE);
        mProductCardView.setTitle(data.headline);
        mProductCardView.setData(data);
    }

    private void setFlow(AnchorHomePageObject.Flow data) {
        if (mFlowCardView == null) {
            mFlowCardView = new FlowCardView(getActivity());
            mFlowCardView.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(mCardViewMargin, mCardViewMargin,
                    mCardViewMargin, mCardViewMargin);
            mFlowCardView.setContentPadding(mCardViewPadding,
                    mCardViewPadding, mCardViewPadding, mCardViewPadding);
            mDownLayout.addView(mFlowCardView, params);
        }
        if (data == null) {
            return;
        }
        mFlowCardView.setVisibility(View.VISIBLE);
        mFlowCardView.setTitle(data.headline);
        mFlowCardView.setData(data);
    }

    /**
     * Padding is applied only at the top; the content spans the card's full width.
     */
    private void setMyLive(AnchorHomePageObject.MyLive data) {
        if (mMyLiveCardView == null) {
            mMyLiveCardView = new MyLiveCardView4(getActivity());
            mMyLiveCardView.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(mCardViewMargin, mCardViewMargin,
                    mCardViewMargin, mCardViewMargin);
            mMyLiveCardView.setContentPadding(0,
                    mCardViewPadding, 0, 0);
            mDownLayout.addView(mMyLiveCardView, params);
        }
        if (data == null) {
            return;
        }
        mMyLiveCardView.setVisibility(View.VISIBLE);
        mMyLiveCardView.setTitle(data.headline);
        mMyLiveCardView.setData(data);
    }

    /**
     * Same as the live card: top padding only, no side or bottom padding.
     */
    private void setAnchorTasks(AnchorHomePageObject.AnchorTasks data) {
        if (mAnchorTaskView == null) {
            mAnchorTaskView = new AnchorTaskView(getActivity());
            mAnchorTaskView.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(mCardViewMargin, mCardViewMargin,
                    mCardViewMargin, mCardViewMargin);
            mAnchorTaskView.setContentPadding(0,
                    mCardViewPadding, 0, 0);
            mDownLayout.addView(mAnchorTaskView, params);
        }
        if (data == null) {
            return;
        }
        mAnchorTaskView.setVisibility(View.VISIBLE);
        mAnchorTaskView.setTitle(data.headline);
        mAnchorTaskView.setData(data);
    }

    /**
     * Null data does nothing and creates no popup. While the popup is showing, new data is
     * ignored, so a later parse does not replace what the user is reading.
     */
    private void setAnchorNotice(AnchorHomePageObject.AnchorNotice data) {
        if (data == null) {
            return;
        }
        if (mAnchorNotice == null) {
            mAnchorNotice = new NoticePopWindow(getActivity());
        }
        if (!mAnchorNotice.isShowing()) {
            mAnchorNotice.setData(data);
            mAnchorNotice.show();
        }
    }

    private void setAnchorNewRank(AnchorHomePageObject.AnchorNewRank data) {
        if (mAnchorNewRankCardView == null) {
            mAnchorNewRankCardView = new AnchorNewRankCardView(getActivity());
            mAnchorNewRankCardView.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(mCardViewMargin, mCardViewMargin,
                    mCardViewMargin, mCardViewMargin);
            mAnchorNewRankCardView.setContentPadding(mCardViewPadding,
                    mCardViewPadding, mCardViewPadding, mCardViewPadding);
            mDownLayout.addView(mAnchorNewRankCardView, params);
        }
        if (data == null) {
            return;
        }
        mAnchorNewRankCardView.setVisibility(View.VISIBLE);
        mAnchorNewRankCardView.setTitle(data.headline);
        mAnchorNewRankCardView.setData(data);
    }

    private void setExcellentCases(AnchorHomePageObject.ExcellentCases4 data) {
        if (mExcellentCasesCardView == null) {
            mExcellentCasesCardView = new ExcellentCasesCardView4(getActivity());
            mExcellentCasesCardView.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(mCardViewMargin, mCardViewMargin,
                    mCardViewMargin, mCardViewMargin);
            mExcellentCasesCardView.setContentPadding(mCardViewPadding, mCardViewPadding,
                    mCardViewPadding, mCardViewPadding);
            mDownLayout.addView(mExcellentCasesCardView, params);
        }
        if (data == null) {
            return;
        }
        mExcellentCasesCardView.setVisibility(View.VISIBLE);
        mExcellentCasesCardView.setTitle(data.headline);
        mExcellentCasesCardView.setData(data);
    }

    private void setDataboard(AnchorHomePageObject.Databoard data) {
        if (mDataboardCardView == null) {
            mDataboardCardView = new DataboardCardView(getActivity());
            mDataboardCardView.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(mCardViewMargin, mCardViewMargin,
                    mCardViewMargin, mCardViewMargin);
            mDataboardCardView.setContentPadding(mCardViewPadding, mCardViewPadding,
                    mCardViewPadding, mCardViewPadding);
            mDownLayout.addView(mDataboardCardView, params);
        }
        if (data == null) {
            return;
        }
        mDataboardCardView.setVisibility(View.VISIBLE);
        mDataboardCardView.setTitle(data.headline);
        mDataboardCardView.setData(data);
    }

    /**
     * Null or empty notices make the layout INVISIBLE and leave the previous list and pending
     * rotation as they are. Otherwise it rebuilds the switcher, shows the first title, wires the
     * three click targets and restarts the four-second rotation.
     */
    private void setAnnouncement(AnchorHomePageObject.Announcement data) {
        if (data == null || data.notice == null || data.notice.isEmpty()) {
            mAnnouncementLayout.setVisibility(View.INVISIBLE);
            return;
        }
        mAnnouncementLayout.setVisibility(View.VISIBLE);
        mAnnouncementList = data.notice;
        // ViewSwitcher.setFactory adds two child views, and a ViewSwitcher cannot hold more than
        // two, so the old children must go before a repeated call.
        mTsAnnouncement.removeAllViews();
        mTsAnnouncement.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                // The colour is read when the factory builds its views, which happens during
                // setFactory here, so it follows the dark flag as set by the card parsed before
                // this one.
                textView.setTextColor(mIsDarkBackground ? 0xFFFFFFFF : 0xFF666666);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                return textView;
            }
        });
        mAnnouncementIndex = 0;
        mTsAnnouncement.setCurrentText(data.notice.get(mAnnouncementIndex).title);
        mTsAnnouncement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads mAnnouncementIndex at tap time from the same list
                // handleMessage rotates through, so the opened action matches the visible title.
                Nav.from(getContext()).toUri(data.notice.get(mAnnouncementIndex).action);
            }
        });
        mIcAnnouncement.setTextColor(mIsDarkBackground ? 0xFFFFFFFF : 0xFFFF0040);
        mTvAnnouncementAll.setTextColor(mIsDarkBackground ? 0xFFFFFFFF : 0xFF666666);
        mTvAnnouncementAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.from(getContext()).toUri(data.action);
                UT.utButtonClick("Page_main", "bulletin");
            }
        });
        mIcAnnouncementArrow.setTextColor(mIsDarkBackground ? 0xFFFFFFFF : 0xFF666666);
        mIcAnnouncementArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.from(getContext()).toUri(data.action);
                UT.utButtonClick("Page_main", "bulletin");
            }
        });
        // Clearing pending messages first keeps a single rotation chain even when announcements
        // are set several times.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(0, 4000);
    }

    /**
     * No content padding is set; only the shared margins apply.
     */
    private void setActiveBanner(AnchorHomePageObject.ActiveBanner data) {
        if (mActiveBannerLayout == null) {
            mActiveBannerLayout = new ActiveBannerLayout(getActivity());
            mActiveBannerLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(mCardViewMargin, mCardViewMargin,
                    mCardViewMargin, mCardViewMargin);
            mDownLayout.addView(mActiveBannerLayout, params);
        }
        if (data == null) {
            return;
        }
        mActiveBannerLayout.setVisibility(View.VISIBLE);
        mActiveBannerLayout.setTitle(data.headline);
        mActiveBannerLayout.setData(data);
    }

    /**
     * No margins or padding are set, and instead of a title the view receives the dark-background
     * flag to style itself.
     */
    private void setEntrances(AnchorHomePageObject.Entrances data) {
        if (mEntrancesView == null) {
            mEntrancesView = new EntrancesView4(getContext());
            mEntrancesView.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mDownLayout.addView(mEntrancesView, params);
        }
        if (data == null) {
            return;
        }
        mEntrancesView.setVisibility(View.VISIBLE);
        mEntrancesView.setData(data, mIsDarkBackground);
    }

    /**
     * Null data leaves the header untouched. The id shown comes from the login session, not the
     * card. Background images load only when a URL is present, so an empty URL keeps whatever
     * image was already set.
     */
    private void setAnchorInfo(AnchorHomePageObject.AnchorInfo data) {
        if (data == null) {
            return;
        }
        mIvAvatar.setPlaceHoldImageResId(R.drawable.tb_anchor_avatar);
        mIvAvatar.setImageUrl(data.avatar);
        mTvNick.setText(data.name);
        mTvFans.setText(data.fansCountFormat + "粉丝");
        if (mIsDarkBackground) {
            mTvFans.setTextColor(0xffffffff);
            mTvNick.setTextColor(0xffffffff);
        } else {
            mTvFans.setTextColor(0xff666666);
            mTvNick.setTextColor(0xff111111);
        }
        mTvUserId.setText("ID: " + Login.getUserId());
        if (!TextUtils.isEmpty(mTopBgImage)) {
            mIvTopBg.asyncSetImageUrl(mTopBgImage);
        }
        if (!TextUtils.isEmpty(mMidBgImage)) {
            mIvMidBg.asyncSetImageUrl(mMidBgImage);
        }
    }

    /**
     * An invalid session shows a toast and starts login. In debug builds without a user id,
     * refreshing is skipped. On the first resume the cached card list may not be parsed yet, so
     * mAsyncAPIs can still be empty.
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
        refreshData(false);
    }

    /**
     * Undoes the registrations from onCreateView and stops both the shake loop and the
     * announcement rotation. mArrayData is cleared because a recreated view has an empty
     * mDownLayout and must not skip the rebuild on identical data.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoginBroadcastHelper.unregisterLoginReceiver(getActivity(), mLoginBroadcastReceiver);
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        mIvCheckIn.removeCallbacks(this);
        mHandler.removeCallbacksAndMessages(null);
        mArrayData = null;
        DynamicPopWindowManager.getInstance().onDestroy();
    }

    /**
     * showLoading is not read. Requests are started here and their results arrive in callbacks:
     * check-in state, one request per queued async key, the identity request answered by
     * onSuccess/onError below, and the dynamic popup when the V2 switch is on. mRequireType is
     * blanked so the launch parameter goes out once.
     */
    @Override
    public void refreshData(boolean showLoading) {
        queryCheckIn();
        for (String key : mAsyncAPIs) {
            asyncGetData(key);
        }
        AccountInfoBusiness.sendGetIdentityRequest(this);
        if (LiveDataManager.getInstance().isHomePopViewV2Enabled()) {
            DynamicPopWindowManager.getInstance().requestHomepageDynamicInfo(getActivity(), mRequireType);
        }
        mRequireType = "";
    }

    /**
     * Result of the identity request started in refreshData; the raw data object is handed to
     * LiveDataManager.
     */
    @Override
    public void onSuccess(TBResponse response) {
        JSONObject data = response.data;
        LiveDataManager.getInstance().setAccountInfo(data);
    }

    /**
     * The toast depends on whether a user id exists: without one it asks the user to log in,
     * otherwise it reports a network failure.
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
     * Runs every four seconds once setAnnouncement starts it. getChildCount() > 0 confirms the
     * factory has built its views. The index wraps: with three notices it goes 0, 1, 2, 0. Each
     * tick schedules the next, so the chain ends only when messages are removed or the guard
     * fails.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0 && mTsAnnouncement != null && mAnnouncementList != null
                && mTsAnnouncement.getChildCount() > 0) {
            mAnnouncementIndex++;
            if (mAnnouncementIndex >= mAnnouncementList.size()) {
                mAnnouncementIndex = 0;
            }
            mTsAnnouncement.setText(mAnnouncementList.get(mAnnouncementIndex).title);
            mHandler.sendEmptyMessageDelayed(0, 4000);
        }
        return false;
    }

    /**
     * These names must match the checks in onEvent, since only listed events are delivered.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{"gardelix_anchor_check_in_close",
                "gardelix_anchor_open_rights_notification",
                "gardelix_anchor_entrance_success"};
    }

    /**
     * Check-in close re-queries check-in state, the rights event shows the notification guide, and
     * entrance success runs a full refresh unless the activity is finishing.
     */
    @Override
    public void onEvent(String eventName, final Object data) {
        if ("gardelix_anchor_check_in_close".equals(eventName)) {
            queryCheckIn();
        } else if ("gardelix_anchor_open_rights_notification".equals(eventName)) {
            DynamicPopWindowManager.getInstance().showNotifyRightsGuide(getContext());
        } else if ("gardelix_anchor_entrance_success".equals(eventName)) {
            if (!getActivity().isFinishing()) {
                refreshData(false);
            }
        }
    }

    /**
     * Swings the icon between +20 and −20 degrees, ending at 0, over 2000ms: ten segments of
     * 200ms. It reposts itself every 10 seconds, so the loop continues until removeCallbacks on
     * mIvCheckIn is called.
     */
    @Override
    public void run() {
        if (null != mIvCheckIn) {
            ObjectAnimator shake = ObjectAnimator.ofFloat(mIvCheckIn, "rotation", 20, -20, 20, -20, 20, -20, 20, -20, 20, -20, 0);
            shake.setDuration(2000);
            shake.start();
            mIvCheckIn.postDelayed(this, 10000);
        }
    }

    /**
     * Reads the response flags isShowSign, isTodayCanSign, signTitle and signUrl. When shown, the
     * check-in group is made visible, titled and coloured, click targets are wired, and the auto
     * popup is offered only when the V2 popup switch is off. When hidden, the group is GONE and
     * any shake loop is cancelled. Errors are ignored.
     */
    private void queryCheckIn() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.hector.anchor.task.scene.check.info";//查询签到信息
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> params = new HashMap<>();
        params.put("taskScene", "sign");
        request.paramMap = params;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) {
                    return;
                }
                boolean isShowSign = response.data.getBooleanValue("isShowSign");
                if (isShowSign) {
                    mGroupCheckIn.setVisibility(View.VISIBLE);
                    mTvCheckIn.setText(response.data.getString("signTitle"));
                    mTvCheckIn.setTextColor(mIsDarkBackground ? 0xffffffff : 0xffff0040);
                    if (!LiveDataManager.getInstance().isHomePopViewV2Enabled()) {
                        showCheckInAuto(response.data.getString("signUrl"));
                    }
                    mTvCheckIn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickCheckIn(response.data.getString("signUrl"));
                        }
                    });
                    mIvCheckIn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickCheckIn(response.data.getString("signUrl"));
                        }
                    });

                    boolean todayCanSign = response.data.getBooleanValue("isTodayCanSign");
                    if (todayCanSign) {
                        // The first shake starts 3 seconds after a sign-in is available today. A
                        // repeated query removes the pending callback before posting again, so
                        // only one shake loop runs.
                        mIvCheckIn.removeCallbacks(HomepageFragment4.this);
                        mIvCheckIn.postDelayed(HomepageFragment4.this, 3000);
                    } else {
                        // Nothing to sign today, so any running or pending shake is cancelled
                        // while the entry stays visible.
                        mIvCheckIn.removeCallbacks(HomepageFragment4.this);
                    }
                } else {
                    mGroupCheckIn.setVisibility(View.GONE);
                    mIvCheckIn.removeCallbacks(HomepageFragment4.this);
                }
            }

            @Override
            public void onError(TBResponse response) {

            }
        }, request);
    }

    /**
     * Offers the check-in popup automatically at most once per calendar week per user, weeks
     * starting Monday. Nothing stored gives year 0 and week 0, so it shows. A stored week 10 with
     * current week 11 of the same year shows; the same week does not; any later year shows. The
     * timestamp is rewritten whenever this branch runs, whether or not it showed.
     */
    private void showCheckInAuto(String signUrl) {
        boolean hasRight = LiveDataManager.getInstance().hasPublishLiveRight();
        if (!handled && !TextUtils.isEmpty(signUrl) && hasRight) {
            long lastShownTime = SharedPreferencesHelper.getLong(getContext(), "taolive_check_show_timestamp" + Login.getUserId());
            Calendar calendar = Calendar.getInstance();
            int lastShownWeek = 0;
            int lastShownYear = 0;
            if (lastShownTime > 0) {
                calendar.setTimeInMillis(lastShownTime);
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                lastShownWeek = calendar.get(Calendar.WEEK_OF_YEAR);
                lastShownYear = calendar.get(Calendar.YEAR);
            }
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
            int currentYear = calendar.get(Calendar.YEAR);
            boolean shouldShow = (currentYear > lastShownYear) ||
                    ((currentWeek > lastShownWeek) && (currentYear == lastShownYear));
            if (shouldShow) {
                onClickCheckIn(signUrl);
            }
            SharedPreferencesHelper.setLong(getContext(), "taolive_check_show_timestamp" + Login.getUserId(), System.currentTimeMillis());
            handled = true;
        }
    }

    /**
     * With the publish right a popup loads the sign URL. Without it the user is sent to a URL from
     * remote config. Every call records a click with hasPublishLiveRight "1" or "0".
     */
    private void onClickCheckIn(String url) {
        boolean hasRight = LiveDataManager.getInstance().hasPublishLiveRight();
        if (hasRight) {
            CheckInPopWindow checkInPopWindow = new CheckInPopWindow(getContext());
            checkInPopWindow.setData(url);
            checkInPopWindow.show();
        } else {
            Nav.from(getContext()).toUri(OrangeUtils.getTobeCastUrl());
        }
        Map<String, String> map = new HashMap<>();
        map.put("hasPublishLiveRight", hasRight ? "1" : "0");
        UT.utButtonClick("Page_main", "sign", map);

    }

    @Override
    public void onTabItemSelected(int tabIndex) {

    }

    /**
     * Off the main thread it returns the cached homepage JSON, or, when none exists, the bundled
     * homepage4.json read line by line with a newline after each line. A read failure returns an
     * empty string.
     */
    private class ReadTxtTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            String json = CacheUtils.getHomePageCache(getContext());
            if (TextUtils.isEmpty(json)) {
                try {
                    InputStream is = getResources().getAssets().open("homepage4.json");
                    InputStreamReader isr = new InputStreamReader(is, "UTF-8");
                    BufferedReader br = new BufferedReader(isr);
                    String line;
                    StringBuilder builder = new StringBuilder();
                    while ((line = br.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                    br.close();
                    isr.close();
                    is.close();
                    Log.d(TAG, "使用assets预置数据");
                    return builder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            } else {
                Log.d(TAG, "使用cache预置数据");
                return json;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = JSON.parseObject(s);
                parseCardViews(jsonObject);
                AppMonitor.Alarm.commitSuccess("TaobaoLive", "getAnchorInfoCache");
            } catch (Exception e) {
                Log.e(TAG, "使用预置数据异常：" + e.toString());
                AppMonitor.Alarm.commitFail("TaobaoLive", "getAnchorInfoCache", "DATA_NULL", e.toString());
            }
        }
    }
}
