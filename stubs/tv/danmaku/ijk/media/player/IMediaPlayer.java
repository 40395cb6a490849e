// Stand-in for the audio/video SDK's player interface tv.danmaku.ijk.media.player.IMediaPlayer (the SDK's
// own fork of ijkplayer, whose info callback carries three codes and an object): its listeners.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, long what, long extra, long extraExt, Object obj);
    }
}
