/*
 * Runs friend-relationship actions (delete, block or unblock, accept, add, rename and look up) as
 * session-bound remote requests. Each request has an anonymous listener that reports to an
 * optional FriendsOperationListener. On success, every changing call funnels into operateFriend
 * with its action code. operateFriend clears the cached friend list for add, rename, delete and
 * accept, then sends a local broadcast describing the change. System errors reuse the onError
 * path, so callers get one failure callback with a message from FriendsUtils.processErrorInfo.
 * queryFriend works differently: it answers first from the local content provider, then optionally
 * asks the server.
 */
package com.taobao.tao.msgcenter.friend;

import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.tao.msgcenter.MsgContract;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class FriendsOperation {
    public static final String TAG = "FriendsOperation";

    public static final String ACTION = "FriendsOperation";

    /**
     * Action codes carried in the broadcast. FriendsUtils.isMajorOperation treats every code from
     * BLOCK upward as major, so any new code must respect that ordering.
     */
    public static final int ADD         = 100; //增加(新好友/请求添加/好友邀请)
    public static final int UPDATE_NAME = 101; //修改好友备注
    public static final int DELETE      = 102; //删除好友
    public static final int ACCEPT      = 103; //接受添加
    public static final int BLOCK       = 110; //屏蔽好友
    public static final int UNBLOCK     = 111; //取消屏蔽好友

    /**
     * Intent extra keys used by FriendsUtils.sendFriendsBroadcast: the action code, the user id as
     * a long, and an optional text extra.
     */
    public static final String TYPE = "type";
    public static final String USR_ID = "id";
    public static final String EXT = "ext";

    /**
     * The cache is cleared before broadcasting, so a receiver that reloads the list on this
     * broadcast finds no stale cache. BLOCK, UNBLOCK and any unknown code skip the clearing.
     */
    public static void operateFriend(int type, long id, @Nullable String extInfo) {
        switch (type) {
            case ADD:
                FriendListData.cleanTaoFriendCache(Env.getApplication());
                break;
            case UPDATE_NAME:
                FriendListData.cleanTaoFriendCache(Env.getApplication());
                break;
            case DELETE:
                FriendListData.cleanTaoFriendCache(Env.getApplication());
                break;
            case ACCEPT:
                FriendListData.cleanTaoFriendCache(Env.getApplication());
                break;
        }

        // Sent for every type, including BLOCK, UNBLOCK and unknown codes. extInfo is attached
        // only when it is non-empty.
        FriendsUtils.sendFriendsBroadcast(type, id, extInfo);
    }

    /**
     * Asks the server to delete friend id. On success the listener hears first, then operateFriend
     * clears the cache and broadcasts. On failure no local state changes.
     */
    public static void removeFriend(final long id, @Nullable final FriendsOperationListener l){
        MtopRequest request = new MtopRequest();
        request.setApiName("com.taobao.mcl.contacts.deletefriend");
        request.setVersion("1.0");
        request.setNeedEcode(true);
        request.setNeedSession(true);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("friendUserId", id);
        request.setData(jsonObject.toString());

        RemoteBusiness business = CMRemoteBusiness.build(request, Env.getTTID()).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object handler) {
                if (l!= null){
                    // When the response or its data object is absent, the listener receives null
                    // instead of the call failing.
                    l.onSuccess(DELETE, response == null ? null : response.getDataJsonObject());
                }
                operateFriend(DELETE, id, null);
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object handler) {
                if (l!= null) {
                    l.onFailure(DELETE, FriendsUtils.processErrorInfo(response));
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object handler) {
                // System errors get the same handling as business errors, so the caller sees a
                // single onFailure.
                onError(requestType, response, handler);
            }
        });
        // Biz id 37 is set on every request here except the one in acceptFriend.
        business.setBizId(37);
        business.startRequest();
    }

/**
 * Blocks or unblocks a user by setting an isBlack flag on the conversation with that user. true
 * maps to BLOCK and false to UNBLOCK, and that code is both reported to the listener and
 * broadcast.
 */
public static void toggleBlockFriend(final long id, final boolean isBlack,@Nullable final FriendsOperationListener l) {
    final int type = isBlack ? BLOCK : UNBLOCK;

    MtopRequest requestBlock = new MtopRequest();
    requestBlock.setApiName("mtop.taobao.amp.im.setConversation");
    requestBlock.setVersion("1.0");
    requestBlock.setNeedEcode(true);
    requestBlock.setNeedSession(true);

    JSONObject jsonObject2 = new JSONObject();
    jsonObject2.put("targetUserId", id);
    // The map parameter is a JSON string nested inside the outer JSON. For example, isBlack true
    // sends map as the text {"isBlack":true}, not as an object.
    jsonObject2.put("map", new JSONObject(){{
        put("isBlack",isBlack);
    }}.toString());
    requestBlock.setData(jsonObject2.toString());

    RemoteBusiness business2 = CMRemoteBusiness.build(requestBlock, Env.getTTID()).registeListener(new IRemoteBaseListener() {
        @Override
        public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object handler) {
            if (l!= null){
                l.onSuccess(type, response == null ? null : response.getDataJsonObject());
            }
            // operateFriend does not clear the friend cache for BLOCK or UNBLOCK, so only the
            // broadcast goes out.
            operateFriend(type, id, null);
        }

        @Override
        public void onError(int requestType, MtopResponse response, Object handler) {
            if (l!= null) {
                l.onFailure(type, FriendsUtils.processErrorInfo(response));
            }
        }

        @Override
        public void onSystemError(int requestType, MtopResponse response, Object handler) {
            onError(requestType, response, handler);
        }
    });
    business2.setBizId(37);
    business2.startRequest();
}

    /**
     * Agrees to a pending friend request from shareUserId. channel and feedId are passed through
     * to the server, and feedId may be null. On success the ACCEPT broadcast carries shareUserId
     * as its id.
     */
    public static void acceptFriend(final long shareUserId, final long channel, @Nullable final String feedId, @Nullable final FriendsOperationListener l){
        MtopRequest request = new MtopRequest();
        request.setApiName("com.taobao.redbull.contacts.dealfriendrequst");
        request.setVersion("2.0");
        request.setNeedEcode(true);
        request.setNeedSession(true);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("operation", "agree");
        jsonObject.put("shareUserId", shareUserId);
        jsonObject.put("channel", channel);
        jsonObject.put("feedId", feedId);
        request.setData(jsonObject.toString());

        RemoteBusiness business = CMRemoteBusiness.build(request, Env.getTTID()).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object handler) {
                if (l!= null){
                    l.onSuccess(ACCEPT, response == null ? null : response.getDataJsonObject());
                }
                operateFriend(ACCEPT, shareUserId, null);
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object handler) {
                if (l!= null) {
                    l.onFailure(ACCEPT, FriendsUtils.processErrorInfo(response));
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object handler) {
                onError(requestType, response, handler);
            }
        });
        business.startRequest();
    }

    /**
     * Sends a friend request. The JSON keys do not match the parameter names: userId goes out as
     * requestRemark, channelId as flagType, accountId (through FriendsUtils.encodeNumber) as
     * friendFlag, and ext as contactName.
     */
    public static void addFriend(final String userId, final String accountId, final long channelId, final String ext, @Nullable final FriendsOperationListener l){
        MtopRequest request = new MtopRequest();
        request.setApiName("com.taobao.redbull.contacts.friendrequest");
        request.setVersion("3.0");
        request.setNeedEcode(true);
        request.setNeedSession(true);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestRemark", userId);
        jsonObject.put("flagType", channelId);
        // encodeNumber leaves empty or non-numeric account ids unchanged and transforms all-digit
        // ones, so both forms can reach the server.
        jsonObject.put("friendFlag", FriendsUtils.encodeNumber(accountId));
        jsonObject.put("contactName", ext);
        request.setData(jsonObject.toString());

        RemoteBusiness business = CMRemoteBusiness.build(request, Env.getTTID()).setBizId(37);
        // Of the requests here, only this one calls useWua.
        business.useWua();
        business.registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object handler) {
                // The broadcast id is accountId parsed as a number only when channelId is 0; for
                // any other channel it stays 0. For example, channelId 0 with accountId "12345"
                // broadcasts id 12345.
                long uid = 0;
                if (0 == channelId) {
                    uid = Long.parseLong(accountId);
                }

                if (l!= null) {
                    l.onSuccess(ADD, response == null ? null : response.getDataJsonObject());
                }
                operateFriend(ADD, uid,  null);
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object handler) {
                if (l!= null) {
                    l.onFailure(ADD, FriendsUtils.processErrorInfo(response));
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object handler) {
                onError(requestType, response, handler);
            }
        }).startRequest();
    }

    /**
     * Sets the remark name for friend id. On success the new name is also passed to operateFriend,
     * so the broadcast carries it as its text extra.
     */
    public static void updateName(final long id, @NonNull final String name, @Nullable final FriendsOperationListener l) {
        MtopRequest request = new MtopRequest();
        request.setApiName("com.taobao.redbull.contacts.updateremarkname");
        request.setVersion("1.0");
        request.setNeedEcode(true);
        request.setNeedSession(true);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("friendUserId", id);
        jsonObject.put("remarkName", name);
        request.setData(jsonObject.toString());

        CMRemoteBusiness.build(request, Env.getTTID()).setBizId(37).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object handler) {
                if (l!= null) {
                    l.onSuccess(UPDATE_NAME, response == null ? null : response.getDataJsonObject());
                }
                operateFriend(UPDATE_NAME, id, name);
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object handler) {
                if (l!= null) {
                    l.onFailure(UPDATE_NAME, FriendsUtils.processErrorInfo(response));
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object handler) {
                onError(requestType, response, handler);
            }
        }).startRequest();
    }

    /**
     * Looks up userName in two stages. A synchronous local query always reports to onLocalReturn.
     * Unless onlyLocal is set, a server check then reports to onServerSuccess or onError. l must
     * be non-null because both stages call it unconditionally.
     */
    public static void queryFriend(@NonNull final String userName, final boolean onlyLocal, @Nullable final String checkType, @NonNull final QueryFriendListener l) {
        // userName is appended as a path segment of the friend content URI. The projection order
        // below fixes the column indexes 0 to 6 read from the cursor.
        Uri uri = MsgContract.Friend.CONTENT_URI.buildUpon().appendPath(userName).build();
        Cursor cursor = Env.getApplication().getContentResolver().query(
                uri,
                new String[]{"DISPLAY_NAME", "HEAD_IMG", "USER_ID", "PHONE_NUM", "SPELLS", "ACCOUNT", "UNIQUE_ID"},
                null, null, "SPELLS ASC");

        boolean localHaveData = false;
        final FriendMember member = new FriendMember();

        if (null != cursor) {
            // Rows with an empty USER_ID (column 2) are skipped. The loop stops at the first row
            // that has one, so only that row fills member.
            while (cursor.moveToNext()) {
                if (TextUtils.isEmpty(cursor.getString(2))) {
                    continue;
                }
                member.name = cursor.getString(0);
                member.photo = cursor.getString(1);
                member.userId = cursor.getString(2);
                member.phoneNum = cursor.getString(3);
                member.spells = cursor.getString(4);
                member.nick = cursor.getString(5);
                member.uniqueId = cursor.getString(6);

                if (TextUtils.isEmpty(member.userId)) {
                    member.userId = userName;
                }

                localHaveData = true;
                break;
            }
            cursor.close();
        }

        // Called even when nothing was found, with localHaveData false and an empty FriendMember.
        // It runs before any network work, so callers can show local data first.
        l.onLocalReturn(localHaveData, member);

        if (onlyLocal) {
            return;
        }

        MtopRequest request = new MtopRequest();
        request.setApiName("com.taobao.redbull.contacts.checkfriend");
        request.setVersion("2.0");
        request.setNeedEcode(true);
        request.setNeedSession(true);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("friendUserId", userName);
        jsonObject.put("checkType", checkType);
        request.setData(jsonObject.toString());

        CMRemoteBusiness.build(request, Env.getTTID()).showLoginUI(true).setBizId(37).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object handler) {
                try {
                    // This data object is an org.json object. getBoolean, getJSONObject and
                    // getString throw when a key is missing, and so does a null response. The
                    // catch below turns any of these into an onError call.
                    boolean isFriend = response.getDataJsonObject().getBoolean("isFriend");
                    org.json.JSONObject member1 = response.getDataJsonObject().getJSONObject("relationShip");
                    FriendMember member2 = new FriendMember();
                    member2.name = member1.getString("name");
                    member2.photo = member1.getString("photo");
                    member2.userId = member1.getString("userId");
                    member2.phoneNum = member1.getString("phoneNum");
                    // relationType stays null when the server sends JSON null; otherwise it is
                    // boxed as an Integer.
                    member2.relationType = member1.isNull("relationType") ? null : Integer.valueOf(member1.getInt("relationType"));

                    // An empty userId from the server is replaced with the queried name, so the
                    // caller still gets an id.
                    if (TextUtils.isEmpty(member2.userId)) {
                        member2.userId = userName;
                    }

                    l.onServerSuccess(isFriend, member2);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.onError(requestType, response, handler);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object handler) {
                // Every failure path ends here, including parse errors raised in onSuccess. The
                // queried userName is passed back so the caller can tell which lookup failed.
                l.onError(FriendsUtils.processErrorInfo(response), userName);
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object handler) {
                onError(requestType, response, handler);
            }
        }).startRequest();

    }

}
