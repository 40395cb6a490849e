/*
 * Loads images from the device's media store through the support LoaderManager and hands them to a
 * caller as a list of MediaImage. start registers this object as the callbacks for a loader id.
 * onCreateLoader then builds an ImageCursorLoader filtered by the bucket of the album stored in
 * the Bundle under "ALBUM". onLoadFinished turns cursor rows into MediaImage objects, capped by
 * the optional maximum, and passes them to LoaderCallback. restart switches the bucket on the
 * default-id loader, so start with that id must run first. The activity is held weakly, and
 * results are dropped once it has been collected.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.gallery.loader;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageCursorHelper implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Default loader id (201) used by start, restart and destory when no id is passed.
     */
    public static final int IMAGE_LOADER_ID = 0xc9;
    /**
     * Sentinel for mMaxImageSize meaning every cursor row becomes a MediaImage.
     */
    public static final int IMAGE_SIZE_NO_LIMIT = -0x1;
    private static final String TAG = "ImageCursor";
    /**
     * Bucket id of the most recently created loader; restart compares against it to skip a reload
     * of the same bucket.
     */
    private String mCurrentBucketId;
    private ImageCursorHelper.LoaderCallback mLoaderCallback;
    private LoaderManager mLoaderManager;
    private int mMaxImageSize;
    /**
     * Weak so the helper does not keep a finished activity alive; both loader callbacks check it
     * before delivering anything.
     */
    private WeakReference<Activity> mWeakActivity;

    public ImageCursorHelper(FragmentActivity fragmentActivity, ImageCursorHelper.LoaderCallback loaderCallback) {
        super();
        this.mMaxImageSize = -0x1;
        this.mWeakActivity = new WeakReference<Activity>(((Activity)fragmentActivity));
        this.mLoaderCallback = loaderCallback;
        this.mLoaderManager = fragmentActivity.getSupportLoaderManager();
    }

    public void setMaxImageSize(int size) {
        this.mMaxImageSize = size;
    }

    public void start(Bundle bundle) {
        this.start(bundle, 0xc9);
    }

    public void start(Bundle bundle, int loaderId) {
        this.mLoaderManager.initLoader(loaderId, bundle, this);
    }

    /**
     * Points the default-id loader's query at the bundle's bucket, then restartLoader creates a
     * fresh loader through onCreateLoader, which records the new bucket id. An empty id, or one
     * differing from the current bucket while ignoring case, triggers the reload; the same bucket
     * is ignored. getLoader must find the loader created by start, so start has to come first.
     */
    public void restart(Bundle bundle) {
        String bucketId = this.getBucketId(bundle);
        if((TextUtils.isEmpty(((CharSequence)bucketId))) || !bucketId.equalsIgnoreCase(this.mCurrentBucketId)) {
            ((ImageCursorLoader)this.mLoaderManager.<Cursor>getLoader(0xc9)).updateLoaderByBucketId(bucketId);
            this.mLoaderManager.restartLoader(0xc9, bundle, this);
        }
    }

    public void destory() {
        this.destory(0xc9);
    }

    /**
     * Destroys the loader and drops the callback, so later load results are not delivered.
     */
    public void destory(int loaderId) {
        this.mLoaderManager.destroyLoader(loaderId);
        this.mLoaderCallback = null;
    }

    /**
     * A null bundle and a missing "ALBUM" parcelable both map to the all-images bucket id.
     */
    private String getBucketId(Bundle bundle) {
        String bucketId;
        if(bundle == null) {
            bucketId = MediaAlbums.All_BUCKET_ID;
        }
        else {
            MediaAlbums album = bundle.getParcelable("ALBUM");
            bucketId = album == null ? MediaAlbums.All_BUCKET_ID : album.getBucketId();
        }

        return bucketId;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        this.mCurrentBucketId = this.getBucketId(bundle);
        return ImageCursorLoader.newInstance(this.mWeakActivity.get(), this.mCurrentBucketId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if(this.mWeakActivity.get() == null) {
        }
        else {
            if(data == null) {
                return;
            }

            // Rewinds before reading, because the same cursor may already have been walked by an
            // earlier delivery.
            data.moveToPosition(-1);
            List<MediaImage> list = new ArrayList<MediaImage>();
            int imageCount = 0;
            // Rows arrive newest first. With a maximum of 3, counts 0, 1 and 2 are added and the
            // loop stops at 3.
            while(data.moveToNext()) {
                if(this.hasReachedMaxImageSize(imageCount)) {
                    break;
                }

                list.add(MediaImage.valueOf(data));
                ++imageCount;
            }

            if(this.mLoaderCallback != null) {
                this.mLoaderCallback.onLoadFinished(list);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if(this.mWeakActivity.get() == null) {
            return;
        }

        this.mLoaderCallback.onLoaderReset();
    }

    /**
     * True once imageCount reaches the limit. With the sentinel -1 it never stops, and a limit of
     * 0 yields an empty list.
     */
    private boolean hasReachedMaxImageSize(int imageCount) {
        if(this.mMaxImageSize == -1) {
            return false;
        }

        return imageCount >= this.mMaxImageSize;
    }

    /**
     * Removes items in place through the iterator and returns the same list. An image is removed
     * when opening its regular path returns null or throws FileNotFoundException. A descriptor
     * that opens is closed at once, and a failure to close keeps the item. With a null context the
     * list comes back unchanged.
     */
    public List<MediaImage> existFilter(Context context, List<MediaImage> list) {
        if(context == null) {
        }
        else {
            ContentResolver resolver = context.getContentResolver();
            Iterator<MediaImage> iterator = list.iterator();
            while(iterator.hasNext()) {
                MediaImage next = iterator.next();
                try {
                    AssetFileDescriptor fileDescriptor = resolver.openAssetFileDescriptor(Uri.parse(next.getRegularPath()), "r");
                    if(fileDescriptor == null) {
                        iterator.remove();
                        continue;
                    }

                    try {
                        fileDescriptor.close();
                        continue;
                    }
                    catch(IOException e) {
                        continue;
                    }
                }
                catch(FileNotFoundException e) {
                    iterator.remove();
                }
            }
        }

        return list;
    }

    /**
     * Receives the built image list, and the notice that the loader was reset.
     */
    public interface LoaderCallback {
        void onLoadFinished(List<MediaImage> list);

        void onLoaderReset();
    }

}
