/*
 * Paging input for TemplateListBusiness; the only constructor sets both fields, so each instance
 * carries the caller's page and page size.
 */
package com.taobao.taopai.business.qianniu.request.template;

import java.io.Serializable;

public class TemplateListParam implements Serializable{
    public int currentPage = 1;
    public int pageSize = 10;

    public TemplateListParam(int currentPage, int pageSize) {
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
