/*
 * Hosts the audio panel in a plain activity that inflates the editor's layout. The panel is wired
 * to a preview manager and an effect creator built from a live page intent, so its starting
 * volumes can be read without the editor activity.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.PreviewMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioEditorFragmentTest {

    /**
     * A live video theme (le_temp_info given) starts with the clip's own sound at 100 and the music at 10.
     */
    @Test
    public void liveThemeStartsWithFullSourceSoundAndQuietMusic() {
        Intent intent = new Intent().setData(Uri.parse("https://h5.m.taobao.com/ugc_vision/qn/template_editor.html?scene=live&le_temp_info=x"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        // The layout is inflated so that the preview container and panel container ids used below
        // exist in this bare activity.
        activity.setContentView(R.layout.activity_template_editor);
        DataContext dataContext = new DataContext();
        PreviewMgr previewMgr = new PreviewMgr(activity, activity.getWindow().getDecorView(),
                (FrameLayout) activity.findViewById(R.id.preview_container), dataContext);
        // The creator gets the same intent, whose data carries scene=live and le_temp_info, the
        // marks of a live theme.
        LiteEffectCreator creator = new LiteEffectCreator(activity, previewMgr, dataContext, intent);
        AudioEditorFragment fragment = new AudioEditorFragment();
        // Both setters run before the commit, so the panel has its controller by the time
        // commitNow creates its view.
        fragment.setPlayerController(creator);
        fragment.preInit(activity, creator);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.panel_container, fragment).commitNow();

        assertEquals("10", ((TextView) fragment.getView().findViewById(R.id.tv_bgm)).getText().toString());
        assertEquals("100", ((TextView) fragment.getView().findViewById(R.id.tv_src)).getText().toString());
    }
}
