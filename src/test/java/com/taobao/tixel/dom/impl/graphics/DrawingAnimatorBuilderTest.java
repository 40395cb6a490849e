/*
 * Builds a root track group ending at 5 with a nested group ending at 2, followed by a rectangle
 * carrying one alpha animation, and checks the animator built for it. The rectangle is a child of
 * the root, so its animator lasts 5000 ms, the root's out point 5 times 1000, and not the nested
 * group's 2.
 */
package com.taobao.tixel.dom.impl.graphics;

import static org.junit.Assert.assertEquals;

import android.animation.ValueAnimator;

import com.taobao.tixel.content.drawing.Animation;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.nle.impl.DefaultTrackGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A drawing's animations run from its track's start to its track's out point. */
@RunWith(RobolectricTestRunner.class)
public class DrawingAnimatorBuilderTest {

    @Test
    public void aDrawingAfterANestedTrackLastsToItsOwnTracksEnd() {
        DefaultTrackGroup root = new DefaultTrackGroup();
        root.setOutPoint(5);
        DefaultTrackGroup nested = new DefaultTrackGroup();
        nested.setOutPoint(2);
        root.appendChild(nested);
        Animation fade = new Animation();
        fade.key = "alpha";
        // Keyframes at times 0 and 1 take alpha from 0 to 1; the duration asserted below comes
        // from the track, not from these times.
        fade.time = new float[] {0, 1};
        fade.value = new float[] {0, 1};
        DefaultRectangle2D rectangle = new DefaultRectangle2D();
        rectangle.setAnimation(new Animation[] {fade});
        root.appendChild(rectangle);

        ValueAnimator[] animators = new DrawingAnimatorBuilder().buildAnimators(root);

        assertEquals(1, animators.length);
        assertEquals(5000, animators[0].getDuration());
    }
}
