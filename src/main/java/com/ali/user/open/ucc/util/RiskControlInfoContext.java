/*
 * Builds a JSON string of risk-control fields from the SDK's StorageService. The WUA value is
 * first serialized to its own JSON string under "wua", and the umid goes under "umidToken".
 */
package com.ali.user.open.ucc.util;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.service.StorageService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class RiskControlInfoContext {
    public static String buildRiskControlInfo() {
        JSONObject json = new JSONObject();
        StorageService storageService = AliMemberSDK.getService(StorageService.class);
        json.put("wua", JSON.toJSONString(storageService.getWUA()));
        json.put("umidToken", storageService.getUmid());
        return json.toJSONString();
    }
}
