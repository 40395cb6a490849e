/*
 * Opens the media picker through Robolectric with storage permission granted and the extras that
 * select multi-clip mode, then checks the bottom bar, the slot row and the hint text. It also
 * checks that confirming too early shows a toast and leaves the activity open.
 */
package com.taobao.android.ugcvision.template.modules.mediapick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.ugcvision.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UGCMediaPickActivityTest {

    /**
     * The picker, opened through its manifest declaration in multi-clip mode with two clips, shows
     * one slot per clip and its hint; confirming before every slot is filled only asks for more.
     */
    @Test
    public void multiModeShowsASlotPerClipAndRefusesAnEarlyConfirm() {
        // The permission is granted before the activity is built, so it is already held during
        // setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // mode "1" selects multi-clip mode, and restrict has two comma-separated entries, which
        // matches the two slots expected below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCMediaPickActivity.class)
                .putExtra("mode", "1").putExtra("restrict", "3000,5000");
        ActivityController<UGCMediaPickActivity> controller =
                Robolectric.buildActivity(UGCMediaPickActivity.class, intent).setup();
        UGCMediaPickActivity activity = controller.get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottomview).getVisibility());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.ll_holder_container)).getChildCount());
        assertEquals("请选择2段素材", ((TextView) activity.findViewById(R.id.tv_pick_hint)).getText().toString());

        // The click comes while every slot is still empty, so the expected toast asks for both
        // clips and the activity must not finish.
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选满2段素材", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Runs the rest of the lifecycle so the activity is torn down before the next test.
        controller.pause().stop().destroy();
    }
}
