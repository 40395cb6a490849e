/*
 * Exercises the template page with a small template in which a tractor's multitrack points to a
 * playlist of two video producers. The first test writes it as template.json into a cache folder,
 * passes that folder and a template id through the entry params, then waits for the track list's
 * adapter. It expects two rows, the no-filter label, a toast blocking preview, and the second
 * row's record button opening the record page with index "1". The other tests parse templates
 * directly, checking that entries ahead of the first video are skipped and that a reused row shows
 * its own number.
 */
package com.taobao.taopai.business.qianniu.template;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.system.OsConstants;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowOs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

/** The template page, as the detail page opens it (the unpacked template's folder in the params). */
@RunWith(RobolectricTestRunner.class)
public class TPBTemplateActivityTest {

    /**
     * Producers are referenced by uid: the playlist lists v1 then v2, and the root tractor's
     * multitrack points to the playlist, giving two slices in that order.
     */
    private static final String TEMPLATE = "{\"mlt\":["
            + "{\"uid\":\"v1\",\"type\":\"producer\",\"property\":{\"type\":\"video\",\"name\":\"one\",\"cover\":\"./1.jpg\",\"duration\":20}},"
            + "{\"uid\":\"v2\",\"type\":\"producer\",\"property\":{\"type\":\"video\",\"name\":\"two\",\"cover\":\"./2.jpg\",\"duration\":25}},"
            + "{\"uid\":\"pl\",\"type\":\"playlist\",\"list\":[{\"producer\":\"v1\"},{\"producer\":\"v2\"}]},"
            + "{\"uid\":\"root\",\"type\":\"tractor\",\"multitrack\":[{\"producer\":\"pl\"}]}]}";

    /** Each slice of the template is a row; preview waits until every slice is recorded, and a row's record button opens the record page. */
    @Test
    public void slicesAreRecordedBeforePreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        File dir = new File(app.getCacheDir(), "tpl");
        // The page reads template.json from the folder given under PATH_KEY, so the file must be
        // written before the activity is built.
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "template.json"))) {
            w.write(TEMPLATE);
        }
        TaopaiParams params = TaopaiParams.from(Uri.parse("http://h5.media.example/taopai/qn_picker.html?biztype=qianniu"));
        params.put(TPBTemplateActivity.PATH_KEY, dir.getPath());
        params.put("tid", "7");
        Intent intent = new Intent().setComponent(new ComponentName(app, TPBTemplateActivity.class))
                .putExtra("taopai_enter_param", params);
        assertEquals(TPBTemplateActivity.class.getName(), intent.resolveActivity(app.getPackageManager()).getClassName());

        TPBTemplateActivity page = Robolectric.buildActivity(TPBTemplateActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.tp_template_track_list);
        // The adapter is set asynchronously. The loop polls at most 100 times, 50 ms apart,
        // advancing the main looper by 1 s each round, about 5 s in all.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // Two rows, one for each video producer in the playlist.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("当前无滤镜", ((TextView) page.findViewById(R.id.tp_template_effect_text)).getText().toString());

        // No slice has been recorded yet, so the next button only shows the toast instead of
        // moving to preview.
        page.findViewById(R.id.tp_template_next).performClick();
        assertEquals("还有片段未拍摄", ShadowToast.getTextOfLatestToast());

        // getView(1) builds a fresh row for the second slice; its record button must start the
        // record page.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tp_template_track_list_item_take_button).performClick();
        Intent record = shadowOf(page).getNextStartedActivity();
        assertEquals("com.taobao.taopai.business.TPRecordVideoActivity", record.getComponent().getClassName());
        // The index passed is the row's zero-based position: the second row sends "1", while its
        // visible title shows "2".
        assertEquals("1", ((TaopaiParams) record.getSerializableExtra("taopai_enter_param")).get("index"));
    }

    /** A blank entry and a filter ahead of the playlist's first video attach to no slice. */
    @Test
    public void entriesBeforeTheFirstVideoAreSkipped() {
        // The playlist holds a blank, then the filter f1, then the video v1. Only v1 starts a
        // slice, and nothing ahead of it attaches to one.
        String template = "{\"mlt\":["
                + "{\"uid\":\"v1\",\"type\":\"producer\",\"property\":{\"type\":\"video\",\"name\":\"one\"}},"
                + "{\"uid\":\"f1\",\"type\":\"producer\",\"property\":{\"type\":\"gl-filter\",\"name\":\"warm\"}},"
                + "{\"uid\":\"pl\",\"type\":\"playlist\",\"list\":[{\"blank\":1},{\"producer\":\"f1\"},{\"producer\":\"v1\"}]},"
                + "{\"uid\":\"root\",\"type\":\"tractor\",\"multitrack\":[{\"producer\":\"pl\"}]}]}";
        // initWithJSON returns the model, so the call chains; setupVideoData returns the slices it
        // builds.
        TPBTemplateTrackModel root = new TPBTemplateTrackModel().initWithJSON(JSON.parseObject(template));
        assertEquals(1, root.setupVideoData().size());
    }

    /** A row view reused for another slice shows that slice's number. */
    @Test
    public void aRecycledRowShowsItsOwnNumber() {
        TPBTemplateTrackModel root = new TPBTemplateTrackModel().initWithJSON(JSON.parseObject(TEMPLATE));
        root.setupVideoData();
        TPBTemplateListAdapter adapter = new TPBTemplateListAdapter(RuntimeEnvironment.getApplication());
        adapter.setModel(root);
        // The row built for position 0 is passed back as the reused view for position 1, so its
        // index text must be rewritten to position + 1, which is "2".
        View row = adapter.getView(0, null, null);
        adapter.getView(1, row, null);
        assertEquals("2", ((TextView) row.findViewById(R.id.tp_template_track_list_item_title_index)).getText().toString());
    }
}
