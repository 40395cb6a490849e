/*
 * Applies a composite template from a downloaded directory: a background thread reads and parses
 * template.json, and if it has a stage, the main thread applies its audio, filter and sticker
 * sections to the recorder model. Filter and sticker paths in the template are relative and are
 * joined to the template directory before being passed to the filter and sticker appliers. Music
 * is looked up by resource id through MaterialCenter and loaded into the model from the listener
 * callback. All failures show the same error toast, posted to the main thread.
 */
package com.taobao.taopai.business.record.preview;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.preview.bean.FunnyAudioBean;
import com.taobao.taopai.business.record.preview.bean.FunnyBean;
import com.taobao.taopai.business.record.preview.bean.FunnyDecorationBean;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.request.musicurl.IMusicUrlListener;
import com.taobao.taopai.material.request.musicurl.MusicUrlParams;
import com.taobao.taopai.material.utils.file.FileUtil;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai2.material.musicdetail.MusicItemBean;

import java.io.File;

class FunnyTemplateApply {

    private Context mContext;

    public FunnyTemplateApply(Context context) {
        mContext = context;
    }

    public void apply(RecorderModel model, String materialId, final String resPathTemp) {
        // Reading the file and parsing the JSON run on AsyncTask's shared pool so disk work stays
        // off the caller's thread, and apply returns at once.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Missing or empty content, a parse error, and a template without a stage each
                // show the error toast and stop before anything is applied.
                String content = FileUtil.readFromFile(resPathTemp + File.separator + "template.json");
                if (TextUtils.isEmpty(content)) {
                    showError();
                    return;
                }
                final FunnyBean template;
                try {
                    template = JSON.parseObject(content, FunnyBean.class);
                } catch (JSONException e) {
                    showError();
                    return;
                }
                if (template == null || template.stage == null) {
                    showError();
                    return;
                }
                // Changes to the model are posted back to the main thread.
                UIPoster.post(() -> applyMaterial(model, template, resPathTemp));
            }
        });

    }

    /**
     * Each section is optional and absent ones are skipped. With several decorators, the sticker
     * applier is called once per decorator in list order.
     */
    private void applyMaterial(RecorderModel model, FunnyBean template, String resPathTemp) {
        // 音乐
        if (template.stage.audio != null) {
            loadMusic(model, template.stage.audio);
        }
        // 滤镜
        if (template.stage.filter != null) {
            new FilterTemplateApply().apply(model, template.stage.filter.resourceId,
                    resPathTemp + File.separator + template.stage.filter.resourcePath);
        }
        // 贴纸
        if (template.stage.decorators != null && !template.stage.decorators.isEmpty()) {
            for (FunnyDecorationBean decorate : template.stage.decorators) {
                new StickerTemplateApply().apply(model, decorate.resourceId,
                        resPathTemp + File.separator + decorate.resourcePath);
            }
        }

        // Shown once the filter and stickers are applied, without waiting for the music request's
        // outcome.
        ToastUtil.toastLongShow(mContext, "预览素材成功");
    }

    private void loadMusic(RecorderModel model, FunnyAudioBean audioBean) {
        MaterialCenter materialCenter = new MaterialCenter();
        // A success callback with a null music item is treated as a failure. On success, the
        // download URL, start time and resource id go to the model.
        materialCenter.getMusicInfo(new MusicUrlParams(audioBean.resourceId, 11),
                new IMusicUrlListener() {
                    @Override
                    public void onSuccess(MusicItemBean musicItem) {
                        if (musicItem != null) {
                            model.loadMusic(musicItem.downloadUrl, audioBean.startTime, audioBean.resourceId);
                        } else {
                            showError();
                        }
                    }

                    @Override
                    public void onFail(String materialId, String errorMsg) {
                        showError();
                    }
                });
    }

    /**
     * Posts to the main thread so it can be called both from the worker thread and from callbacks.
     */
    private void showError() {
        UIPoster.post(() -> ToastUtil.toastShow(mContext, "素材格式有误，应用失败"));
    }
}
