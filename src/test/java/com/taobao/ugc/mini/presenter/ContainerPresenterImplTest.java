/*
 * Delivers a cancelled activity result with null data to a ContainerPresenterImpl built with a
 * null second argument before any page is loaded. The test passes if the call returns without
 * throwing.
 */
package com.taobao.ugc.mini.presenter;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContainerPresenterImplTest {

    @Test
    public void anActivityResultBeforeThePageHasLoadedIsIgnored() {
        new ContainerPresenterImpl(RuntimeEnvironment.getApplication(), null).onActivityResult(1, Activity.RESULT_CANCELED, null);
    }
}
