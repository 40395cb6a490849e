/*
 * Points the request client at a folder of canned JSON via the mtop.responses system property,
 * runs one page request, and polls until the success callback delivers the parsed model. The file
 * is named after the API, and its data object supplies the total, the hasNext flag and a one-item
 * list, which must arrive field for field. The property is cleared after the test so later tests
 * do not read these answers.
 */
package com.taobao.taopai.business.qianniu.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

/** A page of the seller's goods, fetched through its mtop client. */
@RunWith(RobolectricTestRunner.class)
public class FetchGoodsListBusinessTest {

    @After
    public void clearResponses() {
        System.clearProperty("mtop.responses");
    }

    @Test
    public void answeredPageCarriesTotalAndGoods() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // The outer "data" is the response payload; the inner "data" is the goods list inside it.
        Files.write(new File(dir, "mtop.taobao.media.taopai.item.list.json").toPath(),
                ("{\"api\":\"mtop.taobao.media.taopai.item.list\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{"
                        + "\"totalNum\":37,\"hasNext\":false,\"data\":[{\"itemId\":\"42\",\"title\":\"杯子\"}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        // Synchronized because the callback may add from another thread while the test thread
        // polls.
        final List<FetchGoodsResultModel> got = Collections.synchronizedList(new ArrayList<>());
        MtopRequestListener<FetchGoodsResultModel> listener = new MtopRequestListener<FetchGoodsResultModel>() {
            @Override public void onSuccess(FetchGoodsResultModel data) { got.add(data); }
            // Failures record nothing, so a failed request shows up below as an empty list.
            @Override public void onFailure(MtopResponse response) { }
            @Override public void onSystemFailure(MtopResponse response) { }
        };
        new FetchGoodsListBusiness().execute(new FetchGoodsListParams(1, 20, 7L), listener);
        // Polls at most 300 times, 10 ms apart (about 3 s), idling the main looper so the posted
        // success callback runs.
        for (int i = 0; i < 300 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // get(0) throws if nothing arrived within the polling window.
        FetchGoodsResultModel page = got.get(0);
        assertEquals(37, page.totalNum);
        assertFalse(page.hasNext);
        assertEquals("42", page.data.get(0).itemId);
        assertEquals("杯子", page.data.get(0).title);
    }
}
