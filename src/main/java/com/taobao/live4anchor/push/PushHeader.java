/*
 * Header part of a push list item: seven layout, type and version strings that PushFragment fills
 * with fastjson and PushLstItem writes to and reads from a Parcel. Every field starts as an empty
 * string, so a header parsed from JSON that omits a key keeps "" rather than null.
 */
package com.taobao.live4anchor.push;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

class PushHeader implements Parcelable, IMTOPDataObject {
    public String format = "";
    public String formatVersion = "";
    public String layout = "";
    public String layoutVersion = "";
    public String type = "";
    public String typeVersion = "";
    public String version = "";

    /**
     * No-arg constructor that fastjson uses to create instances before setting the public fields.
     */
    public PushHeader() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field means
     * changing both methods together.
     */
    public PushHeader(Parcel in) {
        this.format = in.readString();
        this.formatVersion = in.readString();
        this.layout = in.readString();
        this.layoutVersion = in.readString();
        this.type = in.readString();
        this.typeVersion = in.readString();
        this.version = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.format);
        dest.writeString(this.formatVersion);
        dest.writeString(this.layout);
        dest.writeString(this.layoutVersion);
        dest.writeString(this.type);
        dest.writeString(this.typeVersion);
        dest.writeString(this.version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushHeader> CREATOR = new Creator<PushHeader>() {
        @Override
        public PushHeader createFromParcel(Parcel in) {
            return new PushHeader(in);
        }

        @Override
        public PushHeader[] newArray(int size) {
            return new PushHeader[size];
        }
    };
}
