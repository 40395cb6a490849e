/*
 * Builds its content in code as one horizontal row: the title takes the free width and the switch
 * sits at the end. The switch starts from the stored guide switch, and each toggle writes straight
 * back through AiFunctionConfig, so there is no save step.
 */
package com.taobao.tblive_opensdk.guide.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.util.PushViewUtils;
import com.taobao.tblive_opensdk.guide.AiFunctionConfig;

/**
 * The AI function-guide settings the live page opens from its tools: one switch that shows and
 * sets AiFunctionConfig's guide switch.
 */
public class AIGuideSettingsWindow extends Dialog {

    public AIGuideSettingsWindow(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16dp converted to pixels for this screen's density.
        int padding = PushViewUtils.dip2px(getContext(), 16);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(getContext());
        title.setText("功能引导");
        // Width 0 with weight 1 lets the title fill the remaining width, pushing the switch to the
        // right edge.
        layout.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        Switch guideSwitch = new Switch(getContext());
        // Set before the listener is attached, so showing the stored state does not write it back.
        guideSwitch.setChecked(AiFunctionConfig.isGuideSwitchOn());
        guideSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> AiFunctionConfig.setGuideSwitch(isChecked));
        layout.addView(guideSwitch);
        setContentView(layout);
    }
}
