/*
 * Turns an audio track's time edit into a looping, unbounded range-repeater stream. Any other edit
 * type, or a range that is empty or reversed, gives null.
 */
package com.taobao.taopai.mediafw;

import com.taobao.taopai.mediafw.impl.AudioRangeRepeater;
import com.taobao.taopai.mediafw.impl.TimedStream;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TimeEdit;
import com.taobao.tixel.dom.v1.TimeRange;

public class AudioNodeFactory {
    public static TimedStream createAudioNode(AudioTrack track) {
        TimeEdit edit = track.getTimeEdit();

        if (edit instanceof TimeRange) {
            TimeRange range = (TimeRange) edit;
            // An equal or reversed start and end falls through to null.
            if (range.getRangeStart() < range.getRangeEnd()) {
                // Values are scaled by one million and truncated, so 1.5 becomes 1500000. Casting
                // saturates at Integer.MAX_VALUE above about 2147.48.
                int start = (int) (range.getRangeStart() * 1_000_000F);
                int end = (int) (range.getRangeEnd() * 1_000_000F);

                return new AudioRangeRepeater.Builder()
                        .setRange(start, end)
                        .setLoop(true)
                        .setUnbounded(true)
                        .build();
            }
        }

        return null;
    }
}
