/*
 * Builds SendMessageModels from what the chat input produces and passes them in one batch to the
 * IMessageService found for the account identifier and data source. Text, map and expression
 * models are built on the calling thread, while voice and album media are built on the shared
 * thread pool. Every path ends in send, which logs errors together with the biz type but reports
 * no result back to the caller. Every builder call gets the convCode fixed at construction, so one
 * instance serves one conversation.
 */
package com.taobao.message.chat.message;

import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.param.AudioParam;
import com.taobao.message.datasdk.facade.message.param.ImageParam;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.message.datasdk.facade.message.param.VideoParam;
import com.taobao.message.datasdk.facade.message.util.MessageBuildHelper;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.media.RequestBuilder;
import com.taobao.message.uikit.media.audio.AudioInfo;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sends what the chat input gives (text, location, expression, voice, album images and videos) into one
 * conversation through the IMessageService of the account and data source. MessageSenderV2 hands
 * every send to this class.
 */
public class MessageSender extends EventProcessor {
    private static final String TAG = "MessageSender";

    /**
     * Read only in the error log; the service is chosen by identifier and dataSource.
     */
    private final int bizType;
    private final String convCode;
    private final String identifier;
    private final String dataSource;

    public MessageSender(int bizType, String convCode, String identifier, String dataSource) {
        this.bizType = bizType;
        this.convCode = convCode;
        this.identifier = identifier;
        this.dataSource = dataSource;
    }

    public void sendText(TextParam textParam) {
        send(Collections.singletonList(SendMessageBuilder.createSendTextMessage(textParam, convCode)), "sendText");
    }

    public void sendMap(double latitude, double longitude, String locationText, String snapshotUrl) {
        send(Collections.singletonList(SendMessageBuilder.createMapMessage(latitude, longitude, locationText, snapshotUrl, convCode)), "sendMap");
    }

    public void sendExpression(ImageParam imageParam) {
        send(Collections.singletonList(SendMessageBuilder.createImageExMessage(imageParam, convCode)), "sendExpression");
    }

    /**
     * A recording goes as a voice message; without a file (only its text was kept) the text goes
     * as a text message. Built off the main thread.
     */
    public void sendAudioMessage(final AudioInfo info) {
        // Runs on the pool, so send, including its service lookup, also runs off the calling
        // thread.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                SendMessageModel model;
                if (info.localFile != null) {
                    // The flag after the text is true only when audioText is non-empty, so a
                    // recording without recognized text is sent without that mark.
                    AudioParam audioParam = new AudioParam(info.localFile.getAbsolutePath(), info.playTime,
                            info.encodeType.getMimeType(), info.audioText, !TextUtils.isEmpty(info.audioText), info.soundWave);
                    model = SendMessageBuilder.createAudioMessage(audioParam, convCode);
                } else {
                    model = SendMessageBuilder.createSendTextMessage(new TextParam(info.audioText), convCode);
                }
                send(Collections.singletonList(model), "sendAudioMessage");
            }
        });
    }

    /**
     * Items of type 0 go as images (original size when isOriginal), of type 1 as videos. Items
     * whose image can't be read are left out; when none is left the user is told so.
     */
    public void sendImageAndVideo(final List<? extends ImageItem> mediaPathList, final boolean isOriginal) {
        // A null or empty list stops here, before any pool work, with a log entry and no toast.
        if (mediaPathList == null || mediaPathList.isEmpty()) {
            MessageLog.e(TAG, "sendImageAndVideo mediaPathList为空");
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                List<SendMessageModel> models = new ArrayList<>();
                for (ImageItem item : mediaPathList) {
                    SendMessageModel model = null;
                    // Every item gets an ImageParam built from its image path; for a video the
                    // same param goes into createVideoMessage alongside the VideoParam.
                    ImageParam imageParam = new ImageParam(item.getImagePath(), 0, 0, null, item.getImagePath());
                    // Types other than 0 and 1 leave model null and are skipped without a toast.
                    if (item.getType() == 0) {
                        model = SendMessageBuilder.createImageMessage(imageParam, isOriginal, false, convCode);
                    } else if (item.getType() == 1) {
                        // The duration is cut to an int and the format given as "mp4"; items
                        // coming from ImageSendFeature already hold durations in seconds.
                        VideoItem videoItem = (VideoItem) item;
                        model = SendMessageBuilder.createVideoMessage(new VideoParam(videoItem.getVideoPath(),
                                (int) videoItem.getDuration(), "mp4"), imageParam, convCode, item.getExt());
                        // Only a video that fails to build gets its own toast; an image that fails
                        // is just left out.
                        if (model == null) {
                            toast("获取视频资源失败");
                        }
                    }
                    // An item is kept only when fullfillImageData, given
                    // RequestBuilder.MAX_IMAGE_SIZE, returns true; otherwise it is dropped without
                    // a toast of its own.
                    if (model != null && MessageBuildHelper.fullfillImageData(model, RequestBuilder.MAX_IMAGE_SIZE)) {
                        models.add(model);
                    }
                }
                // Example: if none of three items survives, one toast and no send; if one of the
                // three survives, only it is sent and the other two are not reported.
                if (models.isEmpty()) {
                    toast("所选项目中没有可发送的内容");
                    return;
                }
                // All surviving models go out in one sendMessages call, in list order.
                send(models, "sendImageAndVideo");
            }
        });
    }

    /**
     * The service is fetched on each send rather than kept in a field; when none exists for this
     * identifier and data source, the models are dropped with only a log entry.
     */
    private void send(final List<SendMessageModel> models, final String from) {
        IMessageService messageService = GlobalContainer.getInstance().get(IMessageService.class, identifier, dataSource);
        if (messageService == null) {
            MessageLog.e(TAG, from + ": no message service for " + identifier + " " + dataSource);
            return;
        }
        // Data and completion are ignored; only errors are logged.
        messageService.sendMessages(models, null, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> data) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object out) {
                MessageLog.e(TAG, from + " error, bizType " + bizType + ": " + errorCode + " " + errorMsg);
            }
        });
    }

    /**
     * Called from pool threads, so the toast is posted to the main thread through UIHandler and
     * made with the application context.
     */
    private static void toast(final String text) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Env.getApplication(), text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
