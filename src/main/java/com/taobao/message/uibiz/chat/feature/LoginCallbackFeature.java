/*
 * Shows a kicked-off alert on the chat page. On mount it registers a listener with the login
 * service for this identity and data source, then checks whether the account already records a
 * kick-off; on unmount it unregisters the same listener. Both triggers call showKickOffAlert. That
 * method posts a dialog to the UI thread offering cancel, which closes the page, or re-login
 * through the login service.
 */
package com.taobao.message.uibiz.chat.feature;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.login.ILoginService;
import com.taobao.message.uibiz.chat.R;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;

@ExportExtension
public class LoginCallbackFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.loginCallback";
    /**
     * Created on each mount in addLoginCallback; the same instance must be passed to
     * unRegisterListener on unmount.
     */
    private EventListener mKickOutEventListener;

    /**
     * Resolved during mount. When null, no listener is registered and the re-login button does
     * nothing beyond dismissing.
     */
    private ILoginService iLoginService;
    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        addLoginCallback();
        checkKickOff();
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        if (iLoginService != null) {
            iLoginService.unRegisterListener(mKickOutEventListener);
        }
    }

    private void addLoginCallback() {

        mKickOutEventListener = new EventListener() {
            @Override
            public void onEvent(Event<?> event) {
                if (event == null) {
                    return;
                }
                // kick-out event type
                if (TextUtils.equals(event.type, "00009")) {
                    String accountId = (String) event.arg1;
                    showKickOffAlert(mIdentity, accountId);
                }
            }
        };

        iLoginService = GlobalContainer.getInstance().get(ILoginService.class,mIdentity,mDataSource);
        if (iLoginService != null) {
            iLoginService.registerLoginListener(mKickOutEventListener);
        }
    }

    private void checkKickOff() {
        // Covers a kick-off recorded before the listener existed; skipped when there is no
        // account.
        if (mIAccount != null && mIAccount.checkKickOff(mIdentity, mDataSource)) {
            showKickOffAlert(mIdentity,null);
        }
    }

    private void showKickOffAlert(String identityId, String accountId) {
        // Without a page context no alert is possible, so the call is dropped.
        if (mContext == null) {
            return;
        }
        // Strings are resolved on the calling thread; building and showing the dialog happens on
        // the UI thread via runOnUiThread, whatever thread delivered the event.
        final String title = mContext.getString(R.string.mp_kicked_off_notify_title);
        final String content = mContext.getString(R.string.mp_kicked_off_notify);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the window lacks focus, the alert is dropped, not deferred.
                if (mContext.hasWindowFocus()) {
                    TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(mContext);
                    builder.title(title)
                            .content(content)
                            .negativeText(R.string.mp_cancel)
                            .onNegative(new TBMaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(TBMaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    // 退出页面
                                    mContext.finish();
                                }

                            })
                            .positiveText(R.string.mp_relogin)
                            .onPositive(new TBMaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(TBMaterialDialog dialog, DialogAction which) {
                                    if (iLoginService != null){
                                        // Starts login with a null argument; the dialog is
                                        // dismissed whether or not a service exists.
                                        iLoginService.login(null);
                                    }
                                    dialog.dismiss();
                                }
                            });
                    // Avoids showing a dialog on a finishing page; any failure from show is
                    // swallowed.
                    if (!mContext.isFinishing()) {
                        try {
                            builder.build().show();
                        } catch (Throwable e) {
                        }
                    }
                }
            }
        });
    }

    @Override
    public long delayInitTime() {
        return 300;
    }
}
