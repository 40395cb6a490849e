/*
 * Carries the settings a Clip and a Curtain share: identity and descriptive text, type, output
 * size, filter choice, tags, aspect ratio and a map of extra Parcelable values. writeToParcel and
 * the Parcel constructor walk the fields in one fixed order, with extra encoded as a count
 * followed by key/value pairs. Because of that, any new parceled field must be added at the same
 * spot in both methods. clone returns a new object whose tags list and extra map are new
 * containers holding the same elements.
 */
package com.taobao.taopai.script.raw;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 设计思想：
 *   Clip独占的属性安排在Clip中
 *   Curtain独占的属性安排在Curtain中：
 *   共存的属性安排在Template中
 */
public class Template implements Parcelable,Serializable,Cloneable {

    public String id;
    public String name;
    //模板的类别
    public int type;
    public int videoWidth;
    public int videoHeight;
    public int filterIndex;
    public String filterName;
    public String version;
    public String description;
    public String videoUrl;
    public String coverUrl;
    public String author;
    public String downloadUrl;

    public ArrayList<String> tags = null;

    //美颜是否开启
    public boolean beautyOn = true;

    public String musicPath;
    //视频比例
    public String aspectRatio;
    //额外信息 Parcelable子类不能是java基本数据类型的包装类型
    public HashMap<String, Parcelable> extra = new HashMap<>();

    /**
     * Returns false for both a null and an empty tag list.
     */
    public boolean hasTags(){
        return tags!=null && !tags.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aspectRatio);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeInt(this.filterIndex);
        dest.writeString(this.filterName);
        dest.writeString(this.version);
        dest.writeString(this.description);
        dest.writeString(this.videoUrl);
        dest.writeString(this.coverUrl);
        dest.writeString(this.author);
        dest.writeString(this.downloadUrl);
        dest.writeStringList(this.tags);
        // The entry count is written first so the reader knows how many key/value pairs follow;
        // the map's iteration order does not matter because each value is stored under its key.
        dest.writeInt(this.extra.size());
        for (Map.Entry<String, Parcelable> entry : this.extra.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
        // Width and height come after the extra pairs in the stream, and the Parcel constructor
        // reads them at that same point.
        dest.writeInt(this.videoWidth);
        dest.writeInt(this.videoHeight);
    }

    public Template() {
    }

    protected Template(Parcel in) {
        this.aspectRatio = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.type = in.readInt();
        this.filterIndex = in.readInt();
        this.filterName = in.readString();
        this.version = in.readString();
        this.description = in.readString();
        this.videoUrl = in.readString();
        this.coverUrl = in.readString();
        this.author = in.readString();
        this.downloadUrl = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so a null tags
        // list stays null after the round trip.
        this.tags = in.createStringArrayList();
        int extraSize = in.readInt();
        // A new map replaces the one from the field initializer and is sized from the count that
        // was written first.
        this.extra = new HashMap<String, Parcelable>(extraSize);
        for (int i = 0; i < extraSize; i++) {
            String key = in.readString();
            // Uses this class's loader to resolve each value's concrete class.
            Parcelable value = in.readParcelable(Template.class.getClassLoader());
            this.extra.put(key, value);
        }
        this.videoWidth = in.readInt();
        this.videoHeight = in.readInt();
    }

    public static final Creator<Template> CREATOR = new Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel source) {
            return new Template(source);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };

    @Override
    public Object clone() {
        Template o=null;
        o = new Template();
        o.author=this.author;
        o.aspectRatio = this.aspectRatio;
        o.coverUrl =  this.coverUrl;
        o.description = this.description;
        o.videoUrl = this.videoUrl;
        o.downloadUrl = this.downloadUrl;
        o.id = this.id;
        o.version = this.version;
        o.name = this.name;
        o.type = this.type;
        o.filterIndex = this.filterIndex;
        o.filterName = this.filterName;
        // ArrayList.clone and HashMap.clone are shallow: the copy's containers can be changed
        // without affecting the source, but the String and Parcelable elements inside are shared.
        o.tags = this.tags!=null?(ArrayList<String>)this.tags.clone():null;
        o.extra = this.extra!=null?(HashMap<String, Parcelable>)this.extra.clone():null;
        o.videoHeight = this.videoHeight;
        o.videoWidth = this.videoWidth;
        return o;
    }
}
