/*
 * Collects an image-edit session into a Project. Each setter forwards to a DraftHelper built over
 * the project, and complete asks the helper for the built document. Page-indexed setters write to
 * the given page. Graffiti and mosaic setters turn view segments into tool strokes and write them
 * to page 0. The size given to adjustSize is kept so reset can rebuild the same number of pages.
 */
package com.taobao.taopai.business.draft;

import android.graphics.Point;
import android.support.annotation.NonNull;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.tag.TagManager;
import com.taobao.taopai.business.image.edit.view.feature.brush.GraffitiTool;
import com.taobao.taopai.business.image.edit.view.feature.brush.MosaicTool;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.container.image.impl.module.graffiti.GraffitiView;
import com.taobao.taopai.container.image.impl.module.mosaic.MosaicView;

import java.util.ArrayList;
import java.util.List;

/**
 * The draft the image editor's overlays save into (CustomFragment.saveDraft). It builds the page
 * document through DraftHelper; the graffiti and mosaic layers go to page 0, the page of the
 * editor that owns this draft.
 */
public class DraftHelperV2 extends EmptyDraft {
    private final Project project;
    /**
     * Not final, because reset swaps in a fresh helper.
     */
    private DraftHelper helper;
    /**
     * Page count last given to adjustSize; it is 0 until then.
     */
    private int size;

    public DraftHelperV2(@NonNull Project project) {
        this.project = project;
        this.helper = new DraftHelper(project);
    }

    public void adjustSize(int size) {
        this.size = size;
        helper.ensurePages(size);
    }

    /**
     * Starts the draft over: every layer saved so far is dropped.
     */
    public void reset(int index) {
        // The index argument is ignored; the new helper gets the stored page count.
        helper = new DraftHelper(project);
        helper.ensurePages(size);
    }

    public void saveOriginalPhoto(int index, String path) {
        helper.setImagePath(index, path);
    }

    public void setFilterDraft(int index, FilterRes1 res) {
        helper.setFilterInfo(index, res);
    }

    public void addPasterDraft(int index, Paster paster, float scale, float rotation, Point position) {
        helper.addPaster(index, paster, scale, rotation, position);
    }

    public void setGraffitiDraft(List<GraffitiView.Segment> segments) {
        // Null saves nothing, but an empty list still adds an empty stroke list to page 0.
        if (segments == null) {
            return;
        }
        List<GraffitiTool.Stroke> strokes = new ArrayList<>();
        for (GraffitiView.Segment segment : segments) {
            // Keeps the segment's paint and path; timed points are copied only when the segment
            // recorded them.
            GraffitiTool.Stroke stroke = new GraffitiTool.Stroke(segment.paint, segment.path);
            if (segment.pointAndTimes != null) {
                List<GraffitiTool.Stroke.TimedPoint> points = new ArrayList<>();
                for (GraffitiView.Segment.PointAndTime p : segment.pointAndTimes) {
                    points.add(new GraffitiTool.Stroke.TimedPoint(p.point, p.time));
                }
                stroke.setPoints(points);
            }
            strokes.add(stroke);
        }
        helper.addGraffiti(0, strokes);
    }

    public void setMosaicDraft(List<MosaicView.MosaicSegment> segments) {
        if (segments == null) {
            return;
        }
        List<MosaicTool.MosaicStroke> strokes = new ArrayList<>();
        for (MosaicView.MosaicSegment segment : segments) {
            // The mosaic stroke takes the path before the paint, the reverse of the graffiti
            // stroke.
            MosaicTool.MosaicStroke stroke = new MosaicTool.MosaicStroke(segment.path, segment.paint);
            if (segment.pointAndTimes != null) {
                List<MosaicTool.MosaicStroke.MosaicPoint> points = new ArrayList<>();
                for (MosaicView.MosaicSegment.PointAndTime p : segment.pointAndTimes) {
                    points.add(new MosaicTool.MosaicStroke.MosaicPoint(p.point, p.time));
                }
                stroke.setPoints(points);
            }
            strokes.add(stroke);
        }
        helper.addMosaic(0, strokes);
    }

    public void setTagDraft(int index, TagManager tagManager) {
        // Stores the JSON text of the tag manager's state at the time of this call.
        helper.setTagInfo(index, tagManager.saveToJson().toJSONString());
    }

    /**
     * Call after the setters; the result comes from the helper's buildDocument.
     */
    public Project complete() {
        return helper.buildDocument();
    }
}
