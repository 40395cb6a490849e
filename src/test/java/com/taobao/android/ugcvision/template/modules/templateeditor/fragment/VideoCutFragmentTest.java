/*
 * Starts the full template editor for a live page and switches to the clip tab through the bottom
 * bar. It then inspects the clip panel that appears: which buttons and strings it uses, and
 * whether its option row is hidden.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.modules.templateeditor.TemplateEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VideoCutFragmentTest {

    /**
     * The editor's clip tab opens the clip panel; for a live video theme (le_temp_info given) it offers cutting only:
     * no replace button, the live hint and the live cut label, the options hidden while no clip is chosen.
     */
    @Test
    public void clipTabOfALiveThemeOffersCuttingOnly() {
        // The page URL carries scene=live and a URL-encoded le_temp_info object; tid is the same
        // template id extra the editor activity test passes.
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), TemplateEditorActivity.class.getName()))
                .setData(Uri.parse("https://h5.m.taobao.com/ugc_vision/qn/template_editor.html?scene=live&le_temp_info="
                        + Uri.encode("{\"itemId\":\"1\",\"liveId\":\"2\"}")))
                .putExtra("tid", "42");
        TemplateEditorActivity activity = Robolectric.buildActivity(TemplateEditorActivity.class, intent).setup().get();
        // Drains anything posted during setup before the bottom bar is used.
        ShadowLooper.idleMainLooper();

        LinearLayout bottomBar = activity.findViewById(R.id.bottom_bar);
        // Child 2 of the bottom bar is the clip tab; the idle lets the panel switch finish.
        bottomBar.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();

        // Panels are tagged with their tab's index, as panel_0 is for tab 0, so the clip tab's
        // panel is template_editor_panel_2.
        Fragment panel = activity.getSupportFragmentManager().findFragmentByTag("template_editor_panel_2");
        assertTrue(panel instanceof VideoCutFragment);
        View view = panel.getView();
        // The expected texts are the live variants of the hint and clip label resources, not the
        // plain hint the umi page shows in the editor activity test.
        assertEquals(View.GONE, view.findViewById(R.id.btn_option_replace).getVisibility());
        assertEquals(activity.getString(R.string.str_template_panel_cut_live_hint),
                ((TextView) view.findViewById(R.id.tv_cut_hint)).getText().toString());
        assertEquals(activity.getString(R.string.str_template_panel_cut_clip_live),
                ((Button) view.findViewById(R.id.btn_option_clip)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.ll_cut_options).getVisibility());
    }
}
