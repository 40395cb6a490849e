/*
 * Wraps the parameters of one HTTP prefetch (URL, headers, method, body, timeout and data type)
 * together with the Page that requested it. The option object doubles as the response cache key in
 * HttpPrefetchManager. Its equals and hashCode therefore compare byte-array bodies by content, so
 * two requests with equal bytes hit the same entry.
 */
package com.alibaba.triver.prefetch.b;

import android.support.annotation.NonNull;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.triver.prefetch.a.ValueProvider;

import java.util.Arrays;

public class HttpPrefetchRequest implements ValueProvider{

    private HttpPrefetchOptionData option;

    private Page page;

    @Override
    public Object provide() {
        // Returns the option data; HttpPrefetchManager casts the result of provide() back to
        // HttpPrefetchOptionData.
        return getOption();
    }

    private HttpPrefetchRequest(@NonNull HttpPrefetchOptionData option) {
        this.option = option;
    }

    public Page getPage() {
        return page;
    }

    /**
     * The page is optional. When it is null, the manager skips the preload-URL check and uses the
     * cache.
     */
    public static HttpPrefetchRequest create(HttpPrefetchOptionData option, Page page) {
        HttpPrefetchRequest httpPrefetchRequest = new HttpPrefetchRequest(option);
        httpPrefetchRequest.page = page;
        return httpPrefetchRequest;
    }

    public HttpPrefetchOptionData getOption() {
        return option;
    }

    public static class HttpPrefetchOptionData {

        private String url;
        private Object headers;
        private String method;
        private Object data;
        private int timeout;
        private String dataType;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setHeaders(Object headers) {
            this.headers = headers;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        @Override
        public String toString() {
            return "HttpPrefetchOptionData{" +
                    "url='" + url + '\'' +
                    ", headers=" + headers +
                    ", method='" + method + '\'' +
                    ", data=" + data +
                    ", timeout=" + timeout +
                    ", dataType='" + dataType + '\'' +
                    '}';
        }

        /**
         * Compares all six fields. Equality here decides whether a prefetch finds a cached
         * response, so any field added later must be added to both equals and hashCode.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            HttpPrefetchOptionData that = (HttpPrefetchOptionData) o;

            if (timeout != that.timeout) {
                return false;
            }
            if (!equalsField(headers, that.headers)) {
                return false;
            }
            if (!equalsField(url, that.url)) {
                return false;
            }
            if (!equalsField(method, that.method)) {
                return false;
            }
            if (!equalsField(dataType, that.dataType)) {
                return false;
            }
            return equalsField(data, that.data);
        }

        @Override
        public int hashCode() {
            int result = url != null ? url.hashCode() : 0;
            result = 31 * result + (headers != null ? headers.hashCode() : 0);
            result = 31 * result + (method != null ? method.hashCode() : 0);
            // Hashes a byte[] body by content so it matches equalsField; two arrays with the same
            // bytes give the same hash.
            result = 31 * result + (data instanceof byte[] ? Arrays.hashCode((byte[]) data) : (data != null ? data.hashCode() : 0));
            result = 31 * result + (timeout);
            result = 31 * result + (dataType != null ? dataType.hashCode() : 0);
            return result;
        }

        /**
         * Two nulls, or the same reference, are equal. Null against non-null is unequal. A byte[]
         * equals only another byte[] with the same contents; any other value falls back to equals.
         */
        private static boolean equalsField(Object o1, Object o2) {
            if (o1 == o2) {
                return true;
            }
            if (o1 == null) {
                return false;
            } else {
                if (o1 instanceof byte[]) {
                    if (o2 instanceof byte[]) {
                        return Arrays.equals((byte[]) o1, (byte[]) o2);
                    }
                    return false;
                }
                return o1.equals(o2);
            }
        }

    }
}
