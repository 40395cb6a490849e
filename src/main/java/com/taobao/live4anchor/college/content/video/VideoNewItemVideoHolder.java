/*
 * Binds one new-video entry into its card: title, content, cover, up to three preview images, a
 * learner count, and the video time. Unlike the hot-video holder it sets no sizes in code, so the
 * layout file decides all dimensions.
 */
package com.taobao.live4anchor.college.content.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.data.NewVideoList;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 视频内容的ViewHolder
 */
public class VideoNewItemVideoHolder extends RecyclerView.ViewHolder {

    public View rootView;

    private TextView titleView;

    private TextView contentView;

    private TUrlImageView imageView;

    private TUrlImageView pvImage1;

    private TUrlImageView pvImage2;

    private TUrlImageView pvImage3;

    private TextView pvView;

    private TextView videoTimeView;

    public VideoNewItemVideoHolder(View view) {
        super(view);
        this.rootView = view;

        titleView = (TextView) view.findViewById(R.id.college_sub_newvideo_title);
        contentView = (TextView) view.findViewById(R.id.college_sub_newvideo_content);
        imageView = (TUrlImageView) view.findViewById(R.id.college_sub_newvideo_image);

        pvImage1 = (TUrlImageView) view.findViewById(R.id.college_sub_newvideo_pv_image1);
        pvImage2 = (TUrlImageView) view.findViewById(R.id.college_sub_newvideo_pv_image2);
        pvImage3 = (TUrlImageView) view.findViewById(R.id.college_sub_newvideo_pv_image3);

        pvView = (TextView) view.findViewById(R.id.college_sub_newvideo_pv_view);
        videoTimeView = (TextView) view.findViewById(R.id.college_sub_newvideo_videoTime_view);
    }

    /**
     * A null video returns early, leaving the previous contents visible.
     */
    public void bind(NewVideoList.NewVideo video) {
        if (video == null) {
            return;
        }
        titleView.setText(video.title);
        contentView.setText(video.content);

        imageView.setImageUrl(video.coverUrl);

        // With an empty or null list, all three images and the learner count are hidden together.
        if (video.imageUrls != null && video.imageUrls.size() > 0) {
            int index = 0;
            // Images 2 and 3 are cleared before the loop so a recycled holder never shows stale
            // previews. Image 1 is always set when the list is non-empty.
            pvImage2.setVisibility(View.GONE);
            pvImage3.setVisibility(View.GONE);
            // URLs after the third are ignored. Example: with one URL, only image 1 shows.
            for (String str : video.imageUrls) {
                if (index == 0) {
                    pvImage1.setImageUrl(str);
                    pvImage1.setVisibility(View.VISIBLE);
                } else if (index == 1) {
                    pvImage2.setImageUrl(str);
                    pvImage2.setVisibility(View.VISIBLE);
                } else if (index == 2) {
                    pvImage3.setImageUrl(str);
                    pvImage3.setVisibility(View.VISIBLE);
                }
                index++;
            }
            pvView.setText(video.learnerCount + "人已学习");
            pvView.setVisibility(View.VISIBLE);
        } else {
            pvImage1.setVisibility(View.GONE);
            pvImage2.setVisibility(View.GONE);
            pvImage3.setVisibility(View.GONE);
            pvView.setVisibility(View.GONE);
        }
        videoTimeView.setText(video.videoTime);

    }
}
