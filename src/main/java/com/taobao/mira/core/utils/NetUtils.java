/*
 * Builds a NetRequest from a request object by reading its fields through reflection: API_NAME,
 * VERSION, NEED_ECODE and NEED_SESSION set properties on the request, and every other non-null
 * field becomes a string data parameter. convertToNetRequest hands the object to parseParams,
 * which collects those parameters into a map and passes the map to convertMapToDataStr to get the
 * JSON object string stored as the request data. A static block fills two string tables that map
 * server and SDK error code names to short ES and EC codes, and errCodeMappingMap holds the union
 * of both plus SUCCESS.
 */
package com.taobao.mira.core.utils;

import com.alibaba.fastjson.JSON;
import com.taobao.taolive.sdk.adapter.network.INetDataObject;
import com.taobao.taolive.sdk.adapter.network.NetRequest;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NetUtils {

    /**
     * Error-code tables keyed by the textual code name; the class's static block fills all three,
     * building errCodeMappingMap last as the union of the other two.
     */
    static HashMap<String, String> errCodeMappingMap = new HashMap<String, String>(128);
    static HashMap<String, String> mtopSdkErrCodeMappingMap = new HashMap<String, String>(24);
    static HashMap<String, String> mtopServerErrCodeMappingMap = new HashMap<String, String>(64);

    /**
     * Always returns a new NetRequest; a null input gives an empty request with nothing set,
     * otherwise parseParams fills it from the object's fields.
     */
    public static NetRequest convertToNetRequest(INetDataObject mtopRequest) {
        NetRequest mtopRequestWrapper = new NetRequest();
        if (mtopRequest != null) {
            parseParams(mtopRequestWrapper, mtopRequest);
        }
        return mtopRequestWrapper;
    }


    /**
     * Four reserved field names configure the request itself and the rest become data parameters.
     * The whole walk sits in one try block whose catch does nothing, so an exception from any
     * field stops the walk and leaves dataParams and the data string unset on the request.
     */
    private static void parseParams(NetRequest mtopRequest, Object target) {
        try {
            Map<String, String> dataParams = new HashMap<String, String>();

            Set<Field> fields = new HashSet<Field>();
            Class<?> clazz = target.getClass();

            // getFields adds public fields including inherited ones, getDeclaredFields adds every
            // field declared on the class itself whatever its access; the Set drops the public
            // declared fields that both lists return. HashSet order is unspecified, so fields are
            // visited in no fixed order.
            fields.addAll(Arrays.asList(clazz.getFields()));
            fields.addAll(Arrays.asList(clazz.getDeclaredFields()));

            for (Field f : fields) {
                String fieldName = f.getName();
                // Fields whose names contain $, and serialVersionUID and ORIGINALJSON, are never
                // turned into parameters.
                if (fieldName.contains("$")
                        || fieldName.equals("serialVersionUID")
                        || fieldName.equals("ORIGINALJSON")) {
                    continue;
                }
                // Lets private and protected declared fields be read with get; without it those
                // reads throw IllegalAccessException.
                f.setAccessible(true);
                // Static fields are read too, since Field.get ignores the target for them, so
                // these reserved names may be static constants on the request class.
                switch (fieldName) {
                    case "API_NAME": {
                        Object fieldName_value = f.get(target);
                        if (fieldName_value != null) {
                            mtopRequest.setApiName(fieldName_value.toString());
                        }
                        break;
                    }
                    case "VERSION": {
                        Object fieldName_value = f.get(target);
                        if (fieldName_value != null) {
                            mtopRequest.setVersion(fieldName_value.toString());
                        }
                        break;
                    }
                    // Field.getBoolean requires a primitive boolean field; a field of any other
                    // type throws here and ends the walk through the outer catch.
                    case "NEED_ECODE": {
                        Boolean fieldName_value = f.getBoolean(target);
                        if (fieldName_value != null) {
                            mtopRequest.setNeedEcode(fieldName_value);
                        } else {
                            mtopRequest.setNeedEcode(false);
                        }
                        break;
                    }
                    case "NEED_SESSION": {
                        Boolean fieldName_value = f.getBoolean(target);
                        if (fieldName_value != null) {
                            mtopRequest.setNeedSession(fieldName_value);
                        } else {
                            mtopRequest.setNeedSession(false);
                        }
                        break;
                    }
                    default: {
                        Object fieldName_value = f.get(target);
                        if (fieldName_value != null) {
                            // Strings are stored as they are, other values as their fastjson JSON
                            // text; an int 3 becomes "3" and a list of a and b becomes ["a","b"].
                            // Fields holding null are left out entirely.
                            if (fieldName_value instanceof String) {
                                dataParams.put(fieldName, fieldName_value.toString());
                            } else {
                                dataParams.put(fieldName, JSON.toJSONString(fieldName_value));

                            }
                        }
                    }
                }
            }
            // The request keeps both forms: the parameter map itself and its serialization as a
            // JSON object string.
            mtopRequest.dataParams = dataParams;
            mtopRequest.setData(convertMapToDataStr(dataParams));
        } catch (Exception e) {

        }

    }


    /**
     * Assembles a JSON object by hand, quoting each key and value with fastjson; the map {a=1}
     * yields {"a":"1"}, and a null or empty map yields {}. Pairs come out in the map's own
     * iteration order.
     */
    public static String convertMapToDataStr(Map<String, String> params) {
        StringBuilder dataStr = new StringBuilder(64);
        dataStr.append("{");

        if (params != null && !params.isEmpty()) {
            Set<Map.Entry<String, String>> entrys = params.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Entries with a null key or value are skipped; if serializing a pair throws, the
                // error is logged and the loop moves on to the next entry.
                if (key != null && value != null) {
                    try {
                        dataStr.append(JSON.toJSONString(key)).append(":").append(JSON.toJSONString(value)).append(",");
                    } catch (Throwable e) {
                        String msg = new StringBuilder(64).append("[convertMapToDataStr] convert key=").append(key)
                                .append(",value=").append(value).append(" to dataStr error.").toString() + e;
                        MiraLog.loge("mtopsdk.ReflectUtil", msg);
                    }
                }
            }
            // Every appended pair ends with a comma, so the last character is dropped; the length
            // > 1 check keeps the opening brace when no pair was appended, for example when every
            // value was null, giving {}.
            int length = dataStr.length();
            if (length > 1) {
                dataStr.deleteCharAt(length - 1);
            }
        }
        dataStr.append("}");
        return dataStr.toString();
    }

    static {
        // mtop小二化API错误码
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
        // Insertion order here does not follow code order (ES10034 comes after ES10036), which
        // makes no difference to lookups in a HashMap.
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
        //第三方服务错误码
        mtopServerErrCodeMappingMap.put("FAIL_SYS_SERVICE_NOT_EXIST", "ES20000");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_SERVICE_TIMEOUT", "ES20001");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_SERVICE_FAULT", "ES20002");

        //http request异常
        mtopServerErrCodeMappingMap.put("FAIL_SYS_HTTP_QUERYIP_ERROR", "ES30000");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_HTTP_REQUESTSUBMIT_FAILED", "ES30001");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_HTTP_INVOKE_ERROR", "ES30002");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_HTTP_RESPONSE_TIMEOUT", "ES30003");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_HTTP_CONNECT_TIMEOUT", "ES30004");

        //后端code业务处理报错
        mtopServerErrCodeMappingMap.put("UNKNOWN_FAIL_CODE", "ES40000");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_HSF_THROWN_EXCEPTION", "ES40001");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_HTTP_RESULT_FIELDMISSED", "ES40003");
        mtopServerErrCodeMappingMap.put("FAIL_SYS_SERVICE_INNER_FAULT", "ES40002");


        // Android端SDK错误码
        // 网络错误码
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_NO_NETWORK", "EC10000");
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_NETWORK_ERROR", "EC10001");
        // JSON数据错误码
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_JSONDATA_BLANK", "EC30000");
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_JSONDATA_PARSE_ERROR", "EC30001");
        // 客户端系统错误码
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_MTOPSDK_INIT_ERROR", "EC40000");
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_MTOPCONTEXT_INIT_ERROR", "EC40001");
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_GENERATE_MTOP_SIGN_ERROR", "EC40002");
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_NETWORK_REQUEST_CONVERT_ERROR", "EC40003");
        // 业务错误码(anti Attack)
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_API_FLOW_LIMIT_LOCKED", "EC20000");// API被限流lock住
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_API_41X_ANTI_ATTACK", "EC20001");// 疑似有人攻击
        // Mtop异步Api调用超时
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_MTOP_APICALL_ASYNC_TIMEOUT", "EC40004");
        // 初始化Isign So错误
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_INIT_MTOP_ISIGN_ERROR", "EC40005");
        // 没有设置mtopbuild的call创建器
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_MTOP_MISS_CALL_FACTORY", "EC40006");
        // Login
        // 1. mtop自己登录失败
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_LOGIN_FAIL", "EC40007");
        // 2. mtop自己取消登录或者定向安全拦截
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_LOGIN_CANCEL", "EC40008");

        // JSBrdige调用非法
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_ILLEGAL_JSPARAM_ERROR", "EC40009");
        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_PARSE_JSPARAM_ERROR", "EC40010");


        mtopSdkErrCodeMappingMap.put("ANDROID_SYS_BUILD_PROTOCOL_PARAMS_ERROR", "EC40011");


        // The server table is copied first and the SDK table second, so on a shared key the SDK
        // code would win; SUCCESS is then added as a mapping to itself so a successful result also
        // has an entry.
        errCodeMappingMap.putAll(mtopServerErrCodeMappingMap);
        errCodeMappingMap.putAll(mtopSdkErrCodeMappingMap);
        errCodeMappingMap.put("SUCCESS", "SUCCESS");
    }


}
