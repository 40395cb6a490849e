package com.taobao.taolive.room.ui.morelive;

import com.taobao.live.home.dinamic.model.FeedListData;

/**
 * 横版多直播容器的数据
 */
public class TaoMoreLiveListData extends FeedListData {
}
