package com.taobao.taopai.script.timeline;

/**
 * An item over the curtain (background audio, overlay) from start to end; its clip time is its
 * curtain time.
 */
public class MontageGlobalTimeItem extends AbsMontageTimetable<Object> {

    public MontageGlobalTimeItem(Object raw, long start, long end) {
        this.rawData = raw;
        this.clipStart = start;
        this.clipEnd = end;
        this.duration = end - start;
    }

    @Override
    public long getCurtainStart() {
        return clipStart;
    }

    @Override
    public long getCurtainEnd() {
        return clipEnd;
    }

    @Override
    public boolean isAtCurtainTime(long playTime) {
        return isAtClipTime(playTime);
    }
}
