/*
 * Turns a parsed layer's transform and effects into fields and animator models on a
 * VisualBaseModel. parseTransformAnimator copies the layer's anchor, position, scale, rotation and
 * opacity values into model.extraData and then calls updateTransform. updateTransform rebuilds the
 * anchor point from that map and hands it to the translate, scale, rotation and alpha parsers.
 * Each parser sets the model's starting value from the first keyframe and, when the value
 * animates, adds one animator per keyframe, timed by createFromKeyframe. parseEffects maps drop
 * shadow and blur effects onto the model, and makeUpAnimatorForModel pads each animator list with
 * hold animators so it spans the model's time range.
 */
package com.taobao.ugcvision.liteeffect.script;

import android.graphics.PointF;
import android.view.animation.LinearInterpolator;

import com.taobao.ugcvision.core.Utils;
import com.taobao.ugcvision.core.loader.ILoader;
import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.core.script.models.animators.AnimatorModelFactory;
import com.taobao.ugcvision.core.script.models.animators.BaseAnimatorModel;
import com.taobao.ugcvision.core.script.models.animators.FloatAnimatorModel;
import com.taobao.ugcvision.core.script.models.animators.IntegerAnimatorModel;
import com.taobao.ugcvision.liteeffect.TLogUtil;
import com.taobao.ugcvision.liteeffect.script.ae.Keyframe;
import com.taobao.ugcvision.liteeffect.script.ae.ScaleXY;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableColorValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableFloatValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableIntegerValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatablePathValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableScaleValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableSplitDimensionPathValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableTransform;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.BaseAnimatableValue;
import com.taobao.ugcvision.liteeffect.script.ae.effect.Effect;
import com.taobao.ugcvision.liteeffect.script.ae.effect.EffectValue;
import com.taobao.ugcvision.liteeffect.script.ae.layer.Layer;

import java.util.List;
import java.util.Map;

public final class TransformParser {

    /**
     * Needs a non-null model and layer. When the layer has no transform, it returns without
     * touching the model. The five values are stored under fixed extraData keys that
     * updateTransform reads back, so those key strings must stay the same in both methods.
     */
    public static void parseTransformAnimator(VisualBaseModel model, Layer layer, ILoader loader) {
        AnimatableTransform transform = layer.transform;
        if (transform == null) {
            return;
        }

        model.extraData.put("TransformAnchor", layer.transform.getAnchorPoint());
        model.extraData.put("TransformPosition", layer.transform.getPosition());
        model.extraData.put("TransformScale", layer.transform.getScale());
        model.extraData.put("TransformRotation", layer.transform.getRotation());
        model.extraData.put("TransformOpacity", layer.transform.getOpacity());

        updateTransform(model, loader);
    }

    /**
     * Reads everything from model.extraData rather than from a layer, so it depends only on what
     * the model holds and can run again after content margins, content scale, anchor offset or
     * similar fields change. A missing key yields null and the matching parser returns early. A
     * value of another type under a key throws ClassCastException.
     */
    public static void updateTransform(VisualBaseModel model, ILoader loader) {
        Map<String, Object> extraData = model.extraData;
        AnimatablePathValue anchorValue =
                (AnimatablePathValue) extraData.get("TransformAnchor");
        // The anchor defaults to (0,0) when there is no anchor value, no keyframe or a null start
        // value. Only the first keyframe's start is used, so an animated anchor is treated as
        // fixed.
        PointF anchorPoint = new PointF(0, 0);
        if (anchorValue != null && anchorValue.getKeyframes().size() > 0) {
            PointF originAnchor = anchorValue.getKeyframes().get(0).startValue;
            if (originAnchor != null) {
                anchorPoint.set(originAnchor);
            }
        }
        // The offset is added on top: anchor (50,40) with offset (10,-5) gives (60,35).
        if (null != model.anchorPointOffset) {
            anchorPoint.offset(model.anchorPointOffset.x, model.anchorPointOffset.y);
        }
        // The same PointF instance is handed to every parser below and stored on each animator.
        // Any in-place change to it, including one made by the adjustTextAnchor call that receives
        // it for text models, is therefore seen by the model and all animators at once.
        model.anchorPoint = anchorPoint;

        AnimatableValue<PointF, PointF> positionValue =
                (AnimatableValue<PointF, PointF>) extraData.get("TransformPosition");
        // Translate runs before scale, rotation and alpha. For text models it passes the shared
        // anchor to adjustTextAnchor, so this order decides which anchor state the later parsers
        // see.
        parseTranslate(model, positionValue, anchorPoint, loader);
        AnimatableScaleValue scaleValue =
                (AnimatableScaleValue) extraData.get("TransformScale");
        parseScale(model, scaleValue, anchorPoint);
        AnimatableFloatValue rotationValue =
                (AnimatableFloatValue) extraData.get("TransformRotation");
        parseRotation(model, rotationValue, anchorPoint);
        AnimatableIntegerValue alphaValue =
                (AnimatableIntegerValue) extraData.get("TransformOpacity");
        parseAlpha(model, alphaValue, anchorPoint);
    }


    /**
     * The first keyframe's start sets model.scaleX and model.scaleY as stored, while animator
     * values are multiplied by model.contentScaleX and contentScaleY. A start of 1.5 with
     * contentScaleX 2 gives scaleX 1.5 and fromValue 3.0. A static value or an empty keyframe list
     * adds no animators.
     */
    private static void parseScale(VisualBaseModel model, AnimatableScaleValue scaleValue, PointF anchorPoint) {
        if (scaleValue == null) {
            return;
        }
        List<Keyframe<ScaleXY>> scaleXYKeyframeList = scaleValue.getKeyframes();
        if (scaleXYKeyframeList == null) {
            return;
        }
        for (int i = 0; i < scaleXYKeyframeList.size(); i++) {
            Keyframe<ScaleXY> scaleXYKeyframe = scaleValue.getKeyframes().get(i);
            if (i == 0) {
                double scaleX = scaleXYKeyframe.startValue.getScaleX();
                double scaleY = scaleXYKeyframe.startValue.getScaleY();
                model.scaleX = (float) scaleX;
                model.scaleY = (float) scaleY;
            }
            // For a static value only the initial fields from keyframe 0 are set.
            if (scaleValue.isStatic()) {
                continue;
            }
            ScaleXY startScaleXY = scaleXYKeyframe.startValue;
            ScaleXY endScaleXY = scaleXYKeyframe.endValue;
            // createFromKeyframe with "float" must yield a FloatAnimatorModel, or this cast
            // throws.
            FloatAnimatorModel animatorModelX = (FloatAnimatorModel) createFromKeyframe(scaleXYKeyframe, "float", "scaleX");
            animatorModelX.fromValue = startScaleXY.getScaleX() * model.contentScaleX;
            animatorModelX.toValue = endScaleXY.getScaleX() * model.contentScaleX;
            animatorModelX.anchorPoint = anchorPoint;

            FloatAnimatorModel animatorModelY = (FloatAnimatorModel) createFromKeyframe(scaleXYKeyframe, "float", "scaleY");
            animatorModelY.fromValue = startScaleXY.getScaleY() * model.contentScaleY;
            animatorModelY.toValue = endScaleXY.getScaleY() * model.contentScaleY;
            animatorModelY.anchorPoint = anchorPoint;

            // Both axes are put once per keyframe, X before Y, each under its own key.
            model.putAnimatorModel("scaleX", animatorModelX);
            model.putAnimatorModel("scaleY", animatorModelY);
        }
    }

    /**
     * Split-dimension positions carry separate X and Y keyframe lists and are handled per axis.
     * Any other position is read as one list of points.
     */
    private static void parseTranslate(VisualBaseModel model,
                                       AnimatableValue<PointF, PointF> positionValue,
                                       PointF anchorPoint, ILoader loader) {
        if (positionValue == null) {
            return;
        }
        if (positionValue instanceof AnimatableSplitDimensionPathValue) {
            parseSplitDimensionPath(model, positionValue, anchorPoint, loader);
        } else {
            parsePointTranslate(model, positionValue, anchorPoint, loader);
        }
    }

    /**
     * Each axis is processed on its own, so X and Y may have different keyframe counts and
     * timings. Keyframe 0 of each axis sets the margin as its start minus the anchor, and the int
     * cast truncates toward zero: start 300.7 with anchor.x 50 gives marginLeft 250.
     */
    private static void parseSplitDimensionPath(VisualBaseModel model,
                                                AnimatableValue<PointF, PointF> positionValue,
                                                PointF anchorPoint, ILoader loader) {
        AnimatableSplitDimensionPathValue splitDimensionPathValue =
                (AnimatableSplitDimensionPathValue) positionValue;
        List<Keyframe<Float>> xKeyFrames = splitDimensionPathValue.getXDimensionKeyFrames();
        if (xKeyFrames != null && !xKeyFrames.isEmpty()) {
            int len = xKeyFrames.size();
            Keyframe<Float> keyFrame;
            for (int i = 0; i < len; i++) {
                keyFrame = xKeyFrames.get(i);
                // contentMarginLeft is added only to the animator values, not to marginLeft.
                int contentX = model.contentMarginLeft;
                if (i == 0) {
                    if(model instanceof TextModel){
                        Utils.adjustTextAnchor((TextModel) model,anchorPoint,loader.getTextLoader());
                    }
                    float deltaMarginLeft = keyFrame.startValue - anchorPoint.x;
                    model.marginLeft = (int) (deltaMarginLeft);
                }
                // Here static is checked per keyframe, so a flat segment adds no animator while
                // moving segments of the same axis still do.
                if (keyFrame.isStatic()) {
                    continue;
                }
                FloatAnimatorModel animatorModel = (FloatAnimatorModel) createFromKeyframe(keyFrame, "float", "translateX");
                // With start 300, contentMarginLeft 20 and anchor.x 50, fromValue is 270.
                animatorModel.fromValue = keyFrame.startValue + contentX - anchorPoint.x;
                animatorModel.toValue = keyFrame.endValue + contentX - anchorPoint.x;
                animatorModel.anchorPoint = anchorPoint;
                model.putAnimatorModel("translateX", animatorModel);
            }
        }
        // Same rules as the X axis, using contentMarginTop and anchor.y.
        List<Keyframe<Float>> yKeyFrames = splitDimensionPathValue.getYDimensionKeyFrames();
        if (yKeyFrames != null && !yKeyFrames.isEmpty()) {
            int len = yKeyFrames.size();
            Keyframe<Float> keyFrame;
            for (int i = 0; i < len; i++) {
                keyFrame = yKeyFrames.get(i);
                int contentY = model.contentMarginTop;
                if (i == 0) {
                    if(model instanceof TextModel){
                        Utils.adjustTextAnchor((TextModel) model,anchorPoint,loader.getTextLoader());
                    }
                    float deltaMarginTop = keyFrame.startValue - anchorPoint.y;
                    model.marginTop = (int) (deltaMarginTop);
                }
                if (keyFrame.isStatic()) {
                    continue;
                }
                FloatAnimatorModel animatorModel = (FloatAnimatorModel) createFromKeyframe(keyFrame, "float", "translateY");
                animatorModel.fromValue = keyFrame.startValue + contentY - anchorPoint.y;
                animatorModel.toValue = keyFrame.endValue + contentY - anchorPoint.y;
                animatorModel.anchorPoint = anchorPoint;
                model.putAnimatorModel("translateY", animatorModel);
            }
        }
    }


    /**
     * Handles a single list of PointF keyframes that moves both axes together. Keyframe 0 sets
     * marginLeft and marginTop from its start point minus the anchor; for a text model,
     * adjustTextAnchor is called first with the shared anchor. A null keyframe list leaves the
     * margins unchanged.
     */
    private static void parsePointTranslate(VisualBaseModel model,
                                            AnimatableValue<PointF, PointF> positionValue,
                                            PointF anchorPoint, ILoader loader) {
        if (positionValue.getKeyframes() == null) {
            return;
        }

        for (int i = 0; i < positionValue.getKeyframes().size(); i++) {
            Keyframe<PointF> keyFrame = positionValue.getKeyframes().get(i);
            int contentX = model.contentMarginLeft;
            int contentY = model.contentMarginTop;
            if (i == 0) {
                if(model instanceof TextModel){
                    Utils.adjustTextAnchor((TextModel) model,anchorPoint,loader.getTextLoader());
                }
                float deltaMarginLeft = keyFrame.startValue.x - anchorPoint.x;
                float deltaMarginTop = keyFrame.startValue.y - anchorPoint.y;
                model.marginLeft = (int)(deltaMarginLeft);
                model.marginTop = (int)(deltaMarginTop);
            }
            // Unlike the split path, static is checked on the whole value, so a static position
            // yields margins only and no translate animators.
            if (positionValue.isStatic()) {
                continue;
            }
            FloatAnimatorModel animatorModelX = (FloatAnimatorModel) createFromKeyframe(keyFrame, "float", "translateX");
            // Point (300,200), content margins (20,10) and anchor (50,40) give fromValue 270 for X
            // and 170 for Y.
            animatorModelX.fromValue = keyFrame.startValue.x + contentX - anchorPoint.x;
            animatorModelX.toValue = keyFrame.endValue.x + contentX - anchorPoint.x;
            animatorModelX.anchorPoint = anchorPoint;

            FloatAnimatorModel animatorModelY = (FloatAnimatorModel) createFromKeyframe(keyFrame, "float", "translateY");
            animatorModelY.fromValue = keyFrame.startValue.y + contentY - anchorPoint.y;
            animatorModelY.toValue = keyFrame.endValue.y + contentY - anchorPoint.y;
            animatorModelY.anchorPoint = anchorPoint;

            model.putAnimatorModel("translateX", animatorModelX);
            model.putAnimatorModel("translateY", animatorModelY);
        }
    }


    /**
     * model.rotate takes keyframe 0's start unchanged; only the animator values add
     * model.contentRotate. Start 30 with contentRotate 15 gives rotate 30 and fromValue 45. A
     * static value adds no animator.
     */
    private static void parseRotation(VisualBaseModel model,
                                      AnimatableFloatValue rotationValue,
                                      PointF anchorPoint) {
        if (rotationValue == null) {
            return;
        }

        if (rotationValue.getKeyframes() == null) {
            return;
        }

        for (int i = 0; i < rotationValue.getKeyframes().size(); i++) {
            Keyframe<Float> keyFrame = rotationValue.getKeyframes().get(i);

            if (i == 0) {
                model.rotate = keyFrame.startValue;
            }

            if (rotationValue.isStatic()) {
                continue;
            }
            FloatAnimatorModel animatorModel = (FloatAnimatorModel) createFromKeyframe(keyFrame, "float", "rotation");
            animatorModel.fromValue = keyFrame.startValue + model.contentRotate;
            animatorModel.toValue = keyFrame.endValue + model.contentRotate;
            animatorModel.anchorPoint = anchorPoint;
            model.putAnimatorModel("rotation", animatorModel);
        }
    }


    /**
     * Integer keyframe values are divided by 100. model.alpha ignores contentAlpha while the
     * animators are scaled by it: start 80 with contentAlpha 0.5 gives alpha 0.8 and fromValue
     * 0.4.
     */
    private static void parseAlpha(VisualBaseModel model,
                                   AnimatableIntegerValue alphaValue,
                                   PointF anchorPoint) {
        if (alphaValue == null) {
            return;
        }

        if (alphaValue.getKeyframes() == null) {
            return;
        }
        float contentAlpha = model.contentAlpha;

        for (int i = 0; i < alphaValue.getKeyframes().size(); i++) {
            Keyframe<Integer> keyFrame = alphaValue.getKeyframes().get(i);
            if (i == 0) {
                model.alpha = keyFrame.startValue / 100f;
            }
            if (alphaValue.isStatic()) {
                continue;
            }

            FloatAnimatorModel animatorModel = (FloatAnimatorModel) createFromKeyframe(keyFrame, "float", "alpha");
            // The Integer keyframe value times the float contentAlpha is a float, so the division
            // by 100 is floating-point and keeps fractions.
            animatorModel.fromValue = keyFrame.startValue * contentAlpha / 100;
            animatorModel.toValue = keyFrame.endValue * contentAlpha / 100;
            animatorModel.anchorPoint = anchorPoint;
            model.putAnimatorModel("alpha", animatorModel);
        }
    }

    /**
     * Effects are handled in list order and unknown types are ignored. If several drop shadows
     * exist, the last one's mShadow replaces the earlier ones. A null or empty effects list leaves
     * the model unchanged.
     */
    public static void parseEffects(VisualBaseModel model, Layer layer) {
        if (layer.effects == null || layer.effects.isEmpty()) {
            return;
        }

        for (int j = 0; j < layer.effects.size(); j++) {
            Effect effect = layer.effects.get(j);
            switch (effect.getType()) {
                case DropShadow:
                    parseDropShadow(model, effect);
                    break;
                case GaussianBlur2:
                case RadialBlur:
                    parseLevelCareEffect(model, effect);
                default:
                    break;
            }
        }
    }

    /**
     * Looks up the level value through findEffectLevel. If none is found or it is not a float
     * value, it logs an error and leaves the model unchanged. Unlike the transform parsers, every
     * keyframe becomes an animator, static or not, and no anchor point is set.
     */
    private static void parseLevelCareEffect(VisualBaseModel model, Effect effect) {
        EffectValue effectValue = findEffectLevel(effect.getEffectValues());
        if (effectValue == null || !(effectValue.getValues() instanceof AnimatableFloatValue)) {
            TLogUtil.commitError("TransformReader", "parseLevelCareEffect", "No effect level value found of effect type: " + effect.getType());
            return;
        }

        List<Keyframe<Float>> keyframeList = ((AnimatableFloatValue) effectValue.getValues()).getKeyframes();
        // The switch on type is repeated per keyframe because both blur types share this loop but
        // produce different animator kinds and keys.
        for (int i = 0; i < keyframeList.size(); i++) {
            Keyframe<Float> keyframe = keyframeList.get(i);
            switch (effect.getType()) {
                case GaussianBlur2:
                    FloatAnimatorModel gaussianAnimatorModel = (FloatAnimatorModel) createFromKeyframe(keyframe, "float", "gaussianBlurLevel");
                    // The Gaussian level is scaled by 1/100, so 50 becomes 0.5.
                    gaussianAnimatorModel.fromValue = keyframe.startValue / 100f;
                    gaussianAnimatorModel.toValue = keyframe.endValue / 100f;
                    model.putAnimatorModel("gaussianBlurLevel", gaussianAnimatorModel);
                    break;
                case RadialBlur:
                    IntegerAnimatorModel radialAnimatorModel = (IntegerAnimatorModel) createFromKeyframe(keyframe, "int", "radialBlurLevel");
                    // The radial level keeps its own scale, and intValue truncates, so 12.9
                    // becomes 12.
                    radialAnimatorModel.fromValue = keyframe.startValue.intValue();
                    radialAnimatorModel.toValue = keyframe.endValue.intValue();
                    model.putAnimatorModel("radialBlurLevel", radialAnimatorModel);
                default:
                    break;
            }
        }
    }

    /**
     * Reads only the first keyframe's start of each known property, so animated shadow properties
     * stay at their starting value. Properties that are absent, empty or of an unexpected type
     * keep their zero defaults, and the shadow is still created with whatever was found.
     */
    private static void parseDropShadow(VisualBaseModel model, Effect effect) {
        if (null == effect || null == effect.getEffectValues()) {
            return;
        }

        float blurSize = 0f, distance = 0f, xOffset = 0, yOffset = 0;
        float angle = 0f, opacity = 0f;
        int shadowColor = 0;

        // Values with no keyframes are skipped before the switch, which keeps get(0) below in
        // range.
        for (EffectValue effectValue : effect.getEffectValues()) {
            BaseAnimatableValue values = effectValue.getValues();
            if (null == values || null == values.getKeyframes() || values.getKeyframes().size() <= 0) {
                continue;
            }

            // Match names are told apart by suffix: 0001 gives the color, 0002 opacity, 0003 the
            // angle in degrees, 0004 distance and 0005 blur size. Any other name is ignored.
            switch (effectValue.getMatchName()) {
                case "ADBE Drop Shadow-0001":
                    if (values instanceof AnimatableColorValue) {
                        Keyframe<Integer> colorKeyFrame = ((AnimatableColorValue) values).getKeyframes().get(0);
                        if (null != colorKeyFrame) {
                            shadowColor = colorKeyFrame.startValue;
                        }
                    }
                    break;
                case "ADBE Drop Shadow-0002":
                    if (values instanceof AnimatableFloatValue) {
                        opacity = ((AnimatableFloatValue) values).getKeyframes().get(0).startValue;
                    }
                    break;
                case "ADBE Drop Shadow-0003":
                    if (values instanceof AnimatableFloatValue) {
                        angle = ((AnimatableFloatValue) values).getKeyframes().get(0).startValue;
                    }
                    break;
                case "ADBE Drop Shadow-0004":
                    if (values instanceof AnimatableFloatValue) {
                        distance = ((AnimatableFloatValue) values).getKeyframes().get(0).startValue;
                    }
                    break;
                case "ADBE Drop Shadow-0005":
                    if (values instanceof AnimatableFloatValue) {
                        blurSize = ((AnimatableFloatValue) values).getKeyframes().get(0).startValue;
                    }
                    break;
            }
        }

        // A zero or negative distance leaves both offsets at zero.
        if (distance > 0) {
            //转弧度
            double radius = Math.PI * angle / 180;
            // Degrees are converted to radians, then sine gives x and cosine gives y. Angle 90
            // with distance 10 gives x 10 and y about 0; angle 180 gives x about 0 and y -10
            // before the sign flip.
            xOffset = (float) (distance * Math.sin(radius));
            yOffset = (float) (distance * Math.cos(radius));
        }
        // y 方向取反
        yOffset = -yOffset;
        // After the flip, angle 180 and distance 10 end as yOffset 10. Opacity and color are
        // passed on as read, without scaling.
        model.mShadow = new VisualBaseModel.Shadow(blurSize, xOffset, yOffset, shadowColor, opacity);
    }

    /**
     * Returns the first value whose type is 0, in list order. Returns null for a null or empty
     * list or when nothing matches.
     */
    private static EffectValue findEffectLevel(List<EffectValue> effectValues) {
        if (null == effectValues || effectValues.isEmpty()) {
            return null;
        }

        for (EffectValue effectValue : effectValues) {
            if (effectValue.getType() == 0) {
                return effectValue;
            }
        }
        return null;
    }

    public static void parseMask(VisualBaseModel model, Layer layer) {

    }

    /**
     * Copies the keyframe's interpolator and its start and end times in milliseconds, and sets no
     * repeat. Callers fill in fromValue, toValue and anchorPoint. Callers also cast the result, so
     * the factory must return FloatAnimatorModel for "float" and IntegerAnimatorModel for "int".
     */
    private static <T> BaseAnimatorModel createFromKeyframe(Keyframe<T> keyframe, String valueType, String valueName) {
        BaseAnimatorModel result = AnimatorModelFactory.createAnimatorModel(valueType);
        result.interpolator = keyframe.interpolator;
        result.from = keyframe.getStartTimeMills();
        result.to = keyframe.getEndTimeMills();
        result.repeatCount = 0;
        result.name = valueName;
        result.valueType = valueType;
        return result;
    }

    /**
     * Treats the first entry of each animator list as starting earliest and the last as ending
     * latest, and adds linear hold animators so the list covers model.from to model.to. With a
     * model from 0 to 3000 and animators spanning 500 to 2000, a left hold from 0 to 500 keeps the
     * first fromValue and a right hold from 2000 to 3000 keeps the last toValue. Lists are changed
     * in place, so they must be mutable.
     */
    public static void makeUpAnimatorForModel(VisualBaseModel model) {
        if (model == null) {
            return;
        }

        for (Map.Entry<String, List<BaseAnimatorModel>> entry : model.animators.entrySet()) {
            BaseAnimatorModel leftAnimator = null;
            BaseAnimatorModel rightAnimator = null;

            long modelStart = model.from;
            long modelEnd = model.to;

            List<BaseAnimatorModel> list = entry.getValue();
            // An empty list gets no padding.
            if (list.size() > 0) {
                long animStart = list.get(0).from;
                long animEnd = list.get(list.size() - 1).to;

                // Padding is added only when there is a gap; equal start or end times add nothing.
                if (modelStart < animStart) {
                    BaseAnimatorModel init = list.get(0);
                    leftAnimator = AnimatorModelFactory.createAnimatorModel(init.valueType);
                    leftAnimator.fromValue = init.fromValue;
                    leftAnimator.toValue = init.fromValue;
                    leftAnimator.interpolator = new LinearInterpolator();
                    leftAnimator.from = modelStart;
                    leftAnimator.to = init.from;
                    leftAnimator.repeatCount = 0;
                    leftAnimator.anchorPoint = init.anchorPoint;
                    leftAnimator.name = init.name;
                    leftAnimator.valueType = init.valueType;
                }

                if (modelEnd > animEnd) {
                    BaseAnimatorModel last = list.get(list.size() - 1);
                    rightAnimator = AnimatorModelFactory.createAnimatorModel(last.valueType);
                    rightAnimator.fromValue = last.toValue;
                    rightAnimator.toValue = last.toValue;
                    rightAnimator.interpolator = new LinearInterpolator();
                    rightAnimator.from = last.to;
                    rightAnimator.to = modelEnd;
                    rightAnimator.repeatCount = 0;
                    rightAnimator.anchorPoint = last.anchorPoint;
                    rightAnimator.name = last.name;
                    rightAnimator.valueType = last.valueType;
                }
            }
            if (leftAnimator != null) {
                // The left hold goes at index 0 and the right hold at the end, keeping the list in
                // time order.
                list.add(0, leftAnimator);
            }
            if (rightAnimator != null) {
                list.add(rightAnimator);
            }
        }

    }
}
