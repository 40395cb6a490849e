/*
 * Holds one picture from the media store together with editing state attached to it, such as draft
 * id, filter position, layout size and sync flags. valueOf fills it from a row of the loader's
 * projection. The Parcelable form carries only the media fields, the edited flag and the sequence,
 * so every other field returns to constructor defaults after a round trip. getPathOrUri decides
 * once per instance between the file path and a content URI built from the id. equals and hashCode
 * rest only on that id.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.gallery.loader;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;

public class MediaImage implements Parcelable {
    public static final Parcelable.Creator<MediaImage> CREATOR = new Parcelable.Creator<MediaImage>() {

        // Order must mirror writeToParcel. Fields not written, such as draftId, state, local,
        // filter and layout values, keep their defaults, and usePath starts again at auto.
        public MediaImage createFromParcel(Parcel source) {
            MediaImage mediaImages = new MediaImage();
            mediaImages.id = source.readLong();
            mediaImages.path = source.readString();
            mediaImages.size = source.readLong();
            mediaImages.displayName = source.readString();
            boolean edited = true;
            mediaImages.isEdited = source.readInt() == 1 ? edited : false;
            mediaImages.mimeType = source.readString();
            mediaImages.sequence = source.readInt();
            mediaImages.width = source.readLong();
            mediaImages.height = source.readLong();
            return mediaImages;
        }

        public MediaImage[] newArray(int size) {
            return new MediaImage[size];
        }
    };
    /**
     * Long.MIN_VALUE, marking an image with no media-store id; getContentUri returns null for it.
     */
    public static final long NO_ID = 0x8000000000000000L;
    /**
     * usePath states: 0 means not yet decided, 1 means use the file path, 2 means fall back to
     * getPathOrUriQCompat.
     */
    private static final int USE_PATH_AUTO = 0;
    private static final int USE_PATH_ENABLED = 1;
    private static final int USE_PATH_Q_COMPAT = 2;
    private String displayName;
    private String draftId;
    private long height;
    private long id;
    private boolean isEdited;
    private boolean isFilterSet;
    private int layoutWidth;
    private int layoutheight;
    private boolean local;
    private String mimeType;
    private String path;
    private int sequence;
    private boolean shouldSyncDraft;
    private long size;
    private String state;
    /**
     * Transient and never parceled, so the path choice is made again after unparceling.
     */
    private transient int usePath;
    private int filterPos;
    private long width;

    /**
     * Sets local to true and the rest of the editing state to defaults; isEdited and sequence stay
     * false and 0.
     */
    public MediaImage(long id, String path, long size, String displayName, String mimeType, long width, long height) {
        super();
        this.id = 0x8000000000000000L;
        this.shouldSyncDraft = false;
        this.local = true;
        this.isFilterSet = false;
        this.filterPos = 0;
        this.usePath = 0;
        this.displayName = displayName;
        this.id = id;
        this.path = path;
        this.size = size;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }

    public MediaImage() {
        super();
        this.id = 0x8000000000000000L;
        this.shouldSyncDraft = false;
        this.local = true;
        this.isFilterSet = false;
        this.filterPos = 0;
        this.usePath = 0;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.path);
        dest.writeLong(this.size);
        dest.writeString(this.displayName);
        dest.writeInt((this.isEdited ? 1 : 0));
        dest.writeString(this.mimeType);
        dest.writeInt(this.sequence);
        dest.writeLong(this.width);
        dest.writeLong(this.height);
    }

    /**
     * Reads the seven projection columns of ImageCursorLoader from the cursor's current row.
     */
    public static MediaImage valueOf(Cursor cursor) {
        return new MediaImage(cursor.getLong(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("_data")), cursor.getLong(cursor.getColumnIndex("_size")), cursor.getString(cursor.getColumnIndex("_display_name")), cursor.getString(cursor.getColumnIndex("mime_type")), cursor.getLong(cursor.getColumnIndex("width")), cursor.getLong(cursor.getColumnIndex("height")));
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Nullable
    public String getPath() {
        return this.path;
    }

    public boolean isLocal() {
        return this.local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isFilterSet() {
        return this.isFilterSet;
    }

    public void setFilterSet(boolean filterSet) {
        this.isFilterSet = filterSet;
    }

    public int getFilterPos() {
        return this.filterPos;
    }

    public void setFilterPos(int filterPos) {
        this.filterPos = filterPos;
    }

    public long getWidth() {
        return this.width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return this.height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public int getLayoutWidth() {
        return this.layoutWidth;
    }

    public void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    public int getLayoutheight() {
        return this.layoutheight;
    }

    public void setLayoutheight(int layoutheight) {
        this.layoutheight = layoutheight;
    }

    /**
     * existFilter opens this value with the content resolver, so it may be a content URI string
     * rather than a file path.
     */
    public String getRegularPath() {
        return this.getPathOrUri();
    }

    /**
     * Above API 28 (Android P), a known id becomes the external images content URI with the id
     * appended; for id 5 it ends in "/5". Without an id, or on older levels, the raw path is
     * returned even when it is empty or missing.
     */
    private String getPathOrUriQCompat() {
        String pathRet;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if(-9223372036854775808L == this.id) {
                pathRet = this.getPath();
            }
            else {
                pathRet = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(this.id)).build().toString();
            }
        }
        else {
            pathRet = this.getPath();
        }

        return pathRet;
    }

    /**
     * Same URI form as the QCompat branch, but returned as a Uri and on every API level.
     */
    public Uri getContentUri() {
        Uri uri = null;
        if(this.id != 0x8000000000000000L) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(this.id)).build();
        }

        return uri;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The first call checks the file system. An empty path, or one that is not a regular file,
     * sets usePath to 2; otherwise it sets 1. The choice is cached, so a file removed later still
     * yields its path. For example, an empty path with id 7 on API 29 returns the images content
     * URI ending in "/7".
     */
    public String getPathOrUri() {
        if(this.usePath == 0) {
            if(TextUtils.isEmpty(this.path) || !new File(this.path).isFile()) {
                this.usePath = 2;
            }
            else {
                this.usePath = 1;
            }
        }

        String mediaPath;
        if(this.usePath == 1) {
            mediaPath = this.path;
        }
        else {
            mediaPath = this.getPathOrUriQCompat();
        }

        return mediaPath;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isEdited() {
        return this.isEdited;
    }

    public void setEdited(boolean edited) {
        this.isEdited = edited;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getSequence() {
        return this.sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Two images are equal when they share the class and the id, and two images both holding NO_ID
     * compare equal. Path and all other fields are ignored.
     */
    public boolean equals(Object obj) {
        boolean result = true;
        if(this == obj) {
        }
        else {
            if(obj == null) {
                result = false;
            }
            else if(this.getClass() == obj.getClass()) {
                if(this.id != ((MediaImage)obj).id) {
                    result = false;
                }
            }
            else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Hashes only the id, matching equals.
     */
    public int hashCode() {
        return Long.valueOf(this.id).hashCode();
    }

    public String getDraftId() {
        return this.draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public boolean isShouldSyncDraft() {
        return this.shouldSyncDraft;
    }

    public void setShouldSyncDraft(boolean shouldSyncDraft) {
        this.shouldSyncDraft = shouldSyncDraft;
    }
}
