/*
 * Header marker for a section of the search-all list: dataType 1019 heads the account section and
 * 1020 the live section, and a nonzero moreFlg makes the header row show its go controls.
 */
package com.taobao.live4anchor.anchorcircle.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.live4anchor.live.business.TypedObject;

public class SearchAllHeadObj extends TypedObject {
    public int moreFlg = 0;

    public SearchAllHeadObj(int moreFlg) {
        dataType = 1019;
        this.moreFlg = moreFlg;
    }

    public void setType(int type){
        // Used by the search business to give a new header 1020 for the live section.
        this.dataType = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Read back as an int right after the superclass part.
        dest.writeInt(moreFlg);
    }

    public static final Parcelable.Creator<SearchAllHeadObj> CREATOR = new Parcelable.Creator<SearchAllHeadObj>() {

        @Override
        public SearchAllHeadObj createFromParcel(Parcel in) {
            return new SearchAllHeadObj(in);
        }

        @Override
        public SearchAllHeadObj[] newArray(int size) {
            return new SearchAllHeadObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    protected SearchAllHeadObj(Parcel in) {
        super(in);
        moreFlg = in.readInt();

    }
}
