/*
 * Gives each listed material entry a numeric id and a non-null display name.
 */
package com.taobao.taopai.material2;

import android.support.annotation.NonNull;

public interface Displayable {
    long getId();

    @NonNull
    String getName();
}
