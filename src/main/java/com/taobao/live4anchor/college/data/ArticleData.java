/*
 * Carries one article as plain public fields. Every value except top is a String, so counts such
 * as commentCount and pv arrive as text.
 */
package com.taobao.live4anchor.college.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 文章实体类, 用于Mtop请求返回数据解析<br>
 *
 */

public class ArticleData implements IMTOPDataObject {

    public String authorId;
    public String authorNickName;
    public String authorPicUrl;

    public String categoryId;
    public String commentCount;
    public String contentId;

    public String contentType;
    public String like;
    public String pv;
    public String status;

    public String title;
    public String content;
    public String categoryName;
    public String createTime;
    /**
     * Stays false unless a value is assigned.
     */
    public boolean top = false;

    public String redirectUrl;
    public String reduScore;
    public String picUrl;
    public String liked;
    public String xiaoerId;

}
