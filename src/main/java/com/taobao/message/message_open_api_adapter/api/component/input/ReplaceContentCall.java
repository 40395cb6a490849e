/*
 * Handles componentAPI.input.replaceContent. When the parameters hold a "vo" object, it combines
 * the chat input named by "id" with the component that the container returns for the
 * "component.key.base.weex" key. It assembles that component into the input's parent group, with
 * the parsed VO as props, and passes its view to replaceContent. combineLatest runs the combiner
 * only once both sources have emitted. The combiner applies the change and completes the observer
 * itself, leaving the success consumer empty.
 */
package com.taobao.message.message_open_api_adapter.api.component.input;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.chatinput.InputContract;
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

@Call(name = "componentAPI.input.replaceContent")
public class ReplaceContentCall implements ICall<Void> {
    private static final String TAG = "ReplaceContent";
    private static final String VO = "vo";

    @Override
    public void call(String callName, final JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {
        if(param.containsKey(VO)){
            // A later emission from either source runs the combiner again, assembling a component
            // and replacing the content once more, with another onComplete.
            Observable.combineLatest(CUtil.getChatInput(CUtil.getOpenContextFromContext(context),param.getString("id")), CUtil.getContainerFromContext(context).getComponent("component.key.base.weex"), new BiFunction<InputContract.IInput, IComponentized, Object>() {
                @Override
                public Object apply(InputContract.IInput iInput, IComponentized componentized) {
                    // Each run builds new props that carry only the VO parsed from the "vo"
                    // parameter.
                    WeexContract.WeexProps props = new WeexContract.WeexProps();
                    props.setWeexVO(param.getObject(VO,WeexVO.class));
                    ((AbsComponentGroup) ((AbsComponent) iInput).getParent()).assembleComponent(componentized,props);
                    // The view is taken after assembly, so the component is already part of the
                    // input's parent group when it replaces the content.
                    iInput.replaceContent(componentized.getUIView());
                    observer.onComplete();
                    // RxJava's combineLatest rejects a null combiner result, so the input is
                    // returned; the empty consumer below ignores it.
                    return iInput;
                }
            }).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {

                }
            }, new Consumer<Throwable>() {
                // A failed cast or lookup is reported to the caller.
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // String concatenation turns a null message into the text "null". A throwable
                    // without a message therefore reports "ReplaceContent null".
                    observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "ReplaceContent " + throwable.getMessage()));
                }
            });
        }else{
            // A missing "vo" key is reported to the caller.
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"ReplaceContentvo is null"));
        }
    }
}
