/*
 * Writes a truncated template.json into the app cache, asks FunnyTemplateLoader to load that
 * directory with a null first argument and template id "1", and polls for the format-error toast.
 */
package com.taobao.taopai.business.record.preview;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class FunnyTemplateLoaderTest {

    /** A downloaded template whose template.json is not JSON is reported by the format toast. */
    @Test
    public void aTemplateThatIsNotJsonShowsTheFormatToast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "funny");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "template.json"))) {
            // The JSON is cut off after its first key, so parsing it fails.
            w.write("{\"stage\":");
        }
        new FunnyTemplateLoader(app).loadTemplate(null, "1", dir.getPath());
        // Polls up to 100 times with 20 ms sleeps, about 2 s, idling the main looper each pass so
        // a toast posted there gets processed; it stops as soon as any toast appears.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("素材格式有误，应用失败", ShadowToast.getTextOfLatestToast());
    }
}
