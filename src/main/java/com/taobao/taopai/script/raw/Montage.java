/*
 * Bundles a Template with a Curtain into one script object that can be parceled, serialized and
 * cloned. writeToParcel writes template then curtain, and the Parcel constructor reads them back
 * in that order. clone copies each part through its own clone and keeps a null part null.
 */
package com.taobao.taopai.script.raw;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Montage implements  Parcelable, Serializable,Cloneable {
    private static final long serialVersionUID = -6673177796524685679L;
    public Template template;
    public Curtain curtain;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.template, flags);
        dest.writeParcelable(this.curtain, flags);
    }

    public Montage() {
    }

    protected Montage(Parcel in) {
        // Each part is resolved with its own class's loader, and a part written as null reads back
        // as null.
        this.template = in.readParcelable(Template.class.getClassLoader());
        this.curtain = in.readParcelable(Curtain.class.getClassLoader());
    }

    public static final Creator<Montage> CREATOR = new Creator<Montage>() {
        @Override
        public Montage createFromParcel(Parcel source) {
            return new Montage(source);
        }

        @Override
        public Montage[] newArray(int size) {
            return new Montage[size];
        }
    };

    @Override
    public Object clone(){
        Montage o=new Montage();
        o.template = template!=null?(Template) template.clone():null;
        o.curtain = curtain!=null?(Curtain) curtain.clone():null;
        return o;
    }
}
