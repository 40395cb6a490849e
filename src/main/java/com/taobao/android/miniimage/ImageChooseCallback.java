/*
 * Turns picker results into a JSON reply on the wrapped MiniMediaCallback: on completion, a list
 * of image paths under apFilePaths, and on cancel, USER_CANCELED with
 * ImageBridge.ERROR_CODE_USER_CANCEL_OPERATION (11).
 */
package com.taobao.android.miniimage;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.utils.PathResolver;
import com.fentetra.mini_media_common.MiniMediaCallback;
import com.taobao.android.pissarro.external.Callback;
import com.taobao.android.pissarro.external.Image;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.file.FileManager;

import java.io.Serializable;
import java.util.List;

class ImageChooseCallback implements Callback, Serializable {

    private MiniMediaCallback mContext;

    ImageChooseCallback(MiniMediaCallback context) {
        mContext = context;
    }

    @Override
    public void onComplete(List<Image> medias) {
        JSONObject result = new JSONObject();
        JSONArray tfsList = new JSONArray();
        for (Image image : medias) {
            // Each path is resolved with PathResolver as an image when the callback reports
            // hasCallback, otherwise imported through FileManager; the output keeps the order of
            // medias.
            if (mContext.hasCallback()) {
                String realPath = PathResolver.resolvePath(image.getPath(), "image");
                tfsList.add(realPath);
            } else {
                String tfsPath = FileManager.getInstance().importFile(image.getPath());
                tfsList.add(tfsPath);
            }
        }
        result.put("apFilePaths", tfsList);
        mContext.sendResult(result);
    }

    @Override
    public void onCancel() {
        // Cancel is a status rather than a failure, carrying code 11 under the shared error key.
        JSONObject result = new JSONObject();
        result.put(ImageBridge.ERROR_STRING, ImageBridge.ERROR_CODE_USER_CANCEL_OPERATION);
        mContext.sendStatus(Status.USER_CANCELED, result);
    }

}
