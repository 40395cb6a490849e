/*
 * Handles a request to leave a group chat. It takes groupId from the action's data map and asks
 * the user to confirm in a dialog. On confirmation it looks the group up and asks the group member
 * service to exit it. The dialog is built in a runnable posted to the main thread and needs the
 * page's activity from PageService. The exit is two chained asynchronous calls, because the group
 * query supplies the bizType that exitFromGroup requires. Both services come from GlobalContainer
 * using the identifier set by identifier() and the "im_cc" key, so identifier() must run before
 * handle.
 */
package com.taobao.message.chat.dojo.eventhandler;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.taobao.message.chat.track.TraceUtils;
import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner2.CommandHandler;
import com.taobao.message.lab.comfrm.inner2.EventHandler;
import com.taobao.message.lab.comfrm.inner2.PageService;
import com.taobao.message.lab.comfrm.inner2.ServiceProvider;
import com.taobao.message.lab.comfrm.support.UserIdentifier;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.TBButtonType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExitGroupEventHandler implements EventHandler, UserIdentifier {
    private String mIdentifier;

    @Override
    public void handle(Action action, ActionDispatcher dispatcher, CommandHandler handler, ServiceProvider provider) {
        Map data = (Map)action.getData();
        // A missing groupId ends the handler without showing anything.
        String groupId = (String)data.get("groupId");
        if(groupId == null){
            return;
        }

        // The activity is needed to build the dialog; with no PageService, or with an activity
        // already finishing, no dialog is shown.
        PageService pageService = provider.service(PageService.class);
        if(pageService == null || pageService.getActivity().isFinishing()){
            return;
        }
        // Posting to the main looper builds and shows the dialog on the UI thread, whichever
        // thread handle was called on.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The title asks whether to leave the group chat, and the content says its
                // messages will no longer arrive. Only the positive button has a callback.
                TBMaterialDialog dialog = new TBMaterialDialog.Builder(pageService.getActivity())
                        .title("是否确认退出群聊？")
                        .content("退出后您将不再受到群聊内的消息")
                        .positiveText("确定")
                        .positiveType(TBButtonType.NORMAL)
                        .negativeText("取消")
                        .negativeType(TBButtonType.NORMAL)
                        .onPositive(new TBMaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                                // The exit request is started before the trace event is sent; the
                                // trace does not wait for the exit result.
                                exit(groupId);
                                Map<String,String> params = new HashMap<String,String>();
                                // Records the confirmed-quit click on the message center page with
                                // an empty parameter map.
                                TraceUtils.traceWithoutActivity("Page_MsgCenter",2101,"Page_MsgCenter_Conversation_ConfirmQuit",null,null,params);
                            }
                        }).build();
                // Touching outside the dialog doesn't dismiss it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });





    }

    /**
     * Target is final so the nested callback can use it for the second call.
     */
    private void exit(String groupId){
        final Target target = Target.obtain(groupId);
        // The group is queried in the "tao_group" business domain as a single-element list.
        GlobalContainer.getInstance().get(IGroupService.class,mIdentifier,"im_cc").queryGroup(Collections.singletonList(new BusinessDomainAndTarget("tao_group", target)), new DataCallback<List<Group>>() {
            @Override
            public void onData(List<Group> data) {
                // A null or empty result stops the flow, so no exit request is sent.
                if(data == null || data.size() <= 0){
                    return;
                }
                // If the member service is not available, no exit request is sent.
                IGroupMemberService groupMemberService = GlobalContainer.getInstance().get(IGroupMemberService.class,mIdentifier,"im_cc");
                if(groupMemberService != null){
                    // The bizType is taken from the first returned group, the only one expected
                    // for a single-target query.
                    groupMemberService.exitFromGroup(new TargetAndBizType(target,data.get(0).getBizType()), new DataCallback<Boolean>() {
                        @Override
                        public void onData(Boolean data) {

                        }

                        @Override
                        public void onError(String errorCode, String errorInfo, Object postData) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }

            }

            @Override
            public void onError(String errorCode, String errorInfo, Object postData) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void identifier(String identifier) {
        this.mIdentifier = identifier;
    }
}
