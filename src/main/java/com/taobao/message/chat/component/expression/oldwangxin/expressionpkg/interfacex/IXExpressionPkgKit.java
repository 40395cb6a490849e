/*
 * Entry points an expression-package kit exposes: it builds intents for the store, package manager
 * and custom-expression manager screens, supplies a preview popup, saves custom expressions, keeps
 * per-user roam-open and main-account flags, and loads packages. Saving, roam-directory sync and
 * package listing report back asynchronously through a DataCallback rather than a return value.
 * Implementations come from IXExpressionPkgPluginKitFactory.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex;

import android.content.Context;
import android.content.Intent;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.uikit.callback.DataCallback;

import java.util.List;

public interface IXExpressionPkgKit {
    /**
     * Intent extra keys; ActivityUtils stores a user id under KEY_LONG_NICK or KEY_NICK and a shop
     * id under KEY_EXPRESSION_PKG_ID.
     */
    String KEY_LONG_NICK = "kl";
    String KEY_NICK = "kn";
    String KEY_EXPRESSION_PKG_ID = "kspi";

    String RES_EXCEPTION_PACKAGE = "rs";


    /**
     * 获取表情包对应的Activity
     *
     * @param context
     * @return
     */
    Intent getExpressionPkgStoreActivityIntent(Context context);

    Intent getExpressionPkgManagerActivityIntent(Context context);

    Intent getCustomExpressionManageActivityIntent(Context context,Account account,long storeType);

    IXExpressionPreViewPopView getExpressionPreViewPopView(Context context);

    void saveCustomExpressions(Context context,Account account, Expression expression,DataCallback callback);

    void setRoamOpen(String userId, boolean isOpen);

    boolean getRoamOpen(String userId);

    String getRoamFailReason();

    void setMainAccount(String userId, boolean isMainAccount);

    boolean isMainAccount(String userId);

    void lazySyncRoamDir(Account account,DataCallback callback);

    void getAllExpressionPkgs(Context context,Account account,
                              boolean ifInlcudeExtendExpPkg, DataCallback<List<IXExpressionPkg>> callback);

}
