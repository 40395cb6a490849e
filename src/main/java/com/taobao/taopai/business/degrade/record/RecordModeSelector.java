/*
 * Shows a horizontal RecyclerView for picking between photo and video capture modes by scrolling
 * or tapping a label. init builds the item list from the fixed mode ids, optionally reduced to the
 * current mode, and attaches a snap helper. Whenever the snap helper reports a target view,
 * onTargetViewFind compares its tag with the adapter's selected key and, on a change, updates the
 * adapter and tells the listener. Taps and the next and previous methods only scroll the list;
 * they never set the selection directly.
 */
package com.taobao.taopai.business.degrade.record;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.taopai.business.R;

import java.util.ArrayList;
import java.util.List;

public class RecordModeSelector extends RecyclerView
    implements CustomSnapHelper.OnTargetViewFindListener, RecordModeSelectorAdapter.RecordModeClickListener
{

    /**
     * MODE_IDS and MODE_NAME_RESIDS are parallel: the label at index i names the mode at index i,
     * so both must change together.
     */
    private static final String[] MODE_IDS = new String[] {
        "record_mode_pic",
        "record_mode_video"
    };

    private static final int[] MODE_NAME_RESIDS = new int[]{
        R.string.taopai_pissarro_mode_pic,
        R.string.taopai_pissarro_mode_video,
    };

    private OnModeSelectedListener mListener;

    interface OnModeSelectedListener {
        void onModeSelected(String mode);
    }

    private RecordModeSelectorAdapter mAdapter;
    private CustomSnapHelper mSnapHelper;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set in init; when true, next and previous do nothing, as the list then holds only the
     * current mode.
     */
    private boolean mHideOthers;

    @Override
    public void onTargetViewFind(View targetView) {
        // Views without a tag are ignored; any tag must be a mode id string, or the cast below
        // fails.
        if (targetView == null || targetView.getTag() == null) {
            return;
        }
        String selectedId = (String) targetView.getTag();
        // Only a real change updates the adapter and notifies the listener, so repeated snaps onto
        // the same label do nothing.
        if (!selectedId.equals(mAdapter.getSelectedKey())) {
            mAdapter.setSelectedKey(selectedId);
            mAdapter.notifyDataSetChanged();
            if (mListener != null) {
                mListener.onModeSelected(selectedId);
            }
        }
    }

    public RecordModeSelector(Context context) {
        super(context);
    }

    public RecordModeSelector(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before the other public methods, since it creates the layout manager, snap helper
     * and adapter they use.
     */
    public void init(OnModeSelectedListener listener, String curRecordMode,boolean hideOthers) {
        mListener = listener;
        mHideOthers = hideOthers;
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(mLayoutManager);

        mSnapHelper = new CustomSnapHelper();
        mSnapHelper.setOnTargetViewFindListener(this);
        mSnapHelper.attachToRecyclerView(this);
        List<RecordModeItem> data = new ArrayList<>();
        for (int i = 0; i < MODE_IDS.length; i++) {
            // With hideOthers only the entry equal to curRecordMode is kept, e.g.
            // "record_mode_video" leaves a single video label; otherwise both modes appear in
            // array order.
            if(!hideOthers || MODE_IDS[i].equals(curRecordMode)) {
                RecordModeItem item = new RecordModeItem();
                item.value = MODE_IDS[i];
                item.label = getContext().getString(MODE_NAME_RESIDS[i]);
                data.add(item);
            }
        }

        mAdapter = new RecordModeSelectorAdapter(getContext(), data, this);
        mAdapter.setSelectedKey(curRecordMode);
        setAdapter(mAdapter);
        int selectedIndex = getRecordModeIndex(curRecordMode);
        // The list is pre-scrolled by one label width per index to centre the starting mode. A
        // mode that is not found, or a list that holds only the current mode, is not scrolled.
        if(!hideOthers && selectedIndex > 0 && selectedIndex < MODE_IDS.length){
            mLayoutManager.scrollToPositionWithOffset(0, -getContext().getResources().getDimensionPixelSize(R.dimen.taopai_record_mode_width) * selectedIndex);
        }
    }

    @Override
    public void onRecordModeClicked(View view) {
        // Distance from the tapped view to its snapped position; only the x part is used, since
        // the list scrolls horizontally.
        int[] target = mSnapHelper.calculateDistanceToFinalSnap(mLayoutManager, view);
        if (target == null) {
            return;
        }
        smoothScrollBy(target[0], 0);
    }

    // returns MODE_IDS.length when the mode is not found
    private int getRecordModeIndex(String curRecordMode){
        int curIndex = MODE_IDS.length;
        for(int i=0;i<MODE_IDS.length;i++) {
            if(MODE_IDS[i].equals(curRecordMode)) {
                curIndex = i;
                break;
            }
        }
        return curIndex;
    }

    public void setNextRecordMode() {
        if(mHideOthers) {
            return;
        }
        // Steps one index forward, e.g. pic 0 to video 1; from video the result 2 is out of range
        // and ignored.
        setRecordModeByIndex(getRecordModeIndex(mAdapter.getSelectedKey()) + 1);
    }

    public void setPreRecordMode() {
        if(mHideOthers) {
            return;
        }
        // From pic the result -1 is ignored; an unknown key gives MODE_IDS.length, so this steps
        // to the last mode.
        setRecordModeByIndex(getRecordModeIndex(mAdapter.getSelectedKey())-1);
    }

    private void setRecordModeByIndex(int index) {
        if(index < 0 || index >= MODE_IDS.length) {
            return ;
        }
        // Looks up the adapter position one past the mode index and scrolls to it the same way a
        // tap does.
        View view = mLayoutManager.findViewByPosition(index + 1);
        onRecordModeClicked(view);
    }
}
