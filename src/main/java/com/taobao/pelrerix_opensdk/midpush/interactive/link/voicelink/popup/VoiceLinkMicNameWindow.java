/*
 * Popup window for renaming one slot's mic. onCreateContentView inflates the layout and wires a
 * close row and a submit button. show prefills the text field from the slot's status info and asks
 * for the soft keyboard. Submit passes the slot and the field text to an optional
 * MicNameChangeListener and dismisses.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkUserSlot;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;

/**
 * 更改麦位名弹窗
 */

public class VoiceLinkMicNameWindow extends LiveBasePopupWindow {

    private View mContentView;

    private VoiceLinkMicNameWindow.MicNameChangeListener mIVoiceLinkMicNameInterface;

    private View mSubmitView;

    private EditText mMicNameEt;

    private VoiceLinkUserSlot mVoiceLinkPeerItemData;

    public VoiceLinkMicNameWindow(Context cx) {
        super(cx);

    }

    /**
     * Only stores the slot. The text field is filled on the next show, not here.
     */
    public void setData(VoiceLinkUserSlot voiceLinkPeerItemData) {
        this.mVoiceLinkPeerItemData = voiceLinkPeerItemData;

    }

    @Override
    public View onCreateContentView() {

        mContentView = LayoutInflater.from(mContext).inflate(R.layout.popup_voice_link_mic_name_change, null);
        mMicNameEt = (EditText) mContentView.findViewById(R.id.edit_mic_name);
        mSubmitView = mContentView.findViewById(R.id.voice_link_mic_name_submit);

        mContentView.findViewById(R.id.layout_mic_control_close).setOnClickListener(v -> {
            dismiss();
        });

        mSubmitView.setOnClickListener(v -> {
            // Sent exactly as typed: untrimmed, possibly empty, with no length check.
            String micName = mMicNameEt.getText().toString();
            if (mIVoiceLinkMicNameInterface != null) {
                mIVoiceLinkMicNameInterface.onChangeMicName(mVoiceLinkPeerItemData, micName);
            }

            dismiss();
        });

        return mContentView;
    }

    @Override
    public void show() {
        super.show();

        //麦位名编辑绑定
        if (mVoiceLinkPeerItemData != null && mVoiceLinkPeerItemData.getStatusInfo() != null) {
            String micName = mVoiceLinkPeerItemData.getStatusInfo().micName;
            if (!TextUtils.isEmpty(micName)) {
                mMicNameEt.setText(micName);
                //光标挪到文字最后面
                mMicNameEt.setSelection(mMicNameEt.getText().length());
            } else {
                mMicNameEt.setText("");
            }
        }

        mMicNameEt.setFocusableInTouchMode(true);
        mMicNameEt.setCursorVisible(true);
        mMicNameEt.requestFocus();

        // The keyboard is requested from the show callback, after focus is requested again, using
        // SHOW_IMPLICIT.
        setOnShowListener(di -> {
            if (mMicNameEt != null) {
                mMicNameEt.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mMicNameEt, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }


    public void setVoiceNameChangeInterface(MicNameChangeListener voiceNameChangeInterface) {
        this.mIVoiceLinkMicNameInterface = voiceNameChangeInterface;
    }

    public interface MicNameChangeListener {
        void onChangeMicName(VoiceLinkUserSlot item, String name);
    }
}
