package com.taobao.pelrerix_opensdk.business;

import android.os.Parcelable;

/**
 * Saveable: 组合了android的Parcelable与Cloneable
 *
 */

public interface Saveable extends Parcelable, Cloneable  {
}
