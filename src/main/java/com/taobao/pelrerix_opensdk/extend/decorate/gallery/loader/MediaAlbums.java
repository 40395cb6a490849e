/*
 * Describes one album bucket, with its id, display name, cover image path and image count, and
 * carries it between components as a Parcelable. ImageCursorHelper reads one from a Bundle under
 * "ALBUM" to choose which bucket to query. The string id "-1" stands for all images.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.gallery.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaAlbums implements Parcelable {
    private String bucketDisplayName;
    private String bucketId;
    private int count;
    private String coverPath;
    public static final String ALL_BUCKET_DISPLAY_NAME = "All";
    /**
     * ImageCursorLoader and ImageCursorHelper use this id to select the unfiltered query, and as
     * the fallback when no album is given.
     */
    public static final String All_BUCKET_ID = String.valueOf(-0x1);
    public static final Parcelable.Creator<MediaAlbums> CREATOR = new Parcelable.Creator<MediaAlbums>() {

		@Override
		public MediaAlbums createFromParcel(Parcel source) {
            // Reads fields in exactly the order writeToParcel writes them; reordering either side
            // scrambles the values.
            MediaAlbums mediaAlbums = new MediaAlbums();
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

    public MediaAlbums(String bucketId, String bucketDisplayName, String coverPath, int count) {
        super();
        this.bucketDisplayName = bucketDisplayName;
        this.bucketId = bucketId;
        this.count = count;
        this.coverPath = coverPath;
    }

    public MediaAlbums() {
        super();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bucketId);
        dest.writeString(this.bucketDisplayName);
        dest.writeString(this.coverPath);
        dest.writeInt(this.count);
    }

    /**
     * Needs a cursor positioned on a row carrying bucket_id, bucket_display_name, _data and a
     * count column; that row's _data becomes the cover path.
     */
    public static MediaAlbums valueOf(Cursor cursor) {
        String bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
        String bucketDisplayName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
        String coverPath = cursor.getString(cursor.getColumnIndex("_data"));
        return new MediaAlbums(bucketId, bucketDisplayName, coverPath, cursor.getInt(cursor.getColumnIndex("count")));
    }

    public String getBucketDisplayName() {
        return this.bucketDisplayName;
    }

    /**
     * Returns a fixed label for the all-images bucket, and the stored name for any other bucket.
     */
    public String getBucketDisplayName(Context context) {
        String result;
        if(MediaAlbums.All_BUCKET_ID.equals(this.bucketId)) {
            result = "相机胶卷";
        }
        else {
            result = this.bucketDisplayName;
        }

        return result;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    public String getBucketId() {
        return this.bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCoverPath() {
        return this.coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
