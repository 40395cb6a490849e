package com.taobao.tao.msgcenter.business.mtop.getsharegoods;

import com.taobao.tao.msgcenter.ui.model.GoodCard;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Paging result for the share item list. Fields stay false, 0 and null until filled, so check
 * resultList before use.
 */
public class MtopIliadShareItemListResponseData implements IMTOPDataObject {

	/** boolean 是否到最后一页 */
	public boolean isEnd;

	/**
	 * String
	 * "搜索需要返回的页码，（无需再请求后台） 格式1: 1 格式2:2012-08-17 格式3: 2013-08-17 14:01:02 格式4:201208171212
	 *  格式5:yyyy-MM-dd HH:mm:ss"
	 */
	public String nextStartTime;

	/**
	 * int
	 * "每页返回记录数，默认20"
	 */
	public int pageSize;

	/** GoodCard "搜索结果" */
	public List<GoodCard> resultList;


	/** int "总页数" */
	public int totalPage;


	/**  int "当前页" */
	public int currentPage;

	/**  int "总数量" */
	public int total;

}
