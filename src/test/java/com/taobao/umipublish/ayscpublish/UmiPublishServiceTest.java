/*
 * Checks that the publish service, once bound and handed a publish meta, edits that same JSON
 * object when a delete-media command arrives through startCommand. The image whose path matches is
 * blanked, while the images list keeps its length.
 */
package com.taobao.umipublish.ayscpublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class UmiPublishServiceTest {

    /** Bound as the publish page binds it, then started with a delete command for a picked image. */
    @Test
    public void deleteMediaCommandBlanksTheDeletedImage() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, UmiPublishService.class);
        // resolveService returns null when nothing in the manifest matches the intent, so this
        // fails early if the service isn't declared.
        assertNotNull(context.getPackageManager().resolveService(intent, 0));
        ServiceController<UmiPublishService> controller = Robolectric.buildService(UmiPublishService.class, intent).create();
        // onBind is called on the controller's own instance, so the command started later through
        // the controller reaches the service that holds this meta.
        UmiPublishService service = ((UmiPublishService.UmiBinder) controller.get().onBind(intent)).getService();
        JSONObject meta = JSON.parseObject("{\"type\":\"image\",\"images\":[{\"path\":\"/a.jpg\"},{\"path\":\"/b.jpg\"}]}");
        // The assertions read this same object afterwards, so the test passes only if the command
        // edits it in place.
        service.startAsyncPublic(new TNodeEngine(), meta);

        // A new Intent carries the command extras and leaves the binding intent unchanged.
        controller.withIntent(new Intent(intent)
                .putExtra(UmiPublishService.ACTION_COMMAND, UmiPublishService.KEY_DELETE_MEDIA)
                .putExtra(UmiPublishService.MEDIA_DATA, "{\"deleteItems\":[{\"type\":\"image\",\"path\":\"/a.jpg\"}]}"))
                .startCommand(0, 1);

        // The deleted entry keeps its slot with an empty path, and the other entry is left as it
        // was.
        assertEquals("", meta.getJSONArray("images").getJSONObject(0).getString("path"));
        assertEquals("/b.jpg", meta.getJSONArray("images").getJSONObject(1).getString("path"));
        // destroy ends the service lifecycle that create began.
        controller.destroy();
    }
}
