/*
 * Calls AriverImageExtension's imageViewer and chooseImage directly. The ApiContext is built by
 * hand around a Robolectric activity, and the BridgeCallback appends every answer to a list, so
 * answers can be read in call order. Started activities are read from the activity's shadow, so
 * the preview intent is checked without launching it.
 */
package com.taobao.android.miniimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.miniimage.ui.SimpleImagePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The mini program image API, called as the kernel calls a bridge extension (plain host: nothing registers it). */
@RunWith(RobolectricTestRunner.class)
public class AriverImageExtensionTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<JSONObject> answers = new ArrayList<>();

    /**
     * Uses the activity as both page and application context with a fixed app id; sendEvent drops
     * every event.
     */
    private final ApiContext context = new ApiContext() {
        public Activity getActivity() { return activity; }
        public Context getAppContext() { return activity; }
        public String getAppId() { return "1"; }
        public void sendEvent(String eventName, JSONObject data, SendToRenderCallback callback) { }
    };

    private final BridgeCallback callback = new BridgeCallback() {
        public void sendJSONResponse(JSONObject data) { answers.add(data); }
        // Bridge responses are unwrapped to their JSON, so both callback forms land in the same
        // list.
        public void sendBridgeResponse(BridgeResponse response) { answers.add(response.get()); }
    };

    @Test
    public void imageViewerOpensThePreviewAtTheGivenImage() {
        new AriverImageExtension().imageViewer(context, new String[]{"http://img.example/a.jpg"}, 0, null, callback);

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The image list travels JSON-encoded in the intent's data string. Passing that string as
        // the message prints it if the check fails.
        assertTrue(preview.getDataString(), preview.getDataString().contains("\"imgPath\":[\"http://img.example/a.jpg\"]"));
        // getString turns the stored value into text, so a boolean true compares equal to "true".
        assertEquals("true", answers.get(0).getString("success"));
    }

    @Test
    public void chooseImageAnswersAnErrorWhenThePickerIsLeftOrTheCountIsWrong() {
        AriverImageExtension extension = new AriverImageExtension();
        extension.chooseImage(context, new String[]{"album"}, null, 1, true, null, callback);
        extension.chooseImage(context, null, null, -2, true, null, callback);

        // Answers are appended in call order: index 0 belongs to the album call with count 1,
        // index 1 to the call with count -2.
        assertEquals(1, answers.get(0).getIntValue("error"));
        assertEquals("the value of count is smaller than one", answers.get(1).getString("errorMessage"));
    }

    @Test
    public void chooseImageWithACropRatioWithoutAColonOpensThePicker() throws Exception {
        // This param object is org.json, not fastjson. Its crop ratio "1" has no colon, yet the
        // call still reaches the picker and answers with error 1, like the plain album call.
        org.json.JSONObject param = new org.json.JSONObject("{\"oneSelectionCrop\":{\"ratio\":\"1\"}}");
        new AriverImageExtension().chooseImage(context, new String[]{"album"}, null, 1, true, param, callback);

        assertEquals(1, answers.get(0).getIntValue("error"));
    }
}
