// Stand-in for com.taobao.android.mediapick.BaseCellView (the outside media-pick library): one
// cell of the pick grid, showing media of type T; mThumbnailLoader puts a media's thumbnail in a view.
package com.taobao.android.mediapick;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.taobao.android.mediapick.media.LocalMedia;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.android.mediapick.media.VideoMedia;
import com.taobao.android.mediapick.util.MediaStoreHelper;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class BaseCellView<T extends Media> {

    protected ThumbnailLoader mThumbnailLoader = new ThumbnailLoader();

    protected abstract View onCreateView(Activity activity);

    protected abstract View getPickView();

    protected abstract void onBindView(T media, boolean manualSelect);

    /** Decodes a small thumbnail off the main thread: an image's file, a video's frame, a bucket's newest media. */
    public static class ThumbnailLoader {
        private static final Executor DECODER = Executors.newFixedThreadPool(2);
        private static final int SIZE = 256;

        public void load(Media media, ImageView view) {
            view.setTag(media);
            view.setImageBitmap(null);
            Context context = view.getContext().getApplicationContext();
            DECODER.execute(() -> {
                Bitmap bitmap = decode(context, media);
                view.post(() -> {
                    if (view.getTag() == media) {
                        view.setImageBitmap(bitmap);
                    }
                });
            });
        }

        private static Bitmap decode(Context context, Media media) {
            if (media instanceof MediaBucket) {
                List<Media> list = MediaStoreHelper.queryMediaListByBucket(context, (MediaBucket) media, 0);
                return list.isEmpty() ? null : decode(context, list.get(0));
            }
            if (!(media instanceof LocalMedia) || ((LocalMedia) media).path == null) {
                return null;
            }
            String path = ((LocalMedia) media).path;
            if (media instanceof VideoMedia) {
                return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / SIZE);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }
    }
}
