/*
 * Adds, removes, lists and toggles the project's text, image and sticker tracks, selected by the
 * three TrackItem type strings. Text and image tracks live in groups of many, while the sticker is
 * handled as one track swapped as a whole through replaceChildOfType. Visibility is kept in each
 * track's shard mask: writes use 0x01 for on and 0x00 for off, and reads count a track as enabled
 * only when the provider's maskFlags of its mask equals 0x01. Each edit fires a per-type change
 * id, and sticker edits also ask the provider to stop.
 */
package com.taobao.taopai.container.edit.component;

import android.databinding.BaseObservable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.project.json.TrackMetadata1;
import com.taobao.taopai.container.edit.comprovider.DelegatingProvider;
import com.taobao.taopai.container.edit.comprovider.ProviderCondition;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EffectComponent extends BaseObservable implements Refreshable {
    private Project           project;
    /**
     * Unlike AudioComponent, this class never checks the provider for null, so sticker, listing
     * and toggle paths need a non-null one.
     */
    private DelegatingProvider listener;

    public EffectComponent(Project project, DelegatingProvider listener) {
        this.project = project;
        this.listener = listener;
    }

    /**
     * Unknown type strings fall through the switch and do nothing. For each known type, the change
     * id fires even when the track check fails and nothing was added.
     */
    public void applyItem(TrackItem item) {
        switch (item.type) {
            case TrackItem.TYPE_FONT:
                if (item.track != null && item.track instanceof TextTrack) {
                    TextTrack textTrack = (TextTrack) (item.track);
                    // The item's enabled flag is written into the track's mask before the track is
                    // added, so the added track already has its visibility.
                    textTrack.setShardMask(item.enabled ? 0x01 : 0x00);
                    ProjectEditUtils.addTextTrack(project, textTrack);
                }
                notifyPropertyChanged(11);
                break;
            case TrackItem.TYPE_IMAGE:
                if (item.track != null && item.track instanceof ImageTrack) {
                    ImageTrack track = (ImageTrack) (item.track);
                    track.setShardMask(item.enabled ? 0x01 : 0x00);
                    ProjectEditUtils.addImageTrack(project, track);
                }
                notifyPropertyChanged(12);
                break;
            case TrackItem.TYPE_PASTER:
                if (item.track != null && item.track instanceof StickerTrack) {
                    // While the provider reports RECORD, a sticker gets mask 0x020000 whatever
                    // enabled says. In any other condition it follows enabled, as text and image
                    // do.
                    if (listener.getCondition() == ProviderCondition.Condition.RECORD) {
                        item.track.setShardMask(0x020000);
                    } else {
                        item.track.setShardMask(item.enabled ? 0x01 : 0x00);
                    }
                    // This sticker replaces any existing StickerTrack under the document element,
                    // and then the provider is asked to stop.
                    ProjectEditUtils.replaceChildOfType(project.getDocument()
                                                               .getDocumentElement(),StickerTrack.class,(StickerTrack) (item.track));
                    listener.requestStop();
                }
                notifyPropertyChanged(14);
                break;
        }
    }

    public void removeItem(TrackItem item) {
        switch (item.type) {
            case TrackItem.TYPE_FONT:
                if (item.track != null && item.track instanceof TextTrack) {
                    ProjectEditUtils.removeTextTrack(project, (TextTrack) item.track);
                }
                notifyPropertyChanged(11);
                break;
            case TrackItem.TYPE_IMAGE:
                if (item.track != null && item.track instanceof ImageTrack) {
                    ProjectEditUtils.removeImageTrack(project, (ImageTrack) item.track);
                }
                notifyPropertyChanged(12);
                break;
            case TrackItem.TYPE_PASTER:
                if (item.track != null && item.track instanceof StickerTrack) {
                    // A sticker is removed only when its path equals the path of the project's
                    // current sticker, and removal passes null to replaceChildOfType. A sticker
                    // with a different path leaves the project and provider untouched, although
                    // change id 14 still fires.
                    if (ProjectEditUtils.getStickerTrack(project)
                                        .getPath()
                                        .equals(((StickerTrack) item.track).getPath())) {
                        ProjectEditUtils.replaceChildOfType(project.getDocument()
                                                                   .getDocumentElement(),
                                                            StickerTrack.class, null);
                        listener.requestStop();
                    }
                }
                notifyPropertyChanged(14);
                break;

        }
    }

    /**
     * Clears a whole type in one call. For stickers this removes the sticker and asks the provider
     * to stop. Unlisted type strings do nothing.
     */
    public void clearType(String type) {
        switch (type) {
            case TrackItem.TYPE_FONT:
                ProjectEditUtils.clearTextTracks(project);
                notifyPropertyChanged(11);
                break;
            case TrackItem.TYPE_IMAGE:
                ProjectEditUtils.clearImageTracks(project);
                notifyPropertyChanged(12);
                break;
            case TrackItem.TYPE_PASTER:
                ProjectEditUtils.replaceChildOfType(project.getDocument()
                                                           .getDocumentElement(),
                                                    StickerTrack.class, null);
                listener.requestStop();
                notifyPropertyChanged(14);
                break;
        }
    }

    /**
     * Returns a new list on each call, which is empty for unknown types or when there are no
     * tracks. Each TrackItem holds the live track object, so writing its mask through
     * setItemEnabled changes the project's track.
     */
    public List<TrackItem> getItems(String type) {
        List<TrackItem> datas = new ArrayList<>();
        switch (type) {
            case TrackItem.TYPE_FONT:
                TrackGroup textGroup = ProjectEditUtils.getTextGroup(project);
                if (textGroup != null && textGroup.getChildNodes()
                                                  .getLength() > 0) {

                    for (com.taobao.tixel.dom.Node2 node : textGroup.getChildNodes()) {
                        // Every child of the text group is assumed to be a TextTrack; any other
                        // node type would throw ClassCastException here.
                        TextTrack textTrack = (TextTrack) node;
                        TrackItem trackItem = new TrackItem();
                        trackItem.type = TrackItem.TYPE_FONT;
                        trackItem.track = textTrack;
                        // enabled is recomputed from the current mask through maskFlags, never
                        // carried over from an earlier TrackItem.
                        trackItem.enabled = listener.maskFlags(textTrack.getShardMask()) == 0x01;
                        datas.add(trackItem);
                    }
                }
                break;
            case TrackItem.TYPE_IMAGE:
                TrackGroup imageGroup = ProjectEditUtils.getImageGroup(project);
                for (com.taobao.tixel.dom.Node2 node : imageGroup.getChildNodes()) {
                    ImageTrack track = (ImageTrack) node;
                    TrackItem trackItem = new TrackItem();
                    trackItem.type = TrackItem.TYPE_IMAGE;
                    trackItem.track = track;
                    trackItem.enabled = listener.maskFlags(track.getShardMask()) == 0x01;
                    datas.add(trackItem);
                }
                break;

            case TrackItem.TYPE_PASTER:
                // The list holds at most one item: the project's sticker, if it has one.
                StickerTrack stickerTrack = ProjectEditUtils.getStickerTrack(project);
                if (stickerTrack != null) {
                    TrackItem trackItem = new TrackItem();
                    trackItem.type = TrackItem.TYPE_PASTER;
                    trackItem.track = stickerTrack;
                    trackItem.enabled = listener.maskFlags(stickerTrack.getShardMask()) == 0x01;
                    datas.add(trackItem);
                }
                break;
        }
        return datas;
    }

    public void setItemEnabled(TrackItem item, boolean enabled) {
        // Writes the mask on the track directly and fires no property change. Only text items also
        // ask the provider to redo.
        item.track.setShardMask(enabled ? 0x01 : 0x00);
        if (TrackItem.TYPE_FONT.equals(item.type)) {
            listener.requestRedo();
        }
    }

    public void setTypeEnabled(String type, boolean enabled) {
        switch (type) {
            case TrackItem.TYPE_FONT:
                // Each text item already requests a redo in setItemEnabled, and one more redo is
                // requested after the loop. For example, three text tracks give the provider four
                // requestRedo calls, and no text tracks still give one.
                for (TrackItem item : getItems(TrackItem.TYPE_FONT)) {
                    setItemEnabled(item, enabled);
                }
                listener.requestRedo();
                break;
            case TrackItem.TYPE_IMAGE:
                // Image and sticker items only change their mask; no redo is requested.
                for (TrackItem item : getItems(TrackItem.TYPE_IMAGE)) {
                    setItemEnabled(item, enabled);
                }
                break;
            case TrackItem.TYPE_PASTER:
                for (TrackItem item : getItems(TrackItem.TYPE_PASTER)) {
                    setItemEnabled(item, enabled);
                }
                break;
        }
    }

    /**
     * Turns every text, image and sticker track on by writing mask 0x01. This also replaces a
     * sticker's RECORD mask, and it requests a redo once per text track plus once more.
     */
    @Override public void refresh() {
        setTypeEnabled(TrackItem.TYPE_FONT,true);
        setTypeEnabled(TrackItem.TYPE_IMAGE,true);
        setTypeEnabled(TrackItem.TYPE_PASTER,true);
    }

    public TextTrack getTextTrack() {
        // Each call creates a new text track through createTextTrack. In this class, applyItem
        // with TYPE_FONT is the path that adds a text track to the project.
        return ProjectEditUtils.createTextTrack(project);
    }

    /**
     * Builds a StickerTrack node from the project's document, points it at the file, and stores
     * tid and name, either of which may be null, in its track metadata. This method does not place
     * the track in the project; applyItem with TYPE_PASTER does that.
     */
    @NonNull public StickerTrack addSticker(@NonNull File file,@Nullable String tid,@Nullable String name) {
        StickerTrack stickerTrack = project.getDocument().createNode(StickerTrack.class);
        stickerTrack.setPath(file);
        TrackMetadata1 titleTrackMetadata = ProjectEditUtils.getTrackMetadata(stickerTrack);
        titleTrackMetadata.tid = tid;
        titleTrackMetadata.name = name;
        return stickerTrack;
    }

    /**
     * Holder that pairs a type string with a live track and its enabled flag. enabled starts
     * false, and only getItems or the caller sets it.
     */
    public static class TrackItem {
        public String type;
        public boolean enabled = false;
        public Track track;

        public static final String TYPE_FONT = "type_font";
        public static final String TYPE_IMAGE = "type_image";
        public static final String TYPE_PASTER = "type_paster";// 贴

    }
}
