/*
 * Deprecated drawing track that names a source by URI and carries parameters keyed by integer,
 * plus a method that sets how many parameters there are.
 */
package com.taobao.tixel.dom.nle;

import android.support.annotation.Nullable;

import com.taobao.tixel.dom.v1.DrawingTrack;

@Deprecated
public interface AnimationTrack extends DrawingTrack {

    @Nullable
    String getSourceUri();
    void setSourceUri(@Nullable String sourceUri);

    @Nullable
    Object getParameter(int key);

    void setParameterCount(int size);

    void setParameter(int key, @Nullable Object value);
}
