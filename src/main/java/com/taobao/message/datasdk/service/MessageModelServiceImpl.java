/*
 * Supplies the message-specific parts of the generic BaseModelService merge pipeline for one
 * conversation: a main data source (MessageMainInject), sub-data open points, a unique id per
 * message and a time-based order. After the base init, it links the main source to the merge
 * dispatcher and to the calculator's cached data, then gives each sub-data open point an init
 * context. The public methods turn message codes and message lists into dispatcher calls. These
 * load around a message, add or remove in-memory messages, and load messages fetched from
 * IMessageService.
 */
package com.taobao.message.datasdk.service;

import com.taobao.message.datasdk.calucatorcenter.inject.IDataMergeInject;
import com.taobao.message.datasdk.calucatorcenter.inject.IMainDataInject;
import com.taobao.message.datasdk.calucatorcenter.inject.ISubDataInject;
import com.taobao.message.datasdk.calucatorcenter.inject.IUniqueIdInject;
import com.taobao.message.datasdk.calucatorcenter.observer.IDataObserver;
import com.taobao.message.datasdk.facade.model.ResultData;
import com.taobao.message.datasdk.facade.service.IMessageModelService;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.datasdk.openpoint.IDataOpenPointProvider;
import com.taobao.message.datasdk.openpoint.IMessageMergeSubDataOpenPoint;
import com.taobao.message.datasdk.openpoint.InitMessageContext;
import com.taobao.message.datasdk.openpoint.impl.message.MessageMainInject;
import com.taobao.message.datasdk.utils.BizTypeMapping;
import com.taobao.message.datasdk.utils.DataLog;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

 class MessageModelServiceImpl extends BaseModelService<Message, Integer, Message> implements IDataObserver, IMessageModelService {
    private MessageMainInject mainDataInject;
    private String conversationCode;
    private String bizType;
    private IDataMergeInject dataMergeInject;
    private TagInfo tagInfo;
    /**
     * Caller-supplied open points, to which getSubDataInjectList later adds the provider's common
     * ones.
     */
    private List<IMessageMergeSubDataOpenPoint> messageMergeOpenPointList = new ArrayList<>();
    /**
     * Ascending time order by default; read by getComparator through isOldToNew.
     */
    private boolean oldToNew = true;

    public MessageModelServiceImpl(String identifier, String conversationCode, String bizType) {
        super(identifier);
        this.conversationCode = conversationCode;
        this.bizType = bizType;
        // TAG comes from the superclass; it is set here so this class's log lines carry the
        // service's name.
        TAG = "MessageModelService";
    }

    @Override
    protected boolean isOldToNew() {
        return oldToNew;
    }


    @Override
    protected List<ISubDataInject> getSubDataInjectList() {
        // Merges the common open points for this identifier into messageMergeOpenPointList,
        // skipping those already present by equals, so repeated calls do not grow the list.
        List<IMessageMergeSubDataOpenPoint> list = GlobalContainer.getInstance().get(IDataOpenPointProvider.class, mIdentifier)
                .getCommonMessageMergeOpenPointList(mIdentifier);
        for (IMessageMergeSubDataOpenPoint openPoint : list) {
            if (!messageMergeOpenPointList.contains(openPoint)) {
                messageMergeOpenPointList.add(openPoint);
            }
        }
        // Returns a fresh list on each call; this second contains check drops duplicates passed to
        // setMessageMergeOpenPointList, whose addAll does not filter them.
        List<ISubDataInject> subList = new ArrayList<>();
        for (IMessageMergeSubDataOpenPoint openPoint : messageMergeOpenPointList) {
            if (!subList.contains(openPoint)) {
                subList.add(openPoint);
            }
        }

        return subList;
    }

    @Override
    protected List<IMainDataInject> getMainDataInjectList() {
        // Created once and reused, so tagInfo is captured at the first call and later setTagInfo
        // calls do not reach it; the biz type is converted to a channel type first.
        if (mainDataInject == null) {
            mainDataInject = new MessageMainInject(mIdentifier, conversationCode, BizTypeMapping.convertChannelType(bizType), tagInfo);
        }
        return Arrays.asList(mainDataInject);
    }

    @Override
    protected IUniqueIdInject getIUniqueInject() {
        return new MessageUniqueInject();
    }

    @Override
    protected Comparator getComparator() {
        return new MessageComparator(isOldToNew());
    }

    @Override
    protected boolean isNewDataAppend() {
        return true;
    }

    @Override
    protected IDataMergeInject getDataMergeInject() {
        return dataMergeInject;
    }

    @Override
    public void init() {
        DataLog.logW(mIdentifier, TAG, "init", null);

        super.init();
        // mainDataInject is only assigned in getMainDataInjectList, so that method must have run
        // before this line.
        mainDataInject.setDataChangeDispatch(mMessageMergeDispatcher);
        mainDataInject.setGetMessageDataCallBack(new MessageMainInject.IGetMessageData() {
            @Override
            public List getAllCacheMessage() {
                // Lets the main source read every message currently held by the calculator.
                return mCalculator.getAllData();
            }
        });
        InitMessageContext messageContext = new InitMessageContext();
        messageContext.identifier = mIdentifier;
        messageContext.bizType = bizType;
        messageContext.conversationId = conversationCode;
        // Each open point receives the same context and dispatcher; points added to the list after
        // init are not initialized here.
        for (IMessageMergeSubDataOpenPoint openPoint : messageMergeOpenPointList) {
            openPoint.onInit(messageContext, mMessageMergeDispatcher);
        }
    }

    @Override
    public void loadFromMiddle(int count, MsgCode msgCode, Map<String, Object> map, DataCallback dataCallback) {
        DataLog.logW(mIdentifier, TAG, "loadFromMiddle", map);
        if (msgCode==null) {
            if (dataCallback != null) {
                dataCallback.onError("-1", "MsgCode is null",null);
            }
            return;
        }
        // A blank Message holding only the code serves as the anchor the dispatcher loads around.
        Message target = new Message();
        target.setCode(msgCode);
        mMessageMergeDispatcher.loadFromMiddle(count,target,map,dataCallback);
    }

    @Override
    public void addMemoryMessage(List<Message> messageList, Map<String, Object> extInfo, final DataCallback callback) {
        DataLog.logW(mIdentifier, TAG, "addMemoryMessage", extInfo);
        if (messageList != null && messageList.size() != 0) {
            Map<String, Message> messageMap = new HashMap<>();
            for (Message message : messageList) {
                // Keyed by unique id, so of two messages with the same id only the later one is
                // kept.
                messageMap.put(mainDataInject.getUniqueDataId(message), message);
            }
            mMessageMergeDispatcher.addData(mainDataInject.getKey(), messageMap, extInfo, callback);
        } else {
            if (callback != null) {
                callback.onError("-2", "  params is error", null);
            }
        }

    }

    @Override
    public void removeMemoryMessage(List<MsgCode> msgCodeList, Map<String, Object> extInfo, final DataCallback callback) {
        DataLog.logW(mIdentifier, TAG, "removeMemoryMessage", extInfo);
        if (msgCodeList != null && msgCodeList.size() != 0) {
            List<String> codeList = new ArrayList<>();
            for (MsgCode msgCode : msgCodeList) {
                // Ids are the decimal text of the code's hash, the same form
                // MessageUniqueInject.getUniqueId produces.
                codeList.add(String.valueOf(msgCode.hashCode()));
            }
            mMessageMergeDispatcher.removeData(mainDataInject.getKey(), codeList, extInfo, callback);
        } else {
            if (callback != null) {
                callback.onError("-3", "  params is error", null);
            }
        }

    }

    @Override
    public void listMessageByMessageCode(List<MsgLocate> msgLocateList, Map<String, Object> extInfo, final DataCallback<List<ResultData<Message>>> callback) {
        IMessageService messageService = GlobalContainer.getInstance().get(IMessageService.class, mIdentifier);
        // Gathers the fetched messages, then hands them all to the dispatcher in one
        // loadServiceData call after the fetch completes.
        messageService.listMessageByMessageCode(msgLocateList, extInfo, new DataCallback<List<Message>>() {
            private List<Message> messages = new ArrayList<>();

            @Override
            public void onData(List<Message> data) {
                if (data != null && data.size() > 0) {
                    messages.addAll(data);
                }
            }

            @Override
            public void onComplete() {
                // With nothing fetched the dispatcher is skipped and the caller gets only
                // onComplete, with no onData.
                if (messages.size() > 0) {
                    mMessageMergeDispatcher.loadServiceData(messages, callback);
                } else if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, data);
                }
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        mainDataInject.destroy();
        MessageLog.w(TAG, " destroy " + mIdentifier);
    }

    @Override
    public int getCacheSize() {
        return 0;
    }

    @Override
    public List<Message> getAllCacheMessage() {
        return null;
    }


    public void setTagInfo(String tagString) {
        // An empty tag leaves any earlier tagInfo in place; a non-empty tag is bound to this
        // service's conversation code.
        if (!TextUtils.isEmpty(tagString)) {
            TagInfo tagInfo = new TagInfo();
            tagInfo.setConversationCode(conversationCode);
            tagInfo.setTag(tagString);
            this.tagInfo = tagInfo;
        }
    }

    public void setOldToNew(boolean oldToNew) {
        this.oldToNew = oldToNew;
    }

    /**
     * Ids are the decimal string of the message code's hash, so messages with equal codes share an
     * id.
     */
    private class MessageUniqueInject implements IUniqueIdInject<Message> {

        @Override
        public String getUniqueId(Message message) {
            // False only for null, which then ends in the exception below.
            if (message instanceof Message) {
                return String.valueOf(message.getCode().hashCode());
            }
            throw new RuntimeException(" not support " + message);
        }
    }


    class MessageComparator implements Comparator<Message> {

        private boolean isOldToNew;

        public MessageComparator(boolean isOldToNew) {
            this.isOldToNew = isOldToNew;
        }


        @Override
        public int compare(Message o1, Message o2) {
            long leftTime;
            long rightTime;
            // If either message lacks a microsecond sort time (zero), both fall back to send time,
            // so the two values compared are in the same unit. E.g. o1 has sort 0 and send 100, o2
            // has sort 5000 and send 50: 100 is compared with 50, old-to-new returns 1 and o1
            // sorts after o2.
            if (o1.getSortTimeMicrosecond() == 0 || o2.getSortTimeMicrosecond() == 0) {
                leftTime = o1.getSendTime();
                rightTime = o2.getSendTime();
            } else {
                leftTime = o1.getSortTimeMicrosecond();
                rightTime = o2.getSortTimeMicrosecond();
            }
            if (isOldToNew) {
                if (leftTime > rightTime) {
                    return 1;
                } else if (leftTime < rightTime) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                // Reversed order, newest first.
                if (leftTime < rightTime) {
                    return 1;
                } else if (leftTime > rightTime) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    public void setMessageMergeOpenPointList(List<IMessageMergeSubDataOpenPoint> messageMergeOpenPointList) {
        // Null or empty input is ignored; otherwise points are appended and never replace earlier
        // ones.
        if (messageMergeOpenPointList != null && messageMergeOpenPointList.size() > 0) {
            this.messageMergeOpenPointList.addAll(messageMergeOpenPointList);
        }
    }

    public void setDataMergeInject(IDataMergeInject dataMergeInject) {
        this.dataMergeInject = dataMergeInject;
    }
}
