/*
 * Hosts the MosaicView drawn over one image page and exposes it to the module group through an
 * IOverlayInterface. It registers on create and again whenever the session reports a page change
 * back to this fragment's page, so group commands follow the visible page. The page is fixed at
 * first view creation, or earlier by restoreDraft, which also parks a DrawingTrack that
 * onViewCreated replays onto the view once. saveDraft writes the view's segments into the draft
 * helper.
 */
package com.taobao.taopai.container.image.impl.module.mosaic;

import com.taobao.taopai.business.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.draft.DraftHelperV2;
import com.taobao.taopai.business.draft.EmptyDraft;
import com.taobao.taopai.container.edit.EditorListener;
import com.taobao.taopai.container.edit.mediaeditor.ImageEditor;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.tixel.dom.v1.DrawingTrack;

public class MosaicOverlayFragment extends CustomFragment<MosaicOverlayModule> {

    private MosaicView mMosaicView;
    private View mView;
    private ImageEditor mImageEditor;
    /**
     * -1 means no page chosen yet; restoreDraft or onViewCreated fills it.
     */
    private int mCurrentPage = -1;

    /**
     * Held from restoreDraft until the view exists, since there is nothing to draw it on before
     * then.
     */
    private DrawingTrack mRestoreValue;

    EditorListener mObserver = new EditorListener() {
        @Override
        public void onEditorDataChanged(String key) {
            switch (key) {
                case "state_data_image_page_change":
                    // Only the fragment whose page became current takes over the group interface;
                    // with fragments for pages 0 and 1 both listening, turning to page 1 makes
                    // only page 1's fragment register.
                    if (mCurrentPage==getModule().getSession().getImageEditor().getCurrentPage()) {
                        registerGroup();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayStateChanged(String key, Object desc) {

        }

        @Override
        public void onCommandResponse(String substance, Object commandDescription) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before the view exists; the interface methods reach mMosaicView and mView, so
        // a call made before onViewCreated is ignored, and a lock change is retried until then.
        registerGroup();
        getModule().getSession().addListener(mObserver);
        // Cached for onViewCreated, which needs the current page and its image path.
        mImageEditor = getModule().getSession().getImageEditor();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_mosaic_overlay, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        mMosaicView = (MosaicView) view.findViewById(R.id.mosaic_view);
        // A page set by restoreDraft is kept; otherwise the fragment binds to whatever page is
        // current at first view creation.
        if (-1 == mCurrentPage) {
            mCurrentPage = mImageEditor.getCurrentPage();
        }
        mMosaicView.setImagePath(mImageEditor.getImagePath(mCurrentPage));
        // Cleared after the replay so a later recreation of the view does not draw the same track
        // again.
        if (mRestoreValue != null) {
            mMosaicView.restore(mRestoreValue, getModule().getSession().getDecorationEditor().getCanvasMake());
            mRestoreValue = null;
        }
        // Starts unclickable, matching the locked state; locked(false) later makes it clickable.
        view.setClickable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with addListener in onCreate so the session stops calling this fragment.
        getModule().getSession().removeListener(mObserver);
    }

    private void registerGroup() {
        getModule().getModuleGroup().registerOverlayInterface(new MosaicModuleGroup.IOverlayInterface() {
            @Override
            public void setStrokeWidth(int width) {
                if (mMosaicView == null) {
                    return;
                }
                mMosaicView.setStrokeWidth(width);
            }

            @Override
            public void undo() {
                if (mMosaicView == null) {
                    return;
                }
                mMosaicView.undo();
            }

            @Override
            public void resetCurrent() {
                if (mMosaicView == null) {
                    return;
                }
                mMosaicView.resetCurrent();
            }

            @Override
            public void locked(boolean value) {
                // Before the view exists the lock change is handed back to the group's delayed
                // retry instead of being dropped.
                if (mView == null || mMosaicView == null) {
                    getModule().getModuleGroup().setlocked(value);
                    return;
                }
                // Locked means the view stops taking clicks and the MosaicView is told to
                // intercept; unlocked reverses both.
                mView.setClickable(!value);
                mMosaicView.setIntercept(value);
            }

        });
    }

    @Override
    public void saveDraft(EmptyDraft draftHelper) {
        // The helper is cast to DraftHelperV2, so callers must pass that type.
        super.saveDraft(draftHelper);
        ((DraftHelperV2) draftHelper).setMosaicDraft(mMosaicView.getMosaicSegments());
    }

    @Override
    public void restoreDraft(int currentPage, Object image) {
        super.restoreDraft(currentPage, image);
        // Anything other than a DrawingTrack is ignored, leaving the page and restore value
        // unchanged.
        if (image instanceof DrawingTrack) {
            mRestoreValue = (DrawingTrack) image;
            mCurrentPage = currentPage;
        }
    }
}
