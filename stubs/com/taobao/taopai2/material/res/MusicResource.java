// Stand-in for the material SDK's music resource (com.taobao.taopai2.material.res.MusicResource, outside code):
// a chosen track handed back to the caller in a result intent. Fields the callers set or read only.
package com.taobao.taopai2.material.res;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicResource implements Parcelable {
    public String id;
    public String name;
    public String artists;
    public String logoUrl;
    public long duration;
    public boolean liked;
    public String filePath;
    public String musicPath;
    public String musicWavePath;
    public int vendorType;
    public int refrainStartTime;
    public int refrainEndTime;
    public String refrainSource;
    public boolean directUseRefrain;

    public MusicResource() {
    }

    protected MusicResource(Parcel in) {
        id = in.readString();
        name = in.readString();
        artists = in.readString();
        logoUrl = in.readString();
        duration = in.readLong();
        liked = in.readByte() != 0;
        filePath = in.readString();
        musicPath = in.readString();
        musicWavePath = in.readString();
        vendorType = in.readInt();
        refrainStartTime = in.readInt();
        refrainEndTime = in.readInt();
        refrainSource = in.readString();
        directUseRefrain = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(artists);
        dest.writeString(logoUrl);
        dest.writeLong(duration);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeString(filePath);
        dest.writeString(musicPath);
        dest.writeString(musicWavePath);
        dest.writeInt(vendorType);
        dest.writeInt(refrainStartTime);
        dest.writeInt(refrainEndTime);
        dest.writeString(refrainSource);
        dest.writeByte((byte) (directUseRefrain ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MusicResource> CREATOR = new Creator<MusicResource>() {
        @Override
        public MusicResource createFromParcel(Parcel in) {
            return new MusicResource(in);
        }

        @Override
        public MusicResource[] newArray(int size) {
            return new MusicResource[size];
        }
    };
}
