/*
 * Builds an AE layer by hand, then checks how TransformParser turns its transform into margins,
 * alpha and millisecond animators on an image model. The composition is 720x1280 at 30 fps over
 * frames 0-90. The layer has a fixed anchor, a position keyframe moving x from 300 to 600 over
 * frames 15-45, and a fixed opacity. The test also checks how makeUpAnimatorForModel fills the
 * time before and after an animator so that the animators cover the model's whole span.
 */
package com.taobao.ugcvision.liteeffect.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.LinearInterpolator;

import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.core.script.models.animators.BaseAnimatorModel;
import com.taobao.ugcvision.liteeffect.script.ae.AeComposition;
import com.taobao.ugcvision.liteeffect.script.ae.Keyframe;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableIntegerValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatablePathValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatablePointValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableTransform;
import com.taobao.ugcvision.liteeffect.script.ae.layer.Layer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransformParserTest {

    @Test
    public void layerTransformBecomesMarginsAlphaAndTimedAnimators() {
        AeComposition comp = new AeComposition();
        comp.init("1", new Rect(0, 0, 720, 1280), 0, 90, 30, 0, null, null, null, null, null, null, null);
        // Frames 15 and 45 become 500 and 1500 ms at 30 fps, as asserted for the translateX
        // animator.
        Keyframe<PointF> move = new Keyframe<>(comp, new PointF(300, 100), new PointF(600, 100), new LinearInterpolator(), 15, 45f);
        AnimatableTransform transform = new AnimatableTransform(
                new AnimatablePathValue(Collections.singletonList(new Keyframe<>(comp, new PointF(50, 50)))),
                new AnimatablePointValue(Collections.singletonList(move)), null, null,
                new AnimatableIntegerValue(Collections.singletonList(new Keyframe<>(comp, 80))),
                null, null, null, null);
        Layer layer = new Layer.Builder().setComposition(comp).setTransform(transform).setInFrame(-10).setOutFrame(120).build();
        // An in frame of -10 is clamped to 0 ms. An out frame of 120 comes out as 3000 ms, which
        // is frame 90, the composition's end.
        assertEquals(0, layer.getInTimeMills());
        assertEquals(3000, layer.getOutTimeMills());

        ImageModel model = new ImageModel(30);
        model.contentMarginLeft = 20;
        model.from = 0;
        model.to = 3000;
        TransformParser.parseTransformAnimator(model, layer, null);
        // marginLeft 250 is the start x of 300 minus the anchor of 50, and marginTop 50 is 100
        // minus 50.
        assertEquals(250, model.marginLeft);
        assertEquals(50, model.marginTop);
        assertEquals(0.8f, model.alpha, 1e-6);
        // A single fixed opacity of 80 becomes the alpha 0.8 rather than an animator.
        assertFalse(model.animators.containsKey("alpha"));
        BaseAnimatorModel x = model.animators.get("translateX").get(0);
        assertEquals(500, x.from);
        assertEquals(1500, x.to);
        // 270 and 570 are the x values 300 and 600, minus the anchor of 50, plus the content
        // margin of 20.
        assertEquals(270f, (Float) x.fromValue, 1e-6);
        assertEquals(570f, (Float) x.toValue, 1e-6);

        TransformParser.makeUpAnimatorForModel(model);
        List<BaseAnimatorModel> xs = model.animators.get("translateX");
        // Two fillers are added around the move. One starts at 0 and ends at the first value, 270.
        // The other starts from the last value, 570, and ends at the model's end, 3000.
        assertEquals(3, xs.size());
        assertEquals(0, xs.get(0).from);
        assertEquals(270f, (Float) xs.get(0).toValue, 1e-6);
        assertEquals(3000, xs.get(2).to);
        assertEquals(570f, (Float) xs.get(2).fromValue, 1e-6);
    }
}
