/*
 * Splits image-text messages (type 504) into separate text and image messages and maps split parts
 * back to their source message. One manager exists per identifier: splitImageTextMessages fills
 * two caches keyed by the source code, getSplitMessages and getOriginMessage read them, and
 * leaveConversation empties both. Parts get codes of the form prefix + index + "_" + source id, so
 * getOriginMsgCode can recover the source code from the string alone.
 */
package com.taobao.message.datasdk.imagetext;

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
     * Keyed only by identifier, so callbacks and interceptors built for the same identifier share
     * one manager and its caches.
     */
    private static Map<String,ImageTextMessageManager> managerMap = new HashMap<>();
    /**
     * Source image-text messages by their own code, filled while splitting and read by
     * getOriginMessage.
     */
    private Map<MsgCode, Message> origMsgCache = new ConcurrentHashMap<>();
    /**
     * For each source code, the parts split from it, in the order of its "msgs" array.
     */
    private Map<MsgCode, List<Message>> splitMsgCache = new ConcurrentHashMap<>();
    private String identifier;
    private String conversationCode;
    private String key;

    private ImageTextMessageManager(String identifier, String key){
        this.identifier = identifier;
        this.key = key;
    }

    /**
     * Double-checked creation under the class lock; the key is stored only when the manager is
     * first created, so a later call with a different key gets the existing instance.
     */
    public static ImageTextMessageManager getInstance(String identifier, String key){
        ImageTextMessageManager manager = managerMap.get(identifier);
        if(manager == null){
            synchronized (ImageTextMessageManager.class){
                manager = managerMap.get(identifier);
                if(manager == null){
                    manager = new ImageTextMessageManager(identifier, key);
                    managerMap.put(identifier,manager);
                }
            }
        }
        return manager;
    }

    public List<Message> getSplitMessages(MsgCode msgCode){
        MessageLog.i(TAG, "getSplitMessages");
        return splitMsgCache.get(msgCode);
    }
    /**
     *  msgCode not contains "ImageText_" prefix
     */
    public List<Message> getOriginMessage(List<Message> messages){
        if(messages == null){
            return null;
        }
        List<Message> origMsgs = new ArrayList<>();
        // Each split part is replaced by its cached source, and a part whose source is not cached
        // (for example after leaveConversation) is dropped. Two parts of one source add that
        // source twice.
        for(Message messageItem: messages){
            if(messageItem.getCode().getMessageId().startsWith(IMAGE_TEXT_PREFIX)){
                // Example: for "ImageText_2_abc", the search for '_' starts after the 10-character
                // prefix, finds the one after "2", and keeps "abc"; the client id is carried over.
                Message origMsg = origMsgCache.get(MsgCode.obtain(messageItem.getCode().getMessageId().substring(messageItem.getCode().getMessageId().indexOf('_', IMAGE_TEXT_PREFIX.length()) + 1),messageItem.getCode().getClientId()));
                if(origMsg != null){
                    origMsgs.add(origMsg);
                }
            }else{
                origMsgs.add(messageItem);
            }
        }
        return origMsgs;
    }

    public MsgCode getOriginMsgCode(MsgCode msgCode){
        if(msgCode == null){
            return null;
        }
        // Pure string rewrite with no cache lookup, so it still works after the caches are
        // cleared.
        if(msgCode.getMessageId().startsWith(IMAGE_TEXT_PREFIX)){
            return MsgCode.obtain(msgCode.getMessageId().substring(msgCode.getMessageId().indexOf('_', IMAGE_TEXT_PREFIX.length()) + 1),msgCode.getClientId());
        }else{
            return msgCode;
        }
    }

    public List<MsgCode> getOriginMsgCode(List<MsgCode> msgCodes){
        if(msgCodes == null){
            return null;
        }
        List<MsgCode> origCodes = new ArrayList<>();
        for(MsgCode code: msgCodes){
            if(code.getMessageId().startsWith(IMAGE_TEXT_PREFIX)){
                origCodes.add(MsgCode.obtain(code.getMessageId().substring(code.getMessageId().indexOf('_', IMAGE_TEXT_PREFIX.length()) + 1),code.getClientId()));
            }else{
                origCodes.add(code);
            }
        }
        return origCodes;
    }


    /**
     * 图文消息处理
     */
    public List<Message> splitImageTextMessages(List<Message> messages){
        MessageLog.i(TAG, "splitImageTextMessages");
        if(messages == null){
            return null;
        }
        // Any exception, such as an unsupported contentType or an entry that is not a JSONObject,
        // abandons the whole split and the input list is returned as is; cache entries already
        // written for earlier messages stay.
        try{
            List<Message> splitMessages = new ArrayList<>();
            for(Message message: messages){
                if(isImageTextMessage(message)){
                    // Marks where this message's parts begin in the output, so only they go into
                    // the cache below.
                    int start = splitMessages.size();
                    // A 504 message without a "msgs" list is still cached, but yields no parts and
                    // is left out of the returned list.
                    if(message.getOriginalData() != null && message.getOriginalData().containsKey("msgs")){
                        Object object = message.getOriginalData().get("msgs");
                        if(object instanceof List){
                            List msgContents = (List) object;
                            // The index i is the part's offset even when an empty text entry is
                            // skipped, so part numbers can have gaps, such as 0 and 2.
                            for(int i = 0;i<msgContents.size();i++){
                                JSONObject msgContent = (JSONObject)msgContents.get(i);
                                // getInteger returns a boxed value; a missing contentType fails on
                                // unboxing and ends in the catch below.
                                int type = msgContent.getInteger("contentType");
                                String content = msgContent.getString("content");
                                if(type == 0){
                                    if(!TextUtils.isEmpty(content)){
                                        JSONObject contentObject = JSON.parseObject(content);
                                        // 101: text part of an image-text message
                                        Message extractedMsg = createMessage(message, 101, contentObject,i);
                                        splitMessages.add(extractedMsg);
                                    }else{
                                        MessageLog.i(TAG, "content is null");
                                    }
                                }else if(type == 1){
                                    JSONObject contentObject =JSON.parseObject(content);
                                    // 102: image part of an image-text message
                                    Message extractedMsg = createMessage(message, 102, contentObject,i);
                                    splitMessages.add(extractedMsg);
                                }else{
                                    throw new RuntimeException("contentType = "+type+" not supported");
                                }
                            }
                        }
                    }
                    // Written even when no parts were produced; splitting the same code again
                    // overwrites both entries.
                    origMsgCache.put(message.getCode(), message);
                    // Stores a copy of only the parts split from this message.
                    splitMsgCache.put(message.getCode(), new ArrayList<>(splitMessages.subList(start, splitMessages.size())));
                }else{
                    splitMessages.add(message);
                }
            }
            return splitMessages;
        }catch (Exception e){
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }
        return messages;
    }

    /**
     * Parts copy the source's conversation, sender, receiver, times, states and summary, and get
     * new maps holding the source's ext, localExt and view entries. Example: source id "abc" with
     * sort time 1000 gives part 1 the id "ImageText_1_abc" and sort time 1001, keeping parts in
     * array order after the source's time.
     */
    private Message createMessage(Message message, int msgType, Map<String, Object> originalData, int offset) {
            MsgCode newCode = MsgCode.obtain(IMAGE_TEXT_PREFIX + offset +"_" + message.getCode().getMessageId(), message.getCode().getClientId());
            Message msg = new Message(newCode);
            msg.setConversationCode(message.getConversationCode());
            msg.setSender(message.getSender());
            msg.setReceiver(message.getReceiver());
            msg.setMsgType(msgType);
            msg.setOriginalData(originalData);
            msg.setSortTimeMicrosecond(message.getSortTimeMicrosecond() + offset);
            msg.setSendTime(message.getSendTime());
            msg.setModifyTime(message.getModifyTime());
            msg.setSummary(message.getSummary());
            msg.setTag(message.getTag());
            msg.setStatus(message.getStatus());
            msg.setReminder(message.getReminder());
            msg.setReceiverState(message.getReceiverState());
            msg.setSelfState(message.getSelfState());
            msg.setExt(createNewMap(message.getExt()));
            msg.setLocalExt(createNewMap(message.getLocalExt()));
            msg.setViewMap(createNewMap(message.getViewMap()));
        return msg;
    }

    /**
     * The result is always a new map, empty when the source is empty.
     */
    private Map<String, Object> createNewMap(Map<String, Object> source){
        Map<String, Object> ret = new HashMap<>();
        if(!CollectionUtil.isEmpty(source)){
            ret.putAll(source);
        }
        return ret;
    }

    public void enterConversation(String conversationCode){
        MessageLog.i(TAG, "enterConversation("+conversationCode);
        this.conversationCode = conversationCode;
    }

    /**
     * Clears both caches whatever code is passed, so parts seen afterwards can no longer be mapped
     * back by getOriginMessage.
     */
    public void leaveConversation(String conversationCode){
        MessageLog.i(TAG, "leaveConversation("+conversationCode);
        this.conversationCode = null;
        origMsgCache.clear();
        splitMsgCache.clear();
    }

    public boolean isImageTextMessage(Message message){
        // 504: image-text message type
        return message.getMsgType() == 504;
    }
}
