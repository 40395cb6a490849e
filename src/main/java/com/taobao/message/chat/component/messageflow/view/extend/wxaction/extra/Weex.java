/*
 * Builds a showAlphaBgLayer message URI from the optional hide and url parameters. When called
 * from an Activity whose intent has extras, it queues that URI on the UI handler to be passed to
 * Nav together with those extras. Before queuing, the account id extra may be replaced with the
 * long nick of the account named by the props identifier. Without an Activity or without extras
 * nothing is queued, yet success is still returned.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;

import java.util.Map;

public class Weex {

    private static final String KEY_ACCOUNT_ID = "key_account_id";
    public static final String SHOW_ALPHA_BG_LAYER = "message://com.taobao.wangwang/showAlphaBgLayer";
    private static final String TAG = "weex";

    @WANGWANG
    @WANGX
    public ActionResult showAlphaBgLayer(final Context context, Map<String, String> params, Map<String, Object> props) {
        ActionResult result = new ActionResult();
        String hide = params.get("hide");
        String url = params.get("url");
        String identifier = (String) props.get("identifier");

        if(MessageLog.isDebug()){
            MessageLog.d(TAG, "identifier = " + identifier);
        }

        // Only non-empty values are appended: hide "1" and url "x" give
        // SHOW_ALPHA_BG_LAYER?hide=1&url=x, with values encoded by Uri.Builder. With neither, the
        // base URI is used alone.
        Uri.Builder builder = Uri.parse(SHOW_ALPHA_BG_LAYER).buildUpon();
        if (!TextUtils.isEmpty(hide)) {
            builder.appendQueryParameter("hide", hide);
        }
        if (!TextUtils.isEmpty(url)) {
            builder.appendQueryParameter("url", url);
        }

        final String targetUrl = builder.build().toString();
        if (context instanceof Activity) {

            // The bundle read here is the one updated by the account override below and then
            // handed to Nav.
            final Bundle extras = ((Activity) context).getIntent().getExtras();

            if(extras != null){
                String accountID = extras.getString(KEY_ACCOUNT_ID);
                if(MessageLog.isDebug()){
                    MessageLog.d(TAG, "accountID = " + accountID);
                }
                // An empty identifier, or one with no matching account, leaves whatever account id
                // the extras already held.
                if(!TextUtils.isEmpty(identifier)){
                    IAccount iAccount = AccountContainer.getInstance().getAccount(identifier);
                    if(iAccount != null){
                        extras.putString(KEY_ACCOUNT_ID, iAccount.getLongNick());
                    }
                }
                UIHandler.post(new Runnable() {
                    @Override public void run() {
                        // The Activity may have begun finishing between queuing and running, so
                        // the task checks again before use.
                        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                            return;
                        }
                        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                            return;
                        }
                        Nav.a(context).b(extras).b(targetUrl);
                    }
                });
            }
        }
        result.setSuccess(true);
        return result;
    }
}
