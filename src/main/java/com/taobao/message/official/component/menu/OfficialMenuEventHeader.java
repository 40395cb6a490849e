/*
 * Holds the numeric header of a menu event message: a message version, plus an id and a version
 * for each of the type, format and layout parts. It is Serializable with a fixed serialVersionUID,
 * and toString prints every field with each value in single quotes.
 */
package com.taobao.message.official.component.menu;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class OfficialMenuEventHeader implements Serializable {
    private static final long serialVersionUID = 2739550163382512134L;
    /**
     * Marker for an absent part. The no-arg constructor uses the same value, -1, for type, format
     * and layout, though it writes the literal rather than this constant.
     */
    public static final int NONE = -1;
    public int version;
    public int type;
    public int typeVersion;
    public int format;
    public int formatVersion;
    public int layout;
    public int layoutVersion;

    /**
     * The version fields stay 0 here, so an unset part reads as id -1 with version 0.
     */
    public OfficialMenuEventHeader() {
        this.type = -1;
        this.format = -1;
        this.layout = -1;
    }

    /**
     * Copies each argument as given, with no check against NONE.
     */
    public OfficialMenuEventHeader(int version, int type, int typeVersion, int format, int formatVersion, int layout, int layoutVersion) {
        this.version = version;
        this.type = type;
        this.typeVersion = typeVersion;
        this.format = format;
        this.formatVersion = formatVersion;
        this.layout = layout;
        this.layoutVersion = layoutVersion;
    }

    public String toString() {
        return "Header{version='" + this.version + '\'' + ", type='" + this.type + '\'' + ", typeVersion='" + this.typeVersion + '\'' + ", format='" + this.format + '\'' + ", formatVersion='" + this.formatVersion + '\'' + ", layout='" + this.layout + '\'' + ", layoutVersion='" + this.layoutVersion + '\'' + '}';
    }
}
