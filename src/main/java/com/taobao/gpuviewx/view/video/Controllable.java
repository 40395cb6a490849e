package com.taobao.gpuviewx.view.video;

/**
 * Something that follows the playback clock of a template (a video, a transition): reset to a
 * time, then driven to each later time.
 */
public interface Controllable {
    void onReset(long time);

    void onControlled(long time);
}
