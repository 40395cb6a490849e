/*
 * Opens the music picker through the musicChoose route. Resolution within the app's package must
 * land on TPSelectMusicActivity, whose container holds TPSelectMusicFragment. With no server
 * answering, the liked list shows its empty view. A MusicFragment swapped into the same container
 * in debug mode loads seven sample tracks. Once its first row is marked selected and bound, making
 * the page visible again must set RESULT_OK with that track as the serialized music_info extra.
 */
package com.taobao.taopai.business.music2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.system.OsConstants;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music.MusicFragment;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.request.music.MusicCategoryModel;
import com.taobao.taopai.business.util.RouteConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowOs;

/** The music picker, declared on the workflow's musicChoose address (RouteConstants.musicUrl). */
@RunWith(RobolectricTestRunner.class)
public class TPSelectMusicActivityTest {

    @Test
    public void musicAddressOpensThePickerWithItsList() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RouteConstants.musicUrl))
                .setPackage(app.getPackageName());
        assertEquals(TPSelectMusicActivity.class.getName(),
                intent.resolveActivity(app.getPackageManager()).getClassName());

        TPSelectMusicActivity activity = Robolectric.buildActivity(TPSelectMusicActivity.class, intent).setup().get();
        // The liked-list request fails asynchronously; idling lets that failure switch the empty
        // view on before it is read.
        ShadowLooper.idleMainLooper();

        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.tp_select_music_container);
        assertTrue(page instanceof TPSelectMusicFragment);
        // The liked list's request finds no server: the page shows its empty view.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.empty_view).getVisibility());
    }

    /** A category list (MusicFragment) hosted by the picker: its selected track becomes the page's result. */
    @Test
    public void aSelectedCategoryTrackIsThePickersResult() {
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RouteConstants.musicUrl));
        TPSelectMusicActivity activity = Robolectric.buildActivity(TPSelectMusicActivity.class, intent).setup().get();
        // The static flag is set only after the activity is built and is reset in finally, so it
        // cannot leak into other tests.
        MusicFragment.isDebug = true; // the fragment's own sample page instead of the list request
        try {
            // An empty category is enough, because in debug mode the fragment skips the list
            // request.
            MusicFragment page = MusicFragment.newInstance(new MusicCategoryModel.CategoryInfo());
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.tp_select_music_container, page).commitNow();
            // Becoming visible starts loading; idling the looper delivers the sample list before
            // its size is checked.
            page.setUserVisibleHint(true);
            ShadowLooper.idleMainLooper();
            assertEquals(7, page.musicList.size());

            // The first row, marked selected, is bound as the adapter's selection; showing the page
            // again announces it to the host.
            page.musicList.get(0).selected = true;
            RecyclerView list = page.getView().findViewById(R.id.rv_music);
            // Rows are bound only during layout, so the list is notified, measured and laid out at
            // 1080x1920 to bind row 0 with its new selected flag.
            list.getAdapter().notifyItemChanged(0);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // The second visible hint runs only after the selection is bound, and that is when the
            // host receives it as the result.
            page.setUserVisibleHint(true);

            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            MusicInfo result = (MusicInfo) shadowOf(activity).getResultIntent().getSerializableExtra("music_info");
            assertEquals("焦糖圆舞曲", result.name);
            assertEquals(205000, result.duration);
        } finally {
            MusicFragment.isDebug = false;
        }
    }
}
