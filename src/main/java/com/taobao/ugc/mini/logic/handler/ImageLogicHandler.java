/*
 * Handles the image section: validate parses the data into an ImageViewModel and checks
 * attr.minNum, while execute uploads images with no url yet and writes the merged list back under
 * "images" before signalling success. The uploader is created on first use and kept, so cancel can
 * stop an upload in progress; clearData removes the images key.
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
import com.taobao.ugc.mini.viewmodel.ImageViewModel;
import com.taobao.ugc.mini.viewmodel.attr.ImageAttr;
import com.taobao.ugc.mini.viewmodel.data.Image;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageLogicHandler extends BaseLogicHandler {

    private FileUploader uploader;

    public ImageLogicHandler(Context context, JSONObject data, ViewResolver resolver) {
        super(context, data, resolver);
    }

    @Override
    public boolean validate() {

        ImageViewModel imageViewModel = JSON.parseObject(getData().toString(), ImageViewModel.class);
        ImageAttr attr = imageViewModel.attr;
        if (attr != null) {
            // Fewer images than attr.minNum shows a toast and fails; with no attr any count
            // passes.
            if (attr.minNum > imageViewModel.images.size()) {
                ToastUtils2.show(getContext(), "请至少添加" + attr.minNum + "张图片");
                return false;
            }
        }
        return true;
    }

    @Override
    public void execute(final LogicCallback callback) {

        // Parsing yields a fresh copy, so removing entries from this list leaves getData()
        // untouched until the result is written back.
        final ImageViewModel imageViewModel = JSON.parseObject(getData().toString(), ImageViewModel.class);
        final List<Image> images = imageViewModel.images;

        if (DataUtils.isEmpty(images)) {
            callback.onSuccess();
            return;
        }

        List<String> paths = new ArrayList<>();

        // Images without a remote url still have to be uploaded.
        for(Iterator<Image> it = images.iterator(); it.hasNext(); ) {
            Image image = it.next();
            if (TextUtils.isEmpty(image.url)) {
                paths.add(image.localPath);
                // Removed now and re-added with its url in onFinish, so uploaded images end up
                // after the ones that already had urls.
                it.remove();
            }
        }

        if (DataUtils.isEmpty(paths)) {
            callback.onSuccess();
            return;
        }

        paths.toString();

        if (uploader == null) {
            // bizCode comes from attr when present, otherwise null.
            uploader = new FileUploader(getContext(), imageViewModel.attr != null ? imageViewModel.attr.bizCode : null);
        }

        uploader.upload(paths, new FileUploader.FileUploadListenerAdapter() {

            @Override
            public void onFinish(List<String> paths, List<String> urls) {
                super.onFinish(paths, urls);

                // Pairs urls with paths by index, e.g. paths [a,b] and urls [u1,u2] append (a,u1)
                // then (b,u2), each sized from its local file.
                for (int i = 0; i < paths.size(); i++) {
                    String path = paths.get(i);
                    DataUtils.ImageSize size = DataUtils.decodeImageSize(path);
                    Image image = new Image();
                    image.width = size.width;
                    image.height = size.height;
                    image.url = urls.get(i);
                    image.localPath = paths.get(i);
                    images.add(image);
                }
                // Round-trips through a JSON string to get a JSONArray that replaces the "images"
                // entry.
                JSONArray jsonArray = JSON.parseArray(JSON.toJSONString(images));
                getData().put("images", jsonArray);
                callback.onSuccess();
            }

            @Override
            public void onError(String code, String msg, List<String> paths) {
                super.onError(code, msg, paths);
                // Only the message is passed on; the data keeps its old images.
                callback.onError(msg);

            }
        });
    }

    @Override
    public boolean clearData() {
        getData().remove("images");
        return false;
    }

    @Override
    public void cancel() {
        super.cancel();
        if(uploader != null) {
            uploader.cancel();
        }
    }
}
