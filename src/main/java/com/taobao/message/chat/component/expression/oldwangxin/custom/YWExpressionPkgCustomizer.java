/*
 * Supplies fixed values for the expression-package customization hooks: two empty-state images,
 * one dark blue color used for both the download button and the management text, a pressed
 * checkbox drawable, and an intent that opens CustomExpressionManageActivity. It keeps no state,
 * so every call returns the same values, and isSeller answers false for every account.
 */
package com.taobao.message.chat.component.expression.oldwangxin.custom;

import android.content.Context;
import android.content.Intent;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.customexpression.CustomExpressionManageActivity;

public class YWExpressionPkgCustomizer implements IExpressionPkgCustomizer {

    /**
     * Extra key under which the package id goes into the management intent; whatever reads the
     * extra must use this same key.
     */
    public static final String PACKAGEID = "packageId";

    public int getStoreActivityEmptyImageResId(){
        return R.drawable.aliwx_expressionpkg_cry;
    }

    public int getManageActivityEmptyImageResId(){
        return R.drawable.aliwx_expression_empty_face;
    }

    public int getDownloadButtonBackgroundColorResId(){
        return R.color.aliwx_dark_blue;
    }

    public int getSelectedCheckboxResId(){
        return R.drawable.aliwx_common_checkbox_pressed_20;
    }

    public int getCustomExpressionManageTextColorResId(){
        return R.color.aliwx_dark_blue;
    }

    public Intent getCustomExpressionManageActivityIntent(Context context, Account account, long packageId){
        Intent intent = new Intent(context, CustomExpressionManageActivity.class);
        // The account goes under a literal key rather than a constant, so any reader must spell
        // the string identically.
        intent.putExtra("EXTRA_USER_CONTEXT_KEY", account);
        intent.putExtra(PACKAGEID, packageId);
        return intent;
    }

    public String getExpressionClientName(){
        return "ShouTao";
    }

	@Override
	public boolean isSeller(Account account) {
		return false;
	}
}
