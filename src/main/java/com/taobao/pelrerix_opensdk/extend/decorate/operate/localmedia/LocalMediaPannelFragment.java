/*
 * Panel fragment that shows either a tip layout or a state icon for the local-media feature, and
 * lets a tap switch the media base between camera and media. onCreate fetches the LocalMediaCompat
 * plugin from the DecorateProcessEngine singleton. onViewCreated sizes the two views, registers
 * for "decorate_data_change" and picks which view to show from the engine's DecorateData. A tap
 * toggles the plugin, writes the new base into the shared data and posts that same event, which
 * this fragment also observes through onEvent. The fragment stays registered from onViewCreated to
 * onDestroyView, so onEvent only touches views while they exist.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.operate.localmedia;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valtebex.framework.core.event.EventCenter;
import com.valtebex.framework.core.event.EventObserver;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_plugin.compat.LocalMediaCompat;

/**
 * 本地视频源功能面板
 */
public class LocalMediaPannelFragment extends Fragment implements EventObserver {

    /**
     * Shows the current base; visible only when the local media data is valid, while tipLayout is
     * shown in every other case, so after each refresh exactly one of the two is visible.
     */
    private ImageView stateView;
    private LinearLayout tipLayout;

    /**
     * The engine owns the shared DecorateData; mDecorateData is only a cached reference, re-read
     * on view creation and on every data-change event.
     */
    private DecorateProcessEngine mDecorateProcessEngine;
    private DecorateData mDecorateData;
    private LocalMediaCompat mLocalMediaCompat;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDecorateProcessEngine = DecorateProcessEngine.getInstance();
        // The lookup is by class name and may yield null, so onViewCreated and onEvent repeat it
        // when the field is still empty.
        mLocalMediaCompat = (LocalMediaCompat) mDecorateProcessEngine.findPlugin(LocalMediaCompat.class.getName());

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pannel_localmedia, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipLayout = view.findViewById(R.id.add_media_cover_layout);
        stateView = view.findViewById(R.id.add_media_statechange);

        // Registered while the view exists and unregistered in onDestroyView.
        EventCenter.getInstance().register(this);

        // Posting defers the work until after the first layout pass. The sizes are given in dp and
        // truncated to pixels, e.g. at density 3.0 the tip becomes 180 x 318 px with a 150 px
        // bottom margin.
        view.post(new Runnable() {
            @Override
            public void run() {
                int windowWidth = view.getWidth();
                int windowW = Resources.getSystem().getDisplayMetrics().widthPixels;
                int windowHeight = view.getHeight();
                int windowH = Resources.getSystem().getDisplayMetrics().heightPixels;
                int statusBarHeight = getStatusBarHeight();

                // The cast requires both views to sit directly in a FrameLayout.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)tipLayout.getLayoutParams();
                layoutParams.width = (int)dpToPx(60);
                layoutParams.height = (int)dpToPx(106);
                layoutParams.bottomMargin = (int)dpToPx(50);
                layoutParams.rightMargin = (int)dpToPx(16);
                tipLayout.setLayoutParams(layoutParams);

                FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams)stateView.getLayoutParams();
                layoutParams1.bottomMargin = (int)dpToPx(130);
                layoutParams1.rightMargin = (int)dpToPx(22);
                stateView.setLayoutParams(layoutParams1);
            }
        });

        if(mLocalMediaCompat == null) {
            mLocalMediaCompat = (LocalMediaCompat) mDecorateProcessEngine.findPlugin(LocalMediaCompat.class.getName());
        }
        mDecorateData = mDecorateProcessEngine.getDecorateData();
        // Three outcomes: no data or no local media data shows the tip; valid data shows the icon
        // with the drawable matching the current base; invalid data shows the tip.
        if (mDecorateData == null || mDecorateData.mLocalMediaData == null) {
            tipLayout.setVisibility(View.VISIBLE);
            stateView.setVisibility(View.GONE);
        } else if (mDecorateData.mLocalMediaData != null) {
            if(mDecorateData.mLocalMediaData.isValid()) {
                tipLayout.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);

                if(mLocalMediaCompat.isCameraBase()) {
                    stateView.setImageResource(R.drawable.localmedia_base_camera);
                } else {
                    stateView.setImageResource(R.drawable.localmedia_base_media);
                }
            } else {
                tipLayout.setVisibility(View.VISIBLE);
                stateView.setVisibility(View.GONE);
            }
        }

        // Tap flow: toggle the plugin, redraw the icon, record the base in the shared data, then
        // broadcast so every observer refreshes.
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocalMediaCompat.changeLocalMediaBase();
                if(mLocalMediaCompat.isCameraBase()) {
                    stateView.setImageResource(R.drawable.localmedia_base_camera);
                } else {
                    stateView.setImageResource(R.drawable.localmedia_base_media);
                }
                // LocalMediaData is an inner class of DecorateData, so it is created through the
                // outer instance; this lazily makes one when the data has none yet.
                if(mDecorateData.mLocalMediaData == null) {
                    mDecorateData.mLocalMediaData = mDecorateData.new LocalMediaData();
                }
                // Read after the toggle so the stored flag matches the icon just drawn.
                mDecorateData.mLocalMediaData.cameraBase = mLocalMediaCompat.isCameraBase();
                EventCenter.getInstance().postEvent("decorate_data_change");
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the views are torn down keeps onEvent from touching detached views.
        EventCenter.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onEvent(String s, Object O) {
        // Repeats the visibility rules of onViewCreated against the engine's current data, so the
        // panel follows changes made elsewhere as well as its own taps.
        if (s.equals("decorate_data_change")) {
            mDecorateData = mDecorateProcessEngine.getDecorateData();
            if (mLocalMediaCompat == null) {
                mLocalMediaCompat = (LocalMediaCompat) mDecorateProcessEngine.findPlugin(LocalMediaCompat.class.getName());
            }
            if (mDecorateData == null || mDecorateData.mLocalMediaData == null) {
                tipLayout.setVisibility(View.VISIBLE);
                stateView.setVisibility(View.GONE);
            } else if (mDecorateData.mLocalMediaData != null) {
                if(mDecorateData.mLocalMediaData.isValid()) {
                    tipLayout.setVisibility(View.GONE);
                    stateView.setVisibility(View.VISIBLE);

                    if(mLocalMediaCompat.isCameraBase()) {
                        stateView.setImageResource(R.drawable.localmedia_base_camera);
                    } else {
                        stateView.setImageResource(R.drawable.localmedia_base_media);
                    }
                } else {
                    tipLayout.setVisibility(View.VISIBLE);
                    stateView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The only event observed; the name must match the one checked in onEvent and posted on tap.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{"decorate_data_change"};
    }

    /**
     * Resolves the platform "status_bar_height" dimension by name and falls back to 24 dp when the
     * result is zero or negative, e.g. 48 px at density 2.0.
     */
    private int getStatusBarHeight() {
        Resources resources = getActivity().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        if(height <= 0) {
            height = (int) dpToPx(24);
        }
        return height;
    }

    /**
     * Pixels are dp times the display density, e.g. 16 dp at density 2.75 gives 44.0.
     */
    private float dpToPx(float dpValue){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getContext().getResources().getDisplayMetrics());
    }
}
