/*
 * Resolves an unknown bizType (-1) for a context from its ccode. It calls the remote transformcode
 * service with a one-element ccode list, signed with the access key and secret for the context's
 * dataSourceType. If the request fails, it falls back to the LoadBizTypeStore cache. When the
 * cache has nothing, it raises ParserException code 2. A successful result sets bizType and
 * targetId, is written back to the cache, and is mapped to entityType and dataSourceType through
 * the bizType mapper provider. Contexts whose bizType is already known pass through unchanged.
 */
package com.taobao.message.chat.page.chat.chatparser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.util.RemoteUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.Env;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class LoadBizTypeTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext> {

    @Override
    public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> chatContextN) {
        return chatContextN.flatMap(new Function<ChatIntentContext, ObservableSource<ChatIntentContext>>() {
            @Override
            public ObservableSource<ChatIntentContext> apply(final ChatIntentContext chatIntentContext) throws Exception {
                if(chatIntentContext.bizType == -1){//查不到biztype，远端进行兼容
                    JSONObject jsonObject = new JSONObject();
                    List ccodeList = new ArrayList();
                    ccodeList.add(chatIntentContext.ccode);
                    // cCodes is sent as a JSON string nested inside the request JSON: for ccode
                    // "abc" the value is the text ["abc"].
                    jsonObject.put("cCodes", JSON.toJSONString(ccodeList));
                    jsonObject.put("accessKey", Env.getMtopAccessKey(chatIntentContext.dataSourceType));
                    jsonObject.put("accessSecret", Env.getMtopAccessToken(chatIntentContext.dataSourceType));
                    // The request is made as the user of the account registered under the
                    // context's identifier.
                    return RemoteUtil.requestRemote("mtop.com.taobao.wireless.amp2.transformcode",
                        "1.0", jsonObject.toJSONString(), AccountContainer.getInstance().getAccount(chatIntentContext.identifier).getUserId())
                    .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends org.json.JSONObject>>() {
                        @Override
                        public ObservableSource<? extends org.json.JSONObject> apply(Throwable throwable) throws Exception {
                            org.json.JSONObject jsonObject = LoadBizTypeStore.get(chatIntentContext.ccode);
                            if(jsonObject != null){
                                return Observable.just(jsonObject);
                            }
                            return Observable.error(new ParserException(2, "amp2 transformcode error", throwable));
                        }
                    })
                    .map(new Function<org.json.JSONObject, ChatIntentContext>() {
                        @Override
                        public ChatIntentContext apply(org.json.JSONObject result) throws Exception {
                            // Both the remote response and a cached entry must hold an object
                            // keyed by the same ccode; for "abc", bizType and targetId are read
                            // from result["abc"].
                            org.json.JSONObject resultJson = result.getJSONObject(chatIntentContext.ccode);
                            if(resultJson!=null) {
                                // A bizType that is not numeric throws NumberFormatException here,
                                // and the error ends the stream.
                                chatIntentContext.bizType = Integer.valueOf(resultJson.getString("bizType"));
                                chatIntentContext.targetId = resultJson.getString("targetId");
                                // Every successful mapping is written back to the cache, including
                                // one that was just read from the cache.
                                LoadBizTypeStore.put(chatIntentContext.ccode,chatIntentContext.bizType,chatIntentContext.targetId);
                                ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider().
                                    getTypesFromBizTypeAllowDegrade(String.valueOf(chatIntentContext.bizType));
                                // When the provider returns no types, entityType and
                                // dataSourceType keep their earlier values.
                                if (types != null) {
                                    chatIntentContext.entityType = types.entityType;
                                    chatIntentContext.dataSourceType = types.dataSourceType;
                                }
                            }
                            return chatIntentContext;
                        }
                    });
                }else{
                    // A known bizType skips both the remote call and the cache.
                    return Observable.just(chatIntentContext);
                }
            }
        });
    }
}
