/*
 * Hands out the resource, text and material loaders as one object, each getter marked non-null.
 */
package com.taobao.ugcvision.core.loader;

import android.support.annotation.NonNull;

public interface ILoader {
    @NonNull
    IResLoader getResLoader();

    @NonNull
    ITextLoader getTextLoader();

    @NonNull
    IMaterialLoader getMaterialLoader();
}
