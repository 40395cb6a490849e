/*
 * Builds the payload object for submitting a reply, made of a basic section describing the comment
 * target, the caller's input object as given, and a page section naming the business code and, for
 * new-namespace scenes, the newer publish API.
 */
package com.taobao.live4anchor.push.message.reply;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class MiniConfigFactory {
    public static JSONObject buildPayload(ReplyRequest request, JSONObject submitExtend, JSONObject submitInput) {
        //扩展数据
        JSONObject payload = new JSONObject();

        //basic
        JSONObject basic = new JSONObject();
        basic.put("namespace", request.sceneId);
        basic.put("targetId", request.timestamp);
        // The target account comes from the first available source: submitExtend's
        // targetAccountId, then request.subtitle as the encrypted id unless it is the text "null",
        // then request.trackName; the key not chosen is set to "". If none is present neither key
        // is written. submitExtend must not be null here.
        if (!TextUtils.isEmpty(submitExtend.getString("targetAccountId"))) {
            basic.put("targetAccountId", submitExtend.getString("targetAccountId"));
            basic.put("encryptedTargetAccountId", "");
        } else if (!TextUtils.isEmpty(request.subtitle) && !"null".equalsIgnoreCase(request.subtitle)) {
            basic.put("encryptedTargetAccountId", request.subtitle);
            basic.put("targetAccountId", "");
        } else if (!TextUtils.isEmpty(request.trackName)) {
            basic.put("targetAccountId", request.trackName);
            basic.put("encryptedTargetAccountId", "");
        }
        if (!TextUtils.isEmpty(request.cardSubtitle)) {
            basic.put("targetCover", request.cardSubtitle);
        }
        if (!TextUtils.isEmpty(request.cardDesc)) {
            basic.put("targetUrl", request.cardDesc);
        }
        if (!TextUtils.isEmpty(request.cardTitleValue)) {
            basic.put("targetTitle", request.cardTitleValue);
        }
        // A missing or zero parentId reads as 0 and is sent as an empty string rather than a
        // number.
        if (submitExtend.getLongValue("parentId") != 0) {
            basic.put("parentId", submitExtend.getLongValue("parentId"));
        } else {
            basic.put("parentId", "");
        }
        if (!TextUtils.isEmpty(request.footerText)) {
            basic.put("source", request.footerText);
        }
        if (request.params != null) {
            basic.put("extra", request.params);
        }
        basic.put("commentInnerVersion", 3);

        payload.put("basic", basic);

        //input
        payload.put("input", submitInput);

        //page
        JSONObject page = new JSONObject();
        // For sceneId "live" and footerText "x" the code is "comment_live_x"; without footerText
        // it is "comment_live".
        if (!TextUtils.isEmpty(request.footerText)) {
            page.put("bizCode", "comment_" + request.sceneId + "_" + request.footerText);
        } else {
            page.put("bizCode", "comment_" + request.sceneId);
        }
        //新评论命名空间指定新的发布接口
        if (CheckManager.isNewCommentNamespace(request.sceneId)) {
            JSONObject submitApi = new JSONObject();
            submitApi.put("apiName", "mtop.taobao.community.comment.publish");
            submitApi.put("version", "2.0");
            page.put("submitApi", submitApi);
        }
        payload.put("page", page);
        return payload;
    }
}
