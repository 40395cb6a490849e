/*
 * Carries the current user's long nick, self id, identifier and identity type, and lets Android
 * pass them in a Parcel. writeToParcel and the Parcel constructor share one field order, and
 * CREATOR routes unparceling to that constructor. Only identifier and identityType can change
 * after construction, because longNick and selfId have getters alone.
 */
package com.taobao.message.kit.param;

import android.os.Parcel;
import android.os.Parcelable;

public class UserContext implements Parcelable {
    private String longNick;
    private String selfId;
    private String identifier;
    private String identityType;

    /**
     * Same text as TargetParam.EXTRA_USER_CONTEXT_KEY.
     */
    public static final String EXTRA_USER_CONTEXT_KEY = "user_context";

    public UserContext(String longNick, String selfId, String identifier, String identityType) {
        this.longNick = longNick;
        this.selfId = selfId;
        this.identifier = identifier ;
        this.identityType = identityType;
    }

    public String getLongNick() {
        return longNick;
    }

    public String getSelfId() {
        return selfId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the reads in the Parcel constructor, so any change has to be made
        // on both sides at once.
        dest.writeString(longNick);
        dest.writeString(selfId);
        dest.writeString(identifier);
        dest.writeString(identityType);
    }

    public static final Creator<UserContext> CREATOR = new Creator<UserContext>() {
        @Override
        public UserContext createFromParcel(Parcel in) {
            return new UserContext(in);
        }

        @Override
        public UserContext[] newArray(int size) {
            return new UserContext[size];
        }
    };

    protected UserContext(Parcel in) {
        longNick = in.readString();
        selfId = in.readString();
        identifier = in.readString();
        identityType = in.readString();
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
