/*
 * Controls playback of a template preview. Callers can start a preview from a model, seek, pause
 * and resume, read the duration and the text and media layers, and set source and background
 * volumes together. They can also toggle the reset view and register prepare, export and preview
 * callbacks.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.template;

import com.taobao.ugcvision.liteeffect.facade.LayerObject;

import java.util.List;

public interface IPlayerController {
    void preview(LiteEffectCreator.LEModel model);

    LiteEffectCreator.LEModel getCurrentModel();

    void seekTo(long pts);

    void pausePreview();

    void resumePreview();

    long getTotalDuration();

    void replaceSrcAudio(List<LayerObject> srcDesList);

    List<LayerObject> getTextObjects();

    List<LayerObject> getMediaObjects();

    void setBgmSrcVolume(float srcVol, float bgmVol);//音量

    /**
     * reset view for text layer, media layer
     * @param inResetStatus
     */
    void setResetStatus(boolean inResetStatus);

    boolean isInReset();

    void addOnPrepareListener(LiteEffectCreator.OnPrepareListener onPrepareListener);

    void addOnExportListener(LiteEffectCreator.OnExportListener onExportListener);

    void addOnPreviewListener(LiteEffectCreator.OnPreviewListener onPreviewListener);
}
