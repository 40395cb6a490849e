package com.taobao.gardelix.framework.adapter.utils;

/**
 * Marker type with no methods; it only fills a slot in GardeLixAdapters.
 */
public interface IUTDevice {

}
