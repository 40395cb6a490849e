/*
 * A RelativeLayout that inflates a page frame holding a CoTitleBar and a ProgressBar, styles both
 * from XML attributes or from a style resource, and places a caller's content view below the title
 * bar. Progress is set directly through setProgress, or driven by startAutoProgress, which posts a
 * Runnable every 10 ms to move the bar toward 90 over an estimated time. stopAutoProgress cancels
 * that Runnable and jumps to 100, which hides the bar. The enableProgress flag gates setProgress,
 * and every progress update passes through it.
 */
package com.taobao.qui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.taobao.qui.R;
import com.taobao.qui.component.titlebar.CoTitleBar;

public class CoPageContainer extends RelativeLayout {

	CoTitleBar titleBar;
	ProgressBar progressBar;
	boolean enableProgress = true;
	private long mStartTime = 0;
	/**
	 * Milliseconds over which the automatic progress reaches 90. Each call to startAutoProgress
	 * replaces it.
	 */
	private long mDuration = 500;
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The progress rises linearly: with mDuration 500, 250 ms elapsed gives 250*90/500 =
			// 45. Rescheduling stops once the value reaches 90, and the last tick can pass 90; for
			// example, 520 ms gives 93.
			int progress = (int) ((System.currentTimeMillis() - mStartTime) * 90 / mDuration);
			setProgress(progress);
			if (progress < 90) {
				progressBar.postDelayed(runnable, 10);
			}
		}
	};

	public CoPageContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this view as root attaches the frame's children directly to it. That is
		// why titlebar and progress_bar can be found here, and why content is later inserted among
		// them by index.
		LayoutInflater.from(context).inflate(R.layout.qui_page_container, this);
		titleBar = (CoTitleBar) findViewById(R.id.titlebar);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CoPageContainer);
		String title = ta.getString(R.styleable.CoPageContainer_title_text);
        Drawable backgroundDrawable = ta.getDrawable(R.styleable.CoPageContainer_title_background);
        if(backgroundDrawable != null){
            titleBar.setBackgroundDrawable(backgroundDrawable);
        }
        title = ta.getString(R.styleable.CoPageContainer_title_text);
		titleBar.setTitle(title);
		int titleTextColor = ta.getColor(R.styleable.CoPageContainer_title_text_color, CoTitleBar.TITLE_TEXT_COLOR);
		titleBar.setTitleTextColor(titleTextColor);
		// The back action is on by default. When it is on, the drawable attribute is passed even
		// when it is absent, in which case getDrawable gives null.
		boolean backActionEnabled = ta.getBoolean(R.styleable.CoPageContainer_back_action, true);
		if (backActionEnabled) {
			Drawable drawable = ta.getDrawable(R.styleable.CoPageContainer_back_action_drawable);
            titleBar.setBackActionDrawable(drawable);
		}
		// Each colour that is not set falls back to a CoTitleBar constant.
		int dividerLineColor = ta.getColor(R.styleable.CoPageContainer_qui_divider_color, CoTitleBar.DIVIDER_DEF_COLOR);
		titleBar.setDividerColor(dividerLineColor);
		int actionTextColor = ta.getColor(R.styleable.CoPageContainer_action_text_color, CoTitleBar.ACTION_TEXT_COLOR);
		titleBar.setActionTextColor(actionTextColor);
		boolean fitSystemStatus = ta.getBoolean(R.styleable.CoPageContainer_use_immersive_padding, false);
		if (fitSystemStatus) {
		    titleBar.useImmersivePadding();
		}
		// The default of -1 marks the attribute as absent. Only a positive value replaces the
		// bar's layout height, in pixels with the fraction dropped.
		float progressHeight = ta.getDimension(R.styleable.CoPageContainer_progress_height, -1);
		if(progressHeight > 0){
			ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
			layoutParams.height = (int) progressHeight;
			progressBar.setLayoutParams(layoutParams);
		}
		Drawable drawable = ta.getDrawable(R.styleable.CoPageContainer_progress_drawable);
		if(drawable != null){
			progressBar.setProgressDrawable(drawable);
		}
		ta.recycle();
	}
	
	/**
	 * 隐藏TitleBar
	 */
	public void hideTitleBar(){
		if(titleBar != null){
			titleBar.setVisibility(GONE);
		}
	}
	
	/**
	 * 是否启用进度条
	 */
	public void enableProgress(boolean enabled){
		enableProgress = enabled;
		if(!enabled){
			progressBar.setVisibility(GONE);
		}
	}
	
	/**
	 * 修改进度条资源
	 */
  public void setProgressBarDrawable(Drawable drawable) {
    if (drawable != null) {
      progressBar.setProgressDrawable(drawable);
    }
  }
  
  /**
   * 修改进度条颜色
   */
  public void setProgressColor(int color) {
    try {
      ColorDrawable colorDrawable = new ColorDrawable(color);
      // ProgressBar sets the clip level from the progress, so the colour fills the bar from the
      // left edge.
      ClipDrawable d = new ClipDrawable(colorDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
      // This works only when the current progress drawable is a LayerDrawable. Any other type
      // makes the cast throw, and the exception is logged instead of being passed on.
      LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
      layerDrawable.setDrawableByLayerId(android.R.id.progress, d);
    } catch (Exception e) {
      Log.e("CoPageContainer", e.getMessage());
    }
  }

	public void setContentView(int layoutRes) {
		// attachToRoot false lets the inflated view take layout params from this container without
		// adding it; the overload below does the adding.
		setContentView(LayoutInflater.from(getContext()).inflate(layoutRes, this, false));
	}

	public void setContentView(View contentView) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(BELOW, R.id.titlebar);
		contentView.setLayoutParams(params);
		// Index 1 inserts the content right after the frame's first child, so the frame's later
		// children draw above it.
		this.addView(contentView, 1, params);
	}

	/**
	 * 修改进度条进度
	 */
	public void setProgress(int progress) {
		if (!enableProgress) {
			return;
		}
		// The bar shows only for 1 to 99; 0, and 100 or more, hide it.
		progressBar.setVisibility((progress > 0 && progress < 100) ? VISIBLE : GONE);
		progressBar.setProgress(progress);
		if (progress >= 100) {
			AlphaAnimation animation = new AlphaAnimation(1f, 0f);
			animation.setDuration(200);
		}
	}
	
	/**
	 * 修改风格
	 */
	public void setStyle(int res) {
		// Attributes come only from the style resource res. Unlike in the constructor, a missing
		// title background, back drawable, height or progress drawable keeps the current one,
		// while the colours reset to the CoTitleBar defaults. The title text is not read.
		TypedArray ta = getContext().obtainStyledAttributes(null, R.styleable.CoPageContainer, 0, res);
		Drawable drawable = ta.getDrawable(R.styleable.CoPageContainer_title_background);
		if(drawable != null){
			titleBar.setBackgroundDrawable(drawable);
		}
		int titleTextColor = ta.getColor(R.styleable.CoPageContainer_title_text_color, CoTitleBar.TITLE_TEXT_COLOR);
		titleBar.setTitleTextColor(titleTextColor);
		drawable = ta.getDrawable(R.styleable.CoPageContainer_back_action_drawable);
		if(drawable != null){
			titleBar.setBackActionDrawable(drawable);
		}
		int dividerColor = ta.getColor(R.styleable.CoPageContainer_qui_divider_color, CoTitleBar.DIVIDER_DEF_COLOR);
		titleBar.setDividerColor(dividerColor);
		int actionTextColor = ta.getColor(R.styleable.CoPageContainer_action_text_color, CoTitleBar.ACTION_TEXT_COLOR);
		titleBar.setActionTextColor(actionTextColor);
		boolean fitSystemStatus = ta.getBoolean(R.styleable.CoPageContainer_use_immersive_padding, false);
		if (fitSystemStatus) {
			titleBar.useImmersivePadding();
		}
		float progressHeight = ta.getDimension(R.styleable.CoPageContainer_progress_height, -1);
		if(progressHeight > 0){
			ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
			layoutParams.height = (int) progressHeight;
			progressBar.setLayoutParams(layoutParams);
		}
		drawable = ta.getDrawable(R.styleable.CoPageContainer_progress_drawable);
		if(drawable != null){
			progressBar.setProgressDrawable(drawable);
		}
		ta.recycle();
	}
	
	/**
	 * 返回TitleBar
	 */
	public CoTitleBar getTitleBar(){
		return titleBar;
	}
	
	/**
	 * 自动进度，在预估时间内将进度增加至90
	 * @param estimateTime 预估的加载时间（毫秒）
	 */
	public void startAutoProgress(int estimateTime) {
		// estimateTime must be greater than zero, because the Runnable divides by it.
		mStartTime = System.currentTimeMillis();
		mDuration = estimateTime;
		progressBar.postDelayed(runnable, 10);
	}
	
	/**
	 * 停止自动进度，进度条加载至100并且隐藏
	 */
	public void stopAutoProgress(){
		// Callbacks are removed before progress is set to 100, so a pending tick cannot make the
		// bar visible again.
		progressBar.removeCallbacks(runnable);
		mStartTime = 0;
		setProgress(100);
	}
}
