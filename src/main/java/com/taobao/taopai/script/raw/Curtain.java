/*
 * Holds the montage's clips, position strings, background audio and overlays. insertClipAt,
 * removeClip and removeClips adjust totalDuration as clip durations are added or removed. clone
 * copies deeply, and the parcel constructor reads fields in the order writeToParcel writes them.
 */
package com.taobao.taopai.script.raw;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The montage's sequence: its clips in play order, a background audio for the whole time and the
 * overlays over it.
 */
public class Curtain implements Parcelable, Serializable, Cloneable {
    public ArrayList<Clip> clips;
    public String[] position;
    public Audio bgAudio;
    public ArrayList<Overlay> overlays;
    /**
     * The clip methods below add and subtract clip durations here; changing the clips list
     * directly skips that.
     */
    public long totalDuration;

    public Curtain() {
    }

    public boolean hasClips() {
        return clips != null && !clips.isEmpty();
    }

    public boolean hasOverlays() {
        return overlays != null && !overlays.isEmpty();
    }

    public int getClipSize() {
        return clips == null ? 0 : clips.size();
    }

    /**
     * Throws when clips is null or the index is out of range, so check getClipSize first.
     */
    public Clip getClipAt(int index) {
        return clips.get(index);
    }

    public void insertClipAt(Clip clip, int index) {
        if (clips == null) {
            clips = new ArrayList<>();
        }
        // index may run from 0 to the size. For example, on a 3-clip list, index 3 appends, and a
        // clip with duration 2000 raises totalDuration by 2000.
        clips.add(index, clip);
        totalDuration += clip.duration;
    }

    /**
     * Removes the clip with the same id.
     */
    public void removeClip(Clip clip) {
        if (clips == null) {
            return;
        }
        for (int i = 0; i < clips.size(); i++) {
            // A stored clip with a null id never matches. Only the first match is removed, and its
            // duration is taken off totalDuration.
            if (clips.get(i).id != null && clips.get(i).id.equals(clip.id)) {
                totalDuration -= clips.remove(i).duration;
                return;
            }
        }
    }

    public void removeClips() {
        if (clips != null) {
            clips.clear();
        }
        totalDuration = 0;
    }

    @Override
    public Object clone() {
        Curtain o = new Curtain();
        o.position = position != null ? position.clone() : null;
        o.bgAudio = bgAudio != null ? (Audio) bgAudio.clone() : null;
        o.totalDuration = totalDuration;
        // Each clip and overlay is cloned, so edits to the copy don't reach this curtain's lists.
        if (clips != null) {
            o.clips = new ArrayList<>(clips.size());
            for (Clip c : clips) {
                o.clips.add((Clip) c.clone());
            }
        }
        if (overlays != null) {
            o.overlays = new ArrayList<>(overlays.size());
            for (Overlay v : overlays) {
                o.overlays.add((Overlay) v.clone());
            }
        }
        return o;
    }

    protected Curtain(Parcel in) {
        clips = in.createTypedArrayList(Clip.CREATOR);
        position = in.createStringArray();
        bgAudio = in.readParcelable(Audio.class.getClassLoader());
        overlays = in.createTypedArrayList(Overlay.CREATOR);
        totalDuration = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the parcel constructor.
        dest.writeTypedList(clips);
        dest.writeStringArray(position);
        dest.writeParcelable(bgAudio, flags);
        dest.writeTypedList(overlays);
        dest.writeLong(totalDuration);
    }

    public static final Creator<Curtain> CREATOR = new Creator<Curtain>() {
        @Override
        public Curtain createFromParcel(Parcel in) {
            return new Curtain(in);
        }

        @Override
        public Curtain[] newArray(int size) {
            return new Curtain[size];
        }
    };
}
