/*
 * Runs the video edit page under Robolectric and checks which feature tabs it builds and how each
 * one reacts to taps, to a picked track and to query switches. Every test starts from page(),
 * which sets up what the page reads while starting: the processor count, the ServiceLocator loader
 * and router, the storage permissions, and a 720x1280, 5000 ms clip registered with the shadowed
 * metadata retriever for an empty temp file. templatePage() runs the lifecycle in the template
 * scene and drains the main looper, and tab() then finds each tab's fragment by class.
 */
package com.taobao.taopai.business.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.system.OsConstants;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.TPEditVideoActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music2.TPSelectMusicActivity;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.facade.ImageFacade;
import com.taobao.taopai.router.DefaultRouter;
import com.taobao.taopai.services.ServiceLocator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowOs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The edit page's feature tabs, as TPEditVideoActivity lays them out through EditFeatureRegistry.
 * The page's preview player is the engine's compositor, whose native libraries the JVM lacks
 * (TPEditVideoActivityTest): this host lets the page go on without it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditFeatureTabsTest {

    /**
     * LinkageError is the common parent of UnsatisfiedLinkError and NoClassDefFoundError, so
     * either failure inside super.initView is absorbed, while any other exception still ends
     * setup. The catch covers only initView, which is why the cut tab's later engine use still
     * reaches the cut-tab test as an error.
     */
    public static class PageWithoutPlayer extends TPEditVideoActivity {
        @Override
        protected void initView() {
            try {
                super.initView();
            } catch (LinkageError engineMissing) {
                // the views are laid out; the player is not made
            }
        }
    }

    /**
     * Each test gets a fresh folder that is removed afterwards; newFile throws if the name already
     * exists, so page(), which always creates clip.mp4, can run only once per test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The page on a 5 s video; srcScene as the caller's params name it (null: the default scene). */
    private ActivityController<PageWithoutPlayer> page(String srcScene) throws Exception {
        return page(srcScene, RouteConstants.videoEditUrl);
    }

    private ActivityController<PageWithoutPlayer> page(String srcScene, String address) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        // as the Application's init() sets them
        ServiceLocator.imageLoader = ImageFacade.createImageLoader();
        ServiceLocator.routeBuilder = new DefaultRouter();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = folder.newFile("clip.mp4");
        DataSource source = DataSource.toDataSource(video.getPath());
        // The metadata is keyed by the file's path, and its values are strings, as the real
        // retriever returns them; 5000 ms gives the 5 s video.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // appendQueryParameter percent-encodes the JSON, and buildUpon keeps any query already
        // present, so an address that carries switches gets elements added after them.
        Uri uri = Uri.parse(address).buildUpon()
                .appendQueryParameter("elements", "[{\"fileUrl\":\"" + video.getPath() + "\"}]").build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // With no scene, no params extra is added and the page has only the URI; otherwise the
        // params are built from that same URI, and only srcScene is overridden before they go
        // under taopai_enter_param.
        if (srcScene != null) {
            TaopaiParams params = TaopaiParams.from(uri);
            params.srcScene = srcScene;
            intent.putExtra("taopai_enter_param", params);
        }
        return Robolectric.buildActivity(PageWithoutPlayer.class, intent);
    }

    /** The seller template scene's tabs: subtitles, filter, music. */
    private TPEditVideoActivity templatePage() throws Exception {
        // setup() drives create, start, resume and visible; idling then runs the main-thread tasks
        // queued during startup, before any test reads the tabs.
        TPEditVideoActivity page = page(TaopaiParams.SRC_SCENE_TEMPLATE).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static <T extends Fragment> T tab(TPEditVideoActivity page, Class<T> type) {
        // Searches only the fragments added directly to the page's manager, not children nested in
        // them, and returns the first instance of the type; an AssertionError makes a missing tab
        // fail like a check.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not added");
    }

    @Test
    public void theCutTabLaysOutItsFrameStripThenNeedsTheEngine() throws Exception {
        ActivityController<PageWithoutPlayer> page = page(null);
        try {
            page.setup();
            fail("the cut tab's frames were read without the engine libraries");
        } catch (LinkageError expected) {
            // the first tab's frame strip reads the video's frames with the engine's native joiner
            StringWriter trace = new StringWriter();
            expected.printStackTrace(new PrintWriter(trace));
            assertTrue(trace.toString().contains("CutPreviewManager"));
        }
        // setup stopped partway, yet the cut fragment is already added with its view inflated, so
        // the seek-line layout exists even though no frames were read.
        assertNotNull(tab(page.get(), CutFeatureFragment.class).getView().findViewById(R.id.edit_cut_seeklinelayout));
    }

    @Test
    public void theTemplateSceneShowsItsThreeTabsFromTheSubtitles() throws Exception {
        TPEditVideoActivity page = templatePage();
        ViewPager pager = page.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(page.getString(R.string.tp_edit_font), pager.getAdapter().getPageTitle(0));
        assertTrue(tab(page, FontFeatureFragment.class).getView().isShown());
        assertNotNull(tab(page, FilterFeatureFragment.class).getView());
        assertEquals(View.VISIBLE, tab(page, EditMusicFragment.class).getView().findViewById(R.id.rl_no_music).getVisibility());
    }

    @Test
    public void aTypedSubtitleIsDrawnOnThePreview() throws Exception {
        TPEditVideoActivity page = templatePage();
        ViewGroup layer = page.getTextEditorLayer();
        int before = layer.getChildCount();
        ViewGroup typefaces = tab(page, FontFeatureFragment.class).getView().findViewById(R.id.tp_edit_font_typefaces);
        // The first typeface opens the text input; draining is needed because DialogFragment.show
        // commits asynchronously, so the fragment is not yet found under its text-input tag.
        typefaces.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment input = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("text-input");
        ((EditText) input.getDialog().findViewById(R.id.tp_edit_text_input)).setText("hello");
        input.getDialog().findViewById(R.id.tp_edit_text_input_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, layer.getChildCount());
    }

    @Test
    public void theFilterTabListsTheFiltersWhenSelected() throws Exception {
        TPEditVideoActivity page = templatePage();
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View panel = tab(page, FilterFeatureFragment.class).getView();
        assertTrue(panel.isShown());
        RecyclerView list = findRecycler(panel);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void theMusicTabOpensTheMusicPicker() throws Exception {
        TPEditVideoActivity page = templatePage();
        tab(page, EditMusicFragment.class).getView().findViewById(R.id.tv_add_music).performClick();
        // getNextStartedActivity removes and returns the intent the tap started; its data must be
        // the music route URL, and resolving it through the manifest must land on the picker.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(RouteConstants.musicUrl, next.getDataString());
        assertEquals(TPSelectMusicActivity.class.getName(),
                next.resolveActivity(page.getPackageManager()).getClassName());
    }

    @Test
    public void thePickedMusicReplacesTheAddButtonWithItsControls() throws Exception {
        TPEditVideoActivity page = templatePage();
        View panel = tab(page, EditMusicFragment.class).getView();
        // This tap has to come first: it leaves a started intent, and receiveResult answers that
        // request with RESULT_OK and the track under music_info.
        panel.findViewById(R.id.tv_add_music).performClick();
        MusicInfo music = new MusicInfo();
        music.musicId = "7";
        music.name = "song";
        music.duration = 4000;
        music.filePath = folder.newFile("song.mp3").getPath();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("music_info", music));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.findViewById(R.id.rl_no_music).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.rl_with_music).getVisibility());
        assertTrue(panel.findViewById(R.id.seek_music_sound).isEnabled());
    }

    @Test
    public void theEntrySwitchesTakeTabsAway() throws Exception {
        // The address already has a query, so page() adds elements after these switches; the two
        // off switches leave only the filter tab, and to_edit_type asks for the music tab, which
        // is no longer there.
        TPEditVideoActivity page = page(TaopaiParams.SRC_SCENE_TEMPLATE,
                RouteConstants.videoEditUrl + "?forbid_music_entry=1&subtitle_effect_off=1&to_edit_type=music").setup().get();
        ViewPager pager = page.findViewById(R.id.viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(page.getString(R.string.tp_edit_filter), pager.getAdapter().getPageTitle(0));
        assertEquals(0, pager.getCurrentItem()); // an absent tab falls back to the first
    }

    /** The effect tab comes only after the cut tab, which stops on JVM: it is made by the registry and added to the page. */
    @Test
    public void theEffectTabListsTheEffects() throws Exception {
        TPEditVideoActivity page = templatePage();
        TPEditFeatureBaseFragment effect = new EditFeatureRegistry().createFeatureFragment(page, EditFeatureRegistry.EFFECT);
        page.getSupportFragmentManager().beginTransaction().add(R.id.ll_edit_area_root, effect).commitNow();
        RecyclerView effects = effect.getView().findViewById(R.id.rv_effect_list);
        // The expected count is taken from the factory, so it tracks the factory's list: its three
        // effects, as EffectItemFactoryTest asserts, make four rows here.
        assertEquals(EffectItemFactory.createEffectItems(page).length + 1, effects.getAdapter().getItemCount()); // and undo
    }

    /**
     * Searches depth-first in pre-order: a view that is itself a RecyclerView wins, then each
     * child subtree in turn; returns null when none is found.
     */
    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
