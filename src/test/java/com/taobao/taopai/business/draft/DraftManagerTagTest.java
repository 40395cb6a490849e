/*
 * Builds a one-image draft with DraftHelperV2 over an empty project, attaches one tag, and saves
 * it through DraftManager under a scene name. A second DraftManager then reads the first image
 * path back. It also restores the draft into a restorer that collects only tags, showing that both
 * the path and the tag survive the save.
 */
package com.taobao.taopai.business.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taobao.taopai.business.draft.restore.DraftRestorer;
import com.taobao.taopai.business.draft.result.DraftResult;
import com.taobao.taopai.business.image.edit.tag.Tag;
import com.taobao.taopai.business.image.edit.tag.TagManager;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.PasterTrack;
import com.taobao.tixel.nle.DefaultProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** An image page's draft (ImagePageFragment): saved as one draft, restored with its tags. */
@RunWith(RobolectricTestRunner.class)
public class DraftManagerTagTest {

    @Test
    public void aPageDraftBringsBackItsPhotoAndItsTags() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), "a.jpg");
        // The photo file must exist, and an empty one is enough for the draft to record its path.
        photo.createNewFile();
        DraftHelperV2 helper = new DraftHelperV2(new DefaultProject(null));
        // adjustSize(1) makes room for a single image slot, index 0, before the per-index saves
        // below.
        helper.adjustSize(1);
        helper.saveOriginalPhoto(0, photo.getPath());
        TagManager tags = new TagManager();
        Tag tag = new Tag();
        tag.setTagName("tag one");
        tags.addTag(null, tag);
        helper.setTagDraft(0, tags);

        // saveAll returns one result per saved draft, and the draftId of the single result is the
        // key that the restore calls below use.
        List<DraftResult> results = new DraftManager(context).saveAll("scene", null, helper.complete());
        assertEquals(1, results.size());
        String draftId = results.get(0).draftId;

        DraftManager drafts = new DraftManager(context);
        final List<Tag> restored = new ArrayList<>();
        // The other callbacks ignore what they receive, so only tags reach the list checked below.
        drafts.setRestorer(new DraftRestorer() {
            public void restoreFilter(int format, FilterRes1 res) { }
            public void restoreMosaic(int format, DrawingTrack track) { }
            public void restoreGraffiti(int format, DrawingTrack track) { }
            public void restorePasters(int format, List<PasterTrack> tracks) { }
            @Override
            public void restoreTag(int format, List<Tag> tags) {
                restored.addAll(tags);
            }
        });
        assertEquals(photo.getPath(), drafts.getFirstImagePath(0, "scene", draftId));
        // restored is read right after this call, so restoreDraft must invoke the restorer before
        // it returns true.
        assertTrue(drafts.restoreDraft(0, "scene", draftId));
        assertEquals(1, restored.size());
        assertEquals("tag one", restored.get(0).getTagName());
    }
}
