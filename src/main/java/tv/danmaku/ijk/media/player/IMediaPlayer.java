package tv.danmaku.ijk.media.player;

/**
 * The audio/video SDK's player, as its listeners see it: prepared, completed, failed, and info
 * events that carry three codes and an object.
 */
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

    /** The media's length in milliseconds. */
    long getDuration();
}
