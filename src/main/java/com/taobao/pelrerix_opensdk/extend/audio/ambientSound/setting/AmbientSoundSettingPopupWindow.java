/*
 * Keeps two views of one list of sounds: the grid of all sounds and a row of three slots, where
 * each slot holds an index into the list or -1. Each sound's choose flag and the slots change
 * together in toggle, so a chosen sound sits in exactly one slot. The switch's state lives in mOn;
 * only while it is on does every change post the chosen sounds on EventCenter, and the live
 * panel's setting-off event turns the switch back off without posting again. clear unregisters the
 * window from EventCenter.
 */
package com.taobao.pelrerix_opensdk.extend.audio.ambientSound.setting;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.valtebex.base.event.center.EventCenter;
import com.valtebex.base.event.center.EventObserver;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.audio.ambientSound.AmbientSoundUTUtils;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ambient sound settings: the anchor picks up to three sounds (the slots) from all sounds and
 * switches the quick panel on the live page on or off. While it is on, the panel
 * (AmbientSoundLiveFrame) gets the chosen sounds with every change; closing the panel there turns
 * the switch off here.
 */
public class AmbientSoundSettingPopupWindow extends LiveBasePopupWindow implements EventObserver {

    // Made in onCreateContentView, which the base constructor calls: these fields take no
    // initializer.
    private List<MaterialDataResultModel.MaterialDataItemInfo> mMaterialDataItemInfos;
    /** Indexes into the list, -1 for an empty slot. */
    private Integer[] mChooseInfos;
    private AmbientSoundSettingChooseAdapter mChooseAdapter;
    private AmbientSoundSettingAllAdapter mAllAdapter;
    private CompoundButton mSwitch;
    private boolean mOn;

    /**
     * The list and both adapters already exist here, because the base constructor calls
     * onCreateContentView before this body runs.
     */
    public AmbientSoundSettingPopupWindow(Context context, ArrayList<MaterialDataResultModel.MaterialDataItemInfo> materialDataItemInfos) {
        super(context);
        if (materialDataItemInfos != null) {
            mMaterialDataItemInfos.addAll(materialDataItemInfos);
        }
        // Sounds already marked as chosen fill the slots in list order; with more than three
        // marked, only the first three get a slot.
        for (int i = 0; i < mMaterialDataItemInfos.size(); i++) {
            if (mMaterialDataItemInfos.get(i).choose) {
                putInSlot(i);
            }
        }
        // Both adapters are refreshed once at the end, after the slots are filled in bulk.
        mChooseAdapter.notifyDataSetChanged();
        mAllAdapter.notifyDataSetChanged();
        EventCenter.getInstance().register(this);
    }

    public void clear() {
        EventCenter.getInstance().unregister(this);
    }

    @Override
    public View onCreateContentView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.content_ambientsound_setting, null);
        mMaterialDataItemInfos = new ArrayList<>();
        // Integer rather than int so that Arrays.asList in toggle sees the slots as a list of
        // values; with int[], indexOf would never find a sound.
        mChooseInfos = new Integer[]{-1, -1, -1};
        RecyclerView chooseView = contentView.findViewById(R.id.ambientsound_setting_choose);
        chooseView.setItemAnimator(null);
        chooseView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mChooseAdapter = new AmbientSoundSettingChooseAdapter(mChooseInfos, mMaterialDataItemInfos);
        // A tap on a filled slot takes its sound out of the slots; taps on empty or out-of-range
        // slots do nothing.
        mChooseAdapter.setOnASSettingChooseInterface(slot -> {
            if (slot >= 0 && slot < mChooseInfos.length && mChooseInfos[slot] != -1) {
                toggle(mChooseInfos[slot]);
            }
        });
        chooseView.setAdapter(mChooseAdapter);

        RecyclerView allView = contentView.findViewById(R.id.ambientsound_setting_all);
        allView.setItemAnimator(null);
        allView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mAllAdapter = new AmbientSoundSettingAllAdapter(mMaterialDataItemInfos);
        // A tap on a grid cell toggles that sound in or out of the slots; out-of-range positions
        // are ignored.
        mAllAdapter.setOnASSettingAllInterface(position -> {
            if (position >= 0 && position < mMaterialDataItemInfos.size()) {
                toggle(position);
            }
        });
        allView.setAdapter(mAllAdapter);

        mSwitch = contentView.findViewById(R.id.ambientsound_setting_switch);
        // Every switch change goes through setOn, including the setChecked(false) in onEvent.
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> setOn(isChecked));
        contentView.findViewById(R.id.ambientsound_setting_back).setOnClickListener(v -> dismiss());
        return contentView;
    }

    @Override
    public void show() {
        super.show();
        AmbientSoundUTUtils.ambientSettingPanelExpReport();
    }

    /** Chooses the sound at that index into the first empty slot, or takes it out of its slot. */
    private void toggle(int index) {
        // Example: slots {0, 4, -1}; toggling 4 finds it at slot 1 and gives {0, -1, -1}; toggling
        // 7 then fills the first empty slot, slot 1, giving {0, 7, -1}.
        MaterialDataResultModel.MaterialDataItemInfo info = mMaterialDataItemInfos.get(index);
        if (info.choose) {
            int slot = Arrays.asList(mChooseInfos).indexOf(index);
            if (slot >= 0) {
                mChooseInfos[slot] = -1;
            }
            info.choose = false;
        } else if (putInSlot(index)) {
            info.choose = true;
        } else {
            // All three slots are taken.
            return;
        }
        mChooseAdapter.notifyDataSetChanged();
        // Only the toggled cell of the grid is redrawn, while the slot row is redrawn as a whole
        // because any slot may have changed.
        mAllAdapter.notifyItemChanged(index);
        if (mOn) {
            EventCenter.getInstance().postEvent("gardelix_anchor_ambient_sound_update", getChosen());
        }
    }

    /**
     * Puts the index into the lowest empty slot; returns false, and changes nothing, when all
     * three slots are full.
     */
    private boolean putInSlot(int index) {
        for (int slot = 0; slot < mChooseInfos.length; slot++) {
            if (mChooseInfos[slot] == -1) {
                mChooseInfos[slot] = index;
                return true;
            }
        }
        return false;
    }

    /**
     * Chosen sounds in slot order, empty slots skipped: slots {2, -1, 5} give the sounds at 2 and
     * 5.
     */
    private List<MaterialDataResultModel.MaterialDataItemInfo> getChosen() {
        List<MaterialDataResultModel.MaterialDataItemInfo> chosen = new ArrayList<>();
        for (Integer index : mChooseInfos) {
            if (index != -1) {
                chosen.add(mMaterialDataItemInfos.get(index));
            }
        }
        return chosen;
    }

    private void setOn(boolean on) {
        // Skipping a repeated state keeps an on or off event from being posted twice for the same
        // state.
        if (mOn == on) {
            return;
        }
        mOn = on;
        if (on) {
            EventCenter.getInstance().postEvent("gardelix_anchor_ambient_sound_on", getChosen());
        } else {
            EventCenter.getInstance().postEvent("gardelix_anchor_ambient_sound_off");
        }
    }

    @Override
    public void onEvent(String eventType, Object eventData) {
        if ("gardelix_anchor_ambient_sound_setting_off".equals(eventType)) {
            // mOn is cleared before setChecked, so the switch's listener reaches setOn with no
            // change and posts no off event back to the panel that sent this one.
            mOn = false;
            if (mSwitch != null) {
                mSwitch.setChecked(false);
            }
        }
    }

    /**
     * The only event this window listens for; onEvent ignores any other type.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{"gardelix_anchor_ambient_sound_setting_off"};
    }
}
