/*
 * Checks where three fragment bases send their results. Host records every onActivityResult pair
 * and serves a DocumentProvider through locate, Asker records results addressed to a fragment, and
 * Plain exposes sendResult with the fixed code DONE. The dialog test expects an answer to a
 * fragment-created dialog to reach the asking fragment, not the activity. The drawing-editor test
 * builds a project session, gives its document to the host and expects cancelling the edit to
 * reach the activity. The last test expects a fragment with no target to answer the activity with
 * its extras.
 */
package com.taobao.taopai.business.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.system.OsConstants;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.drawing.DrawingEditorFragment;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.session.SessionFactory2;
import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;
import com.taobao.tixel.api.effect.control.DocumentProvider;
import com.taobao.tixel.dom.DomDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowOs;

import java.util.ArrayList;
import java.util.List;

/**
 * The result-reporting fragment bases: ResponseDialogFragment (under the alert dialog a fragment
 * asks through createForFragment, as CutFeatureFragment's delete confirmation does),
 * ResponseFragmentV2 (under the drawing editor, whose host reads its results) and ResponseFragment
 * (nothing in the tree uses it: a plain subclass).
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseFragmentsTest {
    /**
     * Result code sent by Plain; the last test checks that it comes back unchanged.
     */
    static final int DONE = 42;

    public static class Host extends FragmentActivity implements ResultListener, ObjectLocator<Object> {
        final List<int[]> results = new ArrayList<>();
        Intent last;
        DomDocument document;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_Taopai_Default);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            results.add(new int[]{requestCode, resultCode});
            last = intent;
        }

        @Override
        public <T> T locate(Object key, Class<T> type) {
            // Only a DocumentProvider request is served, and any other type gets null. The lambda
            // reads document at call time, so a document set after the host was created is still
            // found.
            return DocumentProvider.class == type ? type.cast((DocumentProvider) () -> document) : null;
        }
    }

    /**
     * A bare fragment that records each result sent to it, so the test can tell delivery to a
     * fragment from delivery to the activity.
     */
    public static class Asker extends Fragment {
        final List<int[]> results = new ArrayList<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            results.add(new int[]{requestCode, resultCode});
        }
    }

    public static class Plain extends ResponseFragment {
        void answer() {
            // Sends DONE with no intent. The last test expects the request code and extras to come
            // from the fragment's arguments.
            sendResult(DONE, null);
        }
    }

    @Test
    public void responseDialogAnswersItsTargetFragmentNotTheActivity() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Asker asker = new Asker();
        // commitNow attaches the asker at once, so it can already be the dialog's target.
        host.getSupportFragmentManager().beginTransaction().add(asker, "asker").commitNow();
        AlertDialogFragment f = (AlertDialogFragment) new AlertDialogFragment.AlertDialogBuilder()
                .setMessage("删除这段视频？")
                .setPositiveRes(android.R.string.ok)
                .setNegativeRes(android.R.string.cancel)
                .createForFragment(asker, 3);
        f.showAllowingStateLoss(host.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();

        ((AlertDialog) f.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, asker.results.size());
        assertEquals(3, asker.results.get(0)[0]);
        assertEquals(DialogInterface.BUTTON_NEGATIVE, asker.results.get(0)[1]);
        // The host must get nothing, because the answer goes only to the target fragment.
        assertTrue(host.results.isEmpty());
    }

    @Test
    public void drawingEditorReportsTheEndOfAnEditToItsActivity() {
        // The processor count is fixed at 4 through ShadowOs before the session is built.
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Project project = SessionFactory2.createSession(host, new Intent(), null).createSession().getProject();
        // A 1080 × 1920 canvas is set on the project before its document reaches the editor.
        ProjectEditUtils.setCanvasSize2(project, 1080, 1920);
        // The document is set before the fragment is added, so it is already there whenever the
        // editor asks the host for it.
        host.document = project.getDocument();
        DrawingEditorFragment fragment = new DrawingEditorFragment();
        Bundle args = new Bundle();
        args.putString("el-name", "drawings");
        args.putInt("request-code", 9);
        fragment.setArguments(args);
        // The fragment is added into android.R.id.content rather than headless, because the test
        // needs its view to click.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // No looper idle follows the click, so the result must reach the host synchronously.
        fragment.getView().findViewById(R.id.iv_cancel).performClick();

        assertEquals(1, host.results.size());
        assertEquals(9, host.results.get(0)[0]);
        assertEquals(DrawingEditorFragment.RESULT_CONTENT_EDIT_STOP, host.results.get(0)[1]);
    }

    @Test
    public void responseFragmentWithoutTargetAnswersTheActivityWithItsExtras() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Plain plain = new Plain();
        Bundle args = new Bundle();
        args.putInt("request-code", 5);
        Bundle extras = new Bundle();
        extras.putString("clip", "c1");
        // The extras go under their own key, and the test expects them copied into the result
        // intent.
        args.putBundle("extras", extras);
        plain.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(plain, "plain").commitNow();

        plain.answer();

        assertEquals(1, host.results.size());
        assertEquals(5, host.results.get(0)[0]);
        assertEquals(DONE, host.results.get(0)[1]);
        // A non-null intent is expected even though sendResult was given null, since the extras
        // have to travel in it.
        assertNotNull(host.last);
        assertEquals("c1", host.last.getStringExtra("clip"));
    }
}
