package com.taobao.message.chat.component.composeinput.config;

import android.support.annotation.NonNull;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.chatinput.ChatInputConfig;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.chat.component.composeinput.data.ActionBarItemVO;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.List;

public class ChatInputConfigUtil {

    public static final String INPUT_CONFIG_SP = "alimp_input_config";

    private static final String TAG = "ChatInputConfigUtil";

    /**
     * The key is identityId + actionName, so "u1" and "plus" give "u1plus". Until that key is
     * written, the item's own showNewTip value is returned.
     */
    public static boolean isItemNewTip(String identityId, ChatInputItemVO item){
        return SharedPreferencesUtil.getBooleanSharedPreference(INPUT_CONFIG_SP, identityId + item.actionName, item.showNewTip);
    }

    /**
     * Does the same lookup for action bar items, keyed by identityId plus the item id and
     * defaulting to its showRedDot flag.
     */
    public static boolean isItemNewTip(String identityId, @NonNull ActionBarItemVO item){
        return SharedPreferencesUtil.getBooleanSharedPreference(INPUT_CONFIG_SP, identityId + item.getId(),  item.getShowRedDot());
    }

    /**
     * An item without a new-tip URL always gets false. With a URL the default is true, so the tip
     * shows until it is cleared for this account.
     */
    public static boolean isItemNewTipUrl(String identityId, ChatInputItemVO item){
        if(TextUtils.isEmpty(item.newTipUrl)){
            return false;
        }
        return SharedPreferencesUtil.getBooleanSharedPreference(INPUT_CONFIG_SP, identityId + item.newTipUrl, true);
    }

    public static void showItemNew(String identityId, ChatInputItemVO item){
        SharedPreferencesUtil.addBooleanSharedPreference(INPUT_CONFIG_SP, identityId + item.actionName, true);
    }

    /**
     * The item's in-memory gif flag is cleared in every case, and the stored flag is written only
     * when the item has a URL.
     */
    public static void showItemNewTipUrl(String identityId, ChatInputItemVO item){
        item.showNewTipGif = false;
        if(!TextUtils.isEmpty(item.newTipUrl)){
            SharedPreferencesUtil.addBooleanSharedPreference(INPUT_CONFIG_SP, identityId + item.newTipUrl, true);
        }
    }

    public static void clearItemNew(String identityId, ChatInputItemVO item){
        SharedPreferencesUtil.addBooleanSharedPreference(INPUT_CONFIG_SP, identityId + item.actionName, false);
    }

    /**
     * Serves callers that have only the action name and writes to the same key as the item-based
     * overload.
     */
    public static void clearItemNew(String identityId, @NonNull String actionName){
        SharedPreferencesUtil.addBooleanSharedPreference(INPUT_CONFIG_SP, identityId + actionName, false);
    }

    public static void clearItemNewTipUrl(String identityId, ChatInputItemVO item){
        item.showNewTipGif = false;
        if(!TextUtils.isEmpty(item.newTipUrl)){
            SharedPreferencesUtil.addBooleanSharedPreference(INPUT_CONFIG_SP, identityId +item.newTipUrl, false);
        }
    }

    /**
     * Only a "G" data source with a registered group member service queries membership. The query
     * asks for the current account's member record and emits "role_" followed by its group role.
     */
    public static Observable<String> parseRoleKey(String identifier, String dataSource, Target target, String bizType) {
        if("G".equals(dataSource)){
            IGroupMemberService groupMemberService = GlobalContainer.getInstance().get(IGroupMemberService.class, identifier, "im_cc");
            if(groupMemberService != null){
                return PureObservable.create(emitter -> {
                    groupMemberService.listGroupMembersWithMemberIds(new TargetAndBizType(target, bizType), Arrays.asList(Target.obtain("3", AccountContainer.getUserId(identifier))), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<GroupMember>>() {
                        @Override
                        public void onData(List<GroupMember> result) {
                            // Only the first returned member is used. An empty or null result, or
                            // a null first member, goes through onError, so the stream fails
                            // instead of emitting.
                            if(result != null && !result.isEmpty()){
                                GroupMember groupMember = result.get(0);
                                if(groupMember == null){
                                    onError("0", "groupMember == null",null);
                                    return;
                                }
                                emitter.onNext("role_" + groupMember.getGroupRole());
                                emitter.onComplete();
                            }else {
                                onError("0", "groupMembers == null || groupMembers.isEmpty()",null);
                            }
                        }

                        @Override
                        public void onComplete() {
                            MessageLog.d(TAG, "listGroupMembersWithTargets onComplete  ");
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object postData) {
                            MessageLog.e(TAG, "listGroupMembersWithTargets onError  ");
                            emitter.onError(new RuntimeException("listGroupMembersWithTargets onError"));
                        }
                    });
                });
            }
        }
        // Reached for every non-"G" source and when no group member service is found.
        return Observable.just("role_-1");
    }

    /**
     * update config for chat input item vo with sp sign
     */
    public static void updateConfig(String identityId, ChatInputConfig chatInputConfig) {
        if(chatInputConfig == null){
            return;
        }
        List<ChatInputItemVO> chatInputItemVOList = chatInputConfig.getInputToolArray();
        ChatInputItemVO plusChatInputItemVO = null;
        boolean plusShowTip = false;
        // Each item's tip flags are refreshed from storage. Meanwhile any panel item whose tip
        // shows marks that the "plus" entry should show one too. The list from getInputToolArray
        // must not be null.
        for(ChatInputItemVO item : chatInputItemVOList){
            if("plus".equals(item.actionName)){
                plusChatInputItemVO = item;
            }
            item.showNewTip = ChatInputConfigUtil.isItemNewTip(identityId, item);
            item.showNewTipGif = ChatInputConfigUtil.isItemNewTipUrl(identityId, item);
            if(item.position==IChatInputView.ChatInputPosition.PANEL){
                if(item.showNewTip){
                    plusShowTip = true;
                }
            }
        }
        // The panel summary overwrites the value just read for "plus": if "plus" is stored true
        // but every panel item is false, it ends up false.
        if(plusChatInputItemVO!=null){
            plusChatInputItemVO.showNewTip=plusShowTip;
        }
    }
}
