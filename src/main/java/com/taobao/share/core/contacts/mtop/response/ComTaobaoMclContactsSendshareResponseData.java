package com.taobao.share.core.contacts.mtop.response;

import com.taobao.contacts.data.member.ShareResultMember;
import com.taobao.share.core.contacts.mtop.response.getremarkname.GetRemarknameFriendInfo;

import java.util.HashMap;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The send-share answer: who got the share by push (sendSuccessList) and who still needs an SMS
 * (needSendMsgList), the friends reached, the recipients that are not yet friends (tf), the feed
 * id, and the remark names keyed by encoded phone number.
 */
public class ComTaobaoMclContactsSendshareResponseData implements IMTOPDataObject {
    private String feedId;
    private HashMap<String, GetRemarknameFriendInfo> friendInfo;
    private ShareResultMember[] sendSuccessList;
    private ShareResultMember[] needSendMsgList;
    private ShareResultMember[] friendList;
    private String[] tf;

    public String getFeedId() {
        return feedId;
    }

    public HashMap<String, GetRemarknameFriendInfo> getFriendInfo() {
        return friendInfo;
    }

    public ShareResultMember[] getSendSuccessList() {
        return sendSuccessList;
    }

    public ShareResultMember[] getNeedSendMsgList() {
        return needSendMsgList;
    }

    public ShareResultMember[] getFriendList() {
        return friendList;
    }

    public String[] getTf() {
        return tf;
    }
}
