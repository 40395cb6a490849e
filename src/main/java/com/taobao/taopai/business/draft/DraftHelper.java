/*
 * Builds a draft project page by page from the project's own document. ensurePages creates one
 * DraftPage per page, holding a filter track, an image track, graffiti and mosaic drawing tracks
 * and a list of paster tracks. The update methods write into a page by index: image path,
 * orientation and crop, pasters, strokes, with matrix, filter and tag data stored as JSON strings
 * in track extras. buildDocument then puts each page's group under a new root TrackGroup and sets
 * it as the project's root track. Every index must be below the count passed to ensurePages, or
 * the list lookup throws IndexOutOfBoundsException.
 */
package com.taobao.taopai.business.draft;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.view.feature.brush.GraffitiTool;
import com.taobao.taopai.business.image.edit.view.feature.brush.MosaicTool;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai2.trace.PerformanceTracker;
import com.taobao.tixel.dom.DomDocument;
import com.taobao.tixel.dom.shape.PathShape2D;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.PasterTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.paint.Paint2;
import com.taobao.tixel.dom.v1.paint.PaintFactory;
import com.taobao.tixel.dom.v1.paint.PropertySet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DraftHelper {
    private Project project;

    /**
     * One entry per page index; the list only grows.
     */
    private ArrayList<DraftPage> pageTracks = new ArrayList<>(16);

    public DraftHelper(@NonNull Project project) {
        this.project = project;

        PerformanceTracker.mark("DraftHelper");
    }

    /**
     * Only adds pages: with 3 pages and size 5 it adds 2, and a size of 3 or less changes nothing.
     */
    public void ensurePages(int size) {
        TixelDocument doc = project.getDocument();

        final int oldSize = pageTracks.size();
        // oldSize is captured first because the list grows inside the loop; with size -
        // pageTracks.size() as the bound, a request for 4 pages from 0 would stop after 2.
        for (int i = 0; i < size - oldSize; ++i) {
            pageTracks.add(new DraftPage(doc));
        }
    }


    public void updateImageTrack(int index, Matrix matrix, int rotation, RectF cropRect) {
        DraftPage pageTrack = pageTracks.get(index);
        ImageTrack track = pageTrack.imageTrack;
        if (track == null) {
            return;

        }
        if (matrix == null) {

            return;
        }

        // The two early returns skip all of these, so no orientation or crop is stored without a
        // matrix; the matrix goes through SerializableMatrix into JSON under "draft_key_matrix".
        track.setOrientation(rotation);
        track.setCropRect(cropRect);
        SerializableMatrix serializableMatrix = new SerializableMatrix(matrix);
        getTrackExtras(track).put("draft_key_matrix", JSON.toJSONString(serializableMatrix));
    }

    @NonNull
    public Map<String, String> getTrackExtras(Track track) {
        if (track.getExtras() == null) {
            track.setExtras(new HashMap<>(16));
        }
        return track.getExtras();
    }

    public void addPaster(int index, Paster paster, float scaleX, float rotation, Point position) {
        DraftPage pageTrack = pageTracks.get(index);
        ArrayList<PasterTrack> pasters = pageTrack.pasters;
        if (pasters == null) {
            return;
        }

        // The node is made by the page's document so it belongs to the same DOM as the page's
        // other tracks.
        PasterTrack track = pageTrack.document.createNode(PasterTrack.class);

        track.setScale(scaleX);
        track.setRotationZ(rotation, 3);
        track.setPosition(position);
        track.setSourceUri(paster.getImgUrl());

        // Pasters keep call order, and buildGroup appends them in that order between the image
        // track and the graffiti track.
        pasters.add(track);
    }

    public void setFilterInfo(int index, FilterRes1 res1) {

        FilterTrack track = pageTracks.get(index).filterTrack;

        // The filter resource is kept as JSON under "draft_key_filter_info" on the page's filter
        // track.
        getTrackExtras(track).put("draft_key_filter_info", JSON.toJSONString(res1));
    }

    /**
     * The page's tags, as the JSON array ImageMergeMananger reads back from the image track.
     */
    public void setTagInfo(int index, String tagsJson) {
        getTrackExtras(pageTracks.get(index).imageTrack).put("draft_key_tag", tagsJson);
    }

    public void setImagePath(int index, String path) {
        // An empty path or a path to a missing file leaves the image track's path unchanged.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        pageTracks.get(index).imageTrack.setPath(path);
    }

    public void addGraffiti(int index, List<GraffitiTool.Stroke> graffitiStrokes) {

        // Adds one PathShape2D per stroke, skipping strokes with null points; the shape takes the
        // stroke color as a solid paint and the packed points as a property set.
        DrawingTrack track = pageTracks.get(index).graffitiTrack;
        DomDocument doc = project.getDocument();
        PaintFactory factory = doc.getFactory(PaintFactory.class);

        for (GraffitiTool.Stroke s : graffitiStrokes) {
            if (s.points == null) {
                continue;
            }
            // Each point is packed as (x, y, time), so n points take 3n floats.
            float[] floats = new float[s.points.size() * 3];

            for (int i = 0; i < s.points.size(); i++) {
                floats[i * 3] = s.points.get(i).point.x;
                floats[i * 3 + 1] = s.points.get(i).point.y;
                floats[i * 3 + 2] = s.points.get(i).time;
            }
            PropertySet set = factory.createProperties(floats);

            PathShape2D shape = doc.createNode(PathShape2D.class);
            shape.setObjectProperty(1, factory.createSolidPaint(s.paint.getColor()));
            shape.setObjectProperty(3, set);

            track.appendChild(shape);
        }
    }

    public void addMosaic(int index, List<MosaicTool.MosaicStroke> mosaicStrokes) {
        DrawingTrack track = pageTracks.get(index).mosaicTrack;
        DomDocument doc = project.getDocument();
        PaintFactory factory = doc.getFactory(PaintFactory.class);

        for (MosaicTool.MosaicStroke s : mosaicStrokes) {
            if (s.points == null) {
                continue;
            }
            // Packed as in addGraffiti: two points give [x0, y0, t0, x1, y1, t1].
            float[] floats = new float[s.points.size() * 3];

            for (int i = 0; i < s.points.size(); i++) {
                floats[i * 3] = s.points.get(i).point.x;
                floats[i * 3 + 1] = s.points.get(i).point.y;
                floats[i * 3 + 2] = s.points.get(i).time;
            }
            PropertySet set = factory.createProperties(floats);
            PathShape2D shape = doc.createNode(PathShape2D.class);
            // mosaic need a paint
            Paint2 paint = factory.createPaint();
            // set paint width
            shape.setFloatProperty(4, s.paint.getStrokeWidth());

            shape.setObjectProperty(1, paint);
            shape.setObjectProperty(3, set);

            track.appendChild(shape);
        }
    }

    /**
     * Can be called more than once: each call makes a new root, and buildGroup clears each page
     * group before refilling it.
     */
    public Project buildDocument() {
        DomDocument dom = project.getDocument();
        @NonNull TrackGroup rootTrack = dom.createNode(TrackGroup.class);
        for (DraftPage track : pageTracks) {
            rootTrack.appendChild(track.buildGroup());
        }

        project.setRootTrack(rootTrack);

        return project;
    }

    /**
     * All nodes of one page, created together in the constructor from one document, so none of the
     * final tracks is null.
     */
    private class DraftPage {
        private final TrackGroup group;

        private final ImageTrack imageTrack;
        private ArrayList<PasterTrack> pasters = new ArrayList<>(8);
        private final FilterTrack filterTrack;
        private final DrawingTrack graffitiTrack;
        private final DrawingTrack mosaicTrack;
        private final DomDocument document;

        public DraftPage(DomDocument document) {
            this.document = document;
            imageTrack = document.createNode(ImageTrack.class);
            group = document.createNode(TrackGroup.class);
            filterTrack = document.createNode(FilterTrack.class);
            graffitiTrack = document.createNode(DrawingTrack.class);
            graffitiTrack.setName("draft_key_graffiti");
            mosaicTrack = document.createNode(DrawingTrack.class);
            mosaicTrack.setName("draft_key_mosaic");
        }

        private TrackGroup buildGroup() {
            // Clearing first keeps a rebuild from appending the same children twice; the child
            // order is filter, image, pasters, graffiti, mosaic.
            ProjectEditUtils.clearChildren(group);

            group.appendChild(filterTrack);
            group.appendChild(imageTrack);

            for (PasterTrack track : pasters) {
                group.appendChild(track);
            }
            group.appendChild(graffitiTrack);
            group.appendChild(mosaicTrack);
            return group;
        }
    }
}
