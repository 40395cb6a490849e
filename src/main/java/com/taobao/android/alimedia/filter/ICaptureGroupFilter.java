/*
 * Marker type for a filter made of other filters; it adds no methods.
 */
package com.taobao.android.alimedia.filter;

public interface ICaptureGroupFilter extends ICaptureFilter {

}
