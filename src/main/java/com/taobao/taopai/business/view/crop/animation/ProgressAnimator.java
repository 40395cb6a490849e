package com.taobao.taopai.business.view.crop.animation;

/**
 * 加载动画效果接口
 */
public interface ProgressAnimator {

	/**
	 * 动画开始
	 * 
	 * @param duration
	 *            动画时间
	 */
	public void start(long duration);

	/**
	 * 动画取消
	 */
	public void cancel();

	/**
	 * 设置动画监听
	 */
	public void setListener(AnimationListener listener);

}
