// Stand-in for the mtop SDK's mtopsdk.mtop.domain.MtopResponse: what a server API call answered. With no server
// behind the stand-in, a call answers either from a response file (see mtopsdk.mtop.intf.MtopBuilder) or with
// the network-error shape: no data, ret code NETWORK_ERROR.
package mtopsdk.mtop.domain;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class MtopResponse implements java.io.Serializable {
    public static final String SUCCESS = "SUCCESS";
    public static final String NETWORK_ERROR = "NETWORK_ERROR";

    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private String[] ret;
    private byte[] bytedata;
    private transient JSONObject dataJsonObject;
    private int responseCode;
    private Map<String, List<String>> headerFields;

    public MtopResponse() {
    }

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this.api = api;
        this.v = v;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    /** The network-error answer: nothing reached a server. */
    public static MtopResponse networkError(String api, String v) {
        return new MtopResponse(api, v, NETWORK_ERROR, "network error: no response");
    }

    /** Reads a response envelope {"api", "v", "ret": ["CODE::message"], "data": {...}} from its bytes. */
    public void parseJsonByte() {
        if (bytedata == null || bytedata.length == 0) {
            return;
        }
        try {
            JSONObject envelope = new JSONObject(new String(bytedata, StandardCharsets.UTF_8));
            if (api == null) {
                api = envelope.optString("api", null);
            }
            if (v == null) {
                v = envelope.optString("v", null);
            }
            org.json.JSONArray r = envelope.optJSONArray("ret");
            if (r != null && r.length() > 0) {
                ret = new String[r.length()];
                for (int i = 0; i < r.length(); i++) {
                    ret[i] = r.optString(i);
                }
                String[] first = ret[0].split("::", 2);
                retCode = first[0];
                retMsg = first.length > 1 ? first[1] : "";
            }
            dataJsonObject = envelope.optJSONObject("data");
        } catch (JSONException e) {
            retCode = "JSON_PARSE_ERROR";
            retMsg = e.getMessage();
        }
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(retCode);
    }

    public boolean isNetworkError() {
        return NETWORK_ERROR.equals(retCode);
    }

    /** A failure of the SDK or the network rather than of the API's business. */
    public boolean isSystemError() {
        return isNetworkError() || "JSON_PARSE_ERROR".equals(retCode);
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    /** The server's mapping code of a failed call: the stand-in's answers carry none. */
    public String getMappingCode() {
        return null;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String[] getRet() {
        return ret;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    public JSONObject getDataJsonObject() {
        return dataJsonObject;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    @Override
    public String toString() {
        return "MtopResponse [api=" + api + ", v=" + v + ", retCode=" + retCode + ", retMsg=" + retMsg
                + ", responseCode=" + responseCode + "]";
    }

    /** A failure of the SDK on this side (its codes start with ANDROID_SYS_), the network error among them. */
    public boolean isMtopSdkError() {
        return isSystemError() || (retCode != null && retCode.startsWith("ANDROID_SYS_"));
    }

    /** The server refused the call because the login session expired. */
    public boolean isSessionInvalid() {
        return "FAIL_SYS_SESSION_EXPIRED".equals(retCode);
    }

    /** The server refused the call as an expired (out-of-time) request. */
    public boolean isExpiredRequest() {
        return "FAIL_SYS_REQUEST_EXPIRED".equals(retCode) || "FAIL_SYS_EXPIRED_REQUEST".equals(retCode);
    }

    /** The device had no network, so the call was never sent (the stand-in's network-error answer). */
    public boolean isNoNetwork() {
        return isNetworkError();
    }

    /** The server's anti-attack check (HTTP 41x) refused the call until the user is validated. */
    public boolean is41XResult() {
        return "FAIL_SYS_USER_VALIDATE".equals(retCode);
    }

    /** The server's flow limit locked the API for now. */
    public boolean isApiLockedResult() {
        return "FAIL_SYS_API_LOCKED".equals(retCode);
    }

    /** The response as one log line. */
    public String getResponseLog() {
        return toString();
    }
}
