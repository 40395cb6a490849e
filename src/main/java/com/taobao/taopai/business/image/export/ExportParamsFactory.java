/*
 * Builds an ImageExporter.Builder from the current editor state. The first filter, beauty and
 * face-shape items come from the preview EffectEditor, and the first sticker track comes from the
 * EffectComponent. Any type with no items stays null in the builder. The caller still has to set
 * the bitmap, and any sizes, before building, since an exporter without a bitmap creates no stage.
 */
package com.taobao.taopai.business.image.export;

import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.BeautyData;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.ShapeData;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.container.edit.component.EffectComponent;
import com.taobao.taopai.container.edit.component.EffectEditor;
import com.taobao.taopai.container.edit.EditorController;
import com.taobao.tixel.dom.v1.StickerTrack;

import java.util.List;

/**
 * 提供各种渲染参数的集合
 */
public class ExportParamsFactory {

    /**
     * 系统编辑
     */
    public static ImageExporter.Builder createBuilder(EditorController editorController) {
        EffectEditor effectEditor = editorController.getPreviewComponent();
        EffectComponent effectComponent = editorController.getEffectComponent();

        //滤镜
        List<EffectEditor.EffectItem> filterEffectItems = effectEditor.getItems("type_filter");
        FilterRes1 filterRes = null;
        if (filterEffectItems != null && filterEffectItems.size() > 0) {
            // Only the first item of each type is used. Its data field is cast to the class
            // expected for that type key, so an item holding another class throws
            // ClassCastException.
            filterRes = (FilterRes1) filterEffectItems.get(0).data;
        }

        //美颜
        BeautyData beautyData = null;
        List<EffectEditor.EffectItem> beautyEffectItems = effectEditor.getItems("type_beauty");
        if (beautyEffectItems != null && beautyEffectItems.size() > 0) {
            beautyData = (BeautyData)beautyEffectItems.get(0).data;
        }

        ShapeData shapeData = null;
        List<EffectEditor.EffectItem> shapeEffectItems = effectEditor.getItems("type_beautyshape");
        if (shapeEffectItems != null && shapeEffectItems.size() > 0) {
            shapeData = (ShapeData)shapeEffectItems.get(0).data;
        }

        //贴纸
        StickerTrack stickerTrack = null;
        List<EffectComponent.TrackItem> trackItems = effectComponent.getItems("type_paster");
        if (trackItems != null && trackItems.size() > 0) {
            // The track is cloned with the deep flag set to true, so the builder receives a copy
            // instead of the editor's own track node.
            stickerTrack = (StickerTrack) trackItems.get(0).track.cloneNode(true);
        }

        ImageExporter.Builder builder = new ImageExporter.Builder();
        return builder.setFilter(filterRes)
                .setBeauty(beautyData)
                .setShape(shapeData)
                .setSticker(stickerTrack);
    }


}
