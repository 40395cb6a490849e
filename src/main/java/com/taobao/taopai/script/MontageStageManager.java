/*
 * Keeps a timeline view over a Montage's curtain. The constructor wraps each curtain clip in a
 * MontageTimetableClip placed end to end, and collects the background audio and overlays as global
 * time items. Inserting or deleting a clip changes both the curtain and the wrapper list, then
 * rewrites the start and end offsets of every wrapper from the change point onward and adjusts the
 * running total. Offsets are summed from curtain clips by index, so the curtain clip order and the
 * wrapper order must stay the same.
 */
package com.taobao.taopai.script;

import com.taobao.taopai.script.raw.Clip;
import com.taobao.taopai.script.raw.Curtain;
import com.taobao.taopai.script.raw.Montage;
import com.taobao.taopai.script.raw.Overlay;
import com.taobao.taopai.script.timeline.MontageGlobalTimeItem;
import com.taobao.taopai.script.timeline.MontageTimetableClip;

import java.util.ArrayList;

/**
 * 用于 Montage 的 colabortor 及 timeline manager
 */
public class MontageStageManager {

    /**
     * The montage whose curtain this manager edits directly; insertions and removals change this
     * object, not a copy.
     */
    Montage mMontage;

    /**
     * Background audio and overlays; filled only by buildTimeline and not touched by clip edits.
     */
    ArrayList<MontageGlobalTimeItem> mGlobals = new ArrayList<>();

    /**
     * Wrappers in curtain order; index i here must describe the curtain's clip at index i.
     */
    ArrayList<MontageTimetableClip> mClips = new ArrayList<>();

    /**
     * Seeded from curtain.totalDuration, then only adjusted by each inserted or deleted clip's
     * duration, never summed again from the clips.
     */
    long mTotalDuration;

    public MontageStageManager(Montage montage) {
        mMontage = montage;

        // With no curtain the total stays 0 and buildTimeline adds nothing.
        if (mMontage.curtain != null) {
            mTotalDuration = mMontage.curtain.totalDuration;
        }

        buildTimeline();
    }

    /**
     * Adds an empty clip of the given duration at pos; pos may equal the clip count to append, and
     * any other out-of-range pos returns null with nothing changed.
     */
    public MontageTimetableClip addNewLocalClip(int pos, long duration) {
        MontageTimetableClip clipWrapper = null;
        if (pos >= 0 && pos <= mMontage.curtain.getClipSize()) {

            Clip clip = new Clip();
            clip.id = MontageIDGenerator.generateID(clip, "clip");
            clip.videos = new ArrayList<>();
            clip.duration = duration;

            // The clip must go into the curtain first, because insertTimeClipAtIndex sums the
            // durations of the curtain clips before pos to find the new start.
            mMontage.curtain.insertClipAt(clip, pos);

            // Start 0 is provisional; insertTimeClipAtIndex overwrites it with the real offset.
            clipWrapper = new MontageTimetableClip(clip, 0);
            insertTimeClipAtIndex(clipWrapper, pos);
        }

        return clipWrapper;
    }

    /**
     * Returns null and changes nothing when no wrapper carries the clip's id.
     */
    public MontageTimetableClip deleteClip(Clip clip) {
        MontageTimetableClip clipWrapper = getClipWrapperForClip(clip);
        if (clipWrapper != null) {
            int index = mClips.indexOf(clipWrapper);

            mClips.remove(index);

            mMontage.curtain.removeClip(clip);

            // Example: durations 3, 4, 5 and deleting the 4: index is 1, the previous wrapper
            // spans 0 to 3, so the 5 moves to 3 to 8. Deleting the first clip restarts the rest at
            // 0, and deleting the last leaves the loop empty.
            long tmpStart = 0;
            int size = mClips.size();
            if (index > 0 && index < size) {
                MontageTimetableClip previous = mClips.get(index - 1);
                tmpStart = previous.curtainStart + previous.getDuration();
            }

            for (int i = index; i < size; i++) {
                MontageTimetableClip tmpClip = mClips.get(i);
                tmpClip.curtainStart = tmpStart;
                tmpClip.curtainEnd = tmpClip.getDuration() + tmpStart;

                tmpStart += tmpClip.getDuration();
            }

            // The total shrinks by the removed wrapper's duration rather than being recomputed.
            mTotalDuration -= clipWrapper.getDuration();
        }

        return clipWrapper;
    }

    /**
     * Example: curtain durations 2 and 4 with a new 4 inserted at index 1 (so the curtain reads 2,
     * 4, 3): the new clip spans 2 to 6 and the old 3 is shifted to 6 to 9.
     */
    public void insertTimeClipAtIndex(MontageTimetableClip clip, int index) {

        if (clip != null && index >= 0 && index <= mClips.size()) {

            long start = 0;

            for (int i = 0; i < index; i++) {
                start += mMontage.curtain.getClipAt(i).duration;
            }

            clip.curtainStart = start;
            clip.curtainEnd = clip.getDuration() + start;

            mClips.add(index, clip);

            start += clip.getDuration();

            for (int i = index + 1; i < mClips.size(); i++) {
                final MontageTimetableClip timetableClip = mClips.get(i);

                timetableClip.curtainStart = start;
                timetableClip.curtainEnd = timetableClip.getDuration() + start;

                start += timetableClip.getDuration();
            }

            // Each accepted insert grows the total, including the insert done by addNewLocalClip.
            mTotalDuration += clip.getDuration();
        }
    }

    /**
     * Matches on the id string, not object identity, so any Clip carrying an equal id finds the
     * wrapper.
     */
    public MontageTimetableClip getClipWrapperForClip(Clip clip) {
        if (clip != null) {
            for (MontageTimetableClip wrapper : mClips) {
                if (wrapper.getRawData().id.equals(clip.id)) {
                    return wrapper;
                }
            }
        }

        return null;
    }

    /**
     * The editor clones the workspace's montage, not the one held here.
     */
    public MontageTemplateEditor newEditor(MontageWorkspace workspace) {
        return new MontageTemplateEditor(workspace);
    }

    public Montage getMontage() {
        return mMontage;
    }

    /**
     * build timeline
     */
    private void buildTimeline() {
        // Nothing is built unless the curtain exists and has clips, even when overlays or
        // background audio are present.
        Curtain curtain = mMontage.curtain;

        if (curtain != null && curtain.hasClips()) {
            //background audio work for whole time
            if (curtain.bgAudio != null) {
                // The span from -1 to Integer.MAX_VALUE lets the background audio cover every
                // point of the timeline.
                MontageGlobalTimeItem timelineItem = new MontageGlobalTimeItem(curtain.bgAudio, -1, Integer.MAX_VALUE);
                mGlobals.add(timelineItem);
            }

            if (curtain.hasOverlays()) {
                for (Overlay overlay : curtain.overlays) {
                    long start = overlay.startTime;
                    // Each overlay ends at its start time plus its duration, on the same time
                    // scale as the clip offsets.
                    long end = start + overlay.duration;

                    MontageGlobalTimeItem item = new MontageGlobalTimeItem(overlay, start, end);
                    mGlobals.add(item);
                }
            }

            // Clips are laid end to end: durations 2 and 3 start at 0 and 2.
            long curtainStart = 0;
            for (Clip clip : curtain.clips) {
                MontageTimetableClip timetableClip = new MontageTimetableClip(clip, curtainStart);
                mClips.add(timetableClip);
                curtainStart += clip.duration;
            }
        }
    }
}
