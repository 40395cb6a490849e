/*
 * Contract for an expression backend: loading package lists, downloading shop packages, saving
 * custom expressions, sending an emotion to a Target, and building Intents for the store and
 * management screens. Results come back through three callback interfaces instead of return
 * values.
 */
package com.taobao.message.chat.component.expression;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;

public interface IExpressionService {

    interface ILoadCallback {

        /**
         * Packages arrive as ExpressionPackageBo, each carrying its ExpressionBo entries.
         */
        void onSuccess(List<ExpressionPackageBo> expressionPackageList);

        void onError();

    }

    interface IDownloadCallback {

        /**
         * Both download outcomes carry a string payload.
         */
        void onSuccess(String content);

        void onError(String content);
    }

    /**
     * Save outcomes carry no data, only success or error.
     */
    interface ISaveCallback {
        void onSuccess();

        void onError();
    }

    /**
     * 初始化
     */
    void init();

    /**
     * 加载表情集合
     * @param params       业务参数
     * @param loadCallback 表情集合加载回调
     */
    void loadExpressionPackageVO(@Nullable String[] params, ILoadCallback loadCallback);

    /**
     * 下载自定义表情
     * @param url              自定义表情包下载路径
     * @param downloadCallback 自定义表情下载回调
     */
    void downloadShopExpressionPkg(String url, IDownloadCallback downloadCallback);

    /**
     * 保存自定义表情
     */
    void saveCustomExpressions(Context context, ExpressionBo expressionVO, ISaveCallback saveCallback);

    /**
     * 发送表情
     */
    void sendEmotion(Target target, String value, int pathType,
                     int width, String iconUrl, int height, String description, String mineType);

    /**
     * 获取表情商店Intent
     */
    Intent getStoreActivityIntent(Activity activity);

    /**
     * 获取自定义表情管理Intent
     */
    Intent getCustomExpressionManageActivityIntent(Activity activity, long pid);

    /**
     * 商店表情管理
     */
    Intent getManagerActivityIntent(Activity activity);

}
