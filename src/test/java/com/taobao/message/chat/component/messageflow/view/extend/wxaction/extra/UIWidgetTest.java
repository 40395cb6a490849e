/*
 * Calls UIWidget.showdialog on a created activity with title, content and postext parameters.
 * After idling the main looper it reads the latest dialog to check that it is showing, with the
 * content as its message and postext on the positive button.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** A card's dialog action shows the dialog with its title, message and buttons. */
@RunWith(RobolectricTestRunner.class)
public class UIWidgetTest {

    @Test
    public void showdialogShowsTheCardsDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The support AlertDialog needs an AppCompat theme on its context.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        Map<String, String> params = new HashMap<>();
        params.put("title", "提示");
        params.put("content", "确认领取?");
        params.put("postext", "领取");

        // The call reports success at once; the dialog itself appears only after the looper runs.
        assertTrue(new UIWidget().showdialog(activity, params, null).isSuccess());
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The content parameter becomes the dialog message.
        assertEquals("确认领取?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The postext parameter becomes the positive button's label.
        assertEquals("领取", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
