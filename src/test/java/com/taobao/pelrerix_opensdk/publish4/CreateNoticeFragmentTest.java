/*
 * Hosts CreateNoticeFragment in a FragmentActivity that implements CameraSurfaceSupport. It stores
 * a title in shared preferences under kb_title_ plus the login user id, then checks that the
 * inflated form shows the expected button text and that stored title.
 */
package com.taobao.pelrerix_opensdk.publish4;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.taobao.live4anchor.widget.CreateShowItemView;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.taopai.business.record.fragment.CameraSurfaceSupport;
import com.taobao.tixel.api.android.camera.CameraClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notice form opens with its publish button and the anchor's last title filled in. */
@RunWith(RobolectricTestRunner.class)
public class CreateNoticeFragmentTest {

    /** The form's host is the record page, which hands it its camera. */
    public static class CameraHost extends FragmentActivity implements CameraSurfaceSupport {
        /**
         * The host has no camera to hand over: getCamera() returns null, and the form is still
         * expected to open.
         */
        @Override
        public CameraClient getCamera() {
            return null;
        }
    }

    @Test
    public void formShowsWithTheLastTitle() {
        FragmentActivity activity = Robolectric.buildActivity(CameraHost.class).setup().get();
        // The title is written before the fragment is added, so it is already stored when
        // commitNow() builds the form.
        SharedPreferencesHelper.setString(activity, "kb_title_" + Login.getUserId(), "春季新品");
        CreateNoticeFragment form = new CreateNoticeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();

        assertEquals("发布预告", ((TextView) form.getView().findViewById(R.id.start_notice)).getText().toString());
        assertEquals("春季新品", ((CreateShowItemView) form.getView().findViewById(R.id.title_item)).getContent());
    }
}
