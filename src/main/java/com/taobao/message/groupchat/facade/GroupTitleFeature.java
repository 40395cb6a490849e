/*
 * Keeps the chat header's title and member-count tips in step with the current group. On mount it
 * gets the header interface through a remote layer transactor and registers a group-update
 * listener. For entity type "G" it also loads the group once from the service. Both paths convert
 * the Group into a GroupVO held in mGroup and pass it to setGroupTitle, while a failed load falls
 * back to a title taken from the conversation. Header updates happen only once mHeaderInterface
 * has been delivered, and unmount removes the listener.
 */
package com.taobao.message.groupchat.facade;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.RxService;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.message.groupchat.model.GroupVOConvert;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.rx.service.RxGroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.Collections;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Sets the chat header title and member tips for group chats.
 */
@ExportExtension
public class GroupTitleFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.groupTitle";
    private static final String TAG = "GroupTitleFeature";
    @RxService(dataSource = "im_cc")
    public RxGroupService mRxGroupService;
    /**
     * Last GroupVO built from the service, written by both the update listener and the initial
     * load; when it is already non-null at mount, the fetch is skipped and it is rendered
     * directly.
     */
    private GroupVO mGroup;
    /**
     * Filled asynchronously by the transactor subscription and null until then, so every header
     * call checks it first.
     */
    private HeaderContract.Interface mHeaderInterface;
    /**
     * Kept as a field so componentWillUnmount can remove the same instance it registered.
     */
    private GroupService.EventListener mGroupMemberListener;

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // Must run before mRxGroupService is read below; that field is null-checked everywhere, so
        // a failed injection only disables group lookups.
        InjectHelper.injectService(this, mIdentity);
        // The subscription is tracked in mDisposables; a failure is only logged and leaves
        // mHeaderInterface null, which suppresses all header updates.
        mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager)
                .subscribe(new Consumer<LayerTransactor>() {
                    @Override
                    public void accept(LayerTransactor transactor) throws Exception {
                        mHeaderInterface = transactor.getRemoteInterface(HeaderContract.Interface.class);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MessageLog.e(TAG, throwable.toString());
                    }
                }));

        mGroupMemberListener = new GroupService.EventListener() {
            @Override
            public void onGroupUpdate(List<Group> list) {
                // A null or empty batch is ignored.
                if (list == null || list.isEmpty()) {
                    return;
                }

                // Only groups whose target id equals this chat's target are used; each match
                // overwrites mGroup and redraws the header.
                for (Group group : list) {
                    if (group != null && TextUtils.equals(group.getTargetId(), mTarget.getTargetId())) {

                        mGroup = GroupVOConvert.modelToVO(group);
                        setGroupTitle(mGroup);
                    }
                }


            }

            // Additions, deletions and disbanding do not affect the title, so these callbacks do
            // nothing.
            @Override
            public void onGroupAdd(List<Group> list) {

            }

            @Override
            public void onGroupDelete(List<Group> list) {

            }

            @Override
            public void onDisbandGroup(Target target) {

            }
        };
        // Registration is skipped without a service; unmount applies the same check before
        // removing the listener.
        RxGroupService rxGroupService = mRxGroupService;
        if (rxGroupService != null) {
            rxGroupService.addEventListener(mGroupMemberListener);
        }

        // Only entity type "G" triggers the initial load; other types leave the title to other
        // code.
        if (TextUtils.equals("G", mEntityType)) {
            if (mGroup == null && mRxGroupService != null) {
                // Requests a single target with FetchStrategy.REMOTE_WHILE_INVALID_LOCAL and
                // observes the result on the main thread.
                mDisposables.add(mRxGroupService.listGroupWithTargets(Collections.singletonList(Target.obtain(mTarget.getTargetId()))
                        , FetchStrategy.REMOTE_WHILE_INVALID_LOCAL)
                        .observeOn(MainThreadScheduler.create())
                        .subscribe(new Consumer<List<Group>>() {
                            @Override
                            public void accept(List<Group> groups) throws Exception {
                                // One target was requested, so anything other than exactly one
                                // group leaves the title unchanged.
                                if (groups == null || groups.size() != 1) {
                                    return;
                                }
                                mGroup = GroupVOConvert.modelToVO(groups.get(0));
                                setGroupTitle(mGroup);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On a failed load the title comes from the conversation; setTitle
                                // ignores a null or empty result.
                                setTitle(getTitleFromConversation(mConversation, mEntityType));
                            }
                        }));
            } else {
                setGroupTitle(mGroup);
            }
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        RxGroupService rxGroupService = mRxGroupService;
        if (rxGroupService != null) {
            rxGroupService.removeEventListener(mGroupMemberListener);
        }
    }

    private void setTitle(final String title) {
        // Does nothing without a header interface or with an empty title; otherwise it posts a
        // text view to the UI thread.
        if (mHeaderInterface != null && !TextUtils.isEmpty(title)) {
            final DynamicViewVO dynamicViewVO = new DynamicViewVO();
            dynamicViewVO.attr = new Attr();
            dynamicViewVO.attr.viewType = "text";
            dynamicViewVO.attr.viewValue = title;
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mHeaderInterface.setTitle(dynamicViewVO);
                }
            });
        }
    }

    private void setGroupTitle(GroupVO groupVO) {

        // A null VO is a no-op, which covers the cached-group branch when nothing was loaded.
        if (groupVO == null) {
            return;
        }
        final DynamicViewVO dynamicViewVO = new DynamicViewVO();
        dynamicViewVO.attr = new Attr();
        dynamicViewVO.attr.viewType = "text";
        // SubGroup
        boolean isSubGroup = false;
        // A "groupRole" of "2" or "4" in the conversation's view map marks a sub-group.
        if (mConversation != null && mConversation.getViewMap() != null && mConversation.getViewMap().containsKey("groupRole")) {
            String identity = ValueUtil.getString(mConversation.getViewMap(), "groupRole");
            if ("2".equals(identity) || "4".equals(identity)) {
                isSubGroup = true;
            }
        }
        // For a sub-group the index is appended to the name in place, e.g. displayName "Fans" with
        // subIndex "3" becomes "Fans_3".
        if (isSubGroup && groupVO.extInfo != null && groupVO.extInfo.containsKey("subIndex")) {
            String subIndex = groupVO.extInfo.get("subIndex");
            groupVO.displayName = groupVO.displayName + "_" + subIndex;
        }

        // Tips appear only when the member list is non-empty; the count is the list size.
        if (groupVO.members != null && groupVO.members.size() > 0) {
            final DynamicViewVO dynamicViewTips = new DynamicViewVO();
            dynamicViewTips.attr = new Attr();
            dynamicViewTips.attr.viewType = "text";
            // Example: no "group" key in pageConfigExt and 12 members gives "普通群·12人". Unlike the
            // title, the tips are set directly rather than posted to the UI thread.
            dynamicViewTips.attr.viewValue = getGroupDesc(mParam.getString("pageConfigExt")) + "·" + groupVO.members.size() + "人";
            if (mHeaderInterface != null) {
                mHeaderInterface.setTips(dynamicViewTips);
            }
        }

        dynamicViewVO.attr.viewValue = groupVO.displayName;
        // The title is posted only while the activity exists and is not finishing.
        if (mHeaderInterface != null && mContext != null && !mContext.isFinishing()) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mHeaderInterface.setTitle(dynamicViewVO);
                }
            });
        }
    }

    /**
     * Reads group.typeDesc from the pageConfigExt JSON. The result stays "普通群" when there is no
     * "group" key; any parse or access exception is logged and that default returned.
     */
    private String getGroupDesc(String pageConfigExt){
        String result ="普通群";
        try{
            JSONObject jsonObject = JSON.parseObject(pageConfigExt);
            if(jsonObject != null && jsonObject.containsKey("group")){
                JSONObject groupObject = jsonObject.getJSONObject("group");
                result = groupObject.getString("typeDesc");
                // A literal "null" string is treated as absent.
                if("null".equals(result)){
                    result = "普通群";
                }
            }
        }catch (Exception e){
            MessageLog.e(TAG,Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Prefers a String "displayName" from the view map and otherwise the conversation name. An
     * empty name falls back to "会话" for entity type "U" and "群聊" for any other type. A null
     * conversation yields null.
     */
    public static String getTitleFromConversation(Conversation conversation, String entityType) {
        String title = null;
        if (conversation != null) {
            if (conversation.getViewMap().get("displayName") instanceof String) {
                title = (String) conversation.getViewMap().get("displayName");
            } else {
                title = conversation.getConversationContent().getConversationName();
                if (TextUtils.isEmpty(title)) {
                    if ("U".equals(entityType)) {
                        title = "会话";
                    } else {
                        title = "群聊";
                    }
                }
            }
        }
        return title;
    }
}
