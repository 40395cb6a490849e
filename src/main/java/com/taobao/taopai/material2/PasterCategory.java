/*
 * Loads the materials of one category into an observable list of PasterItem children. The
 * material-upgrade switch picks either the newer material list API or the older data service for a
 * refresh. Each response is turned into PasterItemBean objects wrapped in PasterItem children,
 * which are put in the list and then told to load their files. Children report back through
 * onChildChanged by list index, and the refresh outcome goes to LoadableItem, which locks the
 * category after a success.
 */
package com.taobao.taopai.material2;

import android.content.Context;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.request.param.MaterialBaseParams;
import com.taobao.taopai.business.request.paster.PasterData;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.request.paster.PasterType;
import com.taobao.taopai.config.BeautyDefaults;
import com.taobao.taopai.file.SafeParser;
import com.taobao.taopai2.material.MaterialApi;
import com.taobao.taopai2.material.materialcategory.CategoryInfo;
import com.taobao.taopai2.material.materialdetail.MaterialDetailBean;
import com.taobao.taopai2.material.materiallist.MaterialListResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PasterCategory extends LoadableItem {
    private final ObservableArrayList<Displayable> items = new ObservableArrayList<>();
    private final Long templateId;
    private final String bizParam;
    private Context context;
    private final PasterType pasterType;
    private final CategoryInfo category;
    private String keyword;
    private final int materialType;

    public PasterCategory(Context context, MaterialSource source, @NonNull CategoryInfo cinfo, Long templateId, String bizParam, int materialType) {
        // Flags 3 make load() a no-op, so the content is fetched only by refresh().
        super(source, 3);
        this.context = context;
        this.category = cinfo;
        this.templateId = templateId;
        this.bizParam = bizParam;
        this.pasterType = null;
        this.materialType = materialType;
    }

    /**
     * The keyword is sent as the extra business parameter of the newer list request, so it must be
     * set before refresh() to take effect.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public ObservableList<Displayable> getItems() {
        return items;
    }

    @Override
    public String getName() {
        if (this.pasterType == null) {
            return category.name;
        } else {
            return this.pasterType.name;
        }
    }

    @Override
    public void onChildChanged(Displayable item, int pos) {
        // Writing the same element back makes the list fire a change event for pos alone, so a
        // bound adapter rebinds only that row.
        items.set(pos, items.get(pos));
    }

    @Nullable
    @Override
    protected Disposable createRefreshTask() {
        // The newer path needs a category. Its request runs on the io scheduler and delivers on
        // the main thread, where the list is changed.
        if (BeautyDefaults.isMaterialUpgradeEnabled() && category != null) {
            long tid = MaterialBaseParams.adjustTemplateId(templateId);
            String bizParam = MaterialBaseParams.adjustBizParam(this.bizParam);
            String bizParamExtra = MaterialBaseParams.adjustBizParam(this.keyword);
            return MaterialApi.create(context, bizParam, bizParamExtra).getMaterialList(tid, this.category.categoryId, 1,
                    40, 640)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((response, throwable) -> onListLoaded(response, throwable));
        }
        // The string category id is parsed to a long, with 0 given as the fallback value.
        return this.source.getDataService()
                .getMaterialDatas(this.bizParam, 1, 80, 2, this.templateId,
                        SafeParser.parseLongOr(this.category.categoryId, 0L),materialType)
                .subscribe((pasterData, e) -> this.onPasterDataLoaded(pasterData, e));
    }

    private void onListLoaded(MaterialListResponse response, Throwable e) {
        // A null response or a null material list counts as a failed refresh and leaves the
        // current items unchanged.
        if (response != null && response.materialList != null) {
            ArrayList<PasterItem> data = new ArrayList<>();
            int size = response.materialList.size();
            for (int i = 0; i < size; ++i) {
                MaterialDetailBean material = response.materialList.get(i);
                PasterItemBean itemBean = new PasterItemBean();
                itemBean.coverUrl = material.logoUrl;
                itemBean.zipUrl = material.resourceUrl;
                itemBean.name = material.name;
                itemBean.materialVersion = String.valueOf(material.version);
                itemBean.tid = String.valueOf(material.id);
                final PasterItem pasterItem = new PasterItem(this.source, itemBean);
                pasterItem.setParent(this, i);
                data.add(pasterItem);
            }
            // All items are in the list before any of them loads, because a load result calls
            // onChildChanged, which reads and writes the list at the child's index.
            items.clear();
            items.addAll(data);
            for (PasterItem pasterItem : data) {
                pasterItem.load();
            }
            this.onRefreshFinished(true, e);
        } else {
            this.onRefreshFinished(false, e);
        }

    }

    private void onPasterDataLoaded(PasterData data, Throwable e) {
        // Data with a null item list still counts as success and leaves the items as they are;
        // only a null result is a failure.
        if (data != null && data.items != null) {
            items.clear();
            int i = 0;
            for (int size = data.items.size(); i < size; ++i) {
                PasterItemBean itemBean = data.items.get(i);
                final PasterItem pasterItem = new PasterItem(source, itemBean);
                pasterItem.setParent(this, i);
                items.add(pasterItem);
                // Each child is added before load() so its index already exists when it reports
                // back.
                pasterItem.load();
            }
        }
        this.onRefreshFinished(data != null, e);
    }

    @Override
    public long getId() {
        return 0;
    }
}
