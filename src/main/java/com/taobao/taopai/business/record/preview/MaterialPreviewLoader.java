/*
 * Downloads one material behind a progress dialog and forwards the outcome to a PreviewListener.
 * The constructor initializes MaterialDownloader for the business line; startDownload records the
 * type, removes any earlier copy at the resolved location and starts the request. onSuccess and
 * onFail hide the dialog and pass the stored type on, together with the string the downloader
 * reported.
 */
package com.taobao.taopai.business.record.preview;

import android.content.Context;

import com.taobao.taopai.business.image.edit.view.ProgressDialog2;
import com.taobao.taopai.material.MaterialDownloader;
import com.taobao.taopai.material.request.materialfile.MaterialFileCallback;
import com.taobao.taopai.material.request.materialfile.MaterialFileRequest;

import java.io.File;

class MaterialPreviewLoader implements MaterialFileCallback {
    private String bizLine;
    /**
     * Set by startDownload and echoed back in both listener callbacks.
     */
    private int type;
    private MaterialDownloader downloader;
    private PreviewListener listener;
    private ProgressDialog2 loadingDialog;

    public MaterialPreviewLoader(Context context, String bizLine, PreviewListener listener) {
        this.bizLine = bizLine;
        this.listener = listener;
        MaterialDownloader.initialize(context,this.bizLine);
        loadingDialog = new ProgressDialog2(context);
    }

    public void startDownload(int type, String materialId, String materialUrl){
        this.type = type;
        downloader = new MaterialDownloader();
        //删除已下载的文件
        File existFile = MaterialDownloader.resolveMaterialDir(1, materialId, materialUrl);
        if(existFile.exists()){
            existFile.delete();
        }
        downloader.download(new MaterialFileRequest(bizLine, 1, 0, materialId, materialUrl), this);
        // The dialog is shown after the request is issued, and onProgress then updates its message
        // with the percentage.
        showLoading();
    }

    public void cancelDownload(){
        if(downloader!=null){
            downloader.cancelRequest();
        }
    }

    private void showLoading(){
        loadingDialog.setMessage("加载中...");
        loadingDialog.show();
    }

    @Override
    public void onSuccess(String materialType, String path) {
        loadingDialog.hide();
        // The downloader's first string is passed on as the material id.
        listener.onMaterialLoadedWithPath(type,materialType,path);
    }

    @Override
    public void onProgress(String musicId, int progress) {
        loadingDialog.setMessage("加载中.."+progress+"%");
    }

    @Override
    public void onFail(String status, String musicId, String errMsg) {
        loadingDialog.hide();
        // The status string is passed on in the material id position.
        listener.onMaterialLoaded(type,status);
    }



    public interface PreviewListener {
        void onMaterialLoadedWithPath(int type, String materialId, String path);
        void onMaterialLoaded(int type,String materialId);
    }
}
