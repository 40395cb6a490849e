package com.taobao.message.message_open_api.core;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/** One open-API call: the API name, its parameters and extra options (e.g. channel_tag, subscribe_tag). */
public class CallRequest {

    public String api;
    public Map<String, Object> data;
    public Map<String, Object> ext;

    public static class Builder {
        private final CallRequest request = new CallRequest();

        public Builder api(String api) {
            request.api = api;
            return this;
        }

        /** The parameters as JSON text. */
        public Builder data(String data) {
            request.data = data == null ? null : JSON.parseObject(data);
            return this;
        }

        public Builder ext(Map<String, Object> ext) {
            request.ext = ext;
            return this;
        }

        public CallRequest build() {
            return request;
        }
    }
}
