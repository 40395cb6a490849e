/*
 * Expression service that offers only the default expression package. Each call to
 * loadExpressionPackageVO asks ExpressionManager for that package, converts it with
 * ExpressionConverter and hands the result to the callback. Every other operation returns null or
 * does nothing.
 */
package com.taobao.message.chat.component.expression.oldcompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.message.chat.component.expression.ExpressionBo;
import com.taobao.message.chat.component.expression.ExpressionPackageBo;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.chat.component.expression.messagebox.ExpressionConverter;
import com.taobao.message.chat.component.expression.messagebox.ExpressionManager;
import com.taobao.message.chat.component.expression.messagebox.ExpressionPackage;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Compat dingding expression
 */
public class DingdingExpressionService implements IExpressionService {
    private static final String TAG = "DingdingExpressionServi";
    /**
     * A single list is reused: each load clears and refills it, so callers receive the same
     * instance that later loads will change.
     */
    private List<ExpressionPackageBo> expressionPackageBoArrayList = new ArrayList<ExpressionPackageBo>();

    @Override
    public void init() {
    }

    @Override
    public void loadExpressionPackageVO(ILoadCallback callback) {
        // Clearing first keeps repeated loads from piling up copies of the package.
        expressionPackageBoArrayList.clear();
        ExpressionPackage expressionPackage =
            ExpressionManager.getInstance().generateDefaultPackage();
        // When no default package is produced, the callback still runs, with an empty list.
        if(expressionPackage != null) {
            expressionPackageBoArrayList.add(ExpressionConverter.toVO(expressionPackage));
        }
        MessageLog.i(TAG, "loadExpressionPackageVO() expressionPackageBoArrayList size="
                + expressionPackageBoArrayList.size());
        // With a null callback the list is still rebuilt but no one is told.
        if (callback != null) {
            callback.onSuccess(expressionPackageBoArrayList);
        }
    }

    @Override
    public Intent getManagerActivityIntent(Activity activity) {
        // This method, the store intent and the custom manage intent all return null.
        return null;
    }

    @Override
    public Intent getStoreActivityIntent(Activity activity) {
        return null;
    }

    @Override
    public Intent getCustomExpressionManageActivityIntent(Activity activity, long packageId) {
        return null;
    }

    @Override
    public void saveCustomExpressions(Context context, ExpressionBo expressionBo,
        ISaveCallback saveCallback) {
    }

    @Override
    public void downloadShopExpressionPkg(String shopId, IDownloadCallback callback) {

    }

    @Override
    public void syncExpressionPkg(IRoamPackageParam mParam) {

    }
}
