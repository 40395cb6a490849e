/*
 * Mutable description of one outgoing message: the conversation it goes to, its type, a content
 * map and a summary, plus two extra maps and an optional receiver list. The no-argument
 * constructor leaves ext, localExt and receivers as empty collections. The full constructor stores
 * whatever it is given, nulls included. Because of that, setExtValue and setLocalExtValue recreate
 * their map when it is null before inserting, while getReceivers can still return null.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class SendMessageModel implements Serializable {
    /**
     * 要发送消息的会话code
     */
    private String conversationCode;
    /**
     * 要发送的消息类型
     */
    private int msgType;
    /**
     * 消息内容
     */
    private Map<String,Object> originalData;
    /**
     * 本地缓存时的摘要
     */
    private String summary;
    /**
     * 下发给消息接收者的自定义数据
     */
    private Map<String,Object> ext = new HashMap<>();
    /**
     * 仅用于本地消息缓存
     */
    private Map<String, Object> localExt = new HashMap<>();
    /**
     * 可选，消息接收者
     */
    private List<Target> receivers = new ArrayList<>();


    public SendMessageModel(){
    }

    /**
     *
     * @param conversationCode 要发送消息的会话code
     * @param msgType 要发送的消息类型
     * @param originalData 消息内容
     * @param summary 本地缓存时的摘要
     * @param ext 下发给感知端的自定义数据
     * @param localExt  仅用于本地消息缓存
     * @param receivers 消息发送给谁可以为空
     */
    public SendMessageModel(String conversationCode,int msgType,Map<String,Object> originalData,String summary,Map<String,Object> ext,Map<String,Object> localExt,List<Target> receivers){
        // Assigns every argument directly and replaces the default empty collections, so passing
        // null for ext, localExt or receivers leaves that field null.
        this.conversationCode=conversationCode;
        this.msgType=msgType;
        this.originalData = originalData;
        this.summary = summary;
        this.ext=ext;
        this.localExt=localExt;
        this.receivers = receivers;
    }

    public String getConversationCode() {
        return conversationCode;
    }

    public void setConversationCode(String conversationCode) {
        this.conversationCode = conversationCode;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Map<String, Object> getOriginalData() {
        return originalData;
    }

    public void setOriginalData(Map<String, Object> originalData) {
        this.originalData = originalData;
    }


    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }


    /**
     * Recreates ext when it is null, for example after the full constructor was given null, then
     * puts the entry. A value already stored under the same key is overwritten.
     */
    public void setExtValue(String key, Object value) {
        if (null == this.ext) {
            this.ext = new HashMap<>();
        }
        this.ext.put(key, value);
    }


    public Map<String, Object> getLocalExt() {
        return localExt;
    }

    public void setLocalExt(Map<String, Object> localExt) {
        this.localExt = localExt;
    }

    /**
     * Uses the same lazy creation as setExtValue, applied to the local-only map.
     */
    public void setLocalExtValue(String key, Object value) {
        if (null == localExt) {
            localExt = new HashMap<>();
        }
        this.localExt.put(key, value);
    }


    public List<Target> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<Target> receivers) {
        this.receivers = receivers;
    }

    @Override
    public String toString() {
        // Prints only the conversation code, type, content and summary; ext, localExt and
        // receivers are left out of the text.
        return "SendMessageModel{" +
                "conversationCode='" + conversationCode + '\'' +
                ", msgType=" + msgType +
                ", originalData='" + originalData + '\'' +
                ", summary=" + summary +
                '}';
    }
}
