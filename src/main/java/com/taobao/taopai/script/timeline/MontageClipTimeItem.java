package com.taobao.taopai.script.timeline;

/**
 * A video or filter of a clip on the clip's own time line; it runs for the whole clip, so on the
 * curtain it takes the clip's span.
 */
public class MontageClipTimeItem<T> extends AbsMontageTimetable<T> {

    private MontageTimetableClip clip;

    public static <T> MontageClipTimeItem<T> create(MontageTimetableClip clip, T raw) {
        MontageClipTimeItem<T> item = new MontageClipTimeItem<>();
        item.clip = clip;
        item.rawData = raw;
        item.clipStart = 0;
        item.clipEnd = clip.getDuration();
        item.duration = clip.getDuration();
        return item;
    }

    @Override
    public long getCurtainStart() {
        return clip.getCurtainStart() + clipStart;
    }

    @Override
    public long getCurtainEnd() {
        return clip.getCurtainStart() + clipEnd;
    }

    @Override
    public boolean isAtCurtainTime(long playTime) {
        return getCurtainStart() <= playTime && playTime < getCurtainEnd();
    }
}
