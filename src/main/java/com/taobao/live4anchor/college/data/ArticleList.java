/*
 * Wraps a list of ArticleData; articles is null until assigned.
 */
package com.taobao.live4anchor.college.data;

import java.util.List;

/**
 * 文章列表
 */
public class ArticleList {
    public List<ArticleData> articles;
}
