package com.taobao.taopai.lite.audio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.permission.TPPermissionFragment;
import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The audio message page (no file starts it), in a plain host that hands it the session params:
 * it records with the microphone and uploads through the publish manager.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioMessageFragmentTest {

    @Test
    public void withoutTheMicrophoneThePageAsksForIt() {
        Host host = open();

        boolean asked = false;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            asked |= f instanceof TPPermissionFragment;
        }
        assertTrue(asked);
    }

    @Test
    public void aRecordedMessageWhoseUploadFailsStaysWithTheFailure() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Host host = open();

        View record = host.findViewById(R.id.iv_toggle_record);
        record.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        record.performClick();
        host.findViewById(R.id.btn_upload).performClick();
        ShadowLooper.idleMainLooper();

        // the uploader has no server: the job fails and the page says so, staying open
        assertNotNull(findText(host.getWindow().getDecorView(), host.getString(R.string.taopai_lite_snackbar_upload_failure)));
        assertFalse(host.isFinishing());
    }

    @Test
    public void leavingThePageWithAChangeStillPendingDoesNotCrash() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Host host = open();

        // the tap posts a view refresh; the page is gone before it runs
        host.findViewById(R.id.iv_toggle_record).performClick();
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            host.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        }
        ShadowLooper.idleMainLooper();

        assertNull(host.findViewById(R.id.iv_toggle_record));
    }

    private static Host open() {
        // as on a device: the service host serves no publish manager binder here
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.taobao.taopai.ACTION_BIND_PUBLISH_MANAGER");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new AudioMessageFragment()).commitNow();
        ShadowLooper.idleMainLooper();
        return host;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A plain host: like the taopai pages it hands its session params to its fragments. */
    public static class Host extends FragmentActivity implements ObjectLocator<Void> {
        final TaopaiParams params = new TaopaiParams();

        @Override
        public <T> T locate(Void input, Class<T> type) {
            return type == TaopaiParams.class ? type.cast(params) : null;
        }
    }
}
