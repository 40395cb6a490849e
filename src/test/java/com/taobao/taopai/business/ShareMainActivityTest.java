/*
 * Builds TaopaiParams from a publish address and sets videoPath to a file named none.mp4 in the
 * cache directory that is never created. ShareMainActivity is then started by explicit component
 * with the params under the taopai_enter_param extra. The test types into the title and
 * description fields and checks the publish button's enabled state after each.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.system.OsConstants;
import android.widget.EditText;

import com.taobao.taopai.business.common.model.TaopaiParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowOs;

import java.io.File;

/** The older share page, declared by class (no page or route names it): publishing needs a title and a description. */
@RunWith(RobolectricTestRunner.class)
public class ShareMainActivityTest {

    @Test
    public void publishWaitsForTitleAndDescription() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        TaopaiParams params = TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/publish.html"));
        // No file is written here, so the page has to set up without a real video at this path.
        params.videoPath = new File(app.getCacheDir(), "none.mp4").getPath();
        Intent intent = new Intent().setComponent(new ComponentName(app, ShareMainActivity.class))
                .putExtra("taopai_enter_param", params);
        // Confirms that the manifest declares the activity before it is built.
        assertEquals(ShareMainActivity.class.getName(),
                intent.resolveActivity(app.getPackageManager()).getClassName());

        ShareMainActivity page = Robolectric.buildActivity(ShareMainActivity.class, intent).setup().get();

        ((EditText) page.findViewById(R.id.et_share_title)).setText("title");
        // With only the title filled, the button stays disabled.
        assertFalse(page.findViewById(R.id.btn_share_publish).isEnabled());
        ((EditText) page.findViewById(R.id.et_share_desc)).setText("desc");
        // It becomes enabled once both fields hold text.
        assertTrue(page.findViewById(R.id.btn_share_publish).isEnabled());
    }
}
