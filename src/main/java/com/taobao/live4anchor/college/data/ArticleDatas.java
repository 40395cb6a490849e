/*
 * Wraps a list of ArticleData entries; the list starts null.
 */
package com.taobao.live4anchor.college.data;

import java.util.List;

/**
 * 新手第一次开播列表数据
 */
public class ArticleDatas {
    public List<ArticleData> articleDataList;
}
