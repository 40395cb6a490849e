package com.taobao.tixel.himalaya.business.taoaudio.ftrans;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * 1.60秒之内的不用切割
 * 2.超过60秒时，余数不足20秒的平摊到各段
 * 3.否则按60秒一段切分
 */

@Keep
public class AudioExtractParam implements Serializable {


    private static final long DEFAULT_LIMIT_DURATION = TimeUnit.SECONDS.toMillis(60);


    private static final long ALONE_SEGMENT_THRESHHOLD = TimeUnit.SECONDS.toMillis(20);


    public String inputPath;


    public long duration;


    private long limitDuration = 0;

    private int segCount = 0;

    public boolean needSeg = true;

    public long mStartTimeUs = -1;

    public long mEndTimeUs = -1;


    /**
     * Example: 150 s leaves a remainder of 30 s, not under 20, so 3 segments, the last of 30 s.
     * 130 s leaves 10 s, so 2 segments of 65 s. 60 s or less gives 1 segment with a 60 s limit.
     */
    private void calculate() {

        if (duration <= DEFAULT_LIMIT_DURATION) {

            segCount = 1;
            limitDuration = DEFAULT_LIMIT_DURATION;

        } else {

            if (duration % DEFAULT_LIMIT_DURATION < ALONE_SEGMENT_THRESHHOLD) {

                segCount = (int) (duration / DEFAULT_LIMIT_DURATION);
                limitDuration = duration / segCount;

            } else {

                segCount = (int) (duration / DEFAULT_LIMIT_DURATION) + 1;
                limitDuration = DEFAULT_LIMIT_DURATION;

            }
        }
    }


    /**
     * When needSeg is false there is no limit, given as Long.MAX_VALUE, and the segment count is
     * 1.
     */
    public long getLimitDuration() {


        if (needSeg) {
            calculate();

            return limitDuration;
        }

        return Long.MAX_VALUE;
    }


    public int getSegCount() {

        if (needSeg) {
            calculate();

            return segCount;
        }

        return 1;
    }


}
