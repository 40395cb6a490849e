/*
 * Places a Clip on the curtain timeline. The constructor sets the clip's curtain window from a
 * start time plus the clip's duration and sets its clip-local window to 0..duration. It then
 * builds an internal list with one item for each video followed by one item for each filter.
 */
package com.taobao.taopai.script.timeline;

import com.taobao.taopai.script.raw.Clip;
import com.taobao.taopai.script.raw.Filter;
import com.taobao.taopai.script.raw.Video;

import java.util.ArrayList;

public class MontageTimetableClip extends AbsMontageTimetable<Clip>{
    //在Clip内部的时间轴
    private ArrayList<MontageClipTimeItem> mTimeline=new ArrayList<>();
    //在Curtain中的起止时间
    public long curtainStart;
    public long curtainEnd;

    public MontageTimetableClip(Clip clip, long curtainStart){
        this.curtainStart = curtainStart;
        // With curtainStart 2000 and a duration of 3000, curtainEnd is 5000, so isAtCurtainTime is
        // true from 2000 through 4999 but false at 5000.
        this.curtainEnd = curtainStart + clip.duration;
        this.rawData = clip;
        this.clipStart = 0;
        this.clipEnd = clip.duration;
        this.duration = clip.duration;
        buildTimeline();
    }

    private void buildTimeline() {
        if(rawData.hasVideos() ){
            for(Video video:rawData.videos){
                mTimeline.add(MontageClipTimeItem.create(this,video));
            }
        }
        if(rawData.hasFilters()){
            for(Filter filter:rawData.filters){
                mTimeline.add(MontageClipTimeItem.create(this,filter));
            }
        }
    }

    @Override
    public long getCurtainStart() {
        return curtainStart;
    }

    @Override
    public long getCurtainEnd() {
        return curtainEnd;
    }

    @Override
    public boolean isAtCurtainTime(long playTime) {
        return curtainStart<=playTime && playTime<curtainEnd;
    }
}
