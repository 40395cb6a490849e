/*
 * Shows one material category as a list of word effects and applies the one the user taps. On
 * start the loader fetches the category's materials, and showList builds the shared items list. On
 * the first tab the recent materials come first, then a "none" row, then every material; the
 * adapter then reselects whichever entry matches the host's current word state. Tapping an item
 * downloads its material, then loads its dependencies through DependencyLoader. Only when that
 * reports onReset does the host receive the item and the row get highlighted. The adapter holds
 * the same items list, so every change is followed by a notify call.
 */
package com.taobao.tixel.himalaya.business.word.effect;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materiallist.MaterialListCallback;
import com.taobao.tixel.himalaya.business.R;
import com.taobao.tixel.himalaya.business.base.BasePage;
import com.taobao.tixel.himalaya.business.common.util.ResourceUtils;
import com.taobao.tixel.himalaya.business.textedit.RecentMaterialStore;
import com.taobao.tixel.himalaya.business.word.WordItem;

import java.util.ArrayList;
import java.util.List;

public class WordEffectPage extends BasePage implements WordEffectItemView.ItemClickListener {
    private WordEffectView view;
    private WordEffectAdapter adapter;
    private List<WordItem> items = new ArrayList<>();
    private WordEffectHost host;
    private MaterialCategoryBean category;
    private WordEffectMaterialLoader loader;
    private boolean recentMode;
    private RecentMaterialStore recentStore;

    public WordEffectPage(Context context, int position, MaterialCategoryBean category, WordEffectHost host) {
        super(context);
        // Position 0 is the tab that prepends the recently used materials.
        this.recentMode = position == 0;
        this.host = host;
        this.category = category;
        adapter = new WordEffectAdapter(items, this);
        view = new WordEffectView(context, adapter);
        loader = new WordEffectMaterialLoader(context);
        recentStore = new RecentMaterialStore("recent_word_effect.json", 4);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
        loadMaterials();
    }

    @Override
    public void onPageResume() {
        // Resuming only reapplies the host's current selection; the list is not fetched again.
        onConfirm();
    }

    private void loadMaterials() {
        view.showLoadingView();
        loader.requestMaterialList(0, 1000, category.getCategoryId(), 8, new MaterialListCallback() {
            @Override
            public void onSuccess(MaterialListBean data) {
                // Both outcomes hide the loading view before anything else.
                view.hideLoadingView();
                if (data != null) {
                    // A null model list is ignored by showList, so the old rows stay.
                    showList(data.getModel());
                } else {
                    ToastUtil.showToast(context, R.string.data_load_fail);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                view.hideLoadingView();
                ToastUtil.showToast(context, R.string.data_load_fail);
            }
        });
    }

    private void showList(List<MaterialDetail> list) {
        if (list != null) {
            items.clear();
            // Header rows carry type 2 with their title in path, and selectable rows use type 1.
            if (recentMode) {
                List<MaterialDetail> recentList = recentStore.getRecentList();
                if (recentList != null && !recentList.isEmpty()) {
                    items.add(createHeader(ResourceUtils.getString3(R.string.recent_use)));
                    for (MaterialDetail detail : recentList) {
                        WordItem item = new WordItem();
                        item.mMaterialDetail = detail;
                        item.type = 1;
                        items.add(item);
                    }
                }
            }
            // The "whole" header is added only when a recent section exists. For example, three
            // recent items give: header, 3 recent rows, header, none row, then the materials.
            if (!items.isEmpty()) {
                items.add(createHeader(ResourceUtils.getString3(R.string.whole)));
            }
            WordItem item = new WordItem();
            // This row has no MaterialDetail, so tapping it clears the effect.
            item.type = 1; //first item is none.
            items.add(item);
            for (MaterialDetail detail : list) {
                WordItem it = new WordItem();
                it.mMaterialDetail = detail;
                it.type = 1;
                items.add(it);
            }
            adapter.notifyDataSetChanged();
            // After a rebuild the row matching the host state is selected again.
            onConfirm();
        }
    }

    private WordItem createHeader(String text) {
        WordItem item = new WordItem();
        item.type = 2;
        item.path = text;
        return item;
    }

    private void onConfirm() {
        if (host.getWordState() != null) {
            // The word state's name is handed to selectByTid; with no word state the selection is
            // left as is.
            adapter.selectByTid(host.getWordState().name);
        }
    }

    @Override
    public void onEffectSelected(WordItem item) {
        // The "none" row reports null to the host and skips any download.
        if (item.mMaterialDetail == null) {
            host.onEffectSelected(null);
            highlightItem(item);
            return;
        }
        loader.downloadMaterial(item.mMaterialDetail,
                new WordEffectMaterialLoader.MaterialLoadCallback() {

                    @Override
                    public void onStart() {
                        setItemLoading(item, true);
                    }

                    @Override
                    public void onError() {
                        setItemLoading(item, false);
                    }

                    @Override
                    public void onResult(boolean success, String path) {
                        // A result that arrives after the page is destroyed is dropped without
                        // touching the views.
                        if (isDestroyed()){
                            return;
                        }
                        if (success) {
                            // onReset here covers all dependencies ready, no dependencies needed,
                            // or an error while reading require.json; in every such case the item
                            // is applied.
                            new DependencyLoader(loader.getMaterialManager()).loadDependencies(path, new EffectPanelListener() {
                                @Override
                                public void onReset() {
                                    setItemLoading(item, false);
                                    // The path is set before the host sees the item so the host
                                    // can use it.
                                    item.mMaterialPath = path;
                                    host.onEffectSelected(item);
                                    highlightItem(item);
                                }

                                @Override
                                public void onMaterialSelected(String errorCode, String errorMsg) {
                                    setItemLoading(item, false);
                                    ToastUtil.showToast(context, R.string.data_load_fail);
                                }
                            });
                        } else {
                            setItemLoading(item, false);
                            ToastUtil.showToast(context, R.string.data_load_fail);
                        }
                    }
                });
    }

    private void setItemLoading(WordItem item, boolean loading) {
        // Rows are matched by identity; if the list was rebuilt meanwhile, the old item is not
        // found and nothing changes.
        for (int i = 0; i < items.size(); i++) {
            WordItem it = items.get(i);
            if (item == it) {
                it.mIsLoading = loading;
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    private void highlightItem(WordItem item) {
        for (int i = 0; i < items.size(); i++) {
            // Only the tapped item is flagged and every other row is cleared, so the whole range
            // is refreshed.
            items.get(i).mIsCurValue = (items.get(i) == item);
        }
        adapter.notifyItemRangeChanged(0, items.size());
    }
}
