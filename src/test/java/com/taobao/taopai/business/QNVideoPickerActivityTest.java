/*
 * Launches QNVideoPickerActivity from an intent that is first resolved against the manifest, then
 * walks the picker from its local video tab to its template tab. Template data comes in through a
 * direct call to onSuccess with a one-item TemplateListModel. The RecyclerView is then measured,
 * laid out and the main looper drained so a child view exists to click. The started activity is
 * read back from the activity's Robolectric shadow.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.system.OsConstants;
import android.view.View;
import android.widget.GridView;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.qianniu.request.template.TemplateListModel;
import com.taobao.taopai.business.qianniu.template.TemplateDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowOs;

import java.util.ArrayList;

/** The seller video picker, as the home page opens it: templates first, a picked template opens its detail page with its id. */
@RunWith(RobolectricTestRunner.class)
public class QNVideoPickerActivityTest {

    @Test
    public void aPickedTemplateOpensItsDetail() {
        Application app = RuntimeEnvironment.getApplication();
        // ShadowOs answers sysconf from values set here, so anything reading the configured
        // processor count during setup gets 4.
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        // The picker takes its settings from the URL query; max_duration=60 and biztype=qianniu
        // are passed as the home page would.
        Intent intent = new Intent().setComponent(new ComponentName(app, QNVideoPickerActivity.class))
                .setData(Uri.parse("http://h5.media.example/taopai/qn_picker.html?max_duration=60&biztype=qianniu"));
        // Confirms that the manifest declares the activity for this component before it is built.
        assertEquals(QNVideoPickerActivity.class.getName(), intent.resolveActivity(app.getPackageManager()).getClassName());

        QNVideoPickerActivity picker = Robolectric.buildActivity(QNVideoPickerActivity.class, intent).setup().get();
        // The local video panel is hidden at start, before the local tab is chosen.
        assertEquals(View.GONE, picker.findViewById(R.id.ll_local_video).getVisibility());
        picker.findViewById(R.id.tv_goto_local_video).performClick();
        // Switching to the local tab binds an adapter to the video grid.
        assertNotNull(((GridView) picker.findViewById(R.id.gv_video_picker_videos)).getAdapter());

        picker.findViewById(R.id.tv_goto_template).performClick();
        TemplateListModel model = new TemplateListModel();
        TemplateListModel.TemplateItemInfo item = new TemplateListModel.TemplateItemInfo();
        item.tid = "7";
        item.name = "template";
        model.module = new ArrayList<>();
        model.module.add(item);
        // Called directly on the activity, as if the template request had succeeded with this one
        // item.
        picker.onSuccess(model);
        RecyclerView list = picker.findViewById(R.id.rv_picker_template);
        // measure(0, 0) passes UNSPECIFIED specs, and the explicit layout then gives the list 1080
        // by 1920 so that item 0 gets a child view.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Drains pending main-thread tasks so the child exists before it is clicked.
        ShadowLooper.idleMainLooper();
        list.getChildAt(0).performClick();

        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(TemplateDetailActivity.class.getName(), next.getComponent().getClassName());
        // The clicked item's tid, 7, arrives in the TaopaiParams extra under key TID.
        assertEquals("7", ((TaopaiParams) next.getSerializableExtra("taopai_enter_param")).get("TID"));
    }
}
