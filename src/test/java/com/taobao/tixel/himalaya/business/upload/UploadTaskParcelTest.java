/*
 * Writes an UploadTask set to UploadStateTwo into a Parcel and reads it back through CREATOR. The
 * copy equals the original and keeps its biz type, meta map and group id, but its upload status
 * comes back as UploadStateMinusOne.
 */
package com.taobao.tixel.himalaya.business.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Parcel;

import com.taobao.tixel.himalaya.business.upload.local.UploadStateMinusOne;
import com.taobao.tixel.himalaya.business.upload.local.UploadStateTwo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskParcelTest {

    @Test
    public void taskCrossesParcelWithItsDataButStartsAgainAsNotStarted() {
        Map<String, String> meta = new HashMap<>();
        meta.put("itemId", "42");
        UploadTask task = new UploadTask("qinpai", "/sdcard/a.mp4", "video", meta, "g1");
        task.setUploadStatus(UploadStateTwo.INSTANCE);

        Parcel parcel = Parcel.obtain();
        task.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the start of what was written.
        parcel.setDataPosition(0);
        UploadTask copy = UploadTask.CREATOR.createFromParcel(parcel);
        // The parcel is returned to the pool once the copy has been read.
        parcel.recycle();

        // equals holds although the two statuses differ, so status takes no part in equality.
        assertEquals(task, copy);
        assertEquals("qinpai", copy.getBizType());
        assertEquals("42", copy.getMetaInfo().get("itemId"));
        assertEquals("g1", copy.getGroupId());
        assertSame(UploadStateMinusOne.INSTANCE, copy.getUploadStatus());
    }
}
