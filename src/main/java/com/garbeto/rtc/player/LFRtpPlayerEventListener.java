package com.garbeto.rtc.player;

/**
 * What an RTP player reports about the stream it plays (its alias and URL): the first picture,
 * errors, stutters, the play list and the decoded video size.
 */
public interface LFRtpPlayerEventListener {
    void onPlayerFirstPicture(String alias, int msg, String url);

    void onPlayerError(String alias, int msg, String url);

    void onPlayerStuttering(String alias, int time, String url);

    void onPlayerPlayList(String alias, String playList, String url);

    void onPlayerDecodeVideoSize(String alias, int width, int height);
}
