/*
 * Runs the anchor's live-push screen. It builds the chat, gift, goods, interactive, notice, tool
 * and cut-video panels over one inflated root, wires the start, end, share, camera, light and
 * setting controls, and reacts to room messages, local broadcasts and link-mic callbacks from the
 * push instance of the hosting ArtcLiveActivity. onCreateView calls initData, initView, initMsg,
 * initBroadcast and onPrepared in that order, so views and frames exist before any listener that
 * touches them is registered. Live state is split between the shared live-data JSON in
 * LiveDataManager and flags kept here (mStarted, mLinkStarted, mFansAccepted, mHasCutVideo,
 * mLinkPeerID). A Handler with this fragment as its callback runs the one-second duration ticker
 * (what 0) and the deferred start-or-end step (what 1).
 */
package com.taobao.live4anchor.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.frame.ComponentManager;
import com.taobao.gardelix.aliliveframework.utils.PelreRixGlobals;
import com.taobao.pelrerix_opensdk.midpush.interactive.publishitem.FullScreenFrameAnchor;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.live.business.AnchorAddItemNewRequest;
import com.taobao.live4anchor.live.business.LiveCommonBusiness;
import com.taobao.live4anchor.live.business.MtopMediaplatformLiveUpdatePushFeatureRequest;
import com.taobao.live4anchor.live.gift.GiftMainController;
import com.taobao.live4anchor.live.gift.ui.GiftShowingFrame;
import com.taobao.pelrerix_opensdk.midpush.interactive.good.GoodListFrame;
import com.taobao.live4anchor.live.link.LinkBusiness;
import com.taobao.live4anchor.live.link.LinkFrame;
import com.taobao.live4anchor.live.link.LinkLiveDialog;
import com.taobao.live4anchor.live.link.MtopTaobaoIliadLiveLinkageStatusUpdateRequest;
import com.taobao.live4anchor.live.tool.ToolFrame;
import com.taobao.live4anchor.utils.AndroidUtils;
import com.taobao.live4anchor.utils.OrangeUtils;
import com.taobao.live4anchor.utils.ShareUtils;
import com.taobao.live4anchor.utils.ToastUtils;
import com.taobao.live4anchor.utils.UT;
import com.taobao.live4anchor.utils.ViewUtils;
import com.taobao.tblive_opensdk.util.timestamp.TimeStampManager;
import com.taobao.live4anchor.widget.NoticeDialog;
import com.taobao.login4android.Login;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.pelrerix_opensdk.widget.msgcenter.activity.MsgCenterShareGoodsActivity;
import com.taobao.tao.msgcenter.ui.model.GoodCard;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.model.message.JoinNotifyMessage;
import com.valtebex.taolive.sdk.model.message.ShareGoodsListMessage;
import com.taobao.tblive_common.adapter.MtopTaobaoAmpImGroupNospeakRequest;
import com.taobao.pelrerix_opensdk.widget.chat.ChatAnchorFrame3Anchor;
import com.taobao.tblive_common.component.InteractiveFrame;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.taolive.room.utils.NumberUtils;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.pelrerix_push.business.LiveBusiness;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.living.api.TBConstants;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.MtopMediaplatformLivedetailMessinfoRequest;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.weex.bridge.JSCallback;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Plays four roles at once: the timer's Handler.Callback, an observer of the framework event that
 * starts a link, the activity's live-status listener (onPrepared, resetBegin, reset), and the push
 * instance's link-mic listener.
 */
public class ArtcLiveMainFragment extends Fragment implements Handler.Callback, IEventObserver,
        ILiveStatusListener, LivePushInstance.ILinkMicStatusListener {

    private final String NATIVE_URL_LINKMIC = "linkmicPK";
    private final String NATIVE_URL_INFOCARD = "infoCard";

    private ViewGroup mRoot;
    /**
     * Receives this fragment's resume, pause and destroy calls and passes them on to the
     * components added to it, currently the full-screen frame from initFullScreenFrame.
     */
    private ComponentManager mComponentManager;
    private ChatAnchorFrame3Anchor mChatFrame;
    private GoodListFrame mGoodListFrame;
    /**
     * Created in onCreateView with this fragment as callback; handleMessage treats what 0 as a
     * duration tick and what 1 as start-or-end. onDestroy clears its queue and nulls it so no tick
     * runs after teardown.
     */
    private Handler mTimerHandler;
    /**
     * Inflated only through CutVideoFrame, which initView creates when the live data is not
     * landScape.
     */
    private ViewStub mCutVideoVs;
    private ViewGroup mBottomLayout;

    private RelativeLayout mLinkView;
    private TextView mLinkStatusTv;
    private ImageView mLinkEndTv;
    private TextView mLinkTimeTv;

    private TextView mDurationTv;
    private TUrlImageView mLiveStatusIv;
    private TextView mLiveUserCountTv;
    private TextView mLiveFavorTv;
    private ImageView mLiveConfigIv;
    private ImageView mLiveLightIv;
    private TextView mItemNumTv;
    private SeekBar mLightSeekBar;
    private TextView mEnterTips;
    private View mLiveMoreIv;
    private View mShareIv;
    private ToolFrame mToolFrame;

    private CutVideoFrame mCutVideoFrame;

    private AnchorSettingPopupWindow mSettingPopup;
    private PopupWindow mLightPopup;
    private Button mStartButton;
    private Button mEndButton;
    private Button mBackButton;

    private GiftShowingFrame mGiftFrame;
    private GiftMainController mGiftMainController;

    private InteractiveFrame mInteractiveFrame;
    private NoticeFrame mNoticeFrame;

    private Dialog mTianmaErrorDialog;
    private AlertDialog mToastDialog;

    /**
     * Set to true only by onStartLive; onStartOrEndLive reads it to choose between sending the
     * start request and showing the end view, and onLinkMicRequested ignores requests while it is
     * false.
     */
    private boolean mStarted;
    /**
     * True from the moment a link is started or accepted until linkEnd or a failure callback
     * clears it; while true the ticker also updates mLinkTimeTv, and onPause and resetBegin hang
     * the link up.
     */
    private boolean mLinkStarted;
    /**
     * Becomes true once the peer has accepted, either through onRemoteAccepted or the host
     * accepting a request; hangup paths then call endLinkLiveWithPeer instead of
     * cancelLinkLiveWithPeer.
     */
    private boolean mFansAccepted;

    private BroadcastReceiver mLinkBroadcastReceiver;
    private BroadcastReceiver mEditItemBroadcastReceiver;
    private BroadcastReceiver mOpenNativeBroadcastReceiver;
    private BroadcastReceiver mOpenWeexBroadcastReceiver;

    /**
     * Stays -1 until the live starts, either from the live data's startTime (resumed live) or from
     * the server timestamp when the start request succeeds; the ticker subtracts it from the
     * current timestamp.
     */
    private long mStartTime = -1;
    private int mItemNum = 0;
    /**
     * Default cap of 50, replaced in initData by the live data's maxItemNum when that value is
     * positive.
     */
    private int mMaxItemNum = 50;
    /**
     * Seeds the brightness SeekBar; it comes either from the camera's reported value or from the
     * stored live_brightness preference.
     */
    private int mBrightness = 0;

    /**
     * True between CutVideoFrame's onStart and onFinish; the link broadcast receiver refuses to
     * open the link panel while it is set.
     */
    private boolean mHasCutVideo;
    /**
     * Read from the is_self_live argument, defaulting to true; it gates the add-item button, the
     * messinfo request and whether the end button ends the live or just closes the activity.
     */
    private boolean mIsSelfLive;

    /**
     * Holds the current or pending link peer; a non-empty value means the host is busy, so
     * onLinkMicRequested rejects any new caller.
     */
    private String mLinkPeerID;
    private long mLinkStartedTime;

    /**
     * Last online, view and favor counts; the user-count toggle redraws from the first two, and
     * onStartOrEndLive hands the view and favor counts to LiveDataManager before the end view.
     */
    private long mOnlineCount;
    private long mWatchCount;
    private long mFavorCount;

    private LinkFrame mLinkFrame;
    private LinkLiveDialog mLinkLiveDialog;

    /**
     * Request codes for the goods picker; onActivityResult uses them to decide whether the picked
     * ids are added to the live or used to start a cut video.
     */
    public static final int ITEM_ACTIVITY_CODE = 4098;
    public static final int CUT_VIDEO_ACTIVITY_CODE = 4099;

    /**
     * Inflates the root and creates the handler and component manager before the init steps,
     * because initView and onPrepared use both. initData must precede initView since initView
     * reads mIsSelfLive, and onPrepared runs last because checkLiveStatus toggles buttons created
     * in initView.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means the layout's root layout_* attributes are not
        // applied; the fragment container supplies the layout params when the view is attached.
        mRoot = (ViewGroup) inflater.inflate(R.layout.tb_live_artc_main_layout, null);
        mTimerHandler = new Handler(this);
        mComponentManager = new ComponentManager(getActivity());
        initData();
        initView();
        initMsg();
        initBroadcast();
        onPrepared();
        return mRoot;
    }

    /**
     * Does nothing unless the activity and its push instance exist. Otherwise it registers this
     * fragment for link-mic callbacks, applies an already-running live through checkLiveStatus,
     * subscribes to framework events, listens for camera brightness support and sets the tool
     * frame's RTP mode.
     */
    @Override
    public void onPrepared() {
        if (getArtcActivity() != null && getArtcActivity().getPushInstance() != null) {
            final LivePushInstance pushInstance = getArtcActivity().getPushInstance();
            pushInstance.setLinkMicStatusListeners(this);
            checkLiveStatus();
            PelreRixEventCenter.getInstance().registerObserver(this);
            pushInstance.setPushCameraLightListener(new LivePushInstance.IPushCameraLightListener() {
                // Reached when the camera reports adjustable brightness, which is when the light
                // button is shown. A stored value of 0 counts as no saved choice. Example: stored
                // 60, camera reports 40, so mBrightness is 60 and the camera is set to 60; stored
                // 0, camera reports 40, so mBrightness is 40 and the camera is left alone.
                @Override
                public void onAdjustBrightnessSupport(int brightness) {
                    mLiveLightIv.setVisibility(View.VISIBLE);
                    int liveBrightness = SharedPreferencesHelper.getInt(getContext(), "live_brightness", 0);
                    if (liveBrightness == 0) {
                        mBrightness = brightness;
                    } else {
                        mBrightness = liveBrightness;
                        pushInstance.setCameraBrightness(mBrightness);
                    }
                }
            });
            if (mToolFrame != null) {
                mToolFrame.setMode(getArtcActivity().isRtp());
            }
        }
    }

    /**
     * Called by the activity before a push reset. It replaces the tool frame with a fresh one
     * built from the current weexBundleUrl data and, if a link is active, hangs it up, reports
     * host_cancel for the live's topic and tears the link view down.
     */
    @Override
    public void resetBegin() {
        if (mToolFrame != null) {
            mToolFrame.onDestroy();
        }
        String hostToolsPortraitV2 = "";
        JSONObject data = LiveDataManager.getInstance().getLiveData().getJSONObject("weexBundleUrl");
        if (data != null) {
            hostToolsPortraitV2 = data.getString("hostToolsPortraitV2");
        }
        mToolFrame = new ToolFrame(getActivity(), LiveDataManager.getInstance().getLiveData()
                .getBoolean("landScape"), hostToolsPortraitV2);
        // mLinkStarted is cleared before the hangup so that nothing reading the flag in between
        // treats the link as still running; linkEnd clears it again.
        if (mLinkStarted) {
            mLinkStarted = false;
            if (!TextUtils.isEmpty(mLinkPeerID) && getArtcActivity() != null
                    && getArtcActivity().getPushInstance() != null) {
                // Before the peer accepts, the call is cancelled; after acceptance it is ended
                // with the default hangup code.
                if (!mFansAccepted) {
                    getArtcActivity().getPushInstance().cancelLinkLiveWithPeer(mLinkPeerID);
                } else {
                    getArtcActivity().getPushInstance().endLinkLiveWithPeer(mLinkPeerID,
                        TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_DEFAULT);
                }
                MtopTaobaoIliadLiveLinkageStatusUpdateRequest request = new MtopTaobaoIliadLiveLinkageStatusUpdateRequest();
                request.setStatus("host_cancel");
                request.setTopic(LiveDataManager.getInstance().getLiveData()
                        .getString("topic"));
                LinkBusiness.updateStatus(request, null);
                linkEnd();
            }
            // Hidden even when no peer id was set, so a half-started link does not leave the panel
            // on screen.
            mLinkView.setVisibility(View.GONE);
        }
    }

    /**
     * mChatFrame and mGiftFrame are used without null checks here, so this relies on initView
     * having run and onDestroy not yet having nulled them.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mComponentManager != null) {
            mComponentManager.onResume();
        }
        mChatFrame.onResume();
        mGiftFrame.onResume();
    }

    /**
     * Besides forwarding the pause, an active link is hung up locally and torn down through
     * linkEnd; unlike resetBegin and the end button, no host_cancel status request is sent. Any
     * running cut video is cancelled.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mComponentManager != null) {
            mComponentManager.onPause();
        }
        mChatFrame.onPause();
        mGiftFrame.onPause();
        if (mLinkStarted) {
            if (getArtcActivity() != null && getArtcActivity().getPushInstance() != null) {
                if (!mFansAccepted) {
                    getArtcActivity().getPushInstance().cancelLinkLiveWithPeer(mLinkPeerID);
                } else {
                    getArtcActivity().getPushInstance().endLinkLiveWithPeer(mLinkPeerID,
                        TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_DEFAULT);
                }
            }
            linkEnd();
        }
        if (mCutVideoFrame != null) {
            mCutVideoFrame.cancel();
        }
    }

    /**
     * Removes every pending handler message first, so neither the ticker nor a queued start-or-end
     * step can fire after teardown. Each frame is destroyed and nulled, then the four local
     * receivers are unregistered and the event observer removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mComponentManager != null) {
            mComponentManager.onDestroy();
        }
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacksAndMessages(null);
            mTimerHandler = null;
        }
        if (mGoodListFrame != null) {
            mGoodListFrame.onDestroy();
            mGoodListFrame = null;
        }
        if (mCutVideoFrame != null) {
            mCutVideoFrame.onDestroy();
            mCutVideoFrame = null;
        }
        if (mNoticeFrame != null) {
            mNoticeFrame.onDestroy();
            mNoticeFrame = null;
        }
        if (mChatFrame != null) {
            mChatFrame.onDestroy();
            mChatFrame = null;
        }
        if (mGiftFrame != null) {
            mGiftFrame.onDestroy();
            mGiftFrame = null;
        }
        if (mGiftMainController != null) {
            mGiftMainController.onDestroy();
            mGiftMainController = null;
        }
        if (mInteractiveFrame != null) {
            mInteractiveFrame.onDestroy();
            mInteractiveFrame = null;
        }
        LocalBroadcastManager.getInstance(getArtcActivity()).unregisterReceiver(mLinkBroadcastReceiver);
        LocalBroadcastManager.getInstance(getArtcActivity()).unregisterReceiver(mEditItemBroadcastReceiver);
        LocalBroadcastManager.getInstance(getArtcActivity()).unregisterReceiver(mOpenNativeBroadcastReceiver);
        LocalBroadcastManager.getInstance(getArtcActivity()).unregisterReceiver(mOpenWeexBroadcastReceiver);
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }

    /**
     * Both request codes come back from the goods picker. The picked cards arrive as a JSON array
     * in msg_return_share_good_card and are joined into a comma list, e.g. ids 11 and 22 become
     * "11,22". An empty or unparsable list returns early; a missing extra leaves itemIds empty and
     * still dispatches. resultCode is not checked, only a non-null data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String itemIds = "";
            if (!TextUtils.isEmpty(data.getStringExtra("msg_return_share_good_card"))) {
                List<GoodCard> mCards = JSON.parseArray(data.getStringExtra("msg_return_share_good_card"), GoodCard.class);
                if (mCards == null || mCards.size() == 0) {
                    return;
                }
                for (int i = 0; i < mCards.size(); i++) {
                    GoodCard card = mCards.get(i);
                    if (i == 0) {
                        itemIds = card.getId();
                    } else {
                        itemIds += "," + card.getId();
                    }
                }
            }
            // ITEM_ACTIVITY_CODE adds the items to the live, CUT_VIDEO_ACTIVITY_CODE starts the
            // cut-video flow; other codes are ignored.
            switch (requestCode) {
                case ITEM_ACTIVITY_CODE:
                    addItemRequest(itemIds);
                    break;
                case CUT_VIDEO_ACTIVITY_CODE:
                    startEditItem(itemIds);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides chat, gifts and the bottom bar, then starts the cut video with the live id, the item
     * id and the live's inputStreamUrl. It depends on mCutVideoFrame, which initView creates only
     * for non-landScape lives; CutVideoFrame's onFinish restores the screen.
     */
    private void startEditItem(final String itemId) {
        cleanScreen(true);
        mCutVideoFrame.start(LiveDataManager.getInstance().getLiveData()
                .getLong("liveId"), itemId, LiveDataManager.getInstance().getLiveData().getString("inputStreamUrl"));
    }

    /**
     * true hides the chat, gift panel and bottom bar, false shows them; the frames are
     * null-checked but mBottomLayout must already be bound.
     */
    private void cleanScreen(boolean clean) {
        if (clean) {
            if (mChatFrame != null) {
                mChatFrame.hide();
            }
            if (mGiftFrame != null) {
                mGiftFrame.hide();
            }
            mBottomLayout.setVisibility(View.GONE);
        } else {
            if (mChatFrame != null) {
                mChatFrame.show();
            }
            if (mGiftFrame != null) {
                mGiftFrame.show();
            }
            mBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called with the push mode after a reset: the light button is offered only in RTP mode, and
     * the tool frame is told the mode.
     */
    @Override
    public void reset(boolean isRTP) {
        if (isRTP) {
            mLiveLightIv.setVisibility(View.VISIBLE);
        } else {
            mLiveLightIv.setVisibility(View.GONE);
        }
        if (mToolFrame != null) {
            mToolFrame.setMode(isRTP);
        }
    }

    /**
     * Registers four local-broadcast receivers against the activity context; onDestroy unregisters
     * each of them with the same manager.
     */
    private void initBroadcast() {
        mLinkBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A new link cannot be opened during an active link or a running cut video; the
                // toast says so. Otherwise the link panel is created on first use and reused, and
                // the tool panel is hidden so the two do not overlap.
                if (mLinkStarted || mHasCutVideo) {
                    Toast.makeText(getArtcActivity(), "当前状态下不能发起连麦", Toast.LENGTH_SHORT).show();
                } else {
                    if (mLinkFrame == null) {
                        mLinkFrame = new LinkFrame(getArtcActivity());
                    }
                    if (mToolFrame != null) {
                        mToolFrame.hide();
                    }
                    mLinkFrame.show();
                }
            }
        };
        LocalBroadcastManager.getInstance(getArtcActivity()).
                registerReceiver(mLinkBroadcastReceiver, new IntentFilter("com.taobao.taolive.ui.weex" +
                        ".LinkLive"));
        // Starts an item cut video from a params JSON carrying itemId. It is refused with a toast
        // when params is empty or the live data status is 1 or 4; a params object without itemId
        // is ignored silently.
        mEditItemBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String params = intent.getStringExtra("params");
                int status = LiveDataManager.getInstance().getLiveData().getInteger("status");
                if (TextUtils.isEmpty(params) || status == 1 || status == 4) {
                    Toast.makeText(getArtcActivity(), "当前状态下不能发起宝贝讲解", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject data = JSON.parseObject(params);
                    String itemId = data.getString("itemId");
                    if (!TextUtils.isEmpty(itemId)) {
                        // The goods list is closed before startEditItem hides the rest of the
                        // screen.
                        mGoodListFrame.hide();
                        startEditItem(itemId);
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(getArtcActivity()).
                registerReceiver(mEditItemBroadcastReceiver, new IntentFilter("com.taobao.taolive.ui.weex" +
                        ".EditItem"));
        // Both the toNative and toWeex broadcasts end in the same toast saying the feature is not
        // open in this version.
        mOpenNativeBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    intent.getStringExtra("name");
                }
                ToastUtils.showToast(getContext(), "该版本此功能未开放，敬请期待");
            }
        };
        LocalBroadcastManager.getInstance(getArtcActivity()).
                registerReceiver(mOpenNativeBroadcastReceiver, new IntentFilter("com.taobao.taolive.ui.weex.toNative"));
        mOpenWeexBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ToastUtils.showToast(getContext(), "该版本此功能未开放，敬请期待");
            }
        };
        LocalBroadcastManager.getInstance(getArtcActivity()).
                registerReceiver(mOpenWeexBroadcastReceiver, new IntentFilter("com.taobao.taolive.ui.weex.toWeex"));
    }

    /**
     * Live data status 3 is handled as a live already running when the screen opens. Then the
     * start time comes from the live data, the controls switch to their live layout and
     * onStartLive runs; only a self live also fetches messinfo.
     */
    private void checkLiveStatus() {
        if (LiveDataManager.getInstance().getLiveData().getInteger("status") == 3) {
            mStartTime = LiveDataManager.getInstance().getLiveData().getLong("startTime");
            mStartButton.setVisibility(View.GONE);
            mEndButton.setVisibility(View.VISIBLE);
            mBackButton.setVisibility(View.GONE);
            mShareIv.setVisibility(View.GONE);
            if (mIsSelfLive) {
                if (!LiveDataManager.getInstance().getLiveData().getBoolean("landScape")) {
                }
                mLiveMoreIv.setVisibility(View.VISIBLE);
            }
            onStartLive();
            if (mIsSelfLive) {
                messinfo();
            }
        }
    }

    /**
     * Asks for the timerInteractive4NeoProtocol and itemSubVideo message info of this live as the
     * logged-in creator. When the response carries a timerInteractive object, its JSON is handed
     * to the interactive frame with the current millisecond time as its id; errors are ignored.
     */
    private void messinfo() {
        MtopMediaplatformLivedetailMessinfoRequest request = new MtopMediaplatformLivedetailMessinfoRequest();
        request.setLiveId(LiveDataManager.getInstance().getLiveData().getLong("liveId"));
        request.setCreatorId(Login.getUserId());
        request.setType("timerInteractive4NeoProtocol,itemSubVideo");
        LiveBusiness.messinfo(request, new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null && response.data.getJSONObject("timerInteractive") != null) {
                    mInteractiveFrame.invokeByMtop("" + System.currentTimeMillis(), response.data.getJSONObject
                            ("timerInteractive").toJSONString());
                }
            }

            @Override
            public void onError(TBResponse response) {

            }
        });
    }

    /**
     * Adds items with no JS callback; used for picker results.
     */
    private void addItemRequest(final String itemId) {
        addItemRequest(itemId, null);
    }

    /**
     * Sends the add-item request for one id or a comma list. On success with a response, it shows
     * a toast and reports result "true" to the callback; a null success response does nothing and
     * does not invoke the callback. Errors always report "false".
     */
    public void addItemRequest(final String itemId, final JSCallback callback) {
        AnchorAddItemNewRequest addItemNewRequest = new AnchorAddItemNewRequest();
        addItemNewRequest.itemId = itemId;
        addItemNewRequest.liveId = Long.toString(LiveDataManager.getInstance().getLiveData().getLong("liveId"));
        LiveCommonBusiness.addItem(addItemNewRequest, new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null) {
                    Toast.makeText(getContext(), "添加宝贝成功", Toast.LENGTH_SHORT).show();
                    if (callback != null) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("result", "true");
                        callback.invoke(map);
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
                // Toast text is chosen in order: msgInfo when no image is given, then
                // response.errorMsg, then the fixed failure text when there is no response. With
                // an imgUrl, msg stays empty, so the NoticeDialog shows and the toast then falls
                // back to errorMsg.
                String msg = "";
                if (response != null && response.data != null) {
                    String imgUrl = response.data.getString("imgUrl");
                    response.data.getString("clickUrl");
                    if (!StringUtil.isEmpty(imgUrl)) {
                        final NoticeDialog dialog = new NoticeDialog(getContext());
                        dialog.setImageUrl(imgUrl);
                        dialog.setOnPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        msg = response.data.getString("msgInfo");
                    }
                }
                // The toast is skipped when the activity is gone or finishing, but the callback
                // below still runs.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (StringUtil.isEmpty(msg)) {
                        if (response == null) {
                            msg = "添加宝贝失败";
                        } else {
                            msg = response.errorMsg;
                        }
                    }
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("result", "false");
                    callback.invoke(map);
                }
            }
        });
    }

    /**
     * Returns null when the fragment is detached or hosted by another activity; nearly every
     * caller guards against that.
     */
    private ArtcLiveActivity getArtcActivity() {
        return getActivity() instanceof ArtcLiveActivity ? (ArtcLiveActivity) getActivity() : null;
    }

    /**
     * Requires fragment arguments. maxItemNum from the live data replaces the default only when
     * positive: 0 or missing keeps 50, 100 gives 100.
     */
    private void initData() {
        mIsSelfLive = getArguments().getBoolean("is_self_live", true);
        mItemNum = LiveDataManager.getInstance().getLiveData().getIntValue("curItemNum");
        int maxItemNum = LiveDataManager.getInstance().getLiveData().getIntValue("maxItemNum");
        if (maxItemNum <= 0) {
            maxItemNum = mMaxItemNum;
        }
        mMaxItemNum = maxItemNum;
    }
    /**
     * Binds every control and builds the frames. The weexBundleUrl JSON read part-way through
     * supplies the goods-list, interactive and tool URLs, and the order matters: the counts, item
     * number and appointment time are written to views bound earlier in this method.
     */
    private void initView() {
        // Any touch on the root closes an open settings or light popup; returning false lets the
        // touch continue to the views below.
        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mSettingPopup != null && mSettingPopup.isShowing()) {
                    showOrHideSettingPopup();
                }
                if (mLightPopup != null && mLightPopup.isShowing()) {
                    mLightPopup.dismiss();
                }
                return false;
            }
        });
        mRoot.findViewById(R.id.iv_live_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getArtcActivity() != null && getArtcActivity().getPushInstance() != null) {
                    getArtcActivity().getPushInstance().switchCamera();
                }
            }
        });
        // The light button starts hidden and appears only when the camera reports brightness
        // support or reset is called for RTP.
        mLiveLightIv = (ImageView) mRoot.findViewById(R.id.iv_live_light);
        mLiveLightIv.setVisibility(View.GONE);
        mLiveLightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLightPopup();
            }
        });
        mDurationTv = (TextView) mRoot.findViewById(R.id.tv_live_duration);
        mLiveStatusIv = (TUrlImageView) mRoot.findViewById(R.id.iv_live_status);
        mLiveFavorTv = (TextView) mRoot.findViewById(R.id.tv_live_favor);
        mLiveUserCountTv = (TextView) mRoot.findViewById(R.id.tv_live_count);
        mEnterTips = (TextView) mRoot.findViewById(R.id.enter_tips);
        mItemNumTv = (TextView) mRoot.findViewById(R.id.tv_item_num);
        mLiveMoreIv = mRoot.findViewById(R.id.iv_live_more);
        mLiveConfigIv = (ImageView) mRoot.findViewById(R.id.iv_live_config);
        mCutVideoVs = (ViewStub) mRoot.findViewById(R.id.vs_cut_video);
        mBottomLayout = (ViewGroup) mRoot.findViewById(R.id.bottom_layout);
        // 连麦
        mLinkView = (RelativeLayout) mRoot.findViewById(R.id.link_view);
        mLinkStatusTv = (TextView) mRoot.findViewById(R.id.link_status_tv);
        mLinkTimeTv = (TextView) mRoot.findViewById(R.id.link_time);
        mLinkEndTv = (ImageView) mRoot.findViewById(R.id.link_end);
        // The host's hang-up button: with a peer set, the call is cancelled or ended depending on
        // acceptance, host_cancel is reported for the topic and linkEnd tears the session down.
        // The panel is hidden in every case.
        mLinkEndTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(mLinkPeerID) && getArtcActivity() != null && getArtcActivity().getPushInstance() != null) {
                    if (!mFansAccepted) {
                        getArtcActivity().getPushInstance().cancelLinkLiveWithPeer(mLinkPeerID);
                    } else {
                        getArtcActivity().getPushInstance().endLinkLiveWithPeer(mLinkPeerID,
                        TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_DEFAULT);
                    }
                    MtopTaobaoIliadLiveLinkageStatusUpdateRequest request = new MtopTaobaoIliadLiveLinkageStatusUpdateRequest();
                    request.setStatus("host_cancel");
                    request.setTopic(LiveDataManager.getInstance().getLiveData()
                            .getString("topic"));
                    LinkBusiness.updateStatus(request, null);
                    linkEnd();
                }
                mLinkView.setVisibility(View.GONE);
            }
        });
        // Live id
        String liveId = LiveDataManager.getInstance().getLiveData().getString("roomNum");
        ((TextView) mRoot.findViewById(R.id.tv_live_id)).setText("ID:" + liveId);
        // Back
        mBackButton = (Button) mRoot.findViewById(R.id.bt_back);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Share
        mShareIv = mRoot.findViewById(R.id.iv_share);
        mShareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClicked();
            }
        });

        // Chat
        mChatFrame = new ChatAnchorFrame3Anchor(getActivity());
        mChatFrame.onCreateView((ViewStub) mRoot.findViewById(R.id.vs_chat));
        // Clicking a chat entry asks whether to mute that user. mToastDialog holds the open dialog
        // so both buttons can dismiss and clear it.
        mChatFrame.setOnChatItemClickListener(new ChatAnchorFrame3Anchor.IOnChatItemClickListener() {
            @Override
            public void onClick(final long userId, String nickName, String commentId, boolean newBlackUser) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MtopTaobaoAmpImGroupNospeakRequest request = new MtopTaobaoAmpImGroupNospeakRequest();
                        request.setCcode(LiveDataManager.getInstance().getLiveData().getString("topic"));
                        request.setUserId(userId);
                        TBRequest tbRequest = new TBRequest();
                        // The mute call goes out as a generic TBRequest (nospeak API, version 2.0,
                        // login required) with ccode set to the live topic and the user id as
                        // text; success and failure are both ignored.
                        tbRequest.apiName = "mtop.taobao.amp.im.group.nospeak";
                        tbRequest.apiVersion = "2.0";
                        tbRequest.needLogin = true;
                        tbRequest.responseClass = TBResponse.class;
                        Map<String, String> param = new HashMap<>();
                        param.put("ccode", LiveDataManager.getInstance().getLiveData().getString("topic"));
                        param.put("userId", "" + userId);
                        tbRequest.paramMap = param;
                        NetworkRequest networkRequest = new NetworkRequest();
                        networkRequest.sendRequest(new ITBNetworkListener() {
                            @Override
                            public void onSuccess(TBResponse response) {

                            }

                            @Override
                            public void onError(TBResponse response) {

                            }
                        }, tbRequest);
                        mToastDialog.dismiss();
                        mToastDialog = null;
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mToastDialog.dismiss();
                        mToastDialog = null;
                    }
                });
                String msg = "禁言此用户？";
                builder.setMessage(msg);
                mToastDialog = builder.create();
                // Touches outside do not close the dialog, so only the two buttons end it and
                // clear mToastDialog.
                mToastDialog.setCanceledOnTouchOutside(false);
                // requestWindowFeature must come before show, which is why the dialog is created
                // first and shown last.
                mToastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mToastDialog.show();
            }
        });

        // Start
        mStartButton = (Button) mRoot.findViewById(R.id.bt_start);
        // First press before the live starts: plays the activity animation and switches to the
        // live controls. Either way what 1 is queued, after 5000 ms when not started and after 1
        // ms when started, and handleMessage turns it into the start request or the end view. A
        // click event is logged with the live id.
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getArtcActivity() != null && !mStarted) {
                    getArtcActivity().startAnimation();
                    mStartButton.setVisibility(View.GONE);
                    mBackButton.setVisibility(View.GONE);
                    mShareIv.setVisibility(View.GONE);
                    mEndButton.setVisibility(View.VISIBLE);
                    if (!LiveDataManager.getInstance().getLiveData().getBoolean("landScape")) {
                    }
                    mLiveMoreIv.setVisibility(View.VISIBLE);
                }
                mTimerHandler.sendEmptyMessageDelayed(1, mStarted ? 1 : 5000);
                Map<String, String> map = new HashMap<>();
                map.put("spm", "a21171.8904601");
                map.put("feed_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
                UT.utClick("Page_TaobaoLive_Me", "Button", "Start", map);
            }
        });
        // End
        mEndButton = (Button) mRoot.findViewById(R.id.bt_end);
        // For a self live this queues the same what 1 step as the start button: already started
        // gives the end view after 1 ms, not started sends the start request after 5 s. A live
        // that is not the host's own just closes the activity.
        mEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsSelfLive) {
                    mTimerHandler.sendEmptyMessageDelayed(1, mStarted ? 1 : 5000);
                } else if (getArtcActivity() != null) {
                    getArtcActivity().finish();
                }
            }
        });

        mRoot.findViewById(R.id.fl_selected_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItemList();
            }
        });

        // The add-item button exists only for the host's own live; it opens the goods picker with
        // ITEM_ACTIVITY_CODE.
        if (mIsSelfLive) {
            mRoot.findViewById(R.id.iv_add_item).setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.iv_add_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addItem();
                }
            });
        }

        mLiveConfigIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHideSettingPopup();
            }
        });
        // Parameters for the goods list frame: feed id from the activity, the logged-in account,
        // isAnchor, the topic and, when present, the goods list URL and the broadcaster's type and
        // v. getArtcActivity is used without a null check here.
        Map<String, String> map = new HashMap<String, String>();
        map.put("feedId", Long.toString(getArtcActivity().getLiveId()));
        map.put("accountId", Login.getUserId());
        map.put("isAnchor", "true");
        map.put("topic", LiveDataManager.getInstance().getLiveData().getString("topic"));
        JSONObject data = LiveDataManager.getInstance().getLiveData().getJSONObject("weexBundleUrl");
        if (data != null) {
            map.put("popWindowUrl", data.getString("goodsListHost"));
        }
        JSONObject broadCaster = LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster");
        if (broadCaster != null) {
            map.put("accountType", broadCaster.getString("type"));
            map.put("v", broadCaster.getString("v"));
        }
        mGoodListFrame = new GoodListFrame(getActivity(), LiveDataManager.getInstance().getLiveData()
                .getBoolean("landScape"), map);
        // Cut video is offered only when the live data is not landScape, so mCutVideoFrame stays
        // null for landscape lives.
        if (!LiveDataManager.getInstance().getLiveData().getBoolean("landScape")) {
            mCutVideoFrame = new CutVideoFrame(getContext());
            mCutVideoFrame.onCreateView(mCutVideoVs);
            mCutVideoFrame.setCutVideoFrameListener(new CutVideoFrame.ICutVideoFrameListener() {
                @Override
                public void onPreStart() {
                    // The activity animation plays before the cut video starts and is cancelled in
                    // onFinish.
                    if (getArtcActivity() != null) {
                        getArtcActivity().startAnimation();
                    }
                }

                @Override
                public void onStart() {
                    mHasCutVideo = true;
                }

                @Override
                public void onFinish() {
                    // Ending the cut video clears the busy flag used by the link receiver and
                    // brings the hidden panels back.
                    mHasCutVideo = false;
                    cleanScreen(false);
                    if (getArtcActivity() != null) {
                        getArtcActivity().cancelAnimation();
                    }
                }

                @Override
                public void onStartError() {
                    // On either start or end error the screen stays cleaned; the panels return
                    // only through onFinish.
                    cleanScreen(true);
                }

                @Override
                public void onEndError() {
                    cleanScreen(true);
                }
            });
        }
        // 设置初始在线人数 增加显示时间信息
        updateUserCount(LiveDataManager.getInstance().getLiveData().getLong("totalJoinCount"),
                LiveDataManager.getInstance().getLiveData().getLong("viewCount"));
        updateFavorCount(LiveDataManager.getInstance().getLiveData().getLong("praiseCount"));

        // 初始化宝贝数量
        updateAuctionsNumber();

        // Before the live starts, the duration view shows the scheduled start as "MM月dd日 HH:mm" in
        // the device time zone; the ticker overwrites it once the live runs. For any status other
        // than 3, a long toast warns that the live closes if not started by that time.
        String aptStr = parseAppointmentTime(LiveDataManager.getInstance().getLiveData().getLong("startTime"));
        mDurationTv.setText(aptStr);
        if (LiveDataManager.getInstance().getLiveData().getInteger("status") != 3) {
            Toast.makeText(getActivity(), aptStr + "后未开始将关闭直播", Toast.LENGTH_LONG).show();
        }
        // 礼物
        mGiftMainController = new GiftMainController(getContext(), LiveDataManager.getInstance().getLiveData().getString("topic"), Login.getUserId(), false);
        mGiftFrame = mGiftMainController.getGiftShowingFrame();
        if (mGiftFrame != null) {
            mGiftFrame.attachToParent((ViewStub) AndroidUtils.getView(mRoot, R.id.taolive_anchor_gift_container));
        }
        // 互动
        String liveHostInteractive = "";
        // data is the weexBundleUrl JSON read earlier; when absent, the interactive and tool
        // frames get empty URLs.
        if (data != null) {
            liveHostInteractive = data.getString("liveHostInteractive");
        }
        mInteractiveFrame = new InteractiveFrame(getActivity(), liveHostInteractive, false);
        mInteractiveFrame.onCreateView((ViewStub) mRoot.findViewById(R.id.vs_interactive));

        String hostToolsPortraitV2 = "";
        if (data != null) {
            hostToolsPortraitV2 = data.getString("hostToolsPortraitV2");
        }
        mToolFrame = new ToolFrame(getActivity(), LiveDataManager.getInstance().getLiveData()
                .getBoolean("landScape"), hostToolsPortraitV2);
        mLiveMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToolFrame.show();
            }
        });
        // 公告
        mNoticeFrame = new NoticeFrame(getActivity());
        mNoticeFrame.onCreateView((ViewStub) mRoot.findViewById(R.id.vs_notice));
        // 切换用户信息展现形式
        mLiveUserCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the count swaps between view count and online count, redrawn from the
                // cached values without waiting for a new message.
                mShowPageViewCount = !mShowPageViewCount;
                updateUserCount(mOnlineCount, mWatchCount);
            }
        });
        // The full-screen frame and the easy-publish button are set up last, after the root and
        // component manager are ready.
        initFullScreenFrame();
        initAddPublishItem();
    }

    /**
     * The add-publish button is shown only when OrangeUtils.enableEasyPublish allows it; a click
     * posts the easy-publish event to the framework event center and does nothing else here.
     */
    private void initAddPublishItem() {
        View button = mRoot.findViewById(R.id.gardelix_anchor_iv_add_publish);
        if (OrangeUtils.enableEasyPublish()) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_add_easy_publish_live");
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onStartLive. The auction button appears only when the global VideoInfo has
     * extraBizType 1; otherwise it is left as the layout defines it. A click posts the add-auction
     * event.
     */
    private void initAddAuctionItem() {
        View button = mRoot.findViewById(R.id.gardelix_anchor_iv_add_auction);
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo != null && videoInfo.extraBizType == 1) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_add_auction_live");
                }
            });
        }
    }

    /**
     * The frame is added to the component manager so it receives the resume, pause and destroy
     * calls forwarded there.
     */
    private void initFullScreenFrame() {
        FullScreenFrameAnchor frame = new FullScreenFrameAnchor(getContext(), getActivity(), mRoot);
        mComponentManager.addComponent(frame);
    }

    /**
     * Shares a live URL built from the live id, the living state and the topic.
     */
    private void onShareClicked() {
        ShareUtils.Share(getActivity(), "直播", ActionUtils.getLiveUrl(
                LiveDataManager.getInstance().getLiveData().getString("liveId"),
                "living", LiveDataManager.getInstance().getLiveData().getString("topic")));
    }

    /**
     * Formats a millisecond timestamp as month, day and minute in the device's default time zone,
     * unlike the GMT-based duration ticker.
     */
    private String parseAppointmentTime(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        return simpleDateFormat.format(date);
    }

    /**
     * Creates the settings popup on first use, 105dp wide, with handlers for beauty, camera light
     * and protocol switch, then toggles it. Before showing, the flash row is offered only for the
     * rear camera and the beauty text only when beauty is available; the popup drops below the
     * config icon, shifted 75dp left.
     */
    private void showOrHideSettingPopup() {
        if (mSettingPopup == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.taolive_anchor_setting_popup,
                    null, false);
            mSettingPopup = new AnchorSettingPopupWindow(getContext(), contentView,
                    ViewUtils.dip2px(getContext(), 105), ViewGroup.LayoutParams.WRAP_CONTENT);
            mSettingPopup.setListener(new AnchorSettingPopupWindow.SettingPopupListener() {
                @Override
                public void onMagicClicked(boolean isOn) {
                    if (getArtcActivity() != null && getArtcActivity().getPushInstance() != null) {
                        getArtcActivity().getPushInstance().enableBeauty(isOn);
                    }
                }

                @Override
                public void onFlashClicked(boolean isOn) {
                    if (getArtcActivity() != null && getArtcActivity().getPushInstance() != null) {
                        getArtcActivity().getPushInstance().enableCameraLight(isOn);
                    }
                }

                @Override
                public void onSwitchProtocol() {
                    if (getArtcActivity() != null) {
                        getArtcActivity().reset();
                    }
                }
            });
            // getCameraStatus returns -1, so this comparison passes and flash stays enabled.
            mSettingPopup.setFlashEnabled(getCameraStatus() != 1);
        }
        if (mSettingPopup.isShowing()) {
            mSettingPopup.dismiss();
        } else {
            if (getArtcActivity() != null && getArtcActivity().getPushInstance() != null) {
                mSettingPopup.showOrHideFlashLayout(getArtcActivity().getPushInstance().isFrontFacingCamera() == false);
                mSettingPopup.showOrHideMagicText(getArtcActivity().getPushInstance().isBeautyAvailable());
            }
            mSettingPopup.showAsDropDown(mLiveConfigIv, -ViewUtils.dip2px(getContext(), 75), 0);
        }
    }

    public int getCameraStatus() {
        return  -1;
    }

    /**
     * Shows a modal error dialog that cannot be closed by touching outside; its only button
     * dismisses it, clears the field and finishes the activity.
     */
    private void showTianmaError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getArtcActivity());
        String msg = "直播异常，需要退出重试！";
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTianmaErrorDialog.dismiss();
                mTianmaErrorDialog = null;
                if (getArtcActivity() != null) {
                    getArtcActivity().finish();
                }
            }
        });
        builder.setMessage(msg);
        mTianmaErrorDialog = builder.create();
        mTianmaErrorDialog.setCanceledOnTouchOutside(false);
        mTianmaErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mTianmaErrorDialog.show();
    }

    /**
     * Keeps the shown favor count from going down. The TextView tag stores the last shown value:
     * with 120 shown, a message of 100 is ignored and 150 updates the text and mFavorCount. A
     * negative count hides the view.
     */
    private void updateFavorCount(long favorCount) {
        if (mLiveFavorTv != null) {
            if (favorCount >= 0) {
                mLiveFavorTv.setVisibility(View.VISIBLE);
                long oldFavorCount = 0;
                if (mLiveFavorTv.getTag() != null) {
                    oldFavorCount = (Long) mLiveFavorTv.getTag();
                }
                if (oldFavorCount < favorCount) {
                    mFavorCount = favorCount;
                    mLiveFavorTv.setTag(favorCount);
                    // The builder is reused across updates and reset to empty before each one.
                    mLiveFavorBuilder.setLength(0);
                    mLiveFavorBuilder.append("赞").append(" ").append(NumberUtils.formatOnLineNumber(favorCount));
                    mLiveFavorTv.setText(mLiveFavorBuilder.toString());
                }
            } else {
                mLiveFavorTv.setVisibility(View.GONE);
            }
        }
    }

    private StringBuilder mLiveFavorBuilder = new StringBuilder();

    /**
     * Both counts are cached for the toggle and the end view; mShowPageViewCount starts true, so
     * the view count is shown first.
     */
    private void updateUserCount(long onlineCount, long pageViewCount) {
        mWatchCount = pageViewCount;
        mOnlineCount = onlineCount;
        if (mShowPageViewCount) {
            mLiveUserCountTv.setText("观看数" + " " + NumberUtils.formatOnLineNumber(mWatchCount));
        } else {
            mLiveUserCountTv.setText("在线数" + " " + NumberUtils.formatOnLineNumber(mOnlineCount));
        }
    }

    /**
     * Handles the room message types accepted by the filter in initMsg; casts assume each type
     * carries the object named in its case.
     */
    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object message) {
            switch (type) {
                case MessageCenter.MSG_TYPE_FAVOR:
                    updateFavorCount((Long) message);
                    break;
                case MessageCenter.MSG_TYPE_USER_UPDATE_ITEM:
                    // A join message updates both counts, then the enter tip shows the last
                    // non-empty nick in the map's value order that differs from the logged-in
                    // user's nick.
                    updateUserCount(((JoinNotifyMessage) message).onlineCount, ((JoinNotifyMessage)
                            message).pageViewCount);
                    String nick = null;
                    Map<String, String> addUsers = ((JoinNotifyMessage) message).addUsers;
                    Collection<String> users = addUsers.values();
                    Iterator<String> iter = users.iterator();
                    while (iter.hasNext()) {
                        nick = iter.next();
                        if (!TextUtils.isEmpty(nick) && !nick.equals(Login.getNick())) {
                            mEnterTips.setText(nick + " 来了");
                        }
                    }
                    break;
                case MessageCenter.MSG_TYPE_PRODUCT_LIST:
                case MessageCenter.MSG_TYPE_SLICE_GOODS_FOR_WEEX:
                    // A product list message carries the total, which replaces the count; a single
                    // product message adds one to it.
                    ShareGoodsListMessage shareGoodsListMsg = (ShareGoodsListMessage) message;
                    if (shareGoodsListMsg != null) {
                        mItemNum = shareGoodsListMsg.totalCount;
                        updateAuctionsNumber();
                    }
                    break;
                case MessageCenter.MSG_TYPE_LIVE_END:
                    // The push is stopped in two steps, onStop then stopLive, both with the normal
                    // reason, and then the activity shows its end view.
                    if (getArtcActivity() != null && getArtcActivity().getPushInstance() != null) {
                        getArtcActivity().getPushInstance().onStop(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_NORMAL);
                        getArtcActivity().getPushInstance().stopLive(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_NORMAL);
                        getArtcActivity().showEndView(true);
                    }
                    break;
                case MessageCenter.MSG_TYPE_PRODUCT:
                    mItemNum++;
                    updateAuctionsNumber();
                    break;
                case MessageCenter.MSG_TYPE_DEFAULT:
                    PowerMessage powerMessage = (PowerMessage) message;
                    // link-mic request notification
                    if (powerMessage.type == 66666) {
                        ToastUtils.showToast(getArtcActivity(), "收到连麦申请");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The filter accepts exactly the seven types that mMessageListener's switch handles, so other
     * room messages never reach it.
     */
    private void initMsg() {
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean accept(int msgType) {
                return msgType == MessageCenter.MSG_TYPE_FAVOR || msgType == MessageCenter.MSG_TYPE_LIVE_END || msgType == MessageCenter.MSG_TYPE_USER_UPDATE_ITEM || msgType == MessageCenter.MSG_TYPE_PRODUCT
                        || msgType == MessageCenter.MSG_TYPE_PRODUCT_LIST || msgType == MessageCenter.MSG_TYPE_SLICE_GOODS_FOR_WEEX || msgType == MessageCenter.MSG_TYPE_DEFAULT;
            }
        });
    }

    private boolean mShowPageViewCount = true;

    /**
     * Builds the brightness popup on first use, starting the SeekBar at mBrightness, then toggles
     * it below the light button, shifted 75dp left.
     */
    private void showLightPopup() {
        if (mLightPopup == null) {
            ViewGroup contentView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.tb_live_light_popup,
                    null);
            mLightSeekBar = (SeekBar) contentView.findViewById(R.id.light_progress);
            mLightSeekBar.setProgress(mBrightness);
            mLightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags change the camera and are saved under live_brightness, the
                    // key onAdjustBrightnessSupport reads. Saving 0 reads back as no saved choice,
                    // so the camera's own value is used next time.
                    if (fromUser) {
                        if (getArtcActivity() != null) {
                            getArtcActivity().getPushInstance().setCameraBrightness(progress);
                        }
                        SharedPreferencesHelper.setInt(getContext(), "live_brightness", progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // The popup is 200dp by 50dp and is reused after its first creation.
            mLightPopup = new PopupWindow(contentView, ViewUtils.dip2px(getContext(), 200),
                    ViewUtils.dip2px(getContext(), 50));
        }
        if (mLightPopup.isShowing()) {
            mLightPopup.dismiss();
        } else {
            mLightPopup.showAsDropDown(mLiveLightIv, -ViewUtils.dip2px(getContext(), 75), 0);
        }
    }

    /**
     * Reached through what 1. Before the live starts it sends the live-start request (version 3.0,
     * login required) for the activity's live id; once started it stores the favor and view counts
     * in LiveDataManager and asks the activity for the end view.
     */
    private void onStartOrEndLive() {
        ArtcLiveActivity activity = getArtcActivity();
        if (activity != null) {
            if (!mStarted) {
                TBRequest request = new TBRequest();
                request.apiName = "mtop.mediaplatform.live.start";
                request.apiVersion = "3.0";
                request.needLogin = true;
                request.responseClass = TBResponse.class;
                Map<String, String> map = new HashMap<>();
                map.put("liveId", "" + activity.getLiveId());
                request.paramMap = map;
                LiveBusiness.startLive(request, new ITBNetworkListener() {
                    @Override
                    public void onSuccess(TBResponse response) {
                        // The start time uses the server-aligned timestamp so the ticker measures
                        // from the moment the start succeeded.
                        mStartTime = TimeStampManager.instance().getCurrentTimeStamp();
                        // The live data's status is set to 0 and the global raw data and VideoInfo
                        // are rebuilt from it; a parse failure is swallowed and onStartLive still
                        // runs.
                        LiveDataManager.getInstance().getLiveData().put("status", 0);
                        try {
                            VideoInfo videoInfo = JSON.parseObject(LiveDataManager.getInstance().getLiveData()
                                    .toJSONString(), VideoInfo.class);
                            PelreRixGlobals.setRawData(LiveDataManager.getInstance().getLiveData().toJSONString());
                            PelreRixGlobals.setVideoInfo(videoInfo);
                        } catch (Exception e) {
                        }
                        onStartLive();
                    }

                    @Override
                    public void onError(TBResponse response) {
                        Toast.makeText(getActivity(), TextUtils.isEmpty(response.errorMsg) ? "开始直播失败！" :
                                response.errorMsg, Toast.LENGTH_SHORT).show();
                        // On failure the controls return to their pre-start layout so the host can
                        // press start again.
                        mStartButton.setVisibility(View.VISIBLE);
                        mBackButton.setVisibility(View.VISIBLE);
                        mShareIv.setVisibility(View.VISIBLE);
                        mEndButton.setVisibility(View.GONE);
                        mLiveMoreIv.setVisibility(View.GONE);
                    }
                });
            } else {
                LiveDataManager.getInstance().setFavorCount(mFavorCount);
                LiveDataManager.getInstance().setWatchCount(mWatchCount);
                activity.showEndView(false);
            }
        }
    }

    /**
     * Marks the live as running: toast, auction button check, first tick after one second, and the
     * living image at 51dp by 18dp with a 5dp left margin. With a push instance, the activity
     * starts by id and the push feature is reported: RTP at 720 gives "android_rtp_720", RTMP
     * otherwise gives "android_rtmp_480".
     */
    private void onStartLive() {
        Toast.makeText(getActivity(), "直播开始了", Toast.LENGTH_SHORT).show();
        initAddAuctionItem();
        mTimerHandler.sendEmptyMessageDelayed(0, 1000);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtils.dip2px(getActivity(), 51), ViewUtils
                .dip2px(getActivity(), 18));
        lp.leftMargin = ViewUtils.dip2px(getActivity(), 5);
        mLiveStatusIv.setLayoutParams(lp);
        mLiveStatusIv.setSkipAutoSize(true);
        mLiveStatusIv.setImageUrl(SchemeInfo.wrapRes(R.drawable.live_status_living_gif));
        mStarted = true;
        if (getArtcActivity() != null && getArtcActivity().getPushInstance() != null) {
            getArtcActivity().startById();
            MtopMediaplatformLiveUpdatePushFeatureRequest featureRequest =
                    new MtopMediaplatformLiveUpdatePushFeatureRequest();
            featureRequest.setLiveId(getArtcActivity().getLiveId());
            String pushFeature;
            boolean is720 = getArtcActivity().is720();
            if (getArtcActivity().isRtp()) {
                pushFeature = "android_rtp_" + (is720 ? "720" : "480");
            } else {
                pushFeature = "android_rtmp_" + (is720 ? "720" : "480");
            }
            featureRequest.setPushFeature(pushFeature);
            LiveCommonBusiness.updatePushFeature(featureRequest, null);
        }
    }

    /**
     * Same picker as addItem, but its result returns with CUT_VIDEO_ACTIVITY_CODE, so
     * onActivityResult starts the cut video instead of adding the item. Here the context check
     * comes before the activity call.
     */
    private void addCutVideoItem() {
        if (getContext() == null) {
            return;
        }
        if (getArtcActivity() != null) {
            getArtcActivity().setNeedStopPushInstance(false);
        }
        Uri uri = Uri.parse("https://h5.m.taobao.com/sharegoods.html");
        // The picker is limited to one item and gets the live's channel and column ids plus the
        // current screen orientation.
        uri = uri.buildUpon().appendQueryParameter("msg_share_max_num", "1")
                .appendQueryParameter("msg_share_displayname", "选择宝贝")
                .appendQueryParameter("channel_id", LiveDataManager.getInstance().getLiveData().getString("liveChannelId"))
                .appendQueryParameter("column_id", LiveDataManager.getInstance().getLiveData().getString("liveColumnId"))
                .appendQueryParameter("isLandScape", Boolean.toString(isLandScape())).build();
        Intent intent = new Intent();
        intent.setClass(getActivity(), MsgCenterShareGoodsActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, CUT_VIDEO_ACTIVITY_CODE);
    }

    /**
     * Reads the current device orientation, which can differ from the live data's landScape flag.
     */
    private boolean isLandScape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * setNeedStopPushInstance(false) is called on the activity before the picker covers it; the
     * picked id comes back through onActivityResult with ITEM_ACTIVITY_CODE.
     */
    private void addItem() {
        if (getArtcActivity() != null) {
            getArtcActivity().setNeedStopPushInstance(false);
        }
        if (getContext() == null) {
            return;
        }
        Uri uri = Uri.parse("https://h5.m.taobao.com/sharegoods.html");
        uri = uri.buildUpon().appendQueryParameter("msg_share_max_num", "1")
                .appendQueryParameter("msg_share_displayname", "选择宝贝")
                .appendQueryParameter("channel_id", LiveDataManager.getInstance().getLiveData().getString("liveChannelId"))
                .appendQueryParameter("column_id", LiveDataManager.getInstance().getLiveData().getString("liveColumnId"))
                .appendQueryParameter("isLandScape", Boolean.toString(isLandScape())).build();
        Intent intent = new Intent();
        intent.setClass(getActivity(), MsgCenterShareGoodsActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, ITEM_ACTIVITY_CODE);
    }

    /**
     * With no shared items the list opens only when the global VideoInfo has extraBizType 1;
     * otherwise a toast says no items were shared.
     */
    private void showItemList() {
        if (mItemNum <= 0) {
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            if (videoInfo == null || videoInfo.extraBizType != 1) {
                Toast.makeText(getContext(), "主播未分享宝贝", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (mGoodListFrame != null) {
            mGoodListFrame.show();
        }
    }

    private void updateAuctionsNumber() {
        mItemNumTv.setText(String.valueOf(mItemNum));
    }

    /**
     * what 0: formats elapsed milliseconds as HH:mm:ss in GMT so the epoch offset reads as a
     * duration, e.g. 3,725,000 ms shows "01:02:05"; the hour field wraps at 24. It requeues itself
     * every second and also updates the link timer while a link runs. what 1 runs
     * onStartOrEndLive. Returning false leaves no other handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Date date = new Date(TimeStampManager.instance().getCurrentTimeStamp() - mStartTime);
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                mDurationTv.setText(formatter.format(date));
                mTimerHandler.sendEmptyMessageDelayed(0, 1000);
                if (mLinkStarted){
                    date = new Date(TimeStampManager.instance().getCurrentTimeStamp() - mLinkStartedTime);
                    formatter = new SimpleDateFormat("HH:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                    mLinkTimeTv.setText(formatter.format(date));
                }
                break;
            case 1:
                onStartOrEndLive();
                break;
        }
        return false;
    }

    /**
     * Reacts only to the link start event, whose data is the peer id. With a push instance it
     * marks the link started, shows the waiting status and calls the peer with the broadcaster's
     * account name as JSON nick and the link size from linkVideoWidth and linkVideoHeight.
     */
    @Override
    public void onEvent(String event, Object data) {
        if ("com.taobao.taolive.room.linklive_start".equals(event)) {
            if (getArtcActivity() != null && getArtcActivity().getPushInstance() != null) {
                mLinkStarted = true;
                mLinkStartedTime = TimeStampManager.instance().getCurrentTimeStamp();
                mLinkView.setVisibility(View.VISIBLE);
                mLinkStatusTv.setVisibility(View.VISIBLE);
                mLinkPeerID = (String) data;
                if (!TextUtils.isEmpty(mLinkPeerID) && getArtcActivity() != null && getArtcActivity().getPushInstance() !=
                        null) {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject broadCaster = LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster");
                    if (broadCaster != null) {
                        jsonObject.put("nick", broadCaster.getString("accountName"));
                    }
                    getArtcActivity().getPushInstance().startLinkLiveWithPeer(mLinkPeerID, 2, jsonObject.toJSONString(),
                            linkVideoWidth(), linkVideoHeight());
                    // A new tinted container is inserted at index 0 of mLinkView as the remote
                    // render target; the failure and end paths remove index 0 again. The old
                    // render view is cleared before the new one is set.
                    RelativeLayout rl1 = new RelativeLayout(getArtcActivity());
                    rl1.setBackgroundColor(0x44000000);
                    mLinkView.addView(rl1, 0);
                    getArtcActivity().getPushInstance().setRemoteRenderView(null);
                    getArtcActivity().getPushInstance().setRemoteRenderView(rl1);
                }
            }
        }
    }

    /**
     * Only the link start event is observed, so onEvent sees nothing else.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.taolive.room.linklive_start"};
    }


    /**
     * The peer accepted: the waiting label is hidden and later hangups use end instead of cancel.
     * The layout pairs the logged-in user with the remote user, with the flag true only for scene
     * id 1.
     */
    @Override
    public void onRemoteAccepted(String remoteUserId, int sceneId, String bizContext) {
        mLinkStatusTv.setVisibility(View.GONE);
        mFansAccepted = true;
        if (getArtcActivity() != null && getArtcActivity().getPushInstance() != null) {
            getArtcActivity().getPushInstance().setVideoLayout(Login.getUserId(), remoteUserId, sceneId == 1, 0);
        }
    }

    /**
     * Resets the link flags and removes the render container at index 0; this relies on onEvent
     * having added it.
     */
    @Override
    public void onRemoteReject(String remoteUserId, String bizContext) {
        mLinkStarted = false;
        mLinkPeerID = null;
        mFansAccepted = false;
        Toast.makeText(getArtcActivity(), "连麦失败，对方未应答", Toast.LENGTH_SHORT).show();
        mLinkView.setVisibility(View.GONE);
        mLinkView.removeViewAt(0);
    }

    /**
     * Acts only while a peer is set: the host side ends the call and linkEnd clears the state.
     */
    @Override
    public void onPeerEndLinkMic(String remoteUserId) {
        if (!TextUtils.isEmpty(mLinkPeerID)) {
            if (getArtcActivity() != null && getArtcActivity().getPushInstance() != null) {
                getArtcActivity().getPushInstance().endLinkLiveWithPeer(mLinkPeerID,
                        TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_DEFAULT);
            }
            linkEnd();
        }
    }

    /**
     * Clears the link flags, detaches the remote render view, hides the panel and removes the
     * render container when one exists. mLinkPeerID is logged before it is cleared, so the event
     * records which peer was linked.
     */
    private void linkEnd() {
        mLinkStarted = false;
        mFansAccepted = false;
        Toast.makeText(getArtcActivity(), "连麦已结束", Toast.LENGTH_SHORT).show();
        if (getArtcActivity() != null && getArtcActivity().getPushInstance() != null) {
            getArtcActivity().getPushInstance().setRemoteRenderView(null);
        }
        mLinkView.setVisibility(View.GONE);
        if (mLinkView.getChildCount() != 0) {
            mLinkView.removeViewAt(0);
        }
        Map<String, String> params = new HashMap<>();
        params.put("account_id", mLinkPeerID);
        params.put("feed_id", "" + LiveDataManager.getInstance().getLiveData().getLong("liveId"));
        UT.utClick("Page_TaobaoLiveWatch_On", "Button", "LinkSuccess", params);
        mLinkPeerID = null;
    }

    /**
     * Logs each request with the live's started state. Requests before the live starts get no
     * reply. While a peer is set, the new caller is rejected; otherwise one dialog is created and
     * reused, and mLinkPeerID is taken at creation, so a second caller is rejected while the first
     * is pending.
     */
    @Override
    public void onLinkMicRequested(String peerId, String ext) {
        Map<String, String> params = new HashMap<>();
        params.put("account_id", peerId);
        params.put("feed_id", "" + LiveDataManager.getInstance().getLiveData().getLong("liveId"));
        params.put("live_started", Boolean.toString(mStarted));
        UT.utClick("Page_TaobaoLiveWatch_On", "Button", "LinkRequested", params);
        if (mStarted) {
            if (!TextUtils.isEmpty(mLinkPeerID)) {
                if (getArtcActivity() != null && getArtcActivity().getPushInstance() != null) {
                    getArtcActivity().getPushInstance().respondToLinkLiveCall(peerId, false, null,
                            linkVideoWidth(), linkVideoHeight());
                }
                return;
            } else {
                if (mLinkLiveDialog == null) {
                    mLinkLiveDialog = new LinkLiveDialog(getArtcActivity(), peerId, ext);
                    mLinkPeerID = peerId;
                    mLinkLiveDialog.setOnAcceptListener(new LinkLiveDialog.IOnAcceptListener() {
                        @Override
                        public void onAccept() {
                            if (mLinkLiveDialog != null) {
                                mLinkLiveDialog.dismiss();
                                mLinkLiveDialog = null;
                            }
                            if (getArtcActivity() != null && getArtcActivity().getPushInstance() != null) {
                                // Accepting answers the stored peer; without an activity or push
                                // instance the handler returns, leaving mLinkPeerID set.
                                getArtcActivity().getPushInstance().respondToLinkLiveCall(mLinkPeerID, true, null,
                                        linkVideoWidth(), linkVideoHeight());
                            } else {
                                return;
                            }

                            if (getArtcActivity() != null && getArtcActivity().getPushInstance() != null) {
                                getArtcActivity().getPushInstance().setVideoLayout(Login.getUserId(), mLinkPeerID,
                                        true, 0);
                                // After acceptance the link counts as started and accepted, the
                                // timer base is set and the render container is added at index 0,
                                // as in onEvent.
                                mLinkStarted = true;
                                mLinkStartedTime = TimeStampManager.instance().getCurrentTimeStamp();
                                mLinkView.setVisibility(View.VISIBLE);
                                mLinkStatusTv.setVisibility(View.GONE);
                                mFansAccepted = true;
                                if (!TextUtils.isEmpty(mLinkPeerID)) {
                                    RelativeLayout rl1 = new RelativeLayout(getArtcActivity());
                                    rl1.setBackgroundColor(0x44000000);
                                    mLinkView.addView(rl1, 0);
                                    getArtcActivity().getPushInstance().setRemoteRenderView(null);
                                    getArtcActivity().getPushInstance().setRemoteRenderView(rl1);
                                }
                            }
                        }

                        @Override
                        public void onUnAccept() {
                            if (mLinkLiveDialog != null) {
                                mLinkLiveDialog.dismiss();
                                mLinkLiveDialog = null;
                            }
                            // Declining answers false and clears the pending peer so the next
                            // request can open the dialog.
                            if (getArtcActivity() != null && getArtcActivity().getPushInstance() != null) {
                                getArtcActivity().getPushInstance().respondToLinkLiveCall(mLinkPeerID, false, null,
                                        linkVideoWidth(), linkVideoHeight());
                            }
                            mLinkPeerID = null;
                        }
                    });
                }
                mLinkLiveDialog.show();
            }
        }
    }

    /**
     * Logs the failure, resets the link state and removes the render container at index 0;
     * mFansAccepted is left as it was.
     */
    @Override
    public void onLinkCallFailed(String remoteUserId, int result) {
        Map<String, String> params = new HashMap<>();
        params.put("account_id", remoteUserId);
        params.put("feed_id", "" + LiveDataManager.getInstance().getLiveData().getLong("liveId"));
        UT.utClick("Page_TaobaoLiveWatch_On", "Button", "LinkCallFailed", params);
        mLinkStarted = false;
        mLinkPeerID = null;
        Toast.makeText(getArtcActivity(), "连麦失败，对方未应答", Toast.LENGTH_SHORT).show();
        mLinkView.setVisibility(View.GONE);
        mLinkView.removeViewAt(0);
    }

    /**
     * Same reset as a failed call, logged as a timeout without a peer id.
     */
    @Override
    public void onLinkTimeOut() {
        Map<String, String> params = new HashMap<>();
        params.put("feed_id", "" + LiveDataManager.getInstance().getLiveData().getLong("liveId"));
        UT.utClick("Page_TaobaoLiveWatch_On", "Button", "LinkTimeOut", params);
        mLinkStarted = false;
        mLinkPeerID = null;
        Toast.makeText(getArtcActivity(), "连麦失败，对方未应答", Toast.LENGTH_SHORT).show();
        mLinkView.setVisibility(View.GONE);
        mLinkView.removeViewAt(0);
    }

    /**
     * Logs the remote cancel with the live id.
     */
    @Override
    public void onRemoteCancel() {
        Map<String, String> params = new HashMap<>();
        params.put("feed_id", "" + LiveDataManager.getInstance().getLiveData().getLong("liveId"));
        UT.utClick("Page_TaobaoLiveWatch_On", "Button", "LinkRemoteCancel", params);
        // A caller cancel only closes a showing dialog and clears the pending peer.
        if ( mLinkLiveDialog != null && mLinkLiveDialog.isShowing()){
            mLinkLiveDialog.dismiss();
            mLinkLiveDialog = null;
            mLinkPeerID = null;
        }
    }

    // The link size follows the push definition, as the built anchor link controller sends it.
    private int linkVideoWidth() {
        return getArtcActivity().is720() ? 540 : 360;
    }

    /**
     * Paired with linkVideoWidth: a 720 push gives a 540 by 960 link, otherwise 360 by 640, both
     * 9:16. Both need a non-null activity.
     */
    private int linkVideoHeight() {
        return getArtcActivity().is720() ? 960 : 640;
    }

    /**
     * These link-mic and capture callbacks are received with no action taken.
     */
    @Override
    public void onLocalAccept() {
    }

    @Override
    public void onRemoteFirstVideoFrame() {
    }

    @Override
    public void onLinkMicMixMode(String mixMode) {
    }

    @Override
    public void onLinkMicAnswerError() {
    }

    @Override
    public void onCaptureFreezed(String errorDescription) {
    }
}
