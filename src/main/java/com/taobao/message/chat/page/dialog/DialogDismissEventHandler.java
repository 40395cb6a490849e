package com.taobao.message.chat.page.dialog;

import android.app.Dialog;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner2.CommandHandler;
import com.taobao.message.lab.comfrm.inner2.EventHandler;
import com.taobao.message.lab.comfrm.inner2.ServiceProvider;

/**
 * Closes the dialog a page is shown in (its Dialog service, see {@link AuraDialogShowUtils}); a
 * page that is not in a dialog has none, and nothing happens.
 */
public class DialogDismissEventHandler implements EventHandler {
    @Override
    public void handle(Action action, ActionDispatcher actionDispatcher, CommandHandler commandHandler, ServiceProvider serviceProvider) {
        Dialog dialog = serviceProvider != null ? serviceProvider.service(Dialog.class) : null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
