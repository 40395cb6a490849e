/*
 * Hosts the drawing surface for one image page and binds it to the module group. The page comes
 * from a restored draft or, failing that, from the editor's current page when the view is built. A
 * restored drawing track is held until the view exists and is then replayed into it. A session
 * listener re-registers this overlay with the group whenever the editor switches to its page, so
 * panel actions reach the page on screen. Drafts are saved by reading the view's stroke list.
 */
package com.taobao.taopai.container.image.impl.module.graffiti;

import com.taobao.taopai.business.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.draft.DraftHelperV2;
import com.taobao.taopai.business.draft.EmptyDraft;
import com.taobao.taopai.container.edit.EditorListener;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.tixel.dom.v1.DrawingTrack;

import java.util.List;

public class GraffitiOverlayFragment extends CustomFragment<GraffitiOverlayModule> {

    private GraffitiView mGraffitiView;
    private View mView;
    /**
     * Drawing track from restoreDraft, kept until onViewCreated can replay it and cleared after
     * use so it is replayed only once.
     */
    private DrawingTrack mRestoreValue;
    /**
     * -1 means no page is known yet; restoreDraft sets it, otherwise onViewCreated takes the
     * editor's current page.
     */
    private int mCurrentPage = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers here so the panel can reach this overlay before its view exists. The interface
        // methods touch the views, so calls that arrive before onViewCreated are ignored, and a
        // lock change is retried until then.
        registerGroup();
        getModule().getSession().addListener(mObserver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_graffiti_overlay, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        mGraffitiView = (GraffitiView) view.findViewById(R.id.graffiti_view);
        // The decoration editor's canvas factory is passed along with the track being restored.
        if (mRestoreValue != null) {
            mGraffitiView.restore(mRestoreValue, getModule().getSession().getDecorationEditor().getCanvasMake());
            mRestoreValue = null;
        }

        if (mCurrentPage == -1) {
            mCurrentPage = getModule().getSession().getImageEditor().getCurrentPage();
        }

        // Starts non-clickable so the overlay does not take touches; locked(false) makes it
        // clickable when drawing is enabled.
        view.setClickable(false);
    }

    /**
     * Kept in a field so onDestroy removes the same instance that onCreate added.
     */
    EditorListener mObserver = new EditorListener() {
        @Override
        public void onEditorDataChanged(String part) {
            switch (part) {
                case "state_data_image_page_change":
                    // Only the overlay whose page is now shown claims the group's single interface
                    // slot. For example, with overlays for pages 0 and 1, switching to page 1
                    // makes the group forward to page 1's view.
                    if (mCurrentPage == getModule().getSession().getImageEditor().getCurrentPage()) {
                        registerGroup();
                    }
                    break;
            }
        }

        @Override
        public void onPlayStateChanged(String part, Object data) {

        }

        @Override
        public void onCommandResponse(String part, Object data) {

        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        getModule().getSession().removeListener(mObserver);
    }

    private void registerGroup() {
        // The callbacks use mGraffitiView and mView directly, so they do nothing (locked retries)
        // until onViewCreated has set them.
        getModule().getModuleGroup().registerOverlayInterface(new GraffitiModuleGroup.IOverlayInterface() {
            @Override
            public void setColor(int color) {
                if (mGraffitiView == null) {
                    return;
                }
                mGraffitiView.setColor(color);
            }

            @Override
            public void undo() {
                if (mGraffitiView == null) {
                    return;
                }
                mGraffitiView.undo();
            }

            @Override
            public void resetCurrent() {
                if (mGraffitiView == null) {
                    return;
                }
                mGraffitiView.resetCurrent();
            }

            @Override
            public void locked(boolean value) {
                // The request goes back through the group's 150 ms delayed post, so it loops until
                // onViewCreated has run.
                if (mView == null || mGraffitiView == null) {
                    getModule().getModuleGroup().setlocked(value);
                    return;
                }
                // Unlocked means a clickable overlay and a view that accepts strokes; locked is
                // the reverse.
                mView.setClickable(!value);
                mGraffitiView.setIntercept(value);
            }
        });
    }

    @Override
    public void saveDraft(EmptyDraft draftHelper) {
        super.saveDraft(draftHelper);
        ((DraftHelperV2) draftHelper).setGraffitiDraft(mGraffitiView.getSegments());
    }

    @Override
    public void restoreDraft(int page, Object restoreValue) {
        super.restoreDraft(page, restoreValue);
        // Values other than a DrawingTrack leave both the page and the pending track untouched.
        if (restoreValue instanceof DrawingTrack) {
            mCurrentPage = page;
            mRestoreValue = (DrawingTrack) restoreValue;
        }
    }

    /**
     * Returns null before the view exists; otherwise it returns the view's own live list.
     */
    public List<GraffitiView.Segment> getSegments() {
        if (mGraffitiView != null) {
            return mGraffitiView.getSegments();
        }
        return null;
    }
}
