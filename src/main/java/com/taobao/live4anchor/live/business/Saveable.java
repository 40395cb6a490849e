/*
 * Marker interface combining Parcelable and Cloneable, adding no methods.
 */
package com.taobao.live4anchor.live.business;

import android.os.Parcelable;

public interface Saveable extends android.os.Parcelable, Cloneable{
}
