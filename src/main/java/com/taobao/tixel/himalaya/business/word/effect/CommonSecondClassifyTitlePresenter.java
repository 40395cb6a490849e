/*
 * Holds the second-level material categories shown as titles and drives their view. The
 * constructor hands one list object to the adapter, and the adapter to the view. setTitleData
 * refills that same list in place rather than assigning a new one, then selects the first category
 * and refreshes the adapter.
 */
package com.taobao.tixel.himalaya.business.word.effect;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.himalaya.business.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class CommonSecondClassifyTitlePresenter extends BasePresenter {
    private CommonSecondClassifyTitleAdapter mAdapter;
    private CommonSecondClassifyTitleView mView;
    private List<MaterialCategoryBean> mList = new ArrayList<>();

    public CommonSecondClassifyTitlePresenter(
            Context context, CommonSecondClassifyTitleAdapter.OnClassifyTitleCallback callback) {
        super(context);

        mAdapter = new CommonSecondClassifyTitleAdapter(mList, callback);
        mView = new CommonSecondClassifyTitleView(context, mAdapter);
    }

    @Override
    public View getView() {
        return mView;
    }

    public void setTitleData(List<MaterialCategoryBean> data) {
        // Null or empty data is ignored, so the previous titles and selection stay as they were.
        if (data != null && !data.isEmpty()) {
            mList.clear();
            mList.addAll(data);
            mAdapter.setCurCategoryId(data.get(0).getCategoryId());
            mAdapter.notifyDataSetChanged();
        }
    }
}
