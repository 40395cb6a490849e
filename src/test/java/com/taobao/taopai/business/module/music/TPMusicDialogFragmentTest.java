/*
 * Shows the music dialog in a bare activity with an empty TaopaiParams under the
 * taopai_enter_param key, then taps its add-music text. It checks that the started intent names
 * TPSelectMusicActivity explicitly and carries a params extra under the same key.
 */
package com.taobao.taopai.business.module.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music2.TPSelectMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The edit page's music dialog: "add music" opens the picker page by class, for its result. */
@RunWith(RobolectricTestRunner.class)
public class TPMusicDialogFragmentTest {

    @Test
    public void addMusicOpensThePicker() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TaopaiParams params = new TaopaiParams();
        Bundle args = new Bundle();
        args.putSerializable("taopai_enter_param", params);
        TPMusicDialogFragment dialog = new TPMusicDialogFragment();
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "music");
        // Idling runs the show transaction, so the dialog's view exists for the click.
        ShadowLooper.idleMainLooper();

        dialog.getView().findViewById(R.id.fragment_addmusic_textview).performClick();

        Intent picker = shadowOf(host).getNextStartedActivity();
        // The check is by component class rather than by action or data, because the picker is
        // opened by class.
        assertEquals(TPSelectMusicActivity.class.getName(), picker.getComponent().getClassName());
        assertNotNull(picker.getSerializableExtra("taopai_enter_param"));
    }
}
