// Stand-in for the material SDK's request entry (com.taobao.taopai2.material.MaterialApi, outside
// code): the material server's category and material list requests. No material server stands
// behind it, so every request answers the failure a request gets when the server can't be reached.
package com.taobao.taopai2.material;

import android.content.Context;

import com.taobao.taopai2.material.materialcategory.CategoryInfo;
import com.taobao.taopai2.material.materiallist.MaterialListResponse;

import java.io.IOException;
import java.util.List;

import io.reactivex.Single;

public class MaterialApi {
    private final String bizLine;
    private final String bizScene;

    private MaterialApi(String bizLine, String bizScene) {
        this.bizLine = bizLine;
        this.bizScene = bizScene;
    }

    public static MaterialApi create(Context context, String bizLine, String bizScene) {
        return new MaterialApi(bizLine, bizScene);
    }

    public Single<List<CategoryInfo>> requestCategories(long templateId, int materialType) {
        return Single.error(unreachable("categories"));
    }

    public Single<MaterialListResponse> getMaterialList(long templateId, String categoryId, int page, int pageSize,
                                                        int clientVersion) {
        return Single.error(unreachable("materials of category " + categoryId));
    }

    private IOException unreachable(String what) {
        return new IOException("material server unreachable: " + what + " (" + bizLine + "/" + bizScene + ")");
    }
}
