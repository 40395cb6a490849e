/*
 * Lets the user pick one stored video to play through a LocalMediaCompat plugin registered with
 * the shared DecorateProcessEngine. The video list is kept as JSON under the preference key
 * "localmedia_videos", restored when the view is created and replaced by the picker activity's
 * result. Tapping a row toggles it: deselecting tears down the plugin's media and clears
 * mLocalMediaData, while selecting loads the video's path and records path, id and camera-base
 * flag in DecorateData. A confirmed delete clears the selection and the saved clone data when they
 * refer to the removed video, then rewrites the stored list. Every change to DecorateData is
 * followed by a "decorate_data_change" event.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.operate.localmedia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.analytics.a.w;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.core.event.bus.EventCenter;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.decorate.LiveSenceReportUtil;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateDataUtils;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.videopicker.LocalMediaSimpleAdapter;
import com.taobao.pelrerix_opensdk.videopicker.VideoInfo;
import com.taobao.pelrerix_opensdk.videopicker.VideoPickerActivity;
import com.taobao.pelrerix_plugin.compat.LocalMediaCompat;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LocalMediaFragment extends Fragment {

    /**
     * Request code for the video picker, passed to startActivityForResult.
     */
    public static final int RESULT_VIDEO = 404;
    private ImageView mAddVideoView;
    private RecyclerView mRecyclerView;
    /**
     * JSON text of the video list; it is sent to the picker as "check_infos" and mirrored into
     * preferences.
     */
    private String mCheckedItems;
    private LocalMediaSimpleAdapter mAdapter;
    private List<VideoInfo> videoInfoList = new LinkedList<>();
    /**
     * Index of the checked row, or -1 when none; taps and deletes must keep it aligned with
     * videoInfoList.
     */
    private int lastPosition = -1;
    /**
     * The VideoInfo last selected for playback, or null when nothing is loaded.
     */
    private VideoInfo mCurrentInfo;
    private Dialog mDelDialog;

    private LocalMediaCompat mLocalMediaCompat;
    private DecorateProcessEngine mDecorateProcessEngine;
    private DecorateData mDecorateData;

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
        // A plugin already registered under LocalMediaCompat's class name is reused; only a newly
        // created one is marked pre-live before it is registered.
        mDecorateProcessEngine = DecorateProcessEngine.getInstance();
        if (null != mDecorateProcessEngine) {
            mDecorateData = mDecorateProcessEngine.getDecorateData();
            if (null == mDecorateProcessEngine.findPlugin(LocalMediaCompat.class.getName())) {
                mLocalMediaCompat = new LocalMediaCompat();
                mLocalMediaCompat.setPreLive(true);
                mDecorateProcessEngine.registerPlugin(LocalMediaCompat.class.getName(), mLocalMediaCompat);
            } else {
                mLocalMediaCompat = (LocalMediaCompat) mDecorateProcessEngine.findPlugin(LocalMediaCompat.class.getName());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_localmedia, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAddVideoView = (ImageView) view.findViewById(R.id.add_media_add_imageview);
        mAddVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), VideoPickerActivity.class);
                // The picker receives the current list so it can start from the videos already
                // chosen.
                intent.putExtra("ForLocalRender", true);
                intent.putExtra("check_infos", mCheckedItems);
                LocalMediaFragment.this.startActivityForResult(intent, RESULT_VIDEO);
            }
        });
        // Runs before the adapter is built, so the restored videos and the checked row are present
        // when the adapter is first bound.
        preSetData();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.localmedia_videos_recycleView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new LocalMediaSimpleAdapter(getContext(), videoInfoList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new LocalMediaSimpleAdapter.OnVideoItemListener() {
            @Override
            public void onItemClick(final int pos, final VideoInfo info) {
                // A stale position beyond the list is ignored without changing any state.
                if (pos >= videoInfoList.size()) {
                    return;
                }

                // Tapping a different row first unchecks the old one; if lastPosition is out of
                // range the whole tap is dropped.
                if (-1 != lastPosition && lastPosition != pos) {
                    if (lastPosition >= videoInfoList.size()) {
                        return;
                    }
                    videoInfoList.get(lastPosition).setChecked(false);
                    mAdapter.notifyItemChanged(lastPosition);
                }

                // Tapping the checked row again waits 50 ms before toggling it off.
                if (lastPosition == pos) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Example: with row 0 checked, tapping row 2 unchecks row 0 and checks row 2;
                // tapping row 2 again unchecks it, and the branch below then clears the selection.
                videoInfoList.get(pos).setChecked(!videoInfoList.get(pos).isChecked());
                mAdapter.notifyItemChanged(pos);
                // An image id of 0 is handled like a deselection: media destroyed, lastPosition
                // reset to -1, mLocalMediaData removed, and listeners notified.
                if (0 == info.getImageId() || !videoInfoList.get(pos).isChecked()) {
                    LiveSenceReportUtil.videoDeselectedReport();
                    mLocalMediaCompat.destroyLocalMedia();
                    mCurrentInfo = null;
                    lastPosition = -1;
                    mDecorateData.mLocalMediaData = null;
                    EventCenter.getInstance().postEvent("decorate_data_change");
                    return;
                }

                // When the engine no longer holds the plugin, it is registered again and the video
                // is loaded at once.
                if (null == mDecorateProcessEngine.findPlugin(LocalMediaCompat.class.getName())) {
                    mDecorateProcessEngine.registerPlugin(LocalMediaCompat.class.getName(), mLocalMediaCompat);
                    mLocalMediaCompat.loadLocal(info.getPath(), mLocalMediaCompat.isCameraBase());
                    LiveSenceReportUtil.videoSelectedReport();
                    // LocalMediaData is an inner class, so it is created through the mDecorateData
                    // instance, and only when missing.
                    if (null == mDecorateData.mLocalMediaData) {
                        mDecorateData.mLocalMediaData = mDecorateData.new LocalMediaData();
                    }

                    mDecorateData.mLocalMediaData.videoPath = info.getPath();
                    mDecorateData.mLocalMediaData.videoId = info.getImageId();
                    mDecorateData.mLocalMediaData.cameraBase = mLocalMediaCompat.isCameraBase();
                    EventCenter.getInstance().postEvent("decorate_data_change");
                } else {
                    // Switching from another row destroys the old media while keeping the render,
                    // then loads the new video 50 ms later on a Handler bound to the current
                    // thread's looper.
                    if (-1 != lastPosition && lastPosition != pos) {
                        mLocalMediaCompat.destroyLocalMediaWithKeepRender();
                        LiveSenceReportUtil.videoDeselectedReport();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLocalMediaCompat.loadLocal(info.getPath(), mLocalMediaCompat.isCameraBase());
                            LiveSenceReportUtil.videoSelectedReport();
                            if (null == mDecorateData.mLocalMediaData) {
                                mDecorateData.mLocalMediaData = mDecorateData.new LocalMediaData();
                            }
                            mDecorateData.mLocalMediaData.videoPath = info.getPath();
                            mDecorateData.mLocalMediaData.videoId = info.getImageId();
                            mDecorateData.mLocalMediaData.cameraBase = mLocalMediaCompat.isCameraBase();
                            EventCenter.getInstance().postEvent("decorate_data_change");

                        }
                    }, 50);
                }
                // Recorded right away, even though on the delayed path the video loads only after
                // the posted runnable runs.
                mCurrentInfo = info;
                lastPosition = pos;
            }

            @Override
            public void onDeleteRequested(final int pos, VideoInfo info) {
                mDelDialog = new Dialog(getContext(), R.style.talent_daren_dialog);
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_dialog_localmedia_del, null);
                TextView accept = dialogView.findViewById(R.id.tv_accept);
                TextView reject = dialogView.findViewById(R.id.tv_reject);
                accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deleting the checked row tears down playback and clears mLocalMediaData
                        // in both the live data and the saved clone, which is pushed back into the
                        // engine and persisted.
                        if (lastPosition == pos) {
                            mLocalMediaCompat.destroyLocalMedia();
                            lastPosition = -1;
                            mCurrentInfo = null;
                            mDecorateData.mLocalMediaData = null;
                            DecorateData cloneData = mDecorateProcessEngine.getDecorateCloneData();
                            cloneData.mLocalMediaData = null;
                            mDecorateProcessEngine.cloneData(cloneData);
                            DecorateDataUtils.save(getContext(), cloneData);
                            EventCenter.getInstance().postEvent("decorate_data_change");
                        } else {
                            // Deleting an unchecked row clears the saved clone's media only when
                            // its videoId equals the deleted video's id. That id is read before
                            // the row is removed below, so this step must stay before the removal.
                            DecorateData cloneData = mDecorateProcessEngine.getDecorateCloneData();
                            if (null != cloneData.mLocalMediaData && cloneData.mLocalMediaData.videoId == videoInfoList.get(pos).getImageId()) {
                                cloneData.mLocalMediaData = null;
                                mDecorateProcessEngine.cloneData(cloneData);
                                DecorateDataUtils.save(getContext(), cloneData);
                                EventCenter.getInstance().postEvent("decorate_data_change");
                            }
                        }
                        // Positions after pos shift down by one, so lastPosition follows them.
                        videoInfoList.remove(pos);
                        // Example: with lastPosition 3, deleting row 1 moves it to 2; deleting row
                        // 4 leaves it at 3.
                        if (lastPosition > pos) {
                            lastPosition--;
                        }
                        mAdapter.notifyDataSetChanged();
                        // Re-serializes the remaining list so preferences and the next picker
                        // launch both reflect the deletion.
                        mCheckedItems = JSONObject.toJSONString(videoInfoList);
                        PreferenceUtils.putString(getContext(), "localmedia_videos", mCheckedItems);
                        mDelDialog.dismiss();
                    }
                });

                reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDelDialog.dismiss();
                    }
                });

                mDelDialog.setContentView(dialogView);
                // Only the accept and reject buttons close the dialog.
                mDelDialog.setCanceledOnTouchOutside(false);
                mDelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                });
                mDelDialog.show();
            }
        });

        Map<String, String> properties = new HashMap<>();
        // Sends the page exposure tracking event with code 2201.
        UTTracker.sendCustomEvent("Page_decoration", 2201, "video_EXP", "", "", null);
    }

    /**
     * Restores the stored list, then marks the row whose image id matches the saved
     * mLocalMediaData.videoId. Every matching row is checked, and the last match becomes
     * lastPosition and mCurrentInfo.
     */
    private void preSetData() {
        mCheckedItems = PreferenceUtils.getString(getContext(), "localmedia_videos");
        if (!w.e(mCheckedItems)) {
            List<VideoInfo> infoList = JSON.parseArray(mCheckedItems, VideoInfo.class);
            if (null != videoInfoList || videoInfoList.size() > 0) {
                videoInfoList.addAll(infoList);
            }
        }
        Long videoId;
        // A saved videoId of 0 means no video is selected, so no row is marked.
        if (null != mDecorateData && null != mDecorateData.mLocalMediaData && (videoId = mDecorateData.mLocalMediaData.videoId) != 0 && videoInfoList.size() > 0) {
            for (int i = 0; i < videoInfoList.size(); i++) {
                if (videoInfoList.get(i).getImageId() == videoId) {
                    videoInfoList.get(i).setChecked(true);
                    lastPosition = i;
                    mCurrentInfo = videoInfoList.get(i);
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
        if (!w.e(mCheckedItems)) {
            PreferenceUtils.putString(getContext(), "localmedia_videos", mCheckedItems);
            List<VideoInfo> infoList = JSON.parseArray(mCheckedItems, VideoInfo.class);
            if (null != videoInfoList || videoInfoList.size() > 0) {
                // The list is replaced by freshly parsed objects, so the checked flag is reapplied
                // to the entry that equals mCurrentInfo under VideoInfo's equality.
                videoInfoList.clear();
                videoInfoList.addAll(infoList);
                if (null != mCurrentInfo && videoInfoList.contains(mCurrentInfo)) {
                    int index = videoInfoList.indexOf(mCurrentInfo);
                    videoInfoList.get(index).setChecked(true);
                    lastPosition = index;
                }
                mAdapter.notifyDataSetChanged();
            }

            // If the loaded video is no longer in the new list, a toast is shown, playback is torn
            // down and the selection is reset to none.
            if (null != mCurrentInfo && !videoInfoList.contains(mCurrentInfo)) {
                ToastUtils.showToast(getContext(), "\u5f53\u524d\u9009\u62e9\u89c6\u9891\u5df2\u7ecf\u79fb\u9664\uff0c\u8bf7\u91cd\u65b0\u8bbe\u7f6e\u89c6\u9891");
                mLocalMediaCompat.destroyLocalMedia();
                mDecorateData.mLocalMediaData = null;
                lastPosition = -1;
                mCurrentInfo = null;
                EventCenter.getInstance().postEvent("decorate_data_change");
            }
        }
    }
}
