/*
 * Adapts a single ZyModel to MtopModelSupport: transferData returns that same ZyModel for every
 * response key.
 */
package com.taobao.message.zhouyi.container.model;

import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelSupport;

public class ZyDomainModel extends MtopModelSupport {

    private ZyModel zyModel;

    public ZyDomainModel(ZyModel model) {
        this.zyModel = model;
    }

    @Override
    public Object transferData(String apiResponseKey) {
        return zyModel;
    }

    public ZyModel getZyModel() {
        return zyModel;
    }
}
