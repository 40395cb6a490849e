/*
 * Builds fake HTTP responses as JSON objects for inject tests. buildResponse carries an HTTP
 * status as well as an error code. buildErrorResponse carries only an error code, which for the
 * 404 and 500 mocks is the HTTP code itself.
 */
package com.alibaba.ariver.tools.biz.injecttest;

import com.alibaba.fastjson.JSONObject;

public class MockResponses {

    /**
     * Keys are url, status, error and errorMessage. For example, mockHttp502(u) gives status 502
     * and error 13.
     */
    public static JSONObject buildResponse(String url, int status, int error, String errorMessage) {
        JSONObject responseData = new JSONObject();
        responseData.put("url", url);
        responseData.put("status", status);
        responseData.put("error", error);
        responseData.put("errorMessage", errorMessage);
        return responseData;
    }

    public static JSONObject buildErrorResponse(String url, int error, String errorMessage) {
        JSONObject responseData = new JSONObject();
        responseData.put("url", url);
        responseData.put("error", error);
        responseData.put("errorMessage", errorMessage);
        return responseData;
    }

    public static JSONObject mockHttp502(String url) {
        return buildResponse(url, 502, 13, "mocked 502 error");
    }

    public static JSONObject mockHttp403(String url) {
        return buildResponse(url, 403, 11, "mocked 403 error");
    }

    public static JSONObject mockHttp404(String url) {
        return buildErrorResponse(url, 404, "mocked 404 error");
    }

    public static JSONObject mockHttp500(String url) {
        return buildErrorResponse(url, 500, "mocked 500 error");
    }

    /**
     * These last three mocks use error codes 12, 4 and 10, with Chinese messages meaning simulated
     * server error, no permission and unauthorized call.
     */
    public static JSONObject mockServerError(String url) {
        return buildErrorResponse(url, 12, "模拟服务器错误");
    }

    public static JSONObject mockNoPermission(String url) {
        return buildErrorResponse(url, 4, "模拟无权限调用");
    }

    public static JSONObject mockUnauthorized(String url) {
        return buildErrorResponse(url, 10, "模拟未授权调用");
    }
}
