/*
 * Holds the services shared by one material tree, the file cache and the data service. It builds
 * the root CategoryGroup with itself as source, so the nodes created below reach these services
 * through their source field.
 */
package com.taobao.taopai.material2;

import android.content.Context;

import com.taobao.taopai.business.request.DataService;

public class MaterialSource {
    private final ResourceCache fileCache;
    private final CategoryGroup categories;
    private final DataService dataService;

    public MaterialSource(Context context, DataService dataService, ResourceCache fileCache, String bizParam, String bizParamExtra, int materialKind, long templateId) {

        this.dataService = dataService;
        this.fileCache = fileCache;
        this.categories = new CategoryGroup(context, this, bizParam, bizParamExtra, materialKind, templateId);
    }

    public ResourceCache getFileCache() {
        return this.fileCache;
    }

    public CategoryGroup getCategories() {
        return this.categories;
    }

    DataService getDataService() {
        return this.dataService;
    }
}
