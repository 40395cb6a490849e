/*
 * Hosts the cut editing tab: it inflates its layout, hands the view and the editor model to a
 * CutPreviewManager once the activity exists, and forwards player progress, play-state and
 * completion events to that manager. It also shows a delete-confirmation dialog whose result comes
 * back through onActivityResult under a private request code.
 */
package com.taobao.taopai.business.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.cut.CutPreviewManager;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.media.MediaComponent;

/**
 *  裁剪界面
 */

public class CutFeatureFragment extends TPEditFeatureBaseFragment {

    /**
     * Created in onActivityCreated, so it is null before then; each player callback below checks
     * it for that reason.
     */
    private CutPreviewManager cutManager;

    /**
     * Request code that routes the delete-confirmation dialog result back to onActivityResult.
     */
    private static final int REQUEST_CODE_CONFIRM_DELETE = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tp_edit_cut_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs getView(), which is only non-null after onCreateView has returned, so creation
        // happens here rather than in onCreate.
        cutManager = new CutPreviewManager(CutFeatureFragment.this, getView(),getModel());
    }


    @Override
    void utTabVisible() {
        TPUTUtil.trackCutClick();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTimeChanged(MediaComponent player, long timeMillis) {
        if (cutManager != null) {
            cutManager.onProgressChanged(timeMillis);
        }
    }

    @Override
    public void onPlayerStateChange(MediaComponent player) {
        if (cutManager != null) {
            cutManager.onPlayStateChanged(player);
        }
    }

    @Override
    public void onPrimaryCompletion() {
        super.onPrimaryCompletion();
        if (cutManager != null) {
            cutManager.refreshPosition();
        }
    }

    /**
     * Shows a modal confirm/cancel dialog with no title that cannot be dismissed by tapping
     * outside; showAllowingStateLoss lets it be shown even after the host state has been saved.
     */
    public void onBeforeDelete() {
        FragmentManager manager = getFragmentManager();
        ((AlertDialogFragment) new AlertDialogFragment.AlertDialogBuilder()
                .setPositiveRes(R.string.tp_common_confirm)
                .setNegativeRes(R.string.tp_common_cancel)
                .setMessageRes(R.string.taopai_cut_delete_confirm)
                .setCanceledOnTouchOutside(false)
                .setRequestWindowFeature(Window.FEATURE_NO_TITLE)
                .createForFragment(this, REQUEST_CODE_CONFIRM_DELETE))
                .showAllowingStateLoss(manager, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The confirmation result is consumed here without further action, so it never reaches
            // the superclass handler.
            case REQUEST_CODE_CONFIRM_DELETE:
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
