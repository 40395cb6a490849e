/*
 * Holds one clip's file path, recorded milliseconds and time scale, and derives timeline lengths.
 * Example: 3000 ms at scale 0.5 gives 1.5 s, or 1,500,000 µs. getDurationMicros drops
 * sub-millisecond parts before converting.
 */
package com.taobao.taopai.clip;

import java.util.concurrent.TimeUnit;

public class TPVideoBean {
    public String videoFile;
    public long videoTimes;
    public float timeScale=1.0f;

    public TPVideoBean(TPVideoBean src){
        this.videoFile=src.videoFile;
        this.videoTimes=src.videoTimes;
        this.timeScale=src.timeScale;
    }
    public TPVideoBean(){}

    public long getDurationMicros(){
        return TimeUnit.MILLISECONDS.toMicros((long)(videoTimes*timeScale));
    }

    public float getTimelineDuration(){
        return (videoTimes*timeScale)/1000;
    }
    public long getTimelineDurationUs(){
        return (long)(videoTimes*timeScale*1000f);
    }

    @Override
    public String toString(){
        return "[videoFile:"+videoFile+",videoTimes:"+videoTimes+"]";
    }
}
