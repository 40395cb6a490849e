/*
 * Base for a track of clips that carries the listener told when a clip is added or removed.
 */
package com.taobao.tixel.himalaya.business.edit.model.data;

import com.taobao.tixel.himalaya.business.edit.model.BaseClip;

public abstract class BaseTrackInfo<T extends BaseClip> {

    public interface DataChangeListener {
        void onAdd(BaseClip clip);

        void onRemove(BaseClip clip);
    }

    DataChangeListener mListener;
}
