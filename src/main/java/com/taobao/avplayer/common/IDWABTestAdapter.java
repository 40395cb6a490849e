package com.taobao.avplayer.common;

import com.taobao.adapter.ABTestAdapter;

/**
 * 获取
 * ABTest接口
 *
 */
public interface IDWABTestAdapter extends ABTestAdapter {

}
