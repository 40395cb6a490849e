/*
 * Describes one selected picture: its local path, its CDN URL, its original path, a type string,
 * tags, an id and a sort sequence. Images order themselves by sequence through compareTo. Through
 * a Parcel only path, type and cdnURL are carried, written and read in the same order. The id is
 * read as a number through getLongId, which falls back to a sentinel rather than throwing.
 */
package com.taobao.taopai.business.image.external;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.image.edit.tag.Tag;

import java.io.Serializable;
import java.util.ArrayList;

public class Image implements Parcelable, Serializable, Comparable<Image> {
    private String path;
    private String cdnURL;
    private String originalPath;
    /**
     * Stays "pic" unless setType replaces it; the Parcel round trip carries it along with path and
     * cdnURL.
     */
    private String type = "pic";
    public String id;
    private ArrayList<Tag> tags;

    /**
     * 草稿id
     */
    @Nullable
    public String draftId;

    /**
     * Used only for ordering and toString; it is not written to the Parcel, so an unparcelled
     * Image has sequence 0.
     */
    private int sequence;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match createFromParcel below; id, tags, originalPath, draftId
        // and sequence are not written, so they come back as null or 0.
        dest.writeString(this.path);
        dest.writeString(this.type);
        dest.writeString(this.cdnURL);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCdnURL() {
        return cdnURL;
    }

    public void setCdnURL(String cdnURL) {
        this.cdnURL = cdnURL;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString()
    {
        return "Image{" +
                "path='" + path + '\'' +
                ", cdnURL='" + cdnURL + '\'' +
                ", sequence=" + sequence +
                '}';
    }

    @Override
    public int compareTo(Image another)
    {
        // Sorts ascending by sequence: an image with sequence 3 against one with 5 gives -2, so
        // the first comes before the second.
        return this.sequence - another.sequence;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    /**
     * Parses the public id field; for "42" it returns 42, while a null or non-numeric id makes
     * parseLong throw and yields Long.MIN_VALUE instead.
     */
    public long getLongId() {
        try {
            return Long.parseLong(id);
        }catch (Exception e){
            return Long.MIN_VALUE;
        }
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            // Built through the no-argument constructor, so fields absent from the Parcel keep
            // their declared defaults.
            Image image = new Image();
            image.setPath(in.readString());
            // consume everything writeToParcel wrote so later parcel data stays aligned
            image.setType(in.readString());
            image.setCdnURL(in.readString());
            return image;
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
