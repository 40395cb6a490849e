/*
 * Stops a head click from opening a sender's profile when the group forbids it. On mount it
 * fetches this chat's group, going remote when local data is invalid, and keeps the first result
 * in mGroup once the fetch completes. intercept checks the group's ext info for
 * "forbidQueryMember". When that flag is true and the clicked message came from someone other than
 * the current user, it shows a toast, records a click and consumes the event. Until the fetch
 * completes, mGroup is null and clicks pass through.
 */
package com.taobao.message.groupchat.compat;

import android.support.annotation.NonNull;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.statistic.CT;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@ExportExtension
public class ForbiddenQueryGroupMemberFeature extends ChatBizFeature {
    public final static String NAME = "extension.message.chat.forbiddenQueryMember";

    /**
     * Stays null unless onComplete receives a non-empty list; intercept reads it.
     */
    private Group mGroup;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        IGroupService groupService = GlobalContainer.getInstance().get(IGroupService.class, mIdentity, mDataSource);
        // Without a service for this identity and data source, mGroup stays null and the feature
        // never blocks a click.
        if (groupService == null) {
            return;
        }
        groupService.listGroupWithGroupIds(Arrays.asList(new TargetAndBizType(mTarget, String.valueOf(mBizType))),
                FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Group>>() {
                    // Buffers groups across any number of onData calls; onComplete keeps only the
                    // first.
                    List<Group> groupList = new ArrayList<>();

                    @Override
                    public void onData(List<Group> data) {
                        if (data != null && data.size() > 0) {
                            groupList.addAll(data);
                        }
                    }

                    // Errors are ignored, so mGroup keeps its earlier value.
                    @Override
                    public void onError(String errorCode, String errorMsg, Object context) {

                    }

                    @Override
                    public void onComplete() {
                        if (groupList == null || groupList.isEmpty()) {
                            return;
                        }
                        mGroup = groupList.get(0);
                    }
                });
    }

    @Override
    public boolean intercept(BubbleEvent<?> event) {
        if (equalsEvent(event, "event.message.msgflow.headClick")) {
            // The key must be present before its value is read as a boolean below.
            if (mGroup != null
                    && mGroup.getExtInfo() != null
                    && mGroup.getExtInfo().containsKey("forbidQueryMember")) {
                // Assumes a head click carries a MessageVO whose originMessage is a Message.
                Message msg = (Message) ((MessageVO) event.object).originMessage;
                Target sender = msg.getSender();
                // The sender id is compared with the current user's id as a string, so clicks on
                // the user's own head are never blocked.
                if (ValueUtil.getBoolean(mGroup.getExtInfo(), "forbidQueryMember")
                        && sender != null
                        && !TextUtils.equals(sender.getTargetId(), String.valueOf(AccountContainer.getInstance().getAccount(mIdentity).getUserId()))) {
                    TBToast.makeText(mContext, "群主已关闭查看用户资料的功能").show();
                    // Records the blocked click as "Head_Click" with the current page name, biz
                    // type and target id.
                    UTWrapper.recordClick(ChatTBSUtil.getPageName(), CT.Button, "Head_Click", ChatTBSUtil.getBizType(), ChatTBSUtil.appendTargetId(new HashMap<>()));
                    return true;
                }
            }
        }
        return super.intercept(event);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }


}
