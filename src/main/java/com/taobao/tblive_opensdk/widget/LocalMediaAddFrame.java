/*
 * Shows a panel that lists locally picked videos. The user can check at most one video, delete
 * entries after confirming in a dialog, and add more through a picker activity. The frame shares
 * state with the rest of the app through SharedPreferences. "localmedia_videos" holds the list as
 * JSON, "localmedia_videoId" holds the chosen video's image id, and confirm also writes
 * "localmedia_path" and "localmedia_ratio". onCreateView builds the view and restores the list and
 * selection, show re-syncs the selection from preferences each time the panel appears, and
 * onActivityResult replaces the list with the picker's result. The panel opens and closes by
 * animating its left margin, and closing hides the frame and posts an event.
 */
package com.taobao.tblive_opensdk.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.analytics.utils.StringUtils;
import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.taopai.embed.phenix.ThumbnailHandler;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.tblive_opensdk.videopicker.VedioPickedAdapter;
import com.taobao.pelrerix_opensdk.videopicker.VideoInfo;
import com.taobao.pelrerix_opensdk.videopicker.VideoPickerActivity;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.LinkedList;
import java.util.List;

/**
 * Description: 本地视频文件添加面板
 */
public class LocalMediaAddFrame extends BaseFrame {
    /**
     * Request code used when launching the video picker; the host fragment is expected to pass
     * that result on to onActivityResult.
     */
    public static final int RESULT_VIDEO = 404;
    /**
     * The picker is launched through this fragment so that the result is delivered back to it; the
     * reference is cleared in onDestroy.
     */
    private  Fragment mFragment;
    private Dialog mDelDialog;
    private Button mConfirmButton; // 确认
    private ImageView mAddVideoView; // 添加视频
    private ImageView mCloseView; // 关闭该面板
    private RecyclerView mRecyclerView;
    private LinearLayout mVideosLayout; // 本地视频添加面板
    /**
     * The adapter gets this same list instance, so it is only changed in place (addAll, remove,
     * clear) and rows refresh after the notify calls.
     */
    private List<VideoInfo> videoInfoList; // 视频来源
    private VedioPickedAdapter mAdapter;
    /**
     * Index of the checked item in videoInfoList, or -1 when nothing is checked; it has to be
     * moved whenever an item before it is removed.
     */
    private int lastPosition;
    private TUrlImageView mCheckedImageView;
    /**
     * The checked VideoInfo, or null; onActivityResult uses it to find the selection again in the
     * refreshed list through contains and indexOf.
     */
    private VideoInfo mCurrentInfo;
    private TUrlImageView mBgImageView;
    /**
     * JSON form of the list as last loaded or saved; it is passed to the picker as "check_infos"
     * so the picker knows what is already chosen.
     */
    private String mCheckedItems;
    public LocalMediaAddFrame(Fragment fragment) {
        super(fragment.getContext());
        mFragment = fragment;
        videoInfoList =  new LinkedList<>();
        lastPosition = -1;
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // With a stub, the panel layout is inflated into it; without one, mContainer must already
        // be set, because every lookup below reads from it.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_localmedia_add_frame);
            mContainer = viewStub.inflate();
        }
        mCheckedImageView = (TUrlImageView) mContainer.findViewById(R.id.video_img);
        mBgImageView = (TUrlImageView) mContainer.findViewById(R.id.video_bg);

        // Restores the saved list from JSON; a missing or empty string leaves the list empty.
        mCheckedItems = SharedPreferencesHelper.getString(mContext,"localmedia_videos");
        if(!StringUtils.isEmpty(mCheckedItems)){
            List<VideoInfo> videoInfos = JSON.parseArray(mCheckedItems,VideoInfo.class);
            if(videoInfoList !=null || videoInfoList.size() > 0){
                videoInfoList.addAll(videoInfos);
            }
        }

        // An image id of 0 means no selection was stored.
        Long imageid = SharedPreferencesHelper.getLong(mContext, "localmedia_videoId");

        // Marks the item whose image id matches the stored one; if several match, the last one
        // becomes lastPosition. The preview is shown whenever an id is stored and the list is not
        // empty, even if no item matched.
        if (imageid != 0 && videoInfoList.size() > 0) {
            for(int k = 0 ;k < videoInfoList.size();k++){
                if(videoInfoList.get(k).getImageId() == imageid ){
                    videoInfoList.get(k).setChecked(true);
                    lastPosition = k;
                    mCurrentInfo = videoInfoList.get(k);
                }
            }
            // A null thumbnail URI leaves the image unchanged, but the preview views are still
            // made visible.
            Uri thumbUri = ThumbnailHandler.getVideoThumbnailUri(imageid, 1);

            if (thumbUri != null) {
                mCheckedImageView.asyncSetImageUrl(thumbUri.toString());
            }
            mCheckedImageView.setVisibility(View.VISIBLE);
            mBgImageView.setVisibility(View.VISIBLE);
        }

        mConfirmButton = (Button) mContainer.findViewById(R.id.localmedia_add_confirm);
        mCloseView = (ImageView) mContainer.findViewById(R.id.localmedia_add_close);
        mAddVideoView = (ImageView) mContainer.findViewById(R.id.add_media_add_imageview);
        mVideosLayout = (LinearLayout) mContainer.findViewById(R.id.localmedia_videos_layout);
        mRecyclerView = (RecyclerView) mContainer.findViewById(R.id.localmedia_videos_recycleView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new VedioPickedAdapter(videoInfoList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new VedioPickedAdapter.ItemPickedListener() {


            @Override
            public void itemSelected(int postion, VideoInfo videoInfo) {

                if(-1 != lastPosition && lastPosition != postion){
                    videoInfoList.get(lastPosition).setChecked(false);
                    mAdapter.notifyItemChanged(lastPosition);
                }
                videoInfoList.get(postion).setChecked(!videoInfoList.get(postion).isChecked());
                mAdapter.notifyItemChanged(postion);
                // The preview and selection are kept only when the item is now checked and has a
                // non-zero image id; otherwise both are cleared.
                if (videoInfo.getImageId() != 0 && videoInfoList.get(postion).isChecked()) {
                    Uri thumbUri = ThumbnailHandler.getVideoThumbnailUri(videoInfo.getImageId(), 1);
                    if (thumbUri != null) {
                        mCheckedImageView.asyncSetImageUrl(thumbUri.toString());
                    }
                    mCheckedImageView.setVisibility(View.VISIBLE);
                    mBgImageView.setVisibility(View.VISIBLE);
                    mCurrentInfo = videoInfo;
                    lastPosition = postion;
                }else{
                    mCheckedImageView.setVisibility(View.GONE);
                    mBgImageView.setVisibility(View.GONE);
                    mCurrentInfo = null;
                    lastPosition = -1;
                }



            }

            @Override
            public void itemDel(int postion, VideoInfo videoInfo) {
                mDelDialog = new Dialog(mContext, R.style.talent_daren_dialog);
                View view = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_localmedia_del, null);

                View mTvAccept = view.findViewById(R.id.tv_accept);
                mTvAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The shortened list is saved at once, so the deletion persists even if
                        // confirm is never pressed.
                        videoInfoList.remove(postion);
                        mAdapter.notifyDataSetChanged();
                        mCheckedItems = JSON.toJSONString(videoInfoList);
                        SharedPreferencesHelper.setString(mContext, "localmedia_videos", mCheckedItems);
                        // Deleting the selected item also clears the stored path, id and live
                        // binding right away, without waiting for confirm.
                        if(lastPosition == postion){
                            mCheckedImageView.setVisibility(View.GONE);
                            mBgImageView.setVisibility(View.GONE);
                            SharedPreferencesHelper.setString(mContext,"localmedia_path",null);
                            SharedPreferencesHelper.setString(mContext,"localmedia_videoId",null);
                            SharedPreferencesHelper.setString(mContext,"localmedia_bind_liveId",null);
                            lastPosition = -1;
                            mCurrentInfo = null;
                        } else if (lastPosition > postion) {
                            // 选中项位于被删除项之后，索引前移
                            lastPosition--;
                        }
                        mDelDialog.dismiss();
                    }
                });
                TextView mTvReject = (TextView)view.findViewById(R.id.tv_reject);
                mTvReject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDelDialog.dismiss();
                    }
                });


                mDelDialog.setContentView(view);
                // Touching outside does not close the dialog, so the user has to choose one of the
                // two buttons.
                mDelDialog.setCanceledOnTouchOutside(false);
                mDelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                mDelDialog.show();
            }


        });



        // Closing does not change the stored selection; only confirm writes it, apart from the
        // deletions above.
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeVideosLayoutAnim();
            }
        });


        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastPosition == -1) {
                    // 用户清空使用视频
                    SharedPreferencesHelper.setString(mContext, "localmedia_path", null);
                    SharedPreferencesHelper.setString(mContext, "localmedia_videoId", null);
                    SharedPreferencesHelper.setString(mContext, "localmedia_bind_liveId", null);
                    closeVideosLayoutAnim();
                    return;
                }
                // Stores the path, image id and ratio type of the checked item. onCreateView and
                // show later read the id back from "localmedia_videoId" to restore the check.
                if (videoInfoList.get(lastPosition).isChecked()) {
                    SharedPreferencesHelper.setString(mContext, "localmedia_path", videoInfoList.get(lastPosition).getPath());
                    SharedPreferencesHelper.setLong(mContext, "localmedia_videoId", videoInfoList.get(lastPosition).getImageId());
                    SharedPreferencesHelper.setInt(mContext, "localmedia_ratio", videoInfoList.get(lastPosition).getRatioType());
                    ToastUtils.showToast(mContext, "使用成功，开播后可在\n画面中看到该视频");
                } else {
                    SharedPreferencesHelper.setString(mContext, "localmedia_path", null);
                    SharedPreferencesHelper.setString(mContext, "localmedia_videoId", null);
                    SharedPreferencesHelper.setString(mContext, "localmedia_bind_liveId", null);
                }
                closeVideosLayoutAnim();
            }
        });

        mAddVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the current JSON list and reports the new one back in
                // "check_infos".
                Intent intent = new Intent(mContext, VideoPickerActivity.class);
                intent.putExtra("ForLocalRender", true);
                intent.putExtra("check_infos", mCheckedItems);
                mFragment.startActivityForResult(intent, RESULT_VIDEO);

            }
        });

        // Posted so that the layout params are read after layout. A negative left margin means the
        // panel is off-screen and needs to slide in, and the close button is disabled until the
        // slide ends.
        mVideosLayout.post(new Runnable() {
            @Override
            public void run() {
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideosLayout.getLayoutParams();
                if (params != null && params.leftMargin < 0) {
                    mCloseView.setClickable(false);
                    showVideosLayoutAnim(params);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        if (mVideosLayout != null) {
            Long imageid = SharedPreferencesHelper.getLong(mContext, "localmedia_videoId");
            if (imageid != 0 && videoInfoList.size() > 0) {
                for(int k = 0 ;k < videoInfoList.size();k++){
                    if(videoInfoList.get(k).getImageId() == imageid ){
                        videoInfoList.get(k).setChecked(true);
                        lastPosition = k;
                        mCurrentInfo = videoInfoList.get(k);
                    }else{
                        videoInfoList.get(k).setChecked(false);
                    }
                }
                Uri thumbUri = ThumbnailHandler.getVideoThumbnailUri(imageid, 1);
                if (thumbUri != null) {
                    mCheckedImageView.asyncSetImageUrl(thumbUri.toString());
                }
                mCheckedImageView.setVisibility(View.VISIBLE);
                mBgImageView.setVisibility(View.VISIBLE);
            }else{
                for(int k=0;k<videoInfoList.size();k++){
                    videoInfoList.get(k).setChecked(false);
                }
                lastPosition = -1;
                mCurrentInfo = null;
            }
            // Refreshes every row after the bulk check changes, then slides the panel in if it is
            // still off-screen.
            mAdapter.notifyDataSetChanged();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideosLayout.getLayoutParams();
            if (params != null && params.leftMargin < 0) {
                mCloseView.setClickable(false);
                showVideosLayoutAnim(params);
            }
        }
    }

    /**
     * Animates the left margin from its current negative value to 0 over 300 ms, applying the
     * params again on each frame, and enables the close button again at the end.
     */
    private void showVideosLayoutAnim(final FrameLayout.LayoutParams params) {
        ValueAnimator va = ValueAnimator.ofInt(params.leftMargin, 0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int margin = (Integer) valueAnimator.getAnimatedValue();
                params.leftMargin = margin;
                mVideosLayout.setLayoutParams(params);
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mCloseView.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        va.setDuration(300);
        va.start();
    }

    /**
     * Slides the panel out to a left margin of -100 dp over 300 ms. When the animation ends it
     * hides the frame and posts the setting-off event. The negative margin it leaves is what lets
     * show slide the panel in again.
     */
    private void closeVideosLayoutAnim() {
        mCloseView.setClickable(false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideosLayout.getLayoutParams();
        // For example, with an xdpi of 320 the target margin is -200 px.
        ValueAnimator va = ValueAnimator.ofInt(params.leftMargin, -dpToPx(mContext, 100));
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int margin = (Integer) valueAnimator.getAnimatedValue();
                params.leftMargin = margin;
                mVideosLayout.setLayoutParams(params);
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hide();
                PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_live_localmedia_setting_off");
                mCloseView.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        va.setDuration(300);
        va.start();
    }

    /**
     * dp to px
     * @param context context
     * @param dp dp
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Ignores the request and result codes. Any non-null data with a non-empty "check_infos"
     * replaces the list and is saved, and the old selection is checked again at its new index when
     * it is still present.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        mCheckedItems = data.getStringExtra("check_infos");
        if(!StringUtils.isEmpty(mCheckedItems)){
            SharedPreferencesHelper.setString(mContext,"localmedia_videos",mCheckedItems);
            List<VideoInfo> videoInfos = JSON.parseArray(mCheckedItems,VideoInfo.class);
            if(videoInfoList !=null || videoInfoList.size() > 0){
                videoInfoList.clear();
                videoInfoList.addAll(videoInfos);
                if(mCurrentInfo!= null && videoInfoList.contains(mCurrentInfo)){
                    int i = videoInfoList.indexOf(mCurrentInfo);
                    videoInfoList.get(i).setChecked(true);
                    lastPosition = i;
                }
                mAdapter.notifyDataSetChanged();
            }
            // When the previous selection is no longer in the new list, the user is warned, and
            // the preview and stored selection are cleared.
            if(mCurrentInfo!= null && !videoInfoList.contains(mCurrentInfo)){
                ToastUtils.showToast(mContext,"当前选择视频已经移除，请重新设置视频");
                mCheckedImageView.setVisibility(View.GONE);
                mBgImageView.setVisibility(View.GONE);
                SharedPreferencesHelper.setString(mContext,"localmedia_path",null);
                SharedPreferencesHelper.setString(mContext,"localmedia_videoId",null);
                SharedPreferencesHelper.setString(mContext,"localmedia_bind_liveId",null);
                lastPosition = -1;
                mCurrentInfo = null;
            }

        }
    }

    @Override
    public void onDestroy() {
        // Dropping the fragment reference means the frame no longer keeps the fragment after it is
        // destroyed.
        super.onDestroy();
        mFragment = null;
    }
}
