package com.taobao.taopai.business.share;

import android.content.Context;
import android.databinding.BaseObservable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.json.PublishOptions1;
import com.taobao.taopai.business.request.DataService;

import java.io.File;

/**
 * Observable holder for publish options, seeded once from the launch parameters.
 */
public class PublishModel extends BaseObservable {
    private final Context context;

    @NonNull
    private PublishOptions1 publishOptions = new PublishOptions1();

    private String weitaoIdentity = "";

    private int weitaoCount = 0;

    private TaopaiParams params;

    public PublishModel(Context context, TaopaiParams params, DataService dataService) {
        this.context = context;
        this.params = params;
        // Save-to-gallery and topic fields are copied only at construction; a later updateParams
        // does not refresh them.
        this.publishOptions.saveToDCIM = params.isShareSave();
        this.publishOptions.topicId = params.topicId;
        this.publishOptions.topicName = params.topicTitle;
    }
    @Deprecated
    public void updateParams(@NonNull TaopaiParams params){
        this.params = params;
    }

    /**
     * Empty paths are ignored. Setting a different path deletes the previous cover file from disk,
     * so callers must not still need it.
     */
    public void setPosterImagePath(String path) {
        if (TextUtils.isEmpty(path))
            return;
        if (!TextUtils.isEmpty(params.coverImagePath) && !params.coverImagePath.equals(path)) {
            File file = new File(params.coverImagePath);
            try {
                if (file.exists()) {
                    file.delete();
                }
            } catch (Throwable e) {
                // Delete failures are swallowed so that the new path is still recorded.
                e.toString();
            }
        }
        params.coverImagePath = path;
    }
}
