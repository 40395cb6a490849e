/*
 * Turns a layered composition script into a StandardScript of audio, text, image, shape, solid and
 * video models. loadScript takes the script text from the loader's resource loader and parses it
 * into an AeComposition. createStandardScript then walks the layers from the end of the list to
 * the start, converting each one into a model and registering it in the script together with its
 * bind-data name. A layer with a matte type absorbs the layer just before it in the list as its
 * matte, and that layer is then hidden so it is not converted a second time. The loader, data
 * manager and composition are held in fields for the length of one load, and every helper reads
 * them, so they must be set before createStandardScript runs. toGPUViewLayerMode is a separate
 * static mapping from script blend modes to GPU view layer modes.
 */
package com.taobao.ugcvision.liteeffect.script;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.gpuviewx.support.layermode.LayerMode;
import com.taobao.ugcvision.core.element.ElementType;
import com.taobao.ugcvision.core.loader.ILoader;
import com.taobao.ugcvision.core.script.IScriptReader;
import com.taobao.ugcvision.core.script.StandardScript;
import com.taobao.ugcvision.core.script.models.AudioModel;
import com.taobao.ugcvision.core.script.models.BaseModel;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.core.script.models.LayerBlendMode;
import com.taobao.ugcvision.core.script.models.MarkerModel;
import com.taobao.ugcvision.core.script.models.ShapeModel;
import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.TLogUtil;
import com.taobao.ugcvision.liteeffect.Utils;
import com.taobao.ugcvision.liteeffect.facade.TemplateMeta;
import com.taobao.ugcvision.liteeffect.script.ae.AeComposition;
import com.taobao.ugcvision.liteeffect.script.ae.DocumentData;
import com.taobao.ugcvision.liteeffect.script.ae.Keyframe;
import com.taobao.ugcvision.liteeffect.script.ae.ResourceAsset;
import com.taobao.ugcvision.liteeffect.script.ae.ScaleXY;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableColorValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableFloatValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableIntegerValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatablePathValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableScaleValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableTransform;
import com.taobao.ugcvision.liteeffect.script.ae.content.CircleShape;
import com.taobao.ugcvision.liteeffect.script.ae.content.ContentModel;
import com.taobao.ugcvision.liteeffect.script.ae.content.RectangleShape;
import com.taobao.ugcvision.liteeffect.script.ae.content.ShapeFill;
import com.taobao.ugcvision.liteeffect.script.ae.content.ShapeGroup;
import com.taobao.ugcvision.liteeffect.script.ae.content.SizeShape;
import com.taobao.ugcvision.liteeffect.script.ae.layer.Layer;
import com.taobao.ugcvision.liteeffect.script.ae.parser.AeCompositionParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each instance holds the result of its latest loadScript call; every call clears the previous
 * composition and script before it parses again.
 */
public class LayerScriptReader implements IScriptReader {
    /**
     * Kept from loadScript so that parseTransforms can pass it on to TransformParser.
     */
    private ILoader mLoader;

    /**
     * Comes from loadScript's extraData; createTextModel reads its config and its bound data when
     * it fills text content.
     */
    protected DataManager mDataManager;
    /**
     * Parsed composition for the current load; helpers read its frame rate and asset map from
     * here, so it must be non-null while layers are converted.
     */
    private AeComposition mComposition;
    /**
     * Stays null until a load gets past createStandardScript; isScriptLoadSuccess depends only on
     * this field.
     */
    private StandardScript mStandardScript;

    @Override
    public void loadScript(Context context, ILoader loader, float showWidth, Object extraData) {
        // The cast runs before the try block, so an extraData of another type throws to the caller
        // instead of being logged.
        mDataManager = (DataManager) extraData;
        mLoader = loader;
        // Clearing first means a failed parse leaves isScriptLoadSuccess false rather than
        // reporting the script from an earlier load.
        reset();
        String scriptContent = loader.getResLoader().getScriptContent();
        try {
            // If parseComposition returns null, createStandardScript throws on its first read of
            // mComposition; the catch below logs it and mStandardScript stays null.
            mComposition = parseComposition(context, scriptContent, showWidth);
            mStandardScript = createStandardScript();

            // An empty script is still kept in mStandardScript, so isScriptLoadSuccess returns
            // true; only an error is logged and no metadata is attached.
            if (mStandardScript.isEmpty()) {
                TLogUtil.commitError("LiteEffectLayerScriptReader", "loadScript", "createStandardScript return empty");
                return;
            }

            // Metadata is optional: if it is missing, the script loads without the metaData extra.
            String scriptMeta = loader.getResLoader().getScriptMeta();
            if (TextUtils.isEmpty(scriptMeta)) {
                return;
            }

            TemplateMeta templateMeta = new TemplateMeta(scriptMeta);
            mStandardScript.setExtra("metaData", templateMeta);
        } catch (Throwable e) {
            e.printStackTrace();
            TLogUtil.commitError("LiteEffectLayerScriptReader", "loadScript", e);
        }
    }

    /**
     * Subclasses can override this hook. Any parse failure is printed and turned into a null
     * return, which loadScript then handles. desireWidth is passed straight to the parser.
     */
    protected AeComposition parseComposition(Context context, String scriptContent, float desireWidth) {
        try {
            return AeCompositionParser.parse(scriptContent, desireWidth);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Only the parsed results are cleared; mLoader and mDataManager keep their values until the
     * next loadScript.
     */
    public void reset() {
        mComposition = null;
        mStandardScript = null;
    }


    @Override
    public StandardScript getStandardScript() {
        return mStandardScript;
    }

    @Override
    public boolean isScriptLoadSuccess() {
        return mStandardScript != null;
    }


    // private method

    private StandardScript createStandardScript() {
        // Copies the header values from the composition first, so a composition with no layers
        // still gives a script with size, frames, frame rate and background color.
        StandardScript standardScript = new StandardScript();
        standardScript.setVersion(mComposition.getVersion());
        Rect rect = mComposition.getBounds();
        // Size comes from the bounds, e.g. a Rect(0, 0, 720, 1280) gives 720 by 1280.
        standardScript.setWidth(rect.right - rect.left);
        standardScript.setHeight(rect.bottom - rect.top);
        standardScript.setStartFrame(mComposition.getStartFrame());
        standardScript.setEndFrame(mComposition.getEndFrame());
        standardScript.setFrameRate(mComposition.getFrameRate());
        standardScript.setBgColor(mComposition.getBgColor());

        List<Layer> layers = mComposition.getLayers();
        if (layers == null || layers.isEmpty()) {
            return standardScript;
        }
        // Walks backwards while layerIndex counts upward: with three layers, i = 2 gets index 0
        // and i = 0 gets index 2.
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            // hidden layers, including matte layers already consumed by the layer below, are skipped
            if (layer == null || layer.hidden) {
                continue;
            }
            int layerIndex = layers.size() - 1 - i;
            // Audio layers go to the audio list; every other type goes through parseVisualModel,
            // which returns null for types it does not handle.
            switch (layer.layerType) {
                case AUDIO: {
                    AudioModel audioModel = parseAudioModel(layer, standardScript, layerIndex);
                    updateModelBindDataName(standardScript, audioModel, layer);
                }
                break;
                default: {
                    VisualBaseModel model = parseVisualModel(layer, layerIndex, standardScript);
                    updateModelBindDataName(standardScript, model, layer);
                    if (model != null) {
                        // The matte candidate is the layer this loop would visit next.
                        // parseMatteModel uses it only when the current layer's matteType asks for
                        // a matte, and then hides it so the next iteration skips it.
                        Layer matteLayer = Utils.safeGet(layers, i - 1);
                        parseMatteModel(model, layerIndex, layer, matteLayer);
                        // When there is no matte, model.matteModel or matteLayer is null and
                        // updateModelBindDataName returns without doing anything.
                        updateModelBindDataName(standardScript, model.matteModel, matteLayer);
                    }
                }
                break;
            }
        }

        return standardScript;
    }

    /**
     * Copies the layer's bind-data name onto the model and registers the model under it in the
     * script; any null argument makes this a no-op.
     */
    private void updateModelBindDataName(StandardScript standardScript, BaseModel model, Layer layer) {
        if (standardScript == null || model == null || layer == null) {
            return;
        }
        model.bindDataName = layer.bindDataName;
        standardScript.updateBindDataNameMap(model);
    }

    /**
     * Builds an audio model and adds it to the script's audio list. src is set only when the
     * layer's refId finds an asset in the composition's asset map.
     */
    private AudioModel parseAudioModel(Layer layer, StandardScript standardScript, int layerIndex) {
        AudioModel audioModel = new AudioModel();
        audioModel.elementType = ElementType.AUDIO;
        audioModel.resourceId = layer.resourceId;
        ResourceAsset resourceAsset = getResourceAsset(mComposition, layer.refId);
        if (resourceAsset != null) {
            audioModel.src = new File(resourceAsset.getDirName(), resourceAsset.getFileName()).getAbsolutePath();
            audioModel.isFullPath = false;
        }
        parseCommonAttr(ElementType.AUDIO, audioModel, layer, layerIndex);
        float inTime = layer.startFrame;
        long seekTime = 0;
        // A negative start frame becomes a seek offset in milliseconds, e.g. -30 frames at 25 fps
        // gives 30 * 1000 / 25 = 1200 ms; a start frame of zero or more gives 0.
        if (inTime < 0) {
            inTime = -inTime;
            seekTime = (long) (inTime * 1000 / mComposition.getFrameRate());
        }
        audioModel.seekTime = seekTime;
        standardScript.addAudio(audioModel);
        return audioModel;
    }

    /**
     * Builds the model for one visual layer type and, when standardScript is non-null, adds it to
     * the matching content list. parseMatteModel passes null so that matte models are built
     * without being registered. The result is null for a null layer, a missing image or video
     * asset, a text layer without text, a shape layer without shapes, or any type not listed
     * below.
     */
    @Nullable
    private VisualBaseModel parseVisualModel(Layer layer, int layerIndex, @Nullable StandardScript standardScript) {
        if (layer == null) return null;
        VisualBaseModel model = null;
        switch (layer.layerType) {
            case TEXT: {
                TextModel textModel = createTextModel(layer, layerIndex);
                if (textModel != null && standardScript != null) {
                    standardScript.addTextContent(textModel);
                }
                model = textModel;
            }
            break;
            case IMAGE: {
                ResourceAsset resourceAsset = getResourceAsset(mComposition, layer.refId);
                // A missing asset is logged, and the break leaves model null, so
                // createStandardScript attaches no matte and registers nothing for this layer.
                if (resourceAsset == null) {
                    TLogUtil.commitError("LiteEffectLayerScriptReader", "parseVisualModel", "ResourceAsset is null: " + layer.refId);
                    break;
                }
                String src = new File(resourceAsset.getDirName(), resourceAsset.getFileName()).getAbsolutePath();
                ImageModel imageModel = createImageModel(src, resourceAsset.getWidth(), resourceAsset.getHeight(), layer, layerIndex);
                imageModel.isFullPath = false;
                if (standardScript != null) {
                    standardScript.addImageContent(imageModel);
                }
                model = imageModel;
            }
            break;
            case PHOLDER_IMAGE: {
                // Placeholder layers have no asset, so src is null and the size is taken from the
                // layer itself.
                ImageModel imageModel = createImageModel(null, layer.width, layer.height, layer, layerIndex);
                imageModel.externalIndex = layer.externalIndex;
                if (standardScript != null) {
                    standardScript.addImageContent(imageModel);
                }
                model = imageModel;
            }
            break;
            case SHAPE:
                ShapeModel shapeModel = createShapeModel(layer, layerIndex);
                if (shapeModel != null && standardScript != null) {
                    standardScript.addShapeContent(shapeModel);
                }
                model = shapeModel;
                break;
            case SOLID: {
                ShapeModel solidModel = createSolidModel(layer, layerIndex);
                if (standardScript != null) {
                    standardScript.addShapeContent(solidModel);
                }
                model = solidModel;
            }
            break;
            case VIDEO: {
                ResourceAsset resourceAsset = getResourceAsset(mComposition, layer.refId);
                if (resourceAsset == null) {
                    TLogUtil.commitError("LiteEffectLayerScriptReader", "parseVisualModel", "ResourceAsset is null: " + layer.refId);
                    break;
                }
                String src = new File(resourceAsset.getDirName(), resourceAsset.getFileName()).getAbsolutePath();
                VideoModel videoModel = createVideoModel(src, layer, resourceAsset.getWidth(), resourceAsset.getHeight(), layerIndex);
                videoModel.isFullPath = false;
                videoModel.muted = layer.muted;
                videoModel.isAlphaVideo = layer.isAlphaVideo;
                if (standardScript != null) {
                    standardScript.addVideoContent(videoModel);
                }
                model = videoModel;
            }
            break;
            case PHOLDER_VIDEO: {
                VideoModel videoModel = createVideoModel(null, layer, layer.width, layer.height, layerIndex);
                videoModel.externalIndex = layer.externalIndex;
                videoModel.muted = layer.muted;
                videoModel.isAlphaVideo = layer.isAlphaVideo;
                if (standardScript != null) {
                    standardScript.addVideoContent(videoModel);
                }
                model = videoModel;
            }
            break;
            default:
                break;
        }

        TransformParser.makeUpAnimatorForModel(model);
        if (model != null)
            model.layerBlendMode = layer.layerBlendMode;
        return model;
    }


    /**
     * Returns null when the layer has no shape list. Contents are applied in order, so a later
     * size or fill overwrites an earlier one.
     */
    private ShapeModel createShapeModel(Layer layer, int layerIndex) {
        List<ContentModel> shapeContents = layer.shapes;
        if (shapeContents != null) {
            ShapeModel shapeModel = new ShapeModel();
            shapeModel.elementType = ElementType.SHAPE;
            parseCommonAttr(shapeModel.elementType, shapeModel, layer, layerIndex);

            for (ContentModel content : shapeContents) {
                parseShape(shapeModel, content);
            }

            // Has to run after the content loop because parseShape sets width and height; a 100 by
            // 60 shape gets an anchor offset of (50, 30).
            shapeModel.anchorPointOffset = new PointF(shapeModel.width / 2f, shapeModel.height / 2f);

            // 解析Transform
            parseTransforms(shapeModel, layer);
            // 解析遮罩
            parseMasks(shapeModel, layer);
            // 解析特效
            parseEffects(shapeModel, layer);

            return shapeModel;
        }
        return null;
    }

    /**
     * Recurses into groups and reads only the first keyframe of each property, so animated shape
     * contents are taken as their starting values.
     */
    private void parseShape(ShapeModel shapeModel, ContentModel content) {
        if (content instanceof ShapeGroup) {
            ShapeGroup shapeGroup = (ShapeGroup) content;
            List<ContentModel> groupItems = shapeGroup.getItems();
            for (ContentModel groupItem : groupItems) {
                parseShape(shapeModel, groupItem);
            }
        } else if (content instanceof SizeShape) {
            //解析宽高
            SizeShape rectangleShape = (SizeShape) content;
            List<Keyframe<PointF>> keyframes = rectangleShape.getSize().getKeyframes();
            if (keyframes.size() > 0) {
                PointF size = keyframes.get(0).startValue;
                // Sizes are rounded up, e.g. 99.2 by 59.1 becomes 100 by 60.
                shapeModel.width = (int) Math.ceil(size.x);
                shapeModel.height = (int) Math.ceil(size.y);
            }
            // 解析圆角
            if (content instanceof CircleShape) {
                // Uses integer halves plus 2: a 101 by 80 circle gives max(50, 40) + 2 = 52.
                shapeModel.cornerRadius = Math.max(shapeModel.width / 2, shapeModel.height / 2) + 2;
            } else if (content instanceof RectangleShape) {
                AnimatableFloatValue cornerValues = ((RectangleShape) content).getCornerRadius();
                if (cornerValues != null && cornerValues.getKeyframes() != null && cornerValues.getKeyframes().size() > 0) {
                    float corner = ((RectangleShape) content).getCornerRadius().getKeyframes().get(0).startValue;
                    // Clamps the radius to half the shorter side: a 200 by 100 rectangle with
                    // radius 80 gives min(80, 50) = 50.
                    if (shapeModel.width > shapeModel.height) {
                        corner = Math.min(corner, shapeModel.height / 2f);
                    } else {
                        corner = Math.min(corner, shapeModel.width / 2f);
                    }
                    shapeModel.cornerRadius = (int) corner;
                }
            }

        } else if (content instanceof ShapeFill) {
            AnimatableColorValue animatableColorValue = ((ShapeFill) content).getColor();
            if (animatableColorValue != null) {
                List<Keyframe<Integer>> fillColors = animatableColorValue.getKeyframes();
                if (fillColors.size() > 0) {
                    shapeModel.fillColor = fillColors.get(0).startValue;
                }
            }
            AnimatableIntegerValue integerValue = ((ShapeFill) content).getOpacity();
            if (integerValue != null && integerValue.getKeyframes() != null && integerValue.getKeyframes().size() > 0) {
                float alpha = integerValue.getKeyframes().get(0).startValue;
                // Opacity is multiplied in rather than assigned, so fill opacity 50 and transform
                // opacity 50 together leave 0.25 of the starting contentAlpha.
                shapeModel.contentAlpha *= alpha / 100f;
            }
        } else if (content instanceof AnimatableTransform) {
            AnimatableTransform animatableTransform = (AnimatableTransform) content;
            AnimatablePathValue positionAnimator = (AnimatablePathValue) animatableTransform.getPosition();
            if (positionAnimator != null) {
                List<Keyframe<PointF>> keyframes = positionAnimator.getKeyframes();
                if (keyframes.size() > 0) {
                    Keyframe<PointF> keyframe = keyframes.get(0);
                    // The position is truncated to whole pixels, e.g. 12.9 becomes 12.
                    shapeModel.contentMarginLeft = (int) keyframe.startValue.x;
                    shapeModel.contentMarginTop = (int) keyframe.startValue.y;
                }
            }
            AnimatableScaleValue scaleAnimator = animatableTransform.getScale();
            if (scaleAnimator != null) {
                List<Keyframe<ScaleXY>> keyframes = scaleAnimator.getKeyframes();

                if (keyframes.size() > 0) {
                    Keyframe<ScaleXY> keyframe = keyframes.get(0);
                    shapeModel.contentScaleX = keyframe.startValue.getScaleX();
                    shapeModel.contentScaleY = keyframe.startValue.getScaleY();
                }
            }
            AnimatableIntegerValue opacityAnimator = animatableTransform.getOpacity();
            if (opacityAnimator != null) {
                List<Keyframe<Integer>> keyframes = opacityAnimator.getKeyframes();
                if (keyframes.size() > 0) {
                    Keyframe<Integer> keyframe = keyframes.get(0);
                    shapeModel.contentAlpha *= keyframe.startValue / 100f;
                }
            }
            AnimatableFloatValue rotateAnimator = animatableTransform.getRotation();
            if (rotateAnimator != null) {
                List<Keyframe<Float>> keyframes = rotateAnimator.getKeyframes();
                if (keyframes.size() > 0) {
                    Keyframe<Float> keyframe = keyframes.get(0);
                    shapeModel.contentRotate = keyframe.startValue;
                }
            }
            //TODO 先不解析锚点
        }
    }

    /**
     * The frame rate is passed to the constructor. resourcePath is null for placeholder layers,
     * and width and height come from either the asset or the layer.
     */
    private ImageModel createImageModel(String resourcePath, int width, int height, Layer layer, int layerIndex) {
        ImageModel imageModel = new ImageModel(mComposition.getFrameRate());
        imageModel.elementType = ElementType.IMAGE;
        parseCommonAttr(imageModel.elementType, imageModel, layer, layerIndex);
        imageModel.src = resourcePath;
        imageModel.width = width;
        imageModel.height = height;
        imageModel.setScaleType(layer.scaleType);
        // 解析Transform
        parseTransforms(imageModel, layer);
        // 解析遮罩
        parseMasks(imageModel, layer);
        // 解析特效
        parseEffects(imageModel, layer);
        return imageModel;
    }

    /**
     * Returns null when the layer has no text. Style and size are read from the first text
     * keyframe's document only.
     */
    private TextModel createTextModel(Layer layer, int layerIndex) {
        if (layer.text != null) {
            // The config is read here with no null check, so a DataManager without a config fails
            // at this point.
            boolean clipWhenTextOverflow = mDataManager.getConfig().clipWhenTextOverflow;
            String textOverflowEllipsis = mDataManager.getConfig().textOverflowEllipsis;
            TextModel textModel = new TextModel();
            textModel.elementType = ElementType.TEXT;
            parseCommonAttr(textModel.elementType, textModel, layer, layerIndex);
            textModel.maxTextLength = layer.maxTextLength;
            textModel.minTextLength = layer.minTextLength;
            DocumentData documentData = layer.text.getKeyframes().get(0).startValue;
            // placeHolderContent always keeps the template text, whatever content is chosen below.
            textModel.placeHolderContent = documentData.text;
            // Without a bind name the template text is used. With a bind name, a String bound
            // value is used; otherwise the template text is used when useDefaultTextIfEmpty is on,
            // and an empty string when it is off.
            if (TextUtils.isEmpty(layer.bindDataName)) {
                textModel.setContent(documentData.text, clipWhenTextOverflow, textOverflowEllipsis);
            } else {
                Object value = mDataManager.getBindData(layer.bindDataName);
                // A bound value that is not a String, including a missing value, counts as no
                // data.
                if (value instanceof String) {
                    textModel.setContent((String) value, clipWhenTextOverflow, textOverflowEllipsis);
                } else {
                    //如果用户没有data，则看看是否开启了默认文案
                    if (mDataManager.getConfig() != null && mDataManager.getConfig().useDefaultTextIfEmpty) {
                        textModel.setContent(documentData.text, clipWhenTextOverflow, textOverflowEllipsis);
                    } else {
                        textModel.setContent("", clipWhenTextOverflow, textOverflowEllipsis);
                    }
                }
            }
            textModel.fontSize = (int) documentData.size;
            textModel.textColorInt = documentData.color;
            textModel.fontName = documentData.fontName;
            textModel.strokeColor = documentData.strokeColor;
            textModel.strokeWidth = (float) documentData.strokeWidth;
            textModel.strokeOverFill = documentData.strokeOverFill;
            textModel.obliqueEnable = documentData.fauxItalic;
            textModel.tracking = documentData.tracking;
            textModel.justification = documentData.justification;
            textModel.lineHeight = (int) documentData.lineHeight;
            // Box text only when both sz and ps are present; the box is truncated, e.g. sz (300.7,
            // 80.2) gives 300 by 80. Otherwise the model keeps its default pointText.
            if (documentData.sz != null && documentData.ps != null) {
                textModel.pointText = false;
                textModel.width = (int) documentData.sz.x;
                textModel.height = (int) documentData.sz.y;
                textModel.ps = documentData.ps;
            }
            // 解析Transform
            parseTransforms(textModel, layer);
            // 解析遮罩
            parseMasks(textModel, layer);
            // 解析特效
            parseEffects(textModel, layer);
            return textModel;
        }

        return null;
    }

    /**
     * Returns early for NONE, UNKNOWN or null. The matte gets layerIndex + 1, which equals size -
     * 1 - (i - 1), the index the matte layer would have had in the main loop. A null script keeps
     * the matte out of the content lists, so it can be reached only through model.matteModel.
     */
    private void parseMatteModel(VisualBaseModel model, int layerIndex, Layer layer, Layer matteLayer) {
        Layer.MatteType matteType = layer.matteType;
        if (matteType == null || matteType == Layer.MatteType.NONE || matteType == Layer.MatteType.UNKNOWN)
            return;

        model.matteModel = parseVisualModel(matteLayer, layerIndex + 1, null);
        // The enum ordinal is stored, so reordering Layer.MatteType changes what these numbers
        // mean.
        model.matteType = layer.matteType.ordinal();
        if (model.matteModel != null)
            model.matteModel.originModel = model;
        // This changes the Layer inside mComposition, and that is how createStandardScript knows
        // to skip this layer on its next iteration.
        matteLayer.setHidden(true);

    }

    /**
     * A solid becomes a shape model whose size and fill come straight from the layer's solid
     * fields, with no content parsing.
     */
    private ShapeModel createSolidModel(Layer layer, int layerIndex) {
        ShapeModel shapeModel = new ShapeModel();
        shapeModel.elementType = ElementType.SHAPE;
        parseCommonAttr(shapeModel.elementType, shapeModel, layer, layerIndex);
        shapeModel.width = layer.solidWidth;
        shapeModel.height = layer.solidHeight;
        shapeModel.fillColor = layer.solidColor;
        // 解析Transform
        parseTransforms(shapeModel, layer);
        // 解析遮罩
        parseMasks(shapeModel, layer);
        // 解析特效
        parseEffects(shapeModel, layer);
        return shapeModel;
    }

    /**
     * The seek offset uses the same rule as audio: a start frame of -50 at 25 fps gives a seekTime
     * of 2000 ms.
     */
    private VideoModel createVideoModel(String resourcePath, Layer layer, int width, int height, int layerIndex) {
        VideoModel videoModel = new VideoModel(mComposition.getFrameRate());
        videoModel.elementType = ElementType.VIDEO;
        parseCommonAttr(videoModel.elementType, videoModel, layer, layerIndex);
        videoModel.src = resourcePath;
        //传seekTime给引擎
        float inTime = layer.startFrame;
        long seekTime = 0;
        if (inTime < 0) {
            inTime = -inTime;
            seekTime = (long) (inTime * 1000 / mComposition.getFrameRate());
        }
        videoModel.seekTime = seekTime;

        videoModel.width = width;
        videoModel.height = height;
        videoModel.setScaleType(layer.scaleType);
        // 解析Transform
        parseTransforms(videoModel, layer);
        // 解析遮罩
        parseMasks(videoModel, layer);
        // 解析特效
        parseEffects(videoModel, layer);
        return videoModel;
    }

    /**
     * Fills the fields every model shares: autoId is generated from the element type's name, id is
     * the layer id as a string, and from and to are the layer's in and out times in milliseconds.
     */
    private void parseCommonAttr(ElementType type, BaseModel model, Layer layer, int layerIndex) {
        model.autoId = com.taobao.ugcvision.core.Utils.generateAutoId(type.name());
        model.from = layer.getInTimeMills();
        model.to = layer.getOutTimeMills();
        model.timeStretch = layer.timeStretch;
        model.id = String.valueOf(layer.layerId);
        model.layerIndex = layerIndex;

        List<com.taobao.ugcvision.liteeffect.script.ae.Marker> aeMarkers = layer.markers;
        // Markers are converted only when the frame rate is positive, which avoids dividing by
        // zero; otherwise model.markers is left as it was.
        if (aeMarkers != null && mComposition.getFrameRate() > 0) {
            model.markers = new ArrayList<>();
            for (com.taobao.ugcvision.liteeffect.script.ae.Marker marker : aeMarkers) {
                // Frames become truncated milliseconds: a marker starting at frame 50 that lasts
                // 25 frames, at 25 fps, becomes start 2000 ms and duration 1000 ms.
                MarkerModel markerModel = new MarkerModel(marker.comment,
                        (long) (marker.startFrame * 1000 / mComposition.getFrameRate()),
                        (long) (marker.durationFrames * 1000 / mComposition.getFrameRate())
                );
                model.markers.add(markerModel);
            }
        }
    }

    private void parseTransforms(VisualBaseModel model, Layer layer) {
        // Passes along the loader stored by loadScript, so this only works during or after a
        // loadScript call.
        TransformParser.parseTransformAnimator(model, layer, mLoader);
    }

    private void parseEffects(VisualBaseModel model, Layer layer) {
        TransformParser.parseEffects(model, layer);
    }

    private void parseMasks(VisualBaseModel model, Layer layer) {
        TransformParser.parseMask(model, layer);
    }

    /**
     * Looks every asset kind up in the composition's image map, including audio and video. It
     * returns null when the map is null or empty or has no entry for refId.
     */
    private ResourceAsset getResourceAsset(AeComposition composition, String refId) {
        Map<String, ResourceAsset> imageAssetMap = composition.getImages();
        if (imageAssetMap == null || imageAssetMap.isEmpty()) {
            return null;
        }
        return imageAssetMap.get(refId);
    }

    /**
     * Static mapping with no instance state. Each listed blend mode has its own GPU layer mode.
     */
    public static final LayerMode toGPUViewLayerMode(LayerBlendMode layerBlendMode) {
        switch (layerBlendMode) {
            case NORMAL:
                return LayerMode.Normal;
            case DARKEN:
                return LayerMode.DarkenOnly;
            case LIGHTEN:
                return LayerMode.Lighten;
            case COLOR_DODGE:
                return LayerMode.ColorDodge;
            case COLOR_BURN:
                return LayerMode.ColorBurn;
            case OVERLAY:
                return LayerMode.Overlay;
            case SCREEN:
                return LayerMode.Screen;
            case HARD_LIGHT:
                return LayerMode.HardLight;
            case SORF_LIGHT:
                return LayerMode.SoftLight;
            case DIFFERENCE:
                return LayerMode.Difference;
            case ADD:
                return LayerMode.Addition;

            // Any blend mode not listed above falls back to Normal.
            default:
                return LayerMode.Normal;
        }
    }
}
