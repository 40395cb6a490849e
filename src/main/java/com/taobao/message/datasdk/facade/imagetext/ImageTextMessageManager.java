/*
 * Splits each message of type 504 into separate text and image messages, and maps the split parts
 * back to their source. splitImageTextMessages reads the "msgs" list from a source's original
 * data, builds one part per entry with a code derived from the source code, and records both the
 * source and its parts in two caches. getOriginMessage, getOriginMsgCode and getSplitMessages
 * later read those caches or undo the code derivation. The caches belong to one manager per
 * identifier and channel type, and leaveConversation clears them.
 */
package com.taobao.message.datasdk.facade.imagetext;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageTextMessageManager {
    private static final String TAG = "ImageTextMessageManager";
    private static final String IMAGE_TEXT_PREFIX = "ImageText_";
    /**
     * Holds one manager per key of identifier + "_" + channelType; entries are added here and
     * never removed.
     */
    private static Map<String, ImageTextMessageManager> managerMap = new HashMap<>();
    /**
     * Source message of each split, keyed by the source's code; getOriginMessage looks parts up
     * here after stripping the part prefix.
     */
    private Map<MsgCode, Message> origMsgCache = new ConcurrentHashMap<>();
    /**
     * Parts built from each source, keyed by the source's code, in the order of the "msgs"
     * entries.
     */
    private Map<MsgCode, List<Message>> splitMsgCache = new ConcurrentHashMap<>();
    private String identifier;
    private String channelType;
    private String currentConvCode;

    private ImageTextMessageManager(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    public static ImageTextMessageManager getInstance(String identifier, String channelType) {
        String mapKey = identifier + "_" + channelType;
        ImageTextMessageManager imageTextMessageManager = managerMap.get(mapKey);
        // Checked again under the class lock so that two callers racing on a new key leave one
        // stored instance.
        if (imageTextMessageManager == null) {
            synchronized (ImageTextMessageManager.class) {
                imageTextMessageManager = managerMap.get(mapKey);
                if (imageTextMessageManager == null) {
                    imageTextMessageManager = new ImageTextMessageManager(identifier, channelType);
                    managerMap.put(mapKey, imageTextMessageManager);
                }
            }
        }
        return imageTextMessageManager;
    }

    public List<Message> getSplitMessages(MsgCode msgCode) {
        MessageLog.i(TAG, "getSplitMessages");
        // Yields null for a code that was never split, or whose entry leaveConversation has
        // cleared.
        return splitMsgCache.get(msgCode);
    }
    /**
     * Replaces each split part with its cached source and passes other messages through. A source
     * with three listed parts appears three times. A part whose source is no longer cached is
     * dropped. Null input gives null.
     */
    public List<Message> getOriginMessage(List<Message> messages) {
        if (messages == null) {
            return null;
        }
        List<Message> retMsgs = new ArrayList<>();
        for (Message message : messages) {
            if (message.getCode().getMessageId().startsWith(IMAGE_TEXT_PREFIX)) {
                // For message ID "ImageText_2_abc_9", the search for '_' starts after the prefix,
                // finds the one after "2", and yields source ID "abc_9" with the same client ID.
                Message originMsg = origMsgCache.get(
                    MsgCode.obtain(message.getCode().getMessageId().substring(message.getCode().getMessageId().indexOf('_', IMAGE_TEXT_PREFIX.length())+1)
                        , message.getCode().getClientId()));
                if (originMsg != null) {
                    retMsgs.add(originMsg);
                }
            } else {
                retMsgs.add(message);
            }
        }
        return retMsgs;
    }

    /**
     * Only undoes the ID derivation and never reads the caches, so it works after
     * leaveConversation too. For example, "ImageText_0_m1" becomes "m1", and "m1" is returned
     * unchanged.
     */
    public MsgCode getOriginMsgCode(MsgCode msgCode) {
        if (msgCode == null) {
            return null;
        } else if (msgCode.getMessageId().startsWith(IMAGE_TEXT_PREFIX)) {
            return MsgCode.obtain(msgCode.getMessageId().substring(msgCode.getMessageId().indexOf('_', IMAGE_TEXT_PREFIX.length())+1),
                msgCode.getClientId());
        } else {
            return msgCode;
        }
    }

    public List<MsgCode> getOriginMsgCode(List<MsgCode> msgCodes) {
        if (msgCodes == null) {
            return null;
        }
        List<MsgCode> retMsgCodes = new ArrayList<>();
        for (MsgCode msgCode : msgCodes) {
            if (msgCode.getMessageId().startsWith(IMAGE_TEXT_PREFIX)) {
                retMsgCodes.add(MsgCode.obtain(msgCode.getMessageId().substring(msgCode.getMessageId().indexOf('_', IMAGE_TEXT_PREFIX.length())+1),
                    msgCode.getClientId()));
            } else {
                retMsgCodes.add(msgCode);
            }
        }
        return retMsgCodes;
    }

    /**
     * Walks the sources in order and puts each source's parts where the source was. Messages of
     * other types are kept as they are. For example, [text A, 504 B with two entries] becomes [A,
     * B0, B1].
     */
    public List<Message> splitImageTextMessages(List<Message> originMessages) {
        MessageLog.i(TAG, "splitImageTextMessages");
        if (originMessages == null) {
            return null;
        }
        try {
            List<Message> retMessages = new ArrayList<>();
            for (Message originMessage : originMessages) {
                if (isImageTextMessage(originMessage)) {
                    // Marks where this source's parts begin in retMessages, so the sublist below
                    // takes only those parts.
                    int splitStart = retMessages.size();
                    if (originMessage.getOriginalData() != null) {
                        if (originMessage.getOriginalData().containsKey("msgs")) {
                            Object contentList = originMessage.getOriginalData().get("msgs");
                            if (contentList instanceof List) {
                                List<JSONObject> msgs = (List<JSONObject>) contentList;
                                for (int i = 0; i < msgs.size(); i++) {
                                    JSONObject msg = msgs.get(i);
                                    // getInteger yields an Integer, so a missing contentType fails
                                    // when unboxed here and lands in the catch below.
                                    int contentType = msg.getInteger("contentType");
                                    String content = msg.getString("content");
                                    // contentType 0 is text (message type 101), 1 is image (message type 102)
                                    if (contentType == 0) {
                                        if (!TextUtils.isEmpty(content)) {
                                            retMessages.add(createMessage(originMessage,
                                                101, JSON.parseObject(content), i));
                                        } else {
                                            MessageLog.i(TAG, "content is null");
                                        }
                                    } else if (contentType == 1) {
                                        retMessages.add(createMessage(originMessage,
                                            102, JSON.parseObject(content), i));
                                    } else {
                                        throw new RuntimeException("contentType = " + contentType + " not supported");
                                    }
                                }
                            }
                        }
                    }
                    // The source is cached even when it has no "msgs" data. splitMsgCache then
                    // holds only the parts split from this source.
                    origMsgCache.put(originMessage.getCode(), originMessage);
                    // Copied out of the sublist view so that later additions to retMessages cannot
                    // disturb the cached list.
                    splitMsgCache.put(originMessage.getCode(), new ArrayList<>(retMessages.subList(splitStart, retMessages.size())));
                } else {
                    retMessages.add(originMessage);
                }
            }
            return retMessages;
        } catch (Exception e) {
            // On any failure the whole input is returned unsplit. Cache entries already written
            // for earlier sources in the list stay.
            MessageLog.e(TAG, Log.getStackTraceString(e));
            return originMessages;
        }
    }

    private Message createMessage(Message originMsg, int msgType, Map<String, Object>msgData, int index) {
        // A part's ID is the prefix, the entry index, "_" and the source ID. For example, index 1
        // of "abc" gives "ImageText_1_abc"; getOriginMsgCode reverses this.
        MsgCode msgCode = MsgCode.obtain(IMAGE_TEXT_PREFIX + index + "_" + originMsg.getCode().getMessageId(),
            originMsg.getCode().getClientId());
        Message newMsg = new Message(msgCode);
        newMsg.setConversationCode(originMsg.getConversationCode());
        newMsg.setSender(originMsg.getSender());
        newMsg.setReceiver(originMsg.getReceiver());
        newMsg.setMsgType(msgType);
        newMsg.setOriginalData(msgData);
        // Adding the index keeps parts in entry order: a source at 1000 yields parts at 1000, 1001
        // and 1002.
        newMsg.setSortTimeMicrosecond(originMsg.getSortTimeMicrosecond() + index);
        newMsg.setSendTime(originMsg.getSendTime());
        newMsg.setModifyTime(originMsg.getModifyTime());
        newMsg.setSummary(originMsg.getSummary());
        newMsg.setTag(originMsg.getTag());
        newMsg.setStatus(originMsg.getStatus());
        newMsg.setReminder(originMsg.getReminder());
        newMsg.setReceiverState(originMsg.getReceiverState());
        newMsg.setSelfState(originMsg.getSelfState());
        // Each part gets its own map for ext, local ext and view map, so a change to a part's map
        // does not reach the source or its sibling parts.
        newMsg.setExt(createNewMap(originMsg.getExt()));
        newMsg.setLocalExt(createNewMap(originMsg.getLocalExt()));
        newMsg.setViewMap(createNewMap(originMsg.getViewMap()));
        return newMsg;
    }

    /**
     * A shallow copy. A map with entries has them copied into a new HashMap; otherwise the result
     * is an empty map.
     */
    private Map<String, Object> createNewMap(Map<String, Object> map) {
        Map<String, Object> newMap = new HashMap<>();
        if (!CollectionUtil.isEmpty(map)) {
            newMap.putAll(map);
        }
        return newMap;
    }



    public void enterConversation(String convCode) {
        MessageLog.i(TAG, "enterConversation(" + convCode);
        this.currentConvCode = convCode;
    }

    public void leaveConversation(String convCode) {
        MessageLog.i(TAG, "leaveConversation(" + convCode);
        // Drops every cached source and part, after which getOriginMessage drops split parts and
        // getSplitMessages yields null. The convCode argument is only logged.
        this.currentConvCode = null;
        origMsgCache.clear();
        splitMsgCache.clear();
    }

    public boolean isImageTextMessage(Message message) {
        // The only test for which messages splitImageTextMessages splits.
        return message.getMsgType() == 504;
    }
}
