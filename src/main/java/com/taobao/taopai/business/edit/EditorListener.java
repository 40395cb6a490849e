/*
 * Callback contract through which EditorModel pushes player state, position, timeline, completion,
 * save and cut events to observers.
 */
package com.taobao.taopai.business.edit;

import com.taobao.taopai.media.MediaComponent;

public interface EditorListener {

    void onPlayerStateChange(MediaComponent comp);

    /**
     * called when primary playback is complete.
     */
    void onPrimaryCompletion();

    void onTimeChanged(MediaComponent comp, long t);

    void onTimelineChanged();

    void save();

    void videoCut();
}
