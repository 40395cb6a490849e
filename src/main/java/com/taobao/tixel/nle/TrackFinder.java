/*
 * Looks up tracks in a project's Tixel document tree. findTrackByClass returns the first node of a
 * class in a depth-first search. findTrackByMask searches depth-first as well, but only enters
 * tracks whose shard mask shares a bit with the given mask. Most other methods build on these two
 * and often return the found track's parent group instead of the track itself.
 */
package com.taobao.tixel.nle;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.DomDocument;
import com.taobao.tixel.dom.DomIterators;
import com.taobao.tixel.dom.DomNodeList;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.nle.impl.DefaultDrawingTrack;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.EditableMaterialTrack;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class TrackFinder {

    public static VideoTrack findVideoTrack(DomDocument document) {
        Track videoTrack = findTrackByClass(document.getDocumentElement(), VideoTrack.class);
        return (VideoTrack)videoTrack;
    }

    /**
     * Children are visited in order, and non-Track nodes are skipped. A track whose shard mask
     * shares no bit with mask is skipped with its whole subtree; for example, mask 0b0101 passes
     * shard 0b0100 but not 0b0010. A passing track of the wanted class is returned, otherwise its
     * children are searched. A mask of 0 never matches, and the result is null when nothing is
     * found.
     */
    public static <T extends Track> T findTrackByMask(Track parent, Class<T> clazz, int mask) {
        Track track;
        DomNodeList<?> childNodes = parent.getChildNodes();
        for (Node2 node : childNodes) {
            if (node instanceof Track) {
                track = (Track) node;
                if ((track.getShardMask() & mask) != 0) {
                    if (clazz.isInstance(track)) {
                        return (T) track;
                    } else {
                        track = findTrackByMask(track, clazz, mask);
                        if (track != null) {
                            return (T) track;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The search is pre-order: each child is tested, then its subtree is searched before its next
     * sibling. Nodes of any kind are descended into, and the result is null when no node of the
     * class exists.
     */
    public static <T extends Track> T findTrackByClass(Node2 parent, Class<T> clazz) {
        Track track;
        DomNodeList<?> childNodes = parent.getChildNodes();
        for (Node2 node : childNodes) {
                if (clazz.isInstance(node)) {
                    return (T) node;
                } else {
                    track = findTrackByClass(node, clazz);
                    if (track != null) {
                        return (T) track;
                    }
                }
        }
        return null;
    }

    public static Single<VideoTrack> getSnapshotVideoTrack2(Project project) {
        // Works only when the project is a DefaultProject; any other Project throws
        // ClassCastException.
        DefaultProject Im2Project = (DefaultProject) project;
        return Im2Project.getSnapshotVideoTrack();
    }

    public static @Nullable AudioTrack findNonEmptyAudioTrack(Project project, int callId) {
        // callId serves as the shard mask for the search.
        AudioTrack audioTrack = findTrackByMask(project.getDocument().getDocumentElement(), AudioTrack.class, callId);
        // A track with a null or empty path is treated as absent.
        return isAudioTrackEmpty(audioTrack) ? null : audioTrack;
    }

    public static TrackGroup findDrawingTrackGroup(Project project) {
        return findDrawingTrackGroupFromDocument(project.getDocument());
    }

    public static TrackGroup findDrawingTrackGroupFromDocument(DomDocument document) {
        DefaultDrawingTrack drawingTrack = findTrackByClass(document.getDocumentElement(), DefaultDrawingTrack.class);
        if (drawingTrack == null) {
            return null;
        }
        Node2 group = drawingTrack.getParentNode();
        // Returns a deep copy of the drawing track's parent, which must be a TrackGroup, so edits
        // to the result leave the document unchanged.
        return (TrackGroup) group.cloneNode(true);
    }

    public static StickerTrack findStickerTrack(Project project, int mask) {
        return findTrackByMask(project.getDocument().getDocumentElement(), StickerTrack.class, mask);
    }

    public static @Nullable FilterTrack findFilterTrack(TixelDocument document, int mask) {
        return findTrackByMask(document.getDocumentElement(), FilterTrack.class, mask);
    }

    public static @Nullable TextTrack[] findTextTracks(TixelDocument document) {
        TextTrack textTrack = findTrackByClass(document.getDocumentElement(), TextTrack.class);
        if (textTrack != null) {
            // Returns every child of the first text track's parent group; each child must be a
            // Track, and storing a non-TextTrack in the array throws ArrayStoreException.
            return copyChildTracks((TrackGroup) textTrack.getParentNode(), new TextTrack[0]);
        }
        return null;
    }

    private static <T extends Track> T[] copyChildTracks(TrackGroup group, T[] array) {
        DomNodeList nodeList = group.getChildNodes();
        // Copying the empty template yields an array of its runtime element type, sized to the
        // child count.
        T[] copy = Arrays.copyOf(array, nodeList.getLength());
        int index = 0;
        Iterator<Node2> iterator = nodeList.iterator();
        while (iterator.hasNext()) {
            Track next = (Track) iterator.next();
            copy[index++] = (T) next;
        }
        return copy;
    }

    /**
     * Walks the nodes produced by DomIterators.iterator instead of the masked recursion, so only
     * each ImageTrack's own mask is tested, not its ancestors'.
     */
    public static ImageTrack[] findImageTracks(Project project, int mask) {
        List<ImageTrack> trackList = new ArrayList<>();
        Iterator<Node2> iterator = DomIterators.iterator(project.getDocument().getDocumentElement());
        while(iterator.hasNext()) {
            final Node2 next = iterator.next();
            if (next instanceof ImageTrack) {
                ImageTrack imageTrack = (ImageTrack) next;
                int shardMask = imageTrack.getShardMask();
                if((shardMask & mask) != 0) {
                    trackList.add(imageTrack);
                }
            }
        }
        return trackList.toArray(new ImageTrack[0]);
    }

    private static boolean isAudioTrackEmpty(@Nullable AudioTrack audioTrack) {
        if (audioTrack == null) {
            return true;
        }
        final String path = audioTrack.getPath();
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        return false;
    }

    /**
     * A track counts as muted if it or any TrackGroup ancestor is muted; the walk stops at the
     * first ancestor that is not a TrackGroup.
     */
    public static boolean isMuted(VideoTrack videoTrack) {
        if (videoTrack.isMute()) {
            return true;
        }

        Node2 node2 = videoTrack.getParentNode();
        while(node2 instanceof TrackGroup) {
            if (((TrackGroup) node2).isMute()) {
                return true;
            }
            node2 = node2.getParentNode();
        }

        return false;
    }

    /**
     * Returns the parent group of the first effect track reached by the mask search, or null when
     * there is none.
     */
    public static @Nullable TrackGroup findEffectTrackGroup(Project project, int callId) {
        EffectTrack effectTrack = findTrackByMask(project.getDocument().getDocumentElement(), EffectTrack.class, callId);
        if (effectTrack != null) {
            return (TrackGroup) effectTrack.getParentNode();
        }
        return null;
    }

    public static TrackGroup findMaterialTrackGroup(Project project, int callId) {
        EditableMaterialTrack editableMaterialTrack = findTrackByMask(project.getDocument().getDocumentElement(), EditableMaterialTrack.class, callId);
        if (editableMaterialTrack != null) {
            return (TrackGroup)editableMaterialTrack.getParentNode();
        }
        return null;
    }
}
