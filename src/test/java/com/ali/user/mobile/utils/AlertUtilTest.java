/*
 * Hands alertConfirm a model that has only its content set, together with a dialog helper that
 * records what it is asked to show, and then inspects that record. The body view must carry the
 * default title 提示 ("prompt") and the model's content, and the positive button must read 我知道了
 * ("got it").
 */
package com.ali.user.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.R;
import com.ali.user.mobile.helper.IDialogHelper;
import com.ali.user.mobile.model.AlertModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertUtilTest {

    @Test
    public void confirmShowsTheModelAndAnEmptyTitleKeepsTheDefault() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> shown = new ArrayList<>();
        // The helper records only the activity, the built view and the positive text, in that
        // order; the other arguments are ignored.
        IDialogHelper helper = new IDialogHelper() {
            @Override
            public void alert(Activity a, String title, View view, String positiveText,
                              DialogInterface.OnClickListener positiveListener, String negativeText,
                              DialogInterface.OnClickListener negativeListener, boolean cancelable,
                              DialogInterface.OnCancelListener cancelListener) {
                shown.add(a);
                shown.add(view);
                shown.add(positiveText);
            }
        };
        AlertModel model = new AlertModel();
        // No title is set on the model, so the title view is expected to show the default.
        model.content = "账号异常";
        AlertUtil.alertConfirm(activity, model, helper);

        assertSame(activity, shown.get(0));
        View body = (View) shown.get(1);
        // The helper receives a finished view; title and content are found in it by id, so the
        // layout must keep dialog_title and dialog_content.
        assertEquals("提示", ((TextView) body.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("账号异常", ((TextView) body.findViewById(R.id.dialog_content)).getText().toString());
        assertEquals("我知道了", shown.get(2));
    }
}
