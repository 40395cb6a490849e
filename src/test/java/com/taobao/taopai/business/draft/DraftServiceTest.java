/*
 * Seeds draft folders under the external files directory, each holding a project1.json, and drives
 * DraftService as the system would. The intent is resolved, a local broadcast receiver is
 * registered for the result action, and the service is created and handed a start command. Results
 * come back as local broadcasts collected into received, so each test waits for the first one and
 * reads its serializable extras. One test deletes a draft and then asks for the display list; the
 * other restores a draft and reads its document.
 */
package com.taobao.taopai.business.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.tixel.dom.v1.TixelDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DraftServiceTest {

    /**
     * JUnit makes a new instance for each test, so received starts empty every time.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Intent> received = new ArrayList<>();

    private File draft(String key, String json) throws Exception {
        // Each draft is a folder named by its key under taopai/draft, and the service reads the
        // project1.json document inside it.
        File dir = new File(context.getExternalFilesDir(null), "taopai/draft/" + key);
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "project1.json"))) {
            w.write(json);
        }
        return dir;
    }

    /** Starts the service as the system does; its worker thread runs the load, then the intent. */
    private ServiceController<DraftService> start(Intent intent, String resultAction) throws Exception {
        // Resolving first proves the manifest declares a service for this intent; a null result
        // fails the test before the service is built.
        assertNotNull(context.getPackageManager().resolveService(intent, 0));
        // The receiver is registered before the start command, so a broadcast sent from the worker
        // cannot arrive before anyone listens.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                received.add(i);
            }
        }, new IntentFilter(resultAction));
        ServiceController<DraftService> service = Robolectric.buildService(DraftService.class, intent).create();
        // This first command gets startId 1; the later command on the same controller uses 2.
        service.startCommand(0, 1);
        return service;
    }

    private void awaitBroadcast() throws Exception {
        // Polls up to 50 times at 100 ms, idling the main looper each round, because
        // LocalBroadcastManager delivers to receivers on the main thread.
        for (int i = 0; i < 50 && received.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deleteDraftRemovesItsFolderAndListEntry() throws Exception {
        File gone = draft("1a", "{}");
        draft("1b", "{}");
        // startDeleteDraft only starts the service; the shadow application records that intent, so
        // the test can deliver it itself.
        DraftService.startDeleteDraft(context, "1a");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();

        ServiceController<DraftService> service = start(started, DraftService.RESULT_ACTION_DRAFT_LIST);
        // withIntent swaps in a display-list request, sent as command 2 after the delete, so the
        // list reflects the deletion.
        service.withIntent(new Intent("com.taobao.taopai.service.draft.action.display_list")).startCommand(0, 2);
        awaitBroadcast();

        assertFalse(gone.exists());
        ArrayList<DraftDisplayInfo> list = (ArrayList<DraftDisplayInfo>)
                received.get(0).getSerializableExtra(DraftService.K_DISPLAY_LIST);
        assertEquals(1, list.size());
        // Only 1b remains, so the single list entry must carry its key.
        assertEquals("1b", list.get(0).draftKey);
        assertEquals(27, list.get(0).ikey);
    }

    @Test
    public void restoredDraftCarriesItsCanvasAndDuration() throws Exception {
        // The width, height and duration in the seeded JSON are exactly what the restored document
        // must report: 720, 1280 and 3.5.
        draft("2", "{\"width\":720,\"height\":1280,\"duration\":3.5}");
        Intent restore = new Intent(context, DraftService.class)
                .setAction("com.taobao.taopai.service.draft.action.restore").putExtra("draftKey", "2");

        start(restore, DraftService.RESULT_ACTION_DRAFT_SINGLE_INFO);
        awaitBroadcast();

        TixelDocument doc = (TixelDocument) received.get(0).getSerializableExtra(DraftService.K_DOC);
        assertEquals(720, doc.getWidth());
        assertEquals(1280, doc.getHeight());
        assertEquals(3.5f, doc.getDuration(), 0f);
    }
}
