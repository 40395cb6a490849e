/*
 * Serves dataAPI.message.getMessagePageWithType, a paged search over the messages of one
 * conversation. After checking identifier, dataSource and conversationIdentifier, it resolves the
 * conversation code through the code cache. Inside that callback it reads paging and filter
 * options from the request into a SearchMessageRule plus an extInfo map. It then finds the facade
 * and calls the message service's searchMessage. The list of search result items is forwarded to
 * the caller's observer.
 */
package com.taobao.message.message_open_api.api.data.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.util.ConversationIdentifierCcodeMemCache;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchResultItem;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.message.getMessagePageWithType", level = 2)
public class GetPageMessageListWithTypeCall implements ICall<List<SearchResultItem<SearchMessage>>> {

    @Override
    public void call(String api, final JSONObject params, Map<String, Object> context, final IObserver<List<SearchResultItem<SearchMessage>>> observer) {
        final JSBaseParams baseParams = JSBaseParams.obtain(params);
        // Unlike getMessageListWithType, there is no cid fallback or bizType mapping, so all three
        // values must be present up front.
        if (TextUtils.isEmpty(baseParams.identifier) || TextUtils.isEmpty(baseParams.dataSource) || baseParams.conversationIdentifier == null) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }
        // All request parsing happens inside onData, after the code is known, so option values are
        // read only once the lookup returns.
        ConversationIdentifierCcodeMemCache.getInstance(baseParams.identifier, baseParams.dataSource).getCcode(baseParams.conversationIdentifier, new DataCallback<String>() {
            @Override
            public void onData(String ccode) {
                if (!TextUtils.isEmpty(ccode)) {
                    List<Integer> type = null;
                    SearchMessage cursor = null;
                    // Defaults are no type filter, no cursor, 30 items per page and no extra info.
                    int limit = 30;
                    JSONObject occmExtInfo = null;
                    if (params.containsKey("type")) {
                        // type is read as a string and parsed as a JSON integer array, so "[1,2]"
                        // becomes [1, 2].
                        type = JSON.parseArray(params.getString("type"), Integer.class);
                    }
                    if (params.containsKey("cursor")) {
                        cursor = params.getObject("cursor", SearchMessage.class);
                    }
                    if (params.containsKey("limit")) {
                        // getIntValue yields 0 when limit is present but null, and that 0 becomes
                        // the page size as is.
                        limit = params.getIntValue("limit");
                    }

                    if (params.containsKey("extInfo")) {
                        occmExtInfo = params.getJSONObject("extInfo");
                    }

                    Map<String, Object> extInfo = new HashMap<>();
                    if (cursor != null) {
                        // Only the cursor's sorted time is passed on, under the cursor key of
                        // extInfo; the rest of the cursor object is not used.
                        extInfo.put("cursor", cursor.getSortedTime());
                    }
                    SearchMessageRule extRule = new SearchMessageRule();
                    extRule.setPageSize(limit);
                    extRule.setFetchType(FetchType.FetchTypeOld);
                    // An empty type array is treated the same as no type filter.
                    if (type != null && type.size() > 0) {
                        extRule.setMsgTypes(type);
                    }
                    // The rule always covers exactly this one conversation code.
                    extRule.setCcodes(new ArrayList<String>() {{
                        add(ccode);
                    }});
                    if (occmExtInfo != null) {
                        if (occmExtInfo.containsKey("senderId")) {
                            // senderId is read as a string, parsed into a Target, and set as the
                            // only sender.
                            final Target senderId = JSON.parseObject(occmExtInfo.getString("senderId"), Target.class);
                            extRule.setSenders(new ArrayList<Target>() {{
                                add(senderId);
                            }});
                        }
                        if (occmExtInfo.containsKey("pageNum")) {
                            // pageNum from extInfo sets the current page; without it,
                            // setCurrentPage is not called.
                            extRule.setCurrentPage(occmExtInfo.getInteger("pageNum"));
                        }
                    }
                    IDataSDKServiceFacade sdkService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
                    if (sdkService == null || sdkService.getMessageService() == null) {
                        observer.onError(new CallException("-1", "service null "));
                        return;
                    }

                    sdkService.getMessageService().searchMessage(extRule, extInfo, new DataObserver<SearchMessageResult>(new IObserver<SearchMessageResult>() {
                        @Override
                        public void onNext(SearchMessageResult listSearchMessageResult) {
                            // Only the data list of the search result is forwarded; other fields
                            // of SearchMessageResult are dropped.
                            observer.onNext(listSearchMessageResult.getData());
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
                    // An empty code from the cache ends the call with "ccode null" before any
                    // request option is read.
                    observer.onError(new CallException("-1", "ccode null "));
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                // Cache errors are mapped to the same -1 "service null" error as a missing facade.
                observer.onError(new CallException("-1", "service null "));
            }
        });
    }
}
