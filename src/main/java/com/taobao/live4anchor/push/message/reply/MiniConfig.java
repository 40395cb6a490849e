/*
 * Assembles the JSON config that the publish-comment mini panel needs from a CommentConfig,
 * request params and an input object. The result has three keys: "basic" with target and account
 * details, "input" passed through unchanged, and "page" with a bizCode and, for new-API
 * namespaces, the submit API.
 */
package com.taobao.live4anchor.push.message.reply;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * 提供小面板相关配置类
 */
public class MiniConfig {

    //获取分发小面板-发布评论需要的参数
    public static JSONObject getPublishConfig(CommentConfig commentConfig, JSONObject params, JSONObject input){
        JSONObject config = new JSONObject();
        JSONObject miniConfig = new JSONObject();
        miniConfig.put("namespace", commentConfig.namespace);
        miniConfig.put("targetId", commentConfig.targetId);
        // Account id precedence is params' targetAccountId, then the config's encrypted id unless
        // it is the literal "null", then the config's plain id. The winner's sibling key is set to
        // "". If none of them is present, neither key is added. params must not be null.
        if(!TextUtils.isEmpty(params.getString("targetAccountId"))){
            miniConfig.put("targetAccountId", params.getString("targetAccountId"));
            miniConfig.put("encryptedTargetAccountId", "");
        }else if (!TextUtils.isEmpty(commentConfig.encryptAccountId) && !"null".equalsIgnoreCase(commentConfig.encryptAccountId)){
            miniConfig.put("encryptedTargetAccountId", commentConfig.encryptAccountId);
            miniConfig.put("targetAccountId", "");
        } else if(!TextUtils.isEmpty(commentConfig.targetAccountId)) {
            miniConfig.put("targetAccountId", commentConfig.targetAccountId);
            miniConfig.put("encryptedTargetAccountId", "");
        }
        if(!TextUtils.isEmpty(commentConfig.targetCover)){
            miniConfig.put("targetCover", commentConfig.targetCover);
        }
        if(!TextUtils.isEmpty(commentConfig.targetUrl)){
            miniConfig.put("targetUrl", commentConfig.targetUrl);
        }
        if(!TextUtils.isEmpty(commentConfig.targetTitle)){
            miniConfig.put("targetTitle", commentConfig.targetTitle);
        }
        // getLongValue yields 0 for a missing or zero parentId, and either case stores "" instead
        // of a number.
        if(params.getLongValue("parentId") != 0){
            miniConfig.put("parentId", params.getLongValue("parentId"));
        }else{
            miniConfig.put("parentId", "");
        }
        if (!TextUtils.isEmpty(commentConfig.source)){
            miniConfig.put("source", commentConfig.source);
        }
        if (commentConfig.extra != null){
            miniConfig.put("extra", commentConfig.extra);
        }
        miniConfig.put("commentInnerVersion", 3);
        config.put("basic", miniConfig);
        config.put("input", input);
        JSONObject page = new JSONObject();
        // Example: namespace "1" with source "live" gives "comment_1_live", and without a source
        // it gives "comment_1".
        if (!TextUtils.isEmpty(commentConfig.source)){
            page.put("bizCode", "comment_" + commentConfig.namespace + '_' + commentConfig.source);
        }else{
            page.put("bizCode", "comment_" + commentConfig.namespace);
        }

        // Namespaces listed in the Orange config also get the publish API name and version "2.0"
        // added under page.submitApi.
        if(CommentPreCheckManager.useNewCommentAPI(commentConfig.namespace)){
            JSONObject submitApi = new JSONObject();
            submitApi.put("apiName", "mtop.taobao.community.comment.publish");
            submitApi.put("version", "2.0");
            page.put("submitApi", submitApi);
        }

        config.put("page", page);

        return config;
    }

}
