/*
 * Configures the mtop request that queries the personal red-dot state for one user, with session
 * and encoding required; the user id is the only data parameter.
 */
package com.taobao.live4anchor.push.message.reply.request;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * 查询红点的mtop请求参数
 *
 */

public class ReddotRequest extends MtopRequest {

    private String API_NAME = "mtop.taobao.maserati.personal.reddot";

    private String VERSION = "1.0";

    public ReddotRequest() {
        setApiName(API_NAME);
        setVersion(VERSION);
        setNeedEcode(true);
        setNeedSession(true);
        dataParams = new HashMap<>();
    }

    public void setUserId(String userNumbId) {
        dataParams.put("userNumbId", userNumbId);
    }

}
