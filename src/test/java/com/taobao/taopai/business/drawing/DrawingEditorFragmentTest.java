/*
 * Creates a session project, sets its canvas to 1080 by 1920, and publishes its document through
 * the host. It then adds the fragment with "drawings" as the group name in its arguments. After
 * the synchronous commit, the test finds that named track group in the document, checks the
 * model's view height, and checks that the position editor is shown.
 */
package com.taobao.taopai.business.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.system.OsConstants;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.session.SessionFactory2;
import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;
import com.taobao.tixel.api.effect.control.DocumentProvider;
import com.taobao.tixel.dom.DomDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowOs;

/**
 * The drawing editor in a plain host (nothing in the tree adds it): its host hands it the
 * document through ObjectLocator, and it keeps its drawings in the document group named in its
 * arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingEditorFragmentTest {

    /**
     * The host answers only a DocumentProvider request and returns null for any other type.
     */
    public static class Host extends FragmentActivity implements ObjectLocator<Object> {
        DomDocument document;

        @Override
        public <T> T locate(Object key, Class<T> type) {
            // The provider lambda reads the field on each call, so a document assigned after the
            // host's setup still reaches the fragment.
            return DocumentProvider.class == type ? type.cast((DocumentProvider) () -> document) : null;
        }
    }

    @Test
    public void openingMakesItsDrawingGroupAndViewBox() {
        // Seeded before any session or engine code asks for the processor count.
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // A plain Intent with no extras is enough to build the session whose project supplies the
        // document.
        Project project = SessionFactory2.createSession(host, new Intent(), null).createSession().getProject();
        // 1080 by 1920 is 9:16; scaling the short side from 1080 to 720 is a factor of 2/3, and
        // 1920 times 2/3 gives the 1280 checked below.
        ProjectEditUtils.setCanvasSize2(project, 1080, 1920);
        host.document = project.getDocument();
        DrawingEditorFragment fragment = new DrawingEditorFragment();
        Bundle args = new Bundle();
        args.putString("el-name", "drawings");
        fragment.setArguments(args);

        // commitNow runs the fragment's creation at once, so the group and the view exist when
        // they are checked.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TrackGroup group = (TrackGroup) ProjectEditUtils.findTrackByName(host.document, "drawings");
        assertNotNull(group);
        // The short side is scaled to 720, the long side kept in proportion.
        assertEquals(1280, fragment.getModel().getViewHeight());
        assertTrue(fragment.getView().findViewById(R.id.drawing_position_editor).isShown());
    }
}
