/*
 * Carries a reply request callback and an item position, plus private headers set through
 * setHeaders.
 */
package com.taobao.live4anchor.push.message.reply;

import com.taobao.live4anchor.push.message.reply.request.ReplyRequestCallback;

import java.util.Map;

public class ReplyParams {

    public ReplyRequestCallback request;
    public int position;

    private Map<String, String> headers;

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
