/*
 * Writes a one-track template to disk, opens the template activity on it, and waits for the track
 * list to fill. It then clicks the take button of the first row and inspects the intent that the
 * click starts. That intent must resolve to the record activity and carry "60" as max_duration in
 * its serialized params. Building the record activity from that intent is then expected to fail
 * with a LinkageError that names LegacyCompositor.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.system.OsConstants;
import android.widget.ListView;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.qianniu.template.TPBTemplateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowOs;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

/** The video record page, as the template page's record button opens it. */
@RunWith(RobolectricTestRunner.class)
public class TPRecordVideoActivityTest {

    /**
     * A JSON template with one video producer of duration 20, a playlist holding it, and a root
     * tractor whose only track is that playlist; it gives the track list exactly one row, at
     * position 0.
     */
    private static final String TEMPLATE = "{\"mlt\":["
            + "{\"uid\":\"v1\",\"type\":\"producer\",\"property\":{\"type\":\"video\",\"name\":\"one\",\"cover\":\"./1.jpg\",\"duration\":20}},"
            + "{\"uid\":\"pl\",\"type\":\"playlist\",\"list\":[{\"producer\":\"v1\"}]},"
            + "{\"uid\":\"root\",\"type\":\"tractor\",\"multitrack\":[{\"producer\":\"pl\"}]}]}";

    /**
     * The record button's start reaches the declared page with the slice's params; the page makes
     * its camera stage before its views, and that stage is the engine's compositor, whose native
     * libraries the JVM lacks.
     */
    @Test
    public void theTemplateRecordButtonOpensThePageWhichNeedsTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        // The template goes into a folder under the cache directory, and that folder's path is
        // what the params pass under TPBTemplateActivity.PATH_KEY.
        File dir = new File(app.getCacheDir(), "tpl");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "template.json"))) {
            w.write(TEMPLATE);
        }
        // The params start from a parsed page address, then gain the template folder and a
        // template id, and travel as one serializable extra.
        TaopaiParams params = TaopaiParams.from(Uri.parse("http://h5.media.example/taopai/qn_picker.html?biztype=qianniu"));
        params.put(TPBTemplateActivity.PATH_KEY, dir.getPath());
        params.put("tid", "7");
        Intent intent = new Intent().setComponent(new ComponentName(app, TPBTemplateActivity.class))
                .putExtra("taopai_enter_param", params);
        TPBTemplateActivity template = Robolectric.buildActivity(TPBTemplateActivity.class, intent).setup().get();
        ListView list = template.findViewById(R.id.tp_template_track_list);
        // The adapter is set asynchronously, so the loop polls up to 100 times, sleeping 50 ms and
        // then running main-looper tasks due within a second; if it never appears, getAdapter
        // below throws.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // getView builds row 0 straight from the adapter, so the test does not wait for the
        // ListView to lay out its children.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tp_template_track_list_item_take_button).performClick();
        // The shadow records started intents rather than launching them, so the record intent can
        // be checked without building its page.
        Intent record = shadowOf(template).getNextStartedActivity();

        assertEquals(TPRecordVideoActivity.class.getName(),
                record.resolveActivity(app.getPackageManager()).getClassName());
        TaopaiParams recordParams = (TaopaiParams) record.getSerializableExtra("taopai_enter_param");
        assertEquals("60", recordParams.get("max_duration"));
        // setup runs the whole lifecycle from create to resume, and the error is expected from it;
        // reaching fail means setup completed without touching the class that needs native code.
        try {
            Robolectric.buildActivity(TPRecordVideoActivity.class, record).setup();
            fail("the camera stage was made without the engine libraries");
        } catch (LinkageError expected) {
            // Printing the full trace lets the check find the class name in any frame or cause,
            // and the trace becomes the failure message if the name is absent.
            StringWriter trace = new StringWriter();
            expected.printStackTrace(new PrintWriter(trace));
            assertTrue(trace.toString(), trace.toString().contains("LegacyCompositor"));
        }
    }
}
