package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg;

import android.content.Context;
import android.content.Intent;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgdetail.ExpressionPreViewPopView;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpressionPkgKit;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpressionPreViewPopView;
import com.taobao.message.chat.component.expression.oldwangxin.roam.config.RoamConfigManager;
import com.taobao.message.chat.component.expression.oldwangxin.roam.exception.DefaultRoamFailHandler;
import com.taobao.message.uikit.callback.DataCallback;

import java.util.List;

/**
 * The expression package kit: the long-press preview and the per-account roam switches. The
 * package store, its manager and custom-expression pages, the package list, custom saving and the
 * roam sync run on the store's data layer (use cases, repository, roam center), which is not in
 * this build: their intents are null and their callbacks fail with {@link #ERROR_NO_STORE}.
 */
public class XExpressionPkgKitImpl implements IXExpressionPkgKit {
    public static final String ERROR_NO_STORE = "expression_store_unavailable";

    @Override
    public Intent getExpressionPkgStoreActivityIntent(Context context) {
        return null;
    }

    @Override
    public Intent getExpressionPkgManagerActivityIntent(Context context) {
        return null;
    }

    @Override
    public Intent getCustomExpressionManageActivityIntent(Context context, Account account, long storeType) {
        return null;
    }

    @Override
    public IXExpressionPreViewPopView getExpressionPreViewPopView(Context context) {
        return new ExpressionPreViewPopView();
    }

    @Override
    public void saveCustomExpressions(Context context, Account account, Expression expression, DataCallback callback) {
        if (callback != null) {
            callback.onError(ERROR_NO_STORE, "saveCustomExpressions", null);
        }
    }

    @Override
    public void setRoamOpen(String userId, boolean isOpen) {
        RoamConfigManager.setIsRoamOpen(userId, isOpen);
    }

    @Override
    public boolean getRoamOpen(String userId) {
        return RoamConfigManager.getIsRoamOpen(userId);
    }

    @Override
    public String getRoamFailReason() {
        return DefaultRoamFailHandler.getInstance().getFailReason();
    }

    @Override
    public void setMainAccount(String userId, boolean isMainAccount) {
        RoamConfigManager.setIsMainAccount(userId, isMainAccount);
    }

    @Override
    public boolean isMainAccount(String userId) {
        return RoamConfigManager.getIsMainAccount(userId);
    }

    @Override
    public void lazySyncRoamDir(Account account, DataCallback callback) {
        if (callback != null) {
            callback.onError(ERROR_NO_STORE, "lazySyncRoamDir", null);
        }
    }

    @Override
    public void getAllExpressionPkgs(Context context, Account account, boolean ifInlcudeExtendExpPkg,
                                     DataCallback<List<IXExpressionPkg>> callback) {
        if (callback != null) {
            callback.onError(ERROR_NO_STORE, "getAllExpressionPkgs", null);
        }
    }
}
