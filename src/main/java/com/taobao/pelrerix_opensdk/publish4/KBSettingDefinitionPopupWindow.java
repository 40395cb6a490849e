/*
 * A popup that lists definition options as checkable buttons, one per entry of a map copied from
 * GameLiveDefinitionList at construction. Each entry's value is the button label and its key is
 * what gets reported to the listener. The key is also compared with the definition string passed
 * to the constructor to decide which button is checked. Buttons are rebuilt on every show(), which
 * uses the layout found in onCreateContentView, and any click reports the key and dismisses the
 * popup.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.publish4.manager.GameLiveDefinitionList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Anchor Preview Definition Selection Pop-up Window
 */
public class KBSettingDefinitionPopupWindow extends LiveBasePopupWindow {

    private LinearLayout mContentView;
    private OnDefinitionSelectedListener mListener;
    private LinearLayout mDefinitionListLayout;
    /**
     * LinkedHashMap keeps the insertion order of GameLiveDefinitionList.sDefinitionList, which sets the order of
     * the buttons.
     */
    private Map<String, String> mDefinitionList = new LinkedHashMap<>();
    /**
     * Key of the current definition, fixed at construction. It decides which button is checked.
     */
    private String mDefinitionStr;
    private List<AppCompatCheckedTextView> textViewList = new ArrayList<>();


    public interface OnDefinitionSelectedListener {
        void onDefinitionSelected(String model);
    }

    /**
     * The listener may be null; clicks then only dismiss the popup.
     */
    public KBSettingDefinitionPopupWindow(Context context, OnDefinitionSelectedListener listener, String definitionStr) {
        super(context);
        mListener = listener;
        mDefinitionStr = definitionStr;
        // Copied once at construction; later changes to GameLiveDefinitionList.sDefinitionList are not shown by
        // this popup.
        mDefinitionList.putAll(GameLiveDefinitionList.sDefinitionList);

    }

    @Override
    public View onCreateContentView() {
        mContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_kb_definition_popup, null);
        mContentView.findViewById(R.id.orientation_setting_close).setOnClickListener((v) -> KBSettingDefinitionPopupWindow.this.dismiss());
        mDefinitionListLayout = (LinearLayout) mContentView.findViewById(R.id.definition_list_layout);
        return mContentView;
    }

    @Override
    public void show() {
        // Clearing both the list and the layout stops repeated show() calls from stacking
        // duplicate buttons.
        textViewList.clear();
        mDefinitionListLayout.removeAllViews();
        for (Map.Entry<String, String> item : mDefinitionList.entrySet()) {
            AppCompatCheckedTextView textView = new AppCompatCheckedTextView(mContext);
            // Each button is 36dp tall and fills the width, with 10dp side margins and a 9dp gap
            // above.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(mContext, 36));
            layoutParams.setMargins(AndroidUtils.dip2px(mContext, 10), AndroidUtils.dip2px(mContext, 9), AndroidUtils.dip2px(mContext, 10), 0);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            // Context.getColorStateList(int) exists only from API 23, so older devices keep the
            // default text colour and show no checked-state colour change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textView.setTextColor(mContext.getColorStateList(R.color.kb_game_settings));
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            textView.setBackgroundResource(R.drawable.icon_kb_game_settings);
            textView.setText(item.getValue());

            // The lambda captures this entry, so each button reports its own key.
            textView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onDefinitionSelected(item.getKey());
                }
                dismiss();
            });
            // TextUtils.equals treats two nulls as equal and null against a non-null as unequal; a
            // null definition string checks no button unless a key is null.
            if (TextUtils.equals(item.getKey(), mDefinitionStr)) {
                textView.setChecked(true);
            } else {
                textView.setChecked(false);
            }
            textViewList.add(textView);
            mDefinitionListLayout.addView(textView);
        }

        // The window is shown only after all buttons have been added.
        super.show();
    }
}
