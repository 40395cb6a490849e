/*
 * Loads one live or fandom room's data into a shared PelreRixDataModel, opens a message channel
 * for that room, and fans status changes and room messages out to registered listeners. The flow
 * runs setParams, then start or startByVR, then the data provider callbacks, which fill the model
 * and build the channel through initRoomInfo or initFandomRoomInfo. The channel's
 * onMessageReceived updates counters and statuses in the model before filtered dispatch to
 * listeners. An end status that arrives during time-shift playback is held until backToLive.
 * destroy tears everything down and clears the singleton, but only for the owner tag that last
 * started the same feed or user id.
 */
package com.valtebex.taolive.sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.taolive.sdk.stats.StatsTracker;
import com.valtebex.taolive.sdk.business.BusinessDispatcher;
import com.valtebex.taolive.sdk.business.skin.SkinConfigRequest;
import com.valtebex.taolive.sdk.core.base.DataProvider;
import com.valtebex.taolive.sdk.core.base.MessageProviderFactory;
import com.valtebex.taolive.sdk.core.base.StatusChangeListener;
import com.valtebex.taolive.sdk.core.impl.PelreRixDataProvider;
import com.valtebex.taolive.sdk.model.MessageProvider;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.PelreRixDataModel;
import com.valtebex.taolive.sdk.model.common.ChatRoomInfo;
import com.valtebex.taolive.sdk.model.common.FandomInfo;
import com.valtebex.taolive.sdk.model.common.LiveItem;
import com.valtebex.taolive.sdk.model.common.QualitySelectItem;
import com.valtebex.taolive.sdk.model.common.UserLevelAvatar;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.JoinNotifyMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.model.message.ShareGoodMessage;
import com.valtebex.taolive.sdk.model.message.ShareGoodsListMessage;
import com.valtebex.taolive.sdk.model.message.TBTVProgramMessage;
import com.valtebex.taolive.sdk.model.message.TUserMsg;
import com.valtebex.taolive.sdk.model.message.TaskStatusMsg;
import com.valtebex.taolive.sdk.ui.view.PlayerViewManager;
import com.valtebex.taolive.sdk.utils.ChannelUtils;
import com.valtebex.taolive.sdk.utils.ChatMessageConverter;
import com.valtebex.taolive.sdk.utils.FeatureSwitch2;
import com.valtebex.taolive.sdk.utils.VideoStatus;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.message.IHeartParamsListener;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgCallback;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.business.IRemoteExtendListener;
import com.taobao.taolive.sdk.model.message.TLiveMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 直播通用层入口类,管理 直播状态、管理直播消息的 Handler
 */
public class PelreRixVideoEngine implements DataProvider.DataProviderListener, PelreRixDataProvider.ResponseHeaderListener,
        MessageCenter.MessageListener, IRemoteExtendListener {

    /**
     * 记录 feedId 或者 userId 对应的 触发来源 为一个 独立的 map
     */
    private static HashMap<String, String> sCurrentOwner = new HashMap<String, String>();

    /**
     * Owner tags written into sCurrentOwner by start and checked by destroy. A session started by
     * startByVR is torn down only by destroyByVR, and a normal one only by destroy, unless a later
     * start overwrote the tag.
     */
    private static final String OWNER_VR = "OWNER_VR";
    private static final String OWNER_NORMAL = "OWNER_NORMAL";
    /**
     * 视频状态改变监听
     */
    private ArrayList<StatusChangeListener> mStatusListeners = new ArrayList<StatusChangeListener>();
    /**
     * 消息监听
     */
    private HashMap<MessageCenter.MessageListener, MessageFilter2> mMessageListeners = new HashMap<MessageCenter.MessageListener, MessageFilter2>();
    /**
     * Listener map separate from mMessageListeners and read only by dispatchPmMessage.
     * dispatchMessage never touches it.
     */
    private HashMap<MessageCenter.MessageListener, MessageFilter2> mPmMessageListeners = new HashMap<MessageCenter.MessageListener, MessageFilter2>();
    /**
     * 消息发送者
     */
    private MessageCenter mMessageProvider;

    // 当前使用的 DataProvider
    private DataProvider mDataProvider;
    // 预加载使用的 DataProvider
    private DataProvider mPreloadDataProvider;
    /**
     * Created lazily by getInstance and set back to null by a matching destroy. The next
     * getInstance then builds an engine with fresh lists and default fields, while the static
     * sCurrentOwner map keeps its entries.
     */
    private static PelreRixVideoEngine sInstance;
    // 直播数据缓存
    private PelreRixDataModel mModel = new PelreRixDataModel();

    /**
     * Main-looper handler used only by start to post delivery of preloaded data. It is created on
     * first use.
     */
    private Handler mPreDataHandler;
    /**
     * Filled by the preLoadNextData callback. start uses it instead of a network request when its
     * liveId equals mFeedId.
     */
    private VideoInfo mPreloadVideoInfo;
    private String mPreloadRawData;
    private String mFeedId;
    private String mUserId;
    private String mItemId;
    private String mLiveSource;
    private String mTimeMovingItemId;
    private String mSjsdItemId;
    /**
     * Defaults to "0" until setParams, which stores whatever it is given, including null.
     */
    private String mRcmd = "0";
    private boolean mIsAnchor = false;
    private String mForceFandom;
    private String mTransParams;
    private JSONObject mExtJson;

    /**
     * Kept on the engine so that each channel built later by initRoomInfo or initFandomRoomInfo
     * gets it too.
     */
    private IHeartParamsListener mHeartParamsListener;
    /**
     * Same pattern as mHeartParamsListener: each newly built channel receives it, and holderPM
     * also pushes it to the current channel.
     */
    private boolean mHolderPM;

    /**
     * When set, initRoomInfo builds the channel through this factory and skips its own replay and
     * live construction.
     */
    private MessageProviderFactory mMessageProviderFactory;

    private static final String TAG = "PelreRixVideoEngine";

    /**
     * 时移播放中收到的结束通知，回到直播时再分发
     */
    private boolean hasEnd = false;
    /**
     * Payload of the held-back end status. backToLive replays it and clears it, and destroy clears
     * it without replaying.
     */
    private Object mEndObj = null;

    // 视频状态
    public static final int STATUS_IDLE = -1;
    /**
     * Codes passed to StatusChangeListener.onStatusChange. The payload depends on the code: the
     * model for INIT_SUCCESS, FANDOM_INIT_SUCCESS and ENTER_UT_TRACK, the error text for
     * INIT_FAIL, the end message for ANCHOR_END, a Long time for PARSE_DATA_START, the header map
     * for HEADER_FIELD, and null for the rest.
     */
    public static final int STATUS_INIT = 0;
    public static final int STATUS_INIT_SUCCESS = 1;
    public static final int STATUS_INIT_FAIL = 2;
    public static final int STATUS_ANCHOR_LEAVE = 3;
    public static final int STATUS_ANCHOR_BACK = 4;
    public static final int STATUS_ANCHOR_END = 5;
    public static final int STATUS_TBTV_CHANGED = 6;
    public static final int STATUS_PARSE_DATA_START = 7;
    public static final int STATUS_HEADER_FIELD = 8;
    public static final int STATUS_FANDOM_INIT_SUCCESS = 9;
    public static final int STATUS_FANDOM_INIT_FAIL = 10;
    public static final int STATUS_ENTER_UT_TRACK = 11;


    /**
     * Both fields are set together by setShowGoodsParams and reset to null on each successful
     * video info load.
     */
    public Map<String, String> showGoodsListParams;
    public Map<String, String> showGoodsForWeexPullParams;

    private PelreRixVideoEngine() {
    }

    /**
     * Lazy creation with no locking. After a matching destroy this returns a new object, so
     * callers should fetch the instance again rather than keep the old reference.
     */
    public static PelreRixVideoEngine getInstance() {
        if (sInstance == null) {
            sInstance = new PelreRixVideoEngine();
        }
        return sInstance;
    }

    public MessageCenter getMessageProvider() {
        return mMessageProvider;
    }

    /**
     * The interceptor goes only to the current channel and is not stored on the engine. A channel
     * built later by initRoomInfo does not get it, so it must be set again after each room init.
     */
    public void addPowerMessageInterceptor(MessageCenter.MessageInterceptor p) {
        if (mMessageProvider != null) {
            mMessageProvider.setInterceptor(p);
        }
    }

    /**
     * The list allows duplicates, so the same listener added twice is called twice. After destroy
     * the list is null and registration is silently ignored until a new instance is obtained.
     */
    public void registerStatusChangeListener(StatusChangeListener listener) {
        if (listener == null || mStatusListeners == null) {
            return;
        }

        mStatusListeners.add(listener);
    }

    public void unRegisterStatusChangeListener(StatusChangeListener listener) {
        if (listener == null || mStatusListeners == null) {
            return;
        }
        mStatusListeners.remove(listener);
    }

    /**
     * A null listener is ignored. Registering the same listener again replaces its filter. The map
     * is recreated if destroyRoomInfo nulled it. A null filter is stored, but dispatchMessage then
     * skips that listener.
     */
    public void registerMessageListener(MessageCenter.MessageListener listener, MessageFilter2 filter) {
        if (mMessageListeners == null) {
            mMessageListeners = new HashMap<MessageCenter.MessageListener, MessageFilter2>();
        }
        if (listener == null) {
            return;
        }
        mMessageListeners.put(listener, filter);
    }

    public void unRegisterMessageListener(MessageCenter.MessageListener listener) {
        if (listener == null || mMessageListeners == null) {
            return;
        }
        mMessageListeners.remove(listener);
    }

    /**
     * Same rules as registerMessageListener, applied to the map read by dispatchPmMessage.
     */
    public void registerPMMessageListener(MessageCenter.MessageListener listener, MessageFilter2 filter) {
        if (mPmMessageListeners == null) {
            mPmMessageListeners = new HashMap<MessageCenter.MessageListener, MessageFilter2>();
        }
        if (listener == null) {
            return;
        }
        mPmMessageListeners.put(listener, filter);
    }

    public void unRegisterPMMessageListener(MessageCenter.MessageListener listener) {
        if (listener == null || mPmMessageListeners == null) {
            return;
        }
        mPmMessageListeners.remove(listener);
    }

    /**
     * Only stores the values. They take effect at the next start, which sends them to the data
     * provider and keys sCurrentOwner by feedId and userId.
     */
    public void setParams(String feedId, String userId, String itemId, String timeMovingItemId, String sjsdItemId,
                          String liveSource, String rcmd, JSONObject extJson, String transParams, String fandom) {
        mFeedId = feedId;
        mUserId = userId;
        mItemId = itemId;
        mTimeMovingItemId = timeMovingItemId;
        mSjsdItemId = sjsdItemId;
        mLiveSource = liveSource;
        mRcmd = rcmd;
        mExtJson = extJson;
        mForceFandom = fandom;
        mTransParams = transParams;
    }

    /**
     * Returns the userId given to setParams, not a field of the loaded model.
     */
    public String getCreator() {
        return mUserId;
    }

    public void setAnchor(boolean anchor) {
        mIsAnchor = anchor;
    }

    public void setMessageProviderFactory(MessageProviderFactory factory) {
        mMessageProviderFactory = factory;
    }

    /**
     * Stored for later channels and applied at once to the current channel if one exists.
     */
    public void setHeartParamsListener(IHeartParamsListener listener) {
        mHeartParamsListener = listener;
        if (mMessageProvider != null) {
            mMessageProvider.setHeartParamsListener(mHeartParamsListener);
        }
    }

    /**
     * Replaces the room channel: the old one is paused and released first, and the new one is
     * started and unpaused at the end. Without a factory, a replay room gets a MessageCenter on
     * the video info's topic and needs mVideoInfo, returning early without it. A live room gets a
     * MessageProvider on the given topic.
     */
    public void initRoomInfo(String topic, String channel, boolean itemUUIDSwitch, boolean isReplay) {
        if (mModel == null) {
            mModel = new PelreRixDataModel();
        }
        // The room id is reset before the channel is rebuilt, so mRoomInfo follows the topic
        // argument even when it differs from mVideoInfo.topic.
        mModel.mRoomInfo = new ChatRoomInfo();
        mModel.mRoomInfo.roomId = topic;

        if (mMessageProvider != null) {
            mMessageProvider.setPaused(true);
            mMessageProvider.release();
        }

        // 根据MessageProviderFactory 创建 MessageProvider
        if (mMessageProviderFactory != null) {
            mMessageProvider = mMessageProviderFactory.createMessageProvider(topic, channel, itemUUIDSwitch, isReplay, this);
        } else {
            // Empty when no broadcaster is known. Otherwise the broadcaster's anchorSideKey
            // becomes the channel's broadcaster id.
            String broadCastId = "";
            if (mModel.mVideoInfo != null && mModel.mVideoInfo.broadCaster != null) {
                broadCastId = mModel.mVideoInfo.broadCaster.anchorSideKey;
            }
            if (isReplay) {
                if (mModel.mVideoInfo == null) {
                    return;
                }
                // The replay channel takes mVideoInfo.topic rather than the topic parameter.
                mMessageProvider = new MessageCenter(
                        1,
                        mModel.mVideoInfo.topic,
                        broadCastId,
                        itemUUIDSwitch,
                        mModel.mVideoInfo.forceCommentsUseCdn,
                        false,
                        mIsAnchor,
                        this
                );
            } else {
                // CDN fetching is on when a message CDN url exists, or when fetchItemUseCdn is
                // set, the item CDN switch allows it and an item CDN url exists. For example, an
                // empty fetchMSGCdnUrl, fetchItemUseCdn true and the switch off give false.
                boolean isEnableCDN = (!TextUtils.isEmpty(mModel.mVideoInfo.fetchMSGCdnUrl))
                        || (mModel.mVideoInfo.fetchItemUseCdn && FeatureSwitch2.isItemCdnEnabled() && !TextUtils.isEmpty(mModel.mVideoInfo.fetchItemUseCdnUrl));
                // True for statuses 0 and 1. When reached from onGetVideoInfoSuccess, status 1 has
                // already taken the replay branch, so here only status 0 yields true.
                boolean isNextLive = mModel.mVideoInfo.status == 0 || mModel.mVideoInfo.status == 1;
                mMessageProvider = new MessageProvider(
                        1,
                        topic,
                        broadCastId,
                        channel,
                        itemUUIDSwitch,
                        mModel.mVideoInfo.forceCommentsUseCdn,
                        false,
                        isNextLive,
                        mIsAnchor,
                        isEnableCDN,
                        this
                );
                // Tracked only for live channels built without a factory, not for replay or
                // factory-built ones.
                StatsTracker.getInstance().track("Page_TaobaoLiveWatch", "LiveRoomInit", StatsTracker.getInstance().getTrackParams());
            }
        }

        // These settings are re-applied because each call builds a fresh channel that knows
        // nothing of earlier ones.
        mMessageProvider.setHeartParamsListener(mHeartParamsListener);
        mMessageProvider.setHolderPM(mHolderPM);
        // Room id and CDN keys come from the video info when present, and factory-built channels
        // receive them too.
        if (null != mModel.mVideoInfo) {
            mMessageProvider.setRoomId(mModel.mVideoInfo.liveId);
            mMessageProvider.setItemQueryKey(mModel.mVideoInfo.fetchItemUseCdnUrl);
            mMessageProvider.setPollPayload(mModel.mVideoInfo.fetchMSGCdnUrl);
        }
        mMessageProvider.startPolling();
        mMessageProvider.setPaused(false);
    }

    /**
     * Fandom counterpart of initRoomInfo. It always builds a MessageProvider whose channel type
     * comes from the fandom's topicNamespace, with no channel name. It needs mModel.mFandomInfo,
     * which onGetFandomInfoSuccess sets before calling it. Unlike initRoomInfo it sets no room id
     * or CDN keys and ignores the factory.
     */
    public void initFandomRoomInfo(String topic) {
        if (mModel == null) {
            mModel = new PelreRixDataModel();
        }
        mModel.mRoomInfo = new ChatRoomInfo();
        mModel.mRoomInfo.roomId = topic;

        if (mMessageProvider != null) {
            mMessageProvider.setPaused(true);
            mMessageProvider.release();
        }

        String broadCastId = "";
        if (mModel.mFandomInfo.broadCaster != null) {
            broadCastId = mModel.mFandomInfo.broadCaster.anchorSideKey;
        }
        int type = ChannelUtils.getChannelType(mModel.mFandomInfo.topicNamespace);
        mMessageProvider = new MessageProvider(
                type,
                topic,
                broadCastId,
                null,
                true,
                false,
                true,
                false,
                mIsAnchor,
                false,
                this
        );

        mMessageProvider.setHeartParamsListener(mHeartParamsListener);
        mMessageProvider.setHolderPM(mHolderPM);

        mMessageProvider.startPolling();
        mMessageProvider.setPaused(false);
    }

    /**
     * Releases the channel and drops both listener maps and the heartbeat listener. Status
     * listeners and the model remain, so a later initRoomInfo works, but message listeners must
     * register again.
     */
    public void destroyRoomInfo() {
        if (mMessageProvider != null) {
            mMessageProvider.setPaused(true);
            mMessageProvider.release();
            mMessageProvider = null;
        }
        if (mMessageListeners != null) {
            mMessageListeners.clear();
            mMessageListeners = null;
        }
        if (mPmMessageListeners != null) {
            mPmMessageListeners.clear();
            mPmMessageListeners = null;
        }
        mHeartParamsListener = null;
    }

    public PelreRixDataModel getLiveDataModel() {
        return mModel;
    }

    /**
     * Records the owner under both feedId and userId so destroy can match either one. STATUS_INIT
     * is notified in both paths. In the preload path it is sent before the posted delivery runs.
     */
    private void start(String owner, boolean isUsePreload) {
        if (!TextUtils.isEmpty(mFeedId)) {
            sCurrentOwner.put(mFeedId, owner);
        }
        if (!TextUtils.isEmpty(mUserId)) {
            sCurrentOwner.put(mUserId, owner);
        }

        // 如果开启了预加载开关、并且拿到了预加载的数据，并且和当前的 用户进来的 videoId 相同
        if (FeatureSwitch2.isPreloadEnabled() && mPreloadVideoInfo != null && mPreloadVideoInfo.liveId.equals(mFeedId) && isUsePreload) {
            if (mPreDataHandler == null) {
                mPreDataHandler = new Handler(Looper.getMainLooper());
            }
            notifyStatusChange(STATUS_INIT, null);
            // Drops any delivery still pending from an earlier start, so repeated starts deliver
            // the preloaded data only once.
            mPreDataHandler.removeCallbacksAndMessages(null);
            mPreDataHandler.post(new Runnable() {
                @Override
                public void run() {
                    onGetVideoInfoSuccess(mPreloadVideoInfo, mPreloadRawData);
                }
            });
        } else {
            mDataProvider = DataProviderManager.getInstance().getDataProvider();
            if (mDataProvider != null) {
                // Request extras: itemid only when set, the guard switch from the adapter, and a
                // fixed version tag. mExtJson is merged last, so its keys override these.
                JSONObject jsonExt = new JSONObject();
                if (!TextUtils.isEmpty(mItemId)) {
                    jsonExt.put("itemid", mItemId);
                }
                boolean isSupportNpcMode = TLiveAdapter.getInstance().isSupportFunction("enableAnchorGuard");
                jsonExt.put("guardAnchorSwitch", Boolean.valueOf(isSupportNpcMode));
                jsonExt.put("version", "202003");
                if (mExtJson != null) {
                    jsonExt.putAll(mExtJson);
                }
                // Both the remote extend callbacks and the video info result come back to this
                // engine.
                mDataProvider.setIRemoteExtendListener(this);
                mDataProvider.getVideoInfo(mFeedId, mUserId, mTimeMovingItemId, mSjsdItemId, mLiveSource, mRcmd, jsonExt.toString(), mTransParams, mForceFandom, this);
                // Only this provider type reports response headers, which reach status listeners
                // as STATUS_HEADER_FIELD.
                if (mDataProvider instanceof PelreRixDataProvider) {
                    ((PelreRixDataProvider) mDataProvider).setResponseHeaderListener(this);
                }

            }
            notifyStatusChange(STATUS_INIT, null);
        }
    }

    /**
     * 预加载下一条视频数据
     */

    public void preLoadNextData(String feedId, String userId, String itemId, String timeMovingItemId, String sjsdItemId,
                                String liveSource, String rcmd, String fandom, JSONObject extJson) {
        // Each call builds a new provider for the next room. The result is only cached for a later
        // start, which consumes it when the feed ids match. Fandom results and failures are
        // ignored, so any earlier preload stays cached.
        mPreloadDataProvider = new PelreRixDataProvider();
        JSONObject jsonExt = new JSONObject();
        if (!TextUtils.isEmpty(itemId)) {
            jsonExt.put("itemid", itemId);
        }
        boolean isSupportNpcMode = TLiveAdapter.getInstance().isSupportFunction("enableAnchorGuard");
        jsonExt.put("guardAnchorSwitch", Boolean.valueOf(isSupportNpcMode));
        jsonExt.put("version", "202003");
        if (extJson != null) {
            jsonExt.putAll(extJson);
        }
        mPreloadDataProvider.setIRemoteExtendListener(this);
        // Preload requests send no transParams.
        mPreloadDataProvider.getVideoInfo(feedId, userId, timeMovingItemId, sjsdItemId, liveSource, rcmd, jsonExt.toString(), null, fandom, new DataProvider.DataProviderListener() {
            @Override
            public void onGetVideoInfoSuccess(VideoInfo info, String rawData) {
                mPreloadVideoInfo = info;
                mPreloadRawData = rawData;
            }

            @Override
            public void onGetFandomInfoSuccess(FandomInfo info, String rawData) {

            }

            @Override
            public void onGetVideoInfoFail(String errorMsg) {

            }
        });
    }

    /**
     * The held end status is cleared even when the owner does not match. Teardown proceeds only if
     * owner equals the tag recorded for mFeedId or for mUserId. For example, after startByVR,
     * destroy() with OWNER_NORMAL returns early and the engine keeps running. If both ids are
     * empty, no tag exists and teardown never happens.
     */
    private void destroy(String owner) {
        mEndObj = null;
        hasEnd = false;

        String feedIdOwner = !TextUtils.isEmpty(mFeedId) ? sCurrentOwner.get(mFeedId) : null;
        String userIdOwner = !TextUtils.isEmpty(mUserId) ? sCurrentOwner.get(mUserId) : null;
        if (!owner.equals(feedIdOwner) && !owner.equals(userIdOwner)) {
            return;
        }

        if (mDataProvider != null) {
            mDataProvider.destroy();
            mDataProvider = null;
        }
        if (mPreloadDataProvider != null) {
            mPreloadDataProvider.destroy();
            mPreloadDataProvider = null;
        }

        // The model is nulled here, so later callbacks re-check it or recreate it.
        mModel = null;

        destroyRoomInfo();
        if (mStatusListeners != null) {
            mStatusListeners.clear();
            mStatusListeners = null;
        }
        // The next getInstance builds a new engine, while sCurrentOwner keeps its entries.
        sInstance = null;
    }

    public void startByVR() {
        start(OWNER_VR, true);
    }

    public void destroyByVR() {
        destroy(OWNER_VR);
    }

    /**
     * Does nothing when no channel exists.
     */
    public void dispatchUserMessage(TUserMsg params) {
        if (mMessageProvider != null) {
            mMessageProvider.postUserMsg(params);
        }
    }

    /**
     * Stored for later channels and applied at once to the current one.
     */
    public void holderPM(boolean holderPM) {
        mHolderPM = holderPM;
        if (mMessageProvider != null) {
            mMessageProvider.setHolderPM(mHolderPM);
        }
    }

    public void start1(boolean isUsePreload) {
        start(OWNER_NORMAL, isUsePreload);
    }

    public void start() {
        start(OWNER_NORMAL, true);
    }

    /**
     * resume and pause only toggle the channel's paused flag, while onResume and onPause forward
     * lifecycle start and stop calls.
     */
    public void resume() {
        if (mMessageProvider != null) {
            mMessageProvider.setPaused(false);
        }
    }

    public void pause() {
        if (mMessageProvider != null) {
            mMessageProvider.setPaused(true);
        }
    }

    public void onResume() {
        if (mMessageProvider != null) {
            mMessageProvider.onStart();
        }
    }

    public void onPause() {
        if (mMessageProvider != null) {
            mMessageProvider.onStop();
        }
    }

    public void destroy() {
        destroy(OWNER_NORMAL);
    }

    /**
     * Returns null, not an empty list, when no channel exists.
     */
    public ArrayList<ChatMessage> getMessagesFromPool(long currentPlayTime, int size) {
        if (mMessageProvider == null) {
            return null;
        } else {
            return mMessageProvider.getCachedMessages(currentPlayTime, size);
        }
    }

    public void getMessagesFromHistory() {
        if (mMessageProvider != null) {
            mMessageProvider.fetchHistoryMessages();
        }
    }

    public void startGetNewMessage() {
        if (mMessageProvider != null) {
            mMessageProvider.startCommentFetch();
        }
    }

    public void pauseGetNewMessage() {
        if (mMessageProvider != null) {
            mMessageProvider.stopCommentFetch();
        }
    }

    /**
     * Resumes by restarting polling rather than by calling startCommentFetch again.
     */
    public void resumeGetNewMessage() {
        if (mMessageProvider != null) {
            mMessageProvider.restartPolling();
        }
    }

    public void stopGetNewMessage() {
        if (mMessageProvider != null) {
            mMessageProvider.clearAll();
        }
    }

    /**
     * Caches a locally made message under currentTime, so it can be returned later by
     * getMessagesFromPool for the matching play time.
     */
    public void putDIYMessage(Long currentTime, ChatMessage chatMessage) {
        if (mMessageProvider != null) {
            mMessageProvider.cacheMessage(currentTime, chatMessage);
        }
    }

    /**
     * Only live and fandom channels, which are MessageProvider instances, support this. A replay
     * MessageCenter is skipped.
     */
    public void pullChatMessage() {
        if (mMessageProvider instanceof MessageProvider) {
            ((MessageProvider) mMessageProvider).pullChatMessage();
        }
    }

    public void addItemUUid(String itemUUid) {
        // Since the field's type is MessageCenter, this check fails only when no channel exists.
        if (mMessageProvider instanceof MessageCenter) {
            mMessageProvider.rememberMsgUuid(itemUUid);
        }
    }

    /**
     * Returns false when no channel exists.
     */
    public boolean isContainMsgUUid(String itemUUid) {
        boolean isContainMsgUUid = false;
        if (mMessageProvider instanceof MessageCenter) {
            isContainMsgUUid = mMessageProvider.containsMsgUuid(itemUUid);
        }
        return isContainMsgUUid;
    }

    public static boolean isTBTV(VideoInfo info) {
        // Returns false for null info.
        return info != null && info.roomType == 13;
    }

    private static ArrayList<QualitySelectItem> getLiveUrlList(VideoInfo info) {
        // Prefers the TBTV program's url list when present, and falls back to info.liveUrlList
        // otherwise. That fallback needs a non-null info.
        if (isTBTV(info) && (info.tbtvLiveDO != null) && (info.tbtvLiveDO.liveUrlList != null)) {
            return info.tbtvLiveDO.liveUrlList;
        } else {
            return info.liveUrlList;
        }
    }

    /**
     * 直播信息加载完成后，进行后续操作
     */
    @Override
    public void onGetVideoInfoSuccess(VideoInfo info, String rawData) {
        // A null info is dropped without any status notice.
        if (info == null) {
            return;
        }
        // Goods params from the previous room are cleared before the new room is stored.
        resetShowGoodsParams();
        if (mModel == null) {
            mModel = new PelreRixDataModel();
        }
        mModel.mVideoInfo = info;
        // Video and fandom data are mutually exclusive in the model: loading one nulls the other.
        mModel.mFandomInfo = null;
        mModel.mRoomInfo = new ChatRoomInfo();
        mModel.mRoomInfo.roomId = info.topic;
        mModel.mRawData = rawData;
        StatsTracker.getInstance().putData("liveDetail", rawData);
        // ENTER_UT_TRACK is sent before the channel is built and INIT_SUCCESS after it, so status
        // listeners receive the model twice.
        notifyStatusChange(STATUS_ENTER_UT_TRACK, mModel);

        // A channel is opened only for statuses 4, 0, 3 and 1, and status 1 opens it in replay
        // mode. Other statuses still report INIT_SUCCESS but leave any earlier channel in place.
        if (info.status == 4 || info.status == 0 || info.status == 3 || info.status == 1) {
            initRoomInfo(info.topic, info.channel, info.fetchCommentsUseMtop, info.status == 1);
        }
        //通知状态...
        notifyStatusChange(STATUS_INIT_SUCCESS, mModel);
        // The skin fetch starts only after listeners have the model.
        initSkinConfig();
    }

    @Override
    public void onGetFandomInfoSuccess(FandomInfo info, String rawData) {
        if (info == null) {
            return;
        }
        if (mModel == null) {
            mModel = new PelreRixDataModel();
        }
        mModel.mFandomInfo = info;
        mModel.mVideoInfo = null;
        mModel.mRoomInfo = new ChatRoomInfo();
        mModel.mRoomInfo.roomId = info.topic;
        mModel.mRawData = rawData;
        notifyStatusChange(STATUS_ENTER_UT_TRACK, mModel);


        // The channel exists before FANDOM_INIT_SUCCESS is sent, so listeners may use it from that
        // callback.
        initFandomRoomInfo(info.topic);
        notifyStatusChange(STATUS_FANDOM_INIT_SUCCESS, mModel);
    }

    @Override
    public void onGetVideoInfoFail(String errorMsg) {
        // The error text is passed as the status payload.
        notifyStatusChange(STATUS_INIT_FAIL, errorMsg);
    }

    @Override
    public void onMessageReceived(int type, Object message) {

        // 在线人数
        if (MessageCenter.MSG_TYPE_USER_UPDATE_ITEM == type) {
            // Counters change only while status is not 1, so once live end sets status 1 the last
            // counts stay fixed.
            if (mModel != null && mModel.mVideoInfo != null && mModel.mVideoInfo.status != 1) {
                JoinNotifyMessage joinMessage = (JoinNotifyMessage) message;
                if (joinMessage != null) {
                    mModel.mVideoInfo.joinCount = joinMessage.onlineCount;
                    mModel.mVideoInfo.totalJoinCount = joinMessage.totalCount;
                    mModel.mVideoInfo.viewCount = joinMessage.pageViewCount;
                }
            }
        // 点赞数
        } else if (MessageCenter.MSG_TYPE_FAVOR == type) {
            if (mModel != null && mModel.mVideoInfo != null && mModel.mVideoInfo.status != 1) {
                // The payload is cast to Long, so any other type throws out of this method before
                // dispatch.
                mModel.mVideoInfo.praiseCount = (Long) message;
            }
        // 商品列表
        } else if (MessageCenter.MSG_TYPE_PRODUCT_LIST == type) {
            if (mModel != null && mModel.mVideoInfo != null && mModel.mVideoInfo.status != 1) {
                ShareGoodsListMessage message1 = (ShareGoodsListMessage) message;
                if (message1 != null) {
                    mModel.mVideoInfo.curItemNum = message1.totalCount;
                    if (message1.goodsList != null) {
                        // The list is rebuilt on each message rather than appended to. A message
                        // without goodsList updates only the count.
                        mModel.mVideoInfo.curItemList = new ArrayList<>();
                        for (ShareGoodMessage shareGoodMsg : message1.goodsList) {
                            LiveItem item = ChatMessageConverter.toLiveItem(shareGoodMsg);
                            mModel.mVideoInfo.curItemList.add(item);
                        }
                    }
                }
            }
        // 主播离开
        } else if (MessageCenter.MSG_TYPE_ANCHOR_LEAVE == type) {
            if (mModel != null && mModel.mVideoInfo != null) {
                mModel.mVideoInfo.status = 3;
            }
            // Returns before dispatchMessage, so message listeners never receive leave or back
            // types; only status listeners do.
            notifyStatusChange(STATUS_ANCHOR_LEAVE, null);
            return;
        // 主播回来
        } else if (MessageCenter.MSG_TYPE_ANCHOR_BACK == type) {
            if (mModel != null && mModel.mVideoInfo != null) {
                mModel.mVideoInfo.status = 0;
            }
            notifyStatusChange(STATUS_ANCHOR_BACK, null);
            return;
        // 直播结束
        } else if (MessageCenter.MSG_TYPE_LIVE_END == type) {
            if (mModel != null && mModel.mVideoInfo != null) {
                // Status 1 also freezes the counter updates above. The ANCHOR_END notice itself is
                // held during time-shift playback.
                mModel.mVideoInfo.status = 1;
            }
            notifyStatusChange(STATUS_ANCHOR_END, message);
        // 淘宝TV 节目切换
        } else if (MessageCenter.MSG_TYPE_ROOM_SWITCH == type) {
            if (mModel != null && mModel.mVideoInfo != null
                    && mModel.mVideoInfo.tbtvLiveDO != null
                    && message instanceof TBTVProgramMessage) {
                TBTVProgramMessage msg = (TBTVProgramMessage) message;

                // A switch to the room's own live id or to the current program is ignored and not
                // dispatched. msg.liveDO must be non-null here.
                if (TextUtils.equals(mModel.mVideoInfo.liveId, msg.liveDO.liveId)
                        || TextUtils.equals(mModel.mVideoInfo.tbtvLiveDO.liveId, msg.liveDO.liveId)) {
                    return;
                }

                //更新张数
                mModel.mVideoInfo.tbtvLiveDO = msg.liveDO;
                // The item count is reset to 0 for the new program.
                mModel.mVideoInfo.curItemNum = 0;
                mModel.mVideoInfo.millionBaby = msg.liveDO.millionBaby;

                notifyStatusChange(STATUS_TBTV_CHANGED, null);
            }
        // 皮肤变化
        } else if (MessageCenter.MSG_TYPE_UPDATE_SKIN == type) {
            if (message instanceof String) {
                try {
                    // Parse errors are swallowed, and updateSkinConfig ignores a missing
                    // themeAction. The raw string is still dispatched afterwards.
                    HashMap<String, Object> map = JSON.parseObject((String) message, HashMap.class);
                    updateSkinConfig((String) map.get("themeAction"));
                } catch (Exception e) {
                }
            }
        // 任务状态
        } else if (MessageCenter.MSG_TYPE_MEDIA_PLATFORM_LEVEL == type) {
            // Builds an avatar for the logged-in user that carries the new fanLevel, and
            // dispatches it as business event 10033 on the room topic.
            VideoInfo videoInfo = mModel != null && mModel.mVideoInfo != null ? mModel.mVideoInfo : null;
            if (videoInfo != null && message instanceof TaskStatusMsg) {
                UserLevelAvatar userLevelAvatar = new UserLevelAvatar();
                userLevelAvatar.userid = TLiveAdapter.getInstance().getLoginAdapter().getUserId();
                userLevelAvatar.nick = TLiveAdapter.getInstance().getLoginAdapter().getNick();
                if (userLevelAvatar.identify == null) {
                    userLevelAvatar.identify = new HashMap<>();
                }
                userLevelAvatar.identify.put("fanLevel", ((TaskStatusMsg) message).currentLevel);
                String data = JSON.toJSONString(userLevelAvatar);
                BusinessDispatcher.dispatch(videoInfo.topic, 10033, data, null, null);
            }
        // 转发给 PM 消息监听者
        } else if (MessageCenter.MSG_TYPE_PM_FRONT_END == type) {
            // The payload must be a map whose "type" is a numeric string. A non-numeric type
            // throws before any dispatch. The original map still goes to dispatchMessage after the
            // PM listeners.
            Map messageMap = (Map) message;
            int messageMapType = Integer.parseInt((String) messageMap.get("type"));
            Object messageMapData = messageMap.get("data");
            dispatchPmMessage(messageMapType, messageMapData);
        }
        // During time-shift playback the end message is withheld from message listeners.
        // backToLive later dispatches the stored payload under type 1004.
        if (MessageCenter.MSG_TYPE_LIVE_END == type
                && PlayerViewManager.getInstance().getVideoStatus() == VideoStatus.VIDEO_TIMESHIFT_STATUS) {
            return;
        }
        dispatchMessage(type, message);
    }

    /**
     * 按过滤器将 PM 消息分发给已注册的监听者
     */
    public void dispatchPmMessage(int type, Object message) {
        // A listener receives the message only when its filter is non-null and accepts the type.
        // The try wraps the whole loop, so an exception from one listener skips the remaining ones
        // for that message and is not reported.
        try {
            if (mPmMessageListeners != null && mPmMessageListeners.size() > 0) {
                Set<MessageCenter.MessageListener> listeners = mPmMessageListeners.keySet();
                if (listeners.size() > 0) {
                    for (MessageCenter.MessageListener listener : listeners) {
                        MessageFilter2 filter = mPmMessageListeners.get(listener);
                        if (filter != null && filter.accept(type)) {
                            listener.onMessageReceived(type, message);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 直播间消息的分发逻辑
     */
    private void dispatchMessage(int type, Object message) {
        // Same filtering and exception handling as dispatchPmMessage, applied to the main listener
        // map.
        try {
            if (mMessageListeners != null && mMessageListeners.size() > 0) {
                Set<MessageCenter.MessageListener> listeners = mMessageListeners.keySet();
                if (listeners.size() > 0) {
                    for (MessageCenter.MessageListener listener : listeners) {
                        MessageFilter2 filter = mMessageListeners.get(listener);
                        if (filter != null && filter.accept(type)) {
                            listener.onMessageReceived(type, message);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 通知状态变化；时移播放中收到结束状态时先暂存
     */
    private void notifyStatusChange(int status, Object message) {
        // An end status during time-shift playback is stored instead of sent, replacing any
        // payload stored earlier.
        if (STATUS_ANCHOR_END == status &&
                PlayerViewManager.getInstance().getVideoStatus() == VideoStatus.VIDEO_TIMESHIFT_STATUS) {
            hasEnd = true;
            mEndObj = message;
            return;
        }
        if (mStatusListeners != null && mStatusListeners.size() > 0) {
            // Iterates over a copy so that a listener may register or unregister during its
            // callback.
            for (StatusChangeListener listener : new ArrayList<StatusChangeListener>(mStatusListeners)) {
                listener.onStatusChange(status, message);
            }
        }
    }

    /**
     * Returns false when nothing is held. Otherwise the held state is cleared before notifying.
     * STATUS_ANCHOR_END then goes straight to status listeners, skipping the time-shift check in
     * notifyStatusChange, and the payload is dispatched as type 1004.
     */
    public boolean backToLive() {
        if (!hasEnd) {
            return false;
        }
        hasEnd = false;
        Object message = mEndObj;
        mEndObj = null;
        if (mStatusListeners != null && mStatusListeners.size() > 0) {
            for (StatusChangeListener listener : new ArrayList<StatusChangeListener>(mStatusListeners)) {
                listener.onStatusChange(STATUS_ANCHOR_END, message);
            }
        }
        dispatchMessage(1004, message);

        return true;
    }

    private void initSkinConfig() {
        // Fetches the theme only when the info asks for an update and does not already carry a
        // theme.
        if (mModel != null && mModel.mVideoInfo != null &&
                TextUtils.equals(mModel.mVideoInfo.themeAction, "update") && mModel.mVideoInfo.theme == null) {
            getSkinConfigByMtop();
        }
    }

    /**
     * "default" clears the theme and notifies at once with type 1042. "update" fetches a new
     * theme, which notifies only on success. Any other value is ignored and leaves themeAction
     * unchanged.
     */
    private void updateSkinConfig(String themeAction) {
        if (mModel == null || mModel.mVideoInfo == null || TextUtils.isEmpty(themeAction)) {
            return;
        }
        if (TextUtils.equals(themeAction, "default")) {
            mModel.mVideoInfo.themeAction = themeAction;
            mModel.mVideoInfo.theme = null;
            // 通知皮肤变化
            dispatchMessage(1042, null);
        } else if (TextUtils.equals(themeAction, "update")) {
            mModel.mVideoInfo.themeAction = themeAction;
            getSkinConfigByMtop();
        }
    }

    private void getSkinConfigByMtop() {
        // A broadcaster is needed for its accountId. The request goes out with the topic and
        // account captured at call time.
        if (mModel == null || mModel.mVideoInfo == null || mModel.mVideoInfo.broadCaster == null) {
            return;
        }
        VideoInfo videoInfo = mModel.mVideoInfo;
        SkinConfigRequest skinConfigRequest = new SkinConfigRequest(new INetworkListener() {
            @Override
            public void onSuccess(int id, NetResponse netResponse, NetBaseOutDo outdo, Object baseObject) {
                // Re-checks the model, which destroy may have nulled while the request was
                // running. On success the returned map becomes the theme and type 1042 is
                // dispatched. Errors leave the old theme in place.
                if (mModel != null && mModel.mVideoInfo != null) {
                    mModel.mVideoInfo.theme = (HashMap) outdo.getData();
                    dispatchMessage(1042, null);
                }
            }

            @Override
            public void onError(int id, NetResponse netResponse, Object baseObject) {
            }

            @Override
            public void onSystemError(int id, NetResponse netResponse, Object baseObject) {
            }
        });
        skinConfigRequest.request(videoInfo.topic, videoInfo.broadCaster.accountId);
    }

    /**
     * 网络直播数据解析开始
     */
    @Override
    public void dataParseBegin(long time) {
        // The time is passed as a boxed Long payload.
        notifyStatusChange(STATUS_PARSE_DATA_START, time);
    }

    /**
     * 获取 首屏 Header 回调
     */
    @Override
    public void onGetHeaderFields(Map<String, List<String>> headerFields) {
        notifyStatusChange(STATUS_HEADER_FIELD, headerFields);
    }

    /**
     * 存放商品展示接口的参数集合
     */
    public void setShowGoodsParams(Map<String, String> params) {
        // Both fields refer to the same map, so a change made through one shows through the other.
        showGoodsListParams = params;
        showGoodsForWeexPullParams = showGoodsListParams;
    }

    /**
     * 重置商品展示接口的参数集合为null
     */
    public void resetShowGoodsParams() {
        showGoodsListParams = null;
        showGoodsForWeexPullParams = null;
    }

    /**
     * 通道1 发送IM消息，会根据ITLiveMsgCallback回调发送中/成功/失败三种状态。
     *
     * @param message  消息体
     * @param callback 消息回调状态监听
     * @param args     附加入参
     */
    public void sendText(int topic, TLiveMsg message, ITLiveMsgCallback callback, Object... args) {
        // Without a channel the call is dropped and the callback is never invoked. The same holds
        // for sendMessage, countValue and doFullLink.
        if (mMessageProvider != null) {
            mMessageProvider.sendText(topic, message, callback, args);
        }
    }

    /**
     * 通道2 发送IM消息，会根据ITLiveMsgCallback回调发送中/成功/失败三种状态。
     *
     * @param message  消息体
     * @param callback 消息回调状态监听
     * @param args     附加入参
     */
    public void sendMessage(int topic, TLiveMsg message, ITLiveMsgCallback callback, Object... args) {
        if (mMessageProvider != null) {
            mMessageProvider.sendMessage(topic, message, callback, args);
        }
    }

    /**
     * 计数接口
     *
     * @param countMap    计数数据
     * @param countKey    数据key
     * @param callback    消息回调状态监听
     * @param args        附加入参
     */
    public void countValue(int topic, String countKey, Map<String, Double> countMap, boolean useCDNCount, ITLiveMsgCallback callback, Object... args) {
        if (mMessageProvider != null) {
            mMessageProvider.countValue(topic, countKey, countMap, useCDNCount, callback, args);
        }
    }

    /**
     * Forwards to the current channel's reportFullLink with the arguments unchanged.
     */
    public void doFullLink(TLiveMsg topic, int call, boolean patise) {
        if (mMessageProvider != null) {
            mMessageProvider.reportFullLink(topic, call, patise);
        }
    }

}
