/*
 * Shares text-label state between the overlay and panel modules. createModule builds at most one
 * module for each of the ids "Label-overlay" and "Label-panel" and gives each a back-reference to
 * this manager. Through that reference the modules reach the shared holder list, the selected
 * holder and two single-slot listeners. The panel sets selectedFont and calls notifyFontAdded,
 * which the overlay's listener turns into a view and an effect item. The overlay calls the drag
 * notifications, which the panel's listener turns into seek-bar overlay changes. A clear call sets
 * a slot to null, and notify calls then do nothing.
 */
package com.taobao.taopai.container.edit.impl.modules.textlabel;

import android.support.annotation.NonNull;

import com.taobao.taopai.business.edit.font.track.TextTrackHolder;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.ModuleManager2;

import java.util.ArrayList;

public final class TextLabelModule extends ModuleManager2 {

    private TextLabelOverlayModule overlayModule;

    private TextLabelPanelModule panelModule;

    /**
     * The panel fills this before notifyFontAdded, and the overlay's listener reads it. It is also
     * reassigned when a label is clicked or rebuilt, and it is set to null when the panel view is
     * created.
     */
    public TextTrackHolder selectedFont;

    private FontAddedListener fontAddedListener;

    private DragListener dragListener;

    /**
     * 飘字模板UI对象
     */
    private ArrayList<TextTrackHolder> fontViewModels = new ArrayList<>();

    /**
     * Later calls with the same id return the cached instance, and any other id yields null.
     */
    @Override
    protected CustomModule createModule(String id) {
        if ("Label-overlay".equals(id)) {
            if (overlayModule == null) {
                overlayModule = new TextLabelOverlayModule();
                overlayModule.setTextLabelModule(this);
            }
            return overlayModule;
        } else if ("Label-panel".equals(id)) {
            if (panelModule == null) {
                panelModule = new TextLabelPanelModule();
                panelModule.setTextLabelModule(this);
            }
            return panelModule;
        }
        return null;
    }

    /**
     * Returns the live list, not a copy, so both fragments mutate the same object.
     */
    public ArrayList<TextTrackHolder> getFontViewModels() {
        return fontViewModels;
    }

    public interface DragListener {
        void onDragHidden();

        void onDragStateChanged(TextTrackHolder fontViewModel, boolean variable);
    }

    /**
     * Does nothing while no drag listener is registered.
     */
    public void notifyDragStateChanged(@NonNull TextTrackHolder fontViewModel, boolean variable) {
        if (dragListener != null) {
            dragListener.onDragStateChanged(fontViewModel, variable);
        }
    }

    public interface FontAddedListener {
        void onFontAdded();
    }

    /**
     * Replaces any listener set before, because there is a single slot.
     */
    public void setFontAddedListener(FontAddedListener fontAddedListener) {
        this.fontAddedListener = fontAddedListener;
    }

    public void notifyFontAdded() {
        if (fontAddedListener != null) {
            fontAddedListener.onFontAdded();
        }
    }

    public void notifyDragHidden() {
        if (dragListener != null) {
            dragListener.onDragHidden();
        }
    }

    public void clearFontAddedListener() {
        fontAddedListener = null;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void clearDragListener() {
        dragListener = null;
    }

}
