/*
 * Checks how a script stores visual contents, which of them it reports as entering or leaving at a
 * given time, and how it indexes them by bind name. Filtering is stateful: a model reported as
 * appearing is not reported again until resetAppearingState, so the order of calls matters to
 * every assertion here.
 */
package com.taobao.ugcvision.core.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.ugcvision.core.element.ElementType;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StandardScriptTest {

    /**
     * Fills the fields that every content model needs and returns the same instance, typed as
     * passed in, so a model is built and configured in one expression.
     */
    private static <T extends VisualBaseModel> T model(T m, String autoId, long from, long to, String bind, ElementType type) {
        m.autoId = autoId;
        m.from = from;
        m.to = to;
        m.bindDataName = bind;
        m.elementType = type;
        return m;
    }

    @Test
    public void contentsAppearOnceInTheirSpanAndBindNamesIndexByKind() {
        StandardScript script = new StandardScript();
        VideoModel video = model(new VideoModel(30), "v", 0, 1000, "media_0", ElementType.VIDEO);
        ImageModel image = model(new ImageModel(30), "i", 500, 2000, "media_1", ElementType.IMAGE);
        TextModel text = model(new TextModel(), "t", 0, 2000, "title", ElementType.TEXT);
        script.addVideoContent(video);
        script.addImageContent(image);
        script.addTextContent(text);
        // A second text with the same autoId replaces the first rather than adding to the list:
        // the count stays 3 and the third entry now ends at 3000.
        script.addTextContent(model(new TextModel(), "t", 0, 3000, "title", ElementType.TEXT));
        assertEquals(3, script.getContents().size());
        assertEquals(3000, script.getContents().get(2).to);

        ModelFilter.FilterResult<VisualBaseModel> at0 = script.filterContent(0);
        // At 0 the video and the text start, while the image, which starts at 500, does not.
        assertEquals(2, at0.toAppearModels.size());
        assertSame(video, script.filterVideoContent(at0).toAppearModels.get(0));
        // Filtering the same time again yields nothing, because both models were already reported.
        assertEquals(0, script.filterContent(0).toAppearModels.size());

        ModelFilter.FilterResult<VisualBaseModel> at1500 = script.filterContent(1500);
        assertSame(image, at1500.toAppearModels.get(0));
        // At 1500 the image enters, and the video, whose span ended at 1000, is reported as
        // leaving.
        assertSame(video, at1500.toDisappearModels.get(0));

        script.resetAppearingState();
        // After the reset, 1500 reports the image (500-2000) and the text (0-3000) afresh; the
        // video has ended.
        assertEquals(2, script.filterContent(1500).toAppearModels.size());

        script.updateBindDataNameMap(video);
        script.updateBindDataNameMap(image);
        script.updateBindDataNameMap(text);
        // The prefix "media" finds both models bound as "media_0" and "media_1", and entry 1 holds
        // the image.
        assertSame(image, script.findByBindDataName("media").get(1).get(0));
        assertTrue(script.getAllBindDataNamesByElementType(ElementType.IMAGE).contains("media"));
        // "title" has no suffix and counts as a single name under TEXT.
        assertEquals(1, script.getAllBindDataNamesByElementType(ElementType.TEXT).size());
    }
}
