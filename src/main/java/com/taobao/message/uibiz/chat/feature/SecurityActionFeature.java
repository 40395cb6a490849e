/*
 * On each "send" event, looks for a login error in the account's ext map. When the code equals
 * "1000", it shows a toast with the stored error message, or with a default resource string if
 * that message is empty. The event is always forwarded to super.handleEvent, so the send itself is
 * not blocked here.
 */
package com.taobao.message.uibiz.chat.feature;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.uibiz.chat.R;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

@ExportExtension
public class SecurityActionFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.securityAction";

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (equalsEvent(event, "send")) {
            // 有问题才进行检测
            if (mIAccount != null && mIAccount.getExtMap().containsKey("loginErrorCode")) {
                // Both values are cast to String; a non-String entry would throw a
                // ClassCastException.
                String loginErrorCode = (String) mIAccount.getExtMap().get("loginErrorCode");
                String loginErrorMessage = (String) mIAccount.getExtMap().get("loginErrorMsg");
                if (TextUtils.equals(loginErrorCode,"1000")){
                    if (TextUtils.isEmpty(loginErrorMessage)){
                        // An empty stored message falls back to the default security alert text.
                        TBToast.makeText(mContext, mContext.getString(R.string.alimp_send_msg_alter_for_security)).show();
                    }else{
                        TBToast.makeText(mContext, loginErrorMessage).show();
                    }
                }
            }
        }
        return super.handleEvent(event);
    }

    @Override
    public long delayInitTime() {
        return 300;
    }
}
