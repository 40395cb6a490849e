/*
 * Holds peak-shaving settings parsed from the slide payload, stamped with the device time in
 * milliseconds at parse.
 */
package com.alibaba.emas.publish.channel.slide;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class PublishSlidePeakShaving {
    public long currentTimestamp;
    public String version;
    public String md5;
    public int bucket_cnt;
    public int batch_cnt;
    public double rate;
    public int interval;
    public List<Integer> batchs;
}
