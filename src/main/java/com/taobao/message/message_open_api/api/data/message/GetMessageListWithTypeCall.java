/*
 * Serves dataAPI.message.getMessageListWithType, returning messages of one conversation filtered
 * by message type. call gathers a single type, an optional list of types and an optional cid, and
 * may fill in a missing dataSource from bizType. It then finds the conversation code: through the
 * code cache when a conversation identifier is given, otherwise straight from cid. callImpl builds
 * the type filter, looks up the facade and asks the message service for one page. It forwards that
 * page's message list to the caller's observer.
 */
package com.taobao.message.message_open_api.api.data.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.custom.appfrm.JAVA8;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.util.ConversationIdentifierCcodeMemCache;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.message.getMessageListWithType")
public class GetMessageListWithTypeCall implements ICall<List<Message>> {
    private static final String TAG = "GetMessageListWithTypeCall";
    @Override
    public void call(String api, JSONObject params, Map<String, Object> context, final IObserver<List<Message>> observer) {
        final JSBaseParams baseParams = JSBaseParams.obtain(params);
        // These final copies exist because the anonymous cache callback below reads the values,
        // and it can only capture effectively final locals.
        final int typeFinal;
        final List<Integer> finalTypes;
        // -1 stands for no single type given, and null stands for no type list.
        int type = -1;
        List<Integer> types = null;
        if(params.containsKey("type")){
            type = params.getInteger("type");
        }
        if(params.containsKey("types")){
            JSONArray typeArray = params.getJSONArray("types");
            if(!CollectionUtil.isEmpty(typeArray)){
                // Each array element is converted with ObjectUtil.toInt; an empty or absent array
                // leaves types null.
                types = JAVA8.map(typeArray, new JAVA8.Function<Object, Integer>() {
                    @Override
                    public Integer apply(Object o) {
                        return ObjectUtil.toInt(o);
                    }
                });
            }
        }
        String cid = null;
        if(params.containsKey("cid")){
            cid = params.getString("cid");
        }
        typeFinal = type;
        finalTypes = types;
        //dataSource 不存在的情况下
        if(TextUtils.isEmpty(baseParams.dataSource) && params.containsKey("bizType")){
            int  bizType = -1;
            try {
                // A bizType that cannot be read as an int is logged and leaves bizType at -1. That
                // value skips the mapping, as does any other negative value.
                bizType = params.getIntValue("bizType");
            }catch (Exception e){
                MessageLog.e(TAG, e.toString());
            }
            if(bizType > -1){
                // The bizType is passed as a string, so 3 becomes "3". A null mapping leaves
                // dataSource empty, and the call then falls through to the param error branch.
                ICvsBizTypeMapperProvider.Types mappedTypes = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(
                        String.valueOf(bizType));
                if(mappedTypes!= null){
                    baseParams.dataSource = mappedTypes.dataSourceType;
                }
            }
        }
        // A conversation identifier takes precedence over cid; cid is used only when
        // conversationIdentifier is null.
        if (!TextUtils.isEmpty(baseParams.identifier) && !TextUtils.isEmpty(baseParams.dataSource) && baseParams.conversationIdentifier != null) {
            ConversationIdentifierCcodeMemCache.getInstance(baseParams.identifier, baseParams.dataSource).getCcode(baseParams.conversationIdentifier, new DataCallback<String>() {
                @Override
                public void onData(String ccode) {
                    // callImpl runs for each onData from the cache; an empty code is rejected
                    // there with "ccode null".
                    callImpl(baseParams.identifier,baseParams.dataSource,ccode,typeFinal,finalTypes,observer);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    // Cache failures are reported with the same code and text as a missing
                    // service.
                    observer.onError(new CallException("-1", "service null "));
                }
            });
        } else if(!TextUtils.isEmpty(baseParams.identifier) && !TextUtils.isEmpty(baseParams.dataSource) && !TextUtils.isEmpty(cid)){
            callImpl(baseParams.identifier,baseParams.dataSource,cid,typeFinal,finalTypes,observer);
        } else {
            observer.onError(new CallException("-1", "param error"));
        }
    }

    private void callImpl(String identifier,String dataSource,String cid,int typeFinal, List<Integer> finalTypes, final IObserver<List<Message>> observer) {
        if (!TextUtils.isEmpty(cid)) {
            MessageFilter messageFilter = new MessageFilter();
            // addMsgType always runs, with -1 when no type was given; a non-empty types list is
            // then set on the same filter.
            messageFilter.addMsgType(typeFinal);
            if(!CollectionUtil.isEmpty(finalTypes)){
                messageFilter.setMsgTypes(finalTypes);
            }
            IDataSDKServiceFacade sdkService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, dataSource);
            Map<String, Object> param = new HashMap<>();
            param.put("needComposeData", true);
            if (sdkService == null || sdkService.getMessageService() == null) {
                observer.onError(new CallException("-1", "service null "));
                return;
            }
            // One request asks for a page size of 99, with a null cursor argument and
            // FetchTypeOld; no further pages are requested here.
            int ccodePageSize = 99;
            sdkService.getMessageService().listMessageByFilter(cid, messageFilter, null, ccodePageSize, FetchType.FetchTypeOld, param, new DataObserver<MessageResult>(new IObserver<MessageResult>() {
                @Override
                public void onNext(MessageResult result) {
                    // A null result becomes an error, so the observer receives onNext only with
                    // the data list of a non-null MessageResult.
                    if (result == null) {
                        observer.onError(new CallException("value is empty"));
                    } else {
                        observer.onNext(result.getData());
                    }
                }

                @Override
                public void onError(CallException e) {
                    observer.onError(e);
                }

                @Override
                public void onComplete() {
                    observer.onComplete();
                }
            }));
        } else {
            observer.onError(new CallException("-1", "ccode null "));
        }
    }
}
