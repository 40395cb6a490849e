/*
 * Declares the hooks that the expression-package screens use to get drawable and color resource
 * IDs, a client name, a seller check, and the intent that opens custom-expression management for
 * an account and package. The adapter reads the selected-checkbox drawable through
 * ExpressionPkgManager's customizer.
 */
package com.taobao.message.chat.component.expression.oldwangxin.custom;

import android.content.Context;
import android.content.Intent;

import com.taobao.message.chat.component.expression.oldwangxin.Account;

public interface IExpressionPkgCustomizer {

    /**
     * 获取商店空页面图片
     *
     * @return
     */
    public int getStoreActivityEmptyImageResId();

    /**
     * 获取管理页面空页面图片
     *
     * @return
     */
    public int getManageActivityEmptyImageResId();

    /**
     * 获取下载按钮背景颜色
     *
     * @return
     */
    public int getDownloadButtonBackgroundColorResId();

    /**
     * 被选中的checkbox图片的resId
     *
     * @return
     */
    public int getSelectedCheckboxResId();

    public String getExpressionClientName();

    public int getCustomExpressionManageTextColorResId();

    /**
     * Returns an intent instead of starting the activity, so the caller decides when and how to
     * launch it.
     */
    public Intent getCustomExpressionManageActivityIntent(Context context, Account account, long packageId);
    
    public boolean isSeller(Account account);
}
