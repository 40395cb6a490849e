/*
 * Keeps one shared engine per process that loads a live room's details, opens the room's chat
 * channel, and passes status changes and incoming messages on to registered listeners. Callers set
 * the room identity with setParams and then call start or startByVR. That either replays a
 * preloaded result or asks a data provider for the video info, and the provider calls back into
 * this engine. The success callbacks fill the shared model and call initRoomInfo or
 * initFandomRoomInfo, which build and start the message provider. Messages from that provider come
 * back through onMessageReceived, update the model and are forwarded to listeners whose filter
 * accepts them. A live-end event that arrives during time-shift playback is held until backToLive.
 */
package com.taobao.taolive.sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.message.IHeartParamsListener;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgCallback;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.business.IRemoteExtendListener;
import com.taobao.taolive.sdk.business.InteractBusiness;
import com.taobao.taolive.sdk.business.skin.SkinUpdateBusiness;
import com.taobao.taolive.sdk.core.impl.PelreRixDataProvider;
import com.taobao.taolive.sdk.core.interfaces.ILiveDataProvider;
import com.taobao.taolive.sdk.core.interfaces.IMessageProviderFactory;
import com.taobao.taolive.sdk.core.interfaces.IVideoStatusChangeListener;
import com.valtebex.taolive.sdk.model.PelreRixDataModel;
import com.taobao.taolive.sdk.model.PelreRixMessageProvider;
import com.taobao.taolive.sdk.model.TBMessageProvider;
import com.valtebex.taolive.sdk.model.common.ChatRoomInfo;
import com.valtebex.taolive.sdk.model.common.FandomInfo;
import com.valtebex.taolive.sdk.model.common.QualitySelectItem;
import com.valtebex.taolive.sdk.model.common.UserLevelAvatar;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.JoinNotifyMessage;
import com.taobao.taolive.sdk.model.message.MessageTypeFilter;
import com.valtebex.taolive.sdk.model.message.ShareGoodMessage;
import com.valtebex.taolive.sdk.model.message.ShareGoodsListMessage;
import com.valtebex.taolive.sdk.model.message.TBTVProgramMessage;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.valtebex.taolive.sdk.model.message.TUserMsg;
import com.valtebex.taolive.sdk.model.message.TaskStatusMsg;
import com.taobao.taolive.sdk.stability.StabilityManager;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;
import com.taobao.taolive.sdk.utils.MsgUtil;
import com.taobao.taolive.sdk.utils.StringUtil;
import com.taobao.taolive.sdk.utils.TaoLiveConfig;
import com.valtebex.taolive.sdk.utils.VideoStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The engine is itself the callback object passed to the data providers, the message provider and
 * the skin request. All results therefore land on this instance's model and listener lists.
 */
public class PelreRixVideoEngine implements IRemoteExtendListener, PelreRixDataProvider.ResponseHeaderListener, ILiveDataProvider.IGetVideoInfoListener, TBMessageProvider.IMessageListener {
    /**
     * Status codes passed to IVideoStatusChangeListener.onStatusChange. Some call sites pass the
     * literal values 0, 1, 6 and 8 instead of these constants.
     */
    public static final int STATUS_ANCHOR_BACK = 4;
    public static final int STATUS_ANCHOR_END = 5;
    public static final int STATUS_ANCHOR_LEAVE = 3;
    public static final int STATUS_ENTER_UT_TRACK = 11;
    public static final int STATUS_FANDOM_INIT_FAIL = 10;
    public static final int STATUS_FANDOM_INIT_SUCCESS = 9;
    public static final int STATUS_HEADER_FIELD = 8;
    public static final int STATUS_IDLE = -1;
    public static final int STATUS_INIT = 0;
    public static final int STATUS_INIT_FAIL = 2;
    public static final int STATUS_INIT_SUCCESS = 1;
    public static final int STATUS_PARSE_DATA_START = 7;
    public static final int STATUS_TBTV_CHANGED = 6;
    private static final String TAG = "PelreRixVideoEngine";
    /**
     * Maps a feed id or user id to the owner tag of the last start call. destroy compares against
     * it, so a VR session is not torn down by a normal destroy and the reverse. It is static and
     * never cleared, so it outlives each engine instance.
     */
    private static HashMap<String, String> sCurrentOwner = new HashMap<>();
    /**
     * Set to null by destroy, so the next getInstance call builds a new engine with empty lists.
     */
    private static PelreRixVideoEngine sInstance;
    private ILiveDataProvider mDataProvider;
    private JSONObject mExtJson;
    private String mFeedId;
    private String mForceFandom;
    private IHeartParamsListener mHeartParamsListener;
    private boolean mHolderPM;
    private String mItemId;
    private String mLiveSource;
    private TBMessageProvider mMessageProvider;
    private IMessageProviderFactory mMessageProviderFactory;
    /**
     * Maps each listener to the filter that decides which message types it gets. Registering the
     * same listener again replaces its filter. A null filter means the listener receives nothing.
     */
    private HashMap<TBMessageProvider.IMessageListener, MessageTypeFilter> mMessageListeners;
    private PelreRixDataModel mModel;
    /**
     * Created lazily on the main looper and used only to replay a preloaded video info
     * asynchronously.
     */
    private Handler mPreDataHandler;
    /**
     * Written by preLoadNextData's callback and read by start when the preloaded liveId matches
     * the current feed id.
     */
    private ILiveDataProvider mPreloadDataProvider;
    private String mPreloadRawData;
    private VideoInfo mPreloadVideoInfo;
    private String mRcmd;
    private String mSjsdItemId;
    private ArrayList<IVideoStatusChangeListener> mStatusListeners;
    private String mTimeMovingItemId;
    private String mTransParams;
    private String mUserId;
    /**
     * Both public fields are set to the same map by setShowGoodsParams and cleared whenever new
     * video info arrives.
     */
    public Map<String, String> showGoodsListParams;
    public Map<String, String> showGoodsForWeexPullParams;
    private boolean mIsAnchor = false;

    private static final String OWNER_NORMAL = "OWNER_NORMAL";
    private static final String OWNER_VR = "OWNER_VR";

    /**
     * mRcmd starts as "0" until setParams overwrites it, possibly with null.
     */
    private PelreRixVideoEngine() {
        this.mStatusListeners = new ArrayList<>();
        this.mMessageListeners = new HashMap<>();
        this.mModel = new PelreRixDataModel();
        this.mRcmd = "0";
        this.hasEnd = false;
        this.mEndObj = null;
    }

    /**
     * Creates the instance lazily with no locking. After destroy clears sInstance, this returns a
     * fresh engine, and older references keep the destroyed one.
     */
    public static PelreRixVideoEngine getInstance() {
        if (sInstance == null) {
            sInstance = new PelreRixVideoEngine();
        }
        return sInstance;
    }

    public TBMessageProvider getMessageProvider() {
        return this.mMessageProvider;
    }

    /**
     * The interceptor is handed only to the current provider and not stored here. A provider built
     * later by initRoomInfo does not receive it unless it is added again.
     */
    public void addPowerMessageInterceptor(TBMessageProvider.IPowerMessageInterceptor iPowerMessageInterceptor) {
        TBMessageProvider tBMessageProvider = this.mMessageProvider;
        if (tBMessageProvider != null) {
            tBMessageProvider.addPowerMessageInterceptor(iPowerMessageInterceptor);
        }
    }

    /**
     * Duplicates are allowed, and a listener added twice is called twice. After destroy nulls the
     * list, registrations on that instance are ignored.
     */
    public void registerStatusChangeListener(IVideoStatusChangeListener iVideoStatusChangeListener) {
        if (iVideoStatusChangeListener != null && this.mStatusListeners != null) {
            this.mStatusListeners.add(iVideoStatusChangeListener);
        }
    }

    public void unRegisterStatusChangeListener(IVideoStatusChangeListener iVideoStatusChangeListener) {
        if (iVideoStatusChangeListener != null && this.mStatusListeners != null) {
            this.mStatusListeners.remove(iVideoStatusChangeListener);
        }
    }

    /**
     * Recreates the map if destroyRoomInfo set it to null, so listeners can register again for a
     * new room.
     */
    public void registerMessageListener(TBMessageProvider.IMessageListener iMessageListener, MessageTypeFilter messageTypeFilter) {
        if (this.mMessageListeners == null) {
            this.mMessageListeners = new HashMap<>();
        }
        if (iMessageListener != null) {
            this.mMessageListeners.put(iMessageListener, messageTypeFilter);
        }
    }

    public void unRegisterMessageListener(TBMessageProvider.IMessageListener iMessageListener) {
        if (iMessageListener != null && this.mMessageListeners != null) {
            this.mMessageListeners.remove(iMessageListener);
        }
    }

    /**
     * Only stores values. start reads them, so this must be called before start for the intended
     * room.
     */
    public void setParams(String feedId, String userId, String itemId, String timeMovingItemId, String sjsdItemId, String liveSource, String rcmd, JSONObject extJson, String transParams, String forceFandom) {
        this.mFeedId = feedId;
        this.mUserId = userId;
        this.mItemId = itemId;
        this.mTimeMovingItemId = timeMovingItemId;
        this.mSjsdItemId = sjsdItemId;
        this.mLiveSource = liveSource;
        this.mRcmd = rcmd;
        this.mExtJson = extJson;
        this.mForceFandom = forceFandom;
        this.mTransParams = transParams;
    }

    public String getCreator() {
        return this.mUserId;
    }

    public void setAnchor(boolean isAnchor) {
        this.mIsAnchor = isAnchor;
    }

    public void setMessageProviderFactory(IMessageProviderFactory iMessageProviderFactory) {
        this.mMessageProviderFactory = iMessageProviderFactory;
    }

    /**
     * Stored so that every provider built later by initRoomInfo or initFandomRoomInfo gets the
     * same listener.
     */
    public void setHeartParamsListener(IHeartParamsListener iHeartParamsListener) {
        this.mHeartParamsListener = iHeartParamsListener;
        TBMessageProvider tBMessageProvider = this.mMessageProvider;
        if (tBMessageProvider != null) {
            tBMessageProvider.setHeartParamsListener(iHeartParamsListener);
        }
    }

    /**
     * Replaces any existing message provider. The old one leaves the room and is stopped before
     * the new one is built, and the new one is started and entered last. A factory, when set,
     * takes precedence over the built-in provider choice.
     */
    public void initRoomInfo(String roomId, String channel, boolean useMtop, boolean isLiveEnd) {
        if (this.mModel == null) {
            this.mModel = new PelreRixDataModel();
        }
        this.mModel.mRoomInfo = new ChatRoomInfo();
        this.mModel.mRoomInfo.roomId = roomId;
        if (this.mMessageProvider != null) {
            this.mMessageProvider.exitChatRoom();
            this.mMessageProvider.stop();
        }
        if (this.mMessageProviderFactory != null) {
            this.mMessageProvider = this.mMessageProviderFactory.construct(roomId, channel, useMtop, isLiveEnd, this);
        } else {
            // Stays empty when there is no video info or no broadcaster.
            String anchorSideKey = "";
            if (this.mModel.mVideoInfo != null && this.mModel.mVideoInfo.broadCaster != null) {
                anchorSideKey = this.mModel.mVideoInfo.broadCaster.anchorSideKey;
            }
            // In ended mode the provider needs the topic from the video info. Without video info
            // the method returns before building or starting anything.
            if (isLiveEnd) {
                if (this.mModel.mVideoInfo == null) {
                    return;
                }
                this.mMessageProvider = new TBMessageProvider(1, this.mModel.mVideoInfo.topic, anchorSideKey, useMtop, this.mModel.mVideoInfo.forceCommentsUseCdn, false, this.mIsAnchor, this);
            } else {
                TBMessageProvider tBMessageProvider2;
                // Uses CDN fetching when fetchMSGCdnUrl is non-empty. Otherwise it needs all three
                // of: the video's fetchItemUseCdn flag, the global CDN config, and a non-empty
                // item URL. For example, an empty message URL with the flag true but config false
                // gives false. This branch reads mVideoInfo directly.
                boolean useCdnFetch = !TextUtils.isEmpty(this.mModel.mVideoInfo.fetchMSGCdnUrl) || (this.mModel.mVideoInfo.fetchItemUseCdn && TaoLiveConfig.fetchItemFromCDN() && !TextUtils.isEmpty(this.mModel.mVideoInfo.fetchItemUseCdnUrl));
                // The boolean after forceCommentsUseCdn and false is true only for statuses 0 and
                // 1.
                tBMessageProvider2 = new PelreRixMessageProvider(1, roomId, anchorSideKey, channel, useMtop, this.mModel.mVideoInfo.forceCommentsUseCdn, false, this.mModel.mVideoInfo.status == 0 || this.mModel.mVideoInfo.status == 1, this.mIsAnchor, useCdnFetch, this);
                this.mMessageProvider = tBMessageProvider2;
                StabilityManager.getInstance().trackPoint("Page_TaobaoLiveWatch", "LiveRoomInit", StabilityManager.getInstance().getCommonUtPrams());
            }
        }
        // Settings stored on the engine are copied onto each new provider before it starts, so
        // they survive a room change.
        this.mMessageProvider.setHeartParamsListener(this.mHeartParamsListener);
        this.mMessageProvider.holderPM(this.mHolderPM);
        if (this.mModel.mVideoInfo != null) {
            this.mMessageProvider.setLiveId(this.mModel.mVideoInfo.liveId);
            this.mMessageProvider.setItemFetchUrl(this.mModel.mVideoInfo.fetchItemUseCdnUrl);
            this.mMessageProvider.setFetchMSGCdnUrl(this.mModel.mVideoInfo.fetchMSGCdnUrl);
        }
        // start must precede enterChatRoom, and both come after all setters.
        this.mMessageProvider.start();
        this.mMessageProvider.enterChatRoom();
    }

    /**
     * Reads mModel.mFandomInfo, so the fandom info must already be in the model, as
     * onGetFandomInfoSuccess ensures.
     */
    public void initFandomRoomInfo(String roomId) {
        if (this.mModel == null) {
            this.mModel = new PelreRixDataModel();
        }
        this.mModel.mRoomInfo = new ChatRoomInfo();
        this.mModel.mRoomInfo.roomId = roomId;
        if (this.mMessageProvider != null) {
            this.mMessageProvider.exitChatRoom();
            this.mMessageProvider.stop();
        }
        String anchorSideKey = "";
        if (this.mModel.mFandomInfo.broadCaster != null) {
            anchorSideKey = this.mModel.mFandomInfo.broadCaster.anchorSideKey;
        }
        // The parser type comes from the fandom's topic namespace and is passed as the provider's
        // first argument.
        int parserTypeInt = StringUtil.parserTypeInt(this.mModel.mFandomInfo.topicNamespace);
        // Fandom rooms always use PelreRixMessageProvider, with a parser type taken from the topic
        // namespace and a null channel.
        this.mMessageProvider = new PelreRixMessageProvider(parserTypeInt, roomId, anchorSideKey, null, true, false, true, false, this.mIsAnchor, false, this);
        this.mMessageProvider.setHeartParamsListener(this.mHeartParamsListener);
        this.mMessageProvider.holderPM(this.mHolderPM);
        this.mMessageProvider.start();
        this.mMessageProvider.enterChatRoom();
    }

    /**
     * Also drops every message listener and the heart-params listener. Status listeners are kept.
     * registerMessageListener recreates the map afterwards.
     */
    public void destroyRoomInfo() {
        if (this.mMessageProvider != null) {
            this.mMessageProvider.exitChatRoom();
            this.mMessageProvider.stop();
            this.mMessageProvider = null;
        }
        if (this.mMessageListeners != null) {
            this.mMessageListeners.clear();
            this.mMessageListeners = null;
        }
        this.mHeartParamsListener = null;
    }

    public PelreRixDataModel getLiveDataModel() {
        return this.mModel;
    }

    /**
     * Records the owner under both ids so destroy can match either one. Status 0 is sent on both
     * paths.
     */
    private void start(String owner, boolean canUsePreData) {
        if(!TextUtils.isEmpty(mFeedId)) {
            sCurrentOwner.put(mFeedId, owner);
        }
        if(!TextUtils.isEmpty(mUserId)) {
            sCurrentOwner.put(mUserId, owner);
        }
        // Reuse needs all of: the new-live switch on, preloaded data whose liveId equals mFeedId,
        // and the caller's permission. For example, preLoadNextData for feed "A" followed by
        // setParams with feed "A" and start() replays the stored result without a request.
        if(TaoLiveConfig.newLiveSwitch() && mPreloadVideoInfo != null && mPreloadVideoInfo.liveId.equals(mFeedId) && canUsePreData) {
            if(mPreDataHandler == null) {
                mPreDataHandler = new Handler(Looper.getMainLooper());
            }

            // INIT is reported synchronously. The success callback is posted, so listeners always
            // see 0 before 1.
            notifyStatusChange(0, null);
            // Drops any replay still pending from an earlier start, so only the latest one runs.
            mPreDataHandler.removeCallbacksAndMessages(null);
            mPreDataHandler.post(new Runnable() {
                @Override
                public void run() {
                    onGetVideoInfoSuccess(mPreloadVideoInfo, mPreloadRawData);
                }
            });
            return;
        }

        // Keys in mExtJson are merged after the defaults, so the caller's values override itemid,
        // guardAnchorSwitch and version.
        mDataProvider = PelreRixRuntime.getInstance().getLiveDataProvider();
        if(mDataProvider != null) {
            JSONObject ext = new JSONObject();
            if(!TextUtils.isEmpty(mItemId)) {
                ext.put("itemid", mItemId);
            }

            ext.put("guardAnchorSwitch", TLiveAdapter.getInstance().isSupportFunction("enableAnchorGuard"));
            ext.put("version", "202003");
            if(mExtJson != null) {
                ext.putAll(mExtJson);
            }
            mDataProvider.setIRemoteExtendListener(this);
            mDataProvider.getVideoInfo(mFeedId, mUserId, mTimeMovingItemId, mSjsdItemId, mLiveSource, mRcmd, ext.toString(), mTransParams, mForceFandom, this);
            // Header fields are forwarded only for PelreRixDataProvider, which reports them as
            // status 8.
            if(mDataProvider instanceof PelreRixDataProvider) {
                ((PelreRixDataProvider)mDataProvider).setResponseHeaderListener(this);
            }
        }

        notifyStatusChange(0, null);
    }

    /**
     * Each call replaces mPreloadDataProvider. Only a successful video-info result is kept. Fandom
     * results and failures are ignored, so start then falls back to a live request. transParams is
     * always null here.
     */
    public void preLoadNextData(String feedId, String userId, String itemId, String timeMovingItemId, String sjsdItemId, String liveSource, String rcmd, String forceFandom, JSONObject ext) {
        mPreloadDataProvider = new PelreRixDataProvider();
        JSONObject extJson = new JSONObject();
        if(!TextUtils.isEmpty(itemId)) {
            extJson.put("itemid", itemId);
        }

        extJson.put("guardAnchorSwitch", TLiveAdapter.getInstance().isSupportFunction("enableAnchorGuard"));
        extJson.put("version", "202003");
        if(ext != null) {
            extJson.putAll(ext);
        }
        mPreloadDataProvider.setIRemoteExtendListener(this);
        mPreloadDataProvider.getVideoInfo(feedId, userId, timeMovingItemId, sjsdItemId, liveSource, rcmd, extJson.toString(), null, forceFandom, new ILiveDataProvider.IGetVideoInfoListener() {
            @Override
            public void onGetVideoInfoSuccess(VideoInfo info, String rawData) {
                mPreloadVideoInfo = info;
                mPreloadRawData = rawData;
            }

            @Override
            public void onGetFandomInfoSuccess(FandomInfo fandom, String rawData) {

            }

            @Override
            public void onGetVideoInfoFail(String errorCode) {

            }
        });
    }

    /**
     * The held end state is reset before the owner check, so it is cleared even when nothing else
     * is torn down. For example, after startByVR, calling destroy() compares OWNER_NORMAL with
     * "OWNER_VR" for both ids and returns early.
     */
    private void destroy(String owner) {
        mEndObj = null;
        hasEnd = false;
        String curFeedOwner = TextUtils.isEmpty(mFeedId) ? null : sCurrentOwner.get(mFeedId);
        String curUserOwner = TextUtils.isEmpty(mUserId) ? null : sCurrentOwner.get(mUserId);
        if(!owner.equals(curFeedOwner) && !owner.equals(curUserOwner)) {
            return;
        }

        if(mDataProvider != null) {
            mDataProvider.destroy();
            mDataProvider = null;
        }
        if(mPreloadDataProvider != null) {
            mPreloadDataProvider.destroy();
            mPreloadDataProvider = null;
        }

        // The model is dropped, and a later callback on this instance builds a new one.
        mModel = null;
        destroyRoomInfo();
        if(mStatusListeners != null) {
            mStatusListeners.clear();
            mStatusListeners = null;
        }
        // Clearing the singleton makes the next getInstance return a new engine. Fields of this
        // object remain in their torn-down state.
        sInstance = null;
    }

    //only vr
    public void startByVR() {
        start(OWNER_VR, true);
    }

    public void destroyByVR() {
        destroy(OWNER_VR);
    }

    public void dispatchUserMessage(TUserMsg tUserMsg) {
        if(mMessageProvider != null) {
            mMessageProvider.dispatchUserMessage(tUserMsg);
        }
    }

    /**
     * Stored so providers built later also receive the flag.
     */
    public void holderPM(boolean holderPM) {
        this.mHolderPM = holderPM;
        if (this.mMessageProvider != null) {
            this.mMessageProvider.holderPM(this.mHolderPM);
        }
    }

    //common room
    public void start1(boolean canUsePreData) {
        start(OWNER_NORMAL, canUsePreData);
    }

    public void start() {
        start(OWNER_NORMAL, true);
    }

    /**
     * resume and pause only enter and leave the chat room and keep the provider running.
     * destroyRoomInfo stops and discards it.
     */
    public void resume() {
        if(mMessageProvider != null) {
            mMessageProvider.enterChatRoom();
        }
    }

    public void pause() {
        if(mMessageProvider != null) {
            mMessageProvider.exitChatRoom();
        }
    }

    /**
     * Passes the page lifecycle on to the provider, separate from entering or leaving the chat
     * room.
     */
    public void onResume() {
        if(mMessageProvider != null) {
            mMessageProvider.onResume();
        }
    }

    public void onPause() {
        if(mMessageProvider != null) {
            mMessageProvider.onPause();
        }
    }

    public void destroy() {
        destroy(OWNER_NORMAL);
    }

    /**
     * Returns null rather than an empty list when no provider exists, so callers must check for
     * null.
     */
    public ArrayList<ChatMessage> getMessagesFromPool(long offset, int count) {
        if (this.mMessageProvider == null) {
            return null;
        }
        return this.mMessageProvider.getMessagesFromPool(offset, count);
    }

    public void getMessagesFromHistory() {
        if (this.mMessageProvider != null) {
            this.mMessageProvider.getMessagesFromHistory();
        }
    }

    public void startGetNewMessage() {
        if (this.mMessageProvider != null) {
            this.mMessageProvider.startGetNewMessage();
        }
    }

    public void pauseGetNewMessage() {
        if (this.mMessageProvider != null) {
            this.mMessageProvider.pauseGetNewMessage();
        }
    }

    public void resumeGetNewMessage() {
        if (this.mMessageProvider != null) {
            this.mMessageProvider.resumeGetNewMessage();
        }
    }

    public void stopGetNewMessage() {
        if (this.mMessageProvider != null) {
            this.mMessageProvider.stopGetNewMessage();
        }
    }

    public void putDIYMessage(Long key, ChatMessage chatMessage) {
        if (this.mMessageProvider != null) {
            this.mMessageProvider.putDIYMessage(key, chatMessage);
        }
    }

    /**
     * A no-op for the plain TBMessageProvider used for ended lives and when there is no provider.
     */
    public void pullChatMessage() {
        if (this.mMessageProvider instanceof PelreRixMessageProvider) {
            ((PelreRixMessageProvider) this.mMessageProvider).pullChatMessage();
        }
    }

    /**
     * instanceof is false for null, so these silently do nothing before a room is opened.
     */
    public void addItemUUid(String uuid) {
        if (this.mMessageProvider instanceof TBMessageProvider) {
            ((TBMessageProvider) this.mMessageProvider).addItemUUid(uuid);
        }
    }

    public boolean isContainMsgUUid(String uuid) {
        if (this.mMessageProvider instanceof TBMessageProvider) {
            return ((TBMessageProvider) this.mMessageProvider).containUUid(uuid);
        }
        return false;
    }

    /**
     * Room type 13 marks a TBTV room.
     */
    public static boolean isTBTV(VideoInfo videoInfo) {
        return videoInfo != null && videoInfo.roomType == 13;
    }

    /**
     * Prefers the TBTV program's URL list when one exists, and otherwise uses the video's own
     * list. videoInfo must be non-null on the fallback path.
     */
    private static ArrayList<QualitySelectItem> getLiveUrlList(VideoInfo videoInfo) {
        if (isTBTV(videoInfo) && videoInfo.tbtvLiveDO != null && videoInfo.tbtvLiveDO.liveUrlList != null) {
            return videoInfo.tbtvLiveDO.liveUrlList;
        }
        return videoInfo.liveUrlList;
    }

    @Override
    public void onGetVideoInfoSuccess(VideoInfo videoInfo, String rawData) {
        if (videoInfo == null) {
            return;
        }
        resetShowGoodsParams();
        if (this.mModel == null) {
            this.mModel = new PelreRixDataModel();
        }
        this.mModel.mVideoInfo = videoInfo;
        this.mModel.mFandomInfo = null;
        this.mModel.mRoomInfo = new ChatRoomInfo();
        this.mModel.mRoomInfo.roomId = videoInfo.topic;
        this.mModel.mRawData = rawData;
        StabilityManager.getInstance().trackPoint("liveDetail", rawData);
        notifyStatusChange(STATUS_ENTER_UT_TRACK, this.mModel);
        // A chat room is opened only for statuses 0, 1, 3 and 4. Status 1 opens it in ended mode
        // (isLiveEnd), which builds a plain TBMessageProvider instead of PelreRixMessageProvider.
        if (videoInfo.status == 4 || videoInfo.status == 0 || videoInfo.status == 3 || videoInfo.status == 1) {
            initRoomInfo(videoInfo.topic, videoInfo.channel, videoInfo.fetchCommentsUseMtop, videoInfo.status == 1);
        }
        notifyStatusChange(1, this.mModel);
        initSkinConfig();
    }

    @Override
    public void onGetFandomInfoSuccess(FandomInfo fandomInfo, String rawData) {
        if (fandomInfo == null) {
            return;
        }
        if (this.mModel == null) {
            this.mModel = new PelreRixDataModel();
        }
        this.mModel.mFandomInfo = fandomInfo;
        this.mModel.mVideoInfo = null;
        this.mModel.mRoomInfo = new ChatRoomInfo();
        this.mModel.mRoomInfo.roomId = fandomInfo.topic;
        this.mModel.mRawData = rawData;
        notifyStatusChange(STATUS_ENTER_UT_TRACK, this.mModel);
        initFandomRoomInfo(fandomInfo.topic);
        notifyStatusChange(STATUS_FANDOM_INIT_SUCCESS, this.mModel);
    }

    @Override
    public void onGetVideoInfoFail(String error) {
        notifyStatusChange(STATUS_INIT_FAIL, error);
    }

    @Override
    public void onMessageReceived(int messageType, Object obj) {
        switch (messageType) {
            // Marks the live as ended. notifyStatusChange may hold this status during time-shift
            // playback.
            case 1004:
                if (this.mModel != null && this.mModel.mVideoInfo != null) {
                    this.mModel.mVideoInfo.status = 1;
                }
                notifyStatusChange(STATUS_ANCHOR_END, obj);
                break;
            case 1007:
                if (this.mModel != null && this.mModel.mVideoInfo != null) {
                    this.mModel.mVideoInfo.status = 0;
                }
                notifyStatusChange(STATUS_ANCHOR_BACK, null);
                // Anchor-back and anchor-leave return before dispatchMessage, so message listeners
                // never see them. Only status listeners do.
                return;
            case 1006:
                if (this.mModel != null && this.mModel.mVideoInfo != null) {
                    this.mModel.mVideoInfo.status = 3;
                }
                notifyStatusChange(STATUS_ANCHOR_LEAVE, null);
                return;
            case 1002:
                // Count and item updates are skipped once the live has ended (status 1).
                if (this.mModel != null && this.mModel.mVideoInfo != null && this.mModel.mVideoInfo.status != 1) {
                    // For this type the payload must be a Long.
                    this.mModel.mVideoInfo.praiseCount = (Long) obj;
                }
                break;
            case 102:
                if (this.mModel != null && this.mModel.mVideoInfo != null && this.mModel.mVideoInfo.status != 1) {
                    JoinNotifyMessage joinNotifyMessage = (JoinNotifyMessage) obj;
                    if (joinNotifyMessage != null) {
                        this.mModel.mVideoInfo.joinCount = joinNotifyMessage.onlineCount;
                        this.mModel.mVideoInfo.totalJoinCount = joinNotifyMessage.totalCount;
                        this.mModel.mVideoInfo.viewCount = joinNotifyMessage.pageViewCount;
                    }
                }
                break;
            case 1009:
                if (this.mModel != null && this.mModel.mVideoInfo != null && this.mModel.mVideoInfo.status != 1) {
                    ShareGoodsListMessage shareGoodsListMessage = (ShareGoodsListMessage) obj;
                    if (shareGoodsListMessage != null) {
                        this.mModel.mVideoInfo.curItemNum = shareGoodsListMessage.totalCount;
                        if (shareGoodsListMessage.goodsList != null) {
                            // The item list is replaced wholesale. When goodsList is null, only
                            // curItemNum changes and the old list stays.
                            this.mModel.mVideoInfo.curItemList = new ArrayList<>();
                            for (ShareGoodMessage parseLiveItem : shareGoodsListMessage.goodsList) {
                                this.mModel.mVideoInfo.curItemList.add(MsgUtil.parseLiveItem(parseLiveItem));
                            }
                        }
                    }
                }
                break;
            case 1039:
                if (this.mModel != null && this.mModel.mVideoInfo != null && this.mModel.mVideoInfo.tbtvLiveDO != null && (obj instanceof TBTVProgramMessage)) {
                    TBTVProgramMessage tBTVProgramMessage = (TBTVProgramMessage) obj;
                    // A program whose liveId matches the current live or the current TBTV program
                    // is ignored. It is neither applied nor dispatched.
                    if (TextUtils.equals(this.mModel.mVideoInfo.liveId, tBTVProgramMessage.liveDO.liveId) || TextUtils.equals(this.mModel.mVideoInfo.tbtvLiveDO.liveId, tBTVProgramMessage.liveDO.liveId)) {
                        return;
                    }
                    // The new program replaces the old one, the item count resets to 0, and status
                    // 6 tells listeners that the TBTV program changed.
                    this.mModel.mVideoInfo.tbtvLiveDO = tBTVProgramMessage.liveDO;
                    this.mModel.mVideoInfo.curItemNum = 0;
                    this.mModel.mVideoInfo.millionBaby = tBTVProgramMessage.liveDO.millionBaby;
                    notifyStatusChange(6, null);
                }
                break;
            case 1041:
                // Parse failures are swallowed. The raw string is still dispatched afterwards.
                if (obj instanceof String) {
                    try {
                        HashMap hashMap = JSON.parseObject((String) obj, HashMap.class);
                        if (hashMap != null && hashMap.containsKey("themeAction")) {
                            updateSkinConfig((String) hashMap.get("themeAction"));
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            case 1053:
                // On a task-status update, sends message type 10033 to the room topic. Its payload
                // is the logged-in user's id and nick plus the new fan level.
                VideoInfo videoInfo = (this.mModel == null || this.mModel.mVideoInfo == null) ? null : this.mModel.mVideoInfo;
                if (videoInfo != null && (obj instanceof TaskStatusMsg)) {
                    UserLevelAvatar userLevelAvatar = new UserLevelAvatar();
                    userLevelAvatar.userid = TLiveAdapter.getInstance().getLoginAdapter().getUserId();
                    userLevelAvatar.nick = TLiveAdapter.getInstance().getLoginAdapter().getNick();
                    if (userLevelAvatar.identify == null) {
                        userLevelAvatar.identify = new HashMap();
                    }
                    userLevelAvatar.identify.put("fanLevel", ((TaskStatusMsg) obj).currentLevel);
                    InteractBusiness.sendStudioMessage(videoInfo.topic, 10033, JSON.toJSONString(userLevelAvatar), null, null);
                }
                break;
            default:
                break;
        }

        //时移回看中，结束消息暂不分发，待 backToLive 时补发
        if(1004 == messageType && VideoViewManager.getInstance().videoStatus() == VideoStatus.VIDEO_TIMESHIFT_STATUS) {
            return;
        }

        // Delivery happens after the model update, so listeners read the already-updated model.
        dispatchMessage(messageType, obj);
    }

    /**
     * Holds a live-end status deferred during time-shift playback. It is set in
     * notifyStatusChange, consumed by backToLive and cleared by destroy. Only the latest end
     * payload is kept.
     */
    private boolean hasEnd = false;
    private Object mEndObj = null;
    /**
     * Iterates the HashMap's key set directly, so delivery order is unspecified. Any exception,
     * including one from a listener that changes the map during its callback, is swallowed and
     * stops delivery to the remaining listeners.
     */
    private void dispatchMessage(int messageType, Object data) {
        try {
            if(mMessageListeners != null && mMessageListeners.size() > 0) {
                Set<TBMessageProvider.IMessageListener> listeners = mMessageListeners.keySet();
                if(listeners.size() > 0) {
                    for (TBMessageProvider.IMessageListener listener : listeners) {
                        MessageTypeFilter filter = mMessageListeners.get(listener);
                        // Listeners whose filter is null or rejects the type are skipped.
                        if (filter != null && filter.filter(messageType)) {
                            listener.onMessageReceived(messageType, data);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Iterates a copy of the list, so a listener can unregister itself inside onStatusChange
     * without breaking the loop.
     */
    private void notifyStatusChange(int status, Object obj) {
        //时移回看中，结束状态暂存，待 backToLive 时补发
        if(STATUS_ANCHOR_END == status && VideoViewManager.getInstance().videoStatus() == VideoStatus.VIDEO_TIMESHIFT_STATUS) {
            hasEnd = true;
            mEndObj = obj;
            return;
        }
        if (this.mStatusListeners != null && this.mStatusListeners.size() > 0) {
            Iterator<IVideoStatusChangeListener> it = new ArrayList<IVideoStatusChangeListener>(this.mStatusListeners).iterator();
            while (it.hasNext()) {
                it.next().onStatusChange(status, obj);
            }
        }
    }

    /**
     * Returns false when no end was held. Otherwise it delivers the held end status and the 1004
     * message directly, bypassing notifyStatusChange so they are not held again, and returns true.
     */
    public boolean backToLive() {
        if(!hasEnd) {
            return false;
        }
        hasEnd = false;
        Object endObj = mEndObj;
        mEndObj = null;
        if(mStatusListeners != null && mStatusListeners.size() > 0) {
            for (IVideoStatusChangeListener listener : new ArrayList<IVideoStatusChangeListener>(mStatusListeners)) {
                listener.onStatusChange(STATUS_ANCHOR_END, endObj);
            }
        }
        dispatchMessage(1004, endObj);

        return true;
    }

    /**
     * Fetches a skin only when the info asks for an update and did not already include a theme.
     */
    private void initSkinConfig() {
        if (this.mModel != null && this.mModel.mVideoInfo != null && TextUtils.equals(this.mModel.mVideoInfo.themeAction, "update") && this.mModel.mVideoInfo.theme == null) {
            getSkinConfigByMtop();
        }
    }

    /**
     * "default" clears the theme and reports 1042 immediately. "update" fetches and reports 1042
     * only when the fetch succeeds. Any other value is ignored.
     */
    private void updateSkinConfig(String themeAction) {
        if (this.mModel == null || this.mModel.mVideoInfo == null || TextUtils.isEmpty(themeAction)) {
            return;
        }
        if (TextUtils.equals(themeAction, "default")) {
            this.mModel.mVideoInfo.themeAction = themeAction;
            this.mModel.mVideoInfo.theme = null;
            dispatchMessage(1042, null);
        } else if (TextUtils.equals(themeAction, "update")) {
            this.mModel.mVideoInfo.themeAction = themeAction;
            getSkinConfigByMtop();
        }
    }

    /**
     * Needs a broadcaster for the account id. On success the theme is written to the model's video
     * info at reply time, which may differ from the captured videoInfo if the room changed in the
     * meantime. Errors are ignored.
     */
    private void getSkinConfigByMtop() {
        if (this.mModel != null && this.mModel.mVideoInfo != null && this.mModel.mVideoInfo.broadCaster != null) {
            final VideoInfo videoInfo = this.mModel.mVideoInfo;
            new SkinUpdateBusiness(new INetworkListener() {
                public void onSuccess(int requestType, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object context) {
                    if (PelreRixVideoEngine.this.mModel != null && PelreRixVideoEngine.this.mModel.mVideoInfo != null) {
                        PelreRixVideoEngine.this.mModel.mVideoInfo.theme = (HashMap) netBaseOutDo.getData();
                        PelreRixVideoEngine.this.dispatchMessage(1042, null);
                    }
                }

                public void onError(int requestType, NetResponse netResponse, Object context) {
                }

                public void onSystemError(int requestType, NetResponse netResponse, Object context) {
                }
            }).getSkinCofig(videoInfo.topic, videoInfo.broadCaster.accountId);
        }
    }

    @Override
    public void dataParseBegin(long startTime) {
        notifyStatusChange(STATUS_PARSE_DATA_START, startTime);
    }

    @Override
    public void onGetHeaderFields(Map<String, List<String>> headFields) {
        notifyStatusChange(8, headFields);
    }

    /**
     * Both fields reference the same map object, so a change through one shows through the other.
     */
    public void setShowGoodsParams(Map<String, String> showGoodsListParams) {
        this.showGoodsListParams = showGoodsListParams;
        this.showGoodsForWeexPullParams = showGoodsListParams;
    }

    public void resetShowGoodsParams() {
        this.showGoodsListParams = null;
        this.showGoodsForWeexPullParams = null;
    }

    /**
     * These send calls are dropped silently when no provider exists, and the callback is not
     * invoked here.
     */
    public void sendText(int msgType, TLiveMsg msg, ITLiveMsgCallback callback, Object... extras) {
        if(mMessageProvider != null) {
            mMessageProvider.sendText(msgType, msg, callback, extras);
        }
    }

    public void sendMessage(int msgType, TLiveMsg msg, ITLiveMsgCallback callback, Object... extras) {
        if(mMessageProvider != null) {
            mMessageProvider.sendMessage(msgType, msg, callback, extras);
        }
    }

    public void countValue(int msgType, String msg, Map<String, Double> extras, boolean useUserFlow, ITLiveMsgCallback callback, Object... userData) {
        if(mMessageProvider != null) {
            mMessageProvider.countValue(msgType, msg, extras, useUserFlow, callback, userData);
        }
    }

    /**
     * Forwards to the provider only when one exists.
     */
    public void doFullLink(TLiveMsg msg, int requestId, boolean canReport) {
        if(mMessageProvider != null) {
            mMessageProvider.doFullLink(msg, requestId, canReport);
        }
    }
}
