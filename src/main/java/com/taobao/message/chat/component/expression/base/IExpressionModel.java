/*
 * Model contract for the expression component: asynchronous package loading through ILoadCallback,
 * recording an entry as recently used, and the package count.
 */
package com.taobao.message.chat.component.expression.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public interface IExpressionModel {
    interface ILoadCallback {

        /**
         * Packages are typed as BaseExpressionPackageVO, so rows, columns and entries are
         * reachable only after casting to a subtype.
         */
        void onSuccess(List<BaseExpressionPackageVO> expressionPackageList);

        void onError();

    }

    /**
     * 加载表情集合
     * @param params       业务参数
     * @param loadCallback 表情集合加载回调
     */
    void loadExpressionPackageVO(@Nullable String[] params, ILoadCallback loadCallback);

    /**
     * 保存到最近使用
     */
    void saveToRecentEmoji(@Nullable String[] bizParam, @NonNull ExpressionVO expressionVo);

    /**
     * 获取表情包数量
     */
    int getExpressionPackageVOSize();
}
