/*
 * Fetches the video tags through FetchTagsBusiness against a reply file and checks that the nested
 * groups and tags come out intact. The test writes the reply for the tag.get api and points the
 * mtop.responses property at its folder. It then polls until the listener's success callback has
 * stored the model, and clearResponses removes the property afterwards.
 */
package com.taobao.taopai.business.request.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.taopai.business.bean.share.TagResultModel;
import com.taobao.taopai.business.request.base.MtopRequestListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/** The publish screen's video tags, fetched through their mtop client. */
@RunWith(RobolectricTestRunner.class)
public class FetchTagsBusinessTest {

    @After
    public void clearResponses() {
        // The property is process-wide, so clearing it keeps this reply from answering later
        // tests.
        System.clearProperty("mtop.responses");
    }

    @Test
    public void answeredTagsArriveInTheirGroups() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // The reply holds one group with one tag. The non-ASCII names are written as UTF-8 bytes,
        // and the asserts expect them back unchanged.
        Files.write(new File(dir, "mtop.media.video.tag.get.json").toPath(),
                ("{\"api\":\"mtop.media.video.tag.get\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"groups\":"
                        + "[{\"categoryId\":\"c1\",\"categoryName\":\"风格\",\"tags\":[{\"tagId\":\"t9\",\"name\":\"可爱\"}]}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        final List<TagResultModel> got = Collections.synchronizedList(new ArrayList<>());
        // Only success is recorded. A failure leaves got empty, so the wait runs its full 3 s and
        // got.get(0) then throws IndexOutOfBoundsException.
        MtopRequestListener<TagResultModel> listener = new MtopRequestListener<TagResultModel>() {
            @Override public void onSuccess(TagResultModel data) { got.add(data); }
            @Override public void onFailure(MtopResponse response) { }
            @Override public void onSystemFailure(MtopResponse response) { }
        };
        new FetchTagsBusiness().execute(new FetchTagsRequestParams("shop"), listener);
        // At most 300 passes of 10 ms, idling the main looper each time so a result posted there
        // is delivered.
        for (int i = 0; i < 300 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TagResultModel.GroupBean group = got.get(0).getGroups().get(0);
        assertEquals("c1", group.getCategoryId());
        assertEquals("风格", group.getCategoryName());
        assertEquals("t9", group.getTags().get(0).getTagId());
        assertEquals("可爱", group.getTags().get(0).getName());
    }
}
