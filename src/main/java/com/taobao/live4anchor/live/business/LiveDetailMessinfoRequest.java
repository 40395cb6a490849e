/*
 * Request object for the live detail messinfo call that can be cloned and parcelled as well as
 * sent through mtop. Its API name, version and both flags are written into the parcel with the
 * data fields, so a copy rebuilt from a Parcel carries the same values as the original.
 */
package com.taobao.live4anchor.live.business;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LiveDetailMessinfoRequest implements Parcelable, Cloneable, IMTOPDataObject {
    private String API_NAME = "mtop.mediaplatform.livedetail.messinfo";
    // 版本号
    private String VERSION = "1.0";
    // 是否需要ECODE
    private boolean NEED_ECODE = true;
    // 是否需要session
    private boolean NEED_SESSION = true;

    public String creatorId = null;
    public String type;
    /**
     * Boxed so it can be null; writeValue and readValue carry that null across the parcel.
     */
    public Long liveId;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor exactly; a Parcel stores
        // no field names, so reordering one side scrambles the values.
        dest.writeString(this.API_NAME);
        dest.writeString(this.VERSION);
        // Each boolean goes out as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.NEED_ECODE ? (byte) 1 : (byte) 0);
        dest.writeByte(this.NEED_SESSION ? (byte) 1 : (byte) 0);
        dest.writeString(this.creatorId);
        dest.writeString(this.type);
        dest.writeValue(this.liveId);
    }

    public LiveDetailMessinfoRequest() {
    }

    protected LiveDetailMessinfoRequest(Parcel in) {
        this.API_NAME = in.readString();
        this.VERSION = in.readString();
        this.NEED_ECODE = in.readByte() != 0;
        this.NEED_SESSION = in.readByte() != 0;
        this.creatorId = in.readString();
        this.type = in.readString();
        this.liveId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<LiveDetailMessinfoRequest> CREATOR = new Creator<LiveDetailMessinfoRequest>() {
        @Override
        public LiveDetailMessinfoRequest createFromParcel(Parcel source) {
            return new LiveDetailMessinfoRequest(source);
        }

        @Override
        public LiveDetailMessinfoRequest[] newArray(int size) {
            return new LiveDetailMessinfoRequest[size];
        }
    };
}
