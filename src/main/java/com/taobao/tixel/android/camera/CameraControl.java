/*
 * Describes a camera control that takes allowed ranges, reads and writes its values as int arrays,
 * and can be enabled, disabled or reset.
 */
package com.taobao.tixel.android.camera;

public interface CameraControl
{
    void setRanges(int[] ranges);

    int[] getValues();

    void setValues(int[] values);

    void setEnabled(boolean enabled);

    void reset();
}
