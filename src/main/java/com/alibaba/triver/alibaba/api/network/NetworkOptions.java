/*
 * Holds the settings for one network request: URL, body, headers, tag, response type and timeout.
 * The constructor is private, so instances come only from the nested Builder. The builder collects
 * values through chained setters, and build() passes them to the constructor, which fills in the
 * default timeout. The built object then exposes them through getters only.
 */
package com.alibaba.triver.alibaba.api.network;

import java.util.HashMap;
import java.util.Map;

public class NetworkOptions {

    /**
     * Used whenever the constructor receives a timeout of 0, which includes a builder on which
     * setTimeoutMs was never called.
     */
    public static final int DEFAULT_TIMEOUT_MS = 3000;

    public enum Type {
        json,
        text,
        jsonp,
        base64,
        arraybuffer
    }
    private String url ;
    private String body;
    private Map<String, String> headers;
    private String tag;
    private Type type = Type.text;
    private int timeoutMs = DEFAULT_TIMEOUT_MS;

    private NetworkOptions(String url, String body, Map<String, String> headers, String tag, Type type, int timeoutMs){
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.tag = tag;
        this.type = type;
        // Only exactly 0 is replaced: setTimeoutMs(0) gives 3000, while a negative value such as
        // -5 is kept as it is.
        this.timeoutMs = timeoutMs == 0? DEFAULT_TIMEOUT_MS: timeoutMs;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getTag() {
        return tag;
    }

    public Type getType() {
        return type;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public static class Builder{
        private String url ;
        private String body;
        /**
         * build() passes this same map to the options, so a later addHeader on this builder also
         * shows up in options already built. Adding the same name twice keeps the last value.
         */
        private Map<String, String> headers = new HashMap<String, String>();
        private String tag;
        /**
         * Defaults to text until setType is called, matching the field default of NetworkOptions.
         */
        private Type type = Type.text;
        private int timeoutMs;

        public Builder setUrl(String url){
            this.url = url;
            return this;
        }

        public Builder setBody(String body){
            this.body = body;
            return this;
        }

        public Builder addHeader(String name, String value){
            headers.put(name, value);
            return this;
        }

        public Builder setTag(String tag){
            this.tag = tag;
            return this;
        }

        /**
         * Matching is exact and case-sensitive against the enum names, so anything else, for
         * example "JSON" or null, falls back to text.
         */
        public Builder setType(String type){
            if(NetworkOptions.Type.json.name().equals(type)){
                this.type = NetworkOptions.Type.json;
            }else if(NetworkOptions.Type.jsonp.name().equals(type)){
                this.type = NetworkOptions.Type.jsonp;
            }else if(NetworkOptions.Type.base64.name().equals(type)){
                this.type = NetworkOptions.Type.base64;
            }else if(NetworkOptions.Type.arraybuffer.name().equals(type)){
                this.type = NetworkOptions.Type.arraybuffer;
            }else{
                this.type = NetworkOptions.Type.text;
            }
            return this;
        }

        public Builder setTimeoutMs(int timeoutMs){
            this.timeoutMs = timeoutMs;
            return this;
        }

        public NetworkOptions build(){
            return new NetworkOptions(url, body, headers, tag, type, timeoutMs);
        }
    }

}
