/*
 * Holds the state behind the publish screen. The constructor copies the share-save flag and the
 * topic id and title from TaopaiParams into a PublishOptions1 that is never null. Later calls to
 * setCoverImagePath write into those same params, so the params object is shared with whoever
 * passed it in.
 */
package com.taobao.taopai.business.share;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.json.PublishOptions1;
import com.taobao.taopai.business.request.DataService;

import java.io.File;

public class PublishViewModel extends android.databinding.BaseObservable {
    // Model
    private TaopaiParams params;
    @NonNull
    private PublishOptions1 options = new PublishOptions1();

    private String description = "";
    private int mode = 0;
    private final Context context;

    /**
     * params must be non-null, since its fields are read at once. The options keep only the values
     * read here; later changes to params do not reach them.
     */
    public PublishViewModel(Context context, final TaopaiParams params, DataService dataService) {
        this.context = context;
        this.params = params;
        this.options.saveToDCIM = params.isShareSave();
        this.options.topicId = params.topicId;
        this.options.topicName = params.topicTitle;
    }


    @Deprecated
    public void setParams(@NonNull TaopaiParams params) {
        this.params = params;
    }


    /**
     * Needs params to be set, because its coverImagePath is read and overwritten. A null or empty
     * path is ignored, and the current cover stays in place.
     */
    public void setCoverImagePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // The old file is deleted only when the new path differs from it. Passing the same path
        // again must not remove the file it still names.
        if (!TextUtils.isEmpty(this.params.coverImagePath) && !this.params.coverImagePath.equals(path)) {
            // delete the previous cover image file
            File file = new File(this.params.coverImagePath);
            // Any failure while deleting is swallowed, so the new path is still recorded at the
            // end.
            try {
                if (file.exists()) {
                    file.delete();
                }
            } catch (Throwable e) {
                e.toString();
            }
        }

        this.params.coverImagePath = path;
    }


}
