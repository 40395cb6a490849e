/*
 * Decides whether to sync the user's roaming expression packages and prompts about roaming through
 * dialogs, with state kept in shared preferences. exprssionRoam requires an account, roam support,
 * and the per-account roam switch. When wifi-only is on and there is no wifi, it shows the weekly
 * reminder in notifyRoam instead of syncing. Otherwise it may show the one-time first-roam dialog
 * and then calls lazySyncRoamDir, whose data and completion callbacks make the owning
 * ExpressionPresenter reload on the main thread. Choosing the reminder's cancel action turns
 * wifi-only off and re-enters exprssionRoam.
 */
package com.taobao.message.chat.component.expression.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.XExpressionPkgKitImpl;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpressionPkgKit;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ExpressionUtils;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.message.uikit.widget.CommonWidgetManager;
import com.taobao.message.uikit.widget.ICommonDialogCb;
import com.taobao.message.uikit.widget.ICommonWidgetCustomizer;

public class ExpressionRoamPresenter {

    private Context context;
    @Nullable
    private Account mAccount;
    private ExpressionPresenter mExpressionPresenter;

    /**
     * Sync callbacks are posted through this main-looper handler, so notifyUpdate and setState run
     * on the main thread.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * This preference key holds true until the first-roam dialog is confirmed.
     */
    private static String IS_FIRST_ROAM = "isFirstRoam";//是否首次出现漫游提示
    public static final String ROAM_LAST_NOTIFY_TIME = "alimp_roam_last_notifytime";
    /**
     * The wifi-only check reads this key with a default of true, so syncing waits for wifi until
     * the user turns the setting off.
     */
    public static final String ROAM_IN_WIFI = "alimp_roam_in_wifi";

    public ExpressionRoamPresenter(Context context, @Nullable Account account, ExpressionPresenter presenter) {
        this.context = context;
        mAccount = account;
        mExpressionPresenter = presenter;
    }

    public void expressionRoam() {
        exprssionRoam();
    }

    private void exprssionRoam() {
        if (mAccount == null) {
            return;
        }
        if (!ExpressionUtils.isSupportRoam()) {
            return;
        }
        IXExpressionPkgKit kit = new XExpressionPkgKitImpl();
        // 判断漫游开关
        if (!kit.getRoamOpen(mAccount.getLid())) {
            return;
        }
        // 判断wifi状态和仅wifi漫游设置
        if (SharedPreferencesUtil.getBooleanSharedPreference(ROAM_IN_WIFI, true)
                && !NetworkUtil.isWifi()) {
            //通知用户
            notifyRoam();
            MessageLog.e("roam@emotion", "not wifi");
            return;
        }
        // This line is reached only when wifi-only is off or the device is on wifi.
        if (SharedPreferencesUtil.getBooleanSharedPreference(ROAM_IN_WIFI, false) || NetworkUtil.isWifi()) {
            checkFirstRoam();
        }
        // Both onData and onComplete post a reload, so one sync can refresh the panel twice.
        // Errors are only logged and leave the panel as it was.
        kit.lazySyncRoamDir(mAccount, new DataCallback() {
            @Override
            public void onData(Object data) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MessageLog.e("roam@emotion", "lazySyncRoamDir onSuccess notifyUpdate");
                        mExpressionPresenter.notifyUpdate();
                    }
                });
            }

            @Override
            public void onComplete() {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MessageLog.e("roam@emotion", "lazySyncRoamDir onSuccess notifyUpdate");
                        mExpressionPresenter.notifyUpdate();
                    }
                });
            }

            @Override
            public void onError(final String errCode, final String errInfo, Object obj) {
                MessageLog.e("roam@emotion", "lazySyncRoamDir onError code = " + errCode + ", info = " + errInfo);
            }
        });
    }

    @UiThread
    private void notifyRoam() {
        //如果不支持漫游，则不提醒
        if (!ExpressionUtils.isSupportRoam()) {
            return;
        }
        long lastShowTime = SharedPreferencesUtil.getLongSharedPreference(ROAM_LAST_NOTIFY_TIME, 0);
        // The limit is 7 days, or 604,800,000 ms. With no stored time the default 0 makes the
        // check pass, so the first reminder always shows.
        if (System.currentTimeMillis() - lastShowTime > 1000L * 60 * 60 * 24 * 7) {//一周一次提醒
            CommonWidgetManager.getInstance().getCustomizer().createDialog(context,
                    context.getString(R.string.alimp_expression_auto_cloud),
                    context.getString(R.string.alimp_expression_auto_cloud_info),
                    context.getString(R.string.alimp_i_know),
                    context.getString(R.string.alimp_common_yes),
                    false,
                    new ICommonDialogCb() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            // Only confirming stores the time, so the weekly pause starts from the
                            // confirmation.
                            SharedPreferencesUtil.addLongSharedPreference(ROAM_LAST_NOTIFY_TIME, System.currentTimeMillis());
                            dialog.cancel();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            // Switching wifi-only off before re-running lets the rerun pass the
                            // wifi check and sync on the current network. Because of that, this
                            // reminder isn't reached again while the setting stays off.
                            SharedPreferencesUtil.addBooleanSharedPreference(ROAM_IN_WIFI, false);
                            dialog.cancel();
                            exprssionRoam();
                        }
                    }).show();
        } else {
            //一周内已提醒过，只检查首次漫游提示
            checkFirstRoam();
        }
    }


    private void checkFirstRoam() {
        // The key defaults to true, so the dialog shows on every check until it is confirmed.
        // Cancelling leaves the flag set, so the dialog returns next time.
        if (SharedPreferencesUtil.getBooleanSharedPreference(IS_FIRST_ROAM, true)) {
            //首次表情云上线提醒
            CommonWidgetManager.getInstance().getCustomizer().createDialog(context,
                    context.getString(R.string.alimp_open_expression_cloud),
                    context.getString(R.string.alimp_open_expression_cloud_info),
                    context.getString(R.string.alimp_i_know),
                    null,
                    false,
                    new ICommonDialogCb() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            SharedPreferencesUtil.addBooleanSharedPreference(IS_FIRST_ROAM, false);

                            dialog.cancel();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {

                        }
                    }).show();
        }
    }

}
