/*
 * Adds a space after each colon that sits between two quotes, so {"a":"b"} becomes {"a": "b"}
 * while {"a":1} is unchanged.
 */
package com.taobao.taopai.util2;

public class JsonFormatUtils {

    public static final String formatJsonSpacing(String json) {
        return json.replace("\":\"", "\": \"");
    }
}
