/*
 * Builds an effect manager on a bare view and checks the view's adapter chain. A green screen, an
 * image adjustment and a second green screen are set in turn. The chain must then hold two items.
 * The ShapeShader item at index 1 must carry the second call's values: similarity 0.5, blue 255
 * and the disabled state. Removing the green screen must leave one item.
 */
package com.taobao.lego.virtualview.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.taobao.lego.shader.adjust.ShapeShader;
import com.taobao.lego.virtualview.view.IRView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The green screen stands once in a view's effect chain: set again it is updated where it is. */
@RunWith(RobolectricTestRunner.class)
public class EffectManagerTest {

    @Test
    public void aSecondGreenScreenUpdatesTheFirstBehindALaterEffect() {
        IRView camera = new IRView();
        EffectManager effects = new EffectManager(camera);

        effects.setGreenScreen(true, 0.35f, 0.08f, 0f, 0f, 0f, 0f, 1f, 0, 255, 0, 0);
        effects.setImageAdjustment(true, 0f, 0f, 1f, 1f, 0f, 1f, 0f, 5000f, 0f);
        // Passing false here is expected to make isGreenScreenEnabled return false; 0.5 and blue
        // 255 are the values checked in the chain.
        effects.setGreenScreen(false, 0.5f, 0.08f, 0f, 0f, 0f, 0f, 1f, 0, 0, 255, 1);

        IRView.Adapter chain = camera.getAdapter();
        assertEquals(2, chain.getItemCount());
        assertEquals(ShapeShader.class.getName(), chain.getItemType(1));
        assertEquals(0.5f, EffectKeys.GreenScreen.getSimilarity(chain.getItems().get(1).getParams()), 0f);
        assertEquals(255, EffectKeys.GreenScreen.getColorB(chain.getItems().get(1).getParams()));
        assertFalse(effects.isGreenScreenEnabled());

        effects.removeGreenScreen();
        assertEquals(1, chain.getItemCount());
    }
}
