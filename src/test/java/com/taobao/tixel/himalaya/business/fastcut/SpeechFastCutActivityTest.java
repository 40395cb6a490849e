/*
 * Opens the speech fast-cut activity with an empty recognition result and expects its creation to
 * fail with a LinkageError whose stack trace passes through EditorProject.create.
 */
package com.taobao.tixel.himalaya.business.fastcut;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import com.taobao.tixel.himalaya.business.AppConfig;
import com.taobao.tixel.himalaya.business.AppContext2;
import com.taobao.tixel.himalaya.business.fastcut.model.SpeechRecognitionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;

/** The speech fast-cut screen, opened through its manifest declaration. */
@RunWith(RobolectricTestRunner.class)
public class SpeechFastCutActivityTest {

    /** With a recognition result the screen builds its editor panel, whose project needs the
     * marvel engine's native library, which can't load here. */
    @Test
    public void theScreenBuildsItsEditorOnTheMarvelEngine() {
        Application app = RuntimeEnvironment.getApplication();
        // The app context is initialised before any activity is created here.
        AppContext2.init(new AppConfig(app));
        Intent intent = new Intent(app, SpeechFastCutActivity.class)
                .putExtra("key_speech_fast_cut", new SpeechRecognitionResult());
        // resolveActivity gives a non-null result only when the manifest declares the activity, so
        // the intent can start it.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        try {
            // create runs onCreate; the fail call is reached only if that completes without error.
            Robolectric.buildActivity(SpeechFastCutActivity.class, intent).create();
            fail("the editor was built without the engine library");
        } catch (LinkageError expected) {
            // The stack trace is rendered to text so the assertion can search its frames; it also
            // serves as the failure message.
            StringWriter trace = new StringWriter();
            expected.printStackTrace(new PrintWriter(trace));
            // Ties the LinkageError to the editor project's creation and not to some other native
            // load.
            assertTrue(trace.toString(), trace.toString().contains("EditorProject.create"));
        }
    }
}
