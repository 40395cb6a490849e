// Stand-in for the sign-in SDK's dialog service (com.ali.user.mobile.helper.IDialogHelper, outside code): the
// host's way to show a dialog for the SDK. Called members only.
package com.ali.user.mobile.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

public interface IDialogHelper {

    /** Shows a dialog with the title or the custom view and up to two buttons (a null text: no button). */
    void alert(Activity activity, String title, View view, String positiveText,
               DialogInterface.OnClickListener positiveListener, String negativeText,
               DialogInterface.OnClickListener negativeListener, boolean cancelable,
               DialogInterface.OnCancelListener cancelListener);
}
