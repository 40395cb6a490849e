/*
 * Runs the comment pre-check and reports the result through a PreCheckListener. preCheck gates on
 * a non-null config, a valid login session and an Orange switch. It then sends the request through
 * CommentMtopManager and adapts the response. useNewCommentAPI keeps a lazily built set of
 * namespaces that use the newer comment API; MiniConfig uses it too.
 */
package com.taobao.live4anchor.push.message.reply;

import android.text.TextUtils;

import com.taobao.live4anchor.push.message.reply.request.IBusinessListener;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;

import java.util.HashSet;
import java.util.Set;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * 预检查管理类，通过CommentMtopManager发起预检查请求，通过callback对外回调结果
 */

public class CommentPreCheckManager {

    public static final String ORANGE_NAME_SPACE = "tb_comment";
    private static CommentPreCheckManager mInstance;
    private static boolean isShowRegulationsDialog = true;
    /**
     * Built on the first useNewCommentAPI call and never rebuilt, so later Orange changes are not
     * picked up.
     */
    private static Set<String> newAPINsMap;

    public static CommentPreCheckManager getInstance(){
        if(mInstance == null){
            synchronized (CommentPreCheckManager.class){
                if(mInstance == null){
                    mInstance = new CommentPreCheckManager();
                }
            }
        }

        return  mInstance;
    }

    public interface PreCheckListener{
        void success(JSONObject data);
        void failure();

    }

    public void preCheck(final CommentConfig commentConfig, final PreCheckListener listener) {
        if(commentConfig == null){
            if(listener != null){
                listener.failure();
            }

            return;
        }

        //未登录直接返回，不回调
        if (! Login.checkSessionValid()){
            return;
        }

        String isPreCheckon = "true";
        //是否开启预检查
        String preCheckConfig = OrangeConfig.getInstance().getConfig("taobao_comment", "comment_preCheck", "true");
        if(!TextUtils.isEmpty(preCheckConfig)){
            isPreCheckon = preCheckConfig;
        }

        //关闭预查配置判断
        if(!TextUtils.isEmpty(isPreCheckon) && isPreCheckon.equalsIgnoreCase("false")){
            //直接回调失败，不走预检查接口
            if(listener != null){
                listener.failure();
            }

            return;
        }

        //通过manager中转
        CommentMtopManager.getInstance().preCheck(commentConfig.namespace,commentConfig.targetId, new IBusinessListener(){
            @Override
            public void onSuccess(MtopResponse mtopResponse, Object o) {
                // A null response on success also returns with no callback.
                if(mtopResponse == null){
                    return;
                }

                boolean isNewApi = false;
                JSONObject data = mtopResponse.getDataJsonObject();
                if(commentConfig != null){
                    //开始通过namespace判断
                    if(useNewCommentAPI(commentConfig.namespace)){
                        isNewApi = true;
                    }
                }

                // For namespaces on the new API, the listener receives the response's "model"
                // sub-object instead of the whole data object. That is null if "model" is missing
                // or the data is null.
                if(isNewApi){
                    if(data != null){
                        data = data.optJSONObject("model");
                    }
                }
                if (listener != null){
                    listener.success(data);
                }
            }

            @Override
            public void onError(MtopResponse mtopResponse, String s, String msg) {
                if(listener != null){
                    listener.failure();
                }
            }
        });
    }

    /**
     * Splits the comma-separated Orange value and skips empty pieces. For example, "a,,b" yields
     * {a, b}, and the default "" yields an empty set, which makes every namespace return false.
     */
    public static boolean useNewCommentAPI(String namespace){
        if(newAPINsMap == null){
            newAPINsMap = new HashSet<>();
            String newapiNamespace = OrangeConfig.getInstance().getConfig(CommentPreCheckManager.ORANGE_NAME_SPACE, "NewCommentAPINameSpace", "");
            String[] newapiNamespaces = newapiNamespace.split(",");
            for(String ns : newapiNamespaces){
                if(!TextUtils.isEmpty(ns)) {
                    newAPINsMap.add(ns);
                }
            }
        }

        return newAPINsMap.contains(namespace);
    }

}
