/*
 * Lets the user keep a list of local videos and pick at most one of them to play through the
 * LocalMediaCompat plugin shared via DecorateProcessEngine. The list is restored from
 * SharedPreferences under "localmedia_videos" as a JSON array of VideoInfo. It is replaced by
 * VideoPickerActivity's result and written back after each deletion. The selection lives in
 * lastPosition and mCurrentInfo, which must stay in step with the rows' checked flags and with
 * mDecorateData.mLocalMediaData. Each change to the chosen video updates that data and posts
 * "decorate_data_change" so observers such as the panel fragment redraw.
 */
package com.taobao.pelrerix_opensdk.decorate.operate.localmedia;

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

import com.alibaba.analytics.utils.StringUtils;
import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.decorate.LiveSenceReportUtil;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateDataUtils;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_opensdk.videopicker.LocalMediaAdapter;
import com.taobao.pelrerix_opensdk.videopicker.VideoInfo;
import com.taobao.pelrerix_opensdk.videopicker.VideoPickerActivity;
import com.taobao.pelrerix_plugin.compat.LocalMediaCompat;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class LocalMediaFragment extends Fragment {
    /**
     * Request code for the video picker; onActivityResult never compares requestCode with it, so
     * any result that carries data is handled as a picker result.
     */
    public static final int RESULT_VIDEO = 404;

    /**
     * Either found in the engine or created, marked pre-live and registered in onCreate, so every
     * user of the engine drives the same instance.
     */
    private LocalMediaCompat mLocalMediaCompat;

    /**
     * JSON array of the current list; sent to the picker under "check_infos" and stored under
     * "localmedia_videos", and refreshed whenever the list is replaced or shortened.
     */
    private String mCheckedItems;

    private RecyclerView mRecyclerView;
    private LocalMediaAdapter mAdapter;
    /**
     * Shared with mAdapter by reference, so each mutation here must be followed by a notify call
     * to keep the RecyclerView in sync.
     */
    private List<VideoInfo> videoInfoList = new LinkedList<>();
    private ImageView mAddVideoView;
    private DecorateProcessEngine mDecorateProcessEngine;
    private DecorateData mDecorateData;
    private Dialog mDelDialog;

    /**
     * Index of the row whose video is loaded, or -1 when none; it must point at the same row as
     * mCurrentInfo.
     */
    private int lastPosition = -1;

    /**
     * Chosen video, kept so its new index can be found after the picker replaces the list.
     */
    private VideoInfo mCurrentInfo;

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
        // If the engine singleton is absent, setup stops here and mDecorateData and
        // mLocalMediaCompat stay null.
        mDecorateProcessEngine = DecorateProcessEngine.getInstance();
        if (mDecorateProcessEngine == null) {
            return;
        }
        mDecorateData = mDecorateProcessEngine.getDecorateData();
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
        return inflater.inflate(R.layout.fragment_localmedia, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAddVideoView = view.findViewById(R.id.add_media_add_imageview);
        // Launches the picker with the current list; the picker's answer replaces that list in
        // onActivityResult.
        mAddVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), VideoPickerActivity.class);
                intent.putExtra("ForLocalRender", true);
                intent.putExtra("check_infos", mCheckedItems);
                startActivityForResult(intent, RESULT_VIDEO);
            }
        });

        // Must run before the adapter is built so the adapter starts from the restored list and
        // checked row.
        preSetData();

        mRecyclerView = view.findViewById(R.id.localmedia_videos_recycleView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new LocalMediaAdapter(videoInfoList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new LocalMediaAdapter.ItemPickedListener() {
            @Override
            public void itemSelected(final int postion, final VideoInfo videoInfo) {
                // Drops taps on positions past the list end, which can happen while the list is
                // shrinking.
                if (postion >= videoInfoList.size()) {
                    return;
                }
                // Choosing a different row first unchecks the old one, so at most one row stays
                // checked.
                if (-1 != lastPosition &&
                        lastPosition != postion) {
                    if (lastPosition >= videoInfoList.size()) {
                        return;
                    }
                    videoInfoList.get(lastPosition).setChecked(false);
                    mAdapter.notifyItemChanged(lastPosition);
                }
                // Tapping the checked row again blocks this thread for 50 ms before it is toggled
                // off.
                if (lastPosition == postion) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Toggles the tapped row; the branch below acts on the resulting checked state.
                videoInfoList.get(postion).setChecked(!videoInfoList.get(postion).isChecked());
                mAdapter.notifyItemChanged(postion);
                // Playback starts only when the row ended up checked and has a nonzero image id;
                // any other case takes the else branch and clears playback.
                if (videoInfo.getImageId() != 0 && videoInfoList.get(postion).isChecked()) {
                    // If the plugin has been removed from the engine, it is registered again and
                    // the video loads at once, with no teardown and no delay.
                    if (mDecorateProcessEngine.findPlugin(LocalMediaCompat.class.getName()) == null) {
                        mDecorateProcessEngine.registerPlugin(LocalMediaCompat.class.getName(), mLocalMediaCompat);
                        mLocalMediaCompat.loadLocal(videoInfo.getPath(), mLocalMediaCompat.isCameraBase());
                        LiveSenceReportUtil.videoSelectedReport();
                        if (mDecorateData.mLocalMediaData == null) {
                            mDecorateData.mLocalMediaData = mDecorateData.new LocalMediaData();
                        }
                        mDecorateData.mLocalMediaData.videoPath = videoInfo.getPath();
                        mDecorateData.mLocalMediaData.videoId = videoInfo.getImageId();
                        mDecorateData.mLocalMediaData.cameraBase = mLocalMediaCompat.isCameraBase();
                        PelreRixEventCenter.getInstance().postEvent("decorate_data_change");

                    } else {
                        // With the plugin registered and another video loaded, that one is
                        // destroyed while keeping the render, and the new video loads 50 ms later
                        // on this thread's looper.
                        if (-1 != lastPosition &&
                                lastPosition != postion) {
                            mLocalMediaCompat.destroyLocalMediaWithKeepRender();
                            LiveSenceReportUtil.videoDeselectedReport();
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLocalMediaCompat.loadLocal(videoInfo.getPath(), mLocalMediaCompat.isCameraBase());
                                LiveSenceReportUtil.videoSelectedReport();
                                if (mDecorateData.mLocalMediaData == null) {
                                    mDecorateData.mLocalMediaData = mDecorateData.new LocalMediaData();
                                }
                                mDecorateData.mLocalMediaData.videoPath = videoInfo.getPath();
                                mDecorateData.mLocalMediaData.videoId = videoInfo.getImageId();
                                mDecorateData.mLocalMediaData.cameraBase = mLocalMediaCompat.isCameraBase();
                                PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                            }
                        }, 50);
                    }
                    // Recorded right away in both branches, even though the delayed load has not
                    // run yet.
                    mCurrentInfo = videoInfo;
                    lastPosition = postion;
                } else {
                    // Unchecking clears playback, the selection and the stored media data, then
                    // notifies observers.
                    LiveSenceReportUtil.videoDeselectedReport();
                    mLocalMediaCompat.destroyLocalMedia();
                    mCurrentInfo = null;
                    lastPosition = -1;
                    mDecorateData.mLocalMediaData = null;
                    PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                }
            }

            @Override
            public void itemDel(final int postion, final VideoInfo videoInfo) {
                // Asks for confirmation before removing the row; every change happens in the
                // accept handler.
                mDelDialog = new Dialog(getContext(), R.style.talent_daren_dialog);
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_dialog_localmedia_del, null);
                View mTvAccept = dialogView.findViewById(R.id.tv_accept);
                mTvAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting the loaded video stops it and clears both the live data and the
                        // engine's clone copy; the clone is saved so the removal persists.
                        if (lastPosition == postion) {
                            mLocalMediaCompat.destroyLocalMedia();
                            lastPosition = -1;
                            mCurrentInfo = null;
                            mDecorateData.mLocalMediaData = null;
                            DecorateData cloneData = mDecorateProcessEngine.getDecorateCloneData();
                            cloneData.mLocalMediaData = null;
                            mDecorateProcessEngine.cloneData(cloneData);
                            DecorateDataUtils.save(getContext(), cloneData);
                            PelreRixEventCenter.getInstance().postEvent("decorate_data_change");

                        } else {
                            // For any other row, the saved clone is cleared only when its videoId
                            // equals this row's image id.
                            DecorateData cloneData = mDecorateProcessEngine.getDecorateCloneData();
                            if (cloneData.mLocalMediaData != null && cloneData.mLocalMediaData.videoId == videoInfoList.get(postion).getImageId()) {
                                cloneData.mLocalMediaData = null;
                                mDecorateProcessEngine.cloneData(cloneData);
                                DecorateDataUtils.save(getContext(), cloneData);
                                PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
                            }
                        }
                        // Rows after the deleted one shift down by one, so lastPosition follows
                        // them.
                        videoInfoList.remove(postion);
                        if (lastPosition > postion) {
                            lastPosition--;
                        }
                        mAdapter.notifyDataSetChanged();
                        // Persists the shortened list so the picker and the next preSetData both
                        // see it.
                        mCheckedItems = JSON.toJSONString(videoInfoList);
                        SharedPreferencesHelper.setString(getContext(), "localmedia_videos", mCheckedItems);
                        mDelDialog.dismiss();
                    }
                });
                TextView mTvReject = (TextView) dialogView.findViewById(R.id.tv_reject);
                mTvReject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDelDialog.dismiss();
                    }
                });
                mDelDialog.setContentView(dialogView);
                mDelDialog.setCanceledOnTouchOutside(false);
                mDelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                mDelDialog.show();
            }
        });
        HashMap<String, String> map = new HashMap<>();
        UT.utCustom("Page_decoration", 2201, "video_EXP", "", "", null);
    }

    /**
     * 页面预赋值
     */
    private void preSetData() {
        // Restores the saved list and then checks the row whose image id matches the stored media
        // data.
        mCheckedItems = SharedPreferencesHelper.getString(getContext(), "localmedia_videos");
        if (!StringUtils.isEmpty(mCheckedItems)) {
            List<VideoInfo> mtemp = JSON.parseArray(mCheckedItems, VideoInfo.class);
            if (videoInfoList != null || videoInfoList.size() > 0) {
                videoInfoList.addAll(mtemp);
            }
        }

        if (mDecorateData == null) {
            return;
        }

        if (mDecorateData.mLocalMediaData == null) {
            return;
        }

        Long imageid = mDecorateData.mLocalMediaData.videoId;
        // An id of 0 is treated as no stored selection, so no row gets checked.
        if (imageid == 0) {
            return;
        }

        if (videoInfoList.size() <= 0) {
            return;
        }

        // Every row whose id matches is checked; with duplicate ids, lastPosition and mCurrentInfo
        // end on the last match.
        for (int i = 0; i < videoInfoList.size(); i++) {

            if (videoInfoList.get(i).getImageId() == imageid) {
                videoInfoList.get(i).setChecked(true);
                lastPosition = i;
                mCurrentInfo = videoInfoList.get(i);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without result data the list and selection stay as they were.
        if (null == data) {
            return;
        }

        // The returned JSON replaces the whole list and is persisted; an empty string leaves the
        // list and storage unchanged, although mCheckedItems keeps the empty value.
        mCheckedItems = data.getStringExtra("check_infos");
        if (!StringUtils.isEmpty(mCheckedItems)) {
            SharedPreferencesHelper.setString(getContext(), "localmedia_videos", mCheckedItems);
            List<VideoInfo> mtemp = JSON.parseArray(mCheckedItems, VideoInfo.class);
            if (videoInfoList != null || videoInfoList.size() > 0) {
                videoInfoList.clear();
                videoInfoList.addAll(mtemp);
                // Indices can differ in the new list, so the chosen row is found with contains and
                // indexOf on mCurrentInfo, then checked again and lastPosition moved to it.
                if(mCurrentInfo != null && videoInfoList.contains(mCurrentInfo)){
                    int i = videoInfoList.indexOf(mCurrentInfo);
                    videoInfoList.get(i).setChecked(true);
                    lastPosition = i;
                }
                mAdapter.notifyDataSetChanged();
            }
            // If the chosen video is no longer in the list, the user is told, playback stops and
            // the stored data and selection are cleared.
            if(mCurrentInfo != null && !videoInfoList.contains(mCurrentInfo)){
                ToastUtils.showToast(getContext(),"当前选择视频已经移除，请重新设置视频");

                mLocalMediaCompat.destroyLocalMedia();
                mDecorateData.mLocalMediaData = null;
                lastPosition = -1;
                mCurrentInfo = null;
                PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
            }
        }
    }
}
