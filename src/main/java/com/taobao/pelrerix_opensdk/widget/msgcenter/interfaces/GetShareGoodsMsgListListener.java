package com.taobao.pelrerix_opensdk.widget.msgcenter.interfaces;

import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.GoodCard;

import java.util.List;

/**
 * Callbacks for loading the share goods list: onPageSuccess for page queries, onTimeSuccess for
 * time point queries, onError on failure.
 */
public interface GetShareGoodsMsgListListener {
	/**
	 * 按分页获取成功
	 * @param beanList
	 * @param count
	 * @param nextPageKey
	 * @param sysTag 
	 * void
	 */
	public void onPageSuccess(List<GoodCard> beanList,int count, String nextPageKey, String sysTag);
	/**
	 * 根据时间点获取分享的成功
	 * @param beanList
	 * @param startTime
	 * @param sysTag
	 * void
	 */
	public void onTimeSuccess(List<GoodCard> beanList,long startTime, String sysTag);
	/**
	 * 请求失败
	 * void
	 */
	public void onError(int errorCode,String msg);
}
