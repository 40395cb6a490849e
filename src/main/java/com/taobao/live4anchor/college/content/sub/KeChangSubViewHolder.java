/*
 * Binds one course item into a card and sizes the card from the screen width. The constructor
 * looks up the child views once and queues a resize on the view's message queue. bind then fills
 * those views from a CourseData.CourseItem each time the holder is reused.
 */
package com.taobao.live4anchor.college.content.sub;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.data.CourseData;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 课程内容的ViewHolder
 */
public class KeChangSubViewHolder extends RecyclerView.ViewHolder {

    /**
     * Holds the most recent item passed to bind; nothing else in this class reads it.
     */
    private CourseData.CourseItem item;

    private FrameLayout containerLayout;

    private TextView titleView;

    private TextView contentView;

    private TUrlImageView imageView;

    private TextView pvView;

    private TextView countView;

    private TextView jpView;

    public View rootView;

    /**
     * The view passed in must contain every id looked up below, and the kecheng_layout view must
     * be a FrameLayout, or the casts fail.
     */
    public KeChangSubViewHolder(View view) {
        super(view);
        this.rootView = view;
        containerLayout = (FrameLayout) view.findViewById(R.id.kecheng_layout);
        titleView = (TextView) view.findViewById(R.id.kecheng_title);
        contentView = (TextView) view.findViewById(R.id.kecheng_content);
        imageView = (TUrlImageView) view.findViewById(R.id.kecheng_image);
        pvView = (TextView) view.findViewById(R.id.kecheng_pv_view);
        countView = (TextView) view.findViewById(R.id.kecheng_count_view);
        jpView = (TextView) view.findViewById(R.id.kecheng_jp_view);
        // The resize runs later on the view's queue, not in the constructor. It sets one width on
        // both the root and the container, so the card and its image area always match.
        view.post(new Runnable() {
            @Override
            public void run() {
                // 按屏幕宽度计算卡片宽度，图片区域宽高比为 255:143
                int width = (DensityUtil2.getScreenWidth(rootView.getContext()) - DensityUtil2.dp2px(rootView.getContext(), 157.0F)) / 2;
                // Example: if getScreenWidth gives 1080 and dp2px(157) gives 471, the width is
                // (1080 - 471) / 2 = 304, rounded down by integer division.
                ViewGroup.LayoutParams params = rootView.getLayoutParams();
                params.width = width;
                rootView.setLayoutParams(params);

                ViewGroup.LayoutParams paramsC = containerLayout.getLayoutParams();
                paramsC.width = width;
                // Multiplying before dividing keeps precision. With width 304, the height is 304 *
                // 143 / 255 = 170.
                paramsC.height = width * 143 / 255;
                containerLayout.setLayoutParams(paramsC);
            }
        });
    }

    /**
     * item must not be null, because its fields are read without a check.
     */
    public void bind(CourseData.CourseItem item) {
        this.item = item;

        titleView.setText(this.item.title);
        contentView.setText(this.item.content);
        imageView.setImageUrl(this.item.imageUrl);

        pvView.setText(this.item.pv);
        // The count is wrapped in a fixed prefix and suffix, so a count of "12" shows as 共12节.
        countView.setText("共" + this.item.count + "节");

        // jp is hidden only when it is null, empty, or exactly "false". Any other text, including
        // "False", shows it.
        if (TextUtils.isEmpty(this.item.jp) || this.item.jp.equals("false")) {
            jpView.setVisibility(View.GONE);
        } else {
            jpView.setVisibility(View.VISIBLE);
        }

    }
}
