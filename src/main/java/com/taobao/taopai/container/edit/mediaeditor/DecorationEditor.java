/*
 * Adds, removes, lists and shows or hides the decorations of a project document: text tracks,
 * image tracks and a single sticker track. Callers pass Decoration wrappers whose type string
 * picks the branch and whose data holds the track. Text and image tracks go into their groups,
 * while a sticker replaces any existing StickerTrack under the document element, so at most one is
 * kept. Visibility is stored as each track's shard mask and read back through the compositor's
 * maskCompare. Each type has its own property id for observers, and sticker changes also call
 * stickerTrackChange.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import android.databinding.BaseObservable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.project.json.TrackMetadata1;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.edit.comprovider.ProviderCondition;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.paint.PaintFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 装饰相关操作，
 */

public class DecorationEditor extends BaseObservable implements IMediaEditor {
    private Project project;

    private CompositorContext mCompositor;

    public DecorationEditor(Project project, CompositorContext compositor) {
        this.project = project;
        this.mCompositor = compositor;
    }

    /**
     * The type must be non-null, since a switch on a null String throws; an unknown type does
     * nothing. Observers of the type's id are notified even when data is null or of the wrong
     * track class.
     */
    public void addDecoration(Decoration decoration) {
        switch (decoration.type) {
            case Decoration.TYPE_FONT:
                if (decoration.data != null && decoration.data instanceof TextTrack) {
                    // The show flag becomes mask 1 or 0 before the track is added, so
                    // getDecorations later reports it through maskCompare.
                    decoration.data.setShardMask(decoration.show ? 1 : 0);
                    ProjectEditUtils.addTextTrack(project, (TextTrack) decoration.data);

                }
                notifyPropertyChanged(11);
                break;
            case Decoration.TYPE_IMAGE:
                if (decoration.data != null && decoration.data instanceof ImageTrack) {
                    decoration.data.setShardMask(decoration.show ? 1 : 0);
                    ProjectEditUtils.addImageTrack(project, (ImageTrack) decoration.data);
                }
                notifyPropertyChanged(12);
                break;
            case Decoration.TYPE_PASTER:
                if (decoration.data != null && decoration.data instanceof StickerTrack) {
                    // In the RECORD condition the sticker gets a fixed mask whatever show says;
                    // otherwise it follows show like the other types.
                    if (mCompositor.getCondition() == ProviderCondition.Condition.RECORD) {
                        decoration.data.setShardMask(131072);
                    }else {
                        decoration.data.setShardMask(decoration.show ? 1 : 0);
                    }

                    // Replacing rather than adding keeps a single sticker; passing the new track
                    // drops any earlier one.
                    ProjectEditUtils.replaceChildOfType(project.getDocument().getDocumentElement(),
                            StickerTrack.class, (StickerTrack) decoration.data);
                    mCompositor.stickerTrackChange();
                }
                notifyPropertyChanged(14);
                break;
        }
    }

    /**
     * Same dispatch as addDecoration: a wrong or null data skips the removal but still notifies
     * that type's observers.
     */
    public void removeDecoration(Decoration decoration) {
        switch (decoration.type) {
            case Decoration.TYPE_FONT:
                if (decoration.data != null && decoration.data instanceof TextTrack) {
                    ProjectEditUtils.removeTextTrack(project, (TextTrack) decoration.data);
                }
                notifyPropertyChanged(11);
                break;
            case Decoration.TYPE_IMAGE:
                if (decoration.data != null && decoration.data instanceof ImageTrack) {
                    ProjectEditUtils.removeImageTrack(project, (ImageTrack) decoration.data);
                }
                notifyPropertyChanged(12);
                break;
            case Decoration.TYPE_PASTER:
                if (decoration.data != null && decoration.data instanceof StickerTrack) {
                    // Removes the sticker only when its path matches the current one; this throws
                    // if the path is null.
                    StickerTrack current = ProjectEditUtils.getStickerTrack(project);
                    String dest = ((StickerTrack) decoration.data).getPath();
                    if (current != null && current.getPath().equals(dest)) {
                        ProjectEditUtils.replaceChildOfType(project.getDocument().getDocumentElement(),
                                StickerTrack.class, null);
                        mCompositor.stickerTrackChange();
                    }
                }
                notifyPropertyChanged(14);
                break;
        }
    }

    /**
     * Clears every track of the given kind; for stickers, replacing with null removes the single
     * sticker and tells the compositor. The type must be non-null.
     */
    public void clearDecorations(String type) {
        switch (type) {
            case Decoration.TYPE_FONT:
                ProjectEditUtils.clearTextTracks(project);
                notifyPropertyChanged(11);
                break;
            case Decoration.TYPE_IMAGE:
                ProjectEditUtils.clearImageTracks(project);
                notifyPropertyChanged(12);
                break;
            case Decoration.TYPE_PASTER:
                ProjectEditUtils.replaceChildOfType(
                        project.getDocument().getDocumentElement(), StickerTrack.class, null);
                mCompositor.stickerTrackChange();
                notifyPropertyChanged(14);
                break;
        }
    }


    /**
     * Returns a new list each call, empty when nothing of the type exists or the type is unknown;
     * show is true only when maskCompare returns 1 for the track's mask.
     */
    public List<Decoration> getDecorations(String type) {
        Decoration decoration;
        List<Decoration> decorations = new ArrayList<>();
        switch (type) {
            case Decoration.TYPE_FONT:
                TrackGroup textGroup = ProjectEditUtils.getTextGroup(project);
                // A missing or empty text group ends the branch early with an empty list.
                if (textGroup == null || textGroup.getChildNodes().getLength() <= 0) {
                    break;
                }
                for (Node2 obj : textGroup.getChildNodes()) {
                    // Each child is cast to TextTrack, so the text group is expected to hold only
                    // text tracks; any other node type throws ClassCastException.
                    TextTrack track = (TextTrack) obj;
                    decoration = new Decoration();
                    decoration.type = Decoration.TYPE_FONT;
                    decoration.data = track;
                    decoration.show = mCompositor.maskCompare(track.getShardMask()) == 1;
                    decorations.add(decoration);
                }
                break;
            case Decoration.TYPE_IMAGE:
                for (Node2 obj : ProjectEditUtils.getImageGroup(project).getChildNodes()) {
                    ImageTrack track = (ImageTrack) obj;
                    decoration = new Decoration();
                    decoration.type = Decoration.TYPE_IMAGE;
                    decoration.data = track;
                    decoration.show = mCompositor.maskCompare(track.getShardMask()) == 1;
                    decorations.add(decoration);
                }
                break;
            case Decoration.TYPE_PASTER:
                StickerTrack sticker;
                // At most one sticker is listed, matching the single sticker that addDecoration
                // keeps.
                sticker = ProjectEditUtils.getStickerTrack(project);
                if (sticker != null) {
                    decoration = new Decoration();
                    decoration.type = Decoration.TYPE_PASTER;
                    decoration.data = sticker;
                    decoration.show = mCompositor.maskCompare(sticker.getShardMask()) == 1;
                    decorations.add(decoration);
                }
                break;
        }
        return decorations;
    }

    /**
     * Overwrites the mask with 1 or 0, replacing any mask set earlier, such as the RECORD one;
     * data must be non-null. Only text decorations trigger textTrackChange; images and stickers
     * change silently, and no property id is notified.
     */
    public void setDecorationRenderable(Decoration decoration, boolean show) {
        decoration.data.setShardMask(show ? 1 : 0);

        if (Decoration.TYPE_FONT.equals(decoration.type)) {
            mCompositor.textTrackChange();
        }
    }

    /**
     * Builds a fresh list of the type and applies show to each entry. For text, textTrackChange is
     * also called once after the loop, so the compositor hears of it even with no text tracks; for
     * example, three text tracks give four calls.
     */
    public void setDecorationGroupRenderable(String type, boolean show) {
        switch (type) {
            case Decoration.TYPE_FONT:
                List<Decoration> fonts = getDecorations(Decoration.TYPE_FONT);
                for (Decoration decoration : fonts) {
                    setDecorationRenderable(decoration, show);
                }
                mCompositor.textTrackChange();
                break;
            case Decoration.TYPE_IMAGE:
                List<Decoration> images = getDecorations(Decoration.TYPE_IMAGE);
                for (Decoration decoration : images) {
                    // Image and sticker groups follow the show argument.
                    setDecorationRenderable(decoration, show);
                }
                break;
            case Decoration.TYPE_PASTER:
                List<Decoration> pasters = getDecorations(Decoration.TYPE_PASTER);
                for (Decoration decoration : pasters) {
                    setDecorationRenderable(decoration, show);
                }
                break;
        }

    }


    @Override
    public void commit() {
        //调用全部可见接口
        setDecorationGroupRenderable(Decoration.TYPE_FONT, true);
        // Image and sticker masks become 1 here without any compositor callback.
        setDecorationGroupRenderable(Decoration.TYPE_IMAGE, true);
        setDecorationGroupRenderable(Decoration.TYPE_PASTER, true);
    }

    /**
     * Plain holder passed in and out of the editor; type is one of the three TYPE_ constants, show
     * starts false, and data is the track itself, not a copy.
     */
    public static class Decoration {
        public static final String TYPE_FONT = "type_font";
        public static final String TYPE_IMAGE = "type_image";
        public static final String TYPE_PASTER = "type_paster";
        public String type;
        public boolean show = false;
        public Track data;
    }


    /**
     * The project document's paint factory, with which drawn layers are made.
     */
    public PaintFactory getCanvasMake() {
        return project.getDocument().getFactory(PaintFactory.class);
    }

    public TextTrack createTextTrack() {
        return ProjectEditUtils.createTextTrack(project);
    }

    @NonNull
    public StickerTrack createStickerTrack(@NonNull File path, @Nullable String id, @Nullable String name) {
        // addDecoration with TYPE_PASTER is what places a sticker under the document element.
        StickerTrack stickerTrack = this.project.getDocument().createNode(StickerTrack.class);
        stickerTrack.setPath(path);
        TrackMetadata1 metadata = ProjectEditUtils.getTrackMetadata(stickerTrack);
        // The id and name are stored as given, null included, in the track's metadata.
        metadata.tid = id;
        metadata.name = name;
        return stickerTrack;
    }
}
