/*
 * Binds one hot-video entry into a two-column card. The constructor finds the child views and
 * queues a resize that sets the card's width and its video area's height. bind fills the title,
 * content, cover, up to three preview images, a learner count, and the video time. A recycled
 * holder gets its earlier visibility reset each time.
 */
package com.taobao.live4anchor.college.content.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.data.HotVideoList;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 视频内容的ViewHolder
 */
public class VideoHotItemVideoHolder extends RecyclerView.ViewHolder {

    public View rootView;

    private FrameLayout layout;

    private TextView titleView;

    private TextView contentView;

    private TUrlImageView imageView;

    private TUrlImageView pvImage1;

    private TUrlImageView pvImage2;

    private TUrlImageView pvImage3;

    private TextView pvView;

    private TextView videoTimeView;

    public VideoHotItemVideoHolder(View view) {
        super(view);

        this.rootView = view;

        // The view must contain a FrameLayout with this id; it is the area whose height is derived
        // below.
        layout = (FrameLayout) view.findViewById(R.id.college_sub_hotvideo_layout);
        // Only the root width and the layout height are set here, so the layout's width comes from
        // the XML.
        layout.post(new Runnable() {
            @Override
            public void run() {
                // 两列展示，视频区域按 16:9 计算高度
                int width = (DensityUtil2.getScreenWidth(rootView.getContext()) - DensityUtil2.dp2px(rootView.getContext(), 30.0F)) / 2;
                // Example: if getScreenWidth gives 1080 and dp2px(30) gives 90, the width is (1080
                // - 90) / 2 = 495.
                ViewGroup.LayoutParams params = rootView.getLayoutParams();
                params.width = width;
                rootView.setLayoutParams(params);

                ViewGroup.LayoutParams params16_9 = layout.getLayoutParams();
                // With width 495, the height is 495 * 9 / 16 = 278 after integer division.
                params16_9.height = width * 9 / 16;
                layout.setLayoutParams(params16_9);
            }
        });

        titleView = (TextView) view.findViewById(R.id.college_sub_hotvideo_title);
        contentView = (TextView) view.findViewById(R.id.college_sub_hotvideo_content);
        imageView = (TUrlImageView) view.findViewById(R.id.college_sub_hotvideo_image);

        pvImage1 = (TUrlImageView) view.findViewById(R.id.college_sub_hotvideo_pv_image1);
        pvImage2 = (TUrlImageView) view.findViewById(R.id.college_sub_hotvideo_pv_image2);
        pvImage3 = (TUrlImageView) view.findViewById(R.id.college_sub_hotvideo_pv_image3);

        pvView = (TextView) view.findViewById(R.id.college_sub_hotvideo_pv_view);
        videoTimeView = (TextView) view.findViewById(R.id.college_sub_hotvideo_videoTime_view);
    }

    public void bind(HotVideoList.HotVideo video) {
        // A null video leaves everything from the previous bind on screen.
        if (video == null) {
            return;
        }

        titleView.setText(video.title);
        contentView.setText(video.content);

        imageView.setImageUrl(video.coverUrl);

        // The learner count appears only when there is at least one preview image URL.
        if (video.imageUrls != null && video.imageUrls.size() > 0) {
            // Images 2 and 3 are hidden first because a recycled holder may still show them from a
            // longer list. pvImage1 needs no reset here, since a non-empty list always sets it.
            pvImage2.setVisibility(View.GONE);
            pvImage3.setVisibility(View.GONE);
            int index = 0;
            // Only the first three URLs are used; later ones are skipped. Example: with two URLs,
            // images 1 and 2 show and image 3 stays hidden.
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
            pvView.setVisibility(View.VISIBLE);
            pvView.setText(video.learnerCount + "人已学习");
        } else {
            pvView.setVisibility(View.GONE);
            pvImage1.setVisibility(View.GONE);
            pvImage2.setVisibility(View.GONE);
            pvImage3.setVisibility(View.GONE);
        }

        // The video time is set whether or not there are preview images.
        videoTimeView.setText(video.videoTime);

    }
}
