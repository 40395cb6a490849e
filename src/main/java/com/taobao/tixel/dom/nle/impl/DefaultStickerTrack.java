/*
 * Stores a sticker track's source location and material id as plain fields behind StickerTrack.
 * Fastjson serializes it under the type name "sticker".
 */
package com.taobao.tixel.dom.nle.impl;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.StickerTrack;

import java.io.File;

/**
 * A sticker of the document: the material folder or URI it is drawn from and the material's id.
 */
@JSONType(typeName = DefaultStickerTrack.TYPE_NAME, serialzeFeatures = {SerializerFeature.WriteClassName})
public class DefaultStickerTrack extends AbstractTrack implements StickerTrack {
    static final String TYPE_NAME = "sticker";

    private String path;

    private String tid;

    @Override
    @Nullable
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(@Nullable File file) {
        // Keeps the file's absolute path, so a relative file is resolved against the working
        // directory at call time; null clears the path.
        this.path = file != null ? file.getAbsolutePath() : null;
    }

    @Override
    public void setPath(@Nullable String nativeUri) {
        // Shares the field with the File overload, so getPath cannot tell a file path from a URI
        // string.
        this.path = nativeUri;
    }

    @Override
    public String getTid() {
        return tid;
    }

    @Override
    public void setTid(String value) {
        this.tid = value;
    }
}
