/*
 * Drives the home activity under Robolectric. An explicit intent must first resolve to the
 * activity through the package manager. The activity is then created and the main looper drained,
 * and the course header's visibility is checked. Finally the record entry is clicked and the next
 * started activity is read from the shadow instead of being launched.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The seller video home, declared by class (no file names it): the course request finds no server, the record entry opens the picker. */
@RunWith(RobolectricTestRunner.class)
public class TPHomeActivityTest {

    @Test
    public void homeHidesTheCoursesAndOpensThePicker() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setComponent(new ComponentName(app, TPHomeActivity.class));
        // When the manifest lacks the declaration, resolveActivity returns null, and this line
        // fails with a NullPointerException rather than an assertion message.
        assertEquals(TPHomeActivity.class.getName(), intent.resolveActivity(app.getPackageManager()).getClassName());

        TPHomeActivity home = Robolectric.buildActivity(TPHomeActivity.class, intent).setup().get();
        // Idling runs whatever creation posted to the main looper, so the visibility read below
        // sees the state after those callbacks.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, home.findViewById(R.id.llCourseTitle).getVisibility());

        home.findViewById(R.id.btnGoRecorder).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(QNVideoPickerActivity.class.getName(), next.getComponent().getClassName());
        // The picker gets its parameters through the data URI of the started intent, so the
        // biztype value is read as a query parameter.
        assertEquals("qianniu", next.getData().getQueryParameter("biztype"));
    }
}
