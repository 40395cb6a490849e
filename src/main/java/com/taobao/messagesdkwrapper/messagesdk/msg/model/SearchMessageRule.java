/*
 * Mutable search request for messages, built from optional text and tag keywords, lists of target
 * conversation codes, senders and message types, and paging settings. The list fields start null.
 * They are filled either by replacing them with setters or by appending through addSender and
 * addMsgType, which create the list on first use. Paging starts at page 1 with 20 items per page,
 * and the paging direction is kept as the int value of a FetchType, defaulting to FetchTypeOld.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class SearchMessageRule implements Serializable {
    /**
     * 查询文本内容的关键字
     */
    private String textKeyword;
    /**
     * 查询标签的关键字
     */
    private String tagKeyword;
    /**
     * 查询的目标cid集合（会话code）
     */
    private List<String> ccodes;
    /**
     * 查询的目标发送者的集合
     */
    private List<Target> senders;
    /**
     * 查询的目标消息类型
     */
    private List<Integer> msgTypes;
    /**
     * 当前页
     */
    private int currentPage = 1;
    /**
     * 分页大小
     */
    private int pageSize = 20;
    /**
     * 查询类型,用于区分分页方向
     */
    int fetchType = FetchType.FetchTypeOld.getValue();


    public String getTextKeyword() {
        return textKeyword;
    }

    public void setTextKeyword(String textKeyword) {
        this.textKeyword = textKeyword;
    }

    public String getTagKeyword() {
        return tagKeyword;
    }

    public void setTagKeyword(String tagKeyword) {
        this.tagKeyword = tagKeyword;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this rule.
     */
    public List<String> getCcodes() {
        return ccodes;
    }

    public void setCcodes(List<String> ccodes) {
        this.ccodes = ccodes;
    }

    public List<Target> getSenders() {
        return senders;
    }

    public void setSenders(List<Target> senders) {
        this.senders = senders;
    }

    /**
     * Creates the list on the first call, so a fresh rule, or one given setSenders(null), still
     * accepts additions.
     */
    public void addSender(Target sender) {
        if (null == senders) {
            senders = new ArrayList<>();
        }
        senders.add(sender);
    }

    public List<Integer> getMsgTypes() {
        return msgTypes;
    }

    public void setMsgTypes(List<Integer> msgTypes) {
        this.msgTypes = msgTypes;
    }

    /**
     * Autoboxes the int type into the list, which is created lazily in the same way as the sender
     * list.
     */
    public void addMsgType(int type) {
        if (null == msgTypes) {
            msgTypes = new ArrayList<>();
        }
        msgTypes.add(type);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getFetchType() {
        return fetchType;
    }

    /**
     * Stores only the enum's int value, so getFetchType returns an int rather than the FetchType,
     * and passing null throws NullPointerException.
     */
    public void setFetchType(FetchType type) {
        this.fetchType = type.getValue();
    }


    @Override
    public String toString() {
        return "SearchMessageRule{" +
                "textKeyword='" + textKeyword + '\'' +
                ", tagKeyword='" + tagKeyword + '\'' +
                ", ccodes=" + ccodes +
                ", senders=" + senders +
                ", msgTypes=" + msgTypes +
                ", currentPage=" + currentPage +
                ", pageSize=" + pageSize +
                ", fetchType=" + fetchType +
                '}';
    }
}
