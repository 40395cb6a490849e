/*
 * Static helpers that add fragments and launch the expression store, package manager and package
 * detail screens. Launchers pack a user id, a shop id and an Account into Intent extras under the
 * keys from IXExpressionPkgKit plus "EXTRA_USER_CONTEXT_KEY", which the target activities read
 * back. Launches from an arbitrary or application context set FLAG_ACTIVITY_NEW_TASK, while the
 * manager and for-result launches rely on the caller's Activity.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgdetail.ExpressionPkgDetailActivity;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgmanage.ExpressionPkgsManagerActivity;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgstore.ExpressionPkgsStoreActivity;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpressionPkgKit;
import com.taobao.message.kit.util.Env;

public class ActivityUtils {

    /**
     * Public mutable static, so any caller can read or replace it; it starts as the manager page's
     * name.
     */
    public static String currentPage = "ExpressionPkgsManager";


    /**
     * The {@code fragment} is added to the container view with id {@code frameId}. The operation is
     * performed by the {@code fragmentManager}.
     */
    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager,
                                             @NonNull Fragment fragment, int frameId) {
        checkNotNull(fragmentManager);
        checkNotNull(fragment);
        // Adds rather than replaces, so a second call with the same frameId puts two fragments in
        // that container. commitAllowingStateLoss avoids the exception a plain commit throws after
        // the activity has saved its state, at the cost of losing this transaction on restore.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Throws a bare NullPointerException on null and otherwise hands back the reference, so the
     * check can wrap an argument inline.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String msg) {
        if (reference == null) {
            // Quotes the label in the message, e.g. msg "fragment" gives: "fragment" is null!
            throw new NullPointerException("\"" + msg + "\" is null!");
        }
        return reference;
    }

    /**
     * 启动表情商店。
     *
     * @param activityContext
     */
    public static void startExpressionPkgsStoreActivity(Context activityContext) {
        Intent intent = new Intent(activityContext, ExpressionPkgsStoreActivity.class);
        // Needed because the context may not be an Activity, and a launch from such a context
        // needs a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityContext.startActivity(intent);
    }

    public static void startExpressionPkgsStoreActivity(Context activityContext, String userId) {
        Intent intent = new Intent(activityContext, ExpressionPkgsStoreActivity.class);
        // Same screen, but the user id travels under KEY_LONG_NICK; the WithNick variant uses
        // KEY_NICK for the same parameter, so the receiver tells them apart by key.
        intent.putExtra(IXExpressionPkgKit.KEY_LONG_NICK, userId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityContext.startActivity(intent);
    }

    /**
     * 启动表情商店。
     *
     * @param activityContext
     */
    public static void startExpressionPkgsStoreActivityWithNick(Context activityContext, String userId) {
        Intent intent = new Intent(activityContext, ExpressionPkgsStoreActivity.class);
        intent.putExtra(IXExpressionPkgKit.KEY_NICK, userId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityContext.startActivity(intent);
    }

    /**
     * 启动表情管理页面。
     *
     * @param activityContext
     */
    public static void startExpressionPkgsManagerActivity(Context activityContext, Account userContext) {

        // No FLAG_ACTIVITY_NEW_TASK here, so activityContext must be an Activity.
        Intent intent = new Intent(activityContext, ExpressionPkgsManagerActivity.class);
        intent.putExtra("EXTRA_USER_CONTEXT_KEY", userContext);
        activityContext.startActivity(intent);
    }

    public static void startExpressionPkgDetailActivity(String userId, long shopId, Account account) {
        // Returns silently for a missing user id or a non-positive shop id, so callers get no
        // signal that nothing opened.
        if (userId == null || shopId <= 0) {
            return;
        }

        // Launched from the application context, which is why the new-task flag is set.
        Intent intent = new Intent(Env.getApplication(), ExpressionPkgDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(IXExpressionPkgKit.KEY_LONG_NICK, userId);
        intent.putExtra(IXExpressionPkgKit.KEY_EXPRESSION_PKG_ID, shopId);
        intent.putExtra("EXTRA_USER_CONTEXT_KEY", account);
        Env.getApplication().startActivity(intent);
    }

    public static void startExpressionPkgDetailActivityForResult(Activity activity, int requestCode, String userId,
                                                                 long shopId, Account account) {
        if (userId == null || shopId <= 0) {
            return;
        }
        // No new-task flag: a for-result launch into a new task would return a cancelled result
        // straight away.
        Intent intent = new Intent(Env.getApplication(), ExpressionPkgDetailActivity.class);
        intent.putExtra(IXExpressionPkgKit.KEY_LONG_NICK, userId);
        intent.putExtra(IXExpressionPkgKit.KEY_EXPRESSION_PKG_ID, shopId);
        intent.putExtra("EXTRA_USER_CONTEXT_KEY", account);
        activity.startActivityForResult(intent, requestCode);
    }
}
