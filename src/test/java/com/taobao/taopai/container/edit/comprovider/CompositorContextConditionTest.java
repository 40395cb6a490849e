/*
 * Installs a hand-made image supply in CompositorContext and checks that the context switches to
 * the IMAGE condition and forwards calls to the supply. ImageSupply counts its dataOperationChange
 * calls and keeps two image paths that callers can read and replace, while every other hook is
 * empty. The second test shows ImageEditor reading the page count and current page and editing
 * paths through the context.
 */
package com.taobao.taopai.container.edit.comprovider;

import static org.junit.Assert.assertEquals;

import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.container.edit.mediaeditor.ImageEditor;

import org.junit.Test;

public class CompositorContextConditionTest {

    /**
     * A stub of AbstractImageSupply; paths and changes are the only state the tests read back.
     */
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
        /**
         * Two pages, so getImageSize answers 2 and current page 1 is the last one.
         */
        String[] paths = {"a", "b"};
        public int getImageSize() { return paths.length; }
        public int getCurrentImagePage() { return 1; }
        public String getCurrentImageState() { return null; }
        public String getImagePath(int position) { return paths[position]; }
        public void getMergeBitmap(int pageNum, ImageMergeCallback callback) { }
        public void setImagePath(int position, String path) { paths[position] = path; }
    }

    @Test
    public void imageSupplySetsImageConditionAndReceivesCalls() {
        CompositorContext context = new CompositorContext();
        ImageSupply supply = new ImageSupply();
        final int[] sizeChanged = new int[1];
        context.setVideoSizeChangedCallback(() -> sizeChanged[0]++);
        context.setSupply(supply);
        // A single dataOperationChange reaches the supply once and also fires the size-changed
        // callback once.
        context.dataOperationChange(null);
        assertEquals(ProviderCondition.Condition.IMAGE, context.getCondition());
        assertEquals(1, supply.changes);
        assertEquals(1, sizeChanged[0]);
    }

    @Test
    public void imageEditorEditsThePagesOfTheInstalledSupply() {
        CompositorContext context = new CompositorContext();
        ImageSupply supply = new ImageSupply();
        context.setSupply(supply);
        ImageEditor editor = new ImageEditor(context);
        // The current page comes back as 1, the supply's getCurrentImagePage, so the edit lands in
        // paths[1].
        editor.setImagePath(editor.getCurrentPage(), "cropped");
        assertEquals(2, editor.getImageSize());
        assertEquals("cropped", supply.paths[1]);
        assertEquals("cropped", editor.getImagePath(1));
    }
}
