/*
 * Updates the page's SPM c and d segments through the page-track provider's updateCntSpm. It uses
 * the Android context from the call's open context and requires both "spm_c" and "spm_d".
 */
package com.taobao.message.message_open_api_adapter.api.component.container;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;

import java.util.Map;

@Call(name = "componentAPI.container.updateSPM")
public class UpdateSPMCall implements ICall<Void> {
    @Override
    public void call(String apiName, final JSONObject parma, Map<String, Object> context, final IObserver<Void> observer) {
        OpenContext openContext = CUtil.getOpenContextFromContext(context);
        // Only the presence of both keys is checked; a key mapped to null forwards null to the
        // provider.
        if (parma.containsKey("spm_c") && parma.containsKey("spm_d")) {
            ConfigManager.getInstance().getPageTrackProvider()
                    .updateCntSpm(openContext.getContext(), null, null, parma.getString("spm_c"), parma.getString("spm_d"));
            // Completion follows the provider call directly; no result from the provider is
            // checked.
            observer.onComplete();
        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "spm param invalid!!!"));
        }
    }
}
