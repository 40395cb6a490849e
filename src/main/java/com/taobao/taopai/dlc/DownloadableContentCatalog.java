package com.taobao.taopai.dlc;

import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.material2.ResourceCache;

import io.reactivex.Single;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The downloadable content of a page: the on-disk cache its files are downloaded into, and the
 * stickers, filters and music a topic or a record template names, fetched into it.
 */
public class DownloadableContentCatalog {
    /** The content type a sticker is cached under (as the trackers report it). */
    private static final int TYPE_STICKER = 9;

    private final ResourceCache cache;

    public DownloadableContentCatalog(ResourceCache cache) {
        this.cache = cache;
    }

    public ResourceCache getCache() {
        return cache;
    }

    /** Downloads and unpacks a sticker; the answer carries its tid, address and unpacked folder. */
    public Single<PasterItemBean> addSticker(String tid, String url) {
        return cache.downloadAndUnpack(TYPE_STICKER, tid, url).map(dir -> {
            PasterItemBean item = new PasterItemBean();
            item.tid = tid;
            item.zipUrl = url;
            item.zipPath = dir;
            return item;
        });
    }

    /**
     * A sticker named by tid alone: no file of the tree gives the look-up of its address, so this
     * answers that it can't be had.
     */
    public Single<PasterItemBean> addSticker(String tid) {
        return notCached(tid);
    }

    /** A filter named by tid alone; as addSticker(tid). */
    public Single<File> addFilter(String tid) {
        return notCached(tid);
    }

    /** A music track named by tid alone; as addSticker(tid). */
    public Single<File> addMusic(String tid, int type) {
        return notCached(tid);
    }

    private static <T> Single<T> notCached(String tid) {
        return Single.error(new FileNotFoundException("no download address for " + tid));
    }
}
