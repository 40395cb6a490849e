/*
 * Wraps the support LoaderManager to load images from MediaStore and hand them to a LoaderCallback
 * as MediaImage objects. start registers this class for a loader id, 201 by default, with a Bundle
 * whose "ALBUM" entry chooses the album. onCreateLoader then builds an ImageCursorLoader for that
 * album, and onLoadFinished turns the cursor rows into a list for the callback. destory must use
 * the same loader id, and it drops the callback so later results are not delivered.
 */
package com.taobao.pelrerix_opensdk.decorate.gallery.loader;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import com.taobao.pelrerix_opensdk.extend.decorate.gallery.loader.MediaImage;

public class ImageCursorHelper implements LoaderManager.LoaderCallbacks<Cursor> {
    public interface LoaderCallback {

        void onLoadFinished(final List<MediaImage> mediaImages);

        void onLoaderReset();
    }

    /**
     * Weak so the helper does not keep the activity alive; load results are ignored once the
     * activity has been collected.
     */
    private WeakReference<Activity> mWeakActivity;

    private LoaderCallback mLoaderCallback;

    private LoaderManager mLoaderManager;

    private String mCurrentBucketId;

    /**
     * Never changed here, so the list is uncapped. With a limit of 3, the loop in onLoadFinished
     * would stop after 3 rows.
     */
    private int mMaxImageSize = IMAGE_SIZE_NO_LIMIT;

    public static final int IMAGE_LOADER_ID = 201;

    public static final int IMAGE_SIZE_NO_LIMIT = -1;

    public ImageCursorHelper(FragmentActivity activity, LoaderCallback loaderCallback) {
        mWeakActivity = new WeakReference<>(activity);
        mLoaderCallback = loaderCallback;
        mLoaderManager = activity.getSupportLoaderManager();
    }

    public void start(Bundle bundle) {
        start(bundle, IMAGE_LOADER_ID);
    }

    public void start(Bundle bundle, int loaderId) {
        mLoaderManager.initLoader(loaderId, bundle, this);
    }

    public void destory() {
        destory(IMAGE_LOADER_ID);
    }

    public void destory(int loaderId) {
        mLoaderManager.destroyLoader(loaderId);
        mLoaderCallback = null;
    }

    /**
     * A null bundle and a missing "ALBUM" entry both mean the all-images bucket.
     */
    private String getBucketId(Bundle bundle) {
        if (bundle == null) {
            return MediaAlbums.All_BUCKET_ID;
        }
        MediaAlbums mediaAlbums = bundle.getParcelable("ALBUM");
        if (mediaAlbums == null) {
            return MediaAlbums.All_BUCKET_ID;
        }
        return mediaAlbums.getBucketId();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        mCurrentBucketId = getBucketId(args);
        return ImageCursorLoader.newInstance(mWeakActivity.get(), mCurrentBucketId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (mWeakActivity.get() == null) {
            return;
        }

        if (data == null) return;
        // Rewinds before iterating, because the same cursor can be delivered more than once and
        // may already sit past its last row.
        data.moveToPosition(-1);
        List<MediaImage> mediaImages = new ArrayList<>();

        for (int i = 0; data.moveToNext() && !hasReachedMaxImageSize(i); i++) {
            MediaImage mediaImage = MediaImage.valueOf(data);
            mediaImages.add(mediaImage);
        }

        if (mLoaderCallback != null) {
            mLoaderCallback.onLoadFinished(mediaImages);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mWeakActivity.get() == null) {
            return;
        }
        mLoaderCallback.onLoaderReset();
    }

    private boolean hasReachedMaxImageSize(int loadedCount) {
        if (mMaxImageSize == IMAGE_SIZE_NO_LIMIT) {
            return false;
        }
        return loadedCount >= mMaxImageSize;
    }
}
