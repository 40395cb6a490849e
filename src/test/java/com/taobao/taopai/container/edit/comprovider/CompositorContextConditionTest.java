package com.taobao.taopai.container.edit.comprovider;

import static org.junit.Assert.assertEquals;

import com.taobao.taopai.business.project.Project;

import org.junit.Test;

public class CompositorContextConditionTest {

    static class ImageSupply extends AbstractImageSupply {
        int changes;
        public void dataOperationChange(Project project) { changes++; }
        public Object getComposotor() { return null; }
        public void filterTrackChange() { }
        public void effectTrackChange() { }
        public void beautyTrackChange() { }
        public void beautyShapeTrackChange() { }
        public void stickerTrackChange() { }
        public void textTrackChange() { }
        public int maskCompare(int mask) { return 0; }
    }

    @Test
    public void imageSupplySetsImageConditionAndReceivesCalls() {
        CompositorContext context = new CompositorContext();
        ImageSupply supply = new ImageSupply();
        final int[] sizeChanged = new int[1];
        context.setVideoSizeChangedCallback(() -> sizeChanged[0]++);
        context.setSupply(supply);
        context.dataOperationChange(null);
        assertEquals(ProviderCondition.Condition.IMAGE, context.getCondition());
        assertEquals(1, supply.changes);
        assertEquals(1, sizeChanged[0]);
    }
}
