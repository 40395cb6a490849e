/*
 * Drives one page of word effects for a single category. On create it loads up to 1000 materials
 * of that category and builds the rows: a recent section on the first page, a no-effect row, then
 * the materials. It then marks the row matching the clip's current effect. Clicking a row
 * downloads the material through MaterialRequest and then checks its dependencies with
 * MaterialResDependHandler. Only after both succeed does it store the path, notify the callback
 * and mark the row selected. mList is the list object handed to the adapter and is always updated
 * in place.
 */
package com.taobao.tixel.himalaya.business.word.effect;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;
import com.taobao.tixel.himalaya.business.R;
import com.taobao.tixel.himalaya.business.base.BasePresenter;
import com.taobao.tixel.himalaya.business.common.util.ResourceUtil;
import com.taobao.tixel.himalaya.business.textedit.RecentHelper;
import com.taobao.tixel.himalaya.business.word.WordEffectData;

import java.util.ArrayList;
import java.util.List;

public class WordEffectPresenter
        extends BasePresenter implements WordEffectItemView.OnItemViewCallback {
    private MaterialCategoryBean mCategoryBean;
    private MaterialRequest mMaterialRequest;
    private List<WordEffectData> mList = new ArrayList<>();
    private WordEffectAdapter mAdapter;
    private WordEffectView mWordEffectView;
    private OnWordEffectCallback mCallBack;
    private RecentHelper mRecentHelper;
    private boolean mIsAddRecent;

    public WordEffectPresenter(
            Context context, int index, MaterialCategoryBean categoryBean, OnWordEffectCallback callBack) {
        super(context);
        // Only the first page, index 0, shows the recently used section.
        mIsAddRecent = index == 0;
        mCallBack = callBack;
        mCategoryBean = categoryBean;
        mAdapter = new WordEffectAdapter(mList, this);
        mWordEffectView = new WordEffectView(context, mAdapter);
        mMaterialRequest = new MaterialRequest(context);
        mRecentHelper = new RecentHelper("recent_word_effect.json", 4);
    }

    @Override
    public View getView() {
        return mWordEffectView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        requestData();
    }

    /**
     * Re-applies the selection whenever the page comes into view, so it reflects the clip's
     * current effect at that moment.
     */
    @Override
    public void onEnterScope() {
        selectCurItemSelect();
    }

    private void requestData() {
        mWordEffectView.showLoadingView();
        // Page 0 with size 1000 fetches the category in a single request; 8 is passed as the
        // material type.
        mMaterialRequest.requestListData(0, 1000, mCategoryBean.getCategoryId(), 8,
                new IMaterialListListener() {
                    @Override
                    public void onSuccess(MaterialListBean materialListBean) {
                        mWordEffectView.hideLoadingView();
                        // A null result counts as a load failure; the loading view is hidden in
                        // every outcome.
                        if (materialListBean != null) {
                            handleSuccessData(materialListBean.getModel());
                        } else {
                            ToastUtil.toastShow(mContext, R.string.data_load_fail);
                        }
                    }

                    @Override
                    public void onFail(String errCode, String errMsg) {
                        mWordEffectView.hideLoadingView();
                        ToastUtil.toastShow(mContext, R.string.data_load_fail);
                    }
                });
    }

    /**
     * A null list leaves the current rows untouched; otherwise the rows are rebuilt. On page 0
     * with two recent items they become: title recent, recent1, recent2, title whole, no effect,
     * then the materials. On other pages, or with no recent items, the list starts directly with
     * the no-effect row and has no titles.
     */
    private void handleSuccessData(List<MaterialDetail> list) {
        if (list != null) {
            mList.clear();
            if (mIsAddRecent) {
                List<MaterialDetail> recentList = mRecentHelper.read();
                if (recentList != null && !recentList.isEmpty()) {
                    mList.add(createTitleData(ResourceUtil.getString(R.string.recent_use)));
                    for (MaterialDetail detail : recentList) {
                        WordEffectData data = new WordEffectData();
                        data.mMaterialDetail = detail;
                        data.type = 1;
                        mList.add(data);
                    }
                }
            }
            // The whole title is added only when a recent section comes before it.
            if (!mList.isEmpty()) {
                mList.add(createTitleData(ResourceUtil.getString(R.string.whole)));
            }
            // A row without mMaterialDetail is the no-effect entry, and clicking it clears the
            // effect.
            WordEffectData noEffectData = new WordEffectData();
            noEffectData.type = 1;
            mList.add(noEffectData);
            for (MaterialDetail detail : list) {
                WordEffectData data = new WordEffectData();
                data.mMaterialDetail = detail;
                data.type = 1;
                mList.add(data);
            }
            mAdapter.notifyDataSetChanged();
            selectCurItemSelect();
        }
    }

    /**
     * Type 2 marks a title row; the material rows and the no-effect row use type 1.
     */
    private WordEffectData createTitleData(String title) {
        WordEffectData data = new WordEffectData();
        data.type = 2;
        data.title = title;
        return data;
    }

    /**
     * Selects by the effect id of the clip's current word style; nothing changes when the callback
     * returns no style.
     */
    private void selectCurItemSelect() {
        if (mCallBack.getSelectClipWordStyleInfo() != null) {
            mAdapter.selectCurItem(mCallBack.getSelectClipWordStyleInfo().mWordEffectId);
        }
    }

    @Override
    public void onWordEffectItemClick(final WordEffectData data) {
        // The no-effect row needs no download, so it reports null and selects itself immediately.
        if (data.mMaterialDetail == null) {
            mCallBack.onWordEffectItemClick(null);
            updateSelectState(data);
            return;
        }

        // onRequestStart shows the row's loading state, and a cached material goes straight to
        // onRequestComplete. A superseded download only clears the loading state.
        mMaterialRequest.requestMaterialDetail(data.mMaterialDetail, new MaterialRequest.IMaterialDetailListener() {
            @Override
            public void onRequestStart() {
                updateLoadingState(data, true);
            }

            @Override
            public void onRequestCanceled() {
                updateLoadingState(data, false);
            }

            @Override
            public void onRequestComplete(boolean isSuccess, final String filePath) {
                // Results that arrive after the presenter is destroyed are dropped.
                if (isDestroy()) {
                    return;
                }

                if (isSuccess) {
                    // A new handler is created per click, so its mOver flag belongs to this check
                    // only.
                    MaterialResDependHandler handler = new MaterialResDependHandler(mMaterialRequest.getMaterialCenter());
                    handler.checkDependency(filePath, new IMaterialResCallback() {
                        @Override
                        public void onMaiResDependSuccess() {
                            // Only at this point is the material path stored and the effect
                            // applied; a failed dependency leaves the previous selection
                            // unchanged.
                            updateLoadingState(data, false);
                            data.mMaterialPath = filePath;
                            mCallBack.onWordEffectItemClick(data);
                            updateSelectState(data);
                        }

                        @Override
                        public void onMaiResDependFail(String errorCode, String msg) {
                            updateLoadingState(data, false);
                            ToastUtil.toastShow(mContext, R.string.data_load_fail);
                        }
                    });
                } else {
                    updateLoadingState(data, false);
                    ToastUtil.toastShow(mContext, R.string.data_load_fail);
                }
            }
        });
    }

    /**
     * Finds the row by identity rather than equality, sets its loading flag and refreshes only
     * that position. A row that is no longer in mList, for example after a reload, is ignored.
     */
    private void updateLoadingState(WordEffectData curItem, boolean isLoading) {
        for (int i = 0; i < mList.size(); i++) {
            WordEffectData data = mList.get(i);
            if (curItem == data) {
                data.mIsLoading = isLoading;
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Marks only the row identical to item as current and clears all others; a null item clears
     * every row. The whole range is refreshed because the previous selection's position is not
     * tracked.
     */
    private void updateSelectState(WordEffectData item) {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).mIsCurValue = mList.get(i) == item;
        }
        mAdapter.notifyItemRangeChanged(0, mList.size());

        if (item != null) {
            MaterialDetail materialDetail = item.mMaterialDetail;
        }
    }
}
