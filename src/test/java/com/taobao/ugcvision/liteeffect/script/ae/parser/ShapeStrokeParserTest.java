/*
 * Feeds one stroke object from an AE shape list to ShapeStrokeParser with a scale of 0.5. The test
 * opens the object before the call and closes it after, so the parser reads only the fields
 * inside. Colour, width, cap, dash pattern and an animated opacity are checked, including that the
 * composition is flagged as using dashes.
 */
package com.taobao.ugcvision.liteeffect.script.ae.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.JsonReader;

import com.taobao.ugcvision.liteeffect.script.ae.AeComposition;
import com.taobao.ugcvision.liteeffect.script.ae.Keyframe;
import com.taobao.ugcvision.liteeffect.script.ae.content.ShapeStroke;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class ShapeStrokeParserTest {

    @Test
    public void strokeWithDashAndFadeInIsReadScaled() throws Exception {
        String json = "{\"ty\":\"st\",\"nm\":\"Stroke 1\",\"c\":{\"a\":0,\"k\":[1,0,0,1]},"
                + "\"o\":{\"a\":1,\"k\":[{\"t\":0,\"s\":[0],\"e\":[100],\"i\":{\"x\":[0.833],\"y\":[0.833]},"
                + "\"o\":{\"x\":[0.167],\"y\":[0.167]}},{\"t\":30}]},"
                + "\"w\":{\"a\":0,\"k\":4},\"lc\":2,\"lj\":1,\"ml\":4,"
                + "\"d\":[{\"n\":\"d\",\"v\":{\"a\":0,\"k\":6}},{\"n\":\"o\",\"v\":{\"a\":0,\"k\":1}}]}";
        AeComposition composition = new AeComposition();
        JsonReader reader = new JsonReader(new StringReader(json));
        // The parser receives a reader that is already inside the object, and the endObject after
        // the call would throw if the parser consumed too much or too little.
        reader.beginObject();
        ShapeStroke stroke = ShapeStrokeParser.parse(reader, composition, 0.5f);
        reader.endObject();

        // The colour components [1,0,0,1], each from 0 to 1, become opaque red as ARGB.
        assertEquals(0xFFFF0000, (int) stroke.getColor().getKeyframes().get(0).startValue);
        // The width of 4 times 0.5 gives 2.
        assertEquals(2f, stroke.getWidth().getKeyframes().get(0).startValue, 0.001f);
        // lc 2 maps to ROUND.
        assertEquals(ShapeStroke.LineCapType.ROUND, stroke.getCapType());
        // One dash length doubles into dash and gap; the composition is marked as dashed.
        assertEquals(2, stroke.getLineDashPattern().size());
        // The dash of 6 scaled by 0.5 gives 3, which the gap uses as well; the "o" entry does not
        // add to the pattern.
        assertEquals(3f, stroke.getLineDashPattern().get(1).getKeyframes().get(0).startValue, 0.001f);
        assertTrue(composition.hasDashPattern());
        // The end marker only closes the fade: opacity 0 -> 100 over frames 0-30, not scaled.
        assertEquals(1, stroke.getOpacity().getKeyframes().size());
        Keyframe<Integer> fade = stroke.getOpacity().getKeyframes().get(0);
        assertEquals(100, (int) fade.endValue);
        assertEquals(30f, fade.endFrame, 0f);
        // The start value of 0 and the end value of 100 differ, so the keyframe is not static.
        assertFalse(fade.isStatic());
    }
}
