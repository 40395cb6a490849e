/*
 * Tests TNodeSubmit and UploadTaskFilter. submit first handles the values marked $uploadImage(…)
 * in inputInfo. The first test shows that an upload failure ends the call with code 1000 and stage
 * upload. The second test feeds a form straight to UploadTaskFilter with a counting
 * MultiUploadTask, to see which values become upload tasks.
 */
package com.taobao.umipublish.tnode.submit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.umipublish.tnode.submit.upload.MultiUploadTask;
import com.taobao.umipublish.tnode.submit.upload.UploadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TNodeSubmitTest {

    /** A form with an image to upload: the upload fails (no upload service), so the form is not sent. */
    @Test
    public void failedImageUploadFailsTheSubmitAtTheUploadStage() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // session is an empty object, and inputInfo holds one cover whose url is an upload marker
        // for a local file.
        JSONObject args = JSON.parseObject("{\"api\":\"mtop.a\",\"apiVersion\":\"1.0\",\"triggerName\":\"submit\","
                + "\"formName\":\"f\",\"session\":{},\"inputInfo\":{\"cover\":{\"url\":\"$uploadImage(file:///x.jpg)\"}}}");
        final TNodeActionService.ActionServiceError[] failed = new TNodeActionService.ActionServiceError[1];
        new TNodeSubmit().submit(new TNodeActionService.TNodeModuleActionContext(new TNodeEngine(activity), args,
                new TNodeActionService.IActionServiceCallback() {
                    @Override
                    public void onSuccess(TNodeActionService.TNodeModuleActionContext context, Object result) {
                    }

                    @Override
                    public void onFail(TNodeActionService.TNodeModuleActionContext context, TNodeActionService.ActionServiceError error) {
                        failed[0] = error;
                    }
                }), new HashMap<String, String>());
        // Any failure posted to the main thread is delivered here, before the error is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1000", failed[0].errorCode);
        // The error's result is a JSON object naming the stage that failed.
        assertEquals("upload", ((JSONObject) failed[0].result).getString("stage"));
    }

    /** A top-level list of plain values, such as tags, is passed over when uploads are looked for. */
    @Test
    public void plainItemsOfAListAreNoUploads() {
        JSONObject form = JSON.parseObject("{\"tags\":[\"a\",1],\"cover\":{\"url\":\"$uploadImage(/x.jpg)\"}}");
        final int[] tasks = new int[1];
        // Overriding addTask to count lets the test see each task the filter creates without
        // uploading anything.
        MultiUploadTask upload = new MultiUploadTask() {
            @Override
            public void addTask(UploadTask task) {
                tasks[0]++;
            }
        };
        new UploadTaskFilter().filterUploadTask(upload, form);
        // Only the cover url yields a task. The string and number in tags are skipped, giving 1.
        assertEquals(1, tasks[0]);
    }
}
