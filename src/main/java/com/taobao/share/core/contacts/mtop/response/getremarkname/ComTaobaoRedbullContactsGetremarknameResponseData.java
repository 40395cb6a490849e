package com.taobao.share.core.contacts.mtop.response.getremarkname;

import java.util.HashMap;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The remark-name answer, also kept on disk: the recommend name, each friend's remark name keyed
 * by encoded phone number, and when it was fetched (ms).
 */
public class ComTaobaoRedbullContactsGetremarknameResponseData implements IMTOPDataObject {
    private String recommendName;
    private HashMap<String, GetRemarknameFriendInfo> friendInfo;
    private long dateTime;

    public String getRecommendName() {
        return recommendName;
    }

    public void setRecommendName(String recommendName) {
        this.recommendName = recommendName;
    }

    public HashMap<String, GetRemarknameFriendInfo> getFriendInfo() {
        return friendInfo;
    }

    public void setFriendInfo(HashMap<String, GetRemarknameFriendInfo> friendInfo) {
        this.friendInfo = friendInfo;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }
}
