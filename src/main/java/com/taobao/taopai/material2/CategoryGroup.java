/*
 * Loads the list of material categories and exposes it as an observable list of PasterCategory
 * children for binding. The material-upgrade switch chooses between two request paths for a
 * refresh. The older path's MaterialType results are converted to CategoryInfo, so both paths end
 * in onCategoriesLoaded, which rebuilds the children and reports the outcome to LoadableItem. Each
 * child gets this group as parent along with its list index, so a child's state change comes back
 * through onChildChanged as a change event at that position.
 */
package com.taobao.taopai.material2;

import android.content.Context;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.request.param.MaterialBaseParams;
import com.taobao.taopai.business.request.paster.MaterialType;
import com.taobao.taopai.config.BeautyDefaults;
import com.taobao.taopai2.material.MaterialApi;
import com.taobao.taopai2.material.materialcategory.CategoryInfo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CategoryGroup extends LoadableItem {
    private Context context;
    private final int materialKind;
    private final ObservableArrayList<PasterCategory> items = new ObservableArrayList<>();
    private final long templateId;
    private final String bizParam;
    private final String bizParamExtra;

    public CategoryGroup(Context context, MaterialSource source, String bizParam, String bizParamExtra, int materialKind, long tid) {
        // Flags 3 make load() a no-op from the start, so refresh() is the only way to fetch
        // categories. After one successful refresh the group is locked, and later refreshes are
        // ignored.
        super(source, 3);
        this.context = context;
        this.materialKind = materialKind;
        // A tid of -1 is replaced with 4001; any other value is kept.
        this.templateId = tid == -1 ? 4001 : tid;
        this.bizParam = bizParam;
        this.bizParamExtra = bizParamExtra;
    }

    @Override
    public ObservableList<? extends Displayable> getItems() {
        return items;
    }

    @Override
    void onChildChanged(Displayable item, int pos) {
        // Setting the same element back makes the observable list fire a one-item change at pos,
        // so a bound adapter rebinds just that child.
        items.set(pos, items.get(pos));
    }

    @Nullable
    @Override
    protected Disposable createRefreshTask() {
        if (BeautyDefaults.isMaterialUpgradeEnabled()) {
            long tid = MaterialBaseParams.adjustTemplateId(this.templateId);
            String bizParam = MaterialBaseParams.adjustBizParam(this.bizParam);
            String bizParamExtra = MaterialBaseParams.adjustBizParam(this.bizParamExtra);
            return MaterialApi.create(context, bizParam, bizParamExtra).requestCategories(tid, 2)
                    .subscribe((designDefaultCategoryBean, throwable) -> onCategoriesLoaded(designDefaultCategoryBean, throwable));
        }
        return this.source.getDataService()
                .getMaterialTypes(2, this.bizParam, this.templateId, this.materialKind)
                .subscribe((materialTypes, e) -> this.onTypesLoaded(materialTypes, e));
    }

    private void onTypesLoaded(List<MaterialType> list, Throwable throwable) {
        if (null != list) {
            List<CategoryInfo> data = new ArrayList<>();
            for (MaterialType type : list) {
                CategoryInfo c = new CategoryInfo();
                c.categoryId = String.valueOf(type.categoryId);
                c.name = type.name;
                data.add(c);

            }
            onCategoriesLoaded(data, throwable);
        } else {
            onCategoriesLoaded(null, throwable);
        }
    }

    private void onCategoriesLoaded(List<CategoryInfo> data, Throwable e) {
        // An empty list still clears the children and counts as success. A null list leaves the
        // current children in place and reports failure with the given error.
        if (data != null) {
            items.clear();
            final ArrayList<PasterCategory> pasterCategories = new ArrayList<>();
            final int size = data.size();
            for (int i = 0; i < size; ++i) {
                CategoryInfo c = data.get(i);
                final PasterCategory pasterCategory = new PasterCategory(context, this.source,c, this.templateId, bizParam, materialKind);
                pasterCategory.setKeyword(this.bizParamExtra);
                pasterCategory.setParent(this, i);
                pasterCategories.add(pasterCategory);

            }

            // Children are collected first and added in one call, so list observers get a single
            // insert event for the whole batch.
            this.items.addAll(pasterCategories);

        }
        onRefreshFinished(data != null, e);
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public String getName() {
        return "";
    }

}
