package com.taobao.message.uikit.media;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the media viewer pages. Each takes the Intent a RequestBuilder built and sets the page to
 * open on it, so the extras reach that page as built.
 */
public interface IMediaViewerService {

    /** Previews local album media (the picker's preview). */
    void startMediaViewerActivityForLocal(Activity activity, int requestCode, Intent intent);

    /** Plays one video, shown first with its preview image. */
    void startVideoPlayActivity(Activity activity, String previewImageUrl, String videoUrl);

    /** Browses the images and videos of a conversation, starting at the message in the extras. */
    void startInteractiveActivity(Activity activity, int requestCode, Intent intent);

    /** Views remote images (an image bucket of urls). */
    void startMediaViewerActivityForRemote(Activity activity, int requestCode, Intent intent);
}
