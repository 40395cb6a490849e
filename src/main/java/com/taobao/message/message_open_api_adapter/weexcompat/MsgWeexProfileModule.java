/*
 * Weex module exposing profile, friend, group-member and conversation reminder operations to
 * JavaScript pages. Most methods resolve a data service through MsgSdkAPI using the module's
 * identifier and "im_cc", then answer the page asynchronously through a JSCallback with short
 * status strings. registerReceiverOnCreated and unRegisterReceiverOnDestroyed are meant to be
 * called as a pair: the first stores a local-broadcast receiver in mReceiver that turns
 * "FriendsOperation" broadcasts into a global Weex event, and the second removes it. The two
 * reminder methods share one mapping from a session id to a conversation identifier.
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.bizfriend.compat.FriendFromShareControlImp;
import com.taobao.message.bizfriend.compat.FriendOpCenter;
import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgWeexProfileModule extends MessageBaseWXModule {
    private static final String TAG = "msgcenter:MsgWeexProfileModule";
    /**
     * Receiver registered by registerReceiverOnCreated; it stays null until then, which makes
     * unregistering a no-op.
     */
    private BroadcastReceiver mReceiver;

    @JSMethod(uiThread = true)
    public void registerReceiverOnCreated(final int state) {
        this.mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("FriendsOperation".equals(intent.getAction())) {
                    // A missing type extra reads as 0, which matches no branch and fires the event
                    // with an empty map.
                    int operationType = intent.getIntExtra("type", 0);
                    MessageLog.i(MsgWeexProfileModule.TAG, "FriendsOperation " + operationType);
                    HashMap eventParams = new HashMap();
                    // Type mapping: 100 and 103 give type "add"; 101 with state 2 opens a category
                    // page and gives "updateNameFinish"; 101 with any other state, and every other
                    // type, leave the map empty, yet the event below still fires.
                    if (operationType != 100) {
                        if (operationType != 101) {
                            if (operationType == 103) {
                                eventParams.put("type", "add");
                            }
                        } else if (state == 2) {
                            Nav.from(MsgWeexProfileModule.this.mWXSDKInstance.getContext()).toUri(Uri.parse("http://m.mall.example/go/msgcentercategory"));
                            eventParams.put("type", "updateNameFinish");
                        }
                    } else {
                        eventParams.put("type", "add");
                    }
                    // The page may already be destroyed when a broadcast arrives, so the event is
                    // only fired on a live instance.
                    if (MsgWeexProfileModule.this.mWXSDKInstance != null && !MsgWeexProfileModule.this.mWXSDKInstance.isDestroy()) {
                        MsgWeexProfileModule.this.mWXSDKInstance.fireGlobalEventCallback("MsgExtendProfile.addFriendSuccess", eventParams);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FriendsOperation");
        // Registers with the local broadcast manager, so only broadcasts sent through that manager
        // within this app process arrive.
        LocalBroadcastManager.getInstance(this.mWXSDKInstance.getContext()).registerReceiver(this.mReceiver, intentFilter);
    }

    @JSMethod(uiThread = true)
    public void unRegisterReceiverOnDestroyed() {
        // Only the receiver stored in mReceiver is removed; a call before registering just logs.
        if (this.mReceiver != null) {
            LocalBroadcastManager.getInstance(this.mWXSDKInstance.getContext()).unregisterReceiver(this.mReceiver);
        }
        MessageLog.d(TAG, "unRegister receiver");
    }

    /**
     * Builds navigation extras from string values carrying a two-letter type prefix: for example
     * "I_42" is stored as int 42, "B_true" as boolean true and "S_7" as short 7, while an
     * unprefixed value is stored as a string unchanged.
     */
    @JSMethod(uiThread = true)
    public void nav(String url, Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            // A value that fails to parse, such as "I_abc", ends the loop with a logged exception;
            // extras added before it are kept and navigation still happens.
            try {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (value.startsWith("B_")) {
                        bundle.putBoolean(key, Boolean.valueOf(value.substring(2)).booleanValue());
                    } else if (value.startsWith("I_")) {
                        bundle.putInt(key, Integer.valueOf(value.substring(2)).intValue());
                    } else if (value.startsWith("L_")) {
                        bundle.putLong(key, Long.valueOf(value.substring(2)).longValue());
                    } else if (value.startsWith("S_")) {
                        bundle.putShort(key, Short.valueOf(value.substring(2)).shortValue());
                    } else if (value.startsWith("D_")) {
                        bundle.putDouble(key, Double.valueOf(value.substring(2)).doubleValue());
                    } else if (value.startsWith("F_")) {
                        bundle.putFloat(key, Float.valueOf(value.substring(2)).floatValue());
                    } else {
                        bundle.putString(key, String.valueOf(value));
                    }
                }
            } catch (Exception e) {
                MessageLog.d(TAG, e.toString());
            }
        }
        Nav.from(this.mWXSDKInstance.getContext()).withExtras(bundle).toUri(url);
    }

    /**
     * Opens the add-friend dialog for contactId; an empty contactId is logged and ignored. When
     * nickName is given it is shown directly, otherwise the nick is resolved from profiles first.
     */
    @JSMethod(uiThread = true)
    public void addFriend(final String contactId, final String nickName, final String selfGroupNick) {
        if (TextUtils.isEmpty(contactId)) {
            MessageLog.e(TAG, "addFriend err contactId is empty");
            return;
        }
        // Each of the four adds puts its own ProfileParam in the list, one per biz type.
        ArrayList profileParams = new ArrayList();
        ProfileParam profileParam = new ProfileParam(Target.obtain("3", contactId));
        profileParam.setBizType("10001");
        profileParams.add(profileParam);
        profileParam = new ProfileParam(Target.obtain("3", contactId));
        profileParam.setBizType("10005");
        profileParams.add(profileParam);
        profileParam = new ProfileParam(Target.obtain("3", contactId));
        profileParam.setBizType("10004");
        profileParams.add(profileParam);
        profileParam = new ProfileParam(Target.obtain("3", contactId));
        profileParam.setBizType("10003");
        profileParams.add(profileParam);
        // Without a nick, profiles for the four biz types are fetched, refreshed remotely when the
        // local copy is invalid; the dialog opens once for each returned profile whose target id
        // equals contactId, using its display name or, if that is empty, its nick. On error
        // nothing is shown.
        if (TextUtils.isEmpty(nickName)) {
            MsgSdkAPI.getInstance().getDataService(IProfileService.class, getIdentifer(), "im_cc").listProfile(profileParams, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {
                @Override
                public void onData(List<Profile> list) {
                    if (list != null) {
                        for (Profile profile : list) {
                            if (profile.getTarget().getTargetId().equals(contactId)) {
                                String displayName = profile.getDisplayName();
                                String nick = profile.getNick();
                                if (TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(nick)) {
                                    displayName = nick;
                                }
                                FriendFromShareControlImp.instance().showAddTaoFriendDialog(String.valueOf(contactId), displayName, selfGroupNick, true);
                            }
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object obj) {
                }

                @Override
                public void onComplete() {
                }
            });
            return;
        }
        FriendFromShareControlImp.instance().showAddTaoFriendDialog(String.valueOf(contactId), nickName, selfGroupNick, true);
    }

    /**
     * Passes userId as a decimal string to FriendOpCenter.deleteRelation.
     */
    @JSMethod(uiThread = true)
    public void removeFriend(long userId, JSCallback callback) {
        FriendOpCenter.deleteRelation(String.valueOf(userId));
    }

    /**
     * Changes one member of a group: an identify other than "-1" sets that member's identity; "-1"
     * sets black to blackState > 0, except that blackState -1 leaves it null. For example identify
     * "-1" with blackState 0 gives black false and identity null, so only blackGroupMember runs.
     */
    @JSMethod(uiThread = true)
    public void updateGroupUserInfo(final String identify, int blackState, final String targetId, final long userId, final JSCallback callback) {
        String identity;
        Boolean black;
        if (identify.equals("-1")) {
            // "-1" means no identity change; a blackState other than -1 toggles the black list
            if (blackState != -1) {
                black = Boolean.valueOf(blackState > 0);
            } else {
                black = null;
            }
            identity = null;
        } else {
            identity = identify;
            black = null;
        }
        // Effectively final copies for the callback; at most one of them is non-null.
        final String identifier = identity;
        final Boolean blackBool = black;
        // The group is queried first to learn its biz type, which both member calls need; the
        // first returned group is used. If the query errors or finds nothing, the callback is not
        // invoked.
        MsgSdkAPI.getInstance().getDataService(IGroupService.class, getIdentifer(), "im_cc").queryGroup(Collections.singletonList(new BusinessDomainAndTarget("tao_group", Target.obtain(targetId))), new DataCallback<List<Group>>() {
            @Override
            public void onData(List<Group> list) {
                if (list != null && list.size() > 0) {
                    // An empty identify ends up past this check with nothing to do, since
                    // blackBool is null in that case.
                    if (!TextUtils.isEmpty(identifier)) {
                        HashMap memberUpdates = new HashMap();
                        memberUpdates.put("identity", identify);
                        // The member target is Target.obtain with "3" and the decimal userId;
                        // success answers "true", failure "false_manager".
                        MsgSdkAPI.getInstance().getDataService(IGroupMemberService.class, MsgWeexProfileModule.this.getIdentifer(), "im_cc").updateGroupMember(new TargetAndBizType(Target.obtain(targetId), list.get(0).getBizType()), Target.obtain("3", String.valueOf(userId)), memberUpdates, new DataCallback<GroupMember>() {
                            @Override
                            public void onData(GroupMember groupMember) {
                                callback.invoke("true");
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg, Object obj) {
                                callback.invoke("false_manager");
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                    } else if (blackBool != null) {
                        // Blacklist change for that single member; success answers "true", failure
                        // "false_black".
                        MsgSdkAPI.getInstance().getDataService(IGroupMemberService.class, MsgWeexProfileModule.this.getIdentifer(), "im_cc").blackGroupMember(new TargetAndBizType(Target.obtain(targetId), list.get(0).getBizType()), Collections.singletonList(Target.obtain("3", String.valueOf(userId))), blackBool, new DataCallback<Map<Target, Boolean>>() {
                            @Override
                            public void onData(Map<Target, Boolean> map) {
                                callback.invoke("true");
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg, Object obj) {
                                callback.invoke("false_black");
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object obj) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Opens the head-icon screen for picUrl, tagging it with the page name Page_Profile; runs off
     * the UI thread and starts the activity from the Weex instance's context.
     */
    @JSMethod(uiThread = false)
    public void showUserImage(String picUrl) {
        Context context = this.mWXSDKInstance.getContext();
        Bundle bundle = new Bundle();
        bundle.putString(PageChatImageDetailConstant.KEY_COMMON_PIC_URL, picUrl);
        bundle.putString(PageChatImageDetailConstant.KEY_SWIPE_PAGENAME, "Page_Profile");
        Intent intent = new Intent(context, ShowHeadIconActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @JSMethod(uiThread = false)
    public void getRemindWithSessionId(String sessionId, final JSCallback callback) {
        String targetId;
        String conversationType;
        String bizType;
        // A private session id maps to its contact id with conversation type "U" and biz type
        // "10001"; any other id is read as a group session, giving a group id with type "G" and
        // biz type "0". setRemindWithSessionId repeats this mapping, so the two must stay in step.
        if (AmpUtil.isPrivateCcode(sessionId)) {
            targetId = AmpUtil.getContactIdFromOldPrivateCcode(sessionId);
            conversationType = "U";
            bizType = "10001";
        } else {
            targetId = AmpUtil.getGroupIdFromOldGroupCcode(sessionId, "3");
            conversationType = "G";
            bizType = "0";
        }
        // The target uses "3" as its first argument for user and group sessions alike.
        final ConversationIdentifier conversationIdentifier = new ConversationIdentifier(Target.obtain("3", targetId), bizType, conversationType);
        MsgSdkAPI.getInstance().getDataService(IConversationService.class, getIdentifer(), "im_cc").listConversationByIdentifiers(Collections.singletonList(conversationIdentifier), null, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> list) {
                // Answers "1" when the lowest bit of the remind type is set and "0" otherwise,
                // e.g. remind type 3 gives "1" and 2 gives "0"; anything but exactly one
                // conversation, or an error, answers "fail".
                callback.invoke(list != null && list.size() == 1 ? (list.get(0).getRemindType() & 1) == 1 ? "1" : "0" : "fail");
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object obj) {
                callback.invoke("fail");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @JSMethod(uiThread = false)
    public void setRemindWithSessionId(String sessionId, boolean remind, final JSCallback callback) {
        String targetId;
        String conversationType;
        String bizType;
        if (AmpUtil.isPrivateCcode(sessionId)) {
            targetId = AmpUtil.getContactIdFromOldPrivateCcode(sessionId);
            conversationType = "U";
            bizType = "10001";
        } else {
            targetId = AmpUtil.getGroupIdFromOldGroupCcode(sessionId, "3");
            conversationType = "G";
            bizType = "0";
        }
        final ConversationIdentifier conversationIdentifier = new ConversationIdentifier(Target.obtain("3", targetId), bizType, conversationType);
        // remind true is sent as 0 and false as 1, the inverse of the boolean.
        final int remindType = !remind ? 1 : 0;
        MsgSdkAPI.getInstance().getDataService(IConversationService.class, getIdentifer(), "im_cc").listConversationByIdentifiers(Collections.singletonList(conversationIdentifier), null, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> list) {
                // Only an exact single match is modified, by its conversation code; an empty or
                // multi-item result, an error, or a false or null success value all answer "fail",
                // and success answers "success".
                if (!CollectionUtil.isEmpty(list) && list.size() == 1) {
                    MsgSdkAPI.getInstance().getDataService(IConversationService.class, MsgWeexProfileModule.this.getIdentifer(), "im_cc").modifyConversationPosition(list.get(0).getConversationCode(), remindType, null, new DataCallback<Boolean>() {
                        @Override
                        public void onData(Boolean success) {
                            if (success != null && success.booleanValue()) {
                                callback.invoke("success");
                                return;
                            }
                            callback.invoke("fail");
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object obj) {
                            callback.invoke("fail");
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                    return;
                }
                callback.invoke("fail");
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object obj) {
                callback.invoke("fail");
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
