/*
 * Opens the degrade record activity through implicit view intents on its route, each carrying a
 * media_type query parameter, after setting the image loader the page uses. The photo case
 * inspects the fragment in the content container and the views it inflated. The video case taps
 * record twice with no camera and checks that no activity was started.
 */
package com.taobao.taopai.business.degrade.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.degrade.camera.CameraView;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.facade.ImageFacade;
import com.taobao.taopai.services.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The degrade record page, declared on RouteConstants.degradeRecordUrl. */
@RunWith(RobolectricTestRunner.class)
public class DegradeRecordVideoActivityTest {

    @Test
    public void recordAddressOpensThePhotoPage() {
        Application app = RuntimeEnvironment.getApplication();
        // as the app's init does
        ServiceLocator.imageLoader = ImageFacade.createImageLoader();
        // appendQueryParameter encodes the value, so the page reads media_type as photo from the
        // data URI.
        Uri uri = Uri.parse(RouteConstants.degradeRecordUrl).buildUpon().appendQueryParameter("media_type", "photo").build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(app.getPackageName());
        assertEquals(DegradeRecordVideoActivity.class.getName(),
                intent.resolveActivity(app.getPackageManager()).getClassName());

        // The page is a fragment that the activity places in android.R.id.content during setup,
        // which is why findFragmentById on that container finds it.
        DegradeRecordVideoActivity activity = Robolectric.buildActivity(DegradeRecordVideoActivity.class, intent).setup().get();
        DegradeRecordVideoFragment page = (DegradeRecordVideoFragment)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The field is read directly: the params built from the degrade route must carry the
        // degraded flag.
        assertTrue(page.mTaopaiParams.isDegradeTaopai);
        assertTrue(activity.findViewById(R.id.camera) instanceof CameraView);
        // "photo" alone locks the page in photo mode: the record button takes pictures, no mode choice.
        assertTrue(activity.findViewById(R.id.btn_record).isActivated());
        // GONE rather than INVISIBLE, so the selector takes no space in the layout.
        assertEquals(View.GONE, activity.findViewById(R.id.mode_selector).getVisibility());
    }

    @Test
    public void aRecordingThatCannotStartOpensNoEditor() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.imageLoader = ImageFacade.createImageLoader();
        Uri uri = Uri.parse(RouteConstants.degradeRecordUrl).buildUpon().appendQueryParameter("media_type", "video").build();
        DegradeRecordVideoActivity activity = Robolectric.buildActivity(DegradeRecordVideoActivity.class,
                new Intent(Intent.ACTION_VIEW, uri).setPackage(app.getPackageName())).setup().get();
        // Clearing drops anything started during setup, so the null check below covers only what
        // the two taps start.
        shadowOf(activity).clearNextStartedActivities();

        // No camera here, so the first tap cannot start a recording; the second tries again.
        activity.findViewById(R.id.btn_record).performClick();
        // Idling between the taps runs whatever the first tap posted, so the second tap acts on
        // the state left after the failed start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.btn_record).performClick();

        // Null means the shadow recorded no further start, so neither tap opened an editor or any
        // other page.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
