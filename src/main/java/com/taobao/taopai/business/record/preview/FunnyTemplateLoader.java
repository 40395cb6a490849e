/*
 * Loads a template directory into the recorder: template.json is read and parsed on the AsyncTask
 * pool, then applyStage is posted through ResourceCleaner.post to apply audio, filter and
 * decorators. Every resource path in the template is resolved relative to the template directory.
 * Each failure shown here, from an empty file to bad JSON, a missing stage or a failed music
 * lookup, ends in the same invalid-material toast, also posted through ResourceCleaner.post.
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
import com.taobao.taopai.material.MaterialDownloader;
import com.taobao.taopai.material.request.musicurl.MusicUrlListener;
import com.taobao.taopai.material.request.base.BaseMaterialBusiness;
import com.taobao.taopai.material.request.musicurl.MusicUrlParams;
import com.taobao.taopai.util2.ResourceCleaner;
import com.taobao.taopai2.material.musicdetail.MusicItemBean;

import java.io.File;

class FunnyTemplateLoader {
    private Context context;

    public FunnyTemplateLoader(Context context) {
        this.context = context;
    }

    public void loadTemplate(RecorderModel recorder, String materialId, String path){
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // TextUtils.isEmpty treats null and empty alike, so either result from readFile
                // ends in the error toast.
                String jsonData = BaseMaterialBusiness.readFile(path+ File.separator +"template.json");
                if(!TextUtils.isEmpty(jsonData)){
                    FunnyBean parsed = null;
                    try {
                        parsed = JSON.parseObject(jsonData,FunnyBean.class);
                    } catch (JSONException e) {
                        // Invalid JSON is reported through the toast below.
                    }
                    final FunnyBean funnyBean = parsed;
                    // A parse that succeeds but has no stage is treated the same as invalid JSON.
                    if(funnyBean!=null&&funnyBean.stage!=null){
                        ResourceCleaner.post(()-> {
                            applyStage(recorder,funnyBean,path);
                        });

                    } else {
                        showInvalidMaterialToast();
                    }
                } else {
                    showInvalidMaterialToast();
                }
            }
        });
    }

    /**
     * Steps run in the order audio, filter, decorators; the audio lookup finishes later, so the
     * success toast at the end appears even if the music request then fails.
     */
    private void applyStage(RecorderModel recorder, FunnyBean funnyBean,String path){
        if(funnyBean.stage.audio!=null){
            applyAudio(recorder,funnyBean.stage.audio);
        }
        if(funnyBean.stage.filter!=null){
            FilterPreviewLoader filterPreviewLoader = new FilterPreviewLoader();
            // For example, a template at /t with resourcePath f1 loads the filter from /t/f1.
            filterPreviewLoader.applyFilter(recorder,funnyBean.stage.filter.resourceId,path+File.separator+funnyBean.stage.filter.resourcePath);
        }
        if(funnyBean.stage.decorators!=null&&!funnyBean.stage.decorators.isEmpty()){
            for(FunnyDecorationBean decorationBean: funnyBean.stage.decorators){
                DecoratorPreviewLoader decoratorPreviewLoader = new DecoratorPreviewLoader();
                decoratorPreviewLoader.applyDecorator(recorder,decorationBean.resourceId,path+File.separator+decorationBean.resourcePath);
            }
        }
        ToastUtil.showLongToast(context,"预览素材成功");
    }

    private void applyAudio(RecorderModel recorder, FunnyAudioBean funnyAudioBean){
        MaterialDownloader materialDownloader = new MaterialDownloader();
        // The resource id is first resolved to a download URL; the recorder then downloads that
        // music starting at the template's startTime, keyed by the same resource id.
        materialDownloader.requestMusicUrl(new MusicUrlParams(funnyAudioBean.resourceId, 11), new MusicUrlListener() {
            @Override
            public void onMusicLoaded(MusicItemBean musicItemBean) {
                // A null result is reported the same way as a request failure.
                if(musicItemBean!=null){
                    String videoId = funnyAudioBean.resourceId;
                    recorder.downloadMusic(musicItemBean.downloadUrl,funnyAudioBean.startTime,videoId);
                } else {
                    showInvalidMaterialToast();
                }
            }

            @Override
            public void onFail(String musicId,String msg) {

                showInvalidMaterialToast();
            }
        });
    }

    private void showInvalidMaterialToast(){
        // Posted through ResourceCleaner.post, the same route applyStage uses, since callers
        // include the pool thread in loadTemplate.
        ResourceCleaner.post(()-> ToastUtil.showToast(context,"素材格式有误，应用失败"));
    }
}
