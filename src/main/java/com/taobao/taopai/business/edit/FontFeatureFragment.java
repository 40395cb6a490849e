/*
 * Runs the text-overlay tab: a TextOverlayController built on the view and model asks for text
 * input, this fragment shows a TextInputDialogFragment targeted back at itself, and the dialog
 * result is added to the overlay with its typeface, color and size. Player time, save and cut
 * events are forwarded to the controller.
 */
package com.taobao.taopai.business.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.font.TextInputDialogFragment;
import com.taobao.taopai.business.edit.font.TextOverlayController;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.media.MediaComponent;

/**
 *  字体Fragment逻辑处理层
 */

public class FontFeatureFragment extends TPEditFeatureBaseFragment implements TextOverlayController.OnInputTextListener {


    /**
     * Request code under which the input dialog returns its result to onActivityResult.
     */
    private static final int REQUEST_CODE_TEXT_INPUT = 0x100;

    private TextOverlayController fontManager;

    /**
     * The most recently shown input dialog, if any; its target is cleared before it is replaced
     * and when this fragment is destroyed, so an old dialog keeps no reference to this fragment.
     */
    private TextInputDialogFragment textInputDialogFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tp_edit_font_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fontManager = new TextOverlayController(getActivity(), getView(), FontFeatureFragment.this, getModel());
    }

    @Override
    void utTabVisible() {
        TPUTUtil.trackSubtitleClick();
    }

    @Override
    public void onDestroy() {
        if (textInputDialogFragment!=null){
            textInputDialogFragment.setTargetFragment(null,0);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_TEXT_INPUT:
                onTextInputResult(resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onInputText(TextOverlayController controller, int typeFaceIndex) {
        // A new dialog is built with no target and then pointed at this fragment, so only the
        // newest dialog delivers to REQUEST_CODE_TEXT_INPUT.
        if (textInputDialogFragment!=null){
            textInputDialogFragment.setTargetFragment(null,0);
        }
        textInputDialogFragment = new TextInputDialogFragment.Builder().setTypeface(typeFaceIndex)
                .buildForTarget(null, -1);
        textInputDialogFragment.setTargetFragment(FontFeatureFragment.this, REQUEST_CODE_TEXT_INPUT);
        textInputDialogFragment.show(getActivity().getSupportFragmentManager(), "text-input");
    }

    private void onTextInputResult(int resultCode, Intent data) {
        // Cancelled input adds nothing; otherwise all four values are read from the result intent.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        final String textValue = TextInputDialogFragment.getText(data);
        int typeFace = TextInputDialogFragment.getTypeface(data);
        int color = TextInputDialogFragment.getTextColor(data);
        float size = TextInputDialogFragment.getTextSize(data);

        fontManager.addText(textValue, size, color, typeFace);
    }

    @Override
    public void videoCut() {
        // Commits the controller's overlay tracks when a cut happens.
        fontManager.commitTracks();
    }

    @Override
    public void save() {
        // Skipped when called before onActivityCreated has created the controller.
        if (fontManager!=null){
            fontManager.refresh();
        }
    }

    @Override
    public void onTimeChanged(MediaComponent player, long timeMillis) {
        // Keeps the overlays in step with playback; events before the controller exists are
        // ignored.
        if (fontManager != null) {
            fontManager.seekTo(timeMillis);
        }
    }
}
