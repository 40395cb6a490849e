/*
 * A popup for tuning green-screen keying with two seek bars. Each bar's progress is divided by 100
 * and pushed to the GreenScreenCompat. The similarity bar also writes into the shared DecorateData
 * and broadcasts "decorate_data_change" through EventCenter. A reset label restores the default
 * similarity. show() seeds both bars from the compat's current values, so the bars assigned in
 * onCreateContentView must exist before show() reads them.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.operate.greenscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtebex.framework.core.event.EventCenter;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_plugin.compat.GreenScreenCompat;

public class GreenScreenSettingPopupWindow extends LiveBasePopupWindow {


    /**
     * Root inflated from the settings layout; every other view here is looked up inside it.
     */
    private FrameLayout mContentView;

    private TextView mResetView;
    private TextView mSimilarView;
    private SeekBar mSeekBarScale;
    private SeekBar mSeekBarSimilar;
    /**
     * Shared decorate state owned by the caller: only its mGreenScreenData.similer is written
     * here, and other listeners learn of the change through the "decorate_data_change" event.
     */
    DecorateData mDecorateData;


    /**
     * Can be null; every listener and show() checks it, so with no compat the bars only move and
     * the similarity label updates.
     */
    GreenScreenCompat mGreenScreenCompat;

    public GreenScreenSettingPopupWindow(Context context, GreenScreenCompat greenScreenCompat,DecorateData decorateData) {
        super(context);
        mGreenScreenCompat = greenScreenCompat;
        mDecorateData = decorateData;
    }

    @Override
    public View onCreateContentView() {
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.popupwindow_greenscreen_setting,null);
        mResetView = (TextView) mContentView.findViewById(R.id.greenscreen_reset_similarity);
        mResetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGreenScreenCompat != null){
                    // setProgress fires the similarity listener below, which already applies
                    // progress/100 and sends an event. For example, a reset value of 0.756 first
                    // lands as 0.75.
                    mSeekBarSimilar.setProgress((int) (mGreenScreenCompat.resetGSSimilarity()*100.0f));
                    // This stores the untruncated reset value after the listener's truncated one,
                    // and the event after it announces that final value.
                    mDecorateData.mGreenScreenData.similer = mGreenScreenCompat.resetGSSimilarity();
                    EventCenter.getInstance().sendEvent("decorate_data_change");
                }

            }
        });

        mSimilarView = (TextView) mContentView.findViewById(R.id.kb_similar_value_textview);
        mSeekBarScale = (SeekBar) mContentView.findViewById(R.id.kb_scale_seekbar);
        mSeekBarSimilar = (SeekBar) mContentView.findViewById(R.id.kb_similar_seekbar);

        // Scale goes only to the compat: DecorateData is not written and no event is sent for it.
        mSeekBarScale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mGreenScreenCompat != null ){
                    // For example, progress 80 becomes a camera scale of 0.8.
                    mGreenScreenCompat.setCameraScale(progress / 100.0f);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Runs for user drags and also for programmatic setProgress calls from show() and the
        // reset label.
        mSeekBarSimilar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mGreenScreenCompat != null ){
                    mGreenScreenCompat.setGreenScreenSimilarity(progress / 100.0f);
                    // Keeps DecorateData in step with what the compat received, before the change
                    // event tells other listeners.
                    mDecorateData.mGreenScreenData.similer = progress / 100.0f;
                    EventCenter.getInstance().sendEvent("decorate_data_change");
                }
                // The label shows the raw progress integer, for example "42", even when the compat
                // is null.
                mSimilarView.setText(progress+"");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return mContentView;
    }

    @Override
    public void show() {
        super.show();
        // Like the listeners, this checks mGreenScreenCompat for null. Values are
        // truncated to int, so 0.756 shows as 75.
        if (mGreenScreenCompat != null) {
            mSeekBarScale.setProgress((int) (mGreenScreenCompat.getGSScale()*100.0f));
            // Because setProgress triggers the similarity listener, a stored 0.756 is written back
            // to the compat and DecorateData as 0.75, and an event is sent.
            mSeekBarSimilar.setProgress((int) (mGreenScreenCompat.getGreenScreenSimilarity()*100.0f));
        }

    }
}
