/*
 * Edits a project's effect timeline with a preview-then-commit flow. addEffectTrack builds an
 * overlay group running from the current position to the end and starts playback. trimEffect cuts
 * that preview at the playback position and pushes the result onto the project's effect stack, and
 * removeEffect pops the top entry. The project, engine and controller are injected by EditorModel,
 * and effectGroup carries the overlay from add to trim, so trim has nothing to commit unless add
 * ran first. The static helpers rebuild a group from ordered, non-overlapping tracks, splicing in
 * a new interval, clipping what it overlaps and merging touching tracks that share an effect.
 */
package com.taobao.taopai.business.edit;

import android.databinding.BaseObservable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.logging.Logger;
import com.taobao.tixel.api.recorder.MediaExportSession;
import com.taobao.tixel.dom.DomDocument;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

public class EffectTrackEditor extends BaseObservable {

    private Project project;

    private MediaExportSession playbackEngine;

    private PlaybackController playbackController;


    /**
     * Preview overlay held between addEffectTrack and trimEffect and null otherwise; when it is
     * null or empty, trimEffect only mutes and returns.
     */
    private TrackGroup effectGroup;

    /**
     * addEffectTrack and trimEffect need all three collaborators; EditorModel supplies them
     * through setPlaybackController, setProject and setPlayer.
     */
    private boolean isReady() {
        return null != project
                && null != playbackEngine
                && null != playbackController;
    }

    /**
     * Committed effect group stored in the project, as distinct from the preview overlay that
     * getEffectTrackGroup returns.
     */
    @Nullable
    public TrackGroup getTrackGroup() {
        if (null != project) {
            return ProjectEditUtils.getEffectGroup(project);
        }
        else {
            return null;
        }
    }

    @Nullable
    public TrackGroup getEffectTrackGroup() {
        return this.effectGroup;
    }

    public boolean addEffectTrack(int effectId) {
        if (!isReady()) {
            Logger.warn("EffectTrackEditor", "editor not ready");
            return false;
        }

        playbackEngine.selectTrack2(-458753);

        TrackGroup effectTracks = getTrackGroup();
        // The preview spans from the current playback position to the full project duration, both
        // in seconds, laid over the committed effects.
        TrackGroup newTracks = createEffectGroup(
                project.getDocument(),
                effectTracks,
                effectId,
                playbackController.getPositionSeconds(),
                playbackController.getDuration());
        newTracks.setShardMask(524288);
        effectGroup = newTracks;
        // The overlay is installed apart from the committed effects, so trimEffect can drop it
        // without touching the stack.
        ProjectEditUtils.setEffectOverlayGroup(project, newTracks);
        playbackEngine.seekTo(128);

        playbackController.setMuted(false);
        playbackController.play();

        notifyChange();

        return true;
    }

    public void trimEffect() {
        playbackEngine.selectTrack2(-196609);

        if (!isReady()) {
            Logger.error("EffectTrackEditor", "effect track not ready");
            return;
        }

        playbackController.setMuted(true);

        if (effectGroup == null || !effectGroup.hasChildNodes()) {
            Logger.error("EffectTrackEditor", "no effect track overlay");
            return;
        }

        TixelDocument document = project.getDocument();
        // Takes the effect id and in point from the overlay's last child; the cast fails if that
        // child is not an EffectTrack.
        EffectTrack videoEffectTrack = (EffectTrack) effectGroup.getLastChild();
        float position = playbackController.getPositionSeconds();

        // Only a positive-length interval is committed: a position equal to the in point, or an
        // earlier one that is logged, pushes nothing. The pushed group is built from the committed
        // group, not the overlay, with this effect running from the in point to the position.
        if (position > videoEffectTrack.getInPoint()) {
            TrackGroup tracks = createEffectGroup(document, ProjectEditUtils.getEffectGroup(project), videoEffectTrack.getEffect(), videoEffectTrack.getInPoint(), position);
            ProjectEditUtils.pushEffectGroup(project, tracks);
        } else if (position < videoEffectTrack.getInPoint()) {
            Logger.error("EffectTrackEditor", "ui bug");
        }

        // The overlay is cleared on every path that reaches here, whether or not a group was
        // pushed.
        effectGroup = null;
        ProjectEditUtils.setEffectOverlayGroup(project, (TrackGroup) null);
        playbackEngine.seekTo(128);
        playbackController.play();

        notifyChange();
    }

    public void removeEffect() {
        // trimEffect is the only method here that pushes a group, so this undoes the most recent
        // trim.
        ProjectEditUtils.popEffectGroup(project);
        playbackEngine.seekTo(128);
        notifyChange();
    }

    void setPlayer(MediaExportSession playbackEngine) {
        this.playbackEngine = playbackEngine;
    }

    void setProject(Project project) {
        this.project = project;
        notifyChange();
    }

    void setPlaybackController(PlaybackController playbackController) {
        this.playbackController = playbackController;
    }

    /**
     * create or update effect timeline.
     */
    public static TrackGroup createEffectGroup(@NonNull DomDocument document, @Nullable TrackGroup existingGroup, int effect, float previewStart, float currentPosition) {
        // The passes below walk the tracks from cloneChildren in order and rely on them being
        // sorted and non-overlapping.
        final EffectTrack[] existingTracks;
        if (null != existingGroup) {
            existingTracks = ProjectEditUtils.cloneChildren(existingGroup, new EffectTrack[0]);
        }
        else {
            existingTracks = null;
        }

        final TrackGroup group = document.createNode(TrackGroup.class);
        if (null != existingTracks) {
            int i;
            // Pass 1 keeps whole tracks that end at or before previewStart.
            for (i = 0; i < existingTracks.length; ++i) {
                EffectTrack track = existingTracks[i];
                if (track.getOutPoint() <= previewStart) {
                    group.appendChild(track);
                } else {
                    break;
                }
            }
            // Pass 2 appends the left part of tracks that cross previewStart and stops at the
            // first track starting at or after it.
            for (; i < existingTracks.length; ++i) {
                EffectTrack track = clipTail(document, existingTracks[i], previewStart);
                if (null == track) {
                    break;
                }
                group.appendChild(track);
            }
            appendEffectTrack(document, group, createEffectTrack(document, effect, previewStart, currentPosition));

            // Step back one so that a track split by pass 2 is looked at again and its right part
            // survives. Example: existing [2,10] with a new effect from 3 to 5. Pass 2 adds [2,3]
            // and ends with i=1, the step back gives i=0, and clipHead later yields [5,10], giving
            // [2,3],[3,5],[5,10].
            if (i > 0) {
                --i;
            }

            // Skip tracks ending at or before currentPosition; the new effect covers them.
            for (; i < existingTracks.length; ++i) {
                if (existingTracks[i].getOutPoint() > currentPosition) {
                    break;
                }
            }

            // Pass 4 keeps the right part of a track that straddles currentPosition, merging it
            // with the new track when the effect matches. If every effect in the earlier example
            // were equal, [2,3], [3,5] and [5,10] would merge back into [2,10].
            for (; i < existingTracks.length; ++i) {
                EffectTrack track = clipHead(document, existingTracks[i], currentPosition);
                if (null == track) {
                    break;
                }
                appendEffectTrack(document, group, track);
            }
            // Any tracks left after clipHead returns null are appended unchanged, without merging.
            for (; i < existingTracks.length; ++i) {
                group.appendChild(existingTracks[i]);
            }
        } else {
            group.appendChild(createEffectTrack(document, effect, previewStart, currentPosition));
        }

        isValidGroup(group);
        return group;
    }

    /**
     * Keeps runs of one effect as a single track: when the last child has the same effect and ends
     * at or after the new track's start, their union replaces it instead of a second child being
     * appended.
     */
    static void appendEffectTrack(DomDocument document, TrackGroup group, EffectTrack track) {
        if (!group.hasChildNodes()) {
            group.appendChild(track);
            return;
        }

        EffectTrack prev = (EffectTrack) group.getLastChild();
        EffectTrack merged = mergeEffectTracks(document, prev, track);
        if (null == merged) {
            group.appendChild(track);
        } else {
            group.replaceChild(merged, prev);
        }
    }

    /**
     * keep the next(right hand side) part, clipping the head
     */
    static EffectTrack clipHead(DomDocument document, EffectTrack track, float position) {
        // A track starting at or after position is kept whole, and one ending at or before it
        // gives null, which stops pass 4. For example, [2,10] clipped at 5 gives [5,10].
        if (track.getInPoint() >= position) {
            return track;
        }
        if (track.getOutPoint() <= position) {
            return null;
        }
        return createEffectTrack(document, track.getEffect(), position, track.getOutPoint());
    }

    /**
     * keep the previous(left hand side) part, clipping the tail
     */
    static EffectTrack clipTail(DomDocument document, EffectTrack track, float position) {
        // Mirror of clipHead: [2,10] clipped at 3 gives [2,3], while a track starting at or after
        // position gives null, which ends pass 2.
        if (track.getOutPoint() <= position){
            return track;
        }
        if (track.getInPoint() >= position) {
            return null;
        }
        return createEffectTrack(document, track.getEffect(), track.getInPoint(), position);
    }

    static EffectTrack createEffectTrack(DomDocument document, int effect, float inPoint, float outPoint) {
        EffectTrack effectTrack = document.createNode(EffectTrack.class);
        effectTrack.setEffect(effect);
        effectTrack.setInPoint(inPoint);
        effectTrack.setOutPoint(outPoint);
        return effectTrack;
    }

    static EffectTrack mergeEffectTracks(DomDocument document, EffectTrack first, EffectTrack second) {
        // Touching tracks merge too, since only a strict gap or a different effect prevents it.
        // The gap test compares first's end with second's start, so first must be the earlier
        // track.
        if (first.getOutPoint() < second.getInPoint() || first.getEffect() != second.getEffect()) {
            return null;
        }

        float inPoint = Math.min(first.getInPoint(), second.getInPoint());
        float outPoint = Math.max(first.getOutPoint(), second.getOutPoint());

        return createEffectTrack(document, first.getEffect(), inPoint, outPoint);
    }

    /**
     * Accepts an empty group; rejects any track that starts before the previous one ends or whose
     * length is zero or negative.
     */
    static boolean isValidGroup(TrackGroup group) {
        float lastOut = Float.NEGATIVE_INFINITY;
        for (Node2 node : group.getChildNodes()) {
            EffectTrack track = (EffectTrack) node;
            if (lastOut > track.getInPoint()) {
                return false;
            }
            if (track.getOutPoint() <= track.getInPoint()) {
                return false;
            }
            lastOut = track.getOutPoint();
        }
        return true;
    }

}
