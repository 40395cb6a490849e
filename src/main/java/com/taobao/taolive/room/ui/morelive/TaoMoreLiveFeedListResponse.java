package com.taobao.taolive.room.ui.morelive;

import com.taobao.live.home.dinamic.business.FeedListResponse;

/**
 * <p>
 * 接口返回响应
 * </p>
 */
public class TaoMoreLiveFeedListResponse<TaoMoreLiveListData> extends FeedListResponse {
}
