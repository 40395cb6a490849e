/*
 * Runs ImageLogicHandler over image sections parsed from JSON, with null as the third constructor
 * argument. It collects "success" or the error message, idling the main looper before reading the
 * outcome. An image with a url passes. An image with only a localPath fails with "no upload
 * service", whether or not the section has attr.
 */
package com.taobao.ugc.mini.logic.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.ugc.mini.logic.LogicCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLogicHandlerTest {

    /**
     * If no callback has fired by the time the looper is drained, the returned list is empty and
     * the string comparison fails.
     */
    private static List<String> execute(String json) {
        final List<String> outcome = new ArrayList<>();
        new ImageLogicHandler(RuntimeEnvironment.getApplication(), JSON.parseObject(json), null)
                .execute(new LogicCallback() {
                    @Override
                    public void onSuccess() {
                        outcome.add("success");
                    }

                    @Override
                    public void onError(String msg) {
                        outcome.add(msg);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return outcome;
    }

    @Test
    public void uploadedPicturesPassAndALocalOneFailsWithoutAnUploadService() {
        // attr is spliced into the section JSON through JSONObject's toString, which yields JSON
        // text.
        JSONObject attr = JSON.parseObject("{\"bizCode\":\"ugc\",\"maxNum\":9}");
        // The image has both a url and a localPath and still succeeds, so a url counts as already
        // uploaded.
        assertEquals("[success]", execute("{\"attr\":" + attr + ",\"images\":[{\"url\":\"http://img/1.jpg\",\"localPath\":\"/a.jpg\"}]}").toString());
        assertEquals("[no upload service]", execute("{\"attr\":" + attr + ",\"images\":[{\"localPath\":\"/b.jpg\"}]}").toString());
    }

    @Test
    public void aSectionWithoutAttrStillUploadsItsLocalPicture() {
        // This section has no attr key at all, yet it reaches the upload step and fails the same
        // way.
        assertEquals("[no upload service]", execute("{\"images\":[{\"localPath\":\"/b.jpg\"}]}").toString());
    }
}
