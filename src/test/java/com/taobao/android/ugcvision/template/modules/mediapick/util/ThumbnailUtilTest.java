/*
 * Checks which thumbnail path the media picker uses for each kind of media, and that the thumbnail
 * scheme recognizes the path built for videos. An image uses its own path, a video uses a scheme
 * URI built from its id, and a plain Media gets null.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.android.mediapick.media.ImageMedia;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.VideoMedia;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.ThumbnailScheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailUtilTest {

    @Test
    public void imagesShowThemselvesAndVideosTheirSchemeThumbnail() {
        ImageMedia image = new ImageMedia();
        image.path = "/dcim/a.jpg";
        assertEquals("/dcim/a.jpg", ThumbnailUtil.getMediaThumbnailPath(image));

        VideoMedia video = new VideoMedia();
        video.id = 42;
        String thumb = ThumbnailUtil.getMediaThumbnailPath(video);
        // The video's id, 42, is the last path segment before the query.
        assertEquals("ugcpick-thumb:/1/42?kind=1", thumb);
        ThumbnailScheme scheme = new ThumbnailScheme(RuntimeEnvironment.getApplication());
        assertTrue(scheme.isSupported(thumb));
        assertFalse(scheme.isSupported("/dcim/a.jpg"));
        assertNull(ThumbnailUtil.getMediaThumbnailPath(new Media()));

        // No media is registered in this test environment, so a lookup by path returns null.
        assertNull(ThumbnailUtil.findMediaByPath(RuntimeEnvironment.getApplication(), "/dcim/a.jpg"));
    }
}
