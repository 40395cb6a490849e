/*
 * Mixes spoken announcements into the outgoing audio frames of a live stream: text-to-speech of
 * recent chat comments, plus two prerecorded clips played when a viewer enters and when a link
 * call comes in. onStart fetches a remote config for queue size and track priorities, and initData
 * then reads the per-user switches and posts message 1 to a background handler thread. That thread
 * either downloads and unzips the audio assets or installs the playout callback. The first frame
 * seen while the master switch is on builds the mixer from that frame's format, and later frames
 * get mixed audio while any enabled track is playing. Event-bus events toggle tracks or trigger
 * clips, and onDestory releases the mixer under mWorkerLock on the handler thread.
 */
package com.taobao.tblive_opensdk.midpush.interactive.interactiveaudio;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.android.audio.TaoAudioWorker;
import com.taobao.artc.api.ArtcExternalAudioProcess;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.taobao.pelrerix_common.utils.FileUtils;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.pelrerix_opensdk.common.ITBOpenCallBack;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.tblive_opensdk.util.timestamp.TimeStampManager;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.pelrerix_opensdk.widget.chat.ChatTopMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The volatile flags below are written from event callbacks and config callbacks, and read on the
 * audio playout thread and the handler thread.
 */
public class InteractiveAudioManager implements IEventObserver {

    /**
     * Created lazily on the handler thread by initAudioWorker and set back to null in onDestory
     * while holding mWorkerLock.
     */
    private TaoAudioWorker mTaoAudioWorker;
    /**
     * Becomes true once the mixer exists, which unlocks track setup and mixing; onStart also skips
     * its work once this is set.
     */
    private volatile boolean mInit = false;
    /**
     * Each ...Init flag is set once its track has been added and linked to the mixer, and is never
     * cleared here, so turning a switch off and on again does not set the track up a second time.
     */
    private volatile boolean mTTSInit = false;
    private volatile boolean mWelComeInit = false;
    /**
     * Each ...Enable flag mirrors the user's switch for one track, which comes from preferences or
     * from onEvent.
     */
    private volatile boolean mWelComeEnable = false;
    private volatile boolean mTTSEnable = false;
    private volatile boolean mPhoneInit = false;
    private volatile boolean mPhoneEnable = false;
    /**
     * Master switch: it gates mixer creation, setup of every track and the mixing itself in the
     * playout callback.
     */
    private volatile boolean mTotalAudioSwitchEnable = false;

    /**
     * Assigned in initData as the cache directory plus "/tts"; the clips are then expected under
     * mInnerPath + "/tts/", so the unzipped archive must contain its own tts folder.
     */
    private String mInnerPath;
    /**
     * Pending comments for speech, oldest at index 0, trimmed to MAX_SIZE by addItems and drained
     * one at a time by notifyDataSetChanged.
     */
    private ArrayList<ChatMessage> mMessageList;
    private Handler mHandler;
    private Context mContext;
    private ITBOpenCallBack mOpenCallBack;
    /**
     * Queue capacity, replaced by ttsPendingQueueCapacity from the remote config when that value
     * is present.
     */
    private int MAX_SIZE = 3;
    /**
     * Mixer priorities passed to mixer_link_TTS and mixer_link_clip; the defaults are 2, 1 and 0,
     * and each can be replaced from trackPriorities in the config.
     */
    private int mTTSPriority = 2;
    private int mWelcomePriority = 1;
    private int mPhonePriorit = 0;

    private HandlerThread myHandlerThread;
    /**
     * Keeps the playout callback from mixing while onDestory disposes the worker.
     */
    private final Object mWorkerLock = new Object();
    ChatMessage mChatMsg = new ChatMessage();
    private String mLiveId;
    private String mToken;
    private String mAudioDownloadUrl;
    /**
     * Id returned by the previous fetch; it is cancelled before each new fetch so that only the
     * latest download is active.
     */
    private int mLastDownloadId;
    //控制播报的方法
    boolean mResume;
    boolean mDestoryed;

    /**
     * Starts the handler thread and registers for events, but does nothing with audio until
     * onStart is called.
     */
    public InteractiveAudioManager(Context context, ITBOpenCallBack openCallBack, String id, String token) {
        mContext = context;
        mOpenCallBack = openCallBack;
        mMessageList = new ArrayList<>();
        myHandlerThread = new HandlerThread("anchor_audio_mixer");
        myHandlerThread.start();
        mLiveId = id;
        mToken = token;
        // The asset archive URL comes from the remote config, with a built-in default.
        mAudioDownloadUrl = OrangeConfig.getInstance().getConfig("taolive", "audioDownloadUrl", "https://files.alicdn.com/tpsservice/5008f6f9b1274c4316bae8e0fec83c07.zip");

        // Every mixer setup and clip trigger runs on this single thread, so these steps are
        // serialized among themselves.
        mHandler = new Handler(myHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 1: if the directory and both clips exist, the playout callback is
                // installed; otherwise the assets are downloaded, and a successful download posts
                // 1 again.
                if (msg.what == 1) {//下载文件
                    if (new File(mInnerPath).exists() && new File(mInnerPath + "/tts/welcome.wav").exists() && new File(mInnerPath + "/tts/linkphone.wav").exists()) {
                        initAudioPlayCallback();
                    } else {
                        downloadAudioData();
                    }
                } else if (msg.what == 2) {//初始化混音器，设置回调等
                    // The frame handed over by the playout callback supplies the output format.
                    ArtcExternalAudioProcess.AudioFrame audioFrame = (ArtcExternalAudioProcess.AudioFrame) msg.obj;
                    // The rate is sample_per_channel * 100, which treats each frame as 10 ms; for
                    // example, 480 samples per channel gives 48000, and an audio_data_len of 1920
                    // gives 960 samples per tick.
                    initAudioWorker(audioFrame.sample_per_channel * 100, audioFrame.channels, audioFrame.audio_data_len / 2);
                    // All three tracks are tried now that the mixer exists; each init method
                    // checks its own flags, so disabled tracks are skipped.
                    initTTS();
                    initWelcomeClip();
                    initPhoneClip();
                } else if (msg.what == 3) {//welcome逻辑
                    // Message 3, posted when the welcome switch turns on; it does nothing until
                    // the mixer exists.
                    initWelcomeClip();
                } else if (msg.what == 4) {//电话逻辑
                    initPhoneClip();
                } else if (msg.what == 5) {
                    initTTS();
                } else if (msg.what == 6) {//用户收集的评论播报
                    // Message 6: the next comment is spoken only when TTS is available and the
                    // previous utterance has finished.
                    if (mTaoAudioWorker != null && mTaoAudioWorker.TTS_available() > 0 && mTaoAudioWorker.TTS_finished() > 0) {
                        notifyDataSetChanged();
                    }
                    // Keeps polling every 50 ms while comments remain; once the queue is empty the
                    // loop stops until addItems posts 6 again.
                    if (mMessageList != null && mMessageList.size() > 0) {
                        sendEmptyMessageDelayed(6, 50);
                    }
                } else if (msg.what == 7) {
                    // Message 7 starts welcome clip slot 1 only if it is not already playing, so a
                    // burst of enters does not restart it.
                    if (mTaoAudioWorker != null && mTaoAudioWorker.clip_finished(1) > 0) {
                        mTaoAudioWorker.start_clip(1);
                    }
                } else if (msg.what == 8) {
                    // Message 8 does the same for link-call clip slot 2 and is triggered by the
                    // link-call event.
                    if (mTaoAudioWorker != null && mTaoAudioWorker.clip_finished(2) > 0) {
                        mTaoAudioWorker.start_clip(2);
                    }
                }
            }
        };

        // Registration lets onEvent receive the switch toggles; it is undone in onDestory.
        PelreRixEventCenter.getInstance().registerObserver(this);

    }

    /**
     * 初始化混音器
     */
    private void initAudioWorker(int targetSamplerate, int targetNumchannels, int targetSamplesPerTick) {
        // The playout callback can post several message 2 before the mixer exists; this check
        // makes the later ones no-ops.
        if (mTaoAudioWorker == null) {
            mTaoAudioWorker = new TaoAudioWorker(targetSamplerate,
                    targetNumchannels,
                    targetSamplesPerTick);
            // Smart switch mode comes from a per-user preference and defaults to false.
            setSmartSwitchMode(SharedPreferencesHelper.getBoolean(mContext, "kb_bobao_intelligent_swicth_" + Login.getUserId(), false));
            // Mute duration comes from the remote config as a string, parsed to milliseconds, with
            // a default of 5000.
            int duration = StringUtil.parserTypeInt(OrangeConfig.getInstance().getConfig("taolive", "boBaoMuteDuration", "5000"));
            mTaoAudioWorker.set_mute_duration_ms(duration);
            mInit = true;
        }
    }

    private void setSmartSwitchMode(boolean enable) {
        if (mTaoAudioWorker != null) {
            mTaoAudioWorker.set_smart_switch_mode(enable);
        }
    }

    /**
     * 语音播报素材下载
     */
    private void downloadAudioData() {
        // On the first call the id is still the field default of 0.
        Downloader.getInstance().cancel(mLastDownloadId);

        mLastDownloadId = Downloader.getInstance().fetch(mAudioDownloadUrl, "anchor", new DownloadListener() {
            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public void onDownloadError(String downloadUrl, int errorCode, String msg) {
                // A failed download only shows a toast; nothing retries until message 1 is posted
                // again.
                ToastUtils.showToast(mContext, "语音播报资源加载失败，请稍后重试");
            }

            @Override
            public void onDownloadFinish(String url, String cacheFN) {
                try {
                    // Unzips the cached archive into mInnerPath, then checks the same three paths
                    // as the message 1 handler before reposting.
                    FileUtils.unZipFolder(cacheFN, mInnerPath);
                    // Reposting 1 once the files exist makes the handler install the callback
                    // instead of downloading again.
                    if (!mDestoryed && new File(mInnerPath).exists() && new File(mInnerPath + "/tts/welcome.wav").exists() && new File(mInnerPath + "/tts/linkphone.wav").exists()) {
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (Throwable e) {
                    // Any failure while unzipping shows the same toast as a download error.
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "语音播报资源加载失败，请稍后重试");
                }
            }

            @Override
            public void onFinish(boolean b) {
            }


        });
    }

    //互动开关
    private void enableTTS(boolean enable) {
        // The flag is set before posting so that initTTS sees it on the handler thread; turning
        // TTS off stops current speech but leaves it linked.
        mTTSEnable = enable;
        if (enable) {
            mHandler.sendEmptyMessage(5);
        }
        if (!enable) {
            stopAudioTTS();
        }
    }


    //初始化互动
    private void initTTS() {
        // Runs only with the master switch on, the mixer built, TTS not yet set up and TTS
        // enabled; the return codes are reported but not checked, and mTTSInit is set either way.
        if (mTotalAudioSwitchEnable && mInit && !mTTSInit && mTTSEnable) {
            int ret_code = mTaoAudioWorker.TTS_setup(mInnerPath, "ruoxi");
            int mixer_link_ret = mTaoAudioWorker.mixer_link_TTS(mTTSPriority);
            Map<String, String> maps = new HashMap<>();
            maps.put("type", "tts");
            maps.put("setupResult", ret_code + "");
            maps.put("linkResult", mixer_link_ret + "");
            maps.put("anchor_id", Login.getUserId());
            maps.put("user_id", Login.getUserId());
            // Reports the setup and link return codes to tracking.
            UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlSoundRemindingSetup", mToken, mLiveId, maps);
            mTTSInit = true;
        }
    }

    /**
     * Posts no setup messages itself: when it turns on before the mixer exists, the next playout
     * frame builds the mixer; when it turns off, the tracks stay set up and the callback just
     * stops mixing.
     */
    private void enableTotalAudioSwitch(boolean enable) {
        mTotalAudioSwitchEnable = enable;
        updateBoBaoSwitch(enable);
    }

    private void updateBoBaoSwitch(boolean enable) {
        // The server is not notified when no live id is known yet; the responses of this update
        // are ignored.
        if (TextUtils.isEmpty(LiveDataManager.getInstance().getLiveId())) {
            return;
        }

        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.live.updateFeature";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        HashMap<String, String> params = new HashMap<>();
        params.put("liveId", LiveDataManager.getInstance().getLiveId());
        params.put("name", "voiceBroadcast");
        params.put("value", enable ? "true" : "false");
        request.paramMap = params;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request, true);
    }

    //欢迎的开关
    private void enableWelcomeClip(boolean enable) {
        // Same pattern as enableTTS, for welcome clip slot 1.
        mWelComeEnable = enable;
        if (enable) {
            mHandler.sendEmptyMessage(3);
        }
        if (!enable) {
            stopAudioClip(1);
        }
    }

    //初始化欢迎
    private void initWelcomeClip() {
        // Clip slot 1 always holds welcome.wav; the same four flag checks as initTTS apply, plus a
        // null check on the mixer.
        if (mTaoAudioWorker != null && mTotalAudioSwitchEnable && mInit && !mWelComeInit && mWelComeEnable) {
            int ret_code = mTaoAudioWorker.add_clip(1, mInnerPath + "/tts/welcome.wav");
            int mixer_link_ret = mTaoAudioWorker.mixer_link_clip(1, mWelcomePriority);
            mWelComeInit = true;
            Map<String, String> maps = new HashMap<>();
            maps.put("type", "userEnter");
            maps.put("setupResult", ret_code + "");
            maps.put("linkResult", mixer_link_ret + "");
            maps.put("anchor_id", Login.getUserId());
            maps.put("user_id", Login.getUserId());
            UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlSoundRemindingSetup", mToken, mLiveId, maps);
        }
    }

    //电话的开关
    private void enablePhoneClip(boolean enable) {
        // Same pattern as enableTTS, for link-call clip slot 2.
        mPhoneEnable = enable;
        if (enable) {
            mHandler.sendEmptyMessage(4);
        }
        if (!enable) {
            stopAudioClip(2);
        }
    }

    //初始化电话
    private void initPhoneClip() {
        // Clip slot 2 holds linkphone.wav, linked at the link-call priority.
        if (mTaoAudioWorker != null && mTotalAudioSwitchEnable && mInit && !mPhoneInit && mPhoneEnable) {
            int ret_code = mTaoAudioWorker.add_clip(2, mInnerPath + "/tts/linkphone.wav");
            int mixer_link_ret = mTaoAudioWorker.mixer_link_clip(2, mPhonePriorit);
            mPhoneInit = true;
            Map<String, String> maps = new HashMap<>();
            maps.put("type", "fansCalling");
            maps.put("setupResult", ret_code + "");
            maps.put("linkResult", mixer_link_ret + "");
            maps.put("anchor_id", Login.getUserId());
            maps.put("user_id", Login.getUserId());
            UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlSoundRemindingSetup", mToken, mLiveId, maps);
        }
    }

    /**
     * While paused, the playout callback, addItems and insertItems all do nothing.
     */
    public void onPause() {
        mResume = false;
    }

    public void onResume() {
        mResume = true;
    }


    /**
     * 语音播报的回调
     */
    private void initAudioPlayCallback() {
        // Runs for each outgoing audio frame; it does nothing while paused, after destroy, or
        // while a link session is active.
        mOpenCallBack.setAudioPlayoutCallback((audioFrame) -> {
            if (mResume && !mDestoryed) {
                if (mOpenCallBack != null && mOpenCallBack.isLinking()) {
                    return;
                }
                // Hands the frame to the handler thread so the mixer is built there with the
                // frame's format; this callback itself does not build it.
                if (mTaoAudioWorker == null && !mInit && mTotalAudioSwitchEnable) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 2;
                    msg.obj = audioFrame;
                    mHandler.sendMessage(msg);
                }
                // Held during mixing so that onDestory cannot dispose the worker in the middle of
                // a call.
                synchronized (mWorkerLock) {
                    if (!mDestoryed && mInit && mTotalAudioSwitchEnable) {
                        if (mTaoAudioWorker != null) {
                            // Mixing happens only while some track that is set up and enabled
                            // still reports 0 from its finished check; otherwise get_mixed_data is
                            // not called and the frame is left untouched.
                            if ((mTaoAudioWorker.TTS_finished() == 0 && mTTSInit && mTTSEnable)
                                    || (mWelComeInit && mWelComeEnable && mTaoAudioWorker.clip_finished(1) == 0)
                                    || (mPhoneInit && mPhoneEnable && mTaoAudioWorker.clip_finished(2) == 0)) {
                                mTaoAudioWorker.get_mixed_data(audioFrame.audio_data, audioFrame.audio_data_len);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 放入评论消息，供TTS播报使用
     *
     * @param chatMessages 消息列表
     */
    public synchronized void addItems(ArrayList<ChatMessage> chatMessages) {
        // Comments are dropped while TTS is off, while paused or during a link session; in those
        // cases message 6 is not posted either.
        if (!mTTSEnable || !mResume || (mOpenCallBack != null && mOpenCallBack.isLinking())) {
            return;
        }
        long currentTimeStamp = TimeStampManager.instance().getCurrentTimeStamp();

        if (chatMessages != null && chatMessages.size() > 0) {
            ArrayList<ChatMessage> tmp = new ArrayList<>();

            for (ChatMessage msg : chatMessages) {
                if (isValid(msg, currentTimeStamp)) {
                    tmp.add(msg);
                }
            }

            if (tmp.size() > 0 && mMessageList != null) {
                // With MAX_SIZE 3, two queued messages and three new valid ones, the list reaches
                // 5 and the two oldest are removed, leaving the newest three.
                mMessageList.addAll(tmp);

                if (mMessageList.size() > MAX_SIZE) {

                    while (mMessageList.size() > MAX_SIZE) {
                        mMessageList.remove(0);
                    }
                }
            }
        }
        // Posted even when nothing was added, which restarts the polling loop if comments are
        // still queued.
        mHandler.sendEmptyMessage(6);
    }

    /**
     * 停止播报音频片段
     */
    public void stopAudioClip(int index) {
        if (mTaoAudioWorker != null) {
            mTaoAudioWorker.stop_clip(index);
        }
    }

    /**
     * 停止播报评论
     */
    public void stopAudioTTS() {
        if (mTaoAudioWorker != null) {
            mTaoAudioWorker.TTS_stop();
        }
    }

    /**
     * 通知数据改变
     */
    public synchronized void notifyDataSetChanged() {
        // Reached from message 6; it removes the oldest comment and speaks it if both its content
        // and its nick are non-empty, otherwise the comment is dropped silently.
        if (mMessageList != null && mMessageList.size() > 0 && mMessageList.get(0) != null) {
            if (mTaoAudioWorker != null) {
                if (mTaoAudioWorker != null) {
                    if (mTaoAudioWorker.TTS_finished() > 0 && mTaoAudioWorker.TTS_available() > 0) {
                        ChatMessage message = mMessageList.remove(0);
                        if (message != null && !TextUtils.isEmpty(message.mContent)
                                && !TextUtils.isEmpty(message.mOriginalUserNick)) {
                            StringBuilder builder = new StringBuilder(message.mOriginalUserNick);
                            // Messages with an enhancedType render are spoken as the nick, a space
                            // and the content; all others have "说" inserted, so nick "A" with
                            // content "hi" becomes "A说hi".
                            if(!TextUtils.isEmpty(message.mContent) && message.renders != null && !TextUtils.isEmpty(message.renders.get("enhancedType"))){
                                builder.append(" ");
                                builder.append(message.mContent);
                            } else {
                                builder.append("说");
                                builder.append(message.mContent);
                            }
                            mTaoAudioWorker.TTS_play(builder.toString());
                        }
                    }
                }
            }
        }
    }


    /**
     * 欢迎
     */
    public synchronized void insertItems(ChatTopMessage welcome) {
        // A welcome is ignored when the welcome switch is off, while paused, when there is no
        // nick, or during a link session; otherwise its fields are copied into mChatMsg and the
        // clip is triggered.
        if (!mWelComeEnable || !mResume || welcome == null || TextUtils.isEmpty(welcome.mUserNick) || (mOpenCallBack != null && mOpenCallBack.isLinking())) {
            return;
        }
        mChatMsg.mContent = welcome.mContent;
        mChatMsg.mUserNick = welcome.mUserNick;
        mChatMsg.mUserId = welcome.mUserId;
        mChatMsg.renders = welcome.renders;
        mHandler.sendEmptyMessage(7);
    }

    /**
     * A null message, or one without an original nick, is always rejected.
     */
    private boolean isValid(ChatMessage chatMsg, long currentTimeStamp) {
        if (chatMsg != null) {
            if (!TextUtils.isEmpty(chatMsg.mOriginalUserNick)) {
                if (chatMsg.mType == ChatMessage.MessageType.ENTER || chatMsg.mType == ChatMessage.MessageType.FOLLOW || chatMsg.mType == ChatMessage.MessageType.TXT || chatMsg.mType == ChatMessage.MessageType.TRADE) {
                    // ENTER, FOLLOW, TXT and TRADE messages pass if their positive timestamp is at
                    // most 20 s old; with now at 100000, a timestamp of 85000 passes, while 70000
                    // is 30000 old and falls through.
                    if (currentTimeStamp - chatMsg.mTimestamp <= 20 * 1000 && chatMsg.mTimestamp > 0) {
                        return true;
                    }

                }
                // What falls through passes only if it has no timestamp; this also covers the
                // other message types.
                return chatMsg.mTimestamp <= 0;
            }
        }

        return false;
    }

    /**
     * 开始做初始化操作
     */
    public void onStart() {
        // Runs only before the mixer exists and before destroy; initData follows in both the
        // success and error callbacks, so audio setup goes ahead even without the config.
        if (!mInit && !mDestoryed) {
            TBRequest tbRequest = new TBRequest();
            tbRequest.apiName = "mtop.taobao.dreamweb.anchor.ability.config.get";
            tbRequest.apiVersion = "1.0";
            tbRequest.needLogin = true;
            tbRequest.responseClass = TBResponse.class;
            Map<String, String> pairs = new HashMap<>();
            pairs.put("configKeys", "soundReminding");
            tbRequest.paramMap = pairs;
            NetworkRequest request = new NetworkRequest();
            request.sendRequest(new ITBNetworkListener() {
                @Override
                public void onSuccess(TBResponse response) {
                    // Any exception while parsing is swallowed, and initData still runs
                    // afterwards.
                    try {
                        Map<String, String> maps = new HashMap<>();

                        maps.put("status", "succeed");
                        if (response != null && response.data != null) {
                            maps.put("result", response.data.toJSONString());
                        }
                        JSONObject jsonObject = new JSONObject();
                        // The reported settings are the current flags, which are still their false
                        // defaults before the first initData.
                        jsonObject.put("tts", mTTSEnable ? "1" : "0");
                        jsonObject.put("fansCalling", mPhoneEnable ? "1" : "0");
                        jsonObject.put("userEnter", mWelComeEnable ? "1" : "0");
                        maps.put("settings", jsonObject.toJSONString());
                        UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlSoundReminding", mToken, mLiveId, maps);
                        // After destroy, neither the config nor initData is applied.
                        if (mDestoryed) {
                            return;
                        }
                        if (response != null && response.data != null && response.data.getJSONObject("soundReminding") != null) {
                            JSONObject soundReminding = response.data.getJSONObject("soundReminding");
                            if (soundReminding.get("ttsPendingQueueCapacity") != null) {
                                // Overrides the queue capacity used by addItems.
                                MAX_SIZE = soundReminding.getInteger("ttsPendingQueueCapacity");
                            }
                            JSONObject trackPriorities = soundReminding.getJSONObject("trackPriorities");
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

                    // Runs whether or not the config parsed.
                    initData();
                }

                @Override
                public void onError(TBResponse response) {
                    Map<String, String> maps = new HashMap<>();

                    maps.put("status", "failed");
                    maps.put("errorCode", response.errorCode);
                    maps.put("errorMsg", response.errorMsg);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tts", mTTSEnable ? "1" : "0");
                    jsonObject.put("fansCalling", mPhoneEnable ? "1" : "0");
                    jsonObject.put("userEnter", mWelComeEnable ? "1" : "0");
                    maps.put("settings", jsonObject.toJSONString());
                    UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlSoundReminding", mToken, mLiveId, maps);
                    if (mDestoryed) {
                        return;
                    }
                    initData();
                }
            }, tbRequest);

            // A start event is reported right after the request has been sent, without waiting for
            // its result.
            Map<String, String> map = new HashMap<>();
            map.put("status", "start");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("configKeys", "soundReminding");
            map.put("params", jsonObject.toJSONString());
            UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlSoundReminding", mToken, mLiveId, map);

        }
    }

    private void initData() {
        // Set before message 1 is posted, because the handler checks the asset files under this
        // path.
        mInnerPath = FileUtils.getCacheFile(mContext) + "/tts";
        // The master switch is read without an explicit default, while the three track switches
        // default to true.
        enableTotalAudioSwitch(SharedPreferencesHelper.getBoolean(mContext, "kb_bobao_total_" + Login.getUserId()));
        enableWelcomeClip(SharedPreferencesHelper.getBoolean(mContext, "kb_bobao_enter_room_" + Login.getUserId(), true));
        enableTTS(SharedPreferencesHelper.getBoolean(mContext, "kb_bobao_chat_" + Login.getUserId(), true));
        enablePhoneClip(SharedPreferencesHelper.getBoolean(mContext, "kb_bobao_link_call_" + Login.getUserId(), true));
        // Starts the asset check or download on the handler thread.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onEvent(String event, Object object) {
        if ("gardelix_anchor_bobao_setting_total".equals(event)) {
            enableTotalAudioSwitch((Boolean) object);
        } else if ("gardelix_anchor_bobao_setting_link_call".equals(event)) {
            enablePhoneClip((Boolean) object);
        } else if ("gardelix_anchor_bobao_setting_enter_room".equals(event)) {
            enableWelcomeClip((Boolean) object);
        } else if ("gardelix_anchor_bobao_setting_chat".equals(event)) {
            enableTTS((Boolean) object);
        } else if ("gardelix_anchor_bobao_link_call".equals(event)) {
            mHandler.sendEmptyMessage(8);
        } else if ("gardelix_anchor_bobao_intelligent_switch".equals(event)) {
            // Applied only once the mixer exists; a mixer built later takes the mode from the
            // stored preference instead.
            if (mTaoAudioWorker != null) {
                setSmartSwitchMode((Boolean) object);
            }
        }
    }

    @Override
    public String[] observeEvents() {
        // Must list every event that onEvent handles, or that event is never delivered.
        return new String[]{"gardelix_anchor_bobao_setting_total", "gardelix_anchor_bobao_setting_enter_room", "gardelix_anchor_bobao_setting_link_call", "gardelix_anchor_bobao_setting_chat", "gardelix_anchor_bobao_link_call", "gardelix_anchor_bobao_intelligent_switch"};
    }

    /**
     * The flag is set first so that in-flight callbacks bail out; pending messages are removed
     * before the release task is posted, and quitSafely still lets that task run.
     */
    public void onDestory() {
        mDestoryed = true;
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(() -> {
            synchronized (mWorkerLock) {
                if (mTaoAudioWorker != null) {
                    mTaoAudioWorker.TTS_stop();
                    mTaoAudioWorker.TTS_close();
                    mTaoAudioWorker.stop_clip(1);
                    mTaoAudioWorker.stop_clip(2);
                    mTaoAudioWorker.dispose();
                    mTaoAudioWorker = null;
                }
            }
        });
        if (myHandlerThread != null) {
            myHandlerThread.quitSafely();
            myHandlerThread = null;
        }
        // Clears any comments still waiting for speech.
        mMessageList.clear();
    }

}
