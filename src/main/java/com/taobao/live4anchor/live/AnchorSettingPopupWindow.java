/*
 * Popup whose magic and flash buttons keep their own on/off flags. A click flips the flag, mirrors
 * it into the button's selected state and only then reports the new value to the listener, while
 * the protocol button just forwards the click. The listener is optional and may be set after
 * construction; clicks made before setListener change the state without reporting it.
 */
package com.taobao.live4anchor.live;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.taobao.live4anchor.R;

/**
 * The live page's settings drop-down (layout taolive_anchor_setting_popup): beauty and flash
 * toggles and the push protocol switch, each handed to the listener. Written from
 * ArtcLiveMainFragment's calls (the first commit holds no file of it).
 */
public class AnchorSettingPopupWindow extends PopupWindow {

    public interface SettingPopupListener {
        void onMagicClicked(boolean isOn);

        void onFlashClicked(boolean isOn);

        void onSwitchProtocol();
    }

    /**
     * Both toggle buttons and the protocol button must exist in contentView. Otherwise a lookup
     * returns null and the constructor fails on its first call on that view.
     */
    private final View mMagicView;
    private final View mFlashView;
    private SettingPopupListener mListener;
    // Beauty starts on, as the push config turns it on; flash starts off.
    private boolean mMagicOn = true;
    private boolean mFlashOn;

    public AnchorSettingPopupWindow(Context context, View contentView, int width, int height) {
        super(contentView, width, height);
        mMagicView = contentView.findViewById(R.id.taolive_anchor_setting_magic);
        mFlashView = contentView.findViewById(R.id.taolive_anchor_setting_flash);
        // Only the magic button gets an initial selected state; the flash button keeps a view's
        // default of not selected, which matches mFlashOn being false.
        mMagicView.setSelected(mMagicOn);
        mMagicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before notifying, so the listener gets the new value. From the
                // starting on state, the first click sends false.
                mMagicOn = !mMagicOn;
                v.setSelected(mMagicOn);
                if (mListener != null) {
                    mListener.onMagicClicked(mMagicOn);
                }
            }
        });
        mFlashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlashOn = !mFlashOn;
                v.setSelected(mFlashOn);
                if (mListener != null) {
                    mListener.onFlashClicked(mFlashOn);
                }
            }
        });
        contentView.findViewById(R.id.taolive_anchor_setting_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSwitchProtocol();
                }
            }
        });
    }

    public void setListener(SettingPopupListener listener) {
        mListener = listener;
    }

    /**
     * This does not touch mFlashOn, so the earlier flash state returns when the button is enabled
     * again.
     */
    public void setFlashEnabled(boolean enabled) {
        mFlashView.setEnabled(enabled);
    }

    public void showOrHideFlashLayout(boolean show) {
        mFlashView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showOrHideMagicText(boolean show) {
        mMagicView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
