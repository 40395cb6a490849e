/*
 * Robolectric checks on the image editor's module groups: crop, edit, paster, graffiti, mosaic and
 * tag. Each named module's fragment is given the session and default params, committed into a
 * plain activity, and its inflated view probed. setUp writes a blank 40x30 PNG to the cache
 * directory, points a one-page supply at it, and chains supply, ImageProvider, DelegatingProvider
 * and EditorPluginHub into the shared session; show repeats the attach steps for any group and
 * module name. Other tests cover page changes reaching editor listeners, overlays turning
 * clickable once drawing is unlocked, paster merging with an unreadable sticker, and tag adding
 * and rejection.
 */
package com.taobao.taopai.container.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.ThemeType;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.ImageEditCompat;
import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.business.image.edit.tag.LabelGroup;
import com.taobao.taopai.business.image.edit.tag.OnionLabel;
import com.taobao.taopai.business.image.edit.tag.Tag;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.container.edit.EditorController;
import com.taobao.taopai.container.edit.EditorListener;
import com.taobao.taopai.container.edit.EditorPluginHub;
import com.taobao.taopai.container.edit.comprovider.AbstractImageSupply;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.edit.comprovider.DefaultImageSupply;
import com.taobao.taopai.container.edit.comprovider.DelegatingProvider;
import com.taobao.taopai.container.edit.comprovider.ProviderCondition;
import com.taobao.taopai.container.edit.comprovider.VideoProviderBase;
import com.taobao.taopai.container.image.impl.module.crop.CropModuleGroup;
import com.taobao.taopai.container.image.impl.module.edit.EditModuleGroup;
import com.taobao.taopai.container.image.impl.module.graffiti.GraffitiModuleGroup;
import com.taobao.taopai.container.image.impl.module.mosaic.MosaicModuleGroup;
import com.taobao.taopai.container.image.impl.module.paster.PasterModuleGroup;
import com.taobao.taopai.container.image.impl.module.tag.TagModuleGroup;
import com.taobao.taopai.container.image.impl.module.crop.CropPannelFragment;
import com.taobao.taopai.container.image.impl.module.edit.EditPannelFragment;
import com.taobao.taopai.container.image.impl.module.graffiti.GraffitiOverlayFragment;
import com.taobao.taopai.container.image.impl.module.graffiti.GraffitiPannelFragment;
import com.taobao.taopai.container.image.impl.module.mosaic.MosaicOverlayFragment;
import com.taobao.taopai.container.image.impl.module.mosaic.MosaicPannelFragment;
import com.taobao.taopai.container.image.impl.module.paster.PasterOverlayFragment;
import com.taobao.taopai.container.image.impl.module.paster.PasterPanelFragment;
import com.taobao.taopai.container.image.impl.module.tag.TagOverlayFragment;
import com.taobao.taopai.container.image.impl.module.tag.TagPanelFragment;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.nle.impl.DefaultTrackGroup;
import com.taobao.tixel.dom.v1.PasterTrack;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImagePanelsTest {

    /** The image pages the editor shows: one page, a plain 40x30 image in a file. */
    static class OnePageSupply extends AbstractImageSupply {
        /**
         * File of the page image; setUp sets it, while ImageEditorHubTest leaves it null.
         */
        String path;
        public void dataOperationChange(Project project) { }
        public Object getComposotor() { return null; }
        public void filterTrackChange() { }
        public void effectTrackChange() { }
        public void beautyTrackChange() { }
        public void beautyShapeTrackChange() { }
        public void stickerTrackChange() { }
        public void textTrackChange() { }
        public int maskCompare(int mask) { return 0; }
        /**
         * Reports exactly one page, with the current one at index 0, so the editor has a single
         * page to show.
         */
        public int getImageSize() { return 1; }
        public int getCurrentImagePage() { return 0; }
        public String getCurrentImageState() { return null; }
        public String getImagePath(int position) { return path; }
        /**
         * Ignores pageNum and calls back at once, on the caller's thread, with a blank 40x30
         * bitmap matching the page's size.
         */
        public void getMergeBitmap(int pageNum, ImageMergeCallback callback) {
            callback.onMerged(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        }
        public void setImagePath(int position, String path) { }
    }

    @ProviderCondition(ProviderCondition.Condition.IMAGE)
    static class ImageProvider extends VideoProviderBase {
        /**
         * The supply holder shared with the session: getHost returns it, and the tests call
         * setSupply on it before building the provider chain.
         */
        final CompositorContext compositor = new CompositorContext();
        public Object getHost() { return compositor; }
        public void bindProject(Project project) { }
        public void setAudioEnabled(boolean enabled) { }
        /**
         * Passes every flag through unchanged; the request methods below do nothing, so only the
         * supply is exercised.
         */
        public int maskFlags(int flags) { return flags; }
        public void requestCancel() { }
        public void requestUndo() { }
        public void requestCommit() { }
        public void requestRedo() { }
        public void requestPreview() { }
        public void requestDelete() { }
        public void requestRecord() { }
        public void requestPause() { }
        public void requestStop() { }
    }

    private FragmentActivity activity;
    private EditorController session;

    @Before
    public void setUp() throws IOException {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        // The image editor's page takes its theme from the params (TaopaiParams.theme).
        activity.setTheme(ThemeType.getTheme(""));
        OnePageSupply page = new OnePageSupply();
        File file = new File(activity.getCacheDir(), "page.png");
        // Try-with-resources closes the stream before the path is handed out; PNG is lossless, so
        // the quality argument of 100 changes nothing.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page.path = file.getPath();
        ImageProvider image = new ImageProvider();
        image.compositor.setSupply(page);
        DelegatingProvider provider = new DelegatingProvider();
        provider.setDelegate(image);
        // Each test gets a fresh activity and session, so modules attached by show do not carry
        // over between tests.
        session = new EditorPluginHub(null, null, provider).createEditor();
    }

    /**
     * Attaches one module's fragment and returns its view. The module's session and params are set
     * before commitNow, which creates the fragment and inflates its view synchronously, so both
     * are in place from the start. Fails if the group gives a different fragment type or the
     * fragment is not tied back to the same module.
     */
    private View show(CustomModuleGroup group, String name, Class<?> type) {
        CustomModule module = group.getModule(name);
        assertTrue(type.isInstance(module.getFragment()));
        module.setSession(session).setParams(new TaopaiParams());
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, module.getFragment()).commitNow();
        assertSame(module, module.getFragment().getModule());
        return module.getFragment().getView();
    }

    @Test
    public void aPageChangeOfTheImagePagesReachesTheEditorListeners() {
        // Builds its own session on ImageEditCompat pages instead of the one-page supply, so the
        // page change travels through DefaultImageSupply.
        ImageEditCompat pages = new ImageEditCompat(null, null);
        ImageProvider image = new ImageProvider();
        image.compositor.setSupply(new DefaultImageSupply(pages));
        DelegatingProvider provider = new DelegatingProvider();
        provider.setDelegate(image);
        EditorController editor = new EditorPluginHub(null, null, provider).createEditor();
        List<String> seen = new ArrayList<>();
        editor.addListener(new EditorListener() {
            public void onEditorDataChanged(String part) { seen.add(part); }
            public void onPlayStateChanged(String part, Object data) { }
            public void onCommandResponse(String part, Object data) { }
        });

        // Expects exactly one listener call, of the image page kind; a second event or a different
        // part fails the list equality.
        pages.setCurrentImagePage(1);

        assertEquals(Collections.singletonList(EditorListener.STATE_DATA_IMAGE_PAGE_CHANGE), seen);
    }

    @Test
    public void cropPanelShowsTheCurrentPageWithoutRatiosWhenTheParamsHaveNone() {
        View view = show(new CropModuleGroup(), "Crop-panel", CropPannelFragment.class);
        assertNotNull(view.findViewById(R.id.crop_image));
        // Default TaopaiParams carry no ratios, so the ratio choices stay hidden.
        assertEquals(View.GONE, view.findViewById(R.id.radioGroup_size).getVisibility());
    }

    @Test
    public void editPanelShowsItsTools() {
        View view = show(new EditModuleGroup(), "Edit-panel", EditPannelFragment.class);
        assertNotNull(view.findViewById(R.id.close));
    }

    @Test
    public void pasterPanelAndOverlayShow() {
        PasterModuleGroup group = new PasterModuleGroup();
        assertNotNull(show(group, "Paster-panel", PasterPanelFragment.class).findViewById(R.id.paster_viewpager));
        assertNotNull(show(group, "Paster-overlay", PasterOverlayFragment.class).findViewById(R.id.labelGroup));
    }

    @Test
    public void graffitiPanelUnlocksDrawingOnItsOverlay() {
        GraffitiModuleGroup group = new GraffitiModuleGroup();
        // Shown before its panel, the overlay starts locked and not clickable.
        View overlay = show(group, "Graffiti-overlay", GraffitiOverlayFragment.class);
        assertFalse(overlay.isClickable());
        assertNotNull(show(group, "Graffiti-panel", GraffitiPannelFragment.class).findViewById(R.id.color_selector));
        // Advances the main looper clock by 150 ms so the delayed unlock, posted after the panel
        // appears, can run.
        ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(overlay.isClickable());
    }

    @Test
    public void graffitiPanelUnlocksDrawingOnAnOverlayWhoseViewComesLater() {
        // Only created, not started, so the overlay's fragment is committed while the activity is
        // still short of resumed.
        ActivityController<FragmentActivity> later = Robolectric.buildActivity(FragmentActivity.class).create();
        later.get().setTheme(ThemeType.getTheme(""));
        GraffitiModuleGroup group = new GraffitiModuleGroup();
        CustomModule overlay = group.getModule("Graffiti-overlay");
        overlay.setSession(session).setParams(new TaopaiParams());
        later.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, overlay.getFragment()).commitNow();
        // Unlocks the group directly rather than through a panel, before the activity starts.
        group.setlocked(false);
        ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Resuming after the unlock checks that the overlay still turns clickable when it finishes
        // coming up later than the unlock.
        later.start().resume();
        ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(overlay.getFragment().getView().isClickable());
    }

    @Test
    public void pasterMergeIsDeliveredWhenAStickerImageFailsToLoad() throws InterruptedException {
        // The source file is never written, so loading the sticker image fails.
        PasterTrack track = new DefaultTixelDocument(new DefaultTrackGroup()).createNode(PasterTrack.class);
        track.setSourceUri(new File(activity.getCacheDir(), "missing.png").getPath());
        track.setPosition(new Point(10, 10));
        track.setScale(1);
        // A one-element array lets the lambda store the result.
        Bitmap[] merged = {null};
        new PasterModuleGroup().getModule("Paster-overlay")
                .merge(0, activity, 40, 30, Collections.singletonList(track), bitmap -> merged[0] = bitmap);
        // Polls up to 100 times, sleeping 10 ms and draining the main looper each time, since the
        // merged bitmap may be delivered through a posted task.
        for (int i = 0; i < 100 && merged[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(merged[0]);
    }

    @Test
    public void mosaicPanelUnlocksDrawingOnItsOverlay() {
        MosaicModuleGroup group = new MosaicModuleGroup();
        View overlay = show(group, "Mosaic-overlay", MosaicOverlayFragment.class);
        assertFalse(overlay.isClickable());
        assertNotNull(show(group, "Mosaic-panel", MosaicPannelFragment.class).findViewById(R.id.size_selector));
        ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(overlay.isClickable());
    }

    @Test
    public void tagGroupOfTheImageFactoryShowsAPanelAndPutsTheTagOnTheOverlay() {
        // Takes the tag group from the image factory by name, rather than constructing it.
        TagModuleGroup group = (TagModuleGroup) new BuildImageInModuleFactory().createModuleGroup("Tag");
        // The overlay goes first so its label group exists before the panel is shown and the tag
        // is added.
        LabelGroup labels = show(group, "Tag-overlay", TagOverlayFragment.class).findViewById(R.id.labelGroup);
        assertNotNull(show(group, "Tag-panel", TagPanelFragment.class).findViewById(R.id.editText));
        ShadowLooper.idleMainLooper();
        Tag tag = new Tag();
        tag.setTagName("tag one");
        // With null as the first argument, the call is expected to add the tag as a new label that
        // is the last child and points right.
        group.addorUpdateTag(null, tag);
        OnionLabel label = (OnionLabel) labels.getChildAt(labels.getChildCount() - 1);
        assertEquals("tag one", label.getRealLabelText());
        assertEquals("right", label.getDirection());
    }

    @Test
    public void tagPanelKeepsTheTagWhenItsCheckCannotReachTheServer() {
        TagModuleGroup group = (TagModuleGroup) new BuildImageInModuleFactory().createModuleGroup("Tag");
        LabelGroup labels = show(group, "Tag-overlay", TagOverlayFragment.class).findViewById(R.id.labelGroup);
        int before = labels.getChildCount();
        // Under Robolectric the tag check has no server to reach, so clicking complete is expected
        // to show the toast below and leave the overlay's label count unchanged.
        View panel = show(group, "Tag-panel", TagPanelFragment.class);
        ((android.widget.EditText) panel.findViewById(R.id.editText)).setText("tag one");
        panel.findViewById(R.id.btn_complete).performClick();
        assertEquals("网络有问题，请稍后再试~", ShadowToast.getTextOfLatestToast());
        assertEquals(before, labels.getChildCount());
    }
}
