/*
 * One host-says entry: a timestamp string, text, image URLs and two byte flags marking the first
 * and last entries, tagged dataType 1015 for the adapter. It parcels only its own five fields, in
 * the order timestamp, text, list, last flag, first flag.
 */
package com.taobao.live4anchor.live.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.live4anchor.live.business.TypedObject;

import java.util.ArrayList;

public class AdLayerHostSaysItem extends TypedObject {
    public String timestamp;
    public String txtInfo;
    public ArrayList<String> imgUrlList;
    /**
     * The default 0 means "not last"; AdHostSaysItemHolder treats only 1 as set. The same holds
     * for mFirstItemFlg below.
     */
    public Byte mLstItemFlg = Byte.valueOf((byte) 0);
    public Byte mFirstItemFlg = Byte.valueOf((byte) 0);


    public static final Parcelable.Creator<AdLayerHostSaysItem> CREATOR = new Parcelable.Creator<AdLayerHostSaysItem>() {
        @Override
        public AdLayerHostSaysItem createFromParcel(Parcel in) {
            return new AdLayerHostSaysItem(in);
        }

        @Override
        public AdLayerHostSaysItem[] newArray(int size) {
            return new AdLayerHostSaysItem[size];
        }
    };

    public AdLayerHostSaysItem() {
        // Empty strings rather than null. AdHostSaysItemHolder hides the text view for an empty
        // txtInfo and sets the timestamp as given.
        this.timestamp = "";
        this.txtInfo = "";
        this.imgUrlList = null;
        this.dataType = 1015;
    }

    /**
     * This constructor does not call super(in), and writeToParcel does not call the superclass
     * either, so dataType is set to 1015 here as in the default constructor.
     */
    public AdLayerHostSaysItem(Parcel in) {
        this.dataType = 1015;
        this.timestamp = in.readString();
        this.txtInfo = in.readString();
        // A null list written by writeList reads back as null, which the holder treats as "no
        // image".
        this.imgUrlList = in.readArrayList(String.class.getClassLoader());
        this.mLstItemFlg = Byte.valueOf(in.readByte());
        this.mFirstItemFlg = Byte.valueOf(in.readByte());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        dest.writeString(this.txtInfo);
        dest.writeList(this.imgUrlList);
        // writeByte takes a primitive, so the Byte fields are unboxed here. The parcel constructor
        // reads the last flag before the first flag to match.
        dest.writeByte(this.mLstItemFlg);
        dest.writeByte(this.mFirstItemFlg);
    }
}
