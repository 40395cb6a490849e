/*
 * Opens ExtendsCompat's audio panel and ambient sound live frame on one Robolectric activity per
 * test. The first test follows the panel's audio_fun_layout click to the voice transformer dialog,
 * read through ShadowDialog.getLatestDialog. The second picks a sound in an
 * AmbientSoundSettingPopupWindow, turns its switch on, clears it, and then reads the live bar that
 * replaced the stub. tearDown clears both frames after each test.
 */
package com.taobao.pelrerix_opensdk.extend.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.extend.audio.ambientSound.setting.AmbientSoundSettingPopupWindow;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel.MaterialDataItemInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The live page's audio tool (ExtendsCompat's audio members): its panel and the ambient sound bar. */
@RunWith(RobolectricTestRunner.class)
public class AudioPanelTest {

    private final ExtendsCompat compat = new ExtendsCompat();
    /**
     * Built with setup(), so the activity is resumed and its window can host dialogs and content
     * views.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        // Both frames are cleared whichever test ran, so clearing a frame that was never opened
        // must not throw.
        compat.clearAudioAnchorFrame();
        compat.clearAmbientSoundLiveFrame();
    }

    /**
     * RecyclerView makes no view holders until it is laid out, so the list is measured and laid
     * out at 1000 by 1000 pixels before the holder at the position is fetched; a position off
     * screen gives null and this line throws.
     */
    private static View itemAt(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void audioPanelOpensTheVoiceTransformer() {
        compat.initAudioAnchorFrame(activity);
        Dialog audioPanel = ShadowDialog.getLatestDialog();
        // The click is made on the panel's own view, so the transformer opens from the panel
        // rather than from ExtendsCompat.
        audioPanel.findViewById(R.id.audio_fun_layout).performClick();

        RecyclerView voices = ShadowDialog.getLatestDialog().findViewById(R.id.transformer_recycle_view);
        // Opening the transformer closes the audio panel, and the latest dialog is now the
        // transformer.
        assertFalse(audioPanel.isShowing());
        // There are nine voice items, and position 1 reads 低沉.
        assertEquals(9, voices.getAdapter().getItemCount());
        assertEquals("低沉", ((TextView) itemAt(voices, 1).findViewById(R.id.transformer_item_text)).getText().toString());
    }

    @Test
    public void chosenAmbientSoundsShowInTheLiveBar() {
        FrameLayout root = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        // The stub needs a parent before inflate can replace it, and the root is set as content so
        // activity.findViewById can reach the bar later.
        root.addView(stub);
        activity.setContentView(root);
        compat.initAmbientSoundLiveFrame(activity, stub);
        ArrayList<MaterialDataItemInfo> sounds = new ArrayList<>();
        for (String name : new String[]{"雨声", "鸟鸣"}) {
            MaterialDataItemInfo info = new MaterialDataItemInfo();
            info.setName(name);
            sounds.add(info);
        }

        AmbientSoundSettingPopupWindow settings = new AmbientSoundSettingPopupWindow(activity, sounds);
        settings.show();
        // Taps position 1 of the full sound list, which is 鸟鸣, the second of the two sounds built
        // above.
        itemAt(settings.findViewById(R.id.ambientsound_setting_all), 1).performClick();
        ((CompoundButton) settings.findViewById(R.id.ambientsound_setting_switch)).setChecked(true);
        // Runs the work that the switch change posted to the main thread before the popup is
        // cleared.
        ShadowLooper.idleMainLooper();
        settings.clear();

        RecyclerView bar = activity.findViewById(R.id.ambient_sound_live_recycle_view);
        // The bar shows only the chosen sound, 鸟鸣, at position 0, followed by a + item at position
        // 1.
        assertEquals("鸟鸣", ((TextView) itemAt(bar, 0).findViewById(R.id.tp_ambientsound_live_text)).getText().toString());
        assertEquals("+", ((TextView) itemAt(bar, 1).findViewById(R.id.tp_ambientsound_live_text)).getText().toString());
    }
}
