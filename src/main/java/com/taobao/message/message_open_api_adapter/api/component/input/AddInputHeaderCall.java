/*
 * Handles componentAPI.input.addInputHeader. When the parameters hold a "vo" object, it combines
 * two sources: the chat component named by "id", and the component that the container returns for
 * the "component.key.base.weex" key. It mounts that component into the chat's parent group, with
 * the parsed VO as its props, and adds the component's view as the chat's input header.
 * combineLatest runs the combiner only after both sources have emitted. The combiner itself
 * reports completion to the observer, which is why the success consumer below is empty.
 */
package com.taobao.message.message_open_api_adapter.api.component.input;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.ui.component.weex.WeexContract;
import com.taobao.message.container.ui.component.weex.WeexVO;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.Map;

@Call(name = "componentAPI.input.addInputHeader")
public class AddInputHeaderCall implements ICall<Void> {
    private static final String TAG = "AddInputHeaderCall";
    private static final String VO = "vo";
    private static final String AFFECT_MESSAGE_FLOW = "affectMessageFlow";
    @Override
    public void call(String callName, final JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {
        if(param.containsKey(VO)){
            // combineLatest runs the combiner again each time either source emits again. A second
            // emission therefore assembles and adds the header once more and calls
            // observer.onComplete once more.
            Observable.combineLatest(CUtil.getChatComponent(CUtil.getOpenContextFromContext(context),param.getString("id")), CUtil.getContainerFromContext(context).getComponent("component.key.base.weex"), new BiFunction<ChatContract.IChat, IComponentized, Object>() {
                @Override
                public Object apply(ChatContract.IChat chat, IComponentized componentized) {
                    WeexContract.WeexProps props = new WeexContract.WeexProps();
                    // The next step casts the chat to AbsComponent and its parent to
                    // AbsComponentGroup. It assembles the component into that parent with these
                    // props, so its UI view exists before addInputHeader reads it.
                    props.setWeexVO(param.getObject(VO,WeexVO.class));
                    ((AbsComponentGroup) ((AbsComponent) chat).getParent()).assembleComponent(componentized,props);
                    // affectMessageFlow is optional. If the key is absent, false is passed; if
                    // present, getBoolean converts its value.
                    chat.addInputHeader(componentized.getUIView(),param.containsKey(AFFECT_MESSAGE_FLOW)?param.getBoolean(AFFECT_MESSAGE_FLOW):false);
                    observer.onComplete();
                    // The result only gives the combiner a non-null value, which RxJava requires;
                    // the empty consumer below ignores it.
                    return chat;
                }
            }).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {

                }
            }, new Consumer<Throwable>() {
                // Errors, including failed casts in the combiner, are passed on to the observer.
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // String.valueOf turns a throwable with no message into the text "null" rather
                    // than passing a null message to CallException.
                    observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, String.valueOf(throwable.getMessage())));
                }
            });
        }else{
            // A missing "vo" key is reported to the caller directly.
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"vo is null"));
        }
    }
}
