/*
 * Builds the input bar and extend-panel item lists for one conversation from dynamic
 * configuration. Both list getters share a lazily loaded cache of every item, read from
 * InputConfigManager by business type and sub-type and passed through InputConfigCompat.compatV1.
 * The bar list takes the non-panel items. The panel list takes the panel items, then merges and
 * filters them through an optional business provider taken from GlobalContainer. For group
 * conversations the listener-based getter first looks up the current account's group role and
 * stores it as the sub-type before building both lists.
 */
package com.taobao.message.chat.component.composeinput.dynamic;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.chat.component.composeinput.config.ChatInputProvider;
import com.taobao.message.chat.component.composeinput.config.IBizChatInputProvider;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态配置
 */
public class DynamicChatInputProviderImpl implements ChatInputProvider {
    private static final String TAG = "DynamicChatInputProvide";
    private String mCCode;
    private int mBizType;
    private int mStatus;
    /**
     * Starts null and is set only by the group role lookup. It selects which configuration
     * InputConfigManager returns.
     */
    private String mSubType;
    private String mIdentity;
    private String mEntityType;
    private Target mTarget;
    private IGroupMemberService groupMemberService;
    /**
     * Both getters share this cache. They return new lists, but the items in them are these same
     * objects, so edits to a returned item persist here.
     */
    private List<ChatInputItemVO> allChatInputItemVO;
    @Nullable
    private IBizChatInputProvider iBizChatInputProvider;

    public DynamicChatInputProviderImpl(String cCode,int bizType, String identity,int status, String entityType, Target target,IGroupMemberService groupMemberService) {
        mBizType = bizType;
        mStatus = status;
        mIdentity = identity;
        mEntityType = entityType;
        mTarget = target;
        mCCode = cCode;
        this.groupMemberService = groupMemberService;
        this.iBizChatInputProvider = GlobalContainer.getInstance().get(IBizChatInputProvider.class);
    }

    @Override
    public List<ChatInputItemVO> getChatInputItemList() {
        // Reloads only while the cache is null or empty, so once a non-empty list is loaded, a
        // later sub-type change does not alter it.
        if( allChatInputItemVO == null || allChatInputItemVO.size() == 0){
            allChatInputItemVO = InputConfigManager.get(mBizType, mSubType);
            allChatInputItemVO = InputConfigCompat.compatV1(mCCode, allChatInputItemVO);
        }
        List<ChatInputItemVO> allVO = allChatInputItemVO;
        List<ChatInputItemVO> list = new ArrayList<>();
        for (ChatInputItemVO chatInputItemVO:allVO){
            if(chatInputItemVO.position != IChatInputView.ChatInputPosition.PANEL){
                list.add(chatInputItemVO);
            }
        }
        return list;
    }

    @Override
    public List<ChatInputItemVO> getChatExtendPanelItemList() {
        if( allChatInputItemVO == null || allChatInputItemVO.size() == 0){
            allChatInputItemVO = InputConfigManager.get(mBizType, mSubType);
            allChatInputItemVO = InputConfigCompat.compatV1(mCCode, allChatInputItemVO);
        }
        List<ChatInputItemVO> allVO = allChatInputItemVO;
        List<ChatInputItemVO> list = new ArrayList<>();
        for (ChatInputItemVO chatInputItemVO:allVO){
            if(chatInputItemVO.position == IChatInputView.ChatInputPosition.PANEL){
                list.add(chatInputItemVO);
            }
        }
        //bizDynamic
        List<IBizChatInputProvider.ChatInputData> datas = iBizChatInputProvider == null ? null : iBizChatInputProvider.provideBizChatExtendPanelItemList(mBizType);
        if (datas != null) {
            for (IBizChatInputProvider.ChatInputData data : datas) {
                int desiredIdx = data.getDesiredIndex();
                // Out-of-range indexes append: with three panel items, an index of 5 or -1 puts
                // the item at position 3. Each insert grows the list, so later indexes count the
                // items added before them.
                if (desiredIdx < 0 || desiredIdx > list.size()) {
                    desiredIdx = list.size();
                }
                list.add(desiredIdx, data.getData());
            }
        }
        //filter
        List<String> titleList = new ArrayList<>();
        for (ChatInputItemVO input : list) {
             titleList.add(input.title);
        }
        // The provider gets every title in display order and returns the titles to keep. A null or
        // empty answer means no filtering.
        List<String> filterTitle = iBizChatInputProvider == null ? null : iBizChatInputProvider.filterBizChatExtendPanelItemList(titleList);
        if (!CollectionUtil.isEmpty(filterTitle)) {
            List<ChatInputItemVO> filterList = new ArrayList<>();
            for (ChatInputItemVO input : list) {
                // Order follows the merged list, and every item whose title is kept stays in it,
                // including duplicates.
                if (filterTitle.contains(input.title)) {
                    filterList.add(input);
                }
            }
            return filterList;
        }
        return list;
    }

    @Override
    public void getChatInputItemList(IChatInputProviderListener listener) {
        // Only group conversations with a group member service wait for the role lookup. All
        // others get both lists at once, built with the current sub-type.
        if(groupMemberService != null && TextUtils.equals(mEntityType, "G")){
            groupMemberService.listGroupMembersWithMemberIds(new TargetAndBizType(mTarget, String.valueOf(mBizType)), Arrays.asList(Target.obtain("3", AccountContainer.getUserId(mIdentity))), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<GroupMember>>() {
                @Override
                public void onData(List<GroupMember> result) {
                    if(result != null && !result.isEmpty()){
                        GroupMember groupMember = result.get(0);
                        if(groupMember == null){
                            onError("0", "groupMember == null",null);
                            return;
                        }
                        // When status is 2, the sub-type becomes "-2" in place of the looked-up
                        // role.
                        mSubType = groupMember.getGroupRole();
                        if(mStatus == 2){
                            mSubType = "-2";
                        }
                        // These calls dispatch to any subclass override, so the
                        // DynamicInputFeature changes also reach what the listener gets.
                        listener.onLoad(getChatInputItemList(), getChatExtendPanelItemList());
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
                    // A failure still delivers both lists, built with whatever sub-type was set
                    // before, which is null on a first call.
                    listener.onLoad(getChatInputItemList(), getChatExtendPanelItemList());
                    MessageLog.e(TAG, "listGroupMembersWithTargets onError  ");
                }
            });
        }else {
            listener.onLoad(getChatInputItemList(), getChatExtendPanelItemList());
        }
    }
}
