/*
 * Fields shared by stream finish and error results: headers, API name and version, status, error
 * message, retry count.
 */
package com.taobao.tao.stream;

import java.util.List;
import java.util.Map;

public class StreamResponseBase {

    public Map<String, List<String>> headers;

    public String apiName;

    public String apiVersion;

    public int statusCode;

    public String errorMessage;

    public int retryCount;
}
