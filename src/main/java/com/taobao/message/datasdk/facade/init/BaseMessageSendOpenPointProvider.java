/*
 * Runs the media stage of sending chat messages: before a batch goes to the server, image, audio
 * and video messages get their local files uploaded through a FileSyncProvider, and their bodies
 * are filled in with the returned URLs. Each message's upload result becomes a SendMessageProgress
 * that flows into one shared aggregator callback, which counts finished messages. When every
 * message is done, the aggregator hands the success list and then the failure list to the caller.
 * When the keepMediaSeq switch is on, completion signals for whole batches are released in the
 * order the batches arrived, through a shared queue and state map.
 */
package com.taobao.message.datasdk.facade.init;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountUtils;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewAudioMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.datasdk.facade.util.VideoUploadGrayer;
import com.taobao.message.datasdk.openpoint.old.impl.FileSyncOpenPointHelper;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.listener.FileUpdateListener;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.SingleHandlerThreadExecutor;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.taobao.message.push.MessageSendMonitor;
import com.taobao.taobao.message.track.SpanTracer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fills in message defaults, then uploads media per message, reporting success or failure of each
 * upload to the monitor adapter and MessageSendMonitor under MODULE.
 */
public class BaseMessageSendOpenPointProvider implements IMessageSendOpenPointProvider {

    private static final String TAG = "BaseMessageSendOpenPointProvider";
    private String identifier;
    private String type;
    private String userId;

    /**
     * Batch callbacks in arrival order; only filled when keepSeq is on, and drained from the head
     * by completeCallback.
     */
    private Queue<DataCallback> callbackQueue = new ConcurrentLinkedDeque<>();
    /**
     * Marks batch callbacks whose batch has finished but whose onComplete may still be held back
     * behind an earlier, unfinished batch.
     */
    private Map<DataCallback, Boolean> callbackStateMap = new ConcurrentHashMap<>();

    /**
     * Parsed from config in the constructor; stays 0 if parsing fails.
     */
    private long callbackTimeout = 0;
    /**
     * True only when the business config "keepMediaSeq" is exactly "1"; the default "0" turns it
     * off.
     */
    private boolean keepSeq;

    /**
     * Either a provider registered for this identifier and type, or the global one from
     * ConfigManager as a fallback.
     */
    private FileSyncProvider fileSyncProvider;
    /**
     * True only when the per-identifier provider was found; it selects the video upload path and
     * whether the returned video URL is used as is.
     */
    private boolean hasFileSyncProvider;

    /**
     * Resolves the user id, reads both config switches and picks the upload provider once, so
     * later changes to config don't reach an existing instance.
     */
    public BaseMessageSendOpenPointProvider(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
        this.userId = AccountUtils.getUserId(identifier);
        keepSeq = "1".equals(ConfigCenterManager.getBusinessConfig("keepMediaSeq", "0"));
        try {
            // A non-numeric config value throws here; the error is logged and the timeout keeps
            // its initial 0.
            callbackTimeout = Long.parseLong(ConfigCenterManager.getDataConfig("sendImageCompleteTime", "6000"));
        } catch (Throwable e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }
        fileSyncProvider = FileSyncOpenPointHelper.getFileSyncProvider(identifier, type);
        if (fileSyncProvider == null) {
            fileSyncProvider = ConfigManager.getInstance().getFileSyncProvider();
        } else {
            hasFileSyncProvider = true;
        }
    }


    /**
     * Fills in defaults on every message, then delivers the same list with onData and onComplete
     * right away, so it completes before returning true.
     */
    @Override
    public boolean prepareMsg(List<Message> msgList, DataCallback<List<Message>> finalCallback) {
        for (Message message : msgList) {
            IAccount account = AccountContainer.getInstance().getAccount(identifier);
            if (message.getSender() == null) {
                message.setSender(Target.obtain(String.valueOf(account.getTargetType()), String.valueOf(account.getUserId())));
            }
            if(message.getExt() == null) {
                message.setExt(new HashMap<String, Object>());
            }
            // Overwrites any existing messageSource entry with 2 on every message.
            message.getExt().put("messageSource", 2);
        }
        finalCallback.onData(msgList);
        finalCallback.onComplete();


        return true;
    }

    /**
     * Returns false without calling finalCallback when the list is empty or no provider exists;
     * otherwise it returns true, and results arrive later through finalCallback.
     */
    @Override
    public boolean processBeforeSendRemote(final List<Message> messageList, final DataCallback<List<SendMessageProgress>> finalCallback) {
        if (CollectionUtil.isEmpty(messageList)) {
            return false;
        }
        if (fileSyncProvider == null) {
            MessageLog.e(TAG, "processBeforeSendRemote failed, fileSyncProvider is null");
            return false;
        }
        MessageLog.e("MessageSender", "addCallback: " + finalCallback);
        // The callback is queued before any upload starts, so the queue order matches the call
        // order even if a later batch finishes first.
        if (keepSeq) {
            callbackQueue.add(finalCallback);
        }
        // Counts messages that reached a final state, success or failure; shared by the aggregator
        // and the non-media branch below.
        final AtomicInteger finishCount = new AtomicInteger(0);
        final List<SendMessageProgress> successSendData = new ArrayList<>();
        final List<SendMessageProgress> failedSendData = new ArrayList<>();
        // Aggregator for every message in this batch: status 11 is passed straight through as a
        // progress update, and any other status counts the message as finished.
        DataCallback<SendMessageProgress> callback = new DataCallback<SendMessageProgress>() {
            @Override
            public void onData(SendMessageProgress sendMessageProgress) {
                // 11: upload progress update
                if (sendMessageProgress.getSendStatus() == 11) {
                    // Progress updates are wrapped in a one-element list and don't touch
                    // finishCount.
                    if (finalCallback != null) {
                        finalCallback.onData(Collections.singletonList(sendMessageProgress));
                    }
                    return;
                }
                // 13: upload failed
                if (sendMessageProgress.getSendStatus() == 13) {
                    // Status 13 comes from callbackFailed; every other non-progress status (0 from
                    // callbackFinished) lands in the success list.
                    failedSendData.add(sendMessageProgress);
                    MessageLog.e(TAG, "processBeforeSendRemote failed, originData = " + ((sendMessageProgress.getMessage() != null) ? JSON.toJSONString(sendMessageProgress.getMessage().getOriginalData()) : "null"));
                    SpanTracer.onStageIndex(sendMessageProgress.getMessage().getLocalExt(),2,new String[]{"status",String.valueOf(13)});
                } else {
                    successSendData.add(sendMessageProgress);
                    MessageLog.e(TAG, "processBeforeSendRemote success, originData = " + ((sendMessageProgress.getMessage() != null) ? JSON.toJSONString(sendMessageProgress.getMessage().getOriginalData()) : "null"));
                    SpanTracer.onStageIndex(sendMessageProgress.getMessage().getLocalExt(),2,new String[]{"status",String.valueOf(0)});
                }
                // Only the call that brings the count to the list size reports. Example: 3
                // messages, a text message finishes at once (1), an image fails (2), a video
                // succeeds (3), giving onData([text, video]), then onData([image]), then
                // completion.
                if (finishCount.incrementAndGet() == messageList.size()) {
                    if (finalCallback != null) {
                        finalCallback.onData(successSendData);
                        finalCallback.onData(failedSendData);
                        completeCallback(finalCallback);
                    }
                }

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {

            }

            @Override
            public void onComplete() {

            }
        };
        // Each message is dispatched by type. Uploads may finish on other threads, so the lists
        // are filled in completion order, not list order.
        for (Message message : messageList) {
            if(Env.isDebug()) {
                MessageLog.d("MessageSender", "processBeforeSendRemote: " + new NewImageMsgBody(message.getOriginalData(), message.getLocalExt()).getLocalThumbnailPath() + " clientId:" + message.getCode().getClientId());
            }
            // Stage 1 of the trace is recorded with the message id here; stage 2 with the final
            // status is recorded in the aggregator.
            SpanTracer.onStageIndex(message.getLocalExt(),1,new String[]{"messageId",message.getCode().getMessageId()});
            // Types 102, 104 and 105 go to the image, audio and video upload paths; any other type
            // needs no upload and is marked finished right away.
            switch (message.getMsgType()) {
                case 102:
                    sendImageMessage(message, callback);
                    break;
                case 104:
                    sendAudioMessage(message, callback);
                    break;
                case 105:
                    sendVideoMessage(message, callback);
                    break;
                default:
                    // Built the same way as callbackFinished, but added to the list directly
                    // instead of going through the aggregator.
                    SendMessageProgress data = new SendMessageProgress();
                    data.setMessage(message);
                    data.setSendStatus(0);
                    data.setProgress(100);
                    successSendData.add(data);
                    // If every message in the batch has a type outside the switch, the batch
                    // reports and completes inside this loop, before the method returns true.
                    if (finishCount.incrementAndGet() == messageList.size()) {
                        if (finalCallback != null) {
                            finalCallback.onData(successSendData);
                            finalCallback.onData(failedSendData);
                            completeCallback(finalCallback);
                        }
                    }
            }

        }
        return true;
    }

    /**
     * With keepSeq off, completes immediately. With it on, marks this callback done and then
     * completes queued callbacks from the head while the head is marked. Only onComplete is held
     * back; onData has already been delivered.
     */
    private void completeCallback(DataCallback callback) {
        if (keepSeq) {
            callbackStateMap.put(callback, true);
            // Example: batches A then B are queued and B finishes first, so B is marked, the head
            // A is not in the map, and the loop stops. When A finishes, both are marked, and A
            // then B are completed in order.
            while (true) {
                DataCallback cacheCallback = callbackQueue.peek();
                if (cacheCallback == null) {
                    break;
                }
                // The map entry is removed together with the poll, so a completed callback leaves
                // no state behind.
                if (callbackStateMap.containsKey(cacheCallback)) {
                    if (callbackStateMap.get(cacheCallback)) {
                        callbackStateMap.remove(cacheCallback);
                        callbackQueue.poll();
                        MessageLog.d("MessageSender", "complete Callback: " + cacheCallback);
                        cacheCallback.onComplete();

                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
        } else {
            callback.onComplete();
        }
    }

    /**
     * Reuses an existing URL. Otherwise it either uploads cover and video in one call (no
     * dedicated provider and the v2 switch on), or uploads the cover first and then chains into
     * handleVideoMessageUploadVideo.
     */
    private void sendVideoMessage(final Message message, final DataCallback<SendMessageProgress> callback) {
        final NewVideoMsgBody videoMsgBody = new NewVideoMsgBody(message.getOriginalData(), message.getLocalExt());

        if (!TextUtils.isEmpty(videoMsgBody.getUrl())) {
            callbackFinished(message, callback);
            return;
        }

        // The combined path needs both conditions: a dedicated provider always takes the two-step
        // path below.
        if (!hasFileSyncProvider && VideoUploadGrayer.useVideoUploadV2()) {
            final String coverImagePath = videoMsgBody.getLocalPicPath();
            String videoPath = videoMsgBody.getLocalVideoPath();
            Map<String, Object> extMap = new HashMap<>();
            extMap.put("message", message);
            extMap.put("localPic", coverImagePath);

            fileSyncProvider.uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE_AND_VIDEO, videoPath, new FileUpdateListenerWrapper(new FileUpdateListener() {
                @Override
                public void onError(String code, String msg) {
                    MessageLog.e(TAG, " video  error " + code + " " + msg);
                    callbackFailed(message, callback);
                    ConfigManager.getInstance().getMonitorAdapter().commitFail(MODULE, "video", type, code, msg);
                    MessageSendMonitor.reportSendFail(MODULE, type, userId, "video", code, msg, null);
                }

                @Override
                public void onProgress(int percentage) {
                    callbackProgress(message, percentage, callback);
                }

                @Override
                public void onFinish(String fileURL, Map<String, Object> info) {
                    // The URL and any string pic, videoId or path entries in info are written to
                    // the body before the URL is checked.
                    try {
                        videoMsgBody.setUrl(fileURL);
                        Object picUrl = info.get("pic");
                        if (picUrl instanceof String) {
                            videoMsgBody.setPic((String) picUrl);
                        }
                        Object videoId = info.get("videoId");
                        if (videoId instanceof String) {
                            videoMsgBody.setVideoId((String) videoId);
                        }
                        Object path = info.get("path");
                        if (path instanceof String) {
                            videoMsgBody.setLocalVideoPath((String) path);
                            videoMsgBody.setPath((String) path);
                        }
                        // A URL whose path is empty, such as a bare host, is reported as failure
                        // code -5001; an unparseable one takes the catch branch with the same
                        // code.
                        URL url = new URL(fileURL);
                        if (!TextUtils.isEmpty(url.getPath())) {
                            callbackFinished(message, callback);
                            ConfigManager.getInstance().getMonitorAdapter().commitSuccess(MODULE, "video", type);
                        } else {
                            callbackFailed(message, callback);
                            ConfigManager.getInstance().getMonitorAdapter().commitFail(MODULE, "video", type, "-5001", "url is null ");
                            MessageSendMonitor.reportSendFail(MODULE, type, userId, "video", "-5001", "url is null ", null);
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        callbackFailed(message, callback);
                        ConfigManager.getInstance().getMonitorAdapter().commitFail(MODULE, "video", type, "-5001", "url is null ");
                        MessageSendMonitor.reportSendFail(MODULE, type, userId, "video", "-5001", "url is null ", null);
                        return;
                    }
                }

            }), extMap, identifier);
            return;
        }

        final String coverImagePath = videoMsgBody.getLocalPicPath();


        // A cover that already has a remote pic skips the image upload and goes straight to the
        // video step.
        if (!TextUtils.isEmpty(videoMsgBody.getPic())) {
            handleVideoMessageUploadVideo(message, callback);
            return;
        }

        final Map<String, Object> extMap = new HashMap<>();
        extMap.put("message", message);
        // Progress of the cover upload is dropped, so the caller sees no progress until the video
        // upload starts.
        fileSyncProvider.uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE, coverImagePath, new FileUpdateListenerWrapper(new FileUpdateListener() {
            @Override
            public void onError(String code, String msg) {
                MessageLog.e(TAG, " video-image  error " + code + " " + msg);
                callbackFailed(message, callback);
                ConfigManager.getInstance().getMonitorAdapter().commitFail(MODULE, "video", type, code, msg);
                MessageSendMonitor.reportSendFail(MODULE, type, userId, "video", code, msg, null);
            }

            @Override
            public void onProgress(int percentage) {

            }

            @Override
            public void onFinish(String fileURL, Map<String, Object> info) {
                videoMsgBody.setPic(fileURL);
                handleVideoMessageUploadVideo(message, callback);
            }

        }), extMap, identifier);

    }

    /**
     * Second video step: builds a fresh body from the message, returns at once if a URL is already
     * set, otherwise uploads the local video and forwards its progress.
     */
    private void handleVideoMessageUploadVideo(final Message message, final DataCallback<SendMessageProgress> callback) {
        final NewVideoMsgBody videoMsgBody = new NewVideoMsgBody(message.getOriginalData(), message.getLocalExt());
        String videoPath = videoMsgBody.getLocalVideoPath();

        if (!TextUtils.isEmpty(videoMsgBody.getUrl())) {
            callbackFinished(message, callback);
            return;
        }

        Map<String, Object> extMap = new HashMap<>();
        extMap.put("message", message);

        fileSyncProvider.uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_VIDEO, videoPath, new FileUpdateListenerWrapper(new FileUpdateListener() {
            @Override
            public void onError(String code, String msg) {
                MessageLog.e(TAG, " video  error " + code + " " + msg);
                callbackFailed(message, callback);
                ConfigManager.getInstance().getMonitorAdapter().commitFail(MODULE, "video", type, code, msg);
                MessageSendMonitor.reportSendFail(MODULE, type, userId, "video", code, msg, null);
            }

            @Override
            public void onProgress(int percentage) {
                callbackProgress(message, percentage, callback);
            }

            @Override
            public void onFinish(String fileURL, Map<String, Object> info) {
                try {
                    // A dedicated provider's URL is stored unchanged; only the fallback provider's
                    // URL gets rewritten below.
                    if (hasFileSyncProvider) {
                        videoMsgBody.setUrl(fileURL);
                        callbackFinished(message, callback);
                        ConfigManager.getInstance().getMonitorAdapter().commitSuccess(MODULE, "video", type);
                        return;
                    }
                    URL url = new URL(fileURL);
                    if (!TextUtils.isEmpty(url.getPath())) {
                        videoMsgBody.setUrl(CDN_VIDEO_PRE + url.getPath());
                        callbackFinished(message, callback);
                        ConfigManager.getInstance().getMonitorAdapter().commitSuccess(MODULE, "video", type);
                    } else {
                        callbackFailed(message, callback);
                        ConfigManager.getInstance().getMonitorAdapter().commitFail(MODULE, "video", type, "-5001", "url is null ");

                        MessageSendMonitor.reportSendFail(MODULE, type, userId, "video", "-5001", "url is null ", null);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    callbackFailed(message, callback);
                    ConfigManager.getInstance().getMonitorAdapter().commitFail(MODULE, "video", type, "-5001", "url is null ");
                    MessageSendMonitor.reportSendFail(MODULE, type, userId, "video", "-5001", "url is null ", null);
                }

            }

        }), extMap, identifier);
    }

    /**
     * Skips the upload if the body already has a URL; otherwise uploads the local audio file and
     * stores the returned URL as is.
     */
    private void sendAudioMessage(final Message message, final DataCallback<SendMessageProgress> callback) {
        final NewAudioMsgBody audioMsgBody = new NewAudioMsgBody(message.getOriginalData(), message.getLocalExt());
        String audioPath = audioMsgBody.getAudioLocalPath();

        if (!TextUtils.isEmpty(audioMsgBody.getUrl())) {
            callbackFinished(message, callback);
            return;
        }

        Map<String, Object> extMap = new HashMap<>();
        extMap.put("message", message);
        fileSyncProvider.uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_AUDIO, audioPath, new FileUpdateListenerWrapper(new FileUpdateListener() {
            @Override
            public void onError(String code, String msg) {
                MessageLog.e(TAG, " audio  error " + code + " " + msg);
                callbackFailed(message, callback);
                ConfigManager.getInstance().getMonitorAdapter().commitFail(MODULE, "audio", type, code, msg);
                MessageSendMonitor.reportSendFail(MODULE, type, userId, "audio", code, msg, null);
            }

            @Override
            public void onProgress(int percentage) {
                callbackProgress(message, percentage, callback);
            }

            @Override
            public void onFinish(String fileURL, Map<String, Object> info) {
                audioMsgBody.setUrl(fileURL);
                callbackFinished(message, callback);
                ConfigManager.getInstance().getMonitorAdapter().commitSuccess(MODULE, "audio", type);
            }
        }), extMap, identifier);

    }

    /**
     * Same flow as audio; the upload type is image, and the body's local URL is used as the file
     * path.
     */
    private void sendImageMessage(final Message message, final DataCallback<SendMessageProgress> callback) {
        final NewImageMsgBody imageMsgBody = new NewImageMsgBody(message.getOriginalData(), message.getLocalExt());
        String imagePath = imageMsgBody.getLocalUrl();

        if (!TextUtils.isEmpty(imageMsgBody.getUrl())) {
            callbackFinished(message, callback);
            return;
        }

        Map<String, Object> extMap = new HashMap<>();
        extMap.put("message", message);
        // The isOriginal flag is passed to the provider in the ext map next to the message.
        extMap.put("isOriginal", imageMsgBody.isOriginal());
        fileSyncProvider.uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE, imagePath, new FileUpdateListenerWrapper(new FileUpdateListener() {
            @Override
            public void onError(String code, String msg) {
                MessageLog.e(TAG, " image  error " + code + " " + msg);
                callbackFailed(message, callback);
                ConfigManager.getInstance().getMonitorAdapter().commitFail(MODULE, "image", type, code, msg);
                MessageSendMonitor.reportSendFail(MODULE, type, userId, "image", code, msg, null);
            }

            @Override
            public void onProgress(int percentage) {
                callbackProgress(message, percentage, callback);
            }

            @Override
            public void onFinish(String fileURL, Map<String, Object> info) {
                imageMsgBody.setUrl(fileURL);
                callbackFinished(message, callback);
                ConfigManager.getInstance().getMonitorAdapter().commitSuccess(MODULE, "image", type);
            }
        }), extMap, identifier);

    }

    /**
     * Status 13 with progress -1 makes the aggregator count this message as failed.
     */
    private void callbackFailed(Message message, DataCallback<SendMessageProgress> callback) {
        SendMessageProgress data = new SendMessageProgress();
        data.setMessage(message);
        data.setSendStatus(13);
        data.setProgress(-1);
        callback.onData(data);
    }

    /**
     * Status 0 with progress 100 makes the aggregator count this message as succeeded.
     */
    private void callbackFinished(Message message, DataCallback<SendMessageProgress> callback) {
        SendMessageProgress data = new SendMessageProgress();
        data.setMessage(message);
        data.setSendStatus(0);
        data.setProgress(100);
        callback.onData(data);
    }

    /**
     * Status 11 is forwarded as a progress update and is never counted as finished.
     */
    private void callbackProgress(Message message, int progress, DataCallback<SendMessageProgress> callback) {
        SendMessageProgress data = new SendMessageProgress();
        data.setMessage(message);
        data.setSendStatus(11);
        data.setProgress(progress);
        callback.onData(data);
    }

    /**
     * Wraps each upload listener so progress stops being forwarded once an error or finish has
     * arrived, and so a final progress of 100 always comes before onFinish.
     */
    private static class FileUpdateListenerWrapper implements FileUpdateListener {

        private FileUpdateListener fileUpdateListener;

        /**
         * Volatile because the provider may call back on different threads.
         */
        private volatile boolean hasFinish = false;

        FileUpdateListenerWrapper(FileUpdateListener fileUpdateListener) {
            this.fileUpdateListener = fileUpdateListener;
        }


        @Override
        public void onError(String code, String msg) {
            hasFinish = true;
            fileUpdateListener.onError(code, msg);
        }

        @Override
        public void onProgress(int percentage) {
            if (!hasFinish) {
                fileUpdateListener.onProgress(percentage);
            }
        }

        @Override
        public void onFinish(String fileURL, Map<String, Object> info) {
            hasFinish = true;
            // Calls the inner listener directly, so the 100% update gets through even though
            // hasFinish is already set.
            fileUpdateListener.onProgress(100);
            fileUpdateListener.onFinish(fileURL, info);
        }
    }

    /**
     * Module name passed to both the monitor adapter and MessageSendMonitor for every media
     * success or failure.
     */
    private static final String MODULE = "imMsgSendMedia";
    /**
     * Prefix that the fallback-provider video path puts before the uploaded URL's path.
     */
    private static final String CDN_VIDEO_PRE = "https://amp-message.alicdn.com";

    /**
     * Wraps a DataCallback so that it ends, through onError or onComplete, at most once; if
     * neither arrives in time, a scheduled task calls onComplete instead.
     */
    public static class TimeoutCallback<T> implements DataCallback<T> {

        private DataCallback<T> callback;
        /**
         * Shared by the timer task and both terminal methods; only the first compareAndSet to win
         * reaches the wrapped callback.
         */
        private AtomicBoolean completed = new AtomicBoolean(false);
        private BaseRunnable runnable;

        /**
         * A null callback creates no runnable and schedules nothing, and every method then does
         * nothing. Otherwise each instance creates its own executor to run the timer.
         */
        public TimeoutCallback(final DataCallback<T> callback, long timeout) {
            this.callback = callback;
            if (callback != null) {
                runnable = new BaseRunnable() {
                    @Override
                    public void execute() {
                        if (completed.compareAndSet(false, true)) {
                            callback.onComplete();
                        }
                    }
                };
                SingleHandlerThreadExecutor executor = new SingleHandlerThreadExecutor(TAG);
                executor.run(runnable, timeout);
            }
        }

        /**
         * Data passes through unguarded, even after the timer or an error has already ended the
         * callback.
         */
        @Override
        public void onData(T t) {
            if (callback != null) {
                callback.onData(t);
            }
        }

        /**
         * Calls terminal() on the timer runnable first. The error is forwarded only if the timer
         * or onComplete hasn't already won.
         */
        @Override
        public void onError(String errorCode, String errorMsg, Object data) {
            if (callback != null) {
                runnable.terminal();
                if (completed.compareAndSet(false, true)) {
                    callback.onError(errorCode, errorMsg, data);
                }
            }
        }

        /**
         * Same guard as onError, so a late onComplete after the timer has fired is dropped.
         */
        @Override
        public void onComplete() {
            if (callback != null) {
                runnable.terminal();
                if (completed.compareAndSet(false, true)) {
                    callback.onComplete();
                }
            }
        }
    }


}
