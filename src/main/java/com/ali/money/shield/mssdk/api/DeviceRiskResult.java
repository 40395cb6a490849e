package com.ali.money.shield.mssdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outcome of a device risk check: the result code (0 done, -1 timed out, -2 failed), the error
 * message, the signed summary JSON (without the app list) and the full JSON with the app list.
 */
public class DeviceRiskResult {
    public final int resultCode;
    public final String errorMessage;
    public final String jsonWithSig;
    public final String originParam;

    public DeviceRiskResult(int resultCode, String errorMessage, String jsonWithSig, String originParam) {
        this.resultCode = resultCode;
        this.errorMessage = errorMessage;
        this.jsonWithSig = jsonWithSig;
        this.originParam = originParam;
    }

    /** The full result JSON; when it could not be built, one holding just the result code and message. */
    public String toJson() throws JSONException {
        if (originParam != null && originParam.length() > 0) {
            return originParam;
        }
        JSONObject json = new JSONObject();
        json.put(CheckResult.RESULT, resultCode);
        json.put(CheckResult.MESSAGE, errorMessage);
        return json.toString();
    }
}
