/*
 * Mixes spoken announcements into the outgoing live audio: text-to-speech readouts of chat
 * messages, plus two prerecorded clips, one for room entry and one for link calls. onStart fetches
 * a remote config holding the queue capacity and mixer priorities, then initData reads per-user
 * switches from shared preferences and posts AUDIO_ENV_INIT to a dedicated HandlerThread, which
 * either downloads and unzips the audio resources or installs a playout callback. The first frame
 * seen while not linking sends AUDIOSDK_INIT, whose frame sizes build the TaoAudioWorker and set
 * up TTS and both clips; later frames get mixed audio written into them while any source is still
 * playing. Chat messages queue in mMessageList and are spoken one at a time by a 50 ms polling
 * loop on the handler, event-bus events flip switches or trigger the link-call clip, and onDestory
 * releases the worker on the handler thread under mWorkerLock.
 */
package com.taobao.tblive_opensdk.extend.interactiveaudio;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.valtebex.framework.event.bus.EventCenter;
import com.valtebex.framework.event.bus.IEventObserver;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.taobao.android.audio.TaoAudioWorker;
import com.taobao.artc.api.ArtcExternalAudioProcess;
import com.taobao.downloader.FileDownloader;
import com.taobao.downloader.callback.DownloadListener;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;
import com.taobao.pelrerix_common.utils.FileHelper;
import com.taobao.pelrerix_common.utils.NumberUtils;
import com.taobao.pelrerix_common.utils.SharedPrefUtils;
import com.taobao.tblive_opensdk.InteractiveAudioComponent;
import com.taobao.tblive_opensdk.common.OpenCallBack;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.TrackUtils;
import com.taobao.tblive_opensdk.util.timestamp.ServerTimeHelper;
import com.taobao.pelrerix_opensdk.widget.chat.ChatTopMessage;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.INetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InteractiveAudioManager implements IEventObserver, InteractiveAudioComponent {
    /**
     * Message codes for the handler thread; they are only compared for equality, so their
     * declaration order has no meaning.
     */
    private static final int AUDIOSDK_INIT = 2;
    private static final int AUDIOSDK_TTS_PLAY = 6;
    private static final int AUDIOWELCOME_CLIP_INIT = 3;
    private static final int AUDIOPHONE_CLIP_INIT = 4;
    private static final int AUDIO_ENV_INIT = 1;
    private static final int AUDIO_TTS_INIT = 5;
    private static final int AUDIO_WELCOME_PLAY = 7;
    private static final int AUDIO_PHONE_PLAY = 8;
    private static final int AUDIO_WELCOME_CLIP_ID = 1; //欢迎 播报clip id
    private static final int AUDIO_PHONE_CLIP_ID = 2; //连麦 播报

    private Context mContext;
    private OpenCallBack mOpenCallBack;
    private HandlerThread myHandlerThread;
    private Handler mHandler;
    /**
     * Pending chat messages for TTS, oldest at index 0, trimmed to MAX_SIZE by addItems and
     * consumed by notifyDataSetChanged; onDestory sets it to null, which is why readers check for
     * null.
     */
    private ArrayList<ChatMessage> mMessageList;
    private TaoAudioWorker mTaoAudioWorker;
    private String mInnerPath;
    /**
     * Id of the latest download, kept so the next download can cancel it before starting.
     */
    private int mLastDownloadId;
    private String mAudioDownloadUrl;
    private String mLiveId;
    private String mToken;
    /**
     * The Init flags record that the worker or a source was set up on the handler thread; the
     * Enable flags mirror the user switches. A source is mixed only while its Init and Enable
     * flags and the total switch are all true.
     */
    private volatile boolean mInit = false;
    private volatile boolean mTTSInit = false;
    private volatile boolean mWelComeInit = false;
    private volatile boolean mWelComeEnable = false;
    private volatile boolean mTTSEnable = false;
    private volatile boolean mPhoneInit = false;
    private volatile boolean mPhoneEnable = false;
    private volatile boolean mTotalAudioSwitchEnable = false;
    /**
     * Pending-queue cap, default 3, replaced by ttsPendingQueueCapacity when onStart's config
     * arrives.
     */
    private int MAX_SIZE = 3;
    /**
     * Mixer priorities handed to mixer_link_TTS and mixer_link_clip; onStart applies any config
     * values before it calls initData, so sources set up afterwards use the fetched values.
     */
    private int mTTSPriority = 2;
    private int mWelcomePriority = 1;
    private int mPhonePriorit = 0;
    /**
     * mResume starts false, so nothing is mixed or queued until onResume; mDestoryed is set once
     * by onDestory and stops the playout callback, the download continuation and the config
     * callbacks.
     */
    boolean mResume;
    boolean mDestoryed;
    /**
     * Shared by the mixing step of the playout callback and the release runnable in onDestory, so
     * dispose can never run while get_mixed_data is writing into a frame.
     */
    private final Object mWorkerLock = new Object();
    /**
     * Must run before any other call: it creates the handler thread, the handler and the message
     * list, all of which onStart, addItems and insertItems post to or modify, and it registers
     * this object for the events named in observeEvents.
     */
    @Override
    public void setup(Context context, OpenCallBack openCallBack, String liveId, String token) {
        mContext = context;
        mOpenCallBack = openCallBack;
        mMessageList = new ArrayList<>();
        myHandlerThread = new HandlerThread("anchor_audio_mixer");
        myHandlerThread.start();
        mLiveId = liveId;
        mToken = token;
        // Download address comes from remote config, with the built-in value as the fallback.
        mAudioDownloadUrl = OrangeConfig.getInstance().getConfig("taolive", "audioDownloadUrl", "https://files.alicdn.com/tpsservice/5008f6f9b1274c4316bae8e0fec83c07.zip");
        mHandler = new Handler(myHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // mInnerPath already ends in "/tts", so the checked files live under tts/tts/ in
                // the files directory; when both are present the callback is installed, otherwise
                // the zip is fetched and this message is posted again after unzipping.
                if (msg.what == AUDIO_ENV_INIT) {
                    if (new File(mInnerPath).exists() && new File(mInnerPath + "/tts/welcome.wav").exists()
                            && new File(mInnerPath + "/tts/linkphone.wav").exists()) {
                        initAudioPlayCallback();
                    } else {
                        downloadAudioData();
                    }
                } else if (msg.what == AUDIOSDK_INIT) {
                    // msg.obj is the frame handed over by the playout callback.
                    ArtcExternalAudioProcess.AudioFrame audioFrame = (ArtcExternalAudioProcess.AudioFrame) msg.obj;
                    // Multiplying by 100 turns a 10 ms frame's per-channel sample count into a
                    // per-second rate (480 becomes 48000), and halving the byte length gives the
                    // count of 16-bit samples (1920 bytes gives 960).
                    initAudioWorker(audioFrame.sample_per_channel * 100, audioFrame.channels
                            , audioFrame.audio_data_len / 2);
                    // Each init method checks its own switches, so a disabled source is skipped
                    // here and set up later when its enable event posts its own init message.
                    initTTS();
                    initWelcomeClip();
                    initPhoneClip();
                } else if (msg.what == AUDIOWELCOME_CLIP_INIT) {//欢迎clip
                    initWelcomeClip();
                } else if (msg.what == AUDIOPHONE_CLIP_INIT) {//连麦clip
                    initPhoneClip();
                } else if (msg.what == AUDIO_TTS_INIT) {
                    initTTS();
                } else if (msg.what == AUDIOSDK_TTS_PLAY) {//TTS

                    // Dequeues the next message only when the worker reports TTS available and the
                    // previous utterance finished, so sentences never overlap.
                    if (mTaoAudioWorker != null && mTaoAudioWorker.TTS_available() > 0
                            && mTaoAudioWorker.TTS_finished() > 0) {
                        notifyDataSetChanged();
                    }
                    if (mMessageList != null && mMessageList.size() > 0) {
                        // Polls again every 50 ms while messages remain; the loop ends on an empty
                        // queue and addItems restarts it.
                        sendEmptyMessageDelayed(AUDIOSDK_TTS_PLAY, 50);
                    }
                } else if (msg.what == AUDIO_WELCOME_PLAY) {//欢迎
                    //欢迎clip播放
                    if (mTaoAudioWorker != null && mTaoAudioWorker.clip_finished(AUDIO_WELCOME_CLIP_ID) > 0) {
                        //播放
                        mTaoAudioWorker.start_clip(AUDIO_WELCOME_CLIP_ID);
                    }

                } else if (msg.what == AUDIO_PHONE_PLAY) {//连麦
                    //连麦clip播放
                    if (mTaoAudioWorker != null && mTaoAudioWorker.clip_finished(AUDIO_PHONE_CLIP_ID) > 0) {
                        //播放
                        mTaoAudioWorker.start_clip(AUDIO_PHONE_CLIP_ID);
                    }
                }
            }
        };

        // Registration routes the observeEvents names to onEvent until onDestory removes it.
        EventCenter.getInstance().addObserver(this);
    }

    /**
     * Frames can post several AUDIOSDK_INIT messages before the first is handled, and the null
     * check makes the later ones do nothing. The smart-switch preference defaults to off, the mute
     * duration comes from config with a default of 5000 ms, and mInit is set only after
     * configuration so the callback never mixes with a half-configured worker.
     */
    private void initAudioWorker(int sampleRateMs, int numChannles, int sampleCnt) {
        if (mTaoAudioWorker == null) {
            mTaoAudioWorker = new TaoAudioWorker(sampleRateMs, numChannles, sampleCnt);
            boolean intelligent_switch = SharedPrefUtils.getBoolean(mContext, "kb_bobao_intelligent_swicth_" + Login.getUserId(), false);
            setSmartSwitchMode(intelligent_switch);
            int mute_duration_ms = NumberUtils.parseInt(OrangeConfig.getInstance().getConfig("taolive", "boBaoMuteDuration", "5000"));
            mTaoAudioWorker.set_mute_duration_ms(mute_duration_ms);
            mInit = true;
        }
    }

    /**
     * Does nothing before the worker exists; the stored preference is applied when the worker is
     * created.
     */
    private void setSmartSwitchMode(boolean enable) {
        if (mTaoAudioWorker != null) {
            mTaoAudioWorker.set_smart_switch_mode(enable);
        }
    }

    private void downloadAudioData() {
        // Cancelling first keeps a repeated AUDIO_ENV_INIT from running two downloads at once.
        FileDownloader.getInstance().cancel(mLastDownloadId);
        mLastDownloadId = FileDownloader.getInstance().download(mAudioDownloadUrl, "anchor", new DownloadListener() {
            @Override
            public void onFinish(boolean isExist) {

            }

            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public void onDownloadFinish(String s, String s1) {
                try {
                    // The second argument is the local file of the downloaded zip, extracted into
                    // mInnerPath.
                    FileHelper.unzip(s1, mInnerPath);
                    // After destruction the handler thread is quitting, so no message is posted.
                    if (!mDestoryed) {
                        if (new File(mInnerPath).exists() && new File(mInnerPath + "/tts/welcome.wav").exists()
                                && new File(mInnerPath + "/tts/linkphone.wav").exists()) {
                            // Re-posting AUDIO_ENV_INIT repeats the file check and, now that the
                            // files exist, installs the playout callback; if they are still
                            // missing after unzipping, nothing more happens.
                            mHandler.sendEmptyMessage(AUDIO_ENV_INIT);
                        }
                    }
                } catch (Throwable e) {
                    // Unzip or file errors end up here; the only sign to the user is a toast, and
                    // no retry is scheduled.
                    e.printStackTrace();
                    ToastUtils.show(mContext, "语音播报资源加载失败，请稍后重试");
                }
            }

            @Override
            public void onDownloadError(String s, int i, String s1) {

                // No retry is scheduled; a new attempt happens only when AUDIO_ENV_INIT runs
                // again.
                ToastUtils.show(mContext, "语音播报资源加载失败，请稍后重试");
            }
        });
    }

    /**
     * Enabling defers setup to the handler thread, which still needs the worker and the total
     * switch. Disabling only stops the current utterance: the TTS source stays linked and mTTSInit
     * stays true, so enabling again does not repeat setup.
     */
    private void enableTTS(boolean enable) {
        mTTSEnable = enable;
        if (enable) {
            mHandler.sendEmptyMessage(AUDIO_TTS_INIT);
        }
        if (!enable) {
            stopAudioTTS();
        }

    }

    private void initTTS() {
        // mInit implies the worker was built, and mTTSInit makes this one-shot.
        if (mTotalAudioSwitchEnable && mInit && !mTTSInit && mTTSEnable) {
            // setupResult and linkResult are only reported in the tracking event; mTTSInit is set
            // whatever they return, so this setup is never run again.
            int setupResult = mTaoAudioWorker.TTS_setup(mInnerPath, "ruoxi");
            int linkResult = mTaoAudioWorker.mixer_link_TTS(mTTSPriority);
            Map<String, String> trackMap = new HashMap<>();
            trackMap.put("type", "tts");
            trackMap.put("setupResult", setupResult + "");
            trackMap.put("linkResult", linkResult + "");
            trackMap.put("anchor_id", Login.getUserId());
            trackMap.put("user_id", Login.getUserId());
            TrackUtils.trackCustom("Page_Trace_Anchor_Live",
                    2101,
                    "mlSoundRemindingSetup",
                    mToken,
                    mLiveId,
                    trackMap);
            mTTSInit = true;
        }

    }

    /**
     * Only stores the flag and reports it to the server; the init methods and the playout callback
     * read the flag, so sources are not set up or stopped here.
     */
    private void enableTotalAudioSwitch(boolean enable) {
        mTotalAudioSwitchEnable = enable;
        updateBoBaoSwitch(enable);
    }

    private void updateBoBaoSwitch(boolean enable) {
        // Without a live id from LiveDataManager there is nothing to update, so no request is
        // sent.
        if (TextUtils.isEmpty(LiveDataManager.getInstance().getLiveId())) {
            return;
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.live.updateFeature";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        paramsMap.put("name", "voiceBroadcast");
        paramsMap.put("value", enable ? "true" : "false");
        request.paramMap = paramsMap;
        // Fire-and-forget: both outcomes are ignored and the local flag stays as set.
        new NetworkRequest().sendRequest(new INetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {

            }

            @Override
            public void onError(TBResponse response) {

            }
        }, request, true);

    }

    /**
     * Same pattern as enableTTS, for clip 1: enabling posts setup and disabling stops playback but
     * keeps the clip registered.
     */
    private void enableWelcomeClip(boolean enable) {
        mWelComeEnable = enable;
        if (enable) {
            mHandler.sendEmptyMessage(AUDIOWELCOME_CLIP_INIT);
        }
        if (!enable) {
            stopAudioClip(AUDIO_WELCOME_CLIP_ID);
        }

    }

    /**
     * One-shot registration of the room-entry recording at mWelcomePriority; the outcome codes go
     * only to tracking.
     */
    private void initWelcomeClip() {
        if (mTaoAudioWorker != null && mTotalAudioSwitchEnable && mInit && !mWelComeInit && mWelComeEnable) {
            //setup
            int setupResult = mTaoAudioWorker.add_clip(AUDIO_WELCOME_CLIP_ID, mInnerPath + "/tts/welcome.wav");
            int linkResult = mTaoAudioWorker.mixer_link_clip(AUDIO_WELCOME_CLIP_ID, mWelcomePriority);
            mWelComeInit = true;
            Map<String, String> trackMap = new HashMap<>();
            trackMap.put("type", "userEnter");
            trackMap.put("setupResult", setupResult + "");
            trackMap.put("linkResult", linkResult + "");
            trackMap.put("anchor_id", Login.getUserId());
            trackMap.put("user_id", Login.getUserId());
            TrackUtils.trackCustom("Page_Trace_Anchor_Live",
                    2101,
                    "mlSoundRemindingSetup",
                    mToken,
                    mLiveId,
                    trackMap);
        }

    }

    /**
     * Same pattern as enableTTS, for clip 2.
     */
    private void enablePhoneClip(boolean enable) {
        mPhoneEnable = enable;
        if (enable) {
            mHandler.sendEmptyMessage(AUDIOPHONE_CLIP_INIT);
        }
        if (!enable) {
            stopAudioClip(AUDIO_PHONE_CLIP_ID);
        }

    }

    /**
     * One-shot registration of the link-call recording at mPhonePriorit, reported to tracking like
     * the other sources.
     */
    private void initPhoneClip() {
        if (mTaoAudioWorker != null && mTotalAudioSwitchEnable && mInit && !mPhoneInit && mPhoneEnable) {
            //setup
            int setupResult = mTaoAudioWorker.add_clip(AUDIO_PHONE_CLIP_ID, mInnerPath + "/tts/linkphone.wav");
            int linkResult = mTaoAudioWorker.mixer_link_clip(AUDIO_PHONE_CLIP_ID, mPhonePriorit);
            mPhoneInit = true;
            //打点统计
            Map<String, String> trackMap = new HashMap<>();
            trackMap.put("type", "fansCalling");
            trackMap.put("setupResult", setupResult + "");
            trackMap.put("linkResult", linkResult + "");
            trackMap.put("anchor_id", Login.getUserId());
            trackMap.put("user_id", Login.getUserId());
            TrackUtils.trackCustom("Page_Trace_Anchor_Live",
                    2101,
                    "mlSoundRemindingSetup",
                    mToken,
                    mLiveId,
                    trackMap);
        }
    }

    /**
     * Pausing stops queueing in addItems and insertItems and makes the playout callback leave
     * frames untouched.
     */
    @Override
    public void onPause() {
        mResume = false;
    }

    @Override
    public void onResume() {
        mResume = true;
    }

    private void initAudioPlayCallback() {
        // Runs once per playout frame; it only modifies the frame in place and never replaces it.
        mOpenCallBack.setAudioPlayoutCallback(audioFrame -> {

            // Paused or destroyed: the frame passes through unchanged.
            if (!mResume || mDestoryed) {
                return;
            }
            // During a link call frames are left untouched and no worker is created.
            if (mOpenCallBack == null || !mOpenCallBack.isLinking()) {
                // Worker creation is started from the first usable frame because its sample rate,
                // channel count and sample count come from that frame.
                if (mTaoAudioWorker == null && !mInit && mTotalAudioSwitchEnable) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = AUDIOSDK_INIT;
                    msg.obj = audioFrame;
                    mHandler.sendMessage(msg);
                }
                // Checks and mixes inside the lock, so a release on the handler thread either
                // finishes first, leaving mTaoAudioWorker null, or waits until the mix is done.
                synchronized (mWorkerLock) {
                // A finished value of 0 means the source is still playing, so mixing happens only
                // while some enabled, set-up source has audio left; otherwise the frame keeps its
                // original data.
                if (!mDestoryed && mInit && mTotalAudioSwitchEnable && mTaoAudioWorker != null
                        && ((mTaoAudioWorker.TTS_finished() == 0 && mTTSInit && mTTSEnable) ||
                        (mWelComeInit && mWelComeEnable && mTaoAudioWorker.clip_finished(AUDIO_WELCOME_CLIP_ID) == 0) ||
                        (mPhoneInit && mPhoneEnable && mTaoAudioWorker.clip_finished(AUDIO_PHONE_CLIP_ID) == 0))) {
                    // mix pending TTS / clip audio into the outgoing frame
                    mTaoAudioWorker.get_mixed_data(audioFrame.audio_data, audioFrame.audio_data_len);
                }
                }
            }
        });
    }

    /**
     * Synchronized on this object together with notifyDataSetChanged, since both change
     * mMessageList from different threads. Everything is dropped while TTS is off, paused or
     * linking. Oldest entries go first when the cap is passed: with MAX_SIZE 3, a queue [a] plus
     * valid b, c, d becomes [a,b,c,d], then [b,c,d].
     */
    @Override
    public synchronized void addItems(ArrayList<ChatMessage> chatViewItems) {
        if (!mTTSEnable || !mResume || (mOpenCallBack != null && mOpenCallBack.isLinking())) {
            return;
        }
        // Server time is used so message ages are measured against the same clock as their
        // timestamps.
        long now = ServerTimeHelper.getInstance().getServerTime();
        if (chatViewItems != null && chatViewItems.size() > 0) {
            ArrayList<ChatMessage> items = new ArrayList<>();
            for (ChatMessage item : chatViewItems) {
                if (isValid(item, now)) {
                    items.add(item);
                }
            }
            if (items.size() > 0 && mMessageList != null) {
                mMessageList.addAll(items);
                if (mMessageList.size() > MAX_SIZE) {
                    while (mMessageList.size() > MAX_SIZE) {
                        mMessageList.remove(0);
                    }
                }
            }
        }
        // Posted even when nothing was added; the handler step stops the loop at once if the queue
        // is empty.
        mHandler.sendEmptyMessage(AUDIOSDK_TTS_PLAY);
    }

    /**
     * Stops playback only; the clip stays registered and linked, so it can be started again.
     */
    public void stopAudioClip(int clipId) {

        if (mTaoAudioWorker != null) {
            mTaoAudioWorker.stop_clip(clipId);
        }
    }

    /**
     * Stops the current utterance; queued messages are left in place.
     */
    public void stopAudioTTS() {
        if (mTaoAudioWorker != null) {
            mTaoAudioWorker.TTS_stop();
        }
    }

    /**
     * Called from the polling loop. The head message is removed only when the worker is free, so
     * it waits in the queue until then.
     */
    public synchronized void notifyDataSetChanged() {

        ChatMessage item = null;

        if (mMessageList != null && mMessageList.size() > 0 &&
                (item = mMessageList.get(0)) != null) {
            if (mTaoAudioWorker != null) {
                //直接丢弃item对应的那句话
                if (mTaoAudioWorker != null && mTaoAudioWorker.TTS_finished() > 0
                        && mTaoAudioWorker.TTS_available() > 0) {
                    // Removed before the content checks, so an entry without a nickname or content
                    // is dropped rather than blocking the queue.
                    mMessageList.remove(0);
                    if (item != null) {
                        if (TextUtils.isEmpty(item.mContent) || TextUtils.isEmpty(item.mOriginalUserNick)) {
                            return;
                        }
                        // Text is the nickname, then "说" and the content for plain messages, or a
                        // space and the content when renders carry an enhancedType; for example
                        // nickname A and content hi become "A说hi".
                        StringBuilder sb = new StringBuilder(item.mOriginalUserNick);
                        if (TextUtils.isEmpty(item.mContent) || item.renders == null || TextUtils.isEmpty(item.renders.get("enhancedType"))) {
                            sb.append("说");
                            sb.append(item.mContent);
                        } else {
                            sb.append(" ");
                            sb.append(item.mContent);
                        }
                        String streamContent = sb.toString();
                        // The play result and the spoken text go only to tracking; a failed play
                        // is not retried.
                        int ttsPlayResult = mTaoAudioWorker.TTS_play(streamContent);
                        Map<String, String> trackMap = new HashMap<>();
                        trackMap.put("type", "tts");
                        trackMap.put("playResult", ttsPlayResult + "");
                        trackMap.put("anchor_id", Login.getUserId());
                        trackMap.put("user_id", Login.getUserId());
                        trackMap.put("msg", streamContent);
                        TrackUtils.trackCustom("Page_Trace_Anchor_Live",
                                2101,
                                "mlSoundReminding",
                                mToken,
                                mLiveId,
                                trackMap);
                    }
                }
            }
        }
    }

    ChatMessage mChatMsg = new ChatMessage();

    /**
     * Plays the same room-entry recording for every user, so only the nickname check and the gates
     * matter. The handler starts clip 1 only once the previous playback has finished, so entries
     * that arrive during playback are dropped, not queued.
     */
    @Override
    public synchronized void insertItems(ChatTopMessage item) {
        if (!mWelComeEnable || !mResume) {
            return;
        }
        if (item != null) {
            if (TextUtils.isEmpty(item.mUserNick)) {
                return;
            }
            if (mOpenCallBack != null && mOpenCallBack.isLinking()) {
                return;
            }
            mChatMsg.mContent = item.mContent;
            mChatMsg.mUserNick = item.mUserNick;
            mChatMsg.mUserId = item.mUserId;
            mChatMsg.renders = item.renders;
            mHandler.sendEmptyMessage(AUDIO_WELCOME_PLAY);
        }
    }

    /**
     * Timestamps of 0 or less pass for any message type. Otherwise only ENTER, FOLLOW, TXT and
     * TRADE messages at most 20 s old pass: with now at 100000, a timestamp of 85000 (age 15000)
     * passes and 75000 (age 25000) does not.
     */
    private boolean isValid(ChatMessage item, long now) {
        boolean valid = item != null && !TextUtils.isEmpty(item.mOriginalUserNick)
                && (((item.mType == ChatMessage.MessageType.ENTER || item.mType == ChatMessage.MessageType.FOLLOW
                || item.mType == ChatMessage.MessageType.TXT
                || item.mType == ChatMessage.MessageType.TRADE)
                && ((now - item.mTimestamp) <= 20 * 1000) && item.mTimestamp > 0)
                || item.mTimestamp <= 0);
        return valid;
    }

    /**
     * Skipped once the worker exists, so an onStart before that point fetches the config again and
     * reruns initData.
     */
    @Override
    public void onStart() {
        if (mInit || mDestoryed) {
            return;
        }

        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.ability.config.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("configKeys", "soundReminding");
        request.paramMap = paramsMap;
        new NetworkRequest().sendRequest(new INetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                try {
                    Map<String, String> trackMap = new HashMap<>();
                    trackMap.put("status",  "succeed");
                    if(response != null && response.data != null) {
                        trackMap.put("result", response.data.toJSONString());
                    }
                    JSONObject settings = new JSONObject();
                    // These flags are read before initData runs in this callback, so on the first
                    // start they still hold their initial false values.
                    settings.put("tts" , mTTSEnable ? "1" :"0");
                    settings.put("fansCalling" , mPhoneEnable ? "1" :"0");
                    settings.put("userEnter" , mWelComeEnable ? "1" :"0");
                    trackMap.put("settings", settings.toJSONString());

                    TrackUtils.trackCustom("Page_Trace_Anchor_Live",
                            2101,
                            "mlSoundReminding",
                            mToken,
                            mLiveId,
                            trackMap);

                    // After destruction neither config nor initData is applied.
                    if (mDestoryed) {
                        return;
                    }
                    if (response != null && response.data != null &&
                            response.data.getJSONObject("soundReminding") != null) {
                        JSONObject config = response.data.getJSONObject("soundReminding");
                        // Each field is applied only when present, so missing keys keep the
                        // defaults.
                        if (config.get("ttsPendingQueueCapacity") != null) {
                            MAX_SIZE = config.getInteger("ttsPendingQueueCapacity");
                        }
                        JSONObject trackPriorities = config.getJSONObject("trackPriorities");
                        if (trackPriorities != null && trackPriorities.get("tts") != null) {
                            mTTSPriority = trackPriorities.getInteger("tts");
                        }
                        if (trackPriorities != null && trackPriorities.get("fansCalling") != null) {
                            mPhonePriorit = trackPriorities.getInteger("fansCalling");
                        }
                        if (trackPriorities != null && trackPriorities.get("userEnter") != null) {
                            mWelcomePriority = trackPriorities.getInteger("userEnter");
                        }
                    }
                } catch (Exception e) {
                }
                // Also runs after an exception, since the catch is empty, with defaults or partly
                // applied config values.
                initData();
            }

            @Override
            public void onError(TBResponse response) {
                Map<String, String> trackMap = new HashMap<>();
                trackMap.put("status",  "failed");
                // Reports the response's error fields together with the current switch values,
                // then proceeds with default config.
                trackMap.put("errorCode", response.errorCode);
                trackMap.put("errorMsg", response.errorMsg);
                JSONObject settings = new JSONObject();
                settings.put("tts" , mTTSEnable ? "1" :"0");
                settings.put("fansCalling" , mPhoneEnable ? "1" :"0");
                settings.put("userEnter" , mWelComeEnable ? "1" :"0");
                trackMap.put("settings", settings.toJSONString());
                TrackUtils.trackCustom("Page_Trace_Anchor_Live",
                        2101,
                        "mlSoundReminding",
                        mToken,
                        mLiveId,
                        trackMap);
                if (mDestoryed) {
                    return;
                }
                initData();
            }
        }, request);

        Map<String, String> trackMap = new HashMap<>();
        trackMap.put("status",  "start");
        JSONObject params = new JSONObject();
        params.put("configKeys" , "soundReminding");
        trackMap.put("params", params.toJSONString());

        TrackUtils.trackCustom("Page_Trace_Anchor_Live",
                2101,
                "mlSoundReminding",
                mToken,
                mLiveId,
                trackMap);
    }

    /**
     * mInnerPath must be set before AUDIO_ENV_INIT is posted, because the handler reads it. The
     * enable calls post init messages that do nothing until the worker exists; real setup happens
     * when AUDIOSDK_INIT follows the first frame. The total switch uses the two-argument
     * getBoolean, while the other switches default to true.
     */
    private void initData() {
        mInnerPath = FileHelper.getFilesPath(mContext) + "/tts";
        boolean totalSwitchEnable = SharedPrefUtils.getBoolean(mContext, "kb_bobao_total_" + Login.getUserId());
        enableTotalAudioSwitch(totalSwitchEnable);
        boolean welcomeSwitch = SharedPrefUtils.getBoolean(mContext, "kb_bobao_enter_room_" + Login.getUserId(), true);
        enableWelcomeClip(welcomeSwitch);
        boolean ttsSwitch = SharedPrefUtils.getBoolean(mContext, "kb_bobao_chat_" + Login.getUserId(), true);
        enableTTS(ttsSwitch);
        boolean linkSwitch = SharedPrefUtils.getBoolean(mContext, "kb_bobao_link_call_" +  Login.getUserId(), true);
        enablePhoneClip(linkSwitch);
        mHandler.sendEmptyMessage(AUDIO_ENV_INIT);
    }

    /**
     * params must be a Boolean for the switch events, because the casts unbox it directly.
     */
    @Override
    public void onEvent(String eventName, Object params) {
        if ("gardelix_anchor_bobao_setting_total".equals(eventName)) { //开启/关闭播报总开关
            enableTotalAudioSwitch((boolean) params);
        } else if ("gardelix_anchor_bobao_setting_link_call".equals(eventName)) { //开启/关闭连麦量化播报
            enablePhoneClip((boolean) params);
        } else if ("gardelix_anchor_bobao_setting_enter_room".equals(eventName)) { //开启/关闭进房播报
            enableWelcomeClip((boolean) params);
        } else if ("gardelix_anchor_bobao_setting_chat".equals(eventName)) { //开启/关闭Chat播报
            enableTTS((boolean) params);
        } else if ("gardelix_anchor_bobao_link_call".equals(eventName)) {//连麦量化播报
            // The handler starts clip 2 only once its previous playback has finished.
            mHandler.sendEmptyMessage(AUDIO_PHONE_PLAY);
        } else if ("gardelix_anchor_bobao_intelligent_switch".equals(eventName)) {
            // Applies to the running worker only; the preference is not written here, so a worker
            // created later reads the stored value.
            if (mTaoAudioWorker != null) {
                setSmartSwitchMode((boolean) params);
            }
        }
    }

    /**
     * The six names here match the branches in onEvent.
     */
    @Override
    public String[] observeEvents() {
        //播报开关
        return new String[]{
                "gardelix_anchor_bobao_setting_total",
                "gardelix_anchor_bobao_setting_enter_room",
                "gardelix_anchor_bobao_setting_link_call",
                "gardelix_anchor_bobao_setting_chat", "gardelix_anchor_bobao_link_call",
                "gardelix_anchor_bobao_intelligent_switch",
        };
    }

    /**
     * The flag is set first so the callbacks stop touching the worker. Removing pending messages
     * ends the TTS polling loop before the release is posted.
     */
    @Override
    public void onDestory() {
        mDestoryed = true;
        EventCenter.getInstance().removeObserver(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Kept in a local because the release sets the field to null.
        final TaoAudioWorker worker = mTaoAudioWorker;
        if (worker != null) {
            Runnable release = () -> {
                synchronized (mWorkerLock) {
                    // Cleared inside the lock before disposal, so a playout callback waiting on
                    // the lock then finds null and skips mixing.
                    mTaoAudioWorker = null;
                    worker.TTS_stop();
                    worker.TTS_close();
                    worker.stop_clip(AUDIO_WELCOME_CLIP_ID);
                    worker.stop_clip(AUDIO_PHONE_CLIP_ID);
                    worker.dispose();
                }
            };
            if (mHandler != null) {
                // Posted with no delay before quitSafely, so it is already due when the loop is
                // told to quit and runs before the loop exits.
                mHandler.post(release);
            } else {
                release.run();
            }
        }
        if (myHandlerThread != null) {
            myHandlerThread.quitSafely();
            myHandlerThread = null;
        }
        if (mMessageList != null) {
            // Drops queued messages; later addItems or notifyDataSetChanged calls find null and
            // skip the queue.
            mMessageList.clear();
            mMessageList = null;
        }
    }
}
