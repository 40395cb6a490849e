package com.taobao.taopai.business.view.crop.animation;

/**
 * 动画监听事件
 */
public interface AnimationListener {

	/**
	 * 动画开始
	 */
	void onAnimationStart();

	/**
	 * 进度更新
	 * 
	 * @param value
	 *            进度
	 */
	void onAnimationUpdate(float value);

	/**
	 * 动画结束
	 */
	void onAnimationEnd();

}
