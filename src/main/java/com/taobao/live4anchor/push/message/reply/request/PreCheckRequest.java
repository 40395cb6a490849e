/*
 * Holds the parameters for the comment pre-check request, defaulting to the older pre-check API
 * and switching to the newer one when the scene is listed as a new comment namespace.
 */
package com.taobao.live4anchor.push.message.reply.request;

import com.taobao.live4anchor.push.message.reply.CheckManager;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * 评论前置校验的mtop请求参数
 *
 */

public class PreCheckRequest extends MtopRequest {

    private static final String NEW_API_NAME = "mtop.taobao.community.comment.precheck";
    private static final String NEW_VERSION = "1.0";

    private String API_NAME = "mtop.taobao.social.comment.precheck";

    private String VERSION = "3.0";

    public PreCheckRequest() {
        setApiName(API_NAME);
        setVersion(VERSION);
        setNeedEcode(false);
        setNeedSession(true);
        dataParams = new HashMap<>();
    }

    public void setNamespace(String namespace) {
        dataParams.put("namespace", namespace);

        // Because this call may replace the API name and version, it decides which endpoint is hit
        // when the request is built.
        if (CheckManager.isNewCommentNamespace(namespace)) {
            setApiName(NEW_API_NAME);
            setVersion(NEW_VERSION);
        }
    }

    public void setTargetId(long timestamp) {
        // Stored as text, so targetId 123 is sent as "123".
        dataParams.put("targetId", timestamp + "");
    }

    public void setTargetType(String type) {
        dataParams.put("targetType", type + "");
    }
}
