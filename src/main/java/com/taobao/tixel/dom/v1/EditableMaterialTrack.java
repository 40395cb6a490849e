/*
 * Describes an editable material track: an optional source path, set either from a File or from a
 * native URI string, a mask, pixel size, scale, position, rotation, edit state and follow anchor.
 */
package com.taobao.tixel.dom.v1;

import android.support.annotation.Nullable;

import java.io.File;

/**
 * The material track
 */
public interface EditableMaterialTrack extends Track {
    @Nullable
    String getPath();

    void setPath(@Nullable File file);

    void setPath(@Nullable String nativeUri);

    String getMask();

    void setMask(@Nullable String mask);

    int[] getSize();

    void setSize(int width, int height);

    float[] getScale();

    void setScale(float x, float y);

    float[] getPosition();

    void setPosition(float x, float y);

    float getRotation();

    void setRotatio(@Nullable float rotation);

    boolean isEditState();

    void setIsEdit(boolean value);

    /**
     * Takes the horizontal anchor first, then the vertical one.
     */
    void setFollowAnchor(float hAnchor, float vAnchor);

    float[] getFollowAnchor();

}
