/*
 * Opens sessions through SessionFactory2 and checks the mission taken from the launching intent
 * and the compositor chosen for the stage. setUp fixes the reported processor count at 4 through
 * ShadowOs for both tests. The first test prepares a session from an intent and reads the mission
 * back from its saved bundle. The second passes a config lookup that turns on the race renderer
 * and expects creating the stage to fail while linking.
 */
package com.taobao.taopai.business.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.system.OsConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowOs;

import java.io.PrintWriter;
import java.io.StringWriter;

/** The session factory's bootstrap: the sessions it opens, and the compositor it picks for a stage. */
@RunWith(RobolectricTestRunner.class)
public class SessionBootstrapTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Code that reads the configured CPU count through Os.sysconf gets 4 here.
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
    }

    @Test
    public void aSessionRunsOnTheMissionOfTheLaunchingIntent() {
        // Mission id and sequence travel as intent extras; only the id is checked after the save.
        Intent intent = new Intent().putExtra("taopai-mission-id", "m9").putExtra("taopai-mission-seq", 2);
        // The factory's result builds the session, and the cast gives access to prepare,
        // saveToBundle and close.
        SessionClient session = (SessionClient) SessionFactory2.createSession(context, intent, null).createSession();
        session.prepare();
        Bundle bundle = new Bundle();
        session.saveToBundle(bundle);
        session.close();
        assertEquals("m9", bundle.getString("taopai-mission-id"));
    }

    /** With the race renderer switched on, the stage is the race compositor, which can't load the
     * engine's native libraries here. */
    @Test
    public void aRaceStageFailsWithoutTheEngineLibraries() {
        // The lookup answers "true" for the race-renderer key and null for every other key.
        SessionComponents bootstrap = SessionFactory2.createSession(context, new Intent(), null,
            key -> "compositor/race-renderer".equals(key) ? "true" : null);
        Session session = bootstrap.createSession();
        // The session is closed in finally, so it is closed whether the stage throws the expected
        // error or fail's AssertionError passes through.
        try {
            bootstrap.createStage(session, null);
            fail("a race stage was made without the engine libraries");
        } catch (LinkageError expected) {
            StringWriter trace = new StringWriter();
            expected.printStackTrace(new PrintWriter(trace));
            assertTrue(trace.toString(), trace.toString().contains("RaceCompositor"));
        } finally {
            ((SessionClient) session).close();
        }
    }
}
