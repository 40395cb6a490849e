/*
 * Builds fake HTTP failure results as JSON objects for injection tests. Each object holds the url,
 * an error code, a message and, in some cases, an HTTP status. The fixed helpers pair each mocked
 * case with its code, for example 502 with error 13 and 403 with error 11. The 404, 500, server
 * error, no-right-to-invoke and not-granted cases carry no status field.
 */
package com.alibaba.ariver.tools.biz.injecttest;

import com.alibaba.fastjson.JSONObject;

public class RVToolsHttpInjectHelper {

    public static JSONObject generateHttpError(String url, int status, int error, String errorMessage) {
        JSONObject response = new JSONObject();
        response.put("url", url);
        response.put("status", status);
        response.put("error", error);
        response.put("errorMessage", errorMessage);
        return response;
    }

    /**
     * Builds the same shape as the four-argument form but without a status key.
     */
    public static JSONObject generateHttpError(String url, int error, String errorMessage) {
        JSONObject response = new JSONObject();
        response.put("url", url);
        response.put("error", error);
        response.put("errorMessage", errorMessage);
        return response;
    }



    public static JSONObject generate502HttpError(String url) {
        return generateHttpError(url, 502, 13, "mocked 502 error");
    }

    public static JSONObject generate403HttpError(String url) {
        return generateHttpError(url, 403, 11, "mocked 403 error");
    }

    public static JSONObject generate404HttpError(String url) {
        return generateHttpError(url, 404, "mocked 404 error");
    }

    public static JSONObject generate500HttpError(String url) {
        return generateHttpError(url, 500, "mocked 500 error");
    }

    public static JSONObject generateHttpServerError(String url) {
        return generateHttpError(url, 12, "模拟服务器错误");
    }

    public static JSONObject generateNoRightToInvoke(String url) {
        return generateHttpError(url, 4, "模拟无权限调用");
    }

    public static JSONObject generateNotGrantPermission(String url) {
        return generateHttpError(url, 10, "模拟未授权调用");
    }
}
