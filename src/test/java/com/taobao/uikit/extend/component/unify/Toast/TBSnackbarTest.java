/*
 * Builds a snackbar on a plain FrameLayout inside a Robolectric activity. It reads back the text
 * and action views that the support design library inflates, and compares the action's text colour
 * with the uikit accent colour resource once the ALERT type is set.
 */
package com.taobao.uikit.extend.component.unify.Toast;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The uikit snackbar shows its text and action; an alert action takes the accent colour. */
@RunWith(RobolectricTestRunner.class)
public class TBSnackbarTest {
    @Test
    public void alertActionUsesTheAccentColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The design library's snackbar needs an AppCompat theme, so the theme is set before make
        // is called.
        activity.setTheme(android.support.design.R.style.Theme_AppCompat_Light);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        // The action listener is empty; what matters is the ALERT type applied after setAction.
        TBSnackbar bar = TBSnackbar.make(root, "已删除").setAction("撤销", v -> { })
                .setActionType(TBSnackbar.TBSnackbarType.ALERT);

        assertEquals("已删除", ((TextView) bar.getView().findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        Button action = bar.getView().findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("撤销", action.getText().toString());
        // The expected colour is resolved against the same activity, so both sides of the
        // comparison use the same theme and configuration.
        assertEquals(ContextCompat.getColor(activity, R.color.uik_tbSnackbarActionAccent), action.getCurrentTextColor());
    }
}
