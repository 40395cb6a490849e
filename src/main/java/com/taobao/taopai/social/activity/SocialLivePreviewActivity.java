/*
 * Full-screen preview that plays one video file, named by the launching intent, on a SurfaceView.
 * onCreate builds a session from the intent and wraps the view's surface holder in a
 * MediaExportSession. It then inserts the video into the session's project at a start offset and
 * attaches that track to the output, and the lifecycle callbacks drive that output from onStart
 * through onDestroy. If the session reports that it is capturing, the screen closes at once. The
 * exit button only finishes, while the remove button returns RESULT_OK with the launching intent.
 */
package com.taobao.taopai.social.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.AspectRatioPadding;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.business.session.SessionComponents;
import com.taobao.taopai.business.session.SessionFactory;
import com.taobao.taopai.business.session.SessionFactory2;
import com.taobao.taopai.business.ut.PageTracker;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.file.IntentUtils;
import com.taobao.taopai2.trace.PerformanceTracker;
import com.taobao.tixel.api.recorder.MediaExportSession;
import com.taobao.tixel.dom.v1.VideoTrack;

public class SocialLivePreviewActivity extends AppCompatActivity {
    private SurfaceView previewSurface;
    private SessionComponents session;
    private MediaExportSession previewSession;
    public static final String KEY_VIDEO_PATH = "VIDEO_PATH";
    public static final String KEY_VIDEO_POSITION = "VIDEO_POSITION";
    public static final String KEY_MUSIC_SEEK_TO  = "MUSIC_SEEK_TO";
    private AspectRatioPadding previewHelper;
    private TaopaiParams taopaiParams;
    private Session sessionHandle;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        session = SessionFactory2.createSession(this, savedInstanceState);
        // The factory is set before createSession below, which builds the handle that every later
        // step uses.
        session.setFactory(new SessionFactory(new TaopaiParams()));
        sessionHandle = session.createSession();
        sessionHandle.loadIntent(getIntent());

        setContentView(R.layout.social_taopai_activity_live_preview);

        View previewSurfaceParent = findViewById(R.id.taopai_preview_surface_parent);
        previewHelper = new AspectRatioPadding(previewSurfaceParent);

        previewSurface = findViewById(R.id.taopai_preview_surface);
        previewSession = session.createSurfaceOutput(sessionHandle, previewSurface.getHolder());

        previewSession.selectTrack2(-131073);
        // The long extra is narrowed to int and later divided by 1000, so a value of 2500 becomes
        // an offset of 2.5f; a missing extra gives 0.
        int position = (int) getIntent().getLongExtra(KEY_MUSIC_SEEK_TO, 0);
        // The extra defaults to true when absent, so the remove button shows unless the caller
        // turns it off.
        boolean needDelete = getIntent().getBooleanExtra("NEED_DELETE", true);

        findViewById(R.id.btn_remove_item).setVisibility(needDelete ? View.VISIBLE : View.GONE);

        // Finishing here skips onStart and onResume, but onDestroy still runs and closes the
        // output created above; taopaiParams stays null on this path.
        if (sessionHandle.isCapturing()) {
            finish();
            return;
        } else {
            Project project = sessionHandle.getProject();
            float aspectRatio = ProjectEditUtils.getAspectRatio(project);
            taopaiParams = IntentUtils.getSerializable(getIntent(), "taopai_enter_param", TaopaiParams.class);

            previewHelper.setAspectRatio(aspectRatio);
            VideoTrack backgroundTrack = ProjectEditUtils.insertVideoAt(
                    project,
                    getIntent().getStringExtra(KEY_VIDEO_PATH),
                    position / 1000.0f);
            previewSession.attachTrack(project, backgroundTrack);
            findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            findViewById(R.id.btn_remove_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TPUTUtil.trackDeleteClick();
                    // Returns the launching intent unchanged as result data, so the caller gets
                    // back the same extras it sent.
                    setResult(RESULT_OK, getIntent());
                    finish();
                }
            });
        }
        PerformanceTracker.mark(getClass().getSimpleName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        previewSession.prepare();
    }

    @Override
    protected void onResume() {
        super.onResume();

        PageTracker.TRACKER.onActivityResume(this, taopaiParams);

        previewSession.finish();
    }

    @Override
    protected void onPause() {
        previewSession.begin();
        PageTracker.TRACKER.onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        previewSession.flush();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The output is closed before the session handle it was created from.
        previewSession.close();
        sessionHandle.close();
    }
}
