package com.taobao.tao.flexbox.layoutmanager.adapter.api;

/**
 * The layout engine's sound channel: a scene sound of the host or a sound file.
 */
public interface SoundPlayer {

    void playScene2(int sceneId);

    void playSound(String soundPath);
}
