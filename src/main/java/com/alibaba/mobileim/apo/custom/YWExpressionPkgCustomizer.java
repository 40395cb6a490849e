/*
 * Supplies the drawable and color resource IDs for the expression package store and management
 * screens, and builds the Intent that opens the management activity. Each getter returns a fixed
 * resource from the expression library's R class, so a subclass can return different ones.
 */
package com.alibaba.mobileim.apo.custom;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.customexpression.CustomExpressionManageActivity;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.sdk.android.expression.R;

public class YWExpressionPkgCustomizer extends BaseAdvice {

    /**
     * Extra key for the package ID in the Intent built by getCustomExpressionManageActivityIntent.
     */
    public static final String PACKAGEID = "packageId";

    public YWExpressionPkgCustomizer(Pointcut pointCut) {
        super(pointCut);
    }

    public int getStoreActivityEmptyImageResId() {
        return R.drawable.aliwx_expressionpkg_cry;
    }


    public int getManageActivityEmptyImageResId(){
    	return R.drawable.aliwx_expression_empty_face;
    }

    /**
     * 下载按钮背景颜色
     */
    public int getDownloadButtonBackgroundColorResId() {
        return R.color.aliwx_dark_blue;
    }

    /***
     * 选择表情的checkbox
     */
    public int getSelectedCheckboxResId() {
        return R.drawable.aliwx_common_checkbox_pressed_20;
    }
    
    /**
     * 管理表情界面文字颜色
     */
    public int getCustomExpressionManageTextColorResId(){
    	return R.color.aliwx_dark_blue;
    }

    /**
     * 打开表情管理界面的Intent
     */
    public Intent getCustomExpressionManageActivityIntent(Context context, UserContext userContext, long packageId) {

        Intent imageCustomExpressionManagerIntent = new Intent(context, CustomExpressionManageActivity.class);
        // The user context goes in under the literal key "user_context" and the package ID under
        // PACKAGEID as a long extra, so whoever reads it back must use getLongExtra.
        imageCustomExpressionManagerIntent.putExtra("user_context", userContext);
        imageCustomExpressionManagerIntent.putExtra(PACKAGEID, packageId);

        return imageCustomExpressionManagerIntent;
    }

    /**
     * 表情管理界面标题的返回按钮背景，一般为一个drawable文件
     */
    public int getCustomExpressionManageTitleBackIcon() {
        return R.drawable.aliwx_common_back_btn_bg;
    }

    /**
     * 表情管理界面标题的文字颜色
     */
    public int getCustomExpressionManageTitleTextColor() {
        return R.color.aliwx_dark_blue;
    }
}
