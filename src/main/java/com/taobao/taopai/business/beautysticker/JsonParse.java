/*
 * Parses an unzipped sticker resource directory into a StickerDocument1 and then prefetches the
 * document's images through Phenix. In high-performance mode it tries an "HD" subdirectory first
 * and falls back to the directory itself. parseStickerAsync runs the parse inside a Single. A
 * failed or null parse becomes a StickerEmptyDocument, which skips prefetching, so the Single
 * still emits the input file.
 */
package com.taobao.taopai.business.beautysticker;

import android.support.annotation.NonNull;

import com.taobao.phenix.intf.Phenix;
import com.taobao.taopai.reactive.android.PhenixJob;
import com.taobao.tixel.api.content.StickerDocument1;
import com.taobao.tixel.api.content.StickerDocuments;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JsonParse {
    public static StickerDocument1 parseUzipedRes(@NonNull File path, boolean highPerformanceMode) throws Exception {
        StickerDocument1 document = null;
        if (highPerformanceMode) {
            // A null result here leads to parsing the root directory below; an exception from
            // either parse propagates to the caller.
            document = StickerDocuments.parse(new File(path, "HD"));
        }
        if (document == null) {
            document = StickerDocuments.parse(path);
        }
        return document;
    }

    public static Single<File> parseStickerAsync(@NonNull File file, boolean highPerformanceMode) {
        // Emits the original file rather than the document, once all prefetches complete; a
        // failing prefetch fails the Single.
        return Single.fromCallable(() -> tryParseUzipRes(file, highPerformanceMode)).flatMapCompletable(document -> {
            return handleStickerRes(document);
        }).toSingleDefault(file);
    }

    private static Completable handleStickerRes(StickerDocument1 document) {
        if (document instanceof StickerEmptyDocument) {
            return Completable.complete();
        }
        return fetchImageList(document);
    }

    private static StickerDocument1 tryParseUzipRes(@NonNull File path, boolean highPerformanceMode) {
        // The placeholder stands in for null because fromCallable cannot emit null; it also covers
        // a thrown parse error.
        StickerDocument1 document = new StickerEmptyDocument();
        try {
            StickerDocument1 parsed = parseUzipedRes(path, highPerformanceMode);
            if (parsed != null) {
                document = parsed;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return document;
    }

    private static Completable fetchImageList(StickerDocument1 document) {
        Phenix phenix;
        try {
            // If Phenix cannot be obtained, prefetching is skipped and the result completes
            // normally.
            phenix = Phenix.instance();
        } catch (Throwable e) {
            return Completable.complete();
        }
        // A null list completes at once, and so does an empty one, since merging no Completables
        // completes immediately.
        List<File> list = StickerDocuments.getImageList(document);
        if (list != null) {
            List<Completable> prefetches = new ArrayList<>();
            for (File file : list) {
                prefetches.add(PhenixJob.prefetch(phenix, file));
            }
            return Completable.merge(prefetches);
        }
        return Completable.complete();
    }
}
