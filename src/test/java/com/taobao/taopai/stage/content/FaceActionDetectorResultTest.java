/*
 * Packs one face into a ResourceView with the human-action layout and feeds it to
 * FaceActionDetector0, whose per-face state keeps the mouth in bit 0. The helper places only the
 * mouth landmarks. A mouth 3 wide and 2 tall sets the bit, and one 10 wide and 1 tall clears it.
 * An empty view leaves no face index to read.
 */
package com.taobao.taopai.stage.content;

import static org.junit.Assert.assertEquals;

import com.taobao.taopai.vision.STMobileHumanAction;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A detection result packed by the face layout, read back by the compositor's face action detector. */
public class FaceActionDetectorResultTest {

    private static ResourceView oneFace(float mouthWidth, float mouthHeight) {
        ResourceLayout layout = STMobileHumanAction.LAYOUT;
        // One stride is room for the single record the view declares, and floats are written in
        // native byte order.
        ByteBuffer buffer = ByteBuffer.allocateDirect(layout.getStride()).order(ByteOrder.nativeOrder());
        ResourceView face = new ResourceView(buffer, 1, layout);
        // 212 floats are 106 x,y pairs; every point not set below stays at the origin.
        float[] points = new float[212];
        points[90 * 2] = mouthWidth;        // point 84 at (0,0), point 90 at (w,0)
        points[98 * 2] = 1;                 // point 98 at (1,0), point 102 at (1,h)
        points[102 * 2] = 1;
        points[102 * 2 + 1] = mouthHeight;
        face.writefv(face.findAccessor(272), 0, points);
        face.writefv(face.findAccessor(258), 0, new float[]{0, 0, 0});
        return face;
    }

    @Test
    public void aWideOpenMouthSetsBitZeroAndAClosedOneClearsIt() {
        FaceActionDetector0 detector = new FaceActionDetector0();
        detector.update(oneFace(3, 2));
        assertEquals(1, detector.getFaceActionState(0) & 1);
        detector.update(oneFace(10, 1));
        assertEquals(0, detector.getFaceActionState(0) & 1);
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void aResultWithNoFacesLeavesNoStateToRead() {
        FaceActionDetector0 detector = new FaceActionDetector0();
        // With no faces in the update there is no entry at index 0, so the read throws.
        detector.update(ResourceView.EMPTY);
        detector.getFaceActionState(0);
    }
}
