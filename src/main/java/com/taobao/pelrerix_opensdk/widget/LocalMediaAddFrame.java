/*
 * Implements a slide-in panel for choosing a local video to use during a broadcast. The list of
 * picked videos is stored as JSON in preferences and restored on creation. The stored video id
 * marks the selected entry, whose thumbnail is shown. The adapter's callbacks toggle the selection
 * or delete entries. The add button opens a picker activity whose result comes back through
 * handleActivityResult. The confirm button writes the chosen path, id and ratio to preferences.
 * videoList, selectedIndex and selectedVideo are shared by every handler; selectedIndex is -1
 * exactly when selectedVideo is null. The panel moves by animating its left margin, and slideOut
 * ends by hiding the component and posting an event.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.analytics.a.w;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.framework.event.core.EventCenter;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.videopicker.VedioPickedAdapter;
import com.taobao.pelrerix_opensdk.videopicker.VideoInfo;
import com.taobao.pelrerix_opensdk.videopicker.VideoPickerActivity;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.LinkedList;
import java.util.List;

/**
 *  本地视频选择
 */
public class LocalMediaAddFrame extends BaseComponent2{

    /**
     * Request code passed to startActivityForResult for the video picker. handleActivityResult
     * does not check it.
     */
    public static final int RESULT_VIDEO = 404;

    private ImageView closeButton;
    private Button confirmButton;
    private ImageView addMediaButton;
    private LinearLayout videosLayout;
    private RecyclerView videoRecyclerView;

    private TUrlImageView videoImage;
    private TUrlImageView videoBackground;

    private Fragment fragment;

    /**
     * Backing list the adapter renders directly. Every change here must be followed by a notify
     * call on the adapter.
     */
    private List<VideoInfo> videoList = new LinkedList<>();

    private VedioPickedAdapter adapter;
    /**
     * The last known JSON of picked videos. It is re-sent to the picker so the picker can show
     * what is already chosen.
     */
    private String checkInfosJson;

    private Dialog deleteDialog;

    /**
     * Index into videoList of the video currently selected, or -1 when none is selected.
     */
    private int selectedIndex = -1;
    private VideoInfo selectedVideo;

    public LocalMediaAddFrame(Fragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // When no stub is given, mContainer must already have been set by the base class, because
        // the lookups below use it.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_localmedia_add_frame);
            mContainer = viewStub.inflate();
        }
        videoImage = (TUrlImageView) mContainer.findViewById(R.id.video_img);
        videoBackground = (TUrlImageView) mContainer.findViewById(R.id.video_bg);

        // Restores the saved list of picked videos. The JSON is parsed into VideoInfo objects and
        // appended to the empty list.
        checkInfosJson = PreferenceUtils.getString2(mContext, "localmedia_videos");
        if(!w.e(checkInfosJson)){
            List<VideoInfo> infos = JSON.parseArray(checkInfosJson,VideoInfo.class);
            if (videoList != null || videoList.size()>0) {
                videoList.addAll(infos);
            }
        }

        Long videoId = PreferenceUtils.getLong2(mContext,"localmedia_videoId");
        // Marks every entry whose image id equals the stored id. With duplicates, the last match
        // becomes selectedIndex. The thumbnail is shown for the stored id even when no entry
        // matches.
        if(videoId!=0 && videoList.size() > 0 ){
            for(int i=0;i<videoList.size();i++){
                if(videoList.get(i).getImageId() == videoId) {
                    videoList.get(i).setChecked(true);
                    selectedIndex = i;
                    selectedVideo = videoList.get(i);
                }
            }
            // Thumbnails are requested through the custom URI built by buildThumbUri, with kind 1.
            Uri imageUri = buildThumbUri(videoId,1);
            if (imageUri != null) {
                videoImage.asyncSetImageUrl(imageUri.toString());
            }
            videoImage.setVisibility(View.VISIBLE);
            videoBackground.setVisibility(View.VISIBLE);
        }

        confirmButton = (Button) mContainer.findViewById(R.id.localmedia_add_confirm);
        closeButton = (ImageView) mContainer.findViewById(R.id.localmedia_add_close);
        addMediaButton = (ImageView) mContainer.findViewById(R.id.add_media_add_imageview);
        videosLayout = (LinearLayout) mContainer.findViewById(R.id.localmedia_videos_layout);
        videoRecyclerView = (RecyclerView) mContainer.findViewById(R.id.localmedia_videos_recycleView);
        videoRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        adapter = new VedioPickedAdapter(videoList);
        videoRecyclerView.setAdapter(adapter);
        // Selection and deletion both change shared state, so this listener keeps the adapter, the
        // thumbnail preview and selectedIndex in step.
        adapter.setListener(new VedioPickedAdapter.ItemPickedListener() {
            @Override
            public void itemSelected(int postion, VideoInfo videoInfo) {

                // Only one entry can be checked. Example: entry 2 is selected and entry 4 is
                // tapped, so entry 2 is unchecked and redrawn before entry 4 is toggled.
                if(-1 != selectedIndex && selectedIndex != postion){
                    videoList.get(selectedIndex).setChecked(false);
                    adapter.notifyItemChanged(selectedIndex);
                }

                // Tapping the selected entry again toggles it off, which then goes through the
                // clearing branch below.
                videoList.get(postion).setChecked(!videoList.get(postion).isChecked());
                adapter.notifyItemChanged(postion);
                // Only a checked entry with a non-zero image id becomes the selection. Any other
                // outcome hides the preview and resets selectedIndex to -1.
                if(videoInfo.getImageId()!=0 && videoList.get(postion).isChecked()) {
                    Uri imageUri = buildThumbUri(videoInfo.getImageId(),1);
                    if (imageUri != null) {
                        videoImage.asyncSetImageUrl(imageUri.toString());
                    }
                    videoImage.setVisibility(View.VISIBLE);
                    videoBackground.setVisibility(View.VISIBLE);
                    selectedVideo = videoInfo;
                    selectedIndex = postion;
                }else{
                    videoImage.setVisibility(View.GONE);
                    videoBackground.setVisibility(View.GONE);
                    selectedVideo = null;
                    selectedIndex = -1;
                }


            }

            @Override
            public void itemDel(final int postion, VideoInfo videoInfo) {

                // A new confirmation dialog is built on each delete tap. The tapped position is
                // captured, so accepting removes that index.
                deleteDialog = new Dialog(mContext, R.style.talent_daren_dialog);

                View videoDeleteView = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_localmedia_del, null);
                videoDeleteView.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is saved again right after the removal, so the stored JSON
                        // matches what the adapter shows.
                        videoList.remove(postion);
                        adapter.notifyDataSetChanged();
                        checkInfosJson = JSONObject.toJSONString(videoList);
                        PreferenceUtils.putString(mContext,"localmedia_videos",checkInfosJson);

                        // Deleting the selected video hides its preview and clears the stored
                        // path, id and bound live id. Deleting an earlier entry moves the
                        // selection down one. Example: the selection is at 3 and entry 1 is
                        // deleted, so the selection becomes 2.
                        if(selectedIndex == postion){//删除当前使用的视频
                            videoImage.setVisibility(View.GONE);
                            videoBackground.setVisibility(View.GONE);

                            PreferenceUtils.putString(mContext, "localmedia_path",null);
                            PreferenceUtils.putString(mContext,"localmedia_videoId",null);
                            PreferenceUtils.putString(mContext,"localmedia_bind_liveId",null);
                            selectedIndex = -1;
                            selectedVideo = null;
                        } else if (selectedIndex > postion) {
                            // 删除前面的视频后，选中项下标前移
                            selectedIndex--;
                        }
                        // Dismissing happens after the bookkeeping, so it runs whichever branch
                        // was taken.
                        deleteDialog.dismiss();
                    }
                });
                ((TextView) videoDeleteView.findViewById(R.id.tv_reject)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.setContentView(videoDeleteView);
                deleteDialog.setCanceledOnTouchOutside(false);
                deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                deleteDialog.show();

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOut();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, confirming clears the three stored keys and closes the
                // panel.
                if(selectedIndex == -1){
                    PreferenceUtils.putString(mContext, "localmedia_path",null);
                    PreferenceUtils.putString(mContext,"localmedia_videoId",null);
                    PreferenceUtils.putString(mContext,"localmedia_bind_liveId",null);
                    slideOut();
                    return;
                }

                // The index is checked again through the entry's checked flag. Only a checked
                // entry stores its path, image id and ratio type for later use.
                if(videoList.get(selectedIndex).isChecked()){
                    PreferenceUtils.putString(mContext, "localmedia_path",videoList.get(selectedIndex).getPath());
                    PreferenceUtils.putLong(mContext,"localmedia_videoId",videoList.get(selectedIndex).getImageId());
                    PreferenceUtils.putInt(mContext,"localmedia_ratio",videoList.get(selectedIndex).getRatioType());
                    ToastUtils2.showToast(mContext, (CharSequence) "使用成功，开播后可在\n画面中看到该视频");
                }else {
                    // An unchecked entry at selectedIndex is treated like no selection, and the
                    // same three keys are cleared.
                    PreferenceUtils.putString(mContext, "localmedia_path", null);
                    PreferenceUtils.putString(mContext, "localmedia_videoId", null);
                    PreferenceUtils.putString(mContext,"localmedia_bind_liveId",null);
                }

                slideOut();
            }
        });

        addMediaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker receives the current JSON under "check_infos" and returns an updated
                // JSON under the same key, which handleActivityResult reads.
                Intent intent = new Intent(mContext, VideoPickerActivity.class);
                intent.putExtra("ForLocalRender", true);
                intent.putExtra("check_infos", checkInfosJson);
                fragment.startActivityForResult(intent, RESULT_VIDEO);
            }
        });

        // Posted so that it runs after layout, when the margin is known. A panel parked at a
        // negative left margin slides in, and the close button stays unclickable until the slide
        // ends.
        videosLayout.post(new Runnable() {
            @Override
            public void run() {
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videosLayout.getLayoutParams();
                if (params == null || params.leftMargin >= 0) {
                    return;
                }
                closeButton.setClickable(false);
                slideIn(params);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        if (videosLayout == null) {
            return;
        }
        // Re-syncs the checked flags with the stored id each time the panel is shown. Unlike
        // onCreateView, entries that don't match are unchecked.
        Long videoId = PreferenceUtils.getLong2(mContext,"localmedia_videoId");
        if(videoId!=0 && videoList.size() > 0 ){
            for(int i=0;i<videoList.size();i++){
                if(videoList.get(i).getImageId() == videoId) {
                    videoList.get(i).setChecked(true);
                    selectedIndex = i;
                    selectedVideo = videoList.get(i);
                }else {
                    videoList.get(i).setChecked(false);
                }
            }
            Uri imageUri = buildThumbUri(videoId,1);
            if (imageUri != null) {
                videoImage.asyncSetImageUrl(imageUri.toString());
            }
            videoImage.setVisibility(View.VISIBLE);
            videoBackground.setVisibility(View.VISIBLE);
        }else {
            // With no stored id or an empty list, every flag is cleared and the selection reset.
            for(int i=0;i<videoList.size();i++){
                videoList.get(i).setChecked(false);
            }
            selectedIndex = -1;
            selectedVideo = null;
        }
        // One full refresh covers all the flag changes made above.
        adapter.notifyDataSetChanged();
        // Only a panel already moved off to the left, with a negative left margin, is animated
        // back. A margin of 0 or more means it is already in place.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videosLayout.getLayoutParams();
        if (params == null || params.leftMargin >= 0) {
            return;
        }
        closeButton.setClickable(false);
        slideIn(params);
    }

    private void slideIn(final FrameLayout.LayoutParams params) {
        // Animates the left margin from its current negative value to 0 over 300 ms.
        ValueAnimator animator = ValueAnimator.ofInt(params.leftMargin, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int leftMargin = (int) valueAnimator.getAnimatedValue();
                params.leftMargin = leftMargin;
                // The params are set again on every frame so the changed margin triggers a new
                // layout.
                videosLayout.setLayoutParams(params);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The close button is re-enabled only when the slide ends, so it cannot start a
                // slide-out halfway through.
                closeButton.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    private void slideOut() {
        closeButton.setClickable(false);
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videosLayout.getLayoutParams();
        // Slides the panel to -100 dip as converted by dipToPx. For example, at an xdpi of 480 the
        // density is 3, so the margin ends at -300 px.
        ValueAnimator animator = ValueAnimator.ofInt(params.leftMargin, - dipToPx(mContext, 100));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int leftMargin = (int) valueAnimator.getAnimatedValue();
                params.leftMargin = leftMargin;
                videosLayout.setLayoutParams(params);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After the slide ends, the component is hidden and other listeners are told
                // through the event center that the setting panel closed.
                hide();
                EventCenter.getInstance().postEvent("gardelix_anchor_live_localmedia_setting_off");
                closeButton.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    public static int dipToPx(Context context, float dip) {
        // Scales by the screen's horizontal dpi divided by 160, rounded. Example: an xdpi of 320
        // gives a density of 2, so 100 dip becomes 200 px.
        float density = context.getResources().getDisplayMetrics().xdpi / 160;
        return Math.round(dip * density);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data is handled, whatever the request or result code.
        if(data == null){
            return;
        }
        // The returned JSON replaces both checkInfosJson and the stored list, which keeps the next
        // picker launch in sync.
        checkInfosJson = data.getStringExtra("check_infos");
        if (w.e(checkInfosJson)) {
            return;
        }

        PreferenceUtils.putString(mContext,"localmedia_videos",checkInfosJson);

        List<VideoInfo> infos = JSON.parseArray(checkInfosJson,VideoInfo.class);

        // The list is rebuilt from the returned JSON. The earlier selection is found again through
        // contains and indexOf, so matching follows VideoInfo's equality.
        if(videoList != null || videoList.size() > 0) {
            videoList.clear();
            videoList.addAll(infos);
            // When the earlier selection is still present, it is checked again and selectedIndex
            // moves to its new position.
            if(selectedVideo != null && videoList.contains(selectedVideo)){//选中视频任然存在
                int currentSelected = videoList.indexOf(selectedVideo);
                videoList.get(currentSelected).setChecked(true);
                selectedIndex = currentSelected;
            }
            adapter.notifyDataSetChanged();
        }

        // When the earlier selection is gone, the user is told, the preview is hidden, the three
        // stored keys are cleared and the selection is reset.
        if(selectedVideo != null && !videoList.contains(selectedVideo)){
            ToastUtils2.showToast(mContext, (CharSequence) "当前选择视频已经移除，请重新设置视频");
            videoImage.setVisibility(View.GONE);
            videoBackground.setVisibility(View.GONE);
            PreferenceUtils.putString(mContext, "localmedia_path",null);
            PreferenceUtils.putString(mContext,"localmedia_videoId",null);
            PreferenceUtils.putString(mContext,"localmedia_bind_liveId",null);
            selectedVideo = null;
            selectedIndex = -1;
        }
    }

    public static Uri buildThumbUri(long videoId, int kind) {
        // Builds a URI with the "taopai-thumb" scheme, the path segments "1" and the video id, and
        // a "kind" query parameter. Both onCreateView and the select handler pass kind 1.
        return new Uri.Builder().scheme("taopai-thumb").appendPath("1").appendPath(videoId + "")
                .appendQueryParameter("kind", kind + "").build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the fragment reference so this component does not keep the fragment after
        // destruction.
        fragment = null;
    }
}
