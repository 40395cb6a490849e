package com.taobao.messagesdkwrapper.messagesdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

/**
 * A server request the native SDK asks the host to make: API name and version, parameters, and
 * whether it needs the session and the ecode.
 */
@Keep
public class MtopRequest implements Serializable {
    public String api;
    public String version;
    public Map<String, Object> params;
    public boolean needEcode;
    public boolean needSession;

    @Override
    public String toString() {
        return "MtopRequest{api='" + api + "', version='" + version + "', params=" + params
                + ", needEcode=" + needEcode + ", needSession=" + needSession + "}";
    }
}
