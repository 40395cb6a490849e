/*
 * Holds the descriptive data for one asset: a content id, a name, a zip file location and a
 * material type. The data sits in public fields limited to library scope and is also exposed
 * through getters and setters. The id and name getters turn a missing value into an empty string.
 * The path and type getters return null when nothing has been set.
 */
package com.taobao.taopai.api.assets;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.io.File;
import java.io.Serializable;

/**
 * 素材描述性信息
 */
public class AssetDescriptor implements Serializable {
    /**
     *内容id
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public String tid;

    /**
     *名称
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public String name;

    /**
     * 路径
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public File zipPath;

    /**
     * 类别
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public String materialType;


    @NonNull
    public String getContentId() {
        return tid != null ? tid : "";
    }

    public void setContentId(@NonNull String contentId) {
        this.tid = contentId;
    }

    @NonNull
    public String getName() {
        return name != null ? name : "";
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    @Nullable
    public File getPath() {
        // Unlike the id and name getters, this returns null when no path was set, so callers must
        // check before opening the file.
        return zipPath;
    }

    public void setPath(@NonNull File zipPath) {
        this.zipPath = zipPath;
    }

    @Nullable
    public String getType() {
        return materialType;
    }

    public void setType(@NonNull String materialType) {
        this.materialType = materialType;
    }
}
