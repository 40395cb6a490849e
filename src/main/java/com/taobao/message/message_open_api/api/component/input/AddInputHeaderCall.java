/*
 * Handles the open API call that places a Weex view above the chat input as a header. It pairs the
 * chat component found for the optional id with the container's base Weex component. It assembles
 * the Weex node under the chat component's parent with the VO from params, passes the node's view
 * to addInputHeader and completes the observer. A missing vo, or any error from either source or
 * from apply, reaches the observer as an invalid-param error.
 */
package com.taobao.message.message_open_api.api.component.input;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.ui.component.weex.WeexContract;
import com.taobao.message.container.ui.component.weex.WeexVO;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.Map;

/**
 * desc: 添加输入消息的头部
 *
 */
@Call(name = "componentAPI.input.addInputHeader")
public class AddInputHeaderCall implements ICall<Void> {

    private static final String TAG = "AddInputHeaderCall";

    /**
     * Param key whose JSON value is read as the WeexVO that the Weex node renders.
     */
    private static final String VO = "vo";

    /**
     * Optional param key whose boolean is handed to addInputHeader, and it defaults to false when
     * absent.
     */
    private static final String AFFECT_MESSAGE_FLOW = "affectMessageFlow";

    @Override
    public void call(String apiName, final JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {
        if (param.containsKey(VO)){
            // combineLatest runs apply only once both sources have each emitted, and runs it again
            // for each later pair they emit.
            Observable.combineLatest(CUtil.getChatComponent(CUtil.getOpenContextFromContext(context), param.getString("id")),
                    CUtil.getContainerFromContext(context).getComponent("component.key.base.weex"),
                    new BiFunction<ChatContract.IChat, IComponentized, Object>() {
                        @Override
                        public Object apply(ChatContract.IChat component, IComponentized wxNode) {
                            // Props are built and the node is assembled under the chat component's
                            // parent before its view is read below. The casts require the chat
                            // component to be an AbsComponent whose parent is an
                            // AbsComponentGroup, and a failed cast reaches the error consumer.
                            WeexContract.WeexProps weexProps = new WeexContract.WeexProps();
                            weexProps.setWeexVO((WeexVO) param.getObject(VO, WeexVO.class));
                            ((AbsComponentGroup)((AbsComponent)component).getParent()).assembleComponent((IComponentized) wxNode, weexProps);//先装配
                            component.addInputHeader(wxNode.getUIView(), param.containsKey(AFFECT_MESSAGE_FLOW) ? param.getBoolean(AFFECT_MESSAGE_FLOW) : false);
                            // Completion is signalled from inside apply, so the caller is notified
                            // before the subscriber sees the result.
                            observer.onComplete();
                            // A non-null value is returned, since RxJava 2 functions may not return null.
                            return wxNode;
                        }
                    }).subscribe(new Consumer<Object>() {
                // Nothing is done with the combined value, because the observer was already
                // completed inside apply.
                @Override
                public void accept(Object o) throws Exception {

                }
            }, new Consumer<Throwable>() {
                // Errors here are passed on to the caller's observer.
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // The throwable's message becomes the error text, and the code is
                    // invalid-param whatever the cause.
                    observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, throwable.getMessage()));
                }
            });
        }else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "vo is null"));
        }
    }
}
