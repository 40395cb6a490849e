/*
 * Parses a small After Effects JSON export, with one image asset and three layers (text, shape and
 * image), at a target width of 540, which is half the declared 1080. It checks that sizes,
 * positions, font size and stroke width come out halved while frames, names and ids are kept. The
 * shape layer also exercises track matte, blend mode, start frame and group contents, and the
 * image layer exercises nested effects.
 */
package com.taobao.ugcvision.liteeffect.script.ae.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.ugcvision.liteeffect.script.ae.AeComposition;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableSplitDimensionPathValue;
import com.taobao.ugcvision.liteeffect.script.ae.content.ShapeGroup;
import com.taobao.ugcvision.liteeffect.script.ae.content.ShapeStroke;
import com.taobao.ugcvision.liteeffect.script.ae.layer.Layer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AeCompositionParserTest {

    @Test
    public void compositionIsScaledToTheWidthWithItsLayersAssetsAndShapes() throws Exception {
        String json = "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":90,\"w\":1080,\"h\":1920,"
                + "\"assets\":[{\"id\":\"image_0\",\"w\":200,\"h\":100,\"u\":\"images/\",\"p\":\"img_0.png\"}],"
                + "\"layers\":["
                + "{\"ind\":1,\"ty\":5,\"nm\":\"title\",\"bindDataName\":\"title\",\"maxTextLength\":8,"
                + "\"t\":{\"d\":{\"k\":[{\"s\":{\"s\":48,\"f\":\"Sans\",\"t\":\"Hi\",\"j\":2,\"fc\":[1,1,1]},\"t\":0}]}},"
                + "\"ks\":{\"p\":{\"s\":true,\"x\":{\"a\":0,\"k\":100},\"y\":{\"a\":0,\"k\":200}}},\"ip\":0,\"op\":90,\"st\":0},"
                + "{\"ind\":2,\"ty\":4,\"nm\":\"box\",\"tt\":1,\"bm\":16,\"ks\":{\"s\":{\"a\":0,\"k\":[50,50,100]}},"
                + "\"shapes\":[{\"ty\":\"gr\",\"it\":[{\"ty\":\"rc\",\"s\":{\"a\":0,\"k\":[300,100]},\"r\":{\"a\":0,\"k\":10}},"
                + "{\"ty\":\"st\",\"c\":{\"a\":0,\"k\":[0,0,0,1]},\"w\":{\"a\":0,\"k\":4}},{\"ty\":\"sh\"},"
                + "{\"ty\":\"tr\",\"o\":{\"a\":0,\"k\":80}}]}],\"ip\":15,\"op\":60,\"st\":-30},"
                + "{\"ind\":3,\"ty\":2,\"refId\":\"image_0\",\"ef\":[{\"ty\":25,\"ef\":[{\"ty\":2,\"mn\":\"ADBE Drop Shadow-0001\","
                + "\"v\":{\"a\":0,\"k\":[0,0,0,1]}}]}],\"ip\":0,\"op\":90}]}";

        // From the asserted 960 height, the whole composition scales by 540/1080 = 0.5.
        AeComposition composition = AeCompositionParser.parse(json, 540);

        assertEquals(540, composition.getBounds().width());
        assertEquals(960, composition.getBounds().height());
        assertEquals(90f, composition.getEndFrame(), 0f);
        // The asset width of 200 is scaled to 100.
        assertEquals(100, composition.getImages().get("image_0").getWidth());

        Layer text = composition.layerModelForId(1);
        assertEquals(Layer.LayerType.TEXT, text.layerType);
        assertEquals("title", text.bindDataName);
        assertEquals(8, text.maxTextLength);
        assertEquals("Hi", text.text.getKeyframes().get(0).startValue.text);
        // The font size of 48 is halved to 24.
        assertEquals(24d, text.text.getKeyframes().get(0).startValue.size, 0.001);
        assertTrue(text.transform.getPosition() instanceof AnimatableSplitDimensionPathValue);
        // The split x position of 100 is halved to 50.
        assertEquals(50f, ((AnimatableSplitDimensionPathValue) text.transform.getPosition())
                .getXDimensionKeyFrames().get(0).startValue, 0.001f);

        Layer box = composition.layerModelForId(2);
        // tt 1 maps to the ADD matte type.
        assertEquals(Layer.MatteType.ADD, box.matteType);
        // The start time of -30 is kept as the start frame, without scaling.
        assertEquals(-30f, box.startFrame, 0f);
        // A scale of 50 percent becomes the ratio 0.5.
        assertEquals(0.5f, box.transform.getScale().getKeyframes().get(0).startValue.getScaleX(), 0.001f);
        // The path ("sh") the engine doesn't draw is left out of the group.
        ShapeGroup group = (ShapeGroup) box.shapes.get(0);
        // Four items go in (rc, st, sh, tr) and three come out, with the stroke second.
        assertEquals(3, group.getItems().size());
        // The stroke width of 4 is halved to 2.
        assertEquals(2f, ((ShapeStroke) group.getItems().get(1)).getWidth().getKeyframes().get(0).startValue, 0.001f);

        Layer image = composition.layerModelForId(3);
        assertEquals("image_0", image.refId);
        // Effects nest: the outer group of type 25 holds the value, whose match name is kept
        // verbatim.
        assertEquals("ADBE Drop Shadow-0001", image.effects.get(0).getEffectValues().get(0).getMatchName());
    }
}
