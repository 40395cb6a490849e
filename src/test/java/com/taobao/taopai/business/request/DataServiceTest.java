/*
 * Exercises DataService against canned mtop answers. Each test writes one JSON envelope to a temp
 * directory, points the "mtop.responses" system property at it, calls the service and waits for
 * the result. Three calls return RxJava types and are read through a TestObserver; getWeitaoRemain
 * reports through an MtopRequestListener instead. Each wait sleeps in short steps and idles the
 * main looper between them, so anything posted there runs. The property is cleared after every
 * test so one test's answers cannot serve the next.
 */
package com.taobao.taopai.business.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.taopai.business.bean.share.TagResultModel;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.paster.MaterialContent;
import com.taobao.taopai.business.request.paster.PasterData;
import com.taobao.taopai.business.request.weitao.WeitaoRemainModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.TestObserver;
import mtopsdk.mtop.domain.MtopResponse;

/** The data service turns the material APIs' answers into paster items and material content. */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    @After
    public void clearResponses() {
        // Without this, the property would still point at the previous test's directory.
        System.clearProperty("mtop.responses");
    }

    /**
     * The file is named api + ".json" and wraps data in an envelope with version 1.0 and a SUCCESS
     * ret entry. Each call makes a new temp directory and repoints the property, so only the
     * latest answer is visible.
     */
    private static void answer(String api, String data) throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        Files.write(new File(dir, api + ".json").toPath(),
                ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
    }

    /**
     * Up to 300 passes of 10 ms, about 3 s, stopping at the first value or error. It then fails on
     * any error and returns the first value; if nothing arrived, values().get(0) throws
     * IndexOutOfBoundsException.
     */
    private static <T> T await(TestObserver<T> observer) throws InterruptedException {
        for (int i = 0; i < 300 && observer.errorCount() == 0 && observer.valueCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    @Test
    public void materialListBecomesPasterItems() throws Exception {
        // The numeric tid 1024 and materialType 5 in the answer are expected back as the strings
        // "1024" and "5".
        answer("mtop.acp.taopai.template.material.list", "{\"model\":[{\"tid\":1024,\"name\":\"hat\","
                + "\"logoUrl\":\"http://a/c.png\",\"resourceUrl\":\"http://a/r.zip\",\"materialType\":5}]}");
        PasterData data = await(DataService.newInstance()
                .getMaterialDatas(null, 1, 20, 1, 2L, 3L, 0).test());
        assertEquals(1, data.items.size());
        assertEquals("1024", data.items.get(0).tid);
        assertEquals("5", data.items.get(0).materialType);
        assertEquals("http://a/r.zip", data.items.get(0).zipUrl);
    }

    @Test
    public void materialContentIsParsedFromItsJsonString() throws Exception {
        // The content field is a JSON string inside data, escaped twice: once for Java and once
        // for the outer JSON. The service parses it a second time into MaterialContent.
        answer("mtop.alibaba.tspeditor.videomaterial.content",
                "{\"content\":\"{\\\"downloadUrl\\\":\\\"http://a/m.zip\\\",\\\"itemId\\\":\\\"77\\\"}\"}");
        MaterialContent content = await(DataService.newInstance().getVideoMaterialContentParsed("9").test());
        assertEquals("http://a/m.zip", content.downloadUrl);
        assertEquals("77", content.itemId);
    }

    @Test
    public void shopTagsArriveThroughTheSingle() throws Exception {
        answer("mtop.media.video.tag.get", "{\"groups\":[{\"tags\":[{\"tagId\":\"t1\",\"name\":\"new\"}]}]}");
        // Tags are nested as groups and then tags; the first of each is read.
        TagResultModel tags = await(DataService.newInstance().fetchShopTag().test());
        assertEquals("new", tags.getGroups().get(0).getTags().get(0).getName());
    }

    @Test
    public void weitaoRemainTellsIdentityAndCount() throws Exception {
        answer("mtop.media.video.extend", "{\"identity\":\"daren\",\"count\":3}");
        final List<WeitaoRemainModel> got = new ArrayList<>();
        MtopRequestListener<WeitaoRemainModel> listener = new MtopRequestListener<WeitaoRemainModel>() {
            // Only success is recorded and the failure callbacks do nothing, so a failed call ends
            // at the polling limit with get(0) throwing.
            @Override public void onSuccess(WeitaoRemainModel data) { got.add(data); }
            @Override public void onFailure(MtopResponse response) { }
            @Override public void onSystemFailure(MtopResponse response) { }
        };
        DataService.newInstance().getWeitaoRemain("true", "true", listener);
        // Polls the same way as await, here for the listener path: up to 300 passes of 10 ms until
        // a result is recorded.
        for (int i = 0; i < 300 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("daren", got.get(0).identity);
        assertEquals(3, got.get(0).count);
    }
}
