/*
 * Runs the pre-check that gates a reply request and decides which comment scenes use the newer
 * comment API. preCheck validates the request, the login session and an Orange switch, then sends
 * the check through ReplyRequestManager and hands the response data to a CheckListener.
 * isNewCommentNamespace reads a comma-separated scene list from Orange once and caches it in a
 * static set, which MiniConfigFactory and PreCheckRequest also consult to pick the newer
 * endpoints.
 */
package com.taobao.live4anchor.push.message.reply;

import android.text.TextUtils;

import com.taobao.live4anchor.push.message.reply.request.ReplyRequestCallback;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;

import java.util.HashSet;
import java.util.Set;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * 1、负责ReplyRequest的前置校验
 * 2、获取校验结果字段（兼容老字段和新字段）
 */
public class CheckManager {

    public static final String ORANGE_NAME_SPACE = "tb_comment";
    private static CheckManager instance;
    //是否需要pre check
    private static boolean preCheckEnabled = true;

    /**
     * Lazily creates the shared instance on first call, locking on the class so concurrent first
     * callers get the same object.
     */
    public static CheckManager getInstance() {
        if (instance == null) {
            synchronized (CheckManager.class) {
                if (instance == null) {
                    instance = new CheckManager();
                }
            }
        }
        return instance;
    }


    public void preCheck(final ReplyRequest request, final CheckListener listener) {
        if (request == null) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        // When the session is not valid the method returns without calling the listener at all, so
        // callers get neither onSuccess nor onFailure in that case.
        if (!Login.checkSessionValid()) {
            return;
        }

        //preCheck
        String supportPrechecks = OrangeConfig.getInstance().getConfig("taobao_comment", "comment_preCheck", "true");
        // Only a config value equal to "false", ignoring case, turns the check off and reports
        // failure; a missing value or any other value, including the default "true", lets the
        // request proceed.
        if (!TextUtils.isEmpty(supportPrechecks) && supportPrechecks.equalsIgnoreCase("false")) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        ReplyRequestManager.getInstance().sendRequest(request.sceneId, request.timestamp, new ReplyRequestCallback() {
            @Override
            public void onSuccess(MtopResponse serverResponse, Object data) {
                // A null response ends the callback without notifying the listener.
                if (serverResponse != null) {
                    JSONObject preCheckData = serverResponse.getDataJsonObject();
                    if (isNewCommentNamespace(request.sceneId) && preCheckData != null) {
                        //新接口的返回值结构多了一层model
                        preCheckData = preCheckData.optJSONObject("model");
                    }
                    // For a new-namespace scene whose data has no "model" object, optJSONObject
                    // yields null, and that null is what the listener receives.
                    if (listener != null) {
                        listener.onSuccess(preCheckData);
                    }
                }
            }

            @Override
            public void onFailure(MtopResponse serverResponse, String msgCode, String errorInfo) {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    public static boolean isNewCommentNamespace(String sceneId) {
        // The set is filled once from config on first use and reused afterwards; entries are split
        // on commas and blanks dropped, so "a,,b" yields {a, b} and an empty config yields an
        // empty set, making every scene old-style.
        if (newCommentNamespaces == null) {
            newCommentNamespaces = new HashSet<>();
            String namespaceStr = OrangeConfig.getInstance().getConfig(ORANGE_NAME_SPACE, "NewCommentAPINameSpace", "");
            String[] ns = namespaceStr.split(",");
            for (String t : ns) {
                if (!TextUtils.isEmpty(t)) {
                    newCommentNamespaces.add(t);
                }
            }
        }
        return newCommentNamespaces.contains(sceneId);
    }

    public interface CheckListener {
        /**
         * preCheck请求成功
         *
         * @param preCheckData 校验结果数据
         */
        void onSuccess(JSONObject preCheckData);

        /**
         * preCheck异常情况
         */
        void onFailure();
    }

    private static Set<String> newCommentNamespaces;

}
