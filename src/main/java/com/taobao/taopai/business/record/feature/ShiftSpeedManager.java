/*
 * Manages the recording speed panel: initViews inflates it into a parent frame and wires clicks,
 * and show and hide toggle its visibility. Tapping one of five buttons highlights it and fills a
 * shared RecordSpeedInfo with speed and sample-rate values. The selection is reported only when
 * hide runs, which passes the current RecordSpeedInfo to the TabSelectedListener, defaulting to
 * normal speed. The same RecordSpeedInfo instance is mutated on every selection, so a listener
 * holding it sees later changes. initViews must run before any click, because setTabSelected
 * relies on llShiftSpeed.
 */
package com.taobao.taopai.business.record.feature;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.recoder.RecordSpeedInfo;
import com.taobao.taopai.utils.TPViewUtil;

/**
 * Description  变速管理类，
 */
public class ShiftSpeedManager implements View.OnClickListener {
    private BaseActivity activity;
    /**
     * Label string ids indexed by speed index 0–4, slowest to fastest. Their order must match the
     * order of buttons inside llShiftSpeed, because setTabSelected passes the child position as
     * the index.
     */
    private static final int[] SPEED_TEXT = new int[]{R.string.tp_recorder_speed_slowest, R.string.tp_recorder_speed_slow
            , R.string.tp_recorder_speed_normal, R.string.tp_recorder_speed_fast, R.string.tp_recorder_speed_fastest};
    private TabSelectedListener selectedListener;

    //整个变速布局
    private RelativeLayout flShiftSpeedRoot;

    private LinearLayout llShiftSpeed;

    private Button btnSlowest;
    private Button btnSlow;
    private Button btnNormal;
    private Button btnFast;
    private Button btnFastest;
    /**
     * Created lazily by the first selection or by hide, then reused and overwritten in place; null
     * means nothing has been chosen yet.
     */
    private RecordSpeedInfo selectedInfo;

    public ShiftSpeedManager(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The panel is inflated with attachToRoot false and then added with explicit MATCH_PARENT
     * params, so it covers the parent frame. The buttons are looked up through parentView, which
     * searches the newly added panel too.
     */
    public void initViews(FrameLayout parentView) {
        flShiftSpeedRoot = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.taopai_recorder_shift_speed_layout, parentView, false);
        parentView.addView(flShiftSpeedRoot, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        llShiftSpeed = (LinearLayout) flShiftSpeedRoot.findViewById(R.id.ll_shift_speed);
        btnSlowest = (Button) parentView.findViewById(R.id.btn_slowest);
        btnSlow = (Button) parentView.findViewById(R.id.btn_slow);
        btnNormal = (Button) parentView.findViewById(R.id.btn_normal);
        btnFast = (Button) parentView.findViewById(R.id.btn_fast);
        btnFastest = (Button) parentView.findViewById(R.id.btn_fastest);
        btnSlowest.setOnClickListener(this);
        btnSlow.setOnClickListener(this);
        btnNormal.setOnClickListener(this);
        btnFast.setOnClickListener(this);
        btnFastest.setOnClickListener(this);
        // The root and the inner row both get this listener so onClick can tell a tap on the empty
        // backdrop, which hides the panel, from a tap on the button row, which is ignored.
        flShiftSpeedRoot.setOnClickListener(this);
        llShiftSpeed.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_slowest) {
            setTabSelected(btnSlowest);
        } else if (id == R.id.btn_slow) {
            setTabSelected(btnSlow);
        } else if (id == R.id.btn_normal) {
            setTabSelected(btnNormal);
        } else if (id == R.id.btn_fast) {
            setTabSelected(btnFast);
        } else if (id == R.id.btn_fastest) {
            setTabSelected(btnFastest);
        } else if (id == R.id.ll_shift_speed) {
            //空实现，点击变速区域不隐藏变速面板
        } else if (id == R.id.rl_shift_speed_root) {
            //点击空白区域，隐藏变速面板
            hide();
        }
    }

    public void show() {
        if (flShiftSpeedRoot != null) {
            flShiftSpeedRoot.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (flShiftSpeedRoot != null) {
            flShiftSpeedRoot.setVisibility(View.GONE);
        }

        // The listener is notified on every hide call, even when the panel was already hidden or
        // no button was tapped; index 2 is the normal speed.
        if (selectedListener != null) {
            //返回选择的变速
            if (selectedInfo == null) {
                //默认返回正常速度
                updateSelectedInfo(2);
            }
            selectedListener.tabSelected(selectedInfo);
        }
    }

    /**
     * 设置所选速度的文本，以及下划线
     *
     * @param btnSelected
     */
    private void setTabSelected(Button btnSelected) {
        if (activity != null) {

            Drawable drawable = activity.getResources().getDrawable(R.drawable.shape_nav_indicator);
            // The underline is a fifth of the screen wide, one slot per button, and 3dp tall; on a
            // 1080 px screen it is 216 px wide.
            int screenWidth = TPViewUtil.getScreenWidth();
            int width = screenWidth / 5;
            drawable.setBounds(0, 0, width, TPViewUtil.dip2px(activity, 3));
            btnSelected.setSelected(true);
            btnSelected.setTextColor(activity.getResources().getColor(R.color.taopai_red_c52323));
            btnSelected.setCompoundDrawables(null, null, null, drawable);
            // Walks every child of the row, casting each to Button. It clears the highlight from
            // the others and records the matching child's position as the speed index. A tapped
            // button that is not a child of llShiftSpeed would be highlighted without changing the
            // selection.
            int childCount = llShiftSpeed.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = llShiftSpeed.getChildAt(i);
                if (btnSelected.getId() != child.getId()) {
                    child.setSelected(false);
                    ((Button) child).setCompoundDrawables(null, null, null, null);
                    ((Button) child).setTextColor(activity.getResources().getColor(R.color.taopai_white));
                } else {
                    updateSelectedInfo(i);
                }
            }
        }
    }

    /**
     * 更新所选的速度信息
     *
     */
    private void updateSelectedInfo(int index) {
        // The constructor index is overwritten just below, so the object is allocated once and
        // then mutated on each later selection.
        if (selectedInfo == null) {
            selectedInfo = new RecordSpeedInfo(index);
        }
        selectedInfo.index = index;
        // An index outside 0–4 throws ArrayIndexOutOfBoundsException here, after index has been
        // written but before any speed fields change.
        selectedInfo.textId = SPEED_TEXT[index];
        // Below Android M the slow and fast presets keep sampleRate at 22050, and videoSpeed
        // equals sampleRate / audioEncodeSampleRate. Slowest is 22050/8000 = 2.75625, slow
        // 1.378125, fast 0.6890625 and fastest 0.459375, so values above 1 belong to the slow
        // presets and values below 1 to the fast ones.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            switch (index) {
                case 0:
                    //最慢
                    selectedInfo.videoSpeed = 44100f / 16000;
                    selectedInfo.sampleRate = 22050;
                    selectedInfo.audioEncodeSampleRate = 8000;
                    break;
                case 1:
                    //慢
                    selectedInfo.videoSpeed = 44100f / 32000;
                    selectedInfo.sampleRate = 22050;
                    selectedInfo.audioEncodeSampleRate = 16000;
                    break;
                case 2:
                    //正常
                    selectedInfo.videoSpeed = 1.0f;
                    selectedInfo.sampleRate = 44100;
                    selectedInfo.audioEncodeSampleRate = 44100;
                    break;
                case 3:
                    //快
                    selectedInfo.videoSpeed = 44100f / 64000;
                    selectedInfo.sampleRate = 22050;
                    selectedInfo.audioEncodeSampleRate = 32000;
                    break;
                case 4:
                    //最快
                    selectedInfo.videoSpeed = 44100f / 96000;
                    selectedInfo.sampleRate = 22050;
                    selectedInfo.audioEncodeSampleRate = 48000;
                    break;
                default:
                    //默认正常
                    selectedInfo.videoSpeed = 1.0f;
                    selectedInfo.sampleRate = 44100;
            }
        } else {
            // From M on, the presets use sampleRate 32000 with the same ratio rule: slowest
            // 32000/16000 = 2.0, slow ≈ 1.451, fast ≈ 0.667, fastest 0.5. Normal stays 1.0 at
            // 44100 in both branches.
            switch (index) {
                case 0:
                    //最慢
                    selectedInfo.videoSpeed = 2.0f;
                    selectedInfo.sampleRate = 32000;
                    selectedInfo.audioEncodeSampleRate = 16000;
                    break;
                case 1:
                    //慢
                    selectedInfo.videoSpeed = 32000f / 22050f;
                    selectedInfo.sampleRate = 32000;
                    selectedInfo.audioEncodeSampleRate = 22050;
                    break;
                case 2:
                    //正常
                    selectedInfo.videoSpeed = 1.0f;
                    selectedInfo.sampleRate = 44100;
                    selectedInfo.audioEncodeSampleRate = 44100;
                    break;
                case 3:
                    //快
                    selectedInfo.videoSpeed = 32000f / 48000f;
                    selectedInfo.sampleRate = 32000;
                    selectedInfo.audioEncodeSampleRate = 48000;
                    break;
                case 4:
                    //最快
                    selectedInfo.videoSpeed = 32000f / 64000f;
                    selectedInfo.sampleRate = 32000;
                    selectedInfo.audioEncodeSampleRate = 64000;
                    break;
                default:
                    //默认正常
                    selectedInfo.videoSpeed = 1.0f;
                    selectedInfo.sampleRate = 44100;
            }
        }
    }

    public void setSelectedListener(TabSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Receives the shared RecordSpeedInfo each time hide runs.
     */
    public interface TabSelectedListener {
        /**
         * 返回选择的速度
         *
         * @param selectedInfo
         */
        public void tabSelected(RecordSpeedInfo selectedInfo);

    }
}
