package com.taobao.taopai.material.request.materialcategory;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.callback.MaterialCallback;

import java.util.List;

/** Answer of a category request: the categories, or the failure. */
public interface MaterialCategoryCallback extends MaterialCallback {
    void onSuccess(List<MaterialCategoryBean> categories);
}
