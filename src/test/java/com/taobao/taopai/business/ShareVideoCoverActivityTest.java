/*
 * Registers fake metadata and frames for a video path with ShadowMediaMetadataRetriever, opens
 * ShareVideoCoverActivity through its route address, and confirms a seek position. Native graphics
 * mode lets real Bitmaps be created and decoded. The outcome is read through the activity's
 * shadow: finishing state, result code, and a file path in the coverPath extra whose decoded image
 * must match the frame at the chosen time.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.SeekBar;

import com.taobao.taopai.business.util.RouteConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The cover page, declared on the router's cover address (RouteConstants.shareVideoCoverUrl). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareVideoCoverActivityTest {

    @Test
    public void coverAddressOpensThePageWhichReturnsTheChosenFrame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String video = "/sdcard/DCIM/clip.mp4";
        // DataSource keys the fake data by this path string, so the activity must ask the
        // retriever for exactly this path.
        DataSource source = DataSource.toDataSource(video);
        // A duration of 3000 ms becomes the seek bar's maximum.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // Frame times are in microseconds: 0 and 2,000,000 µs, that is 0 and 2000 ms; the sizes
        // 8x8 and 16x9 tell the two frames apart.
        ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addFrame(source, 2_000_000, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        // The video path travels as an extra next to the route address, under key
        // video_path_for_cover_select.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RouteConstants.shareVideoCoverUrl))
                .setPackage(app.getPackageName())
                .putExtra("video_path_for_cover_select", video);
        assertEquals(ShareVideoCoverActivity.class.getName(),
                intent.resolveActivity(app.getPackageManager()).getClassName());

        ShareVideoCoverActivity activity = Robolectric.buildActivity(ShareVideoCoverActivity.class, intent).setup().get();
        SeekBar bar = activity.findViewById(R.id.taopai_video_cover_seekbar);
        assertEquals(3000, bar.getMax());
        // Progress 2000 corresponds to 2,000,000 µs, the 16x9 frame, so the saved image's size
        // shows which frame was taken.
        bar.setProgress(2000);
        activity.findViewById(R.id.taopai_video_cover_confirm).performClick();

        // Confirming finishes the page with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Read as bytes: under JDK 17 Robolectric can't close the file descriptor decodeFile opens.
        byte[] jpeg = Files.readAllBytes(Paths.get(shadowOf(activity).getResultIntent().getStringExtra("coverPath")));
        // Decoding from the byte array avoids opening the file a second time through
        // BitmapFactory.
        Bitmap cover = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // 16 by 9 matches the frame at 2 seconds, not the 8 by 8 frame at 0.
        assertEquals(16, cover.getWidth());
        assertEquals(9, cover.getHeight());
    }
}
