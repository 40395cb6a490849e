/*
 * Describes one video source in a clip: where it lives (url, localPath), its trimmed window
 * startTime..endTime inside the raw range rawStartTime..rawEndTime, its size, an editable flag and
 * a free-form meta map. It moves between components through Parcels, where meta travels as a
 * Serializable. It can also be copied through clone, which puts the position array and meta map
 * into new containers.
 */
package com.taobao.taopai.script.raw;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

public class Video implements Parcelable, Serializable, Cloneable {
    public String id;
    public String name;
    public int type;
    public String url;
    public String[] position=null;
    //是否可编辑，1可编辑
    public byte editable;
    public long startTime;// 裁切开始时间
    public long endTime;// 裁切结束时间
    public long duration;
    public long rawStartTime; // 素材原始开始时间
    public long rawEndTime;// 素材原始结束时间
    public HashMap<String,Object> meta=null;
    public String localPath=null;
    public int width;
    public int height;
    public boolean clipped;
    /**
     * Returns null when meta is null or empty, or when the name is empty. Otherwise the stored
     * value is cast without a check, so a value of the wrong type shows up as a ClassCastException
     * where the caller uses the result, not here.
     */
    public <T> T getMeta(String name, Class<T> clz) {
        return hasMeta() && !TextUtils.isEmpty(name) ? (T) meta.get(name) : null;
    }

    public boolean hasMeta(){
        return meta!=null && !meta.isEmpty();
    }

    /**
     * Only the byte value 1 counts as editable; 0 and every other value do not.
     */
    public boolean canModify(){
        return editable == 1;
    }

    @Override
    public Object clone(){
        Video o=null;
        o = new Video();
        o.id = this.id;
        o.name =this.name;
        o.type = this.type;
        o.url = this.url;
        // The array itself is copied, so edits to one position array do not reach the other; its
        // String elements are shared.
        o.position =this.position!=null?this.position.clone():null;
        o.editable = this.editable;
        o.duration = this.duration;
        o.startTime = this.startTime;
        o.rawStartTime = this.rawStartTime;
        o.rawEndTime = this.rawEndTime;
        o.endTime = this.endTime;
        o.localPath = this.localPath;
        o.meta = this.meta!=null?(HashMap<String,Object>) this.meta.clone():null;
        o.width = this.width;
        o.height = this.height;
        return o;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeStringArray(this.position);
        dest.writeByte(this.editable);
        dest.writeLong(this.duration);
        dest.writeLong(this.rawStartTime);
        dest.writeLong(this.rawEndTime);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        // meta is written with writeSerializable, so every value stored in it must itself be
        // Serializable for parceling to succeed.
        dest.writeSerializable(this.meta);
        dest.writeString(this.localPath);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public Video() {
    }

    protected Video(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.type = in.readInt();
        this.url = in.readString();
        this.position = in.createStringArray();
        this.editable = in.readByte();
        this.duration = in.readLong();
        this.rawStartTime = in.readLong();
        this.rawEndTime = in.readLong();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.meta = (HashMap<String, Object>)in.readSerializable();
        this.localPath = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
