package com.taobao.taopai.material2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.reactivex.Single;

import java.io.File;

/**
 * Local storage for material resources, keyed by type, tid and URL.
 */
public interface ResourceCache {
    /***
     * 获取物料缓存文件
     *
     * @param materialType 特效类型
     * @param tid          特效id
     * @param url          资源链接
     */
    @Nullable
    File getCachedFile(int materialType, @NonNull String tid, @NonNull String url);


    /**
     * Emits the final file. A request for a file that already exists succeeds at once.
     */
    @NonNull
    Single<File> download(int materialType, @NonNull String tid, @NonNull String url);

    /***
     * 下载并解压特效zip包
     * @param materialType 特效类型
     * @param tid          特效id
     * @param url          资源链接
     */
    @NonNull
    Single<File> downloadAndUnpack(int materialType, @NonNull String tid, @NonNull String url);
}
