/*
 * Fills the global app context, the biz type mapper and the media viewer service, then writes a 40
 * by 30 PNG into the cache directory. Image.openDetail is called from a plain activity with a
 * one-entry urls JSON that points at that file. The intent it starts must target
 * ImageViewerActivity. That activity is then built from the intent, and its view tree is polled
 * until a ZoomImageView holds a drawable 40 wide.
 */
package com.taobao.message.chat.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.Image;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.provider.CvsBizTypeMapper;
import com.taobao.message.uibiz.mediaviewer.view.ZoomImageView;
import com.taobao.message.uikit.media.IMediaViewerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** A chat card's picture action opens the picture page (ImageViewerActivity) on the picture's URL, and the page shows it. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {

    @Test
    public void picturePageOpensOnTheUrlAndShowsThePicture() throws Exception {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        ConfigManager.getInstance().setCvsBizTypeMapperProvider(new CvsBizTypeMapper());
        // what UIInitializer registers
        DelayInitContainer.getInstance().register(IMediaViewerService.class, new MediaViewerServiceImp());
        // A real PNG is written so that the page has an actual image at a local path; its 40 px
        // width is what the last assertion checks.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        // Index 0 selects the only entry of the urls array, which holds the file's absolute path.
        params.put("index", "0");
        params.put("urls", "[{\"url\":\"" + png.getAbsolutePath() + "\"}]");
        new Image().openDetail(chat, params, null);

        // getNextStartedActivity returns the intent Robolectric recorded when openDetail started
        // an activity from chat; the page is built from that same intent.
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), opened.getComponent().getClassName());
        ImageViewerActivity page = Robolectric.buildActivity(ImageViewerActivity.class, opened).setup().get();
        ZoomImageView picture = null;
        // The drawable is not guaranteed right after setup, so the loop idles the main looper and
        // searches again every 20 ms for up to 10 s. It stops as soon as a drawable is present. If
        // the time runs out, the assertions below fail.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            picture = find(page.getWindow().getDecorView());
            if (picture != null && picture.getDrawable() != null) {
                break;
            }
        }
        assertNotNull(picture);
        // A width of 40 matches the bitmap written above, which ties the shown drawable to that
        // file.
        assertEquals(40, picture.getDrawable().getIntrinsicWidth());
    }

    /**
     * Depth-first search of the view tree that returns the first ZoomImageView found, or null if
     * there is none.
     */
    private static ZoomImageView find(View view) {
        if (view instanceof ZoomImageView) {
            return (ZoomImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ZoomImageView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
