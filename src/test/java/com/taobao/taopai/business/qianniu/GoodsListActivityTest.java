/*
 * Resolves an explicit intent for the goods list page carrying entry params, then builds the
 * activity through resume. The main looper is drained so the goods request's failure reaches the
 * UI. The page must stay open and show its request-error layout.
 */
package com.taobao.taopai.business.qianniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.system.OsConstants;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowOs;

/** The goods list page, declared by class (no file names it). */
@RunWith(RobolectricTestRunner.class)
public class GoodsListActivityTest {

    /** The goods request finds no server, so the page shows its request error. */
    @Test
    public void theGoodsPageShowsTheFailedRequest() {
        Application app = RuntimeEnvironment.getApplication();
        // The processor count is set because Robolectric leaves it unset and startup code may read
        // it.
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        Intent intent = new Intent().setComponent(new ComponentName(app, GoodsListActivity.class))
                .putExtra("taopai_enter_param", TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/publish.html")));
        // This passes only if the manifest declares the page, since resolution goes through the
        // package manager.
        assertEquals(GoodsListActivity.class.getName(),
                intent.resolveActivity(app.getPackageManager()).getClassName());

        GoodsListActivity activity = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        // The request fails asynchronously; idling delivers that failure before the error layout
        // is checked.
        ShadowLooper.idleMainLooper();

        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_taopai_goods_list_request_error).getVisibility());
    }
}
