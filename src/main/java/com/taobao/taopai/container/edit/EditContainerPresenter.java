/*
 * Sets up the video edit screen. It builds the preview player over a TextureView, sizes the
 * overlay to the project's aspect ratio, and wires a plugin hub and module hub together. setup
 * must run first, because bindSession creates the previewController that the provider and every
 * lifecycle call depend on. layoutPreview runs once during binding and again whenever the
 * delegating provider fires its callback. release tears down the player, plugins, session and
 * modules in that order.
 */
package com.taobao.taopai.container.edit;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.AspectRatioPadding;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.business.session.SessionComponents;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.taopai.container.edit.comprovider.DelegatingProvider;
import com.taobao.taopai.container.edit.comprovider.VideoEditProvider;
import com.taobao.taopai.container.edit.module.EditModuleHub;
import com.taobao.taopai.container.plugin.callback.ActivityCallPlugin;
import com.taobao.taopai.container.plugin.callback.ContainerColorPlugin;
import com.taobao.taopai.container.plugin.callback.EditModulePlugin;
import com.taobao.taopai.custom.CustomizerManager;
import com.taobao.taopai.surface.PreviewSurface;
import com.taobao.taopai.util2.MathUtils2;

public class EditContainerPresenter {
    protected final Session session;
    protected final TaopaiParams params;
    protected final EditModuleHub moduleManager;
    protected AspectRatioPadding overlayEditor;
    /**
     * 1 lays the overlay out at full screen width. 2 uses a centered width of nine sixteenths of
     * the screen height. Any other value keeps the previous width and margin.
     */
    protected int layoutMode = 1;
    protected EditCallback callback;

    private Activity activity;
    private final SessionComponents taopaiController;
    private final FragmentManager fragmentManager;

    private EditorListenerHub previewController;

    private SurfaceHolder surfaceHolder;
    private EditorPluginHub pluginHub;
    private View overlayView;

    private FrameLayout previewContainer;
    private View editView;

    /**
     * Pushes params into the shared CustomizerManager before the module hub is created. release
     * later releases that same manager.
     */
    public EditContainerPresenter(
            Activity activity,
            FragmentManager fragmentManager,
            Session session,
            TaopaiParams params,
            SessionComponents taopaiController,
            EditCallback callback
    ) {
        this.callback = callback;
        this.session = session;
        this.params = params;
        this.taopaiController = taopaiController;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        CustomizerManager.getInstance().updateParams(params);
        moduleManager = new EditModuleHub(this.fragmentManager, this.activity);
    }

    /**
     * bindSession must come first, because VideoEditProvider is built from the previewController
     * that bindSession creates. Plugins are added after attach. EditorPluginHub passes its list by
     * reference to each EditorController it creates, so any such controller still finds these
     * plugins.
     */
    public final void setup() {

        bindSession();

        previewContainer = (FrameLayout) activity.findViewById(R.id.edit_container);

        VideoEditProvider videoProvider = new VideoEditProvider(previewController);
        DelegatingProvider delegatingProvider = new DelegatingProvider();
        delegatingProvider.setDelegate(videoProvider);
        // Each time the provider invokes this, the preview is laid out again from the session's
        // current project.
        delegatingProvider.setCallback(() -> {
            layoutPreview();
        });

        pluginHub = new EditorPluginHub(session, session.getProject(), delegatingProvider);

        moduleManager.attach(pluginHub, params);
        moduleManager.showHub();

        ContainerColorPlugin colorPlugin = new ContainerColorPlugin(previewContainer);
        pluginHub.addPlugin(colorPlugin);

        EditModulePlugin editModulePlugin = new EditModulePlugin(moduleManager);
        pluginHub.addPlugin(editModulePlugin);

        ActivityCallPlugin callPlugin = new ActivityCallPlugin(callback);
        pluginHub.addPlugin(callPlugin);

    }

    /**
     * overlayEditor and surfaceHolder must be assigned before layoutPreview, which reads both. The
     * project is set on the player only after the first layout.
     */
    private void bindSession() {
        session.setSubmission(SubMission.VIDEOEDIT);
        Project project = this.session.getProject();

        overlayView = activity.findViewById(R.id.ly_taopai_preview_overlay_container);
        overlayEditor = new AspectRatioPadding(overlayView);

        final TextureView textureView = (TextureView) activity.findViewById(R.id.taopai_share_surface);
        surfaceHolder = new PreviewSurface(textureView);

        // The player writes to a surface output made for this session over the preview surface,
        // and EditorListenerHub wraps it to fan out its callbacks.
        this.previewController = new EditorListenerHub(this.taopaiController.createSurfaceOutput(this.session, surfaceHolder));

        layoutPreview();

        this.previewController.getPlayer().setProject(project);

    }

    /**
     * Sizes the surface buffer to the project's pixel size. It then picks the overlay width and
     * left margin from layoutMode, and the top margin and gravity from the project's aspect ratio.
     * Finally it hands the ratio to AspectRatioPadding.
     */
    private void layoutPreview() {
        Project project = this.session.getProject();

        SurfaceHolder holder = surfaceHolder;
        if (null != holder) {
            holder.setFixedSize(project.getWidth(), project.getHeight());
        }

        float aspectRatio = ProjectEditUtils.getAspectRatio(project);

        View view = overlayEditor.getView();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        int screenWidth = DensityUtil2.getScreenWidth(activity);
        int screenHeight = DensityUtil2.getScreenHeight(activity);

        float screenAspectRatio = (float) screenWidth / screenHeight;
        // Exact float equality against a fixed screen ratio, combined with a portrait project,
        // forces the narrow layout whatever layoutMode is.
        boolean isTrapezoidal = screenAspectRatio == 0.88709676F && aspectRatio < 1;

        if (2 == this.layoutMode || isTrapezoidal) {
            // Example: on a 1440x1920 screen the width is 1920*9/16 = 1080, and the left margin is
            // (1440-1080)/2 = 180. Integer division drops any odd remainder.
            layoutParams.width = (screenHeight * 9) / 16;
            layoutParams.leftMargin = (screenWidth - layoutParams.width) / 2;
        }
        else if (1 == this.layoutMode) {
            layoutParams.width = screenWidth;
            layoutParams.leftMargin = 0;
        }

        // Landscape projects take a top margin from a dimension resource. A ratio of exactly 1
        // (checked with ==) takes the square margin.
        if (aspectRatio > 1) {
            layoutParams.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.taopai_share_video_16_9_margin_top);
            overlayEditor.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        }
        else if (aspectRatio == 1) {
            layoutParams.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.taopai_share_video_1_1_margin_top);
            overlayEditor.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        }
        else if (MathUtils2.floatEquals(aspectRatio, 3f / 4f)
                || MathUtils2.floatEquals(aspectRatio, 9f / 16f)) {
            layoutParams.topMargin = 0;
            overlayEditor.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        }
        else {
            layoutParams.topMargin = 0;
            overlayEditor.setGravity(Gravity.CENTER);
        }

        view.setLayoutParams(layoutParams);

        this.overlayEditor.setAspectRatio(aspectRatio);
    }

    public interface EditCallback {
        void onMerge();

        void onCoverSelect();
    }

    /**
     * Calling this before setup fails, because layoutPreview needs the overlay and surface that
     * bindSession creates.
     */
    public void setLayoutMode(int mode) {

        this.layoutMode = mode;

        layoutPreview();
    }

    /**
     * This and the other lifecycle methods do nothing before setup, since previewController is
     * assigned only in bindSession.
     */
    public final void start() {

        if (null != this.previewController) {
            this.previewController.getPlayer().prepare();
        }
    }

    public final void pause() {

        if (null != this.previewController) {
            this.previewController.getPlayer().begin();
        }
    }

    public final void resume() {

        if (null != previewController) {
            this.previewController.getPlayer().finish();
        }
    }

    public final void stop() {

        if (null != this.previewController) {
            this.previewController.getPlayer().flush();
        }
    }

    /**
     * pluginHub.release clears the shared plugin list. Controllers created from the hub therefore
     * find no plugin for any later command.
     */
    public final void release() {

        if (null != this.previewController) {
            this.previewController.getPlayer().close();
        }

        if (null != pluginHub) {
            pluginHub.release();
        }

        if (null != session) {
            session.close();
        }

        callback = null;

        moduleManager.reset();
        CustomizerManager.getInstance().release();
    }

    /**
     * Inflates once with no parent and returns the same view on every later call.
     */
    public final View getView() {
        if (null == editView) {
            editView = LayoutInflater.from(activity).inflate(R.layout.ly_edit_container, null);
        }
        return editView;
    }
}
