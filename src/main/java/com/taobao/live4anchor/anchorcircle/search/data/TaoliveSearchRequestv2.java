/*
 * Parameters of one search call, with the API name, version and two flags carried as public fields
 * next to the query values. The search business sets type, s and n on reload and load-more, and
 * clones the request when it is cloned itself; Object.clone copies every field, which are only
 * strings, longs and booleans.
 */
package com.taobao.live4anchor.anchorcircle.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class TaoliveSearchRequestv2 implements Parcelable, INetDataObject,Cloneable{

    public String API_NAME = "mtop.taobao.hector.anchor.moments.search";
    public String VERSION = "2.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public String searchKey;//first send null

    public String type;//first send "all",change type send the type in response

    /**
     * Page counter: reset to 0 on reload and raised by one per load-more.
     */
    public long s = 0;

    /**
     * Page size, set to 10 on reload; onJudgeEnd compares the returned item count against it.
     */
    public long n = 0;

    public String searchID;//first send null,change type send the id in response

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
        dest.writeString(API_NAME);
        dest.writeString(VERSION);
        // Booleans go out as single bytes and come back as true for any nonzero byte; the Parcel
        // constructor must read fields in this same order.
        dest.writeByte((byte) (NEED_ECODE ? 1 : 0));
        dest.writeByte((byte) (NEED_SESSION ? 1 : 0));
        dest.writeString(searchKey);
        dest.writeString(type);
        dest.writeString(searchID);
    }
    public static final Parcelable.Creator<TaoliveSearchRequestv2> CREATOR = new Parcelable.Creator<TaoliveSearchRequestv2>() {
        @Override
        public TaoliveSearchRequestv2 createFromParcel(Parcel in) {
            return new TaoliveSearchRequestv2(in);
        }

        @Override
        public TaoliveSearchRequestv2[] newArray(int size) {
            return new TaoliveSearchRequestv2[size];
        }
    };

    public TaoliveSearchRequestv2() {
    }

    protected TaoliveSearchRequestv2(Parcel in) {
        API_NAME = in.readString();
        VERSION = in.readString();
        NEED_ECODE = in.readByte() != 0;
        NEED_SESSION = in.readByte() != 0;
        searchKey = in.readString();
        type = in.readString();
        searchID = in.readString();
    }

}
