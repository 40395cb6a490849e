/*
 * Fetches a music track's resources through MaterialDownloader and reports the result to the
 * MusicLoadListener given at construction. On success the resource's wave path, file path and
 * refrain start and end times are copied onto the caller's own MusicInfo, which is then passed
 * back. A null resource or a download error both end in onMusicResourceFailed with the same
 * MusicInfo.
 */
package com.taobao.taopai.business.music;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.material.MaterialDownloader;
import com.taobao.taopai.material.callback.MusicResourceCallback;
import com.taobao.taopai2.material.res.MusicResource;

public class MusicResourceLoader {

    private MaterialDownloader materialClient;

    private MusicLoadListener listener;

    public MusicResourceLoader(MusicLoadListener listener) {
        this.listener = listener;
    }

    public void loadMusicResource(final MusicInfo musicInfo) {
        // Created lazily on the first load and reused for every later one.
        if(materialClient == null){
            materialClient = new MaterialDownloader();
        }

        MusicResourceCallback<MusicResource> callback = new MusicResourceCallback<MusicResource>() {
            @Override
            public void onResourceLoaded(MusicResource musicResource) {
                // A null resource counts as a failure, the same as onError.
                if (musicResource!=null){
                    musicInfo.wavePath=musicResource.musicWavePath;
                    musicInfo.filePath=musicResource.musicPath;
                    musicInfo.refrainStartTime=musicResource.refrainStartTime;
                    musicInfo.refrainEndTime=musicResource.refrainEndTime;
                    listener.onMusicResourceLoaded(musicInfo);
                }else{
                    listener.onMusicResourceFailed(musicInfo);
                }
            }

            // The error code and message are dropped; the listener only learns which track failed.
            @Override
            public void onError(String errorCode, String errorMsg) {
                listener.onMusicResourceFailed(musicInfo);
            }
        };
        materialClient.fetchMusicResource(musicInfo.musicId,musicInfo.vendorType,callback);
    }

    public interface MusicLoadListener{

        void onMusicResourceLoaded(MusicInfo musicInfo);

        void onMusicResourceFailed(MusicInfo musicInfo);
    }
}
