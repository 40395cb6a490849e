package com.taobao.taopai.business.music;

/**
 * Callbacks keyed by the list position passed to the player; SimpleMusicPlayer always passes 0.
 */
public interface IAudioPlayListener {
    void audioPlay(int selectPos);

    /** Only SimpleMusicPlayer reports progress; the list's listeners leave it alone. */
    default void audioProgress(int selectPos, int progress) {
    }

    void audioPause(int selectPos);

    void audioComplete(int selectPos);

    void audioPrepared(int selectPos);

    void audioReset(int selectPos);

    void audioReleased(int selectPos);
}
