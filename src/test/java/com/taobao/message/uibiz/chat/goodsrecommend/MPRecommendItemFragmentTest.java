package com.taobao.message.uibiz.chat.goodsrecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The interest-recommend dialog: shows the content view it is given, again on a second show, and tells when it is dismissed;
 * restored after its activity is recreated, it has no content and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MPRecommendItemFragmentTest {

    @Test
    public void showsItsContentAgainAndReportsTheDismiss() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextView content = new TextView(activity);
        content.setText("猜你喜欢");
        final int[] dismissed = {0};
        for (int i = 0; i < 2; i++) {
            MPRecommendItemFragment dialog = MPRecommendItemFragment.newInstance();
            dialog.setContentView(content);
            dialog.setOnDismissListener(() -> dismissed[0]++);
            dialog.show(activity.getSupportFragmentManager(), "recommend");
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(content, dialog.getView());
            dialog.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, dismissed[0]);
    }

    @Test
    public void dialogRestoredAfterRecreationCloses() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        MPRecommendItemFragment dialog = MPRecommendItemFragment.newInstance();
        dialog.setContentView(new TextView(activity));
        dialog.show(activity.getSupportFragmentManager(), "recommend");
        shadowOf(Looper.getMainLooper()).idle();

        // rotation: the system recreates the activity and restores the dialog fragment without its content view
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("recommend"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
