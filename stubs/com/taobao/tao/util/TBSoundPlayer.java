// Stand-in for the host app's sound effect player (com.taobao.tao.util.TBSoundPlayer, outside code):
// plays the host's scene sounds and sound files. The host's sound set is not here: the calls are
// accepted and nothing plays.
package com.taobao.tao.util;

public class TBSoundPlayer {

    private static final TBSoundPlayer INSTANCE = new TBSoundPlayer();

    public static TBSoundPlayer getInstance() {
        return INSTANCE;
    }

    public void playScene(int sceneId) {
    }

    public void play(String soundPath) {
    }
}
