/*
 * Holds the drawings edited under one named TrackGroup of the host's document. The constructor
 * finds or creates that group, and lists the first DomElement child of each DrawingTrack in an
 * observable list. It also sets the document's view box so the shorter side is 720. Selection is
 * an index into that list, announced as property 38. Editing works on a deep clone that
 * restoreSelected swaps in and discardBackup drops. Names, JSON and poster bitmaps are exported as
 * parallel arrays in list order.
 */
package com.taobao.taopai.business.drawing;

import android.content.Context;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.math.MathUtils;

import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.session.SessionFactory2;
import com.taobao.tixel.api.content.DrawingDocumentJson;
import com.taobao.tixel.api.effect.control.DocumentProvider;
import com.taobao.tixel.api.drawable.DocumentDrawable;
import com.taobao.tixel.dom.DomDocument;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.shape.DomElement;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;

public class DrawingModel extends android.databinding.BaseObservable {
    private final TrackGroup rootGroup;
    private final ObservableArrayList<DomElement> drawings;
    private int selectedIndex = -1;
    private DomElement editBackup;
    private final DocumentProvider host;
    private final Context context;
    private final int viewWidth;
    private final int viewHeight;
    private final Rect safeRect = new Rect();

    public DrawingModel(Context context, String elementName, DocumentProvider host) {
        this.context = context;
        this.host = host;
        final DomDocument document = host.getDocument();
        TrackGroup group = (TrackGroup) ProjectEditUtils.findTrackByName(document, elementName);
        // A missing group is created and appended to the document element, so later lookups by the
        // same name find it.
        if(group == null){
            group = document.createNode(TrackGroup.class);
            group.setName(elementName);
            group.setFloatProperty(15, Float.POSITIVE_INFINITY);
            document.getDocumentElement().appendChild(group);
        }
        this.rootGroup = group;
        this.drawings = new ObservableArrayList();
        // Only a DrawingTrack whose first child is a DomElement becomes a drawing; its list
        // position is its index throughout the model.
        for(Node2 node : rootGroup.getChildNodes()){
            if(node instanceof DrawingTrack){
                final Node2 child = node.getFirstChild();
                if(child instanceof DomElement){
                    this.drawings.add((DomElement)child);
                }
            }
        }

        final TixelDocument documentImpl = (TixelDocument)document;
        final int width = documentImpl.getWidth();
        final int height = documentImpl.getHeight();
        // Example: a 1080x1920 document gives a 720x1280 view, and a 1920x1080 one gives 1280x720.
        // Integer division truncates, and a square document takes the else branch and gets
        // 720x720.
        if(width < height){
            this.viewWidth = 720;
            this.viewHeight = 720 * height / width;
        } else {
            this.viewHeight = 720;
            this.viewWidth = 720 * width / height;
        }
        documentImpl.setViewBox(0,0, this.viewWidth, this.viewHeight);
    }

    public void setSafeRect(Rect safeRect){
        this.safeRect.set(safeRect);
    }

    public int getViewWidth(){
        return this.viewWidth;
    }

    public int getViewHeight(){
        return this.viewHeight;
    }

    public ObservableList<DomElement> getDrawings(){
        return this.drawings;
    }

    public DomElement getSelected(){
        if (selectedIndex < 0) {
            return null;
        }
        return this.drawings.get(selectedIndex);
    }

    /**
     * Notifies only on an actual change, so choosing the current index again sends no property 38.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (this.selectedIndex == selectedIndex) {
            return;
        }
        this.selectedIndex = selectedIndex;
        // 38: selection changed
        this.notifyPropertyChanged(38);
    }

    void clearSelection() {
        setSelectedIndex(-1);
    }

    public boolean isSelected(DomElement drawing) {
        return drawing != null && getSelected() == drawing;
    }

    /**
     * Clamps the new top-left corner so the element's box stays inside the safe rect. With safe
     * left 75, right 645 and width 100, x can range from 75 to 545, so x 600 moved by 20 lands at
     * 545. Returns false when the clamped position equals the current one, and the view model then
     * skips its notification.
     */
    public boolean moveSelected(float deltaX, float deltaY) {
        DomElement selected = getSelected();
        if (selected != null) {
            final float x = selected.getX();
            final float y = selected.getY();
            final float width = selected.getWidth();
            final float height = selected.getHeight();
            final float nextX = android.support.v4.math.MathUtils.clamp(deltaX + x, this.safeRect.left, this.safeRect.right - width);
            final float nextY = android.support.v4.math.MathUtils.clamp(deltaY + y, this.safeRect.top, this.safeRect.bottom - height);
            if(x == nextX && y == nextY){
                return false;
            }
            // 6: x, 7: y
            selected.setFloatProperty(6, nextX);
            selected.setFloatProperty(7, nextY);
            return true;
        }
        return false;
    }

    /**
     * Removes the selected drawing's parent track from the group, then its list entry, which makes
     * the view model renumber its items. Last it clears the selection, which fires property 38
     * against the updated list.
     */
    public void deleteSelected() {
        if (selectedIndex < 0) {
            return;
        }
        final DomElement selected = getSelected();
        rootGroup.removeChild(selected.getParentNode());
        drawings.remove(selectedIndex);
        setSelectedIndex(-1);
    }

    public DomElement getEditBackup() {
        return this.editBackup;
    }

    /**
     * DrawingItem with index -1 returns this clone, so edits made through that item change the
     * clone, not the element in the document.
     */
    public void backupSelected() {
        DomElement selected = getSelected();
        if (selected != null) {
            this.editBackup = (DomElement) selected.cloneNode(true);
        }
    }

    /**
     * Puts the edit copy into both the document and the list at the selected position, replacing
     * the original; with no selection it only drops the copy.
     */
    public void restoreSelected() {
        DomElement selected = getSelected();
        if (selected != null) {
            selected.getParentNode().replaceChild(this.editBackup, selected);
            drawings.set(selectedIndex, this.editBackup);
        }
        this.editBackup = null;
    }

    public void discardBackup() {
        this.editBackup = null;
    }

    /**
     * Returns the model's own Rect, not a copy.
     */
    public Rect getSafeRect() {
        return safeRect;
    }

    /**
     * Follows the drawing list order, like getDrawingNames and renderPosters, so entry i matches
     * across all three.
     */
    public String[] getDrawingContents() {
        final ArrayList contents = new ArrayList();
        for(DomElement drawing : this.drawings){
            final String json = DrawingDocumentJson.toJsonString(drawing);
            contents.add(json);
        }
        return (String[]) contents.toArray(new String[0]);
    }

    public String[] getDrawingNames() {
        final ArrayList names = new ArrayList();
        for(DomElement drawing : this.drawings){
            final Track parent = (Track)drawing.getParentNode();
            names.add(parent.getName());
        }
        return (String[]) names.toArray(new String[0]);
    }

    /**
     * One Canvas and one drawable are reused for every drawing; each bitmap takes the drawing's
     * width and height truncated to int.
     */
    public Bitmap[] renderPosters() {
        final Canvas canvas = new Canvas();
        final DocumentDrawable node = SessionFactory2.newLegacyBuilder();
        final ArrayList posters = new ArrayList();
        for(DomElement drawing : this.drawings){
            final int width = (int) drawing.getWidth();
            final int height = (int) drawing.getHeight();
            final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            node.setDocument(drawing);
            node.setBounds(0,0,width,height);
            node.draw(canvas);
            posters.add(bitmap);
        }
        return (Bitmap[]) posters.toArray(new Bitmap[0]);
    }
}
