/*
 * Handles componentAPI.header.setSubTitle. It parses the complete params object into a
 * DynamicViewVO and pushes it as an event.header.subTitle.set NotifyEvent through the layer
 * manager of the OpenContext taken from bizCtx. The call ends in observer.onError when params is
 * null or no context is found. Otherwise it ends in onComplete with no value.
 */
package com.taobao.message.message_open_api_adapter.api.component.header;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;

import java.util.Map;

/**
 * set header subTitle.
 *
 *<p>subTitle 的内容通过解析 params 得到的 DynamicViewVO 动态写入</p>
 */
@Call(name = "componentAPI.header.setSubTitle")
public class SetSubTitleCall implements ICall<Void> {
    @Override
    public void call(String apiName, JSONObject params, Map<String, Object> bizCtx, IObserver<Void> observer) {

        // Params is checked before the context lookup, so a call with null params reports an
        // invalid param even when no OpenContext exists.
        if(params == null){
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "invalid param !!"));
            return;
        }
        DynamicViewVO viewVO = JSON.parseObject(params.toJSONString(), DynamicViewVO.class);
        NotifyEvent<DynamicViewVO> event = new NotifyEvent<>("event.header.subTitle.set", viewVO);
        OpenContext openContext = CUtil.getOpenContextFromContext(bizCtx);
        if(openContext == null){
            observer.onError(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL, "open context null !!"));
            return;
        }
        openContext.getLayerManager().notifyLayers(event);
        observer.onComplete();
    }
}
