/*
 * Shows locally picked videos in a three-column grid and lets the user make at most one of them
 * the live room's local media source. The list is stored as JSON in preferences under
 * "localmedia_videos"; it is restored on view creation and replaced when a picker result arrives.
 * Choosing or clearing a video drives a LocalMediaCompat plugin shared through the
 * DecorateProcessEngine singleton. The choice is copied into DecorateData.mLocalMediaData and
 * "decorate_data_change" is posted. lastPosition and mCurrentInfo together track the single
 * checked item.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.simple.localmedia;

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

import com.alibaba.analytics.utils.StringUtils2;
import com.alibaba.fastjson.JSON;
import com.valtebex.framework.event.center.EventCenter;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.decorate.LiveSenceReportUtil;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.videopicker.LocalMediaSimpleAdapter;
import com.taobao.pelrerix_opensdk.videopicker.VideoInfo;
import com.taobao.pelrerix_plugin.compat.LocalMediaCompat;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class LocalMediaSimpleFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private LocalMediaSimpleAdapter mAdapter;
    /**
     * Passed to the adapter once, so every later change is made in place with clear/addAll and
     * followed by a notify call, never by reassigning the field.
     */
    private List<VideoInfo> videoInfoList = new LinkedList<>();
    private DecorateProcessEngine mDecorateProcessEngine;
    private LocalMediaCompat mLocalMediaCompat;
    private DecorateData mDecorateData;
    private VideoInfo mCurrentInfo;
    /**
     * Raw JSON array of VideoInfo, read from preferences or from the picker result.
     */
    private String mCheckedItems;
    /**
     * Index of the checked grid item, or -1 when nothing is checked; mCurrentInfo is null in the
     * same case.
     */
    private int lastPosition = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDecorateProcessEngine = DecorateProcessEngine.getInstance();
        mDecorateData = mDecorateProcessEngine.getDecorateData();
        // The plugin is keyed by class name, so an instance already registered in the engine is
        // reused and its state survives fragment recreation. Only a newly created instance gets
        // setPreLive(true).
        if (null == mDecorateProcessEngine.findPlugin(LocalMediaCompat.class.getName())) {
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
        // Must run before the adapter is built so the grid starts with the restored list and its
        // checked flag.
        preSetData();
        mRecyclerView = view.findViewById(R.id.localmedia_videos_recycleView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mAdapter = new LocalMediaSimpleAdapter(getContext(), videoInfoList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new LocalMediaSimpleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, VideoInfo videoInfo) {
                if (position > videoInfoList.size()) {
                    return;
                }
                // Tapping a different item unchecks the previous one, keeping the selection to a
                // single item.
                if (-1 != lastPosition && lastPosition != position) {
                    videoInfoList.get(lastPosition).setChecked(false);
                    mAdapter.notifyItemChanged(lastPosition);
                }
                // Tapping the already-checked item pauses 50 ms before the toggle below unchecks
                // it.
                if (lastPosition == position) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The toggle decides the branch: a now-checked item loads its video, a
                // now-unchecked one falls through to the teardown at the end.
                videoInfoList.get(position).setChecked(!videoInfoList.get(position).isChecked());
                mAdapter.notifyItemChanged(position);
                // An image id of 0 is never loaded; such an item is handled as a deselection.
                if (videoInfo.getImageId() != 0 && videoInfoList.get(position).isChecked()) {
                    // When the engine holds no plugin under this key, the plugin is registered
                    // again and the video loads at once, with no delay and no toast.
                    if (null == mDecorateProcessEngine.findPlugin(LocalMediaCompat.class.getName())) {
                        mDecorateProcessEngine.registerPlugin(LocalMediaCompat.class.getName(), mLocalMediaCompat);
                        mLocalMediaCompat.loadLocal(videoInfo.getPath(), mLocalMediaCompat.isCameraBase());
                        /**上报**/
                        LiveSenceReportUtil.videoSelectedReport();
                        if (null == mDecorateData.mLocalMediaData) {
                            mDecorateData.mLocalMediaData = mDecorateData.new LocalMediaData();
                        }
                        mDecorateData.mLocalMediaData.videoPath = videoInfo.getPath();
                        mDecorateData.mLocalMediaData.videoId = videoInfo.getImageId();
                        mDecorateData.mLocalMediaData.cameraBase = mLocalMediaCompat.isCameraBase();
                        EventCenter.getInstance().postEvent("decorate_data_change");
                    } else {
                        // Switching from another video first destroys the old media while keeping
                        // the render, then loads the new one 50 ms later.
                        if (-1 != lastPosition && lastPosition != position) {
                            mLocalMediaCompat.destroyLocalMediaWithKeepRender();
                            LiveSenceReportUtil.videoDeselectedReport();
                        }
                        // load the newly selected video after a short delay
                        Handler handler = new Handler();
                        // The runnable captures videoInfo from the click, so the delayed load uses
                        // the item tapped, whatever has changed since.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLocalMediaCompat.loadLocal(videoInfo.getPath(), mLocalMediaCompat.isCameraBase());
                                /**上报**/
                                LiveSenceReportUtil.videoSelectedReport();
                                // LocalMediaData is an inner class, so it is created through the
                                // DecorateData instance, and only when absent.
                                if (null == mDecorateData.mLocalMediaData) {
                                    mDecorateData.mLocalMediaData = mDecorateData.new LocalMediaData();
                                }
                                mDecorateData.mLocalMediaData.videoPath = videoInfo.getPath();
                                mDecorateData.mLocalMediaData.videoId = videoInfo.getImageId();
                                mDecorateData.mLocalMediaData.cameraBase = mLocalMediaCompat.isCameraBase();

                                EventCenter.getInstance().postEvent("decorate_data_change");
                                // Confirms the switch to the user with a toast.
                                ToastUtils2.showToast(getContext(), (CharSequence) "切换成功，已在直播间\n中为您切换该视频");
                            }
                        }, 50);
                    }
                    // Recorded for both load paths so the next tap can find and uncheck this item.
                    mCurrentInfo = videoInfo;
                    lastPosition = position;
                } else {
                    // Deselection clears the media, the local tracking state and the shared data,
                    // then tells listeners through the same event.
                    mLocalMediaCompat.destroyLocalMedia();
                    mCurrentInfo = null;
                    lastPosition = -1;
                    mDecorateData.mLocalMediaData = null;
                    EventCenter.getInstance().postEvent("decorate_data_change");
                }
            }
        });

        HashMap<String, String> properties = new HashMap<>();
        // Sends a custom tracking event for the decoration page each time the view is created.
        UTTracker.sendCustomEvent("Page_decoration", 2201, "video_EXP", "", "", null);
    }

    /**
     * Restores the saved list and re-checks the item whose id matches the one already in
     * DecorateData. For example, a stored videoId of 42 that matches the item at index 2 marks
     * that item checked and sets lastPosition to 2.
     */
    private void preSetData() {
        mCheckedItems = PreferenceUtils.getString2(getContext(), "localmedia_videos");
        if (!StringUtils2.isEmpty(mCheckedItems)) {
            List<VideoInfo> infos = JSON.parseArray(mCheckedItems, VideoInfo.class);
            if (null != videoInfoList || videoInfoList.size() > 0) {
                videoInfoList.addAll(infos);
            }
        }
        if (mDecorateData != null && mDecorateData.mLocalMediaData != null) {
            Long videoId = mDecorateData.mLocalMediaData.videoId;
            // A videoId of 0 means no video was chosen, so no item is checked.
            if (0 != videoId && videoInfoList.size() > 0) {
                for (int i = 0; i < videoInfoList.size(); i++) {
                    if (videoInfoList.get(i).getImageId() == videoId) {
                        videoInfoList.get(i).setChecked(true);
                        lastPosition = i;
                        mCurrentInfo = videoInfoList.get(i);
                    }
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null == data) {
            return;
        }
        mCheckedItems = data.getStringExtra("check_infos");
        if (!StringUtils2.isEmpty(mCheckedItems)) {
            PreferenceUtils.putString(getContext(), "localmedia_videos", mCheckedItems);
            List<VideoInfo> infos = JSON.parseArray(mCheckedItems, VideoInfo.class);
            if (null != videoInfoList || videoInfoList.size() > 0) {
                videoInfoList.clear();
                videoInfoList.addAll(infos);
                // The earlier selection is matched in the new list through VideoInfo.equals and
                // re-checked at its new index.
                if (null != mCurrentInfo && videoInfoList.contains(mCurrentInfo)) {
                    int index = videoInfoList.indexOf(mCurrentInfo);
                    videoInfoList.get(index).setChecked(true);
                    lastPosition = index;
                }
                // Redraws the whole grid because the contents were replaced.
                mAdapter.notifyDataSetChanged();


            }
            // The chosen video is no longer in the list, so the user is told, the media is
            // destroyed, selection state is reset and listeners are notified.
            if (null != mCurrentInfo && !videoInfoList.contains(mCurrentInfo)) {
                ToastUtils2.showToast(getContext(), (CharSequence) "当前选择视频已经移除，请重新设置视频");
                mLocalMediaCompat.destroyLocalMedia();
                mDecorateData.mLocalMediaData = null;
                lastPosition = -1;
                mCurrentInfo = null;
                EventCenter.getInstance().postEvent("decorate_data_change");
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
