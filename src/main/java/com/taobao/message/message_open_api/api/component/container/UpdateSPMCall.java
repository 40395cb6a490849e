/*
 * Handles the componentAPI.container.updateSPM call by forwarding the "spm_c" and "spm_d" values
 * from the parameters to the page tracking provider for the current page context. The observer
 * gets onComplete after the update, or onError with the invalid-parameter code when either key is
 * absent.
 */
package com.taobao.message.message_open_api.api.component.container;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;

import java.util.Map;

/**
 * 更新SPM参数<br>
 * componentAPI.container.updateSPM
 *
 */
@Call(name = "componentAPI.container.updateSPM")
public class UpdateSPMCall implements ICall<Void> {

    @Override
    public void call(String api,JSONObject param,Map<String, Object> context,IObserver<Void> observer) {
        OpenContext openContext = CUtil.getOpenContextFromContext(context);

        // Both keys are required, and the check is on key presence only, so a key mapped to null
        // still passes.
        if(param.containsKey("spm_c") && param.containsKey("spm_d")) {
            // Only the last two SPM parts are given; the two earlier parts are passed as null.
            // getString turns a non-string value such as 12 into "12".
            ConfigManager.getInstance().getPageTrackProvider().updateCntSpm(openContext.getContext(),null,null,param.getString("spm_c"),param.getString("spm_d"));
            observer.onComplete();
        }else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"spm param invalid!!!"));
        }


    }

}
