/*
 * Abstract base for request payloads that fills shared client information (app and device details)
 * from a Context as soon as a subclass is constructed.
 */
package com.alibaba.security.client.smart.core.model;

import android.content.Context;

import com.alibaba.security.client.smart.core.model.client.ClientInfo;
import com.alibaba.security.client.smart.core.model.client.ClientInfoGenerate;

import java.io.Serializable;

public abstract class BaseRequestModel implements Serializable {
    /**
     * 请求公共参数
     */
    private ClientInfo clientInfo;

    public BaseRequestModel(Context context) {
        clientInfo = ClientInfoGenerate.clientInfo(context);
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    /**
     * Replaces the generated client info, for example to override what the constructor collected.
     */
    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }
}
