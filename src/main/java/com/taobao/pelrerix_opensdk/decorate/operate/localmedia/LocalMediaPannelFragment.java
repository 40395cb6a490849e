/*
 * Shows an overlay whose content follows the local media state: a tip layout when no valid media
 * data exists, or a state icon when it does. Tapping the icon switches the LocalMediaCompat plugin
 * between camera base and media base, stores the result in DecorateData.mLocalMediaData.cameraBase
 * and posts "decorate_data_change". The fragment observes that same event and recomputes the
 * visibility and icon, so changes made here or in the list fragment are shown. While the plugin
 * reference is null it is looked up again in onViewCreated and onEvent.
 */
package com.taobao.pelrerix_opensdk.decorate.operate.localmedia;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_plugin.compat.LocalMediaCompat;

public class LocalMediaPannelFragment extends Fragment implements IEventObserver {
    private LinearLayout tipLayout;
    private ImageView stateView;
    private LocalMediaCompat mLocalMediaCompat;
    private DecorateProcessEngine mDecorateProcessEngine;
    private DecorateData mDecorateData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDecorateProcessEngine = DecorateProcessEngine.getInstance();
        // Can be null when the plugin has not been registered yet; later lookups try again.
        mLocalMediaCompat = (LocalMediaCompat) mDecorateProcessEngine.findPlugin(LocalMediaCompat.class.getName());
        // Registered for the fragment's whole life; unregistered in onDestroy.
        PelreRixEventCenter.getInstance().registerObserver(this);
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

        // Posted so the code runs after layout, when the view's width and height are set.
        view.post(new Runnable() {
            @Override
            public void run() {
                float realwidth = ScreenUtils.getScreenWidth(getContext());
                float realheight = ScreenUtils.getScreenHeight(getContext()) - getStatusBarHeight();
                float widthscale = view.getWidth() / realwidth;
                float heightscale = view.getHeight() / realheight;

                //调整坐标位置
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tipLayout.getLayoutParams();
                // Fixed dp width, height and bottom and right margins are applied to the tip
                // layout and the state icon.
                params.width = ScreenUtils.dpToPx(getContext(), 60);
                params.height = ScreenUtils.dpToPx(getContext(), 106);
                params.bottomMargin = ScreenUtils.dpToPx(getContext(), 50);
                params.rightMargin = ScreenUtils.dpToPx(getContext(), 16);
                tipLayout.setLayoutParams(params);

                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) stateView.getLayoutParams();
                params2.bottomMargin = ScreenUtils.dpToPx(getContext(), 130);
                params2.rightMargin = ScreenUtils.dpToPx(getContext(), 22);
                stateView.setLayoutParams(params2);
            }
        });


        if (mLocalMediaCompat == null) {
            mLocalMediaCompat = (LocalMediaCompat) mDecorateProcessEngine.findPlugin(LocalMediaCompat.class.getName());
        }

        mDecorateData = mDecorateProcessEngine.getDecorateData();
        // The tip shows when there is no media data or it fails isValid; otherwise the state icon
        // shows with the plugin's current base.
        if (mDecorateData == null || mDecorateData.mLocalMediaData == null) {
            tipLayout.setVisibility(View.VISIBLE);
            stateView.setVisibility(View.GONE);
        } else {
            if (!mDecorateData.mLocalMediaData.isValid()) {
                tipLayout.setVisibility(View.VISIBLE);
                stateView.setVisibility(View.GONE);
            } else {
                tipLayout.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
                // Reached only with valid media data, and relies on the plugin lookup having
                // succeeded.
                if (mLocalMediaCompat.isCameraBase()) {
                    stateView.setImageResource(R.drawable.localmedia_base_camera);
                } else {
                    stateView.setImageResource(R.drawable.localmedia_base_media);
                }
            }
        }

        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base is flipped first and then read back, so the icon always shows the
                // plugin's real state.
                mLocalMediaCompat.changeLocalMediaBase();
                if (mLocalMediaCompat.isCameraBase()) {
                    stateView.setImageResource(R.drawable.localmedia_base_camera);
                } else {
                    stateView.setImageResource(R.drawable.localmedia_base_media);
                }

                // Creates the media data if needed so cameraBase can be recorded; the posted event
                // then redraws every observer, this fragment included.
                if (mDecorateData.mLocalMediaData == null) {
                    mDecorateData.mLocalMediaData = mDecorateData.new LocalMediaData();
                }
                mDecorateData.mLocalMediaData.cameraBase = mLocalMediaCompat.isCameraBase();
                PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
            }
        });
    }

    @Override
    public void onEvent(String event, Object object) {
        // Repeats the onViewCreated visibility logic against the DecorateData captured there, so
        // it needs onViewCreated to have run.
        if (event.equals("decorate_data_change")) {
            if (mLocalMediaCompat == null) {
                mLocalMediaCompat = (LocalMediaCompat) mDecorateProcessEngine.findPlugin(LocalMediaCompat.class.getName());
            }

            if (mDecorateData == null || mDecorateData.mLocalMediaData == null) {
                tipLayout.setVisibility(View.VISIBLE);
                stateView.setVisibility(View.GONE);
            } else {
                if (!mDecorateData.mLocalMediaData.isValid()) {
                    tipLayout.setVisibility(View.VISIBLE);
                    stateView.setVisibility(View.GONE);
                } else {
                    tipLayout.setVisibility(View.GONE);
                    stateView.setVisibility(View.VISIBLE);
                    if (mLocalMediaCompat.isCameraBase()) {
                        stateView.setImageResource(R.drawable.localmedia_base_camera);
                    } else {
                        stateView.setImageResource(R.drawable.localmedia_base_media);
                    }
                }
            }
        }
    }

    @Override
    public String[] observeEvents() {
        // Limits delivery to onEvent to this single event name.
        return new String[]{"decorate_data_change"};
    }

    @Override
    public void onDestroy() {
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        super.onDestroy();
    }


    // 获取状态栏高度
    private int getStatusBarHeight() {
        Resources myResources = getActivity().getResources();
        // Looks up the platform's status_bar_height dimension; a size of 0 or less falls back to
        // 24 dp.
        int idStatusBarHeight = myResources.getIdentifier("status_bar_height", "dimen", "android");
        int height = myResources.getDimensionPixelSize(idStatusBarHeight);
        if (height <= 0) {
            height = ScreenUtils.dpToPx(getContext(), 24);
        }
        return height;
    }
}
