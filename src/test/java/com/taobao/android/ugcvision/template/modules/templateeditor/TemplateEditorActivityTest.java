/*
 * Starts the template editor through an explicit component, with the page URL as data and a
 * template id extra. It checks the bottom bar's tabs and the panels they show, and that a template
 * tagged for goods refuses to export without one. The open helper also checks that the intent
 * resolves to the editor and drains the main looper before returning.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.ugcvision.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TemplateEditorActivityTest {

    /**
     * uri is an optional extra holding a second page URL whose query carries the template
     * material; passing null leaves the extra out.
     */
    private static TemplateEditorActivity open(String uri) {
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), TemplateEditorActivity.class.getName()))
                .setData(Uri.parse("https://h5.m.taobao.com/ugc_vision/qn/template_editor.html?scene=umi"))
                .putExtra("tid", "42");
        if (uri != null) {
            intent.putExtra("uri", uri);
        }
        // Fails early if the manifest does not resolve this intent to the editor.
        assertEquals(TemplateEditorActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        TemplateEditorActivity activity = Robolectric.buildActivity(TemplateEditorActivity.class, intent).setup().get();
        // Runs anything posted to the main thread during setup before the test inspects views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The editor puts its panels on the bottom bar (goods and text share the timeline panel, the text tab hidden), opens
     * the goods timeline; the clip tab shows the clip panel's hint, the audio tab the page's volumes.
     */
    @Test
    public void opensTheTimelineAndSwitchesPanelsFromTheBottomBar() {
        TemplateEditorActivity activity = open(null);
        LinearLayout bottomBar = activity.findViewById(R.id.bottom_bar);
        assertEquals(4, bottomBar.getChildCount());
        assertEquals(View.GONE, bottomBar.getChildAt(1).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("template_editor_panel_0").isVisible());

        // Child 2 is the clip tab; the idle lets any posted panel switch finish before the hint is
        // read.
        bottomBar.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.str_template_panel_cut_hint),
                ((TextView) activity.findViewById(R.id.tv_cut_hint)).getText().toString());

        bottomBar.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        // On this scene=umi page tv_bgm reads 100 and tv_src reads 0, while the live page in the
        // audio panel test expects 10 and 100.
        assertEquals("100", ((TextView) activity.findViewById(R.id.tv_bgm)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_src)).getText().toString());
    }

    /** A "1111bianjia" template can't be confirmed without a good: a dialog asks for one, nothing is exported. */
    @Test
    public void bianjiaTemplateAsksForAGoodBeforeExport() {
        // The template tag is passed JSON-encoded inside the template_material_model parameter of
        // the uri extra.
        TemplateEditorActivity activity = open("https://h5.m.taobao.com/ugc_vision/qn/template_editor.html?template_material_model="
                + Uri.encode("{\"extend\":{\"videoConfig\":{\"templateTag\":\"1111bianjia\"}}}"));
        activity.findViewById(R.id.btn_template_editor_confirm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No loading fragment was added, which shows the export never started.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("lite_effect_loading"));
    }
}
