/*
 * Shows saved local videos in a three-column grid and lets the user pick at most one of them to
 * play through a LocalMediaCompat plugin registered in the shared DecorateProcessEngine. The video
 * list is kept in SharedPreferences as a JSON array and restored in preSetData before the adapter
 * is built, and onActivityResult replaces it. Each pick or unpick updates
 * DecorateData.mLocalMediaData and posts "decorate_data_change" so other listeners can read the
 * new selection. lastPosition and mCurrentInfo track the current pick across taps and list
 * refreshes.
 */
package com.taobao.pelrerix_opensdk.decorate.simple.localmedia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.analytics.utils.StringUtils;
import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_opensdk.R;

import com.taobao.pelrerix_opensdk.decorate.LiveSenceReportUtil;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_opensdk.videopicker.LocalMediaSimpleAdapter;
import com.taobao.pelrerix_opensdk.videopicker.VideoInfo;
import com.taobao.pelrerix_plugin.compat.LocalMediaCompat;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LocalMediaSimpleFragment extends Fragment {

    private DecorateProcessEngine mDecorateProcessEngine;

    private DecorateData mDecorateData;
    private LocalMediaCompat mLocalMediaCompat;

    /**
     * Last JSON array of VideoInfo read from preferences or from the activity result.
     */
    private String mCheckedItems;
    private RecyclerView mRecyclerView;
    private LocalMediaSimpleAdapter mAdapter;
    private List<VideoInfo> videoInfoList = new LinkedList<VideoInfo>();
    /**
     * Adapter index of the checked tile, or -1 when nothing is selected.
     */
    private int lastPosition = -1;
    /**
     * Selected item, used after a list refresh to find it again or to detect that it was removed.
     */
    private VideoInfo mCurrentInfo;

    public LocalMediaSimpleFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Engine and its DecorateData come from a shared instance, so a selection made here is
        // seen by any other code using that engine.
        mDecorateProcessEngine = DecorateProcessEngine.getInstance();
        mDecorateData = mDecorateProcessEngine.getDecorateData();

        // Reuses an already registered plugin so several fragment instances drive the same player;
        // only a newly created one gets setPreLive(true).
        if (mDecorateProcessEngine.findPlugin(LocalMediaCompat.class.getName()) == null) {
            mLocalMediaCompat = new LocalMediaCompat();
            mLocalMediaCompat.setPreLive(true);
            mDecorateProcessEngine.registerPlugin(LocalMediaCompat.class.getName(), mLocalMediaCompat);
        } else {
            mLocalMediaCompat = (LocalMediaCompat) mDecorateProcessEngine.findPlugin(LocalMediaCompat.class.getName());
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_localmedia_simple, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the adapter is built so the grid shows the restored list and checked
        // state on its first layout.
        preSetData();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.localmedia_videos_recycleView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        mAdapter = new LocalMediaSimpleAdapter(getContext(), videoInfoList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new LocalMediaSimpleAdapter.ItemPickedListener() {

            @Override
            public void itemSelected(final int postion, final VideoInfo videoInfo) {
                // Taps past the end of the list are ignored.
                if (postion > videoInfoList.size()) {
                    return;
                }
                // Keeps a single selection: with lastPosition 2 and a tap on 5, item 2 is
                // unchecked and redrawn before item 5 is toggled.
                if (-1 != lastPosition && lastPosition != postion) {
                    videoInfoList.get(lastPosition).setChecked(false);
                    mAdapter.notifyItemChanged(lastPosition);
                }
                // A second tap on the same tile waits 50 ms before toggling it off.
                if (lastPosition == postion) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Toggles the tapped tile, so tapping the selected tile unselects it and takes the
                // else branch below.
                videoInfoList.get(postion).setChecked(!videoInfoList.get(postion).isChecked());
                mAdapter.notifyItemChanged(postion);

                // Only a checked item with a non-zero image id is loaded; any other outcome,
                // including tapping an item whose id is 0, clears the current media.
                if (0 != videoInfo.getImageId() && videoInfoList.get(postion).isChecked()) {
                    // If the plugin is no longer registered, this fragment's instance is
                    // registered again and the video is loaded at once, without the delay.
                    if (mDecorateProcessEngine.findPlugin(LocalMediaCompat.class.getName()) == null) {
                        mDecorateProcessEngine.registerPlugin(LocalMediaCompat.class.getName(), mLocalMediaCompat);

                        mLocalMediaCompat.loadLocal(videoInfo.getPath(), mLocalMediaCompat.isCameraBase());
                        LiveSenceReportUtil.videoSelectedReport();
                        // LocalMediaData is an inner class of DecorateData, so it is created
                        // lazily through the outer instance.
                        if(mDecorateData.mLocalMediaData == null){
                            mDecorateData.mLocalMediaData = mDecorateData.new LocalMediaData();
                        }
                        mDecorateData.mLocalMediaData.videoPath = videoInfo.getPath();
                        mDecorateData.mLocalMediaData.videoId = videoInfo.getImageId();
                        mDecorateData.mLocalMediaData.cameraBase = mLocalMediaCompat.isCameraBase();

                        PelreRixEventCenter.getInstance().postEvent("decorate_data_change");

                    } else {
                        // When switching from another video, the previous one is torn down with
                        // the keep-render call and a deselect is reported; on a first pick
                        // (lastPosition -1) nothing is torn down.
                        if (-1 != lastPosition && lastPosition != postion) {
                            mLocalMediaCompat.destroyLocalMediaWithKeepRender();
                            LiveSenceReportUtil.videoDeselectedReport();
                        }
                        // The load runs 50 ms later on the calling thread's looper; the runnable
                        // captures videoInfo, so later taps do not change which video it loads.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLocalMediaCompat.loadLocal(videoInfo.getPath(), mLocalMediaCompat.isCameraBase());
                                LiveSenceReportUtil.videoSelectedReport();
                                if(mDecorateData.mLocalMediaData == null){
                                    mDecorateData.mLocalMediaData = mDecorateData.new LocalMediaData();
                                }
                                mDecorateData.mLocalMediaData.videoPath = videoInfo.getPath();
                                mDecorateData.mLocalMediaData.videoId = videoInfo.getImageId();
                                mDecorateData.mLocalMediaData.cameraBase = mLocalMediaCompat.isCameraBase();

                                PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                                // Toast tells the user the live room now shows the chosen video.
                                ToastUtils.showToast(getContext(), "切换成功，已在直播间\n中为您切换该视频");
                            }
                        }, 50);
                    }
                    // Selection state is updated right away, before the delayed load runs.
                    mCurrentInfo = videoInfo;
                    lastPosition = postion;
                } else {
                    // Unpick path: stops the media, resets selection and clears the stored data so
                    // listeners see no video.
                    mLocalMediaCompat.destroyLocalMedia();
                    mCurrentInfo = null;
                    lastPosition = -1;
                    mDecorateData.mLocalMediaData = null;
                    PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                }
            }
        });

        Map<String, String> param = new HashMap<>();
        // Sends the page exposure event, id 2201, once the view is set up.
        UT.utCustom("Page_decoration", 2201, "video_EXP", "", "", null);
    }

    /**
     * 预设初值，将之前的选项填入
     */
    private void preSetData() {
        // Restores the list saved by onActivityResult; an empty value leaves the list empty.
        mCheckedItems = SharedPreferencesHelper.getString(getContext(), "localmedia_videos");
        if (!StringUtils.isEmpty(mCheckedItems)) {
            List<VideoInfo> videoInfos = JSON.parseArray(mCheckedItems, VideoInfo.class);
            if (videoInfoList != null || videoInfoList.size() > 0) {
                videoInfoList.addAll(videoInfos);
            }
        }

        // Without a current selection, the restored items stay unchecked.
        if (mDecorateData == null || mDecorateData.mLocalMediaData == null) {
            return;
        }

        // Marks the item whose id matches the stored video; if several match, each is checked and
        // the last one sets lastPosition and mCurrentInfo.
        Long imageid = mDecorateData.mLocalMediaData.videoId;
        if (imageid != 0 && videoInfoList.size() > 0) {
            for (int i = 0; i < videoInfoList.size(); i++) {
                if (videoInfoList.get(i).getImageId() == imageid) {
                    videoInfoList.get(i).setChecked(true);
                    lastPosition = i;
                    mCurrentInfo = videoInfoList.get(i);
                }
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker with no data leaves the list unchanged.
        if (data == null) {
            return;
        }
        mCheckedItems = data.getStringExtra("check_infos");
        // An empty result is ignored, so the old list and the saved preference are kept.
        if (!StringUtils.isEmpty(mCheckedItems)) {
            SharedPreferencesHelper.setString(getContext(), "localmedia_videos", mCheckedItems);

            List<VideoInfo> videoInfos = JSON.parseArray(mCheckedItems, VideoInfo.class);
            if (videoInfoList != null || videoInfoList.size() > 0) {
                // The list is cleared and refilled instead of reassigned, so the field keeps the
                // same object that was given to the adapter.
                videoInfoList.clear();
                videoInfoList.addAll(videoInfos);
                // contains and indexOf rely on VideoInfo equality to find the selected item in the
                // new list and check it again.
                if(mCurrentInfo != null && videoInfoList.contains(mCurrentInfo)){
                    int i = videoInfoList.indexOf(mCurrentInfo);
                    videoInfoList.get(i).setChecked(true);
                    lastPosition = i;

                }
                mAdapter.notifyDataSetChanged();

            }
            // Nothing more to do if no video was selected or the selected one is still in the
            // list.
            if(mCurrentInfo == null || videoInfoList.contains(mCurrentInfo)){
                return;
            }

            // The selected video was dropped from the list, so its playback and stored data are
            // cleared and listeners are told.
            ToastUtils.showToast(getContext(), "当前选择视频已经移除，请重新设置视频");
            mLocalMediaCompat.destroyLocalMedia();
            mDecorateData.mLocalMediaData = null;
            lastPosition = -1;
            mCurrentInfo = null;
            PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
        }
    }

}
