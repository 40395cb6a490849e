/*
 * Forwards sound requests to the TBSoundPlayer singleton: playScene2 plays by scene id and
 * playSound by path, fetching the instance on each call.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import com.taobao.tao.flexbox.layoutmanager.adapter.api.SoundPlayer;
import com.taobao.tao.util.TBSoundPlayer;

public class SoundAdapter implements SoundPlayer {
    @Override
    public void playScene2(int sceneId) {
        TBSoundPlayer.getInstance().playScene(sceneId);
    }

    @Override
    public void playSound(String soundPath) {
        TBSoundPlayer.getInstance().play(soundPath);
    }
}
