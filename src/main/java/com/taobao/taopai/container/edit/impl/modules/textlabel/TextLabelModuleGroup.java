/*
 * Creates the text label overlay and panel modules and relays font actions between them. Each
 * module is built once per key and given this group, so both sides reach the same object. The
 * overlay and panel then register callback interfaces here; addFont goes to the overlay, while
 * editable changes and removals go to the panel. The group also holds a font model list that it
 * hands out by reference.
 */
package com.taobao.taopai.container.edit.impl.modules.textlabel;

import android.support.annotation.NonNull;

import com.taobao.taopai.business.edit.font.model.FontViewModel;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

import java.util.ArrayList;

public final class TextLabelModuleGroup extends CustomModuleGroup {

    private TextLabelOverlayFragmentModule mOverlayEditorModule;

    private TextLabelPanelFragmentModule mPanelEditorModule;

    private IPanelInterface mPanelInterface;

    private IOverlayInterface mOverlayInterface;

    private ArrayList<FontViewModel> fontViewModels = new ArrayList<>();

    public FontViewModel mCurrentModel;

    @Override
    protected CustomModule onCreateModule(String forwardKey) {
        // Keys other than "Label-overlay" and "Label-panel" return null without creating anything.
        if ("Label-overlay".equals(forwardKey)) {
            if (mOverlayEditorModule == null) {
                mOverlayEditorModule = new TextLabelOverlayFragmentModule();
                mOverlayEditorModule.setModuleGroup(this);
            }
            return mOverlayEditorModule;
        } else if ("Label-panel".equals(forwardKey)) {
            if (mPanelEditorModule == null) {
                mPanelEditorModule = new TextLabelPanelFragmentModule();
                mPanelEditorModule.setModuleGroup(this);
            }
            return mPanelEditorModule;
        }
        return null;
    }

    /**
     * Returns the field itself, so changes made by one caller are seen by every other holder of
     * the group.
     */
    public ArrayList<FontViewModel> getFontViewModels() {
        return fontViewModels;
    }

    /**
     * The request is dropped when no overlay callback is registered.
     */
    public void addFont() {
        if (mOverlayInterface != null) {
            mOverlayInterface.addFont();
        }
    }

    public void setFontEditable(@NonNull FontViewModel fontModel, boolean editable) {
        if (mPanelInterface != null) {
            mPanelInterface.fontEditable(fontModel, editable);
        }
    }

    public void removeFont () {
        if (mPanelInterface != null) {
            mPanelInterface.removeFont();
        }
    }

    /**
     * Only one overlay callback is kept; registering again replaces the earlier one.
     */
    public void registerOverlayInterface(IOverlayInterface overlayInterface) {
        this.mOverlayInterface = overlayInterface;
    }

    public void unRegisterOverlayInterface () {
        this.mOverlayInterface = null;
    }

    public void registerPanelInterface(IPanelInterface panelInterface) {
        this.mPanelInterface = panelInterface;
    }

    public void unRegisterPanelInterface () {
        this.mPanelInterface = null;
    }

    public interface IPanelInterface {
        void fontEditable(FontViewModel fontModel, boolean editable);
        void removeFont ();
    }

    public interface IOverlayInterface {
        void addFont ();
    }
}
