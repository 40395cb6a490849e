package com.taobao.message.chat.page.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.taobao.message.lab.comfrm.aura.Container;
import com.taobao.message.lab.comfrm.core.Action;

import java.util.Map;

/**
 * Opens an aura page, named by its config code, in a dialog over the activity: the page's container
 * renders into the dialog, hears onAppear once shown and onDisappear when the dialog goes, and is
 * then disposed (as AuraPageView does for a page in a pager). The dialog is the page's Dialog service.
 */
public class AuraDialogShowUtils {

    public static void showDialog(Context context, String identifier, String bizConfigCode, Map<String, ?> props) {
        // The container needs an activity; with any other context no dialog is shown.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        Activity activity = (Activity) context;
        FrameLayout root = new FrameLayout(activity);
        final Container container = new Container(activity, bizConfigCode, null, identifier, props);
        Dialog dialog = new Dialog(activity);
        // the page's dismiss handler closes the dialog it is shown in
        container.registerService(Dialog.class, dialog);
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                container.postAction(new Action.Build("onDisappear").build());
                container.dispose();
            }
        });
        container.start(root);
        dialog.show();
        container.postAction(new Action.Build("onAppear").build());
    }
}
