package com.taobao.taopai.business.music2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.system.OsConstants;
import android.support.v4.app.Fragment;
import android.view.View;

import com.taobao.taopai.business.R;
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
        ShadowLooper.idleMainLooper();

        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.tp_select_music_container);
        assertTrue(page instanceof TPSelectMusicFragment);
        // The liked list's request finds no server: the page shows its empty view.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.empty_view).getVisibility());
    }
}
