package com.taobao.zcache;

import java.util.Map;

/** What an asynchronous resource request answers: the bytes and headers found, or an error. */
public class ResourceResponse {
    public byte[] data;
    public Map<String, String> header;
    public Error error;
}
