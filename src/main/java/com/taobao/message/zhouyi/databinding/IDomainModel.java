package com.taobao.message.zhouyi.databinding;

import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelLoadDataCallBack;

/** A page's data: it loads (from the server or its local cache) into its view model. */
public interface IDomainModel extends ILifecycle {

    IViewModel getViewModel();

    void load(MtopModelLoadDataCallBack callback);

    /** Serves the data already loaded under apiResponseKey again. */
    void loadLocal(MtopModelLoadDataCallBack callback, String apiResponseKey);
}
