/*
 * Holds the title and the media items of a publish request. The item list is created once with the
 * request and returned directly, so callers fill or change it in place.
 */
package com.taobao.taopai.api.publish;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布请求
 */
public final class PublishRequest implements Publishable {

    /**
     * 请求中包含的多个媒体
     */
    private final ArrayList<PublishMedia> items = new ArrayList<>();

    /**
     * 标题
     */
    private String title;

    /**
     * 获取标题
     *
     * @return 返回标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取媒体item列表
     *
     * @return 返回媒体item列表
     */
    public List<PublishMedia> getItems() {
        return items;
    }
}
