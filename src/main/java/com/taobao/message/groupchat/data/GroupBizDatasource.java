/*
 * Asynchronous group-chat data calls with no shared state. isCanCreateGroup sends an MTOP request
 * and reports the returned url and show flag through a MsgCenterCommonResponseListener.
 * mergeDatasourceGroupMembers fetches group members for a list of targets through MemberMergeImpl,
 * converts them to GroupMemberVO and forwards the result to a DataCallback. Both methods return
 * before any result arrives.
 */
package com.taobao.message.groupchat.data;

import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.groupbiz.MemberMergeImpl;
import com.taobao.message.groupchat.GroupUIConstant;
import com.taobao.message.groupchat.model.GroupMemberVO;
import com.taobao.message.groupchat.model.GroupMemberVOConvert;
import com.taobao.message.groupchat.mtop.isshowcreate.MtopTaobaoCstGroupIsshowcreateRequest;
import com.taobao.message.groupchat.mtop.isshowcreate.MtopTaobaoCstGroupIsshowcreateResponse;
import com.taobao.message.groupchat.mtop.isshowcreate.MtopTaobaoCstGroupIsshowcreateResponseData;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class GroupBizDatasource {
    /**
     * On success the listener's msg argument receives the url and its data argument receives the
     * show flag. Every failure path calls onError with the server's retMsg and null data.
     */
    public static void isCanCreateGroup(final MsgCenterCommonResponseListener listener) {
        MtopTaobaoCstGroupIsshowcreateRequest request = new MtopTaobaoCstGroupIsshowcreateRequest();
        RemoteBusiness business = CMRemoteBusiness.build(request, Env.getTTID());
        business.setBizId(GroupUIConstant.WX_BIZ_ID);
        business.registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Even when MTOP reports success, a missing body or a body of another type is
                // passed on as an error.
                if(baseOutDo == null || (!(baseOutDo instanceof MtopTaobaoCstGroupIsshowcreateResponse))) {
                    listener.onError(mtopResponse.getRetMsg(), null);
                    return;
                }

                MtopTaobaoCstGroupIsshowcreateResponse response = (MtopTaobaoCstGroupIsshowcreateResponse) baseOutDo;
                MtopTaobaoCstGroupIsshowcreateResponseData data = response.getData();
                // A response that has no data payload, or a payload with no inner data, is also
                // reported as an error.
                if(data == null || data.data == null){
                    listener.onError(mtopResponse.getRetMsg(), null);
                    return;
                }
                listener.onSuccess(data.data.url, data.data.show);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                listener.onError(mtopResponse.getRetMsg(), null);
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                listener.onError(mtopResponse.getRetMsg(), null);
            }
        }).startRequest(MtopTaobaoCstGroupIsshowcreateResponse.class);

    }


    /**
     * Builds a MemberMergeImpl from the app identifier and the given identifier, then fetches with
     * REMOTE_WHILE_INVALID_LOCAL, passing null as the third argument.
     */
    public static void mergeDatasourceGroupMembers(String cvsTargetId, String cvsTargetType,
                                                   List<Target> targetList, String identifier,
                                                   final DataCallback<List<GroupMemberVO>> callback) {
        String appKey = TaoIdentifierProvider.getIdentifier();
        MemberMergeImpl impl = new MemberMergeImpl(appKey, identifier);
        TargetAndBizType targetAndBizType = new TargetAndBizType(Target.obtain(cvsTargetId), cvsTargetType);
        impl.getGroupMemberByTargetListMergeName(targetAndBizType, targetList, null,
                FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<GroupMember>>() {
                    @Override
                    public void onData(List<GroupMember> result) {
                        // Members are converted to view objects before being handed on; onComplete
                        // and onError are forwarded unchanged.
                        final List<GroupMemberVO> groupMemberVOS = GroupMemberVOConvert.modelListToVOList(result);
                        callback.onData(groupMemberVOS);
                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        callback.onError(errorCode, errorMsg, data);
                    }
                });
    }
}
