/*
 * Holds the editing state for 2D drawings stored under a named track group of a composition
 * document. The constructor finds or creates that group, collects the Drawing2D that is the first
 * child of each DrawingTrack into an observable list, and sizes the document view box so its
 * shorter edge is 720 units. An active index selects one drawing, which can be moved inside a safe
 * rect, removed, or edited through a deep clone that commit swaps into both the document and the
 * list. Observers are notified through data binding properties and composition content changes.
 * Serialization strings, names and poster bitmaps are produced in list order.
 */
package com.taobao.taopai.business.drawing;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.math.MathUtils;

import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.tixel.api.android.drawable.DocumentDrawable;
import com.taobao.tixel.api.content.DocumentContentSupport;
import com.taobao.tixel.api.stage.compat.CompositionClient;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.graphics.Drawing2D;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;

public class DrawingEditorModel extends BaseObservable
{
    private final Context context;

    private final CompositionClient composition;

    /**
     * The group whose DrawingTrack children each hold one drawing; removal detaches tracks from
     * it.
     */
    private final TrackGroup subtree;

    /* persistent  */
    private final ObservableArrayList<Drawing2D> drawings;

    /* transient */
    private int activeDrawingIndex = -1;

    /* editing */
    private Drawing2D mutableDrawing;

    private final int width;

    private final int height;

    /**
     * Bounds that offsetActiveDrawingBy keeps the active drawing inside; empty until setSafeRect
     * is called.
     */
    private final Rect safeRect = new Rect();

    public DrawingEditorModel(Context context, String trackName,CompositionClient composition)
    {
        this.context = context;
        this.composition = composition;
        final Document document = composition.getDocument();

        TrackGroup group;

        // An existing track with this name is reused and cast to TrackGroup; otherwise a new group
        // is created and appended to the document root.
        group = (TrackGroup)ProjectCompat.findTrackByName(document, trackName);
        if (null == group) {
            group = document.createNode(TrackGroup.class);
            group.setName(trackName);
            group.setFloatProperty(15, Float.POSITIVE_INFINITY);
            document.getDocumentElement().appendChild(group);
        }
        this.subtree = group;

        this.drawings = new ObservableArrayList<>();
        // Children that are not DrawingTrack, or whose first child is not a Drawing2D, are
        // skipped, so a list index need not equal a child index.
        for (Node node : this.subtree.getChildNodes()) {
            if (node instanceof DrawingTrack) {
                node = node.getFirstChild();
                if (node instanceof Drawing2D) {
                    this.drawings.add((Drawing2D)node);
                }
            }
        }

        // the shorter edge of the view box is fixed to 720 units
        final int baseLength = 720;
        final TixelDocument tixelDocument = (TixelDocument)document;
        final int dw = tixelDocument.getWidth();
        final int dh = tixelDocument.getHeight();
        // A 1080x1920 document gives width 720 and height 720*1920/1080 = 1280; integer division
        // truncates any remainder.
        if (dw < dh) {
            this.width = baseLength;
            this.height = baseLength * dh / dw;
        }
        else {
            this.height = baseLength;
            this.width = baseLength * dw / dh;
        }
        tixelDocument.setViewBox(0, 0, this.width, this.height);
    }

    public void setSafeRect(Rect rect)
    {
        // Coordinates are copied, so later changes to the caller's rect do not affect this model.
        safeRect.set(rect);
    }

    public int getCanvasWidth()
    {
        return width;
    }

    public int getCanvasHeight()
    {
        return height;
    }

    public ObservableList<Drawing2D> getDrawingList()
    {
        return drawings;
    }

    public Drawing2D getActiveDrawing()
    {
        if (0 > activeDrawingIndex) {
            return null;
        }

        return drawings.get(activeDrawingIndex);
    }

    public void setActiveDrawingIndex(int index)
    {
        // Setting the same index again sends no notification.
        if (activeDrawingIndex == index) {
            return;
        }

        this.activeDrawingIndex = index;

        notifyPropertyChanged(38);
    }

    void clearActiveDrawing()
    {
        setActiveDrawingIndex(-1);
        composition.notifyContentChanged(1024);
    }

    public boolean isActive(Drawing2D drawing)
    {
        if (null == drawing) {
            return false;
        }

        return getActiveDrawing() == drawing;
    }

    public boolean offsetActiveDrawingBy(float dx, float dy)
    {
        final Drawing2D drawing = getActiveDrawing();
        if (drawing == null) {
            return false;
        }

        final float oldX = drawing.getX();
        final float oldY = drawing.getY();
        final float width = drawing.getWidth();
        final float height = drawing.getHeight();

        // With a safe rect from 0 to 720 and a drawing 200 wide at x 500, dx 100 gives 600,
        // clamped to 520 so the right edge stays at 720.
        final float newX = MathUtils.clamp((float)(oldX+dx), (float)safeRect.left, (float)(safeRect.right-width));
        final float newY = MathUtils.clamp((float)(oldY+dy), (float)safeRect.top, (float)(safeRect.bottom-height));
        // Returns true only when the position actually changed, after writing newX and newY into
        // properties 6 and 7.
        if (oldX != newX || oldY != newY) {
            drawing.setFloatProperty(6, newX);
            drawing.setFloatProperty(7, newY);
            return true;
        }

        return false;
    }

    public void removeActiveDrawing()
    {
        final int index = this.activeDrawingIndex;
        if (index < 0) {
            return ;
        }

        final Drawing2D drawing = getActiveDrawing();

        // The parent track is detached before the list entry is removed; that removal fires the
        // list callbacks, and the index is then reset.
        subtree.removeChild(drawing.getParentNode());
        this.drawings.remove(index);
        this.setActiveDrawingIndex(-1);

        composition.notifyContentChanged(1024);
    }

    public Drawing2D getMutableDrawing()
    {
        return mutableDrawing;
    }

    public void startEditing()
    {
        final Drawing2D drawing = getActiveDrawing();
        if (null == drawing) {
            return ;
        }
        // Deep clone, so edits do not touch the document until commitEditing.
        this.mutableDrawing = (Drawing2D)drawing.cloneNode(true);
    }

    public void commitEditing()
    {
        final Drawing2D drawing = getActiveDrawing();
        if (null != drawing) {
            // The clone replaces the original in its track, and the list entry is replaced so the
            // two stay in sync; with no active drawing the clone is discarded.
            drawing.getParentNode().replaceChild(mutableDrawing, drawing);
            this.drawings.set(activeDrawingIndex, mutableDrawing);
        }

        this.mutableDrawing = null;
    }

    public void cancelEditing()
    {
        this.mutableDrawing = null;
    }

    public Rect getSafeRect() {
        return safeRect;
    }

    /**
     * Returns a list of strings that is serialized representation of existing drawings.
     * */
    public String[] getSerializationList()
    {
        final ArrayList<String> serialization = new ArrayList<>();
        for (Drawing2D drawing : drawings) {
            // Same order as getNameList and getPosterList.
            serialization.add(DocumentContentSupport.toDrawingTemplateString(drawing));
        }

        return serialization.toArray(new String[0]);
    }

    /**
     * Returns a list of strings representing the name of existing drawings,
     * in the same order as the serialization list.
     * */
    public String[] getNameList()
    {
        final ArrayList<String> names = new ArrayList<>();
        for (Drawing2D drawing : drawings) {
            // Each drawing's parent is cast to Track to read its name.
            final Track track = (Track)drawing.getParentNode();
            names.add(track.getName());
        }

        return names.toArray(new String[0]);
    }

    /**
     * Returns a poster bitmap list of existing drawings.
     * */
    public Bitmap[] getPosterList()
    {
        // One canvas and one drawable are reused, retargeted to a new bitmap and node for each
        // drawing.
        final Canvas canvas = new Canvas();
        final DocumentDrawable drawable = Sessions.newDocumentDrawable();
        final ArrayList<Bitmap> posters = new ArrayList<>();
        for (Drawing2D drawing : drawings) {
            // Size truncates the drawing's float dimensions; Bitmap.createBitmap rejects a width
            // or height of zero.
            final int width = (int)drawing.getWidth();
            final int height = (int)drawing.getHeight();
            final Bitmap poster = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(poster);
            drawable.setNode(drawing);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);

            posters.add(poster);
        }

        return posters.toArray(new Bitmap[0]);
    }
}
