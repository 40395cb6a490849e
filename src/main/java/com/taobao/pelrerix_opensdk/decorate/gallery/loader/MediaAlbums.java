/*
 * Parcelable description of one image album: its bucket id, display name, cover image path and
 * image count. valueOf reads it from a cursor row, and ImageCursorHelper reads one from an "ALBUM"
 * Bundle entry to choose which bucket to query. All_BUCKET_ID, the string "-1", stands for all
 * images rather than a real bucket.
 */
package com.taobao.pelrerix_opensdk.decorate.gallery.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

public class MediaAlbums implements Parcelable {

    public static final String All_BUCKET_ID = String.valueOf(-1);

    private String bucketDisplayName;
    private String bucketId;
    private int count;
    private String coverPath;

    public static final String ALL_BUCKET_DISPLAY_NAME = "All";

    public MediaAlbums(String bucketId, String bucketDisplayName, String coverPath, int count) {
        this.bucketDisplayName = bucketDisplayName;
        this.bucketId = bucketId;
        this.count = count;
        this.coverPath = coverPath;
    }

    /**
     * Used by CREATOR, which fills the fields straight from the parcel.
     */
    public MediaAlbums() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match createFromParcel exactly, or the strings would be read
        // into the wrong fields.
        dest.writeString(bucketId);
        dest.writeString(bucketDisplayName);
        dest.writeString(coverPath);
        dest.writeInt(count);
    }

    public static final Parcelable.Creator<MediaAlbums> CREATOR = new Parcelable.Creator<MediaAlbums>() {

        @Override
        public MediaAlbums createFromParcel(Parcel source) {
            // Reads in the order writeToParcel wrote: id, display name, cover path, then count.
            final MediaAlbums mediaAlbums = new MediaAlbums();
            mediaAlbums.bucketId = source.readString();
            mediaAlbums.bucketDisplayName = source.readString();
            mediaAlbums.coverPath = source.readString();
            mediaAlbums.count = source.readInt();
            return mediaAlbums;
        }

        @Override
        public MediaAlbums[] newArray(int size) {
            return new MediaAlbums[size];
        }
    };

    /**
     * The cursor must include bucket_id, bucket_display_name, _data and a column named "count".
     * The row's _data becomes the cover path.
     */
    public static MediaAlbums valueOf(Cursor cursor) {
        final String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        final String bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        final String coverPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        final int count = cursor.getInt(cursor.getColumnIndex("count"));
        final MediaAlbums mediaAlbums = new MediaAlbums(bucketId, bucketDisplayName, coverPath, count);
        return mediaAlbums;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    /**
     * The all-images bucket gets a fixed label instead of its stored name; other buckets return
     * bucketDisplayName.
     */
    public String getBucketDisplayName(Context context) {
        if (All_BUCKET_ID.equals(bucketId)) {
            return "相机胶卷";
        } else {
            return bucketDisplayName;
        }
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
