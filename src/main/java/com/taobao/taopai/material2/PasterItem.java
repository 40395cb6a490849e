/*
 * Represents one downloadable material and moves its file through two stages. load() makes sure a
 * download URL is known, fetching content details from the data service when the bean has none,
 * and picks up an already cached file. refresh() downloads and unpacks the zip through the
 * resource cache. Whenever a local file is found, the refresh stage is marked successful, which
 * locks the item so no further download starts.
 */
package com.taobao.taopai.material2;

import android.support.annotation.NonNull;

import com.taobao.taopai.business.request.paster.MaterialContent;
import com.taobao.taopai.business.request.paster.PasterItemBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class PasterItem extends LoadableItem {
    private final PasterItemBean item;
    private final int materialType;

    public PasterItem(MaterialSource source, @NonNull PasterItemBean item) {
        // Flags 1 leave the load and refresh bits clear, so load() runs once, and refresh() stays
        // blocked until a load succeeds.
        super(source, 1);
        this.item = item;
        this.materialType = 9;
    }

    public PasterItemBean getItemBean() {
        return this.item;
    }

    @Override
    public long getId() {
        return this.item.tid.hashCode();
    }

    @Override
    public String getName() {
        return this.item.name;
    }

    @Override
    protected Disposable createLoadTask() {
        if (this.item.zipUrl != null && !"".equals(this.item.zipUrl)) {
            return Observable.create((emitter) -> {
                // The cache lookup touches the file system, so it runs on the io scheduler, and
                // its result is handled on the main thread.
                this.item.zipPath = this.source.getFileCache().getCachedFile(this.materialType, this.item.tid, this.item.zipUrl);
                emitter.onNext(this.item);
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((c) -> {
                this.onLoadFinished(true, null);
                // A file already in the cache means nothing needs downloading, so the refresh
                // stage is closed here.
                if (this.item.zipPath != null) {
                    this.onRefreshFinished(true, null);
                }

            });
        } else {
            return this.source.getDataService()
                    .getVideoMaterialContentParsed(this.item.tid)
                    .subscribe((content, error) -> this.onContentParsed(content, error));
        }
    }

    private void onContentParsed(MaterialContent content, Throwable error) {
        if (content != null) {
            this.item.zipUrl = content.downloadUrl;
            this.item.itemId = content.itemId;
            this.item.itemName = content.itemName;
            this.item.itemMainUrl = content.itemMainUrl;
            if (this.item.zipUrl != null) {
                this.item.zipPath = this.source.getFileCache().getCachedFile(this.materialType, this.item.tid, this.item.zipUrl);
            }
        }
        this.onLoadFinished(content != null, error);
        // A zip path, whether just found or set earlier, locks the item. Without one, a later
        // refresh() is needed to download the file.
        if (this.item.zipPath != null) {
            this.onRefreshFinished(true, null);
        }

    }

    @Override
    protected Disposable createRefreshTask() {
        return this.source.getFileCache()
                .downloadAndUnpack(this.materialType, this.item.tid, this.item.zipUrl)
                .subscribe((f, e) -> this.onZipDownloaded(f, e));
    }

    /**
     * The downloaded file becomes the zip path and locks the item. A null file reports a failed
     * refresh with the download error.
     */
    private void onZipDownloaded(File f, Throwable e) {
        if (f != null) {
            this.item.zipPath = f;
            this.onRefreshFinished(true, null);
        } else {
            this.onRefreshFinished(false, e);
        }

    }
}
