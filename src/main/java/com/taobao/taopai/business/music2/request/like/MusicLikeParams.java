package com.taobao.taopai.business.music2.request.like;

/**
 * Request data of the music like and unlike APIs: the track's id and its type, as the picker's
 * row gives them.
 */
public class MusicLikeParams {
    public String musicId;
    public int type;

    public MusicLikeParams(String musicId, int type) {
        this.musicId = musicId;
        this.type = type;
    }
}
