/*
 * Replaces the media viewer service with a stub that records only the intent passed to
 * startMediaViewerActivityForRemote. It then calls Image.openDetail with an index and a JSON list
 * of two urls. A numeric index must open the remote viewer with the source type, the index, the
 * urls in an ImageBucket and a biz type of -1. A non-numeric index must fail without opening
 * anything.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.uikit.media.IMediaViewerService;
import com.taobao.message.uikit.media.query.bean.ImageBucket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** A card's "image" action opens the remote image viewer on the urls it names. */
@RunWith(RobolectricTestRunner.class)
public class WxActionImageOpenDetailTest {

    /**
     * Stays null unless the remote viewer is started. JUnit makes a new instance for each test, so
     * it starts null each time.
     */
    private Intent opened;

    /**
     * Registers the stub before every test in the shared DelayInitContainer.
     */
    @Before
    public void registerViewer() {
        DelayInitContainer.getInstance().register(IMediaViewerService.class, new IMediaViewerService() {
            @Override
            public void startMediaViewerActivityForLocal(Activity activity, int requestCode, Intent intent) {
            }

            @Override
            public void startVideoPlayActivity(Activity activity, String previewImageUrl, String videoUrl) {
            }

            @Override
            public void startInteractiveActivity(Activity activity, int requestCode, Intent intent) {
            }

            // The only recording method; the other three viewer calls do nothing.
            @Override
            public void startMediaViewerActivityForRemote(Activity activity, int requestCode, Intent intent) {
                opened = intent;
            }
        });
    }

    /**
     * Builds the params for one call: the index as given and a fixed two-url list.
     */
    private ActionResult open(String index) {
        Map<String, String> params = new HashMap<>();
        params.put("index", index);
        params.put("urls", "[{\"url\":\"https://img.example/1.jpg\"},{\"url\":\"https://img.example/2.jpg\"}]");
        // The activity is built but not created, which is enough for openDetail here.
        return new Image().openDetail(Robolectric.buildActivity(Activity.class).get(), params, null);
    }

    @Test
    public void opensTheRemoteViewerAtTheIndexWithTheUrls() {
        assertTrue(open("1").isSuccess());
        assertEquals(5, opened.getIntExtra("EXTRA_SOURCE_TYPE", 0));
        // Index "1" becomes the current index 1, pointing at the second url.
        assertEquals(1, opened.getIntExtra("ALUBM_PARAM_CUR_INDEX", 0));
        ImageBucket bucket = (ImageBucket) opened.getSerializableExtra("ALUBM_PARAM_BUCKET");
        // The bucket keeps the urls in list order, so entry 1 is the second url.
        assertEquals("https://img.example/2.jpg", bucket.getImageList().get(1).getImageUrl());
        // The viewer reads -1 as "no biz type" when the action gives none.
        assertEquals(-1, opened.getIntExtra("MESSAGE_PARAM_BIZTYPE", 0));
    }

    @Test
    public void aBadIndexFailsWithoutOpening() {
        // "first" is not a number, so the call reports failure.
        assertFalse(open("first").isSuccess());
        // A failed call never reaches the viewer.
        assertNull(opened);
    }
}
