/*
 * Lets callers of resumeBeauty receive the restored filter's title; null is allowed.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.process;

public interface BeautyResumeInterface {
    /**
     * 滤镜配置解析完成，回传滤镜标题
     *
     * @param filterName
     */
    public void onFilterRdy(String filterName);
}
