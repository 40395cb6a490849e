/*
 * Launches SimpleImagePreviewActivity with an ACTION_VIEW intent whose imgData query parameter
 * carries URL-encoded JSON with an imgPath list and an imgIndex. One test writes a real PNG and
 * waits for the preview view to get a drawable. The other passes no images and expects the
 * activity to be finishing right after setup.
 */
package com.taobao.android.miniimage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.android.miniimage.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The image preview page shows the images named in its URL, with a page counter; without images it closes. */
@RunWith(RobolectricTestRunner.class)
public class SimpleImagePreviewActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsGivenImageWithCounter() throws Exception {
        File png = tmp.newFile("pic.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 6 by 4 bitmap has distinct width and height, so the later checks show the file's
            // own pixels at their own size were shown.
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String data = "{\"imgIndex\":0,\"imgPath\":[\"" + png.getAbsolutePath() + "\"]}";
        // Uri.encode escapes the JSON's quotes, braces and slashes, so the whole object stays one
        // query value.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.example/preview?imgData=" + Uri.encode(data)));
        SimpleImagePreviewActivity activity = Robolectric.buildActivity(SimpleImagePreviewActivity.class, intent).setup().get();

        PreviewImageView image = null;
        // Waits up to 200 rounds of 10 ms, about two seconds. Each round idles the main looper and
        // finds the view again, until it has a drawable.
        for (int i = 0; i < 200 && (image == null || image.getDrawable() == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            image = activity.findViewById(R.id.rate_image_preview);
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(6, shown.getWidth());
        assertEquals(4, shown.getHeight());
        // The counter is one-based position over total: index 0 of a single image reads 1/1.
        assertEquals("1/1", ((TextView) activity.findViewById(R.id.rate_indicator_textView)).getText().toString());
    }

    @Test
    public void closesWithoutImages() {
        // The encoded value holds an imgPath list with no entries.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.example/preview?imgData=%7B%22imgPath%22%3A%5B%5D%7D"));
        SimpleImagePreviewActivity activity = Robolectric.buildActivity(SimpleImagePreviewActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
