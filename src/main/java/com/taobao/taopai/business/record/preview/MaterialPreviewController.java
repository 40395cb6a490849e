/*
 * Drives the preview of one material described by TaopaiParams: start builds a
 * MaterialPreviewLoader that downloads it, and the loader calls back here with a path or a
 * failure. A path is dispatched by material type to the filter, decorator or funny template
 * loader, each acting on the shared recorder. stop clears the recorder and cancels the download,
 * after which a late success is dropped.
 */
package com.taobao.taopai.business.record.preview;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.util.ToastUtil;

public class MaterialPreviewController implements MaterialPreviewLoader.PreviewListener {
    private MaterialPreviewLoader loader;
    private RecorderModel recorder;
    private TaopaiParams params;
    private Context context;

    public MaterialPreviewController(Context context,  RecorderModel recorder, TaopaiParams params) {
        this.context = context;
        this.recorder = recorder;
        this.params =params;
    }

    public void start(){
        loader = new MaterialPreviewLoader(context,params.bizLine,this);
        loader.startDownload(params.mMaterialType,params.materialId,params.mMaterialUrl);
    }

    @Override
    public void onMaterialLoadedWithPath(int type, String materialId, String path) {
        // Null after stop, so a download that finishes late changes nothing.
        if(recorder!=null)
            dispatchMaterial(type,materialId,path);
    }

    @Override
    public void onMaterialLoaded(int type, String materialId) {
        ToastUtil.showLongToast(context,"预览素材"+params.mMaterialName+": "+"失败");
    }

    public void stop(){
        recorder = null;
        if(loader!=null){
            loader.cancelDownload();
        }
    }

    private void dispatchMaterial(int type, String id,String path){
        // 1: filter; 2, 4, 5, 6: decorations; 101: funny template
        switch (type){
            case 1:
                new FilterPreviewLoader().applyFilter(recorder,id,path);
                showSuccessToast();
                break;

            case 2:
            case 4:
            case 5:
            case 6:
                new DecoratorPreviewLoader().applyDecorator(recorder,id,path);
                showSuccessToast();
                break;

            // The funny template reports success or failure itself, once its asynchronous load
            // finishes.
            case 101:
                FunnyTemplateLoader loader = new FunnyTemplateLoader(context);
                loader.loadTemplate(recorder,id,path);
                break;

            default:
                ToastUtil.showLongToast(context,"暂时不支持该类型的素材预览");
                break;
        }
    }

    private void showSuccessToast(){
        ToastUtil.showLongToast(context,"预览素材"+params.mMaterialName+":"+" 成功");
    }
}
