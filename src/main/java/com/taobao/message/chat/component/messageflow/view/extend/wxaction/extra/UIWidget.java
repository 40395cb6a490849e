/*
 * Shows an alert dialog built from string parameters, and runs a named action when one of its
 * buttons is tapped. showdialog only reads the parameters and queues the work on the UI handler,
 * so it reports success before any dialog appears, and even if none ever does. The queued task
 * checks the context, then createAndShowDialog builds the dialog. Each button's listener passes
 * its action string and the caller's props to ActionUtils.callSingleAction, then dismisses the
 * dialog.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;

import java.util.Map;

public class UIWidget {

    private static final String TAG = "UIWidget";

    /**
     * Reads the keys title, content, negtext, negaction, postext and posaction; a missing key
     * gives null, which later counts as empty. A true result only means the request was queued.
     */
    @WANGWANG
    @WANGX
    public ActionResult showdialog(final Context context, Map<String, String> params,
            final Map<String, Object> props) {
        ActionResult result = new ActionResult();
        final String title = params.get("title");
        final String content = params.get("content");
        final String negativeText = params.get("negtext");
        final String negativeAction = params.get("negaction");
        final String positiveText = params.get("postext");
        final String positiveAction = params.get("posaction");

        UIHandler.post(new Runnable() {
            @Override public void run() {
                // An AlertDialog needs an Activity window. With a non-Activity context or a
                // finishing Activity the task returns silently, showing nothing and telling the
                // caller nothing.
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    return;
                }
                createAndShowDialog(context, title, content, negativeText, negativeAction, positiveText, positiveAction,
                        props);
            }
        });

        result.setSuccess(true);
        return result;
    }

    /**
     * Each part is added only when its text is non-empty. A button whose action is empty still
     * appears and just dismisses.
     */
    private void createAndShowDialog(final Context context, String title, String content, String negativeText,
            final String negativeAction, String positiveText, final String positiveAction,
            final Map<String, Object> props) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.setMessage(content);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialogInterface, int i) {
                    if (!TextUtils.isEmpty(negativeAction)) {
                        // A failing action is logged and swallowed so the dismiss below still
                        // runs.
                        try {
                            ActionUtils.callSingleAction(context, negativeAction, props);
                        } catch (Exception e) {
                            MessageLog.e(TAG, "onNegClick: ", e);
                        }
                    }
                    dialogInterface.dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialogInterface, int i) {
                    if (!TextUtils.isEmpty(positiveAction)) {
                        try {
                            ActionUtils.callSingleAction(context, positiveAction, props);
                        } catch (Exception e) {
                            MessageLog.e(TAG, "onPosClick: ", e);
                        }
                    }
                    dialogInterface.dismiss();
                }
            });
        }
        Dialog dialog = builder.create();
        dialog.show();
    }
}
