/*
 * Applies and lists four kinds of effect: special effects, filters, beauty and face shape,
 * selected by the EffectItem type strings. Each apply writes through ProjectEditUtils, makes one
 * or more provider request calls and fires a data-binding change id. Filters go to the recorder
 * slot or the editor slot depending on whether the provider's condition is RECORD or VIDEO.
 * Special effects are built as track groups and are either shown as an overlay or pushed into the
 * project, and the group field caches the last overlay or listed group.
 */
package com.taobao.taopai.container.edit.component;

import android.databinding.BaseObservable;
import android.support.annotation.Nullable;

import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.BeautyData;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.ShapeData;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.edit.EffectTrackEditor;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.container.edit.comprovider.DelegatingProvider;
import com.taobao.taopai.container.edit.comprovider.ProviderCondition;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;
import java.util.List;

public class EffectEditor extends BaseObservable implements Refreshable {
    private Project           project;
    private DelegatingProvider listener;
    /**
     * Cached group: a committing applyEffectGroup sets it to the overlay, a non-committing one
     * clears it, and getItems for TYPE_SPEFFECT overwrites it with the project's effect group.
     */
    private TrackGroup        group;

    public EffectEditor(Project project, DelegatingProvider listener) {
        this.project = project;
        this.listener = listener;
    }

    /**
     * Only creates the node from the project's document; this method does not place it in any
     * group.
     */
    public EffectTrack createEffectTrack() {
        com.taobao.tixel.dom.v1.TixelDocument document = project.getDocument();
        return document.createNode(EffectTrack.class);
    }

    public void applyEffect(EffectItem item) {
        switch (item.type) {
            case EffectItem.TYPE_SPEFFECT:
                applyEffectGroup(item);
                break;
            case EffectItem.TYPE_FILTER:
                if (item.data != null && item.data instanceof FilterRes1) {
                    // Under a condition other than RECORD or VIDEO no filter is stored, yet the
                    // preview request and the change id below still happen.
                    if (listener.getCondition() == ProviderCondition.Condition.RECORD) {
                        ProjectEditUtils.setRecorderFilter(project, (FilterRes1) item.data);
                    } else if (listener.getCondition() == ProviderCondition.Condition.VIDEO) {
                        ProjectEditUtils.setEditorFilter(project, (FilterRes1) item.data);
                    }
                    // The filter is stored whether or not the item is enabled; enabled only
                    // decides whether the provider is asked for a preview.
                    if (item.enabled) {
                        listener.requestPreview();
                    }
                    notifyPropertyChanged(9);
                }
                break;
            case EffectItem.TYPE_BEAUTY:
                // A disabled beauty item leaves the project unchanged, because this code only ever
                // switches beauty on. requestRecord and change id 35 fire either way. Beauty is
                // enabled before the preset is applied.
                if (item.enabled) {
                    ProjectEditUtils.setBeautyEnabled(project, true);
                    if (item.data != null && item.data instanceof BeautyData) {
                        ProjectEditUtils.applyBeautyPreset("", project, (BeautyData) item.data);
                    }
                }
                listener.requestRecord();
                notifyPropertyChanged(35);
                break;
            case EffectItem.TYPE_BEAUTYSHAPE:
                // Same pattern as beauty: enabling and shape data are written only for an enabled
                // item, while requestPause and change id 36 follow in every case.
                if (item.enabled) {
                    ProjectEditUtils.setFaceShapeEnabled(project, true);
                    if (item.data != null && item.data instanceof ShapeData) {
                        ProjectEditUtils.setFaceShape(project, (ShapeData) item.data);
                    }
                }
                listener.requestPause();
                notifyPropertyChanged(36);
                break;
        }
    }

    /**
     * item.data must be an EffectTrack, or the cast throws ClassCastException. Both branches build
     * a new group from the project's current effect group plus the track's effect, in point and
     * out point.
     */
    private void applyEffectGroup(EffectItem item) {
        TixelDocument document = project.getDocument();
        TrackGroup effectGroup = ProjectEditUtils.getEffectGroup(project);
        EffectTrack effectTrack = (EffectTrack) item.data;
        // With commit true, the new group is kept only as the overlay and in the group field, and
        // provider audio is turned off. With commit false, the group is pushed into the project,
        // the overlay is cleared and audio is turned back on. Both branches ask the provider to
        // delete.
        if (item.commit) {
            group = EffectTrackEditor.createEffectGroup(document, effectGroup,
                                                        effectTrack.getEffect(),
                                                        effectTrack.getInPoint(),
                                                        effectTrack.getOutPoint());
            ProjectEditUtils.setEffectOverlayGroup(project, group);
            listener.requestDelete();
            listener.setAudioEnabled(false);
        } else {
            group = null;
            TrackGroup newGroup = EffectTrackEditor.createEffectGroup(document, effectGroup,
                                                effectTrack.getEffect(),
                                                effectTrack.getInPoint(),
                                                effectTrack.getOutPoint());
            ProjectEditUtils.pushEffectGroup(project, newGroup);
            ProjectEditUtils.setEffectOverlayGroup(project, (TrackGroup) null);
            listener.requestDelete();
            listener.setAudioEnabled(true);
        }
        notifyPropertyChanged(10);
    }

    /**
     * Only TYPE_SPEFFECT is handled. Each call removes one group through popEffectGroup, then asks
     * the provider to delete and fires change id 10.
     */
    public void clearSpeffects(String type) {
        switch (type) {
            case EffectItem.TYPE_SPEFFECT:
                ProjectEditUtils.popEffectGroup(project);
                listener.requestDelete();
                notifyPropertyChanged(10);
                break;
        }
    }

    public List<EffectItem> getItems(String type) {
        List<EffectItem> datas = new ArrayList<>();
        switch (type) {
            case EffectItem.TYPE_SPEFFECT:
                // Listing special effects replaces the cached field, so afterwards getEffectGroup
                // returns the project's group instead of an earlier overlay.
                group = ProjectEditUtils.getEffectGroup(project);
                if (group != null) {
                    for (com.taobao.tixel.dom.Node2 Node : group.getChildNodes()) {
                        // Each child is cast to EffectTrack and wrapped, and enabled keeps its
                        // default of true.
                        EffectTrack track = (EffectTrack) Node;
                        EffectItem item = new EffectItem();
                        item.type = EffectItem.TYPE_SPEFFECT;
                        item.data = track;
                        datas.add(item);
                    }
                }
                break;
            case EffectItem.TYPE_FILTER:
                FilterRes1 filterRes = null;
                if (listener.getCondition() == ProviderCondition.Condition.RECORD) {
                    filterRes = ProjectEditUtils.getRecorderFilter(project);
                } else if (listener.getCondition() == ProviderCondition.Condition.VIDEO) {
                    filterRes = ProjectEditUtils.getEditorFilter(project);
                }
                if (filterRes != null) {
                    EffectItem item = new EffectItem();
                    item.type = EffectItem.TYPE_FILTER;
                    item.data = filterRes;
                    datas.add(item);
                }
                break;
            case EffectItem.TYPE_BEAUTY:
                BeautyData beautyData = ProjectEditUtils.getBeauty(project);
                if (beautyData != null) {
                    // The returned BeautyData gets isEnabled from the project's beauty flag, while
                    // item.enabled stays at its default of true. Face shape below follows the same
                    // pattern.
                    beautyData.isEnabled = ProjectEditUtils.isBeautyEnabled(project);
                    EffectItem item = new EffectItem();
                    item.type = EffectItem.TYPE_BEAUTY;
                    item.data = beautyData;
                    datas.add(item);
                }
                break;
            case EffectItem.TYPE_BEAUTYSHAPE:
                ShapeData shapeData = ProjectEditUtils.getFaceShape(project);
                if (shapeData != null) {
                    shapeData.isEnabled = ProjectEditUtils.isFaceShapeEnabled(project);
                    EffectItem item = new EffectItem();
                    item.type = EffectItem.TYPE_BEAUTYSHAPE;
                    item.data = shapeData;
                    datas.add(item);
                }
                break;
        }
        return datas;
    }

    /**
     * Returns the cached field, which is null until something sets it. findEffectGroup instead
     * reads the project on each call and returns null when project is null.
     */
    @Nullable public TrackGroup getEffectGroup() {
        return group;
    }

    @Nullable public TrackGroup findEffectGroup() {
        return project != null ? ProjectEditUtils.getEffectGroup(project)
                               : null;
    }

    @Override public void refresh() {
    }

    /**
     * Holder for one effect. data carries the type-specific object: EffectTrack, FilterRes1,
     * BeautyData or ShapeData. enabled defaults to true and commit to false, so a bare
     * special-effect item is pushed rather than kept as an overlay.
     */
    public static class EffectItem {
        public String  type;
        public boolean enabled = true;
        public Object  data;
        public boolean commit  = false;

        public static final String TYPE_SPEFFECT   = "type_speffect";
        public static final String TYPE_FILTER     = "type_filter";
        public static final String TYPE_BEAUTY     = "type_beauty";
        public static final String TYPE_BEAUTYSHAPE = "type_beautyshape";
    }
}
