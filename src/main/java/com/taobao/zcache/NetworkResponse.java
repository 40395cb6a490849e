/*
 * Abstract HTTP response that concrete network stacks fill in with status, headers and a raw
 * stream. On top of that it adds a flattened header map, gzip decoding and an error slot that
 * callers read after a failure.
 */
package com.taobao.zcache;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public abstract class NetworkResponse {
    public Error error;

    /**
     * Returns the HTTP response code.
     */
    public abstract int getStatusCode();

    public abstract Map<String, List<String>> getHeaders();

    /**
     * Keeps only the first value of each header and drops entries with a null key or no values;
     * null headers give null, not an empty map.
     */
    public Map<String, String> getHeaderMap() {
        Map<String, List<String>> list = getHeaders();
        if (list == null) {
            return null;
        }

        Map<String, String> ret = new HashMap<String, String>(list.size());
        for (Map.Entry<String, List<String>> entry : list.entrySet()) {
            String key = entry.getKey();
            if (key == null) {
                continue;
            }

            List<String> valueList = entry.getValue();
            if (valueList == null || valueList.size() == 0) {
                continue;
            }

            ret.put(key, valueList.get(0));
        }

        return ret;
    }

    public abstract String getHeader(String key);

    protected abstract InputStream openStream();

    /**
     * Wraps the stream in a gzip decoder only when Content-Encoding is exactly "gzip",
     * case-sensitive; building the decoder reads the gzip header, so a bad header fails here.
     */
    public InputStream getInputStream() {
        InputStream is = openStream();
        if (is == null) {
            return null;
        }

        if (TextUtils.equals("gzip", getHeader("Content-Encoding"))) {
            try {
                return new GZIPInputStream(is);
            } catch (IOException e) {
                // -6: gzip stream could not be opened
                recordError(-6, e);
                return null;
            }
        }

        return is;
    }

    public void close() {
    }

    /**
     * A null throwable leaves error as it was; otherwise the new error replaces any earlier one.
     */
    public void recordError(int code, Throwable e) {
        if (e != null) {
            error = new Error(code, e.toString());
        }
    }
}
