/*
 * Starts the upload service with a video intent and inspects the broadcasts it sends. start
 * creates the service, delivers one start command, then drains the main looper so posted work
 * runs. It returns every broadcast the application shadow recorded. With a file path and a biz
 * code, every broadcast must be an upload error naming the missing upload service; without a biz
 * code, none may be sent.
 */
package com.taobao.taopai.business.module.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The upload service uploads the video it is sent and reports the uploader's failure. */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    private static List<Intent> start(Intent intent) {
        Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);
        // Replies may be posted to the main looper rather than sent inline, so the looper is idled
        // before the broadcasts are read.
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void failedUploadIsBroadcast() {
        Intent intent = new Intent("com.taobao.taopai.service.upload.video")
                .putExtra("filePath", "/sdcard/v.mp4").putExtra("bizcode", "biz");
        List<Intent> sent = start(intent);
        // Checking the size first keeps the loop from passing on an empty list.
        assertTrue(sent.size() > 0);
        for (Intent i : sent) {
            assertEquals("action_upload_error", i.getAction());
        }
        assertTrue(sent.get(0).getStringExtra("param_upload_error_msg").contains("no upload service"));
    }

    @Test
    public void withoutBizCodeNothingIsUploaded() {
        List<Intent> sent = start(new Intent("com.taobao.taopai.service.upload.video")
                .putExtra("filePath", "/sdcard/v.mp4"));
        assertEquals(0, sent.size());
    }
}
