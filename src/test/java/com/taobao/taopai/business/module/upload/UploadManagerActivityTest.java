/*
 * Checks that an explicit intent carrying entry params resolves to the upload manager page, and
 * that the built page stays open with a fragment in its weex root container. The upload client is
 * initialized before the activity is built, and the processor count is given a value before any of
 * this runs.
 */
package com.taobao.taopai.business.module.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.system.OsConstants;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowOs;

/** The upload manager page, declared by class (the home, share and goods pages start it so). */
@RunWith(RobolectricTestRunner.class)
public class UploadManagerActivityTest {

    @Test
    public void theUploadPageHostsItsWeexList() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric leaves the sysconf processor count unset, so it is set to 4 before anything
        // reads it.
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        UploadClient.initialize(app);
        Intent intent = new Intent().setComponent(new ComponentName(app, UploadManagerActivity.class))
                .putExtra("taopai_enter_param", TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/publish.html")));
        // resolveActivity goes through the package manager, so this passes only if the manifest
        // declares the page for an explicit component.
        assertEquals(UploadManagerActivity.class.getName(),
                intent.resolveActivity(app.getPackageManager()).getClassName());

        // setup() drives the activity through create, start and resume.
        UploadManagerActivity activity = Robolectric.buildActivity(UploadManagerActivity.class, intent).setup().get();

        assertFalse(activity.isFinishing());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.fl_weex_root));
    }
}
