package com.taobao.tao.msgcenter.friend;

/**
 * FriendsOperation.queryFriend's answers: the local row first, then the server's check or its
 * error text with the user name asked for.
 */
public interface QueryFriendListener {
    void onLocalReturn(boolean localHaveData, FriendMember member);

    void onServerSuccess(boolean isFriend, FriendMember member);

    void onError(String errorInfo, String userName);
}
