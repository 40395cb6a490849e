/*
 * Loads paster groups for image editing by one of two request paths, chosen at construction from
 * BeautyDefaults.isMaterialUpgradeEnabled. Each path first fetches a category list, then sends one
 * material-list request per category. It converts every returned item into a Paster with an image
 * URL and a resource URL, and wraps each category's list in a named PasterGroup. The shared
 * completedCount is reset before each fan-out and counts successful category replies. onSuccess
 * fires when that count reaches the number of categories, and onError gets the throwable's
 * message, or "no error" when there is none.
 */
package com.taobao.taopai.business.image.util;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.param.MaterialBaseParams;
import com.taobao.taopai.business.request.paster.MaterialType;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.util.RequestParamUtil;
import com.taobao.taopai.config.BeautyDefaults;
import com.taobao.taopai2.material.MaterialApi;
import com.taobao.taopai2.material.materialcategory.CategoryInfo;
import com.taobao.taopai2.material.materialdetail.MaterialDetailBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PasterListLoader {
    private Context context;
    private TaopaiParams params;
    private int completedCount;
    /**
     * The constructor always overwrites this initial value, so start follows the upgrade setting
     * as it was at construction.
     */
    private boolean useNewApi = true;

    public PasterListLoader(Context context, TaopaiParams params) {
        this.context = context;
        this.params = params;
        useNewApi = BeautyDefaults.isMaterialUpgradeEnabled();
    }

    /**
     * Only one path runs per call. Each request reports its own failure, so one start can produce
     * several onError calls.
     */
    public void start(PasterLoadCallback callback) {
        if (useNewApi) {
            requestByNewApi(callback);
        } else {
            requestByOldApi(callback);
        }
    }

    private void requestByOldApi(PasterLoadCallback callback) {
        DataService.newInstance().getMaterialTypes(5, params.bizLine, params.getImageStickerTemplateId(), RequestParamUtil.fromContext(context))
                .subscribe((types, e) -> {
            if (types != null) {
                this.completedCount = 0;
                // LinkedHashMap keeps the order of the types response. A placeholder is put for
                // each type first, so the later put replaces the value without moving the entry.
                // onSuccess therefore lists groups in request order, whatever order the replies
                // arrive in.
                Map<MaterialType, PasterGroup> map = new LinkedHashMap<>(6);
                for (MaterialType type : types) {
                    map.put(type, new PasterGroup());
                    DataService.newInstance().getMaterialDatas(null, 1, 200, 5, Long.valueOf(params.getImageStickerTemplateId()), type.categoryId, RequestParamUtil.fromContext(context))
                            .subscribe((pasterData, exception) -> {
                        // A failed or empty category response never increments completedCount, so
                        // onSuccess is never called; onError is reported instead.
                        if (pasterData != null && pasterData.items != null) {
                            List<Paster> pasterList = new ArrayList<>();

                            for (PasterItemBean itemBean : pasterData.items) {
                                Paster paster = new Paster();
                                paster.setImgUrl(itemBean.coverUrl);
                                paster.setResourceUrl(itemBean.zipUrl);
                                pasterList.add(paster);
                            }

                            PasterGroup group = new PasterGroup();
                            group.setName(type.name);
                            group.setList(pasterList);
                            map.put(type, group);

                            completedCount++;
                            // With an empty types list no material request is made, and neither
                            // callback fires.
                            if (completedCount == types.size())
                                callback.onSuccess(new ArrayList<>(map.values()));
                        } else if (exception != null) {
                            callback.onError(exception.getMessage());
                        } else {
                            callback.onError("no error");
                        }
                    });
                }
            } else if (e != null) {
                callback.onError(e.getMessage());
            } else {
                callback.onError("no error");
            }
        });
    }

    /**
     * Categories are requested with the biz line and scene normalized by
     * MaterialBaseParams.adjustBizParam. requestCategoryPasters passes the raw params.bizLine and
     * bizScene instead.
     */
    private void requestByNewApi(PasterLoadCallback callback) {
        String adjustedBizName = MaterialBaseParams.adjustBizParam(params.bizLine);
        String adjustedShootScene = MaterialBaseParams.adjustBizParam(params.bizScene);
        MaterialApi.create(context, adjustedBizName, adjustedShootScene).requestCategories(params.getImageStickerTemplateId(), 5).subscribe((categoryInfo, throwable) -> {
            if (categoryInfo != null) {
                requestCategoryPasters(categoryInfo, callback);
            } else if (throwable != null) {
                callback.onError(throwable.getMessage());
            } else {
                callback.onError("no error");
            }
        });
    }

    /**
     * Groups are appended in the order the replies arrive, not in category order as in the old
     * path. An empty category list sends no requests and never calls the callback.
     */
    private void requestCategoryPasters(List<CategoryInfo> categoryInfoLists, PasterLoadCallback callback) {
        List<PasterGroup> pasterGroupList = new ArrayList<>();
        // Reset here because the field is shared with the old path and with any earlier start.
        completedCount = 0;
        for (CategoryInfo categoryInfo : categoryInfoLists) {
            MaterialApi.create(context, params.bizLine, params.bizScene).getMaterialList(params.getImageStickerTemplateId(), String.valueOf(categoryInfo.categoryId), 1, 50, 640).subscribe((materialListResponse, throwable) -> {
                if (materialListResponse != null && materialListResponse.materialList != null) {
                    List<Paster> pasterList = new ArrayList<>();
                    for (MaterialDetailBean materialDetailBean : materialListResponse.materialList) {
                        Paster paster = new Paster();
                        paster.setImgUrl(materialDetailBean.getLogoUrl());
                        paster.setResourceUrl(materialDetailBean.resourceUrl);
                        pasterList.add(paster);
                    }
                    PasterGroup group = new PasterGroup();
                    group.setName(categoryInfo.name);
                    group.setList(pasterList);
                    pasterGroupList.add(group);
                    completedCount++;
                    // With 3 categories, the third success triggers onSuccess. One failure leaves
                    // the count at 2, so only onError is seen.
                    if (completedCount == categoryInfoLists.size()) {
                        callback.onSuccess(pasterGroupList);
                    }
                } else if (throwable != null) {
                    callback.onError(throwable.getMessage());
                } else {
                    callback.onError("no error");
                }
            });
        }
    }

    /**
     * "no error" is the message passed when a request yields neither usable data nor a throwable.
     */
    public interface PasterLoadCallback {
        void onSuccess(List<PasterGroup> result);

        void onError(String error);
    }
}
