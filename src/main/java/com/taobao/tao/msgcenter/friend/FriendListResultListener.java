package com.taobao.tao.msgcenter.friend;

import java.util.ArrayList;

import mtopsdk.mtop.domain.MtopResponse;

/** FriendListData's answer: the whole friend list, or the failed response when nothing is cached. */
public interface FriendListResultListener {
    void onFinish(ArrayList<FriendMember> list);

    void onFailed(MtopResponse response);
}
