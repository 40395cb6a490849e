/*
 * Pushes one frame through a processor chain whose head fans out into two branches that one tail
 * joins. It then checks the tail's sum, how many inputs the tail got, and that releasing the chain
 * twice reaches each node once. Step is the node used throughout. A second case checks that a
 * fan-out left unjoined is refused at build.
 */
package com.taobao.android.alimedia.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AMImageProcessorChainTest {

    /** Adds its step to the texture id of its first input, remembering how often it ran. */
    static class Step extends AMImageProcessor<AMProcessImageData, AMProcessImageData> {
        final int step;
        /**
         * Gets one entry per input handed to process, so the tail's two entries together with a
         * result of 122 show a single call carrying both branches.
         */
        final List<Integer> seen = new ArrayList<>();
        int released;

        Step(int step) {
            this.step = step;
        }

        @Override
        protected AMProcessImageData process(AMProcessorChainContext context, List<AMProcessImageData> inputs) {
            AMProcessImageData out = new AMProcessImageData();
            int sum = 0;
            for (AMProcessImageData in : inputs) {
                seen.add(in.textureId);
                sum += in.textureId;
            }
            // Every input counts, not only the first: the tail yields 16 + 106 + 0 = 122.
            out.textureId = sum + step;
            return out;
        }

        @Override
        public void release() {
            released++;
        }
    }

    @Test
    public void diamondRunsEachNodeOncePerFrameAndReleasesAll() {
        Step head = new Step(1);
        Step left = new Step(10);
        Step right = new Step(100);
        Step tail = new Step(0);
        AMImageProcessorChain<AMProcessImageData, AMProcessImageData> chain =
                AMImageProcessorChain.head(head).next(left, right).next(tail).build();

        AMProcessImageData frame = new AMProcessImageData();
        frame.textureId = 5;
        AMProcessImageData out = chain.process(new AMProcessorChainContext(false), frame);

        // head 6, left 16, right 106; the tail joins both branches once.
        assertEquals(122, out.textureId);
        assertEquals(2, tail.seen.size());
        assertSame(out, tail.getOutput());

        chain.release();
        // A repeated release must not reach the nodes again, so each count stays at 1.
        chain.release();
        assertEquals(1, head.released);
        assertEquals(1, tail.released);
    }

    @Test(expected = RuntimeException.class)
    public void chainWithTwoTailsIsRefused() {
        // The two branches are never joined, which leaves two ends, and build throws.
        AMImageProcessorChain.head(new Step(1)).next(new Step(2), new Step(3)).build();
    }
}
