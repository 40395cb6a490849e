package com.taobao.taopai.material.request.materiallist;

import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.callback.MaterialCallback;

/** Answer of a material list request: one page, or the failure. */
public interface MaterialListCallback extends MaterialCallback {
    void onSuccess(MaterialListBean listBean);
}
