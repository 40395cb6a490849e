/*
 * Builds the video edit container in a Robolectric activity and opens edit modules through an
 * editor bridge. setUp wires together a session, a Dagger filter component that the host hands
 * out, a delegating provider over a silent player, the plugin hub and the module hub, and finally
 * the editor the bridge drives. Each test either names a module group or taps the hub's tool list,
 * then looks for the fragment that lands in the control panel or overlay container. Cut and Label
 * are followed only until their timeline thumbnails fail for lack of native code.
 */
package com.taobao.taopai.container.edit.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.system.OsConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.DaggerFilterComponent;
import com.taobao.taopai.business.FilterComponent;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.font.track.TextTrackHolder;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.business.session.SessionFactory2;
import com.taobao.taopai.business.view.TPSingleTouchView;
import com.taobao.taopai.container.edit.EditorController;
import com.taobao.taopai.container.edit.EditorListenerHub;
import com.taobao.taopai.container.edit.EditorPluginHub;
import com.taobao.taopai.container.edit.comprovider.DelegatingProvider;
import com.taobao.taopai.container.edit.comprovider.VideoEditProvider;
import com.taobao.taopai.container.edit.impl.ModuleRegistryImpl;
import com.taobao.taopai.container.edit.impl.modules.cut.CutPanelFragment;
import com.taobao.taopai.container.edit.impl.modules.effect.EffectPanelFragment;
import com.taobao.taopai.container.edit.impl.modules.filter.FilterPanelFragment;
import com.taobao.taopai.container.edit.impl.modules.music.MusicPanelFragment;
import com.taobao.taopai.container.edit.impl.modules.textlabel.TextLabelModule;
import com.taobao.taopai.container.edit.impl.modules.textlabel.TextLabelOverlayFragment;
import com.taobao.taopai.container.edit.impl.modules.textlabel.TextLabelPanelFragment;
import com.taobao.taopai.container.edit.module.show.fragment.EmptyFragment;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.plugin.EditorBridge;
import com.taobao.taopai.container.plugin.callback.EditModulePlugin;
import com.taobao.taopai.custom.CustomizerManager;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit.module.hub.HubFragment;
import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;
import com.taobao.tixel.api.recorder.MediaExportSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowOs;

/**
 * The edit container's module hub: the hub page's tool buttons send "showCustomModule" with a
 * group name to the video editor module plugin, which shows that group's panel (and overlay) from
 * the built-in module registry. The host is the container layout in a plain activity; the
 * preview player is a silent one, as the engine's compositor needs native libraries.
 */
@RunWith(RobolectricTestRunner.class)
public class EditModuleHubTest {

    /**
     * The activity the container layout is inflated into; it also hands out the filter component.
     */
    private Host activity;
    private EditorBridge bridge;
    private EditModuleHub moduleHub;
    /**
     * Created by the plugin hub once every plugin is added; both the bridge and the label test act
     * on it.
     */
    private EditorController editor;
    private TaopaiParams params;
    private Session session;

    @Before
    public void setUp() {
        // Sets the processor count that sysconf reports to 4 before any setup code can query it.
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        activity = Robolectric.buildActivity(Host.class).setup().get();
        // The theme is applied before the content view, so the container layout inflates with the
        // taopai styles.
        activity.setTheme(R.style.Theme_Taopai_Default);
        activity.setContentView(R.layout.ly_edit_container);
        params = new TaopaiParams();
        // A session built from an empty intent; its project is the one the editor and the hub work
        // on.
        session = SessionFactory2.createSession(activity, new Intent(), null).createSession();
        // This has to be in place before any panel asks the host for FilterComponent through
        // locate.
        activity.filters = DaggerFilterComponent.builder().withActivity(activity).withParams(params).withSession(session).build();
        DelegatingProvider provider = new DelegatingProvider();
        // The delegating provider wraps a video edit provider whose listener hub plays through
        // SilentPlayer.
        provider.setDelegate(new VideoEditProvider(new EditorListenerHub(new SilentPlayer())));
        EditorPluginHub pluginHub = new EditorPluginHub(session, session.getProject(), provider);
        // The customizer gets the same params instance the hub is attached with, so featureSet
        // changes made in the tests reach both.
        CustomizerManager.getInstance().updateParams(params);
        moduleHub = new EditModuleHub(activity.getSupportFragmentManager(), activity);
        moduleHub.attach(pluginHub, params);
        // The module plugin is added after the hub is attached, and the editor is created only
        // after that.
        pluginHub.addPlugin(new EditModulePlugin(moduleHub));
        editor = pluginHub.createEditor();
        // The bridge is the entry point the tests use to send a module group name, as a page
        // would.
        bridge = new EditorBridge(editor);
    }

    /**
     * Shows a module group and returns the fragment now in the given container, after asserting
     * that it is on screen.
     */
    private Fragment show(String group, int container) {
        bridge.showModule(group);
        // Fragment transactions are queued, and executing them lets findFragmentById see the new
        // panel.
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(container);
        assertTrue(shown.getView().isShown());
        return shown;
    }

    /** The panel lays out, then asks the engine for the timeline's thumbnails, which it can't
     * make without its native libraries. */
    private Fragment showUntilThumbnails(String group) {
        try {
            bridge.showModule(group);
            activity.getSupportFragmentManager().executePendingTransactions();
            // Reached only if showing the panel threw nothing.
            fail("the timeline thumbnails were made without the engine libraries");
        } catch (LinkageError expected) {
            assertTrue(expected.getMessage().contains("NativeMediaJoiner"));
        }
        // The panel is already placed with its view even though the thumbnail step threw.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.ly_taopai_control_panel);
        assertNotNull(shown.getView());
        return shown;
    }

    @Test
    public void cutShowsItsPanel() {
        assertTrue(showUntilThumbnails("Cut") instanceof CutPanelFragment);
    }

    @Test
    public void effectShowsItsPanel() {
        // The Effect and Filter panels lay out without thumbnails, so the plain show helper can
        // assert that they are visible.
        assertTrue(show("Effect", R.id.ly_taopai_control_panel) instanceof EffectPanelFragment);
    }

    @Test
    public void filterShowsItsPanel() {
        assertTrue(show("Filter", R.id.ly_taopai_control_panel) instanceof FilterPanelFragment);
    }

    @Test
    public void musicShowsItsPanelWithNoMusicYet() {
        Fragment panel = show("Music", R.id.ly_taopai_control_panel);
        assertTrue(panel instanceof MusicPanelFragment);
        // The no-music row is visible because the session's project holds no music.
        assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.rl_no_music).getVisibility());
    }

    @Test
    public void labelShowsItsPanel() {
        assertTrue(showUntilThumbnails("Label") instanceof TextLabelPanelFragment);
    }

    @Test
    public void aModuleNameNoProviderClaimsShowsNothing() {
        bridge.showModule("NoSuchModule");
        activity.getSupportFragmentManager().executePendingTransactions();
        // An unknown group leaves the control panel container empty.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.ly_taopai_control_panel));
    }

    @Test
    public void hubOpensTheFilterPanelOverAProjectWithNoSizeYet() {
        // Only the filter feature is on, so the hub's first tool is the filter button; unlike
        // showHubAndTap, no canvas size is set.
        params.featureSet = TaopaiParams.FEATURE_EDIT_UI_FILTER;
        moduleHub.showHub();
        // The hub is committed through a transaction, so it only exists after these are executed.
        activity.getSupportFragmentManager().executePendingTransactions();
        HubFragment hub = (HubFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ly_edit_container_hub);
        ((LinearLayout) hub.getView().findViewById(R.id.ly_taopai_toolset)).getChildAt(0).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ly_taopai_control_panel) instanceof FilterPanelFragment);
    }

    /** The hub (as the edit container presenter shows it) with the editor's filter feature on,
     * over a 720x1280 video's project. */
    private HubFragment showHubAndTap(String tool) {
        params.featureSet = TaopaiParams.FEATURE_EDIT_UI_FILTER;
        ProjectEditUtils.setCanvasSize2(session.getProject(), 720, 1280);
        moduleHub.showHub();
        activity.getSupportFragmentManager().executePendingTransactions();
        HubFragment hub = (HubFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ly_edit_container_hub);
        TextView item = (TextView) ((LinearLayout) hub.getView().findViewById(R.id.ly_taopai_toolset)).getChildAt(0);
        // The first tool's label must match the expected text before it is tapped.
        assertEquals(tool, item.getText().toString());
        item.performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        return hub;
    }

    @Test
    public void hubListsTheToolsAndItsFilterButtonOpensThePanel() {
        // The label passed is the filter tool's text as the hub displays it.
        HubFragment hub = showHubAndTap("滤镜");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ly_taopai_control_panel) instanceof FilterPanelFragment);
        // While a panel is open, the hub shows its top bar and hides the tool list.
        assertEquals(View.VISIBLE, hub.getView().findViewById(R.id.ly_edit_topbar).getVisibility());
        assertEquals(View.GONE, hub.getView().findViewById(R.id.ly_taopai_toolset).getVisibility());
    }

    @Test
    public void cancellingTheHubsPanelPutsTheEmptyFragmentInItsPlace() {
        HubFragment hub = showHubAndTap("滤镜");
        // Cancel in the top bar doesn't leave the container empty: EmptyFragment takes the panel's
        // place.
        hub.getView().findViewById(R.id.btn_edit_cancel).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ly_taopai_control_panel) instanceof EmptyFragment);
    }

    @Test
    public void labelOverlayPutsALabelTheModuleAddsOverTheVideo() {
        // A fresh registry builds the Label module directly, outside the hub, to reach its overlay
        // sub-module.
        TextLabelModule label = (TextLabelModule) new ModuleRegistryImpl().createModule("Label");
        CustomModule overlay = label.getModule("Label-overlay");
        // The overlay gets the editor as its session and the shared params before its fragment is
        // committed.
        overlay.setSession(editor).setParams(params);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.ly_taopai_preview_overlay, overlay.getFragment()).commitNow();
        assertTrue(overlay.getFragment() instanceof TextLabelOverlayFragment);
        TextTrackHolder holder = new TextTrackHolder();
        // The text track comes from the editor's effect component, the same store that
        // getItems("type_font") counts afterwards.
        holder.textTrack = editor.getEffectComponent().getTextTrack();
        holder.textTrack.setText("label");
        holder.textTrack.setFontSize(24);
        holder.textTrack.setTextColor(Color.WHITE);
        label.selectedFont = holder;
        // Adding the selected font puts a touch view for it on top of the overlay layer and
        // records it as the first font view model.
        label.notifyFontAdded();
        ViewGroup layer = (ViewGroup) overlay.getFragment().getView();
        // The newest child is last in the layer, drawn on top of the rest.
        assertTrue(layer.getChildAt(layer.getChildCount() - 1) instanceof TPSingleTouchView);
        assertEquals(holder, label.getFontViewModels().get(0));
        // Exactly one font item exists, so the label's track was added once.
        assertEquals(1, editor.getEffectComponent().getItems("type_font").size());
    }

    /** A plain host; like the edit pages it hands the filter component to its panels. */
    public static class Host extends FragmentActivity implements ObjectLocator<Void> {
        /**
         * Set in setUp from the Dagger builder and null until then.
         */
        FilterComponent filters;

        @Override
        public <T> T locate(Void input, Class<T> type) {
            // Any other type yields null, so panels that look up other objects get nothing from
            // this host.
            return type == FilterComponent.class ? type.cast(filters) : null;
        }
    }

    /** A player that plays nothing: the preview's place when the engine is absent. */
    private static class SilentPlayer extends MediaExportSession {
        @Override public void setProject(Project projectModel) { }
        @Override public void attachTrack(Project projectModel, com.taobao.tixel.dom.v1.VideoTrack videoTrack) { }
        @Override public void selectTrack2(int track) { }
        @Override public void setAudioEnabled(boolean audioPlayEnabled) { }
        @Override public void seekTo(int positionInMs) { }
        @Override public void reset() { }
        @Override public void flush() { }
        @Override public void prepare() { }
        /**
         * Zero length, duration, progress and status together with isReady false keep this player
         * permanently empty.
         */
        @Override public int getTrackLength(int track) { return 0; }
        @Override public int getDuration() { return 0; }
        @Override public int getProgress() { return 0; }
        @Override public void begin() { }
        @Override public void finish() { }
        @Override public void cancel() { }
        @Override public int getStatus() { return 0; }
        @Override public void close() { }
        @Override public void setPaused(boolean paused) { }
        @Override public boolean selectTrack(int trackType) { return false; }
        @Override public void setMuted(boolean muted) { }
        @Override public boolean isReady() { return false; }
        @Override public boolean isEnded() { return false; }
        @Override public int getLatency() { return 0; }
    }
}
