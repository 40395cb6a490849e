/*
 * Float content that inflates an alert-dialog layout with a title, a description and two text
 * buttons, and returns that view from getView. Click handlers for both buttons are attached in the
 * constructor, and a listener can be stored through setOnButtonClickListener. The base class
 * supplies the session toggles and the no-op lifecycle hooks.
 */
package com.taobao.pelrerix_opensdk.widget.game;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;

public class GameLiveController extends GameFloatWindowBase {
    private final View view;
    private final TextView titleView;
    private final TextView descView;
    private final TextView negativeButton;
    private final TextView positiveButton;
    private OnButtonClickListener listener;

    public GameLiveController(Context context) {
        super(context);
        // Inflated without a parent; only getView exposes it.
        view = View.inflate(context, R.layout.game_float_window_alert_dialog, null);
        titleView = view.findViewById(R.id.tv_title);
        descView = view.findViewById(R.id.tv_desc);
        negativeButton = view.findViewById(R.id.tv_btn_negative);
        positiveButton = view.findViewById(R.id.tv_btn_positive);
        negativeButton.setOnClickListener(v -> onPositiveClick(v));
        positiveButton.setOnClickListener(v -> onNegativeClick(v));
    }

    @Override
    public View getView() {
        return view;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    private void onNegativeClick(View view) {
    }

    private void onPositiveClick(View view) {
    }

    public interface OnButtonClickListener {
    }
}
