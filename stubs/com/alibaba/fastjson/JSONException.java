// Stand-in for fastjson's com.alibaba.fastjson.JSONException: thrown when text is not JSON or a value can't be cast.
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {
    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
