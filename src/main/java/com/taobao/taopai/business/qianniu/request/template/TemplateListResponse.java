/*
 * Output type that TemplateListBusiness requests; getData exposes the model that is handed to the
 * listener.
 */
package com.taobao.taopai.business.qianniu.request.template;

import mtopsdk.mtop.domain.BaseOutDo;

public class TemplateListResponse extends BaseOutDo {
    public TemplateListModel data;

    @Override
    public TemplateListModel getData() {
        return data;
    }
}
