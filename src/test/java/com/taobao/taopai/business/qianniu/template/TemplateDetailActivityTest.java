/*
 * Drives the template detail page twice under Robolectric: once through a real launch in which the
 * detail request reaches no server, and once by feeding a hand-built detail straight into the
 * page's success callback. Both tests build the same explicit intent. It carries a TaopaiParams
 * parsed from a picker address, with the template id put under the page's id key, as the
 * "taopai_enter_param" extra. Each test sets the shadowed processor count before launch. The
 * late-delivery check destroys the activity through its controller and then calls the callback
 * again.
 */
package com.taobao.taopai.business.qianniu.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.system.OsConstants;
import android.widget.LinearLayout;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.qianniu.request.TempDetailModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowOs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The template detail page, as the picker opens it (the template id in the params): the detail request finds no server. */
@RunWith(RobolectricTestRunner.class)
public class TemplateDetailActivityTest {

    @Test
    public void theDetailRequestFails() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadowed sysconf answers the processor-count query with 4, so startup code that
        // reads it gets a positive number.
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        TaopaiParams params = TaopaiParams.from(Uri.parse("http://h5.media.example/taopai/qn_picker.html?biztype=qianniu"));
        params.put(TemplateDetailActivity.KEY_TID, "7");
        Intent intent = new Intent().setComponent(new ComponentName(app, TemplateDetailActivity.class))
                .putExtra("taopai_enter_param", params);
        // Resolving against the package manager confirms that the manifest declares the page, so
        // the explicit component can actually be launched.
        assertEquals(TemplateDetailActivity.class.getName(), intent.resolveActivity(app.getPackageManager()).getClassName());

        TemplateDetailActivity page = Robolectric.buildActivity(TemplateDetailActivity.class, intent).setup().get();
        // Running the queued main-looper work lets the failed request's callback post its toast
        // before the assertions read it.
        ShadowLooper.idleMainLooper();

        assertFalse(page.isFinishing());
        // The page keeps the id it read from the params, here "7", even though the request failed.
        assertEquals("7", page.tid);
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
    }

    /** A detail without tags fills the page with no tag row; one that comes after the page is gone is dropped. */
    @Test
    public void aDetailWithoutTagsAndALateDetail() {
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        TaopaiParams params = TaopaiParams.from(Uri.parse("http://h5.media.example/taopai/qn_picker.html?biztype=qianniu"));
        params.put(TemplateDetailActivity.KEY_TID, "7");
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), TemplateDetailActivity.class))
                .putExtra("taopai_enter_param", params);
        ActivityController<TemplateDetailActivity> controller = Robolectric.buildActivity(TemplateDetailActivity.class, intent).setup();
        TemplateDetailActivity page = controller.get();
        TempDetailModel detail = new TempDetailModel();
        detail.videoUrl = "//video.example/t7.mp4";
        detail.videoInfo = new TempDetailModel.VideoInfoBean();
        detail.segmentsInfo = new ArrayList<>();

        // A detail with a video URL, empty video info and an empty segment list fills the page
        // without adding any child to the tag row.
        page.onSuccess(detail);
        assertEquals(0, ((LinearLayout) page.findViewById(R.id.tag_parent)).getChildCount());

        controller.pause().stop().destroy();
        // This call comes after destroy; the test passes as long as it returns without throwing.
        page.onSuccess(detail);
    }
}
