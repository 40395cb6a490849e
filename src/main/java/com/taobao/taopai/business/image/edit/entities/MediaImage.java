/*
 * Represents one image, usually built from a MediaStore images cursor row, and decides how other
 * code should reference it: as a plain file path or as a content URI built from the MediaStore id.
 * getPathOrUri probes the file once and caches the choice in usePath. getRegularPath picks between
 * that probe and the URI form based on a BeautyValueConverter flag. Identity is the id alone, in
 * both equals and hashCode. Parceling carries the id, path, size, name, edited flag, MIME type,
 * sequence and dimensions; the other fields come back at their defaults.
 */
package com.taobao.taopai.business.image.edit.entities;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai.file.LegacyCompat;
import com.taobao.taopai.logging.Logger;

import java.io.File;

public class MediaImage implements Parcelable {

  /**
   * Sentinel meaning no MediaStore id is known; with it, no content URI is built and the path is
   * used instead.
   */
  public static final long NO_ID = Long.MIN_VALUE;

  private long id=NO_ID;
  private String displayName;
  private String path;
  private String state;
  private long size;
  private boolean isEdited;
  private String mimeType;
  private int sequence;
  private long width;
  private long height;
  private int layoutWidth ;
  private int layoutheight;
  private String draftId;
  private boolean shouldSyncDraft =false;

  private boolean local = true;

  // 图片滤镜
  private boolean isFilterSet = false;
  private FilterRes1 filterRes = null;
  private int filterPos = 0; //已保存的滤镜的Index

  /**
   * Builds an image from the cursor's current row. If reading throws IllegalStateException, the
   * error is logged and null is returned, so callers must check for null.
   */
  public static MediaImage valueOf(Cursor cursor) {
    MediaImage mediaImage = null;
    try {
      mediaImage = new MediaImage(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)),
          cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)),
          cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)),
          cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)),
          cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)),
          cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)),
          cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)));
    } catch (IllegalStateException e) {
      Logger.error("MediaImage", "read cursor fail " + e.getMessage());
    }
    return mediaImage;
  }

  public String getDisplayName() {
    return this.displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public MediaImage() {}

  public MediaImage(long id, String path, long size, String displayName, String mimeType, long width, long height) {
    this.displayName = displayName;
    this.id=id;
    this.path=path;
    this.size=size;
    this.mimeType=mimeType;
    this.width=width;
    this.height=height;
  }


  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  @Nullable
  public String getPath() {
    return path;
  }

  public boolean isLocal() {
    return local;
  }

  public void setLocal(boolean local) {
    this.local = local;
  }

  public boolean isFilterSet() {
    return isFilterSet;
  }

  public void setFilterSet(boolean filterSet) {
    isFilterSet = filterSet;
  }

  public FilterRes1 getFilterRes() {
    return filterRes;
  }

  public void setFilterRes(FilterRes1 filterRes) {
    this.filterRes = filterRes;
  }

  public int getFilterPos() {
    return filterPos;
  }

  public void setFilterPos(int filterPos) {
    this.filterPos = filterPos;
  }

  public long getWidth() {
    return width;
  }

  public void setWidth(long width) {
    this.width = width;
  }

  public long getHeight() {
    return height;
  }

  public void setHeight(long height) {
    this.height = height;
  }
  public int getLayoutWidth() {
    return layoutWidth;
  }

  public void setLayoutWidth(int layoutWidth) {
    this.layoutWidth = layoutWidth;
  }

  public int getLayoutheight() {
    return layoutheight;
  }

  public void setLayoutheight(int layoutheight) {
    this.layoutheight = layoutheight;
  }

  /**
   * Uses getPathOrUri, which may return the file path, when
   * BeautyValueConverter.shouldUseFilePath() is true. Otherwise it goes straight to the Q compat
   * form, which never checks whether the file exists.
   */
  public String getRegularPath() {
    if (BeautyValueConverter.shouldUseFilePath()) {
      return getPathOrUri();
    } else {
      return getPathOrUriQCompat();
    }
  }

  //Q compat
  private String getPathOrUriQCompat() {
    // When LegacyCompat reports availability and an id is known, the MediaStore URI replaces the
    // path. With NO_ID, or without LegacyCompat, the raw path is returned, and it may be null.
    if (LegacyCompat.isAvailable()) {
      if (NO_ID == id) {
        return getPath();
      } else {
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
        return contentUri.toString();
      }
    } else {
      return getPath();
    }
  }

  /**
   * Returns null for NO_ID, so callers must handle an image without a MediaStore id.
   */
  public Uri getContentUri(){
    if (id != NO_ID){
      return MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
    }
    return null;
  }

  public void setPath(String path) {
    this.path = path;
  }


  private static final int USE_PATH_AUTO = 0;
  private static final int USE_PATH_ENABLED = 1;
  private static final int USE_PATH_Q_COMPAT = 2;
  /**
   * Holds the result of the file probe in getPathOrUri. It starts at USE_PATH_AUTO, changes at
   * most once per instance and is not parcelled.
   */
  private transient int usePath = USE_PATH_AUTO;

  /**
   * The first call checks whether path names an existing regular file and remembers the answer;
   * later calls reuse it, and setPath does not reset it. Example: if "/sdcard/a.jpg" exists at the
   * first call, it is returned on every later call even after deletion. An empty path or a missing
   * file falls through to getPathOrUriQCompat on every call.
   */
  public String getPathOrUri() {
    if (USE_PATH_AUTO == usePath) {
      if (!TextUtils.isEmpty(path)){
        if (new File(path).isFile()) {
          usePath = USE_PATH_ENABLED;
        } else {
          usePath = USE_PATH_Q_COMPAT;
        }
      } else {
        usePath = USE_PATH_Q_COMPAT;
      }
    }
    if (USE_PATH_ENABLED == usePath) {
      return path;
    }
    return getPathOrUriQCompat();
  }


  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public boolean isEdited() {
    return isEdited;
  }

  public void setEdited(boolean edited) {
    isEdited = edited;
  }

  public String getMimeType() {
    return mimeType;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public int getSequence() {
    return sequence;
  }

  public void setSequence(int sequence) {
    this.sequence = sequence;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }

    MediaImage that = (MediaImage) o;

    // Equal exactly when the ids match, whatever the path or other fields, so every instance still
    // at NO_ID equals every other such instance.
    if (id == that.id) { return true; }

    return false;
  }

  @Override
  public int hashCode() {
    // Hashes only the id, matching equals so hash-based collections agree with it.
    return Long.valueOf(id).hashCode();
  }

  public static final Creator<MediaImage> CREATOR = new Creator<MediaImage>() {
    @Override
    public MediaImage createFromParcel(Parcel source) {
      // Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field
      // needs the same change on both sides, or every later value is misread.
      MediaImage image = new MediaImage();
      image.id = source.readLong();
      image.path = source.readString();
      image.size = source.readLong();
      image.displayName = source.readString();
      // The edited flag travels as an int, 1 for true and 0 for false.
      image.isEdited = source.readInt() == 1 ? true : false;
      image.mimeType = source.readString();
      image.sequence = source.readInt();
      image.width = source.readLong();
      image.height = source.readLong();
      return image;
    }

    @Override
    public MediaImage[] newArray(int size) {
      return new MediaImage[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only these nine fields are written. An unparcelled copy has local true, no filter, zero
    // layout sizes, null state and draftId, and shouldSyncDraft false.
    dest.writeLong(this.id);
    dest.writeString(this.path);
    dest.writeLong(this.size);
    dest.writeString(this.displayName);
    dest.writeInt(this.isEdited ? 1 : 0);
    dest.writeString(this.mimeType);
    dest.writeInt(this.sequence);
    dest.writeLong(this.width);
    dest.writeLong(this.height);
  }

  public String getDraftId() {
    return draftId;
  }

  public void setDraftId(String draftId) {
    this.draftId = draftId;
  }

  public boolean isShouldSyncDraft() {
    return shouldSyncDraft;
  }

  public void setShouldSyncDraft(boolean shouldSyncDraft) {
    this.shouldSyncDraft = shouldSyncDraft;
  }
}
