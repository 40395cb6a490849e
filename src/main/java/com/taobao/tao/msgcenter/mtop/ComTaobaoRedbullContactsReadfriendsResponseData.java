package com.taobao.tao.msgcenter.mtop;

import com.taobao.tao.msgcenter.friend.FriendMember;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** One page of friends: the page it is, whether another follows, and how many there are in all. */
public class ComTaobaoRedbullContactsReadfriendsResponseData implements IMTOPDataObject {
    private int currentPage;
    private boolean havNextPage;
    private int totalCount;
    private FriendMember[] friendList;

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean getHavNextPage() {
        return havNextPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public FriendMember[] getFriendList() {
        return friendList;
    }
}
