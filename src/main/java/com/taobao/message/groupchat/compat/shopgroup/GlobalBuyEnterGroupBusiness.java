/*
 * Asks a remote MTOP service which users may join a group identified by a cCode, and reports the
 * answer through a DataCallback. Both VerifyWhenEnter overloads check their input, build the same
 * usercanjoin request, register a listener and start a POST request whose result is parsed into
 * the usercanjoin response classes. The list form sends comma-joined ids built by
 * joinListBySeparator and returns the set of admitted ids. The single-user form reports success
 * with null data, or an error carrying the server's message and url. isVerifyWhenEnterGroup
 * decides whether a group needs this check at all; results arrive asynchronously through the
 * listener, but parameter errors are reported synchronously before any request is built.
 */
package com.taobao.message.groupchat.compat.shopgroup;

import android.text.TextUtils;

import com.taobao.message.groupchat.compat.shopgroup.mtop.usercanjoin.GroupUserJoinMessage;
import com.taobao.message.groupchat.compat.shopgroup.mtop.usercanjoin.MtopTaobaoGlobalbuysGroupUsercanjoinRequest;
import com.taobao.message.groupchat.compat.shopgroup.mtop.usercanjoin.MtopTaobaoGlobalbuysGroupUsercanjoinResponse;
import com.taobao.message.groupchat.compat.shopgroup.mtop.usercanjoin.MtopTaobaoGlobalbuysGroupUsercanjoinResponseData;
import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class GlobalBuyEnterGroupBusiness {
    /**
     * 进入群组群成员验证
     */
    public static void VerifyWhenEnter(String cCode, List<String> userIds, final DataCallback<Set<String>> callback){
        // A blank cCode or a null or empty id list is rejected with "param error", so no request
        // is sent and the callback fires before the method returns.
        if(TextUtils.isEmpty(cCode)||userIds==null||userIds.size()==0){
            callback.onError("","param error",null);
            return;
        }
        MtopTaobaoGlobalbuysGroupUsercanjoinRequest request=new MtopTaobaoGlobalbuysGroupUsercanjoinRequest();
        request.setCCode(cCode);
        // Ids go out as one comma-separated string, e.g. ["a","b","c"] becomes "a,b,c".
        request.setUserIdList(joinListBySeparator(userIds,","));
        // The listener is registered and POST is chosen on the builder before startRequest runs,
        // so every outcome is routed to one of the three overrides below.
        RemoteBusiness cmRemoteBusiness=(RemoteBusiness) CMRemoteBusiness.build(Env.getApplication(),request, Env.getTTID()).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // The response class overrides getData to return this typed object, which matches
                // the class passed to startRequest.
                MtopTaobaoGlobalbuysGroupUsercanjoinResponseData data=(MtopTaobaoGlobalbuysGroupUsercanjoinResponseData)baseOutDo.getData();
                if(data==null){
                    callback.onError("","数据异常,过滤失败",null);
                }else if(data.code!=0){
                    callback.onError("",data.message,null);
                }else {
                    //过滤成功
                    if(data.resultMap!=null){
                        // Only entries whose canJoin equals 1 are collected; ids with any other
                        // value or missing from resultMap are dropped, so an empty set is still a
                        // success result.
                        Set<String> verifyedSet=new HashSet<>();
                        Set<Map.Entry<String,GroupUserJoinMessage>> set=data.resultMap.entrySet();
                        for(Map.Entry<String,GroupUserJoinMessage> entry:set){
                            if(entry.getValue().canJoin==1){
                                verifyedSet.add(entry.getKey());
                            }
                        }
                        callback.onData(verifyedSet);
                    }else {
                        // A success code without a resultMap counts as a failure rather than an
                        // empty result.
                        callback.onError("","过滤失败",null);
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // The server's retMsg is shown unless the retCode is UNKNOWN_FAIL_CODE, in which
                // case a fixed failure text replaces it.
                String msg=mtopResponse.getRetCode().equals("UNKNOWN_FAIL_CODE")?"过滤失败":mtopResponse.getRetMsg();
                callback.onError("",msg,null);
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // System errors never expose the response message; a fixed text is reported
                // instead.
                callback.onError("","过滤失败",null);
            }
        }).reqMethod(MethodEnum.POST);
        cmRemoteBusiness.startRequest(MtopTaobaoGlobalbuysGroupUsercanjoinResponse.class);
    }

    /**
     * 单人进群验证
     */
    public static void VerifyWhenEnter(String cCode, String userId, final DataCallback<Set<String>> callback){
        // Same checks as the list form, but for one id, which becomes the whole userIdList, so no
        // joining is needed.
        if(TextUtils.isEmpty(cCode)||TextUtils.isEmpty(userId)){
            callback.onError("","param error",null);
            return;
        }
        MtopTaobaoGlobalbuysGroupUsercanjoinRequest request=new MtopTaobaoGlobalbuysGroupUsercanjoinRequest();
        request.setCCode(cCode);
        request.setUserIdList(userId);
        RemoteBusiness cmRemoteBusiness=(RemoteBusiness) CMRemoteBusiness.build(Env.getApplication(),request, Env.getTTID()).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                MtopTaobaoGlobalbuysGroupUsercanjoinResponseData data=(MtopTaobaoGlobalbuysGroupUsercanjoinResponseData)baseOutDo.getData();
                if(data==null){
                    callback.onError("","数据异常,加群失败",null);
                }else if(data.code!=0){
                    callback.onError("",data.message,null);
                }else {
                    //过滤成功
                    if(data.resultMap!=null){
                        // Only the requested id's entry matters: canJoin 1 succeeds with null
                        // data, otherwise the entry's message is the error text and its url goes
                        // in the error's third argument.
                        if(data.resultMap.containsKey(userId)){
                            if(data.resultMap.get(userId).canJoin==1) {
                                callback.onData(null);
                            }else {
                                callback.onError("",data.resultMap.get(userId).message,data.resultMap.get(userId).url);
                            }
                            // Returning here keeps the generic failure below from firing a second
                            // callback.
                            return;
                        }
                    }
                    // Reached when resultMap is null or has no entry for the id.
                    callback.onError("","加群失败",null);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                String msg=mtopResponse.getRetCode().equals("UNKNOWN_FAIL_CODE")?"加群失败":mtopResponse.getRetMsg();
                callback.onError("",msg,null);
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                callback.onError("","加群失败",null);
            }
        }).reqMethod(MethodEnum.POST);
        cmRemoteBusiness.startRequest(MtopTaobaoGlobalbuysGroupUsercanjoinResponse.class);
    }

    /**
     * Puts the separator between items but not after the last, e.g. ["a","b"] with "," gives
     * "a,b"; a null or empty list yields null rather than an empty string.
     */
    public static String joinListBySeparator(List<String> list,String separator){
        if(list==null||list.size()==0){
            return null;
        }
        StringBuilder builder=new StringBuilder();
        for(int i=0;i<list.size();i++){
            builder.append(list.get(i));
            if(i<list.size()-1){
                builder.append(separator);
            }
        }
        return builder.toString();
    }

    /**
     * 判断进群时是否需要进群验证
     */
    public static boolean isVerifyWhenEnterGroup(GroupVO groupVO){
        // Only a bizType of exactly "1" requires verification; a null bizType gives false.
        return "1".equals(groupVO.bizType);
    }

}
