/*
 * Runs the anchor's live-broadcast screen: a horizontal pager holds an optional assistant page,
 * the main live page and, unless new real-time data is flagged, a back data page, with link-mic
 * frames and short-lived tip views on top. onActivityCreated checks the live data and session,
 * calls init() to read the live id and token, then initView() to build the pages and link frames,
 * then sets up the video engine, tracking, the handler, battery monitoring and the event
 * subscription. init must run before initView because the page arguments use mLiveId and mToken. A
 * main-looper Handler hides the guide image, dialog tip and top toast after a delay, page
 * callbacks switch tips and link-frame clickability, and onDestroy releases all of it.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtebex.framework.event.bus.EventCenter;
import com.valtebex.framework.event.bus.EventObserver;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.MessageProvider;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.gardelix.framework.message.AnchorMessageProviderFactory;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.ConfigValueParser;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.business.AnchorAddItemNewRequest;
import com.taobao.pelrerix_opensdk.business.AnchorItemBusiness;
import com.taobao.tblive_opensdk.computility.BatteryInfoMonitor;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.midpush.ArtcLiveBackFragment;
import com.taobao.pelrerix_opensdk.midpush.AssistantCallback;
import com.taobao.pelrerix_opensdk.midpush.AssistantLiveFrontSimplifyFragment;
import com.taobao.pelrerix_opensdk.midpush.AssistantLiveFrontV2Fragment;
import com.taobao.pelrerix_opensdk.midpush.LivePageAdapter;
import com.taobao.tblive_opensdk.midpush.interactive.link.AnchorLinkController;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.MultiLiveLinkFrameAnchor;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.VoiceLinkFrame;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.ConfirmDialog;
import com.taobao.pelrerix_opensdk.widget.PassClickViewPager;
import com.taobao.pelrerix_opensdk.widget.game.service.GameSessionManager;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.weex.bridge.JSCallback;
import com.ut.mini.UTAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveMidFragment4 extends BaseLiveFragment4 implements ViewPager.OnPageChangeListener, EventObserver, AssistantCallback {

    /**
     * Handler message codes, read by the switch in initHandler; MSG_GUIDE hides the interactive
     * guide image.
     */
    private static final int MSG_GUIDE = 2;
    /**
     * Not a message code: the delay in milliseconds before MSG_GUIDE fires, so a guide image stays
     * on screen for two seconds.
     */
    private static final int MSG_TIME_GUIDE = 2000;
    private static final int MSG_DIALOG_DISMISS = 3;
    private static final int MSG_TOP_TOAST_DISMISS = 4;

    private FrameLayout mRoot;

    /**
     * Overlay for showDialogTips; it is hidden by MSG_DIALOG_DISMISS or by hideDialogTips.
     */
    private View mDiaglogTipLayout;
    private View mTopToastLayout;
    /**
     * Link controller built for every session; its view is the pager's first back view and it
     * backs isLinking and isLinkGaming.
     */
    private AnchorLinkController mLinkFrame;

    private MessageProvider mMessageProvider;
    /**
     * Parsed from the video info's liveId in init(); it stays 0 when init fails and is sent to
     * tracking as feed_id.
     */
    private long mLiveId;

    /**
     * Result of init(); false only leads to a warning toast, and setup goes on.
     */
    private boolean mInit;
    protected View root;

    /**
     * Created in initHandler after initView, so the show methods that check it do nothing until
     * then; it is cleared in onDestroy.
     */
    private Handler mHandler;
    private View mDataTipsView;

    /**
     * Pager that also holds the link frames' views as back views; its touch dispatch is switched
     * by bus events in onEvent.
     */
    private PassClickViewPager mContentContainer;
    private BaseLiveMainFragment mMainFragment;
    private LivePageAdapter mPageAdapter;
    private AssistantLiveFrontSimplifyFragment mAssistantLiveFrontFragment;
    private ArtcLiveBackFragment backFragment;
    private AssistantLiveFrontV2Fragment mAssistantLiveFrontV2Fragment;

    private ImageView mGuideImage;
    /**
     * Page index the pager last came to rest on, written only when the scroll offset is zero in
     * onPageScrolled; it decides the dispatch container's visibility.
     */
    int mCurrentPosition;

    /**
     * Only one of this and mVoiceLinkFrameAnchor is built, chosen by voice-chat mode in initView,
     * so each use checks for null.
     */
    private MultiLiveLinkFrameAnchor mMultiLiveLinkFrame;

    private VoiceLinkFrame mVoiceLinkFrameAnchor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is kept in the root field because initView looks up every child view through it
        // later.
        root = LayoutInflater.from(getContext()).inflate(R.layout.tb_live_artc_layout_4, container, false);
        return root;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Without live data or an open session callback nothing can be built, so the activity is
        // finished right away; the session falls back to the game session manager's live session
        // when none was supplied.
        super.onActivityCreated(savedInstanceState);
        if (mTBOpenCallBack == null) {
            mTBOpenCallBack = GameSessionManager.getInstance().getLiveSession();
        }
        if (LiveDataManager.getInstance().getLiveData() == null || mTBOpenCallBack == null) {
            Toast.makeText(getContext(), "对不起获取直播信息失败，请退出重试!", Toast.LENGTH_LONG).show();
            getActivity().finish();
            return;
        }
        // init() must run before initView() so that the bundles built there carry the parsed live
        // id and token.
        mInit = init();
        initView();

        String props = LiveDataManager.getInstance().getLiveData().getString("topic");
        String channelId = LiveDataManager.getInstance().getLiveData().getString("channelId");

        PelreRixVideoEngine.getInstance().setAnchor(true);
        PelreRixVideoEngine.getInstance().setMessageProviderFactory(new AnchorMessageProviderFactory());
        // fetchCommentsUseMtop defaults to true and is overridden only when the live data holds a
        // non-null value for that key.
        Boolean fetchCommentsUseMtopConfig = true;
        if (LiveDataManager.getInstance().getLiveData() != null) {
            Boolean fetchCommentsUseMtopTemp = LiveDataManager.getInstance().getLiveData().getBoolean("fetchCommentsUseMtop");
            if (fetchCommentsUseMtopTemp != null) {
                fetchCommentsUseMtopConfig = fetchCommentsUseMtopTemp;
            }
        }
        // The room is set up as anchor with the anchor message provider factory, both set on the
        // engine just above, before initRoomInfo is called.
        PelreRixVideoEngine.getInstance().initRoomInfo(props, channelId, fetchCommentsUseMtopConfig, false);
        if (!mInit) {
            Toast.makeText(getActivity(), "参数异常！", Toast.LENGTH_SHORT).show();
        }

        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "Page_TaobaoLiveWatch_On");
        // Runs after init() so the feed_id property carries the parsed live id instead of 0.
        updateUTProperties();

        // Registration comes last, after the views exist, because the handler and bus events act
        // on fields that initView fills.
        initHandler();
        BatteryInfoMonitor.getInstance().register();
        EventCenter.getInstance().register(this);
    }


    /**
     * Starts a polling message provider whose listener ignores every message; onDestroy stops and
     * releases it when it is set.
     */
    private void attachAllTopic() {
        mMessageProvider = new MessageProvider(1, "ANCHOR-TOTAL-77c3a392-9757-4dd1-983f-ae990a14b2e5", "", null,
                true, false, false,
                true, true, false, new MessageCenter.MessageListener() {

            @Override
            public void onMessageReceived(int type, Object message) {

             }
        });
        mMessageProvider.onStart();
        mMessageProvider.startPolling();
    }

    private void updateUTProperties() {
        // Page properties for tracking; spm-cnt matches the spm handed to the simplified assistant
        // page in onAssistantResult.
        Map<String, String> property = new HashMap<String, String>();
        property.put("spm-cnt", "a21171.8904213");
        property.put("account_id", Login.getUserId());
        property.put("feed_id", mLiveId + "");
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, property);
    }


    /**
     * Builds the overlays and pager pages from root; it expects root to be inflated and
     * mTBOpenCallBack to be non-null, which onActivityCreated checks.
     */
    private void initView() {
        mRoot = root.findViewById(R.id.root);

        mLinkFrame = new AnchorLinkController(getContext(), mRoot, mTBOpenCallBack);
        mLinkFrame.onCreateView((ViewStub) mRoot.findViewById(R.id.vs_link));

        // Voice-chat sessions get the voice link frame on its own ViewStub, and the rest get the
        // multi-link frame, so exactly one of the two fields ends up non-null.
        if (mTBOpenCallBack.isVoiceChatMode()) {

            mVoiceLinkFrameAnchor = new VoiceLinkFrame(getActivity(), mTBOpenCallBack);
            mVoiceLinkFrameAnchor.onCreateView((ViewStub) mRoot.findViewById(R.id.vs_voice_link));
        } else {
            mMultiLiveLinkFrame = new MultiLiveLinkFrameAnchor(getActivity(), mRoot, mTBOpenCallBack);
            mMultiLiveLinkFrame.onCreateView((ViewStub) mRoot.findViewById(R.id.vs_multi_link));
        }
        mDiaglogTipLayout = mRoot.findViewById(R.id.pintuan_layout);
        mTopToastLayout = mRoot.findViewById(R.id.top_toast_layout);
        mDataTipsView = mRoot.findViewById(R.id.data_tips);
        // The data-tips view starts hidden or visible depending on the ExtendsCompat host check;
        // the later check against the stored preference can still hide it.
        if (ExtendsCompat.isTaoBao()) {
            mDataTipsView.setVisibility(View.GONE);
        } else {
            mDataTipsView.setVisibility(View.VISIBLE);
        }


        mGuideImage = mRoot.findViewById(R.id.guide_image);
        mContentContainer = root.findViewById(R.id.live_container);
        mContentContainer.addOnPageChangeListener(this);
        List<Fragment> fragments = new ArrayList<Fragment>();

        // With the assistant page enabled it takes index 0, which moves the main page to 1 and the
        // back page to 2; without it the main page is index 0.
        if (ExtendsCompat.enableAssistantFragment()) {
            if (TaoLiveOrangeConfig.isAssistantV2Enabled()) {
                mAssistantLiveFrontV2Fragment = new AssistantLiveFrontV2Fragment();
                Bundle assitArgument = new Bundle();
                mAssistantLiveFrontV2Fragment.setArguments(assitArgument);
                fragments.add(mAssistantLiveFrontV2Fragment);
            } else {
                mAssistantLiveFrontFragment = new AssistantLiveFrontSimplifyFragment();
                Bundle assitArgument = new Bundle();
                mAssistantLiveFrontFragment.setArguments(assitArgument);
                fragments.add(mAssistantLiveFrontFragment);
            }

        }
        mMainFragment = new LiveFragment5();
        // The fragment's own arguments are reused and given the token; they are handed straight to
        // the main page.
        Bundle liveArgumnt = getArguments();
        liveArgumnt.putString("token", mToken);
        mMainFragment.setArguments(liveArgumnt);
        mMainFragment.setItemCallbak(this);
        mMainFragment.setOpenCallback(mTBOpenCallBack);

        Bundle bundle = new Bundle();
        bundle.putLong("live_id", mLiveId);
        bundle.putString("token", mToken);
        fragments.add(mMainFragment);
        // The back data page is added only when no new real-time data is flagged, so the pager
        // holds two or three pages, or one or two without the assistant.
        if(!LiveDataManager.getInstance().mhasNewRealData) {
            backFragment = new ArtcLiveBackFragment();
            backFragment.setArguments(bundle);
            fragments.add(backFragment);
        }

        mPageAdapter = new LivePageAdapter(getChildFragmentManager(), fragments);
        // The link controller's view is always the first back view; the second is the multi-link
        // or voice frame, matched again to the voice-chat mode.
        mContentContainer.setBackView(mLinkFrame.getView());
        if (mMultiLiveLinkFrame != null && !mTBOpenCallBack.isVoiceChatMode()) {
            //v2 back view
            mContentContainer.setBackViewV2(mMultiLiveLinkFrame.getView());
        } else if (mVoiceLinkFrameAnchor != null && mTBOpenCallBack.isVoiceChatMode()){
            mContentContainer.setBackViewV2(mVoiceLinkFrameAnchor.getView());
        }

        mContentContainer.setAdapter(mPageAdapter);
        // Opens on the main page at index 1 and keeps both neighbours alive, which covers all
        // three possible pages.
        if (ExtendsCompat.enableAssistantFragment()) {
            mContentContainer.setCurrentItem(1);
            mContentContainer.setOffscreenPageLimit(2);
        }


        mContentContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int i) {
                // Each branch below runs only in portrait, so a landscape room ignores page
                // changes here. Index 2 hides the tips and refreshes the back page when it exists.
                if (i == 2 && !LiveDataManager.getInstance().getLiveData().getBooleanValue("landScape")) {
                    mDataTipsView.setVisibility(View.GONE);
                    if (backFragment != null) {
                        backFragment.update();
                    }
                }

                if (i == 0 && !LiveDataManager.getInstance().getLiveData().getBooleanValue("landScape")) {
                    mDataTipsView.setVisibility(View.GONE);
                    PreferenceUtils.putBoolean(getActivity(), "data_tips2", true);

                    if (mMultiLiveLinkFrame != null) {
                        mMultiLiveLinkFrame.setMainClickable(false);
                    }
                    if (mVoiceLinkFrameAnchor != null) {
                        mVoiceLinkFrameAnchor.setGridClickable(false);
                    }
                    Map<String, String> properties = new HashMap<>();
                    properties.put("account_id", Login.getUserId());
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateLive", 2101, "LiveRightData_CLK", "", LiveDataManager.getInstance().getLiveId(), properties);
                }

                // Back on index 1, clicks on the link frames are restored, undoing what index 0
                // turned off.
                if (i == 1 && !LiveDataManager.getInstance().getLiveData().getBooleanValue("landScape")) {
                    if (mMultiLiveLinkFrame != null) {
                        mMultiLiveLinkFrame.setMainClickable(true);
                    }
                    if (mVoiceLinkFrameAnchor != null) {
                        mVoiceLinkFrameAnchor.setGridClickable(true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The tip stays hidden if it was already seen, in landscape, or when no new real-time data
        // is flagged, which is also when the back page exists.
        if (PreferenceUtils.getBoolean2(getActivity(), "data_tips2") || LiveDataManager.getInstance().getLiveData().getBooleanValue("landScape") || !LiveDataManager.getInstance().mhasNewRealData) {
            mDataTipsView.setVisibility(View.GONE);
        }

        // Tapping the tip scrolls with animation to page 0, the same page that marks it as seen.
        mDataTipsView.setOnClickListener(v -> mContentContainer.setCurrentItem(0, true));
    }

    /**
     * Returns false when there is no video info or its liveId is empty; a non-numeric id makes
     * Long.parseLong throw. The token is read only when arguments exist.
     */
    private boolean init() {
        if (LiveDataHolder.getVideoInfo() == null) {
            return false;
        }
        String liveId = LiveDataHolder.getVideoInfo().liveId;
        if (TextUtils.isEmpty(liveId)) {
            return false;
        }
        mLiveId = Long.parseLong(liveId);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mToken = bundle.getString("token");
        }
        return true;
    }

    /**
     * Adds an item to the current live room; the callback, if any, gets result "true" on success
     * and "false" on error.
     */
    public void sendShareItems(String itemId, final JSCallback callback) {
        AnchorAddItemNewRequest request = new AnchorAddItemNewRequest();
        request.itemId = itemId;
        request.liveId = Long.toString(LiveDataManager.getInstance().getLiveData().getLong("liveId"));
        AnchorItemBusiness.addItem(request, new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // A null success response returns early without a toast or a callback call.
                if (response == null) {
                    return;
                }
                Toast.makeText(getContext(), "添加宝贝成功", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    Map<String, String> crver = new HashMap<>();
                    crver.put("result", "true");
                    callback.invoke(crver);
                }

            }

            @Override
            public void onError(final TBResponse response) {
                String msg = "";
                // An error image URL opens a dialog that dismisses itself on the positive button,
                // and msg stays empty; otherwise msgInfo from the data is tried.
                if (response != null && response.data != null) {
                    final String imgUrl = response.data.getString("imgUrl");
                    response.data.getString("clickUrl");
                    if (!ConfigValueParser.isEmpty(imgUrl)) {
                        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                        confirmDialog.loadImage(imgUrl);
                        confirmDialog.setOnPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.show();
                    } else {
                        msg = response.data.getString("msgInfo");
                    }
                }
                // Message order: msgInfo, then the response's errorMsg whenever a response exists,
                // and the default text only for a null response. The toast shows only while the
                // activity is alive, but the callback runs anyway.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (ConfigValueParser.isEmpty(msg) && response != null) {
                        msg = response.errorMsg;
                    } else if (ConfigValueParser.isEmpty(msg)) {
                        msg = "添加宝贝失败";
                    }

                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    Map<String, String> crver = new HashMap<>();
                    crver.put("result", "false");
                    callback.invoke(crver);
                }
            }
        });
    }

    /**
     * The guide path is the name with "guide.png" appended, so the name must carry its own
     * directory and separator; for example "/a/b/" gives "/a/b/guide.png". A missing file shows
     * nothing.
     */
    @Override
    public void onInteractiveCardClick(String name) {
        super.onInteractiveCardClick(name);
        String fileName = name + "guide.png";
        if (new File(fileName).exists()) {
            showInteractiveGuide(fileName);
        }
    }

    private void showInteractiveGuide(String fileName) {
        mGuideImage.setVisibility(View.VISIBLE);
        mGuideImage.setImageURI(Uri.fromFile(new File(fileName)));
        // Any pending hide is removed first, so showing another guide restarts the two-second
        // timer rather than hiding the new image early.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_GUIDE);
            mHandler.sendEmptyMessageDelayed(MSG_GUIDE, MSG_TIME_GUIDE);
        }
    }

    /**
     * time is a delay in milliseconds. Calling this again resets the timer: showing with 5000,
     * then again 2000 ms later with 5000, hides the tip 5000 ms after the second call.
     */
    public void showDialogTips(String url, String title, long time) {
        if (mHandler != null) {
            mDiaglogTipLayout.setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.pintuan_layout_bg).setBackgroundResource(R.drawable.pintuan_bg);
            ((TUrlImageView) mRoot.findViewById(R.id.item_url)).setImageUrl(url);
            ((TextView) mRoot.findViewById(R.id.item_title)).setText(title);
            if (mHandler.hasMessages(MSG_DIALOG_DISMISS))
                mHandler.removeMessages(MSG_DIALOG_DISMISS);
            mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, time);
        }

    }

    private void initHandler() {
        // Tied to the main looper so the hide callbacks touch views on the UI thread; unknown
        // codes are ignored.
        mHandler = new Handler(getActivity().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_GUIDE:
                        if (mGuideImage != null) {
                            mGuideImage.setVisibility(android.view.View.GONE);
                            // The view is set to GONE before the fade-out animation starts.
                            mGuideImage.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                                    android.R.anim.fade_out));
                        }
                        break;
                    case MSG_DIALOG_DISMISS:
                        hideDialogTips();
                        break;
                    case MSG_TOP_TOAST_DISMISS:
                        hideTopToast();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Same reset pattern as showDialogTips, but with a fixed 3000 ms before MSG_TOP_TOAST_DISMISS
     * hides the toast.
     */
    public void showTopToast(String url, String topic, String content) {
        if (mHandler != null) {
            mTopToastLayout.setVisibility(View.VISIBLE);
            ((TUrlImageView) mRoot.findViewById(R.id.top_toast_icon)).setImageUrl(url);
            ((TextView) mRoot.findViewById(R.id.top_toast_title)).setText(topic);
            ((TextView) mRoot.findViewById(R.id.top_toast_detail)).setText(content);
            if (mHandler.hasMessages(MSG_TOP_TOAST_DISMISS))
                mHandler.removeMessages(MSG_TOP_TOAST_DISMISS);
            mHandler.sendEmptyMessageDelayed(MSG_TOP_TOAST_DISMISS, 3000);
        }
    }

    /**
     * Besides hiding the layout it clears the image and title, so a later show never flashes old
     * content.
     */
    public void hideDialogTips() {
        mDiaglogTipLayout.setVisibility(View.GONE);
        ((TUrlImageView) mRoot.findViewById(R.id.item_url)).setImageDrawable(null);
        ((TextView) mRoot.findViewById(R.id.item_title)).setText("");
    }

    public void hideTopToast() {
        mTopToastLayout.setVisibility(View.GONE);
        ((TUrlImageView) mRoot.findViewById(R.id.top_toast_icon)).setImageDrawable(null);
        ((TextView) mRoot.findViewById(R.id.top_toast_title)).setText("");
        ((TextView) mRoot.findViewById(R.id.top_toast_detail)).setText("");
    }

    public long getLiveId() {
        return mLiveId;
    }

    /**
     * Pending handler messages are removed first, so no delayed hide touches views after teardown;
     * then the link frames and message provider are released and the session reference dropped.
     */
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mLinkFrame != null) {
            mLinkFrame.onDestroy();
            mLinkFrame = null;
        }

        if (mMultiLiveLinkFrame != null) {
            mMultiLiveLinkFrame.onDestroy();
            mMultiLiveLinkFrame = null;
        }
        if (mVoiceLinkFrameAnchor != null){
            mVoiceLinkFrameAnchor.onDestroy();
            mVoiceLinkFrameAnchor = null;
        }


        if (mMessageProvider != null) {
            mMessageProvider.stopPolling();
            mMessageProvider.release();
            mMessageProvider = null;
        }

        if (mTBOpenCallBack != null) {
            mTBOpenCallBack = null;
        }
        // Undoes the event and battery registrations from onActivityCreated; the room info is
        // destroyed only after super.onDestroy.
        EventCenter.getInstance().unregister(this);//解绑
        BatteryInfoMonitor.getInstance().unregister();
        super.onDestroy();
        PelreRixVideoEngine.getInstance().destroyRoomInfo();

    }



    /**
     * Lifecycle calls are passed on to whichever link frame was built; the link controller gets no
     * pause or resume here.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mMultiLiveLinkFrame != null) {
            mMultiLiveLinkFrame.onPause();
        }
        if (mVoiceLinkFrameAnchor != null) {
            mVoiceLinkFrameAnchor.onPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (mMultiLiveLinkFrame != null) {
            mMultiLiveLinkFrame.onResume();
        }

        if (mVoiceLinkFrameAnchor != null) {
            mVoiceLinkFrameAnchor.onResume();
        }


    }

    @Override
    public void onStop() {
        super.onStop();

        if (mMultiLiveLinkFrame != null) {
            mMultiLiveLinkFrame.onStop();
        }
        if (mVoiceLinkFrameAnchor != null) {
            mVoiceLinkFrameAnchor.onStop();
        }

    }

    /**
     * Always returns true, so the host never handles back itself: the main page gets the first
     * chance, and otherwise a toast tells the anchor to end the live.
     */
    @Override
    public boolean onBackPressed() {
        if (mMainFragment != null) {
            if (mMainFragment.onBackPressed()) {
                return true;
            }
        }
        //不能直接退出
        ToastUtils2.showToast(getContext(), "请点击结束直播");
        return true;
    }

    /**
     * False when the main page is missing; otherwise the main page decides.
     */
    public boolean canLinkLive() {
        return mMainFragment != null && mMainFragment.canLinkLive();
    }

    /**
     * Always scrolls with animation to page 0, whatever the position.
     */
    @Override
    public void setItem(int position) {
        if (mContentContainer != null) {
            mContentContainer.setCurrentItem(0, true);
        }
    }

    /**
     * Writes the live id into the assistant page's existing arguments, plus the page name and spm
     * used for tracking on the simplified page, then passes the result on. The same switch as in
     * initView picks which page is used.
     */
    @Override
    public void onAssistantResult(boolean success) {
        if (TaoLiveOrangeConfig.isAssistantV2Enabled()) {
            if (mAssistantLiveFrontV2Fragment != null){
                Bundle bundle = mAssistantLiveFrontV2Fragment.getArguments();
                if (bundle != null) {
                    bundle.putString("liveId", LiveDataManager.getInstance().getLiveId());
                }
                mAssistantLiveFrontV2Fragment.setAssistantEnable(success);
            }
        } else {
            if (mAssistantLiveFrontFragment != null) {
                Bundle bundle = mAssistantLiveFrontFragment.getArguments();
                if (bundle != null) {
                    bundle.putString("liveId", LiveDataManager.getInstance().getLiveId());
                    bundle.putString("pageName", "Page_TaobaoLiveWatch_On");
                    bundle.putString("spm", "a21171.8904213");
                }
                mAssistantLiveFrontFragment.setAssistantEnable(success);
            }
        }

    }

    /**
     * These checks are false while the frame they need is missing; the multi-link check means its
     * main layout is visible.
     */
    public boolean isLinking() {
        return mLinkFrame != null && mLinkFrame.isLinking();
    }

    public boolean isMultiLinking() {
        return mMultiLiveLinkFrame != null && mMultiLiveLinkFrame.isMainLayoutVisible();
    }

    public boolean isChatRoomLinking() {
        return mVoiceLinkFrameAnchor != null && mVoiceLinkFrameAnchor.isLinkBusy();
    }

    public boolean isLinkGaming() {
        return mLinkFrame != null && mLinkFrame.isPlayingGame();
    }

    public boolean isLiveGaming() {
        return mMainFragment != null && mMainFragment.isLiveGaming();
    }

    /**
     * Stops the link controller and the multi-link frame.
     */
    public void stopLink() {
        if (mLinkFrame != null) {
            mLinkFrame.onStop();
        }
        if (mMultiLiveLinkFrame != null) {
            mMultiLiveLinkFrame.onStop();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // scrolling from the first page to the main page
        if (position > mCurrentPosition && mCurrentPosition == 0 && position == 1) {
            if (mMainFragment != null) {
                mMainFragment.onPageFromLeftSelected();
            }
        }
        // A zero offset means the pager has come to rest on the page at position, so the tracked position
        // updates only once a page is fully settled, not mid-drag.
        if (positionOffset == 0){
            //当滑出当前页面才对，才重置
            mCurrentPosition = position;
        }
        // Runs on every scroll callback: the dispatch container in the activity is visible only
        // while the pager rests on index 1. Dragging from 0 to 1 keeps it hidden until the offset
        // reaches zero at position 1.
        if (mCurrentPosition == 1){
            getActivity().findViewById(R.id.ly_dispatch_container).setVisibility(View.VISIBLE);
        } else {
            getActivity().findViewById(R.id.ly_dispatch_container).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Leaving for page 0 posts a bus event that dismisses the data guide.
     */
    @Override
    public void onPageSelected(int i) {
        if (i==0) {
            EventCenter.getInstance().post("gardelix_guide_data_dismiss");
        }
    }

    /**
     * The mid-page-on event stops the pager dispatching touches and the off event restores it;
     * other names do nothing.
     */
    @Override
    public void onEvent(String eventName, Object data) {
        if ("gardelix_anchor_mid_page_on".equals(eventName)) {
            mContentContainer.setDispatchTouchEvent(false);
        } else if ("gardelix_anchor_mid_page_off".equals(eventName)) {
            mContentContainer.setDispatchTouchEvent(true);
        }

    }

    /**
     * Subscribes to the two names handled in onEvent; the registration is made in
     * onActivityCreated and removed in onDestroy.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{
                "gardelix_anchor_mid_page_on",
                "gardelix_anchor_mid_page_off"
        };
    }
}
