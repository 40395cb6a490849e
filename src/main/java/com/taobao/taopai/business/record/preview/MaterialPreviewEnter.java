/*
 * Entry point for previewing a single material in the recorder. start builds a
 * MaterialPreviewDownloader from the TaopaiParams and downloads the material. On success, the
 * downloaded path is sent, according to the material type, to the filter, sticker or composite
 * template applier. onDestroy drops the recorder model and cancels the download, so a result that
 * arrives later is ignored. Download failures and unsupported types are reported with toasts.
 */
package com.taobao.taopai.business.record.preview;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.util.ToastUtil;

public class MaterialPreviewEnter implements MaterialPreviewDownloader.IDownloadCallback {

    private RecorderModel mRecorderModel;
    private Context mContext;
    private TaopaiParams mTaopaiParams;
    private MaterialPreviewDownloader mDownloader;

    public MaterialPreviewEnter(Context context, RecorderModel recorderModel, TaopaiParams taopaiParams) {
        mContext = context;
        mRecorderModel = recorderModel;
        mTaopaiParams = taopaiParams;
    }

    /**
     * Each call creates a new downloader and replaces the previous reference, so onDestroy cancels
     * only the latest one.
     */
    public void start() {
        mDownloader = new MaterialPreviewDownloader(mContext, mTaopaiParams.bizLine, this);
        mDownloader.apply(mTaopaiParams.mMaterialType, mTaopaiParams.materialId,
                mTaopaiParams.mMaterialUrl);
    }

    @Override
    public void onSuccess(int materialType, String materialId, String materialPath) {
        // Null after onDestroy, in which case the downloaded result is discarded.
        if (mRecorderModel != null){
            applyMaterial(materialType, materialId, materialPath);
        }
    }

    @Override
    public void onFail(int materialType, String materialId) {
        ToastUtil.toastLongShow(mContext, "预览素材" + mTaopaiParams.mMaterialName + ": " + "失败");
    }

    public void onDestroy() {
        mRecorderModel = null;
        if (mDownloader != null) {
            mDownloader.cancel();
        }
    }

    private void applyMaterial(int materialType, String materialId, String materialPath) {
        // Type 1 goes to the filter applier, types 2, 4, 5 and 6 go to the sticker applier, and
        // type 101 goes to the composite template applier. Any other type only shows the
        // unsupported toast.
        switch (materialType) {
            case 1:// 滤镜
                new FilterTemplateApply().apply(mRecorderModel, materialId, materialPath);
                showApplySuccess();
                break;
            case 2:// 贴纸
            case 4:
            case 5:
            case 6:
                new StickerTemplateApply().apply(mRecorderModel, materialId, materialPath);
                showApplySuccess();
                break;
            case 101:// 趣味贴纸
                // No success toast here, because the template applier shows its own after it has
                // parsed and applied the JSON.
                new FunnyTemplateApply(mContext).apply(mRecorderModel, materialId, materialPath);
                break;
            default:
                ToastUtil.toastLongShow(mContext, "暂时不支持该类型的素材预览");
                break;
        }
    }

    private void showApplySuccess() {
        ToastUtil.toastLongShow(mContext, "预览素材" + mTaopaiParams.mMaterialName + ": " + "成功");
    }
}
