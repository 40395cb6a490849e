/*
 * Full-screen dialog in which the user picks ONLINE, OFFLINE or SUSPEND, with a check image
 * marking the current choice. The caller sets the current state and a listener before showing it.
 * The state is saved on recreation and restored only if nothing set it first. Tapping an option
 * logs a tracking event, moves the mark, notifies the listener and dismisses. Tapping the
 * background or the cancel view logs a cancel event and dismisses.
 */
package com.taobao.live4anchor.push.message;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.live4anchor.R;
import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * message state dialog
 */
public class MessageStateDialog extends DialogFragment implements View.OnClickListener {
    /**
     * The three option rows are the click targets handled by onClick; their backgrounds are
     * cleared in onViewCreated.
     */
    private FrameLayout mOnlineLayout;
    private FrameLayout mOffLineLayout;
    private FrameLayout mHoldOnLayout;
    /**
     * Check images; for a known state chooseItemByState makes exactly one of them visible.
     */
    private ImageView mOnLineChoose;
    private ImageView mOffLineChoose;
    private ImageView mHoldOnChoose;

    /**
     * Set by the caller or by onClick; onClick writes only ONLINE, OFFLINE or SUSPEND, while
     * setCurrentState accepts any string.
     */
    private String mCurrentState;
    private OnStateChangeListener mOnStateChangeListener;
    private static final String KEY_CURRENT_STATE = "message_state_current_state";

    public void setCurrentState(String currentState) {
        mCurrentState = currentState;
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        mOnStateChangeListener = onStateChangeListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps a value passed to setCurrentState from being replaced by the saved
        // one.
        if (savedInstanceState != null && mCurrentState == null) {
            mCurrentState = savedInstanceState.getString(KEY_CURRENT_STATE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CURRENT_STATE, mCurrentState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be removed before the dialog gets its content view, which is
        // why it runs here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getDialog().getWindow();
        // Zero decor padding and a MATCH_PARENT size let the layout cover the whole window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return inflater.inflate(R.layout.popwindow_message_state, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping the background counts as a cancel and is tracked the same way as the cancel
        // view.
        view.findViewById(R.id.message_state_bg_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTTracker.sendCustomEvent("Page_message", 2101, "message_state_menu_cancel", "", "", new HashMap<String, String>());
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.message_state_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTTracker.sendCustomEvent("Page_message", 2101, "message_state_menu_cancel", "", "", new HashMap<String, String>());
                dismissAllowingStateLoss();
            }
        });

        mOnlineLayout = (FrameLayout) view.findViewById(R.id.message_state_online);
        mOffLineLayout = (FrameLayout) view.findViewById(R.id.message_state_offline);
        mHoldOnLayout = (FrameLayout) view.findViewById(R.id.message_state_holdon);

        mOnLineChoose = (ImageView) view.findViewById(R.id.message_state_online_choose);
        mOffLineChoose = (ImageView) view.findViewById(R.id.message_state_offline_choose);
        mHoldOnChoose = (ImageView) view.findViewById(R.id.message_state_holdon_choose);
        mOnlineLayout.setBackground(null);
        mOffLineLayout.setBackground(null);
        mHoldOnLayout.setBackground(null);

        mOnlineLayout.setOnClickListener(this);
        mOffLineLayout.setOnClickListener(this);
        mHoldOnLayout.setOnClickListener(this);

        // Marks the restored or caller-set state as soon as the views exist.
        chooseItemByState(mCurrentState);
    }

    @Override
    public void onStart() {
        // Setting the size and a transparent background here, once the dialog window exists,
        // replaces the default dialog size and frame.
        super.onStart();
        Dialog dlg = getDialog();
        if (dlg != null) {
            Window window = dlg.getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The three row ids map to the same state strings that chooseItemByState matches.
        if (v.getId() == R.id.message_state_online) {
            mCurrentState = "ONLINE";
        } else if (v.getId() == R.id.message_state_offline) {
            mCurrentState = "OFFLINE";
        } else if (v.getId() == R.id.message_state_holdon) {
            mCurrentState = "SUSPEND";
        }

        // The chosen state goes into the tracking params under key state; for example, tapping the
        // offline row sends state=OFFLINE.
        Map<String, String> param = new HashMap<>();
        param.put("state", mCurrentState);
        UTTracker.sendCustomEvent("Page_message", 2101, "message_state_menu_click", "", "", param);
        chooseItemByState(mCurrentState);
        if (mOnStateChangeListener != null) {
            // The listener is optional; without one, the choice is only tracked and the dialog
            // still closes.
            mOnStateChangeListener.onStateChange(mCurrentState);
        }
        // dismissAllowingStateLoss avoids an exception when the host has already saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * A null state throws NullPointerException from the String switch, so callers must set a state
     * before the view is built. An unknown string hits default and leaves the marks as the layout
     * set them.
     */
    private void chooseItemByState(String state) {
        switch (state) {
            case "ONLINE":
                mOnLineChoose.setVisibility(View.VISIBLE);
                mOffLineChoose.setVisibility(View.INVISIBLE);
                mHoldOnChoose.setVisibility(View.INVISIBLE);
                break;
            case "OFFLINE":
                mOnLineChoose.setVisibility(View.INVISIBLE);
                mOffLineChoose.setVisibility(View.VISIBLE);
                mHoldOnChoose.setVisibility(View.INVISIBLE);
                break;
            case "SUSPEND":
                mOnLineChoose.setVisibility(View.INVISIBLE);
                mOffLineChoose.setVisibility(View.INVISIBLE);
                mHoldOnChoose.setVisibility(View.VISIBLE);
                break;
            default:
        }
    }


    /**
     * Receives the chosen state string once after each option tap, before the dialog dismisses.
     */
    interface OnStateChangeListener {
        void onStateChange(String state);
    }
}
