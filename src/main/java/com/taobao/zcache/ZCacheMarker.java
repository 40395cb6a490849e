package com.taobao.zcache;

/**
 * 标记接口
 */
public interface ZCacheMarker {
}
