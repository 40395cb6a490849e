/*
 * Turns request objects into network requests and classifies the return codes that come back.
 * convertToNetRequest reads each field of a request object by reflection. Four reserved field
 * names set the API name, version and the ecode and session flags. Every other non-null field
 * becomes a string entry in a parameter map, and that map is then rendered as a JSON object string
 * for the request body. Two static tables hold the known server-side and SDK-side error codes, and
 * the isXxx checks test a response's retCode against those tables or against fixed codes.
 */
package com.taobao.taolive.sdk.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetDataObject;
import com.taobao.taolive.sdk.adapter.network.NetRequest;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class NetUtils {

    /**
     * Server-side return codes, each mapped to an ES-prefixed code; isSystemError(String) only
     * uses the key set.
     */
    static HashMap<String,String> mtopServerErrCodeMappingMap = new HashMap(64);
    /**
     * SDK-side return codes, each mapped to an EC-prefixed code; isMtopSdkError tests membership
     * here.
     */
    static HashMap<String,String> mtopSdkErrCodeMappingMap = new HashMap(24);
    /**
     * Union of both tables plus SUCCESS mapped to itself, filled at the end of the static block.
     */
    static HashMap<String,String> errCodeMappingMap = new HashMap(128);

    static {
        // Keys are looked up by exact, case-sensitive equality, so a retCode that differs in
        // spelling or case is not treated as a server error.
        mtopServerErrCodeMappingMap.put("FAIL_SYS_API_STOP_SERVICE", "ES10000");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_SM_ODD_REQUEST", "ES10001");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_API_NOT_FOUNDED", "ES10002");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_SESSION_EXPIRED", "ES10003");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_SYSTEM_BUSY_ERROR", "ES10004");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_SERVLET_ASYNC_START_FAIL", "ES10005");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_FLOWLIMIT", "ES10006");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_API_UNAUTHORIZED", "ES10007");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_PROTOPARAM_MISSED", "ES10008");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_PROTOVER_MISSED", "ES10009");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_REQUEST_EXPIRED", "ES10010");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_ILEGEL_SIGN", "ES10011");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_INVALID_HTTP_METHOD", "ES10012");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_BADARGUMENT_T", "ES10013");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_UNKNOWN_APP", "ES10014");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_INTERNAL_FAULT", "ES10015");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_TRAFFIC_LIMIT", "ES10016");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_BIZPARAM_TYPE_ERROR", "ES10017");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_BIZPARAM_MISSED", "ES10018");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_TOPAUTHPARAM_MISSED", "ES10019");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_TOPAUTH_FAILED", "ES10020");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR", "ES10021");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_TOPAUTH_TRAFFICLIMIT_ERROR", "ES10022");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_TOPUNAUTHAPI_ERROR", "ES10023");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_TOPAUTH_FAULT", "ES10024");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_RETMISSED_ERROR", "ES10025");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_PARAMINVALID_ERROR", "ES10026");
        mtopServerErrCodeMappingMap.put("SYSTEM_ERROR", "ES10027");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_UNAUTHORIZED_ENTRANCE", "ES10028");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_SESSION_ERROR", "ES10029");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_MT_ODD_REQUEST", "ES10030");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_EXPIRED_REQUEST", "ES10031");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_PORTOCOLPARAM_INVALID", "ES10032");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_INVALID_PROTOCOLVERSION", "ES10033");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_PARAM_MISSING", "ES10035");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_PARAM_FORMAT_ERROR", "ES10036");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_ILLEGAL_ARGUMENT_TTID", "ES10034");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_ILLEGAL_ACCESS_TOKEN", "ES10037");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_ACCESS_TOKEN_STOP_SERVICE", "ES10038");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_ACCESS_TOKEN_INTERNAL_FAULT", "ES10039");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_ACCESS_TOKEN_TRAFFIC_LIMIT", "ES10040");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_ACCESS_TOKEN_EXPIRED", "ES10041");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_ACCESS_TOKEN_PARAM_INVALID", "ES10042");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_ACCESS_TOKEN_UNKNOWN_ERROR", "ES10043");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_REQUEST_QUEUED", "ES10044");

        mtopServerErrCodeMappingMap.put("FAIL_SYS_SERVICE_NOT_EXIST", "ES20000");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_SERVICE_TIMEOUT", "ES20001");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_SERVICE_FAULT", "ES20002");

        mtopServerErrCodeMappingMap.put("FAIL_SYS_HTTP_QUERYIP_ERROR", "ES30000");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_HTTP_REQUESTSUBMIT_FAILED", "ES30001");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_HTTP_INVOKE_ERROR", "ES30002");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_HTTP_RESPONSE_TIMEOUT", "ES30003");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_HTTP_CONNECT_TIMEOUT", "ES30004");

        mtopServerErrCodeMappingMap.put("UNKNOWN_FAIL_CODE", "ES40000");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_HSF_THROWN_EXCEPTION", "ES40001");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_HTTP_RESULT_FIELDMISSED", "ES40003");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_SERVICE_INNER_FAULT", "ES40002");

        // A retCode in this table makes isMtopSdkError, and therefore isSystemError(NetResponse),
        // return true.
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_NO_NETWORK", "EC10000");
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_NETWORK_ERROR", "EC10001");

        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_JSONDATA_BLANK", "EC30000");
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_JSONDATA_PARSE_ERROR", "EC30001");

        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_MTOPSDK_INIT_ERROR", "EC40000");
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_MTOPCONTEXT_INIT_ERROR", "EC40001");
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_GENERATE_MTOP_SIGN_ERROR", "EC40002");
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_NETWORK_REQUEST_CONVERT_ERROR", "EC40003");


        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_API_FLOW_LIMIT_LOCKED", "EC20000");
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_API_41X_ANTI_ATTACK", "EC20001");

        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_MTOP_APICALL_ASYNC_TIMEOUT", "EC40004");
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_INIT_MTOP_ISIGN_ERROR", "EC40005");
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_MTOP_MISS_CALL_FACTORY", "EC40006");
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_LOGIN_FAIL", "EC40007");
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_LOGIN_CANCEL", "EC40008");
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_ILLEGAL_JSPARAM_ERROR", "EC40009");
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_PARSE_JSPARAM_ERROR", "EC40010");
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_BUILD_PROTOCOL_PARAMS_ERROR", "EC40011");//build protocol params error


        // The server table is copied before the SDK table, so if a key ever appeared in both, the
        // SDK mapping would win; the two key sets shown do not overlap.
        errCodeMappingMap.putAll(mtopServerErrCodeMappingMap);
        errCodeMappingMap.putAll(mtopSdkErrCodeMappingMap);
        errCodeMappingMap.put("SUCCESS", "SUCCESS");
    }

    /**
     * A null input still returns a new NetRequest with nothing set, so callers never get null
     * back.
     */
    public static NetRequest convertToNetRequest(final INetDataObject netDataObject) {
        NetRequest netRequest = new NetRequest();
        if (null != netDataObject) {
            parseParams(netRequest, netDataObject);
        }
        return netRequest;
    }

    /**
     * parse request params
     */
    private static void parseParams(NetRequest netRequest, Object requestObj) {
        // Any exception thrown by reflection or serialization lands in the catch below, which only
        // logs it. Fields already handled keep their values, but dataParams and data are then
        // never assigned.
        try {
            Map<String, String> dataParams = new HashMap<>();

            // 1.预处理 union the public & private fields
            Class clazz = requestObj.getClass();
            // getFields gives public fields including inherited ones, and getDeclaredFields gives
            // all fields of this class only. The set drops the public fields of this class that
            // both lists return. Private fields of superclasses are not collected, and iteration
            // order is not fixed.
            HashSet<Field> set = new HashSet<>();
            set.addAll(Arrays.asList(clazz.getFields()));
            set.addAll(Arrays.asList(clazz.getDeclaredFields()));

            for (Field field : set) {
                // 2.过滤特殊项 exclude the unnecessary fields
                String keyStr = field.getName();
                // Skips synthetic names containing '$', the serialization id and ORIGINALJSON, so
                // they never reach the request parameters.
                if (keyStr.contains("$") || keyStr.equals("serialVersionUID") || keyStr.equals("ORIGINALJSON")) {
                    continue;
                }
                // Needed so that private fields from getDeclaredFields can be read.
                field.setAccessible(true);
                Object valObj;
                switch (keyStr){
                    // The four reserved names configure the request itself and use continue, so
                    // they never appear in dataParams.
                    case "API_NAME":
                        valObj = field.get(requestObj);
                        if (valObj != null) {
                            netRequest.setApiName(valObj.toString());
                        }
                        continue;

                    case "VERSION":
                        valObj = field.get(requestObj);
                        if (valObj != null) {
                            netRequest.setVersion(valObj.toString());
                        }
                        continue;

                    case "NEED_ECODE":
                        // getBoolean throws if the field is not boolean-typed, which ends the
                        // whole parse in the outer catch.
                        Boolean needEcode = field.getBoolean(requestObj);
                        netRequest.setNeedEcode((needEcode == null ? false : needEcode));
                        continue;

                    case "NEED_SESSION":
                        Boolean needsession = field.getBoolean(requestObj);
                        netRequest.setNeedSession((needsession == null ? false : needsession));
                        continue;
                }


                // 3.参数处理
                valObj = field.get(requestObj);
                if (valObj != null) {
                    // Strings are stored unchanged. Other values go through fastjson first: an int
                    // 5 is stored as "5", and a list of 1 and 2 as "[1,2]".
                    if (valObj instanceof String) {
                        dataParams.put(keyStr, valObj.toString());// String 参数特殊处理
                    } else {
                        dataParams.put(keyStr, JSON.toJSONString(valObj));
                    }
                }
            }

            // dataParams keeps the raw map and data holds its JSON text. Both are set only after
            // every field has been read without error.
            netRequest.dataParams = dataParams;
            netRequest.setData(convertMapToDataStr(dataParams));
        } catch (Exception e) {
            TLiveAdapter.getInstance().getTLogAdapter().loge("mtopsdk.ReflectUtil","parseParams failed." + e.toString());
        }
    }

    /**
     * covert map to json str
     */
    public static String convertMapToDataStr(Map<String, String> dataMap) {
        // Builds a flat JSON object by hand, encoding every key and value as a JSON string. For
        // the map a→"1", b→"[1,2]" the output is {"a":"1","b":"[1,2]"}, in the map's iteration
        // order. A null or empty map gives "{}".
        StringBuilder dataParams = new StringBuilder(64);
        dataParams.append("{");
        if (dataMap != null && !dataMap.isEmpty()) {
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Entries with a null key or value are skipped rather than written as null.
                if (key == null || value == null) {
                    continue;
                }
                try {
                    // toJSONString on a String quotes it and escapes quotes and backslashes, so
                    // values already holding JSON are nested as string literals, not as objects.
                    dataParams.append(JSON.toJSONString(key));
                    dataParams.append(":");
                    dataParams.append(JSON.toJSONString(value));
                    dataParams.append(",");
                } catch (Throwable e) {
                    StringBuilder errorLog = new StringBuilder(64)
                            .append("[convertMapToDataStr] convert key=").append(key)
                            .append(",value=")
                            .append(value)
                            .append(" to dataStr error.");
                    TLiveAdapter.getInstance().getTLogAdapter().loge("mtopsdk.ReflectUtil", errorLog.toString() + e);
                }
            }
            // Removes the trailing comma after the last entry. If no entry was written the builder
            // holds only "{", so its length is 1 and nothing is deleted.
            int pos = dataParams.length();
            if (pos > 1) {
                dataParams.deleteCharAt(pos - 1);
            }
        }
        dataParams.append("}");
        return dataParams.toString();
    }

    /**
     * error code checks
     */

    public static boolean isTrafficLimit(String retCode) {
        // True for the server traffic-limit code or the SDK flow-limit lock code; other limit
        // codes such as FAIL_SYS_FLOWLIMIT do not count.
        return ("FAIL_SYS_TRAFFIC_LIMIT".equals(retCode) || NetUtils.isApiLockedResult(retCode));
    }

    /**
     * Treats an expired server session or an SDK login failure as an invalid session. A null
     * response is never invalid.
     */
    public static boolean isSessionInvalid(NetResponse response) {
        if (response != null) {
            String err = response.getRetCode();
            return ("FAIL_SYS_SESSION_EXPIRED".equals(err) || "ANDROID_SYS_LOGIN_FAIL".equals(err));
        }
        return false;
    }

    public static boolean is41XResult(String retCode) {
        return "ANDROID_SYS_API_41X_ANTI_ATTACK".equals(retCode);
    }

    /**
     * True when the code is in either error table, and also for a null or empty retCode, because
     * isMtopSdkError counts that as an SDK error. The network, expiry, anti-attack and lock checks
     * name codes already in those tables.
     */
    public static boolean isSystemError(NetResponse response) {
        if (response != null) {
            String retCode = response.getRetCode();
            return isSystemError(retCode) || isNetworkError(retCode) ||
                    isExpiredRequest(retCode) || is41XResult(retCode) ||
                    isApiLockedResult(retCode) || isMtopSdkError(retCode);
        }
        return false;
    }

    /**
     * A null retCode gives false, since the table holds no null key.
     */
    public static boolean isSystemError(String retCode) {
        return mtopServerErrCodeMappingMap.containsKey(retCode);
    }

    public static boolean isMtopSdkError(String retCode) {
        // Null or empty retCode counts as an SDK error, so a response with no code is classed as
        // failed.
        return TextUtils.isEmpty(retCode) || mtopSdkErrCodeMappingMap.containsKey(retCode);
    }

    public static boolean isExpiredRequest(String retCode) {
        // Both spellings appear in the server table with different mapped codes, so either one
        // counts as expired.
        return "FAIL_SYS_EXPIRED_REQUEST".equals(retCode) || "FAIL_SYS_REQUEST_EXPIRED".equals(retCode);
    }

    public static boolean isNetworkError(String retCode) {
        return "ANDROID_SYS_NETWORK_ERROR".equals(retCode) || "ANDROID_SYS_NO_NETWORK".equals(retCode);
    }

    public static boolean isApiLockedResult(String retCode) {
        return "ANDROID_SYS_API_FLOW_LIMIT_LOCKED".equals(retCode);
    }

    public static boolean isApiSuccess(NetResponse response) {
        // Success needs both the SUCCESS code and a non-null byte body, so a SUCCESS response
        // without data is not a success here.
        return response != null && isSuccess(response.getRetCode()) && (response.getBytedata() != null);
    }

    private static boolean isSuccess(String retCode) {
        return "SUCCESS".equals(retCode);
    }

}
