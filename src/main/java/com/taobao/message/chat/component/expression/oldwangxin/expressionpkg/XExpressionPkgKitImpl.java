/*
 * Implements the expression package kit by passing each call on. Page intents open the store and
 * manager activities, and the custom manager intent comes from ExpressionPkgManager's customizer.
 * The roam switches are kept by RoamConfigManager per user id, the failure reason comes from
 * DefaultRoamFailHandler and syncing runs through RoamCenter. Reads and writes run as use cases
 * from Injection through UseCaseHandler, with their callbacks turned into DataCallback calls:
 * success is onData and then onComplete, and failure is onError with a string code.
 * getAllExpressionPkgs edits the loaded packages in place before handing them on.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseGetAllExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.GetAllExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressions.InsertExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgdetail.ExpressionPreViewPopView;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgmanage.ExpressionPkgsManagerActivity;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgstore.ExpressionPkgsStoreActivity;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpressionPkgKit;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpressionPreViewPopView;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ExpressionPkgManager;
import com.taobao.message.chat.component.expression.oldwangxin.roam.RoamCenter;
import com.taobao.message.chat.component.expression.oldwangxin.roam.config.RoamConfigManager;
import com.taobao.message.chat.component.expression.oldwangxin.roam.exception.DefaultRoamFailHandler;
import com.taobao.message.uikit.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The expression package kit: the store, manager and custom-expression pages, the account's
 * packages for the panel, saving a custom expression, the roam sync and its switches, and the
 * long-press preview.
 */
public class XExpressionPkgKitImpl implements IXExpressionPkgKit {

    @Override
    public Intent getExpressionPkgStoreActivityIntent(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets the store be started from a context that is not an Activity.
        Intent intent = new Intent(context, ExpressionPkgsStoreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public Intent getExpressionPkgManagerActivityIntent(Context context) {
        // This intent carries no flags, unlike the store intent.
        return new Intent(context, ExpressionPkgsManagerActivity.class);
    }

    @Override
    public Intent getCustomExpressionManageActivityIntent(Context context, Account account, long storeType) {
        // The account and storeType are handed on to the customizer unchanged.
        return ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getCustomExpressionManageActivityIntent(context, account, storeType);
    }

    @Override
    public IXExpressionPreViewPopView getExpressionPreViewPopView(Context context) {
        // A new popup is made for each call; the kit keeps no reference to it.
        return new ExpressionPreViewPopView();
    }

    @Override
    public void saveCustomExpressions(Context context, Account account, Expression expression, final DataCallback callback) {
        // InsertExpressions takes a list, so the one expression is wrapped in a list of one.
        List<IXExpression> entities = new ArrayList<>();
        entities.add(expression);
        UseCaseHandler.getInstance().execute(Injection.providedInsertExpressions(context),
                new InsertExpressions.RequestValues(account, entities), 1, new UseCase.UseCaseCallback<InsertExpressions.ResponseValue>() {
                    @Override
                    public void onSuccess(InsertExpressions.ResponseValue response) {
                        callback.onComplete();
                    }

                    @Override
                    public void onError(InsertExpressions.ResponseValue response) {
                        // Failures always report code "255" with the insert response's error
                        // description and no third argument. The callback must not be null, since
                        // it is called without a check.
                        callback.onError("255", response.getResponseInsertExpressions().getmErrorDes(), null);
                    }
                });
    }

    @Override
    public void setRoamOpen(String userId, boolean isOpen) {
        // The switch is stored by RoamConfigManager per user id; the kit keeps no copy.
        RoamConfigManager.setIsRoamOpen(userId, isOpen);
    }

    @Override
    public boolean getRoamOpen(String userId) {
        return RoamConfigManager.getIsRoamOpen(userId);
    }

    @Override
    public String getRoamFailReason() {
        // The reason comes from the one handler that getInstance returns, with no account or user
        // id passed.
        return DefaultRoamFailHandler.getInstance().getFailReason();
    }

    @Override
    public void setMainAccount(String userId, boolean isMainAccount) {
        // The main-account flag is stored by RoamConfigManager per user id, next to the roam
        // switch.
        RoamConfigManager.setIsMainAccount(userId, isMainAccount);
    }

    @Override
    public boolean isMainAccount(String userId) {
        return RoamConfigManager.getIsMainAccount(userId);
    }

    @Override
    public void lazySyncRoamDir(Account account, final DataCallback callback) {
        // Each package the sync delivers goes to onData as it arrives. The int error code becomes
        // a string, so 404 reaches the caller as "404".
        RoamCenter.getInstance().lazySyncRoamDir(account, new RoamCenter.SyncCallback() {
            @Override
            public void onData(ExpressionPkg pkg) {
                callback.onData(pkg);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(String.valueOf(code), msg, null);
            }
        });
    }

    /**
     * The account's packages: the two default packages get their logos, a custom package
     * (no shop id) starts with its "add" cell, and an empty package gets one blank cell. With
     * ifInlcudeExtendExpPkg false (not the main account) team packages stay as they are stored.
     */
    @Override
    public void getAllExpressionPkgs(Context context, final Account account, final boolean ifInlcudeExtendExpPkg,
                                     final DataCallback<List<IXExpressionPkg>> callback) {
        // The use case runs through the handler from UseCaseHandler.getInstance, on a repository
        // built from this context.
        UseCaseHandler.getInstance().execute(Injection.providedGetAllExpressionPkgs(context),
                new GetAllExpressionPkgs.RequestValues(account), 1, new UseCase.UseCaseCallback<GetAllExpressionPkgs.ResponseValue>() {
                    @Override
                    public void onSuccess(GetAllExpressionPkgs.ResponseValue response) {
                        ResponseGetAllExpressionPkgs result = response.getResponseGetAllExpressionPkgs();
                        // A result for a different user id than the account's lid, or one with no
                        // package list, is passed to the onError below instead of to the callback
                        // as data.
                        if (!account.getLid().equals(result.userId) || result.getExpressionPkgs() == null) {
                            onError(response);
                            return;
                        }
                        // The raw cast lets the loop edit the packages as ExpressionPkg. These are
                        // the objects of the list that is later passed to onData, so the callback
                        // sees the edits.
                        List<ExpressionPkg> list = (List<ExpressionPkg>) (List) result.getExpressionPkgs();
                        for (ExpressionPkg expressionPkg : list) {
                            if (TextUtils.equals(expressionPkg.getRoamId(), "custom_default")) {
                                // The logo URL holds the drawable's resource id written as a
                                // decimal string, not a web address.
                                expressionPkg.setLogoUrl(String.valueOf(R.drawable.custom_expression_logo));
                            } else if (TextUtils.equals(expressionPkg.getRoamId(), "team_default")) {
                                expressionPkg.setLogoUrl(String.valueOf(R.drawable.team_expression_logo));
                            }
                            // otherTeam is true only for a roam id starting with "team_" when
                            // extend packages are excluded, and it only stops the "add" cell. For
                            // a package with roam id "team_default" and shop id -1, a false flag
                            // gives no "add" cell and a true flag gives one at index 0.
                            boolean otherTeam = expressionPkg.getRoamId() != null
                                    && expressionPkg.getRoamId().startsWith("team_") && !ifInlcudeExtendExpPkg;
                            // getShopId is boxed, so null is checked first; -1 marks the package
                            // that gets the "add" cell.
                            if (!otherTeam && expressionPkg.getShopId() != null && expressionPkg.getShopId() == -1L) {
                                // The "add" cell goes in at index 0 so it comes first. Because it
                                // runs before the emptiness check, a custom package with no
                                // expressions gets only the "add" cell and no blank one.
                                expressionPkg.expressionList.add(0, cell(expressionPkg, "add",
                                        String.valueOf(R.drawable.manage_custom_expression)));
                            }
                            // A package still empty at this point gets one "blank" cell with an
                            // empty path.
                            if (expressionPkg.expressionList.isEmpty()) {
                                expressionPkg.expressionList.add(cell(expressionPkg, "blank", ""));
                            }
                        }
                        // onData comes before onComplete, and it passes the same list that the
                        // loop has just edited.
                        callback.onData(result.getExpressionPkgs());
                        callback.onComplete();
                    }

                    @Override
                    public void onError(GetAllExpressionPkgs.ResponseValue response) {
                        // This is reached both from the use case's failure and from the account
                        // and list check above. Both report "getAllExpressionPkgs" with no
                        // message.
                        callback.onError("getAllExpressionPkgs", null, null);
                    }
                });
    }

    /**
     * Builds a placeholder cell in the package's pid, with the same path for dynamic and preview,
     * type "png", size 0 by 0 and modify time 0. The name is "add" or "blank", which is what sets
     * it apart from real expressions.
     */
    private static Expression cell(ExpressionPkg pkg, String name, String path) {
        Expression expression = new Expression();
        expression.setDynamicPath(path);
        expression.setPreviewPath(path);
        expression.setPid(pkg.getPid());
        expression.setMineType("png");
        expression.setWidth(0);
        expression.setHeight(0);
        expression.setModifyTime(0L);
        expression.setName(name);
        return expression;
    }
}
