package com.taobao.message.datasdk.ext.resource.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * <p>
 * 一个component情况支持多个子container
 */
@Keep
public class ContainerVO {

    /**
     * 用于message.lotus根据各自约定来获取自己的container
     */
    public String containerCode;

    /**
     * 容器标题（定义需要和前端统一）
     */
    public String title;

    /**
     * 容器图标（定义需要和前端统一）
     */
    public String icon;

    /**
     * 容器是否需要关注
     */
    public boolean focusOn;

    /**
     * 布局模式
     * 水平或者垂直布局
     */
    @ContainerLayoutType
    public String layoutType;

    /**
     * 是否需要summary展示
     */
    public List<ResourceVO> summaryList;

    /**
     * 下面的展示，二级
     */
    public List<ResourceVO> resourceList;

    /**
     * 用于ContainerVO取值
     */
    public @interface ContainerLayoutType{
        //水平布局
        String HORIZONTAL = "horizontal";

        //垂直布局
        String VERTICAL = "vertical";
    }
}
