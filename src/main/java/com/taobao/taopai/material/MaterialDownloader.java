package com.taobao.taopai.material;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.taopai.io.ErrorCodeException;
import com.taobao.taopai.m3u8.FileDownloader;
import com.taobao.taopai.m3u8.M3u8Callback;
import com.taobao.taopai.material.callback.MaterialCallback;
import com.taobao.taopai.material.callback.MusicResourceCallback;
import com.taobao.taopai.material.request.base.BaseMaterialParams;
import com.taobao.taopai.material.request.materialcategory.MaterialCategoryCallback;
import com.taobao.taopai.material.request.materialcategory.MaterialCategoryRequest;
import com.taobao.taopai.material.request.materialfile.MaterialFileCallback;
import com.taobao.taopai.material.request.materialfile.MaterialFileRequest;
import com.taobao.taopai.material.request.materiallist.MaterialListCallback;
import com.taobao.taopai.material.request.materiallist.MaterialListRequest;
import com.taobao.taopai.material.request.musiclist.MusicListCallback;
import com.taobao.taopai.material.request.musiclist.MusicListRequest;
import com.taobao.taopai.material.request.musiclove.MusicLoveCallback;
import com.taobao.taopai.material.request.musiclove.MusicLoveListCallback;
import com.taobao.taopai.material.request.musiclove.MusicLoveRequest;
import com.taobao.taopai.material.request.musiclovelist.MusicLoveListParams;
import com.taobao.taopai.material.request.musicreport.MusicReportBusiness;
import com.taobao.taopai.material.request.musicreport.MusicReportParams;
import com.taobao.taopai.material.request.musicunlove.MusicUnLoveListener;
import com.taobao.taopai.material.request.musicunlove.MusicUnLoveParams;
import com.taobao.taopai.material.request.musicurl.MusicUrlBusiness;
import com.taobao.taopai.material.request.musicurl.MusicUrlListener;
import com.taobao.taopai.material.request.musicurl.MusicUrlParams;
import com.taobao.taopai.material.util.CacheDirs;
import com.taobao.taopai.material2.HashedFileResolver;
import com.taobao.taopai.material2.ResourceDownloader;
import com.taobao.taopai2.material.musicdetail.MusicItemBean;
import com.taobao.taopai2.material.res.MusicResource;
import com.taobao.taopai.util2.ResourceCleaner;

import mtopsdk.mtop.domain.MtopResponse;

import java.io.File;

/**
 * Entry of the material requests for the screens that use materials. init sets the business line
 * (and scene) that requests are made for; each instance then starts requests, filling in that line
 * and scene where the caller's params leave them unset.
 */
public class MaterialDownloader {

    private static String sBizLine = "guangguang";
    private static String sBizScene = "guangguang";

    public static void init(Context context, String bizLine) {
        prefetch(context, bizLine, "");
    }

    public static void initialize(Context context, String bizLine) {
        prefetch(context, bizLine, "");
    }

    /**
     * Each empty value falls back to the other one; if both are empty the previous values stay.
     */
    public static void prefetch(Context context, String bizLine, String bizScene) {
        if (!TextUtils.isEmpty(bizLine)) {
            sBizLine = bizLine;
        } else if (!TextUtils.isEmpty(bizScene)) {
            sBizLine = bizScene;
        }
        if (!TextUtils.isEmpty(bizScene)) {
            sBizScene = bizScene;
        } else if (!TextUtils.isEmpty(bizLine)) {
            sBizScene = bizLine;
        }
    }

    private static <P extends BaseMaterialParams> P withBiz(P params) {
        if (TextUtils.isEmpty(params.getBizLine())) {
            params.setBizLine(sBizLine);
        }
        if (TextUtils.isEmpty(params.getBizScene())) {
            params.setBizScene(sBizScene);
        }
        return params;
    }

    /**
     * Reports a music event; the answer is not waited for.
     */
    public void reportMusic(MusicReportParams params) {
        new MusicReportBusiness(withBiz(params), null).request();
    }

    public void requestMusicUrl(MusicUrlParams params, MusicUrlListener listener) {
        new MusicUrlBusiness(withBiz(params), listener).request();
    }

    public void request(MusicUrlParams params, MusicUrlListener listener) {
        requestMusicUrl(params, listener);
    }

    /**
     * The music list, liked list, like and unlike requests: no file of the tree gives their server
     * API, so each answers, on the main thread, the failure of an unreachable server.
     */
    public void request(MusicListRequest request, MusicListCallback callback) {
        failLater(callback);
    }

    public void request(MusicLoveListParams params, MusicLoveListCallback callback) {
        failLater(callback);
    }

    public void request(MusicLoveRequest request, MusicLoveCallback callback) {
        failLater(callback);
    }

    public void request(MusicUnLoveParams params, MusicUnLoveListener listener) {
        failLater(listener);
    }

    /** The categories and material lists of the word effects: no file of the tree gives their server API either. */
    public void fetchCategories(MaterialCategoryRequest request, MaterialCategoryCallback callback) {
        failLater(callback);
    }

    public void fetchMaterialList(MaterialListRequest request, MaterialListCallback callback) {
        failLater(callback);
    }

    /** As request, but cancelRequest drops the answer of the last one still pending. */
    public void requestCancellable(MusicListRequest request, MusicListCallback callback) {
        pending = failLater(callback);
    }

    public void cancelRequest() {
        if (pending != null) {
            ResourceCleaner.removeCallbacks(pending);
            pending = null;
        }
    }

    private Runnable pending;

    private static Runnable failLater(final MaterialCallback callback) {
        Runnable answer = () -> callback.onFail(MtopResponse.NETWORK_ERROR, "network error: no response");
        ResourceCleaner.post(answer);
        return answer;
    }

    /**
     * Looks the music up, downloads its file into the material cache (a file already there is used
     * as it is) and hands back the resource with its local path and refrain times.
     */
    public void fetchMusicResource(final String musicId, final int vendorType,
                                   final MusicResourceCallback<MusicResource> callback) {
        requestMusicUrl(new MusicUrlParams(musicId, vendorType), new MusicUrlListener() {
            @Override
            public void onMusicLoaded(final MusicItemBean item) {
                String path = CacheDirs.getCacheDir() + "music_" + musicId;
                new FileDownloader().download(item.downloadUrl, path, new M3u8Callback() {
                    @Override
                    public void onSuccess(String localPath) {
                        MusicResource resource = new MusicResource();
                        resource.id = musicId;
                        resource.vendorType = vendorType;
                        resource.musicPath = localPath;
                        resource.filePath = localPath;
                        resource.refrainStartTime = item.refrainStartTime;
                        resource.refrainEndTime = item.refrainEndTime;
                        resource.refrainSource = item.refrainSource;
                        resource.directUseRefrain = item.directUseRefrain;
                        callback.onResourceLoaded(resource);
                    }

                    @Override
                    public void onError(String errCode, String errorMsg) {
                        callback.onError(errCode, errorMsg);
                    }
                });
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Downloads the material's zip into the material cache and unpacks it there (a material already
     * unpacked is handed back as it is); the callback gets the unpacked folder, or the download's
     * error code and message.
     */
    /** The folder a material is unpacked into by download (it need not exist yet). */
    public static File resolveMaterialDir(int materialType, String tid, String url) {
        return new HashedFileResolver(new File[] {new File(CacheDirs.getCacheDir())})
                .resolveFile(String.valueOf(materialType), tid, url);
    }

    public void download(final MaterialFileRequest request, final MaterialFileCallback callback) {
        new ResourceDownloader(new HashedFileResolver(new File[] {new File(CacheDirs.getCacheDir())}))
                .downloadAndUnpack(request.materialType, request.tid, request.url)
                .subscribe((dir, error) -> {
                    if (dir != null) {
                        callback.onSuccess(request.tid, dir.getAbsolutePath());
                    } else {
                        String code = error instanceof ErrorCodeException
                                ? String.valueOf(((ErrorCodeException) error).errorCode) : "";
                        callback.onFail(request.tid, code, error.getMessage());
                    }
                });
    }
}
