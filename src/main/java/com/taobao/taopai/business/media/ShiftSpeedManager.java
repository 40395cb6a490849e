/*
 * Maps a RadioGroup of five speed buttons to speed levels from -2 to 2. The chosen level goes to
 * the RecordEditor when one was given, else to the RecorderModel. It also shows and hides the root
 * view, hiding it when the root itself is clicked. Each constructor sets the checked-change
 * listener before checking the normal button, so level 0 is written through onCheckedChanged right
 * away.
 */
package com.taobao.taopai.business.media;

import android.view.View;
import android.widget.RadioGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.component.RecordEditor;

/**
 * 视频变速管理类
 */

public class ShiftSpeedManager implements View.OnClickListener , RadioGroup.OnCheckedChangeListener {

    private final View flShiftSpeedRoot;
    private final RadioGroup llShiftSpeed;

    /**
     * Stays null when the RecordEditor constructor is used; onCheckedChanged then reaches only
     * recordEditor.
     */
    private RecorderModel model;

    /**
     * Takes precedence over model in onCheckedChanged whenever it is non-null.
     */
    private RecordEditor recordEditor;

    public ShiftSpeedManager(View flShiftSpeedRoot, RecorderModel model) {
        this.model = model;
        this.flShiftSpeedRoot = flShiftSpeedRoot;
        flShiftSpeedRoot.setOnClickListener(this);

        llShiftSpeed = (RadioGroup) flShiftSpeedRoot.findViewById(R.id.ll_shift_speed);
        llShiftSpeed.setOnCheckedChangeListener(this);

        flShiftSpeedRoot.setOnClickListener(this);

        llShiftSpeed.check(R.id.btn_normal);
    }

    public ShiftSpeedManager(View flShiftSpeedRoot, RecordEditor recordEditor) {
        this.recordEditor = recordEditor;
        this.flShiftSpeedRoot = flShiftSpeedRoot;
        flShiftSpeedRoot.setOnClickListener(this);

        llShiftSpeed = (RadioGroup) flShiftSpeedRoot.findViewById(R.id.ll_shift_speed);
        llShiftSpeed.setOnCheckedChangeListener(this);

        flShiftSpeedRoot.setOnClickListener(this);

        llShiftSpeed.check(R.id.btn_normal);
    }

    /**
     * Takes a speed level from -2 to 2 and checks the matching button; any other value, such as 5,
     * checks normal. A change of checked button fires onCheckedChanged, which writes the level
     * back to the editor or model.
     */
    public void setSpeedLevel(int duration){
        switch (duration){
            case -2:
                llShiftSpeed.check(R.id.btn_slowest);
                break;
            case -1:
                llShiftSpeed.check(R.id.btn_slow);
                break;
            case 1:
                llShiftSpeed.check(R.id.btn_fast);
                break;
            case 2:
                llShiftSpeed.check(R.id.btn_fastest);
                break;

            case 0:
            default:
                llShiftSpeed.check(R.id.btn_normal);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.ll_shift_speed) {
            // 点击按钮，不需要做任何处理
        } else if (id == R.id.rl_shift_speed_root) {
            // 点击外围区域（和按钮不重叠），则隐藏
            this.hide();
        }
    }

    /**
     * 显示变速view
     */
    public void show() {
        if (flShiftSpeedRoot != null) {
            flShiftSpeedRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏变速view
     */
    public void hide() {
        if (flShiftSpeedRoot != null) {
            flShiftSpeedRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Unknown ids keep level 0, including -1, which RadioGroup reports when the check is
        // cleared.
        int speedLevel = 0;
        if (id == R.id.btn_normal) {
            speedLevel = 0;
        } else if (id == R.id.btn_fast) {
            speedLevel = 1;
        } else if (id == R.id.btn_fastest) {
            speedLevel = 2;
        } else if(id == R.id.btn_slow){
            speedLevel = -1;
        } else if(id == R.id.btn_slowest){
            speedLevel = -2;
        }

        if (recordEditor!=null) {
            recordEditor.setRecordDuration(speedLevel);
        } else {
            model.setSpeedLevel(speedLevel);
        }
    }

}
