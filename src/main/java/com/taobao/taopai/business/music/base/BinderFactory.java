/*
 * Supplies a fresh item view binder for each adapter-created view holder.
 */
package com.taobao.taopai.business.music.base;

import android.content.Context;

public interface BinderFactory<T>{
    ItemBinder<T> createBinder(Context context);
}
