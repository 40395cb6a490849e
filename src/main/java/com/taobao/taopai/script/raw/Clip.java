/*
 * Holds one segment's script data: its videos, its ordered filters, optional audio, duration, a
 * mute flag and play speed. It can travel through Android Parcels, Java serialization and clone.
 * The add methods create each list lazily and skip nulls and duplicates, so a list stays null
 * until its first add, and hasVideos and hasFilters treat null and empty the same way. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must change
 * together.
 */
package com.taobao.taopai.script.raw;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 对应taopai连接中的片段脚本
 */
public class Clip implements Parcelable, Serializable,Cloneable {

    public String id;
    public String title;
    public String desc;
    // 片段中video的信息
    public ArrayList<Video> videos = null;
    // filter的信息与顺序
    public ArrayList<Filter> filters = null;

    public Audio audio;
    // 片段播放的时长
    public long duration;
    // bool值 0/1
    public byte mute;
    /**
     * A new Clip starts at 1.0f; clone and the Parcel round trip both carry the value across.
     */
    public float speed = 1.0f;

    public boolean hasFilters() {
        return filters != null && !filters.isEmpty();
    }

    public boolean hasVideos() {
        return videos != null && !videos.isEmpty();
    }

    /**
     * A null filter is ignored, and one already in the list (by equals) is not added again; the
     * list is created with capacity 1 and grows as needed, and this is returned for chaining.
     */
    public Clip addFilter(Filter filter) {
        if (filter != null) {
            if (filters == null) {
                filters = new ArrayList<>(1);
            }
            if (!filters.contains(filter)) {
                filters.add(filter);
            }
        }
        return this;
    }


    /**
     * Does nothing when the filter or the list is null; removing the last filter leaves an empty,
     * non-null list, so hasFilters becomes false while filters is still not null.
     */
    public Clip removeFilter(Filter filter) {
        if (filter != null && filters!=null){
            filters.remove(filter);
        }
        return this;
    }

    public Clip setMute(boolean mute) {
        // true is stored as 1 and false as 0, following the 0/1 convention of the mute field.
        this.mute = (byte) (mute ? 1 : 0);
        return this;
    }

    public Clip() {
    }

    public Clip setPlaySpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public Clip addVideo(Video video) {
        if (video != null) {
            if (videos == null) {
                videos = new ArrayList<>(1);
            }
            if (!videos.contains(video)) {
                videos.add(video);
            }
        }
        return this;
    }

    /**
     * A null argument leaves the current audio in place, so this setter cannot clear it.
     */
    public void setAudio(Audio audio) {
        if (null != audio)
            this.audio = audio;
    }

    @Override
    public Object clone() {
        Clip o = null;
        o = new Clip();
        o.speed = this.speed;
        o.id = this.id;
        o.title = this.title;
        o.desc = this.desc;
        // Audio, each video and each filter are copied through their own clone methods into new
        // lists, so changing the copy's lists does not touch this clip's lists; null lists stay
        // null.
        o.audio = audio != null ? (Audio) audio.clone() : null;
        o.mute = this.mute;
        if(videos!=null){
            o.videos = new ArrayList<>(videos.size());
            for (Video v:videos){
                o.videos.add((Video)v.clone());
            }
        }
        if(filters!=null){
            o.filters = new ArrayList<>(filters.size());
            for (Filter f:filters){
                o.filters.add((Filter)f.clone());
            }
        }
        o.duration = this.duration;
        return o;
    }

    /**
     * The read order must match writeToParcel exactly; audio was written with writeParcelable, so
     * a null audio reads back as null.
     */
    protected Clip(Parcel in) {
        id = in.readString();
        title = in.readString();
        desc = in.readString();
        videos = in.createTypedArrayList(Video.CREATOR);
        filters = in.createTypedArrayList(Filter.CREATOR);
        audio = in.readParcelable(Audio.class.getClassLoader());
        duration = in.readLong();
        speed = in.readFloat();
        mute = in.readByte();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeTypedList(videos);
        dest.writeTypedList(filters);
        dest.writeParcelable(audio, flags);
        dest.writeLong(duration);
        dest.writeFloat(speed);
        dest.writeByte(mute);
    }

    public static final Creator<Clip> CREATOR = new Creator<Clip>() {
        @Override
        public Clip createFromParcel(Parcel in) {
            return new Clip(in);
        }

        @Override
        public Clip[] newArray(int size) {
            return new Clip[size];
        }
    };
}
