/*
 * Renders one video tile with a thumbnail, a formatted duration, a selection mark and a disable
 * mask. onBindView reads two pieces of shared GlobalData state: the picked set, which drives the
 * mark, and focusAt, the index of the focused slot in clipList. When a slot is focused, videos
 * shorter than that slot's duration get the mask, so the user sees which videos cannot fill it.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui.cell;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.mediapick.BaseCellView;
import com.taobao.android.mediapick.media.VideoMedia;
import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.GlobalData;
import com.taobao.android.ugcvision.template.util.StringUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class MVideoCellView extends BaseCellView<VideoMedia> {

    private TUrlImageView mThumbnail;
    private TextView mDuration;
    private TextView mSelectMark;
    private ImageView mDisableMask;

    @Override
    public View onCreateView(Activity activity) {
        View root = activity.getLayoutInflater().inflate(R.layout.lay_template_mediapick_item_video, null, false);
        mThumbnail = (TUrlImageView) root.findViewById(R.id.iv_thumbnail);
        mDuration = (TextView) root.findViewById(R.id.tv_video_duration);
        mSelectMark = (TextView) root.findViewById(R.id.tv_selected_mark);
        mDisableMask = (ImageView) root.findViewById(R.id.iv_disable);
        return root;
    }

    @Override
    public View getPickView() {
        return null;
    }

    @Override
    public void onBindView(VideoMedia media, boolean manualSelect) {
        mThumbnailLoader.load(media, mThumbnail);
        boolean isPicked = GlobalData.get(mThumbnail.getContext()).isPicked(media);
        mSelectMark.setVisibility(isPicked ? View.VISIBLE : View.GONE);
        String duration = StringUtil.getMSTimeFromMills(media.duration);
        mDuration.setText(duration);
        int focusAt = GlobalData.get(mThumbnail.getContext()).focusAt;
        // A focusAt of -1 means no slot is focused, so no video is masked.
        if (focusAt == -1) {
            mDisableMask.setVisibility(View.GONE);
        } else {
            // focusAt must be a valid index into clipList here; List.get throws for an index out
            // of range.
            GlobalData.Clip clip = GlobalData.get(mThumbnail.getContext()).clipList.get(focusAt);
            // Example: a slot needing 5000 and a video of 3000 shows the mask; a video of exactly
            // 5000 stays enabled because the comparison is strict.
            mDisableMask.setVisibility(media.duration < clip.duration ? View.VISIBLE : View.GONE);
        }
    }
}
