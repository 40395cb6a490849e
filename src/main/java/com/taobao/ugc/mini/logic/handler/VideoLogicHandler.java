/*
 * Handles the video section, where each pending video uploads two files. execute collects the
 * local video and cover paths of videos lacking either url, uploads them in one batch, rebuilds
 * Video entries from the result pairs and writes the merged list under "videos". validate checks
 * attr.minNum and clearData removes the key. The uploader is kept so cancel can stop it.
 */
package com.taobao.ugc.mini.logic.handler;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.logic.LogicCallback;
import com.taobao.ugc.mini.utils.DataUtils;
import com.taobao.ugc.mini.utils.FileUploader;
import com.taobao.ugc.mini.utils.ToastUtils2;
import com.taobao.ugc.mini.viewmodel.VideoViewModel;
import com.taobao.ugc.mini.viewmodel.attr.VideoAttr;
import com.taobao.ugc.mini.viewmodel.data.Video;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoLogicHandler extends BaseLogicHandler {

    private FileUploader uploader;

    public VideoLogicHandler(Context context, JSONObject data, ViewResolver resolver) {
        super(context, data, resolver);
    }

    @Override
    public boolean validate() {

        VideoViewModel videoViewModel = JSON.parseObject(getData().toString(), VideoViewModel.class);
        VideoAttr attr = videoViewModel.attr;

        if (attr != null) {
            // Without an attr there is no minimum count.
            if (attr.minNum > videoViewModel.videos.size()) {
                ToastUtils2.show(getContext(), "请至少添加" + attr.minNum + "个视频");
                return false;
            }
        }
        return true;
    }

    @Override
    public void execute(final LogicCallback callback) {

        final VideoViewModel videoViewModel = JSON.parseObject(getData().toString(), VideoViewModel.class);
        final List<Video> videos = videoViewModel.videos;

        if (DataUtils.isEmpty(videos)) {
            callback.onSuccess();
            return;
        }

        final List<String> paths = new ArrayList<>();

        // Each pending video contributes two paths: the video file followed by its cover.
        for(Iterator<Video> it = videos.iterator(); it.hasNext(); ) {
            Video video = it.next();
            // A video missing either url is uploaded again in full, file and cover, even if one
            // url was already set.
            if (TextUtils.isEmpty(video.videoUrl) || TextUtils.isEmpty(video.coverUrl)) {
                paths.add(video.localVideoUrl);
                paths.add(video.localCoverUrl);
                it.remove();
            }
        }

        if (DataUtils.isEmpty(paths)) {
            callback.onSuccess();
            return;
        }

        if (uploader == null) {
            uploader = new FileUploader(getContext(), videoViewModel.attr != null ? videoViewModel.attr.bizCode : null);
        }

        uploader.upload(paths, new FileUploader.FileUploadListenerAdapter() {

            @Override
            public void onFinish(List<String> paths, List<String> urls) {
                super.onFinish(paths, urls);

                // Steps by two because paths were added in pairs; this relies on urls keeping that
                // order, e.g. urls [v1,c1,v2,c2] give two videos, (v1,c1) and (v2,c2).
                for (int i = 0; i < urls.size(); i+=2) {
                    Video video = new Video();
                    video.videoUrl = urls.get(i);
                    video.localVideoUrl = paths.get(i);

                    video.coverUrl = urls.get(i + 1);
                    video.localCoverUrl = paths.get(i + 1);
                    videos.add(video);
                }
                // Re-serialises the list, with kept videos first and newly uploaded ones after,
                // into the data's "videos" entry before reporting success.
                JSONArray jsonArray = JSON.parseArray(JSON.toJSONString(videos));
                getData().put("videos", jsonArray);
                callback.onSuccess();
            }

            @Override
            public void onError(String code, String msg, List<String> paths) {
                super.onError(code, msg, paths);
                // The data is left untouched on failure because the removals happened on the
                // parsed copy.
                callback.onError(msg);
            }
        });
    }

    @Override
    public boolean clearData() {
        getData().remove("videos");
        return false;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Only an uploader created by a previous execute can be cancelled.
        if(uploader != null) {
            uploader.cancel();
        }
    }
}
