/*
 * Handles the open API call that replaces the chat input's content with a Weex view. It combines
 * the input component for the optional id with the container's base Weex component. apply
 * assembles the node with the VO from params under the input's parent, hands its view to
 * replaceContent and completes the observer. A missing vo is rejected at once, and any error from
 * the sources or from apply reaches the observer as an invalid-param error.
 */
package com.taobao.message.message_open_api.api.component.input;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.chatinput.InputContract;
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
 * desc: 替换输入框内容
 *
 */
@Call(name = "componentAPI.input.replaceContent")
public class ReplaceContentCall implements ICall<Void> {

    private static final String TAG = "ReplaceContent";

    /**
     * Param key whose JSON value is converted to the WeexVO used for the node.
     */
    private static final String VO = "vo";

    @Override
    public void call(String apiName,final JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {
        if (param.containsKey(VO)){
            // combineLatest waits for both sources to emit before apply runs, and runs it again
            // for each later pair.
            Observable.combineLatest(CUtil.getChatInput(CUtil.getOpenContextFromContext(context), param.getString("id")),
                    CUtil.getContainerFromContext(context).getComponent("component.key.base.weex"),
                    new BiFunction<InputContract.IInput, IComponentized, Object>() {
                        @Override
                        public Object apply(InputContract.IInput chatInputOpenComponent, IComponentized wxNode) {
                            // Props are attached and the node is assembled before its view is
                            // read, so replaceContent gets a view built from the VO. The casts
                            // assume the input is an AbsComponent whose parent is an
                            // AbsComponentGroup.
                            WeexContract.WeexProps weexProps = new WeexContract.WeexProps();
                            weexProps.setWeexVO((WeexVO) param.getObject(VO, WeexVO.class));
                            ((AbsComponentGroup)((AbsComponent)chatInputOpenComponent).getParent()).assembleComponent((IComponentized) wxNode, weexProps);
                            chatInputOpenComponent.replaceContent(wxNode.getUIView());
                            // The caller completes inside apply, before the result reaches
                            // the subscriber.
                            observer.onComplete();
                            // A non-null result is returned, as RxJava 2 turns a null one into a
                            // downstream error.
                            return Boolean.TRUE;
                        }
                    }).subscribe(new Consumer<Object>() {
                // The combined value is unused, since completion happened inside apply.
                @Override
                public void accept(Object o) throws Exception {

                }
            }, new Consumer<Throwable>() {
                // Failures are passed on to the caller's observer.
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // String.valueOf keeps the message non-null, so a throwable with no message
                    // gives the text "null".
                    observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, String.valueOf(throwable.getMessage())));
                }
            });
        }else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "ReplaceContentvo is null"));
        }
    }
}
