/*
 * Builds the list of media items and the start index for a media viewer, picking the source by the
 * type value in the props. Types 1 and 5 read a local ImageBucket, type 2 runs one query for up to
 * 100 messages, type 3 uses ImageDetailLoadDataHelper to fetch both directions around the current
 * message, and type 4 converts a message list already held in the props. Message sources are
 * filtered to types 102, 103 and 105, sorted by sort time descending and walked from the end, so
 * items come out oldest first. convert turns each message into a FullImageItem or VideoItem that
 * keeps the message under the "message" ext key. loadMore uses the callback that loadModel stores
 * for type 1, so loadModel must run first.
 */
package com.taobao.message.chat.interactive.model;

import android.text.TextUtils;

import com.taobao.message.chat.interactive.InteractiveDetailContract;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageExMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.core.DefalutScheduler;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.ImageUrlUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ThumbnailUtils;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.ui.biz.mediapick.media.query.PhotoChooseHelper;
import com.taobao.message.uibiz.mediaviewer.base.FullImageItem;
import com.taobao.message.uibiz.mediaviewer.base.IImageDetailModel;
import com.taobao.message.uibiz.mediaviewer.base.IMessageLoadCallback;
import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.taobao.message.push.LinkMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function: 聊天模块IMessageService viewer
 */

public class ImageDetailModel implements IImageDetailModel {
    private static final String TAG = "ImageDetailModel";
    /**
     * util for schedule
     */
    private Scheduler mScheduler = new DefalutScheduler();
    /**
     * Selects the data source in loadModel. Only 1, 2, 3, 4 and 5 do anything, and loadMore acts
     * only for 1.
     */
    private int type;
    private Target target;
    private ImageBucket bucket;
    private int curIndex;
    /**
     * Set only by the type 1 and type 5 branches of loadModel. loadMore reads it, and does nothing
     * while it is null.
     */
    private IMessageLoadCallback mCallback;
    /**
     * Used as the cursor for the two-direction fetch of type 3.
     */
    private Message mMessage;
    private boolean enableVideo;

    /**
     * Code of the message the viewer was opened on. It stays null when props carry no message and
     * is matched against each loaded message to find the start index.
     */
    private MsgCode msgCode;
    private int cvsType;
    private int bizType;
    private IMessageService messageService;
    /**
     * Same object as mMessage. It supplies the conversation code and is the message that type 3
     * inserts at the front when the loaded list does not start with it.
     */
    private Message interactiveMessage;
    private static final String CVS_TYPE_KEY = "cvsType";
    private MessageFilter messageFilter;
    private String mDataSource;
    private String mIdentifier;

    private String ccode;
    private InteractiveDetailContract.Props props;

    /**
     * Copies the props into fields, then resolves the message service for the props' identity and
     * data source. It also builds the query filter from the props' choose flags.
     */
    public ImageDetailModel(InteractiveDetailContract.Props props) {
        this.props = props;
        this.type = props.type;
        this.target = props.target;
        this.bucket = props.bucket;
        this.curIndex = props.curIndex;
        this.mMessage = props.message;
        this.enableVideo = props.enableVideo;
        if (this.mMessage != null) {
            this.msgCode = this.mMessage.getCode();
        }
        this.cvsType = props.cvsType;
        this.bizType = props.bizType;
        this.interactiveMessage = props.message;
        this.mDataSource = props.dataSource;
        this.mIdentifier = props.identity;
        this.ccode = props.ccode;
        // A present message overrides the ccode from props with the message's own conversation
        // code, so queries always target that message's conversation.
        if (interactiveMessage != null) {
            this.ccode = this.interactiveMessage.getConversationCode();
        }
        messageService = GlobalContainer.getInstance().get(IMessageService.class, props.identity, this.mDataSource);
        messageFilter = getImageAndVideoMessageFilter(props);
        if (interactiveMessage != null) {
            MessageLog.e(TAG, "messageBody:" + interactiveMessage.getOriginalData());
        }
    }

    /**
     * Types 102 and 504 are always queried, while 103 and 105 depend on the props flags.
     * filterMessages later keeps only 102, 103 and 105, so 504 results never reach the viewer.
     */
    private MessageFilter getImageAndVideoMessageFilter(InteractiveDetailContract.Props props) {
        MessageFilter messageFilter = new MessageFilter();
        messageFilter.addMsgType(102);
        messageFilter.addMsgType(504);
        if (props.chooseExpressionMessage) {
            messageFilter.addMsgType(103);
        }
        if (props.chooseVideoMessage) {
            messageFilter.addMsgType(105);
        }
        return messageFilter;
    }

    @Override
    public void loadModel(final IMessageLoadCallback callback) {
        // Type 5 reports the bucket's whole image list with the caller's curIndex unchanged, or
        // onFail with "BUCKET IS Null" when no bucket was given.
        if (type == 5) {
            mCallback = callback;
            mScheduler.run(
                new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.i("BaseRunnable", "loadModel type=5 bucket=" + String.valueOf(bucket) + " curIndex=" + curIndex);
                        if (callback != null) {
                            if (bucket != null) {
                                callback.onSuccess(bucket.getImageList(), curIndex);
                            } else {
                                callback.onFail("FAIL", "BUCKET IS Null", null);
                            }
                        }
                    }
                });

        } else if (type == 1) {
            mCallback = callback;
           mScheduler.run(
                new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.i("BaseRunnable", "loadModel type=1 bucket=" + String.valueOf(bucket));
                        if (callback != null) {
                            if (bucket != null) {
                                callback.onSuccess(bucket.getImageList(), curIndex);
                                if (bucket.getImageList().get(curIndex) != null) {
                                    MessageLog.e("BaseRunnable", "message:" + bucket.getImageList().get(curIndex).getImagePath());
                                }
                            } else {
                                callback.onFail("FAIL", "BUCKET IS Null", null);
                            }
                        }
                    }
                });
        } else if (type == 3) {
            // Type 3 runs the helper fetch around mMessage. It does not use mScheduler, so the
            // callback fires on the RxJava io scheduler the helper observes on.
            loadMessages(new DataCallback<Map<String, Object>>() {
                @Override
                public void onData(Map<String, Object> result) {
                    List<ImageItem> messageVOList = (List<ImageItem>)result.get("list");
                    int index = (Integer)result.get("index");
                    // Only a list whose start index is 0 and whose first item carries a message is
                    // checked. Placeholder items built after a conversion failure have no
                    // "message" entry and are left alone.
                    if (interactiveMessage != null && messageVOList.size() > 0 &&
                        index == 0 && messageVOList.get(index).getExt().containsKey("message")) {
                        Message message = (Message)(messageVOList.get(index).getExt().get(
                            "message"));
                        //其中一条为当前消息，如果加载到的第一条是当前消息，就不去添加；否则添加到第一个位置
                        if (message != null && !TextUtils.equals(message.getCode().getMessageId(),
                            interactiveMessage.getCode().getMessageId())) {
                            try {
                                ImageItem vo = convert(interactiveMessage);
                                if (vo != null) {
                                    messageVOList.add(index, vo);
                                }
                            } catch (final Throwable e) {
                                MessageLog.e(TAG, e, "消息转换ImageItem异常" + message);
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess(messageVOList, index);
                    }
                }

                @Override
                public void onError(String code, String info, Object data) {
                    if (callback != null) {
                        callback.onFail(code, info, data);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else if (type == 2) {
            // Type 2 makes a single query with no cursor for up to 100 messages of this
            // conversation, passing the target id in the ext map.
            mScheduler.run(
                new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.i("BaseRunnable", "loadModel type=2 bizType=" + bizType + " cvsType=" + cvsType + " target=" + String.valueOf(target));
                        Map<String, Object> extMap = new HashMap<>();
                        extMap.put("targetId", target.getTargetId());
                        messageService.listMessageByFilter(ccode, String.valueOf
                            (bizType), messageFilter, null, 100, FetchType.FetchTypeNew, extMap, new DataCallback<MessageResult>() {
                            @Override
                            public void onData(MessageResult messageResult) {
                                if (messageResult != null && messageResult.getData() != null && !messageResult.getData().isEmpty()) {
                                    // filterMessages returns a new list, so the in-place sort
                                    // below does not touch the service's result list.
                                    List<Message> dataList = filterMessages(messageResult.getData());
                                    sortMessage(dataList);
                                    List<ImageItem> messageVOList = new ArrayList<>();
                                    //dataList.size = 1, 那么指针指向0
                                    int index = 0;
                                    if (!CollectionUtil.isEmpty(dataList)) {
                                        // Walking the newest-first list from its end adds items
                                        // oldest first. The loop index i is mapped to that
                                        // reversed position: with 5 messages and the current one
                                        // at i = 1, index becomes 5 - 1 - 1 = 3, which is its slot
                                        // in messageVOList.
                                        for (int i = dataList.size() - 1; i >= 0; i--) {
                                            Message message = dataList.get(i);
                                            if (message == null) {
                                                MessageLog.e("BaseRunnable", "message 为null");
                                                continue;
                                            }
                                            if (message.getCode().equals(msgCode)) {
                                                index = dataList.size() - 1 - i;
                                            }
                                            try {
                                                ImageItem vo = convert(message);
                                                if (vo != null) {
                                                    messageVOList.add(vo);
                                                }
                                            } catch (final Throwable e) {
                                                // A placeholder item with the current time as id and
                                                // an empty path is added instead of skipping the
                                                // message. This keeps messageVOList aligned with the
                                                // positions index is computed from, and the failure
                                                // is reported to LinkMonitor with code -9002.
                                                MessageLog.e("BaseRunnable", e, "消息转换ImageItem异常" + message);
                                                ImageItem imageItem = new ImageItem();
                                                imageItem.setImageId(System.currentTimeMillis());
                                                imageItem.setDateAdded(System.currentTimeMillis());
                                                imageItem.setOrientation(0);
                                                imageItem.setImagePath("");
                                                messageVOList.add(imageItem);
                                                LinkMonitor.getInstance(mIdentifier).commitError(new MonitorErrorInfo("-9002", e.getMessage(), "image_convert_vo", mDataSource, null), "imLoadImage");
                                            }
                                        }
                                        // index is counted over dataList, including null entries
                                        // that were skipped. When fewer items were produced and
                                        // index falls outside the list, the viewer starts at 0
                                        // instead.
                                        if (index >= messageVOList.size()) {
                                            index = 0;
                                        }
                                        if (MessageLog.isDebug()) {
                                            MessageLog.d("BaseRunnable", "dataList.size=" + dataList.size() + " 转换后 messageVOList.size=" + messageVOList.size());
                                        }
                                    }
                                    // If filtering removed every message, this still succeeds with
                                    // an empty list and index 0. onFail is used only when the
                                    // service returned no data at all.
                                    if (callback != null) {
                                        callback.onSuccess(messageVOList, index);
                                    }
                                } else {
                                    if (callback != null) {
                                        // The failure carries a ResultCode with passthrough code
                                        // "-1" as its data object, alongside the plain "-1" code.
                                        ResultCode resultCode = new ResultCode();
                                        resultCode.passthroughError = "listMessageByFilter message is null";
                                        resultCode.passthroughErrorCode = "-1";
                                        callback.onFail("-1", " message is null ", resultCode);
                                    }
                                }
                            }

                            @Override
                            public void onError(String code, String info, Object data) {
                                if (callback != null) {
                                    callback.onFail(code, info, data);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                });
        } else if (type == 4) {
            // Type 4 uses the caller's list as given, with no filtering or sorting. It runs
            // directly on the calling thread.
            List<Message> messageList = props.messageList;
            if (messageList == null || messageList.size() == 0) {
                MessageLog.e(TAG, "messageList is empty!");
                if (callback != null) {
                    callback.onFail("-1", "messageList is empty!", null);
                }
            } else {
                List<ImageItem> messageVOList = new ArrayList<>(messageList.size());
                int index = 0;
                // index is the message's position in messageList. Items whose convert result is
                // null are dropped, so with non-media messages before the current one the index
                // can point past it.
                for (int i = 0; i < messageList.size(); i++) {
                    Message message = messageList.get(i);
                    ImageItem vo = convert(message);
                    if (TextUtils.equals(message.getCode().getMessageId(),
                        msgCode.getMessageId())) {
                        index = i;
                    }
                    if (vo != null) {
                        messageVOList.add(vo);
                    }
                }
                if (callback != null) {
                    callback.onSuccess(messageVOList, index);
                }

            }
        }
    }

    @Override
    public void loadMore() {
        // loadMore only acts for type 1 and relies on mCallback from an earlier type 1 loadModel.
        // It calls PhotoChooseHelper.loadMediaListPage with the bucket and 60, then passes the
        // bucket's current image list to onRefresh.
        if (type == 1) {
            mScheduler.run(
                new BaseRunnable() {
                    @Override
                    public void execute() {

                        MessageLog.i("BaseRunnable", "loadModel type=1" +
                            " bucket=" + String.valueOf(bucket));
                        if (mCallback != null) {
                            if (bucket != null) {
                                PhotoChooseHelper.loadMediaListPage(enableVideo, bucket, 60L);
                                mCallback.onRefresh(bucket.getImageList());
                            } else {
                                mCallback.onFail("FAIL", "BUCKET IS Null", null);
                            }
                        }
                    }
                });
        }
    }


    /**
     * 按排序时间降序排列消息
     */
    private void sortMessage(List<Message> finalMessages) {
        // Larger sort times come first and equal times compare as 0. Collections.sort is stable,
        // so messages with the same time keep their incoming order. The list is sorted in place.
        Collections.sort(finalMessages, new Comparator<Message>() {
            @Override
            public int compare(Message m, Message m1) {
                if (m.getSortTimeMicrosecond() < m1.getSortTimeMicrosecond()) {
                    return 1;
                }
                if (m.getSortTimeMicrosecond() == m1.getSortTimeMicrosecond()) {
                    return 0;
                }
                return -1;
            }
        });
    }


    /**
     * 加载聊天消息记录
     */
    private void loadMessages(final DataCallback<Map<String, Object>> callback) {
        // Asks the helper for up to 80 messages in each direction around mMessage. The helper's
        // merged list can also contain mMessage itself, which filterMessages drops unless it is an
        // image, expression or video message.
        MessageLog.e(TAG, "loadModel type=2 bizType=" + bizType + " cvsType=" + cvsType + " target=" + String.valueOf(target));
        ImageDetailLoadDataHelper.loadMessages(messageService, 80, messageFilter, mMessage, ccode, String.valueOf
                (bizType), new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> dataList) {
                if (dataList != null && !dataList.isEmpty()) {
                    dataList = filterMessages(dataList);
                    sortMessage(dataList);
                    List<ImageItem> messageVOList = new ArrayList<>();
                    //dataList.size = 1, 那么指针指向0
                    int index = 0;
                    // Same oldest-first walk and index mapping as the type 2 branch. Conversion
                    // failures also get an empty-path placeholder here, but are only logged and
                    // not reported to LinkMonitor.
                    if (!CollectionUtil.isEmpty(dataList)) {
                        for (int i = dataList.size() - 1; i >= 0; i--) {
                            Message message = dataList.get(i);
                            if (message == null) {
                                MessageLog.e(TAG, "message 为null");
                                continue;
                            }
                            if (message.getCode().equals(msgCode)) {
                                index = dataList.size() - 1 - i;
                            }
                            try {
                                ImageItem vo = convert(message);
                                if (vo != null) {
                                    messageVOList.add(vo);
                                }
                            } catch (final Throwable e) {
                                MessageLog.e(TAG, e, "消息转换ImageItem异常" + message);
                                ImageItem imageItem = new ImageItem();
                                imageItem.setImageId(System.currentTimeMillis());
                                imageItem.setDateAdded(System.currentTimeMillis());
                                imageItem.setOrientation(0);
                                imageItem.setImagePath("");
                                messageVOList.add(imageItem);
                            }
                        }
                        if (index >= messageVOList.size()) {
                            index = 0;
                        }
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "dataList.size=" + dataList.size() + " 转换后 messageVOList.size=" + messageVOList.size());
                        }
                    }
                    // The list and index are passed back in a map under the keys "list" and
                    // "index", which the type 3 branch reads back with unchecked casts.
                    Map<String, Object> result = new HashMap<>();
                    result.put("list", messageVOList);
                    result.put("index", index);
                    callback.onData(result);
                } else {
                    // A null or empty merged list is reported as an error with a null code instead
                    // of an empty success.
                    callback.onError(null, "data is null", null);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                callback.onError(errorCode, errorMsg, data);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 过滤非图片/视频/和gif消息
     */
    private List<Message> filterMessages(List<Message> dataSource) {
        // Keeps only types 102, 103 and 105, in their original order, in a new list. Every other
        // type, including 504 from the query filter, is dropped here.
        List<Message> dataList = new ArrayList<>();
        for (Message message : dataSource) {
            if (message.getMsgType() == 102 || message
                .getMsgType() == 103 || message.getMsgType() == 105) {
                dataList.add(message);
            }
        }
        return dataList;
    }

    /**
     * Only a network original needs a generated thumbnail, and only when no distinct thumbnail
     * exists. In that case, with a positive width and height, ThumbnailUtils picks a target size
     * and ImageStrategyDecider builds a sized URL from the original. In every other case thumPath
     * is returned as passed, which may be empty.
     */
    private String ofThumbnailPath(String originPath, String thumPath, int imgW, int imgH) {
        if (URLUtil.isNetUrl(originPath)) {
            if (TextUtils.equals(originPath, thumPath) || TextUtils.isEmpty(thumPath)) {
                if (imgW > 0 && imgH > 0) {
                    final int[] thSize = ThumbnailUtils.calculateThumailSize(imgW, imgH);
                    if (thSize != null && thSize.length > 1) {
                        thumPath = ImageStrategyDecider.decideUrl(originPath, thSize[0], thSize[1], ImageTool.imageStrategyConfig);
                    }
                }
            }
        }
        return thumPath;
    }

    /***
     * convert messageTo imageItem
     */
    private ImageItem convert(Message message) {
        // Returns null for any type other than 102, 103 and 105. Each built item stores the source
        // message under "message" and uses the send time as both date added and image id.
        ImageItem messageVO;
        if (message.getMsgType() == 102) {
            FullImageItem imageMsg = new FullImageItem();
            NewImageMsgBody msgBody = new NewImageMsgBody(message.getOriginalData(), message.getLocalExt());
            // For the full image, a local file that exists is preferred, then the remote URL, then
            // an existing local thumbnail file, then the thumbnail URL derived from the remote
            // URL.
            String originPath = getPriorityData(msgBody.getLocalUrl(), msgBody.getUrl(), msgBody.getLocalThumbnailPath(), ImageUrlUtil.getThumbnailPath(msgBody.getUrl()));
            // For the thumbnail the order is reversed in preference: an existing local thumbnail
            // file first, then the derived thumbnail URL, then an existing local original, then
            // the remote URL.
            String thumbPath = getPriorityData(msgBody.getLocalThumbnailPath(), ImageUrlUtil.getThumbnailPath(msgBody.getUrl()), msgBody.getLocalUrl(), msgBody.getUrl());
            imageMsg.setHasOriginal(msgBody.isOriginal());
            imageMsg.setDateAdded(message.getSendTime());
            imageMsg.setImageId(message.getSendTime());
            imageMsg.setImagePath(originPath);
            imageMsg.setOrientation(0);
            thumbPath = ofThumbnailPath(originPath, thumbPath, msgBody.getWidth(), msgBody.getHeight());
            imageMsg.setThumbnailPath(thumbPath);
            imageMsg.setFileSize(msgBody.getSize());
            imageMsg.setMessageId(message.getCode().getMessageId());
            imageMsg.setImageUrl(msgBody.getUrl());
            imageMsg.getExt().put("message", message);

            messageVO = imageMsg;
        } else if (message.getMsgType() == 103) {
            NewImageExMsgBody msgBody = new NewImageExMsgBody(message.getOriginalData(), message.getLocalExt());
            FullImageItem gifItem = new FullImageItem();
            // Expression messages show their gif URL directly, with no thumbnail and no size.
            String imagePath = msgBody.getGifUrl();
            gifItem.setImagePath(imagePath);
            gifItem.setDateAdded(message.getSendTime());
            gifItem.setOrientation(0);
            gifItem.setImageId(message.getSendTime());
            gifItem.getExt().put("message", message);
            gifItem.setMessageId(message.getCode().getMessageId());
            messageVO = gifItem;
        } else if (message.getMsgType() == 105) {
            NewVideoMsgBody msgBody = new NewVideoMsgBody(
                message.getOriginalData(), message.getLocalExt());
            VideoItem videoItem = new VideoItem();
            videoItem.setDuration(msgBody.getDuration()); //视频时长
            videoItem.setSize(msgBody.getSize()); //视频大小
            // The video path is the body path if that file exists, else the local video path if
            // that file exists, else the remote URL. The cover image follows the same rule with
            // the local picture path and the pic value.
            if (!TextUtils.isEmpty(msgBody.getPath()) && new File(msgBody.getPath()).exists()) {
                videoItem.setVideoPath(msgBody.getPath()); //视频本地地址
            } else if (!TextUtils.isEmpty(msgBody.getLocalVideoPath()) && new File(msgBody.getLocalVideoPath()).exists()) {
                videoItem.setVideoPath(msgBody.getLocalVideoPath());
            } else {
                videoItem.setVideoPath(msgBody.getUrl()); //视频线上地址
            }
            videoItem.setDateAdded(message.getSendTime());
            videoItem.setImageId(message.getSendTime());
            if (!TextUtils.isEmpty(msgBody.getLocalPicPath()) && new File(msgBody.getLocalPicPath()).exists()) {
                videoItem.setImagePath(msgBody.getLocalPicPath());
            } else {
                videoItem.setImagePath(msgBody.getPic()); //视频首帧
            }
            videoItem.setOrientation(0);
            videoItem.getExt().put("message", message);
            videoItem.setMessageId(message.getCode().getMessageId());
            messageVO = videoItem;
        } else {
            return null;
        }
        return messageVO;
    }

    /**
     * The first and third candidates count only when they name a file that exists. The second and
     * fourth count whenever they are non-empty. The first candidate to pass is returned, or an
     * empty string when none do.
     */
    private String getPriorityData(String first, String second, String third, String fourth) {
        if (!TextUtils.isEmpty(first) && new File(first).exists()) {
            return first;
        }
        if (!TextUtils.isEmpty(second)) {
            return second;
        }
        if (!TextUtils.isEmpty(third) && new File(third).exists()) {
            return third;
        }
        if (!TextUtils.isEmpty(fourth)) {
            return fourth;
        }
        return "";
    }

}
