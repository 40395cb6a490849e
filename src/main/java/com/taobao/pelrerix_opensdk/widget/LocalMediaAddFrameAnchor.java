/*
 * Runs a slide-in panel where the anchor keeps a list of picked local videos, selects at most one,
 * and saves that choice. The list is loaded from and written back to shared preferences as JSON,
 * and confirming stores the selected video's path, id and ratio there too. videoInfoList,
 * lastPosition and mCurrentInfo together hold the selection and are kept in step across the
 * adapter callbacks, show(), onActivityResult and deletion. onCreateView must run before show()
 * does anything. The panel slides in by animating its left margin to zero and slides out to minus
 * 100 dp, then hides the frame and posts an event.
 */
package com.taobao.pelrerix_opensdk.widget;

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

import com.alibaba.analytics.utils.StringUtils2;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.videopicker.VedioPickedAdapter;
import com.taobao.pelrerix_opensdk.videopicker.VideoInfo;
import com.taobao.pelrerix_opensdk.videopicker.VideoPickerActivity;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.LinkedList;
import java.util.List;

public class LocalMediaAddFrameAnchor extends AnchorBaseFrame {

    /**
     * Backing list handed to the adapter in onCreateView; each change here is followed by a notify
     * call so the RecyclerView matches it.
     */
    private List<VideoInfo> videoInfoList = new LinkedList<>();
    private LinearLayout mVideosLayout;
    private RecyclerView mRecyclerView;
    private VedioPickedAdapter mAdapter;
    private ImageView mAddVideoView;
    private Button mConfirmButton;
    private ImageView mCloseView;

    /**
     * Index of the selected entry in videoInfoList, or -1 when nothing is selected; it must be
     * shifted or reset whenever entries are removed or the list is replaced.
     */
    private int lastPosition = -1;
    /**
     * Request code used when launching the video picker.
     */
    public static final int RESULT_VIDEO = 404;
    /**
     * JSON form of the video list as last read from preferences or the picker reply; sent to the
     * picker as the check_infos extra.
     */
    private String mCheckedItems;

    private Fragment mFragment;
    private Dialog mDelDialog;
    /**
     * Entry currently selected; matched with equals() against a fresh picker result to restore the
     * selection.
     */
    private VideoInfo mCurrentInfo;
    private TUrlImageView mCheckedImageView;
    private TUrlImageView mBgImageView;

    /**
     * Keeps the fragment so the picker can be started with the fragment's startActivityForResult;
     * the base frame gets the fragment's context.
     */
    public LocalMediaAddFrameAnchor(Fragment context) {
        super(context.getContext());
        mFragment = context;
    }

    @Override
    public void onCreateView(ViewStub stub) {
        // Without a stub, mContainer must already be set, since the lookups below use it.
        if (stub != null) {
            stub.setLayoutResource(R.layout.kb_localmedia_add_frame);
            mContainer = stub.inflate();
        }

        mCheckedImageView = mContainer.findViewById(R.id.video_img);
        mBgImageView = mContainer.findViewById(R.id.video_bg);
        // Restores the saved list of picked videos, stored as a JSON array of VideoInfo.
        mCheckedItems = SharedPreferencesHelper.getString(mContext, "localmedia_videos");
        if (!StringUtils2.isEmpty(mCheckedItems)) {
            List<VideoInfo> list = JSON.parseArray(mCheckedItems, VideoInfo.class);
            // Appends the parsed entries to the list created at construction.
            if (videoInfoList != null || videoInfoList.size() > 0) {
                videoInfoList.addAll(list);
            }
        }
        // A saved non-zero id marks the entry that was last confirmed; the matching entry is
        // checked and becomes the selection.
        Long checkedVideoId = SharedPreferencesHelper.getLong(mContext, "localmedia_videoId");
        if (checkedVideoId != 0 && videoInfoList.size() > 0) {
            for (int i = 0; i < videoInfoList.size(); i++) {
                if (videoInfoList.get(i).getImageId() == checkedVideoId) {
                    videoInfoList.get(i).setChecked(true);
                    lastPosition = i;
                    mCurrentInfo = videoInfoList.get(i);
                }
            }
            //回显缩略图
            Uri thumbnailUri = getVideoThumbnailUri(checkedVideoId, MINI_KIND);
            if (thumbnailUri != null) {
                mCheckedImageView.asyncSetImageUrl(thumbnailUri.toString());
            }

            mCheckedImageView.setVisibility(View.VISIBLE);
            mBgImageView.setVisibility(View.VISIBLE);
        }

        mConfirmButton = mContainer.findViewById(R.id.localmedia_add_confirm);
        mCloseView = mContainer.findViewById(R.id.localmedia_add_close);
        mAddVideoView = mContainer.findViewById(R.id.add_media_add_imageview);
        mVideosLayout = mContainer.findViewById(R.id.localmedia_videos_layout);
        mRecyclerView = mContainer.findViewById(R.id.localmedia_videos_recycleView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new VedioPickedAdapter(videoInfoList);
        mRecyclerView.setAdapter(mAdapter);
        // Adapter callbacks for tapping and deleting a row; both edit videoInfoList and the
        // selection fields in place.
        mAdapter.setListener(new VedioPickedAdapter.ItemPickedListener() {
            @Override
            public void itemSelected(int position, VideoInfo info) {
                //不需要刷新整个RecycleView，只刷新两个Item就可以了
                if (-1 != lastPosition && lastPosition != position) {
                    // Tapping a different row first unchecks the old one, so only the tapped row
                    // can end up checked.
                    videoInfoList.get(lastPosition).setChecked(false);
                    mAdapter.notifyItemChanged(lastPosition);
                }
                // Toggles, so tapping the selected row again deselects it. E.g. lastPosition 2,
                // tap 5: row 2 is unchecked, row 5 checked, lastPosition becomes 5; tap 5 again:
                // row 5 is unchecked and the else branch resets lastPosition to -1.
                videoInfoList.get(position).setChecked(!videoInfoList.get(position).isChecked());
                mAdapter.notifyItemChanged(position);
                // An entry with image id 0 goes to the else branch even when checked, so it clears
                // the selection and hides the preview.
                if (info.getImageId() != 0 && videoInfoList.get(position).isChecked()) {
                    //显示选中后的缩略图预览
                    Uri thumbnailUri = getVideoThumbnailUri(info.getImageId(), MINI_KIND);
                    if (thumbnailUri != null) {
                        mCheckedImageView.asyncSetImageUrl(thumbnailUri.toString());
                    }

                    mCheckedImageView.setVisibility(View.VISIBLE);
                    mBgImageView.setVisibility(View.VISIBLE);
                    mCurrentInfo = info;
                    lastPosition = position;
                } else {
                    mCheckedImageView.setVisibility(View.GONE);
                    mBgImageView.setVisibility(View.GONE);
                    mCurrentInfo = null;
                    lastPosition = -1;
                }
            }

            @Override
            public void itemDel(final int position, VideoInfo info) {
                // Asks for confirmation before removing the row; position is the value captured
                // when the delete was requested.
                mDelDialog = new Dialog(mContext, R.style.talent_daren_dialog);
                final View view = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_localmedia_del, null);
                view.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing shifts every later row up by one, so the whole list is
                        // refreshed rather than a single item.
                        videoInfoList.remove(position);
                        mAdapter.notifyDataSetChanged();
                        // The shortened list is saved so onCreateView restores it without the
                        // removed entry.
                        mCheckedItems = JSONObject.toJSONString(videoInfoList);
                        SharedPreferencesHelper.setString(mContext, "localmedia_videos", mCheckedItems);
                        // Deleting the selected video also clears the saved choice and hides its
                        // preview. E.g. selected 4: deleting 1 gives 3, deleting 6 leaves 4.
                        if (lastPosition == position) {
                            mCheckedImageView.setVisibility(View.GONE);
                            mBgImageView.setVisibility(View.GONE);
                            SharedPreferencesHelper.setString(mContext, "localmedia_path", null);
                            SharedPreferencesHelper.setString(mContext, "localmedia_videoId", null);
                            SharedPreferencesHelper.setString(mContext, "localmedia_bind_liveId", null);
                            lastPosition = -1;
                            mCurrentInfo = null;
                        } else if (lastPosition > position) {
                            //删除了前面的条目，选中位置随之前移
                            lastPosition--;
                        }
                        mDelDialog.dismiss();
                    }
                });
                ((TextView) view.findViewById(R.id.tv_reject)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDelDialog.dismiss();
                    }
                });
                mDelDialog.setContentView(view);
                // Taps outside the dialog do not dismiss the confirmation.
                mDelDialog.setCanceledOnTouchOutside(false);
                mDelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                mDelDialog.show();
            }
        });

        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing without confirming leaves the saved choice untouched.
                closeVideosLayoutAnim();
            }
        });

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected, confirming clears the saved path, id and bound live id
                // before closing.
                if (lastPosition == -1) {
                    SharedPreferencesHelper.setString(mContext, "localmedia_path", null);
                    SharedPreferencesHelper.setString(mContext, "localmedia_videoId", null);
                    SharedPreferencesHelper.setString(mContext, "localmedia_bind_liveId", null);
                    closeVideosLayoutAnim();
                    return;
                }

                //这里只处理单选情况
                if (videoInfoList.get(lastPosition).isChecked()) {
                    // The stored id is what onCreateView and show() match against on the next open
                    // to re-check this entry.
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
            public void onClick(View view) {
                // Opens the picker with the current list as JSON; onActivityResult reads the reply
                // from the same check_infos extra.
                Intent intent = new Intent(mContext, VideoPickerActivity.class);
                intent.putExtra("ForLocalRender", true);
                intent.putExtra("check_infos", mCheckedItems);
                // Started from the fragment, so the result is delivered to the fragment with
                // request code 404.
                mFragment.startActivityForResult(intent, RESULT_VIDEO);
            }
        });

        // Deferred until after layout so the panel's layout params are in place; a negative left
        // margin means it still sits to the left and must slide in.
        mVideosLayout.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideosLayout.getLayoutParams();
                if (layoutParams != null && layoutParams.leftMargin < 0) {
                    // Close is disabled until the slide-in ends, so a close animation cannot start
                    // while the open one runs.
                    mCloseView.setClickable(false);
                    showVideosLayoutAnim(layoutParams);
                }
            }
        });

    }

    @Override
    public void show() {
        super.show();

        // onCreateView has not run yet, so there are no views to update.
        if (mVideosLayout == null) {
            return;
        }

        // Re-syncs checks from the saved id each time the panel opens, so unconfirmed taps from
        // the last visit are discarded.
        Long checkedVideoId = SharedPreferencesHelper.getLong(mContext, "localmedia_videoId");
        if (checkedVideoId != 0 && videoInfoList.size() > 0) {
            for (int i = 0; i < videoInfoList.size(); i++) {
                if (videoInfoList.get(i).getImageId() == checkedVideoId) {
                    videoInfoList.get(i).setChecked(true);
                    lastPosition = i;
                    mCurrentInfo = videoInfoList.get(i);
                } else {
                    videoInfoList.get(i).setChecked(false);
                }
            }
            //回显缩略图
            Uri thumbnailUri = getVideoThumbnailUri(checkedVideoId, MINI_KIND);
            if (thumbnailUri != null) {
                mCheckedImageView.asyncSetImageUrl(thumbnailUri.toString());
            }

            mCheckedImageView.setVisibility(View.VISIBLE);
            mBgImageView.setVisibility(View.VISIBLE);
        } else {
            // No saved choice: every row is unchecked and the selection fields are reset.
            for (int i = 0; i < videoInfoList.size(); i++) {
                videoInfoList.get(i).setChecked(false);
            }
            lastPosition = -1;
            mCurrentInfo = null;
        }
        mAdapter.notifyDataSetChanged();

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideosLayout.getLayoutParams();
        // Same slide-in as in onCreateView, for a panel reopened after closeVideosLayoutAnim moved
        // it left.
        if (layoutParams != null && layoutParams.leftMargin < 0) {
            mCloseView.setClickable(false);
            showVideosLayoutAnim(layoutParams);
        }
    }

    /**
     * Slides the panel in by animating its left margin from its current negative value to 0 over
     * 300 ms.
     */
    private void showVideosLayoutAnim(final FrameLayout.LayoutParams params) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(params.leftMargin, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int leftMargin = (int) animator.getAnimatedValue();
                // Writing the margin back through setLayoutParams each frame requests a new
                // layout; changing the field alone would not move the view.
                params.leftMargin = leftMargin;
                mVideosLayout.setLayoutParams(params);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Re-enables the close button that the caller disabled.
                mCloseView.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Slides the panel out to a left margin of minus 100 dp, then hides the frame and posts the
     * setting-off event. Close stays disabled during the animation so repeated taps do not start
     * overlapping animations.
     */
    private void closeVideosLayoutAnim() {
        mCloseView.setClickable(false);

        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideosLayout.getLayoutParams();
        // E.g. at xdpi 320 the target margin is -200 px.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(params.leftMargin, -dpToPx(mContext, 100));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int leftMargin = (int) animator.getAnimatedValue();
                params.leftMargin = leftMargin;
                mVideosLayout.setLayoutParams(params);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // hide() runs only once the margin reaches the end value, so the slide-out stays
                // visible.
                hide();
                // Posted on every close, whether or not anything was confirmed.
                PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_live_localmedia_setting_off");
                mCloseView.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Converts dp to px using the screen's horizontal physical dpi divided by DENSITY_DEFAULT
     * (160), rounded; e.g. 100 dp at xdpi 320 gives 200 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }


    /**
     * Only the check_infos extra of data is used; the request and result codes are not consulted.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        // mCheckedItems is replaced even when the extra is empty, but the list and preferences
        // change only for a non-empty value.
        mCheckedItems = data.getStringExtra("check_infos");
        if (!StringUtils2.isEmpty(mCheckedItems)) {
            SharedPreferencesHelper.setString(mContext, "localmedia_videos", mCheckedItems);
            List<VideoInfo> list = JSON.parseArray(mCheckedItems, VideoInfo.class);
            if (videoInfoList != null || videoInfoList.size() > 0) {
                // Contents are replaced in place, keeping the same list object that was handed to
                // the adapter.
                videoInfoList.clear();
                videoInfoList.addAll(list);

                //重新设置当前用户选中的视频状态
                if (mCurrentInfo != null && videoInfoList.contains(mCurrentInfo)) {
                    // contains and indexOf use VideoInfo.equals, so a fresh object parsed from
                    // JSON matches the old selection only as far as that equals allows.
                    int index = videoInfoList.indexOf(mCurrentInfo);
                    videoInfoList.get(index).setChecked(true);
                    lastPosition = index;
                }
                mAdapter.notifyDataSetChanged();
            }

            // The selected video is gone from the picker's list: the anchor is told, the preview
            // hidden and the saved choice cleared.
            if (mCurrentInfo != null && !videoInfoList.contains(mCurrentInfo)) {
                ToastUtils.showToast(mContext, "当前选择视频已经移除，请重新设置视频");
                mCheckedImageView.setVisibility(View.GONE);
                mBgImageView.setVisibility(View.GONE);
                SharedPreferencesHelper.setString(mContext, "localmedia_path", null);
                SharedPreferencesHelper.setString(mContext, "localmedia_videoId", null);
                SharedPreferencesHelper.setString(mContext, "localmedia_bind_liveId", null);
                lastPosition = -1;
                mCurrentInfo = null;
            }
        }
    }

    /**
     * Passed as the kind query parameter of thumbnail URIs.
     */
    private static final int MINI_KIND = 1;

    /**
     * Builds a URI on a custom thumbnail scheme from the video id and kind; e.g. id 42 and kind 1
     * give path segments 1 and 42 with query kind=1.
     */
    public static Uri getVideoThumbnailUri(long id, int kind) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("taopai-thumb").appendPath("1").appendPath("" + id).appendQueryParameter("kind", "" + kind);
        return builder.build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the fragment reference so this frame stops holding it after destruction.
        mFragment = null;
    }
}
