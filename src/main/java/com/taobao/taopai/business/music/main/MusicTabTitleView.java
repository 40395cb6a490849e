/*
 * Draws the two-tab header: recommend and like labels side by side, with a small white indicator
 * beneath the selected one. Clicking a label recolors both labels, moves the indicator under the
 * chosen label and tells the MusicTabSwitcher which tab to show. The indicator position is
 * computed from the labels' laid-out positions, so its first placement is posted to run after
 * layout.
 */
package com.taobao.taopai.business.music.main;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music.tab.MusicTabSwitcher;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.taopai.container.edit.util.DrawableFactory;

class MusicTabTitleView extends LinearLayout {

  public MusicTabTitleView(Context context, MusicTabSwitcher clickListener) {
    super(context);
    mClickListener = clickListener;
    initView();
  }

  private View mIndicatorView;
  private TextView mRecommendTv;
  private TextView mLikeTv;
  private MusicTabSwitcher mClickListener;

  private void initView() {
    setOrientation(VERTICAL);
    // The label row comes first, then the indicator below it in this vertical layout. setListener
    // runs last because it needs both label fields set.
    LinearLayout linearLayout = addTextContainer();
    addRecommendButton(linearLayout);
    addLikeTv(linearLayout);
    addIndicator();
    setListener();
  }

  private LinearLayout addTextContainer() {
    LinearLayout textContainer = new LinearLayout(getContext());
    textContainer.setOrientation(HORIZONTAL);
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // Leaves an 18 dp gap above the label row.
    params.topMargin = DensityUtil2.dipToPx(getContext(), 18);
    addView(textContainer, params);
    return textContainer;
  }

  private void setListener() {
    mRecommendTv.setOnClickListener(v -> {
      showLeftIndicator();
      // The selected label turns white and the other takes the disabled color, so exactly one
      // label looks active after any click.
      mRecommendTv.setTextColor(Color.WHITE);
      mLikeTv.setTextColor(getResources().getColor(R.color.taopai_music_type_disable));
      mClickListener.showRecommendTab();
    });
    mLikeTv.setOnClickListener(v -> {
      showRightIndicator();
      mLikeTv.setTextColor(Color.WHITE);
      mRecommendTv.setTextColor(getResources().getColor(R.color.taopai_music_type_disable));
      mClickListener.showLikeTab();
    });
  }

  private void addLikeTv(LinearLayout layout) {
    TextView likeTv = new TextView(getContext());
    likeTv.setGravity(Gravity.CENTER_HORIZONTAL);
    // Starts in the disabled color, matching recommend being the initially selected tab.
    likeTv.setTextColor(getResources().getColor(R.color.taopai_music_type_disable));
    likeTv.setText(getResources().getString(R.string.taopai_music_collect));
    likeTv.setTextSize(16);
    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // Both labels use weight 1, so each takes half the row width.
    layoutParams.weight = 1;
    layoutParams.gravity = Gravity.CENTER_VERTICAL;
    layout.addView(likeTv, layoutParams);
    mLikeTv = likeTv;
  }

  private void addRecommendButton(LinearLayout layout) {
    TextView recommendTv = new TextView(getContext());
    recommendTv.setGravity(Gravity.CENTER_HORIZONTAL);
    recommendTv.setText(getResources().getString(R.string.taopai_music_recommend));
    recommendTv.setTextColor(Color.WHITE);
    recommendTv.setTextSize(16);
    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    layoutParams.weight = 1;
    layoutParams.gravity = Gravity.CENTER_VERTICAL;
    layout.addView(recommendTv, layoutParams);
    mRecommendTv = recommendTv;
  }

  private void addIndicator() {
    mIndicatorView = new View(getContext());
    mIndicatorView.setBackground(DrawableFactory.createRoundRectDrawable(DensityUtil2.dipToPx(getContext(), 1.5f), Color.WHITE));
    // The indicator is 16 by 3 dp with 1.5 dp rounded corners, placed 10 dp below the labels.
    LayoutParams layoutParams = new LayoutParams(DensityUtil2.dipToPx(getContext(), 16), DensityUtil2.dipToPx(getContext(), 3));
    layoutParams.topMargin = DensityUtil2.dipToPx(getContext(), 10);
    addView(mIndicatorView, layoutParams);
    // Posted so getLeft and getMeasuredWidth are read after the first layout. Before layout both
    // are 0, which would give a margin of minus 8 dp.
    post(() -> {
      showLeftIndicator();
    });
  }

  private void showLeftIndicator() {
    LinearLayout.LayoutParams layoutParams = (LayoutParams) mIndicatorView.getLayoutParams();
    // Centers the 16 dp indicator under the label: label left plus half its width, minus 8 dp
    // (half the indicator). For example, with left 0, width 540 px and density 3: 0 + 270 − 24 =
    // 246 px.
    layoutParams.leftMargin = mRecommendTv.getLeft() + mRecommendTv.getMeasuredWidth() / 2 - DensityUtil2.dipToPx(getContext(), 8);
    mIndicatorView.setLayoutParams(layoutParams);
  }

  private void showRightIndicator() {
    LinearLayout.LayoutParams layoutParams = (LayoutParams) mIndicatorView.getLayoutParams();
    // Same centering under the like label. For example, with left 540, width 540 px and density 3:
    // 540 + 270 − 24 = 786 px.
    layoutParams.leftMargin = mLikeTv.getLeft() + mLikeTv.getMeasuredWidth() / 2 - DensityUtil2.dipToPx(getContext(), 8);
    mIndicatorView.setLayoutParams(layoutParams);
  }
}
