/*
 * Fragment for the hub module. It inflates the hub layout, adapts the top toolbar and the preview
 * ratio heights to a display cutout reported through window insets, and hands the recording UI to
 * a RecordBinding. That binding is created in whichever of onViewCreated and setModule runs once
 * both the view and the module exist, so either order works. Activity results, pause and destroy
 * are forwarded to the binding. onResume regains focus after a delay so that the back-key listener
 * receives events.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.container.plugin.EditorBridge;
import com.taobao.taopai.container.record.module.MediaCaptureToolFragment;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.view.RecordBinding;
import com.taobao.taopai.media.export.JoinPlan;

public class HubFragment extends MediaCaptureToolFragment<HubModule> {
    private View mView;
    private RecordBinding mRecordBinding;
    /**
     * Written by the insets listener and read by the toolbar runnable; it stays 0 without a cutout
     * and on HUAWEI devices.
     */
    private int cutOutHeight;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lay_default_hub, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        initKeyEvent(view);
        //根据刘海高度调整全屏和画面比例
        final LinearLayout linearLayout = view.findViewById(R.id.taopai_recorder_video_topfunction_layout);
        // Runs on each insets dispatch to the decor view, recomputing the cutout height and
        // pushing new ratio heights each time.
        getActivity().getWindow().getDecorView().setOnApplyWindowInsetsListener((viewNotch, insetsNotch) -> {
            if (getActivity()==null || getActivity().isFinishing()){
                return insetsNotch;
            }
            // Without a cutout the window is switched to fullscreen; with one, the flag is left
            // unchanged.
            if (!ScreenUtils.hasNotch(getActivity(),insetsNotch)) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            cutOutHeight = 0;
            // A HUAWEI manufacturer string keeps the height at 0 even when a cutout is reported.
            if (ScreenUtils.hasNotch(getActivity().getApplicationContext(),insetsNotch) && !Build.MANUFACTURER.equals("HUAWEI")) {
                cutOutHeight = ScreenUtils.getNotchHeight(getActivity().getApplicationContext(),insetsNotch);
            }
            //各比例高度加上刘海高度
            int[] ratios = new int[3];
            // Each ratio height gets the cutout added; e.g. a 3:4 dimension of 1000 px with an 80
            // px cutout gives 1080.
            ratios[0] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_3_4)+cutOutHeight;
            ratios[1] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_1_1)+cutOutHeight;
            ratios[2] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_16_9)+cutOutHeight;

            // Before a module is set the ratios are computed but not delivered; the next insets
            // dispatch retries.
            if (mModule != null) {
                EditorBridge editorBridge = new EditorBridge(mModule.editController);
                editorBridge.bindRatio(ratios);
            }
            return insetsNotch;
        });
        // 有刘海时顶部工具栏下移半个刘海高度
        linearLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs once, after the queued layout pass; it shifts the toolbar only if the
                // insets listener has already set a height, e.g. 80 px adds 40 to the top margin.
                if (cutOutHeight != 0) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
                    layoutParams.topMargin += (cutOutHeight / 2);
                    linearLayout.setLayoutParams(layoutParams);
                }
            }
        });
        // Needs both the view and the module; if the module arrives later, setModule creates the
        // binding instead.
        if (mRecordBinding == null && mModule != null) {
            mRecordBinding = new RecordBinding(view, this, mModule.params, mModule.recordController, mModule.editController);
        }
    }

    @Override
    public void setModule(HubModule module) {
        super.setModule(module);
        // Covers the case where the view already exists when the module is assigned; the null
        // check keeps one binding per fragment.
        if (mRecordBinding == null && mView != null) {
            mRecordBinding = new RecordBinding(mView, this, mModule.params, mModule.recordController, mModule.editController);
        }
    }

    private void initKeyEvent(final View view) {
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key release only, so the down event passes through; returning true
                // consumes the back press so the quit dialog replaces the default back behaviour.
                // Key events arrive only while the view holds focus.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    mRecordBinding.showQuitDialog();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onStateUpdated(String event, Object obj) {

    }

    @Override
    protected void onComplete(JoinPlan plan) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.mRecordBinding != null) {
            this.mRecordBinding.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mView == null) {
            return;
        }
        // Focus is requested 200 ms after resume, on a Handler bound to the calling thread's
        // looper, so that the key listener above starts receiving back presses.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.setFocusableInTouchMode(true);
                mView.requestFocus();
            }
        },200);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Gives up focus while paused, so back presses no longer reach the key listener until the
        // next resume.
        if (mView != null) {
            this.mView.setFocusableInTouchMode(false);
            this.mView.clearFocus();
        }

        if (this.mRecordBinding != null) {
            this.mRecordBinding.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding when the fragment is destroyed; the field is not reset afterwards.
        if (this.mRecordBinding != null) {
            this.mRecordBinding.release();
        }
    }
}
