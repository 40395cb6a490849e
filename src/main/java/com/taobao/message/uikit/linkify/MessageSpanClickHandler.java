package com.taobao.message.uikit.linkify;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The menu a tapped phone number or e-mail address in a message opens: call it (dial) or write to
 * it, or copy it. Types as the span senders give them: 0 phone, 1 URL, 2 e-mail; any other type
 * only offers copying.
 */
public class MessageSpanClickHandler {

    public static final int SPAN_TEXT_PHONE_NUM = 0;
    public static final int SPAN_TEXT_EMAIL = 2;

    public static void showMessageContextMenu(final Context context, final String text, int type) {
        if (context == null || text == null) {
            return;
        }
        final Intent action;
        final String actionName;
        if (type == SPAN_TEXT_PHONE_NUM) {
            action = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + text));
            actionName = "呼叫";
        } else if (type == SPAN_TEXT_EMAIL) {
            action = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + text));
            actionName = "发送邮件";
        } else {
            action = null;
            actionName = null;
        }
        final String[] items = action == null ? new String[]{"复制"} : new String[]{actionName, "复制"};
        new AlertDialog.Builder(context).setTitle(text).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ("复制".equals(items[which])) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
                } else {
                    action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(action);
                }
            }
        }).show();
    }
}
