/*
 * Popup for tuning the green-screen effect: one seek bar sets the camera scale and another sets
 * the key similarity, and each maps its progress to a float by dividing by 100 before passing it
 * to the GreenScreenCompat. Similarity changes are also written into the shared DecorateData and
 * announced with a decorate_data_change event, while scale changes only reach the compat object.
 * The reset label restores the compat's default similarity by moving the similarity bar. Views are
 * built in onCreateContentView, and show reads the current values back from the compat to position
 * the bars.
 */
package com.taobao.pelrerix_opensdk.decorate.operate.greenscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.view.BasePopupWindow;
import com.taobao.pelrerix_opensdk.R;

import com.taobao.pelrerix_opensdk.decorate.data.DecorateData;
import com.taobao.pelrerix_plugin.compat.GreenScreenCompat;

public class GreenScreenSettingPopupWindow extends BasePopupWindow {
    private FrameLayout mContentView;

    private TextView mResetView;//重置相似度
    private TextView mSimilarView;//相似度

    private SeekBar mSeekBarScale;
    private SeekBar mSeekBarSimilar;

    GreenScreenCompat mGreenScreenCompat;
    DecorateData mDecorateData;


    public GreenScreenSettingPopupWindow(Context context,GreenScreenCompat greenScreenCompat,DecorateData decorateData) {
        super(context);
        this.mGreenScreenCompat = greenScreenCompat;
        this.mDecorateData = decorateData;
    }

    @Override
    public View onCreateContentView() {
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.popupwindow_greenscreen_setting, null);
        mResetView= (TextView) mContentView.findViewById(R.id.greenscreen_reset_similarity);
        mResetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGreenScreenCompat != null){
                    // setProgress truncates the float times 100, so a reset value of 0.35 gives
                    // 35; if that differs from the current progress, the similarity listener also
                    // fires and re-applies and posts the value.
                    mSeekBarSimilar.setProgress((int)(mGreenScreenCompat.resetGSSimilarity() * 100));
                    // The stored value comes from a second resetGSSimilarity call rather than from
                    // the bar, so it keeps full float precision.
                    mDecorateData.mGreenScreenData.similer = mGreenScreenCompat.resetGSSimilarity();
                    PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                }
            }
        });
        mSimilarView = (TextView)mContentView.findViewById(R.id.kb_similar_value_textview);

        mSeekBarScale = (SeekBar) mContentView.findViewById(R.id.kb_scale_seekbar);
        mSeekBarSimilar = (SeekBar) mContentView.findViewById(R.id.kb_similar_seekbar);

        mSeekBarScale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 相机缩放
                if (mGreenScreenCompat != null){
                    // Progress 150 becomes a scale of 1.5; the reachable range is set by the bar's
                    // max in the layout.
                    mGreenScreenCompat.setCameraScale(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mSeekBarSimilar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 绿幕相似度
                if (mGreenScreenCompat != null){
                    mGreenScreenCompat.setGreenScreenSimilarity(progress / 100f);
                    mDecorateData.mGreenScreenData.similer = progress / 100f;
                    PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                }
                // The label shows the raw progress integer and is updated even when no compat
                // object is present.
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
        // Syncing the bars here fires their listeners, so opening the popup re-applies and
        // re-posts the current similarity. Like the listeners, this method checks
        // mGreenScreenCompat for null.
        if (mGreenScreenCompat != null) {
            mSeekBarScale.setProgress((int)(mGreenScreenCompat.getGSScale() * 100));
            mSeekBarSimilar.setProgress((int)(mGreenScreenCompat.getGreenScreenSimilarity() * 100));
        }
    }
}
