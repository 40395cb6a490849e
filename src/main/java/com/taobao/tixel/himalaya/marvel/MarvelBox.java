/*
 * Wraps one editing project that the MarvelManager singleton owns, and names it only by the int id
 * it gets from createProject. Playback calls go through the Viewer object and clip and text edits
 * through the MeEditor object. Each call looks the project up by id again; when the lookup returns
 * null, most methods log and return a fallback (-1, -1f, 0L, 1F, false, "" or null) instead of
 * throwing. The box and its Viewer share mProgress: progress and seek callbacks write it, and the
 * prepare callback hands it to MarvelManager.resumePos. The static block initialises the manager
 * before create can ask it for a project, and destroy hands the id back to the manager.
 */
package com.taobao.tixel.himalaya.marvel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.alibaba.marvel.Const;
import com.alibaba.marvel.Editor;
import com.alibaba.marvel.Project;
import com.alibaba.marvel.java.OnCompleteListener;
import com.alibaba.marvel.java.OnErrorListener;
import com.alibaba.marvel.java.OnFrameUpdateListener;
import com.alibaba.marvel.java.OnPrepareListener;
import com.alibaba.marvel.java.OnProgressListener;
import com.alibaba.marvel.java.OnSeekListener;
import com.alibaba.marvel.java.OnStartListener;
import com.alibaba.marvel.java.OnStatListener;
import com.alibaba.marvel.java.OnStopListener;
import com.alibaba.marvel.java.ResourceInspector;
import com.alibaba.marvel.java.TextType;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no Project reference of its own, so no method keeps a project alive past destroy; each
 * call re-resolves mId and falls into the null path once the manager no longer returns a project
 * for it.
 */
public class MarvelBox {

    static {
        // Runs once, when the class is first initialised, which is always before create runs, so
        // createProject is never reached before the manager's init.
        MarvelManager.getInstance().init();
    }

    /**
     * Key into MarvelManager for this box's project; final, and read by every instance method of
     * the box, Viewer and MeEditor, and by destroy and resumePos.
     */
    private final int mId;

    /**
     * Viewer and MeEditor are inner (non-static) classes, so these two instances read the outer
     * mId and mProgress directly; each is built once in the constructor and lives as long as the
     * box.
     */
    public final Viewer viewer;
    public final MeEditor meEditor;

    /**
     * Last playback position as a fraction, written only by the wrapped progress and seek
     * callbacks. It starts at 0F, so a prepare before any progress or seek passes 0F to resumePos.
     * After a seek to 2,500,000 us in a 10,000,000 us project it holds 0.25.
     */
    private float mProgress = 0F;

    /**
     * Private, so create is the only way in and mId always comes from createProject.
     */
    private MarvelBox(int id) {
        mId = id;
        viewer = new Viewer();
        meEditor = new MeEditor();
    }

    /**
     * The id from createProject is not checked here; if the manager later has no project for it,
     * every call on the returned box takes its null path.
     */
    public static MarvelBox create(Context context) {
        int id = MarvelManager.getInstance()
                              .createProject(context);
        return new MarvelBox(id);
    }

    /**
     * Static and not tied to any box; it only delegates to the export helper.
     */
    public static void cancelExport() {
        MarvelExportHelper.cancelExport();
    }

    /**
     * When the project is missing this returns after the log without calling exportListener, so a
     * caller waiting on that listener gets no callback at all. The Throwable passed to Log.d puts
     * the caller's stack trace into the log.
     */
    public void export(float quality, MarvelManager.IProjectExportListener exportListener) {
        Project project = MarvelManager.getInstance()
                                       .getProject(mId);
        if (project == null) {
            Log.d("MarvelBox", "project is null:" + mId, new Throwable());
            return;
        }
        MarvelExportHelper.export(project, quality, exportListener);
    }

    /**
     * Returns false when the project is missing; otherwise it returns the project's own load
     * result, with resourceInspector passed through unchanged.
     */
    public boolean load(String path, ResourceInspector resourceInspector) {
        Project project = MarvelManager.getInstance()
                                       .getProject(mId);
        if (project == null) {
            Log.d("MarvelBox", "project is null:" + mId, new Throwable());
            return false;
        }
        return project.load(path, resourceInspector);
    }

    /**
     * Clears no field here; viewer and meEditor stay usable as objects and keep sending mId to the
     * manager, so later calls rely on the null-project fallbacks.
     */
    public void destroy() {
        MarvelManager.getInstance()
                     .destroy(mId);
    }

    /**
     * Sets the listener on the project itself rather than on its viewer, so Viewer.clearListener
     * leaves it in place.
     */
    public void setOnStatListener(OnStatListener statListener) {
        Project project = MarvelManager.getInstance()
                                       .getProject(mId);
        if (project == null) {
            Log.d("MarvelBox", "project is null:" + mId, new Throwable());
            return;
        }
        project.setOnStatListener(statListener);
    }

    /**
     * Playback controls for the project's viewer. Most null-path logs here name the method but
     * pass no Throwable, so they carry no stack trace; setOnPrepareListener is the exception.
     */
    public class Viewer {

        public void attachTo(SurfaceView surfaceView) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "attachTo(SurfaceView view) project null:" + mId);
                return;
            }
            project.getViewer()
                   .attachTo(surfaceView);
        }

        /**
         * Returns -1 when the project is missing, otherwise the viewer's own status code.
         */
        public int prepare() {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "prepare() project null:" + mId);
                return -1;
            }
            return project.getViewer()
                          .prepare();
        }

        /**
         * Same contract as prepare: -1 for a missing project, else the viewer's result.
         */
        public int start() {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "start() project null:" + mId);
                return -1;
            }
            return project.getViewer()
                          .start();
        }

        /**
         * Does nothing but log when the project is missing; no status is reported.
         */
        public void pause() {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "pause() project null:" + mId);
                return;
            }
            project.getViewer()
                   .pause();
        }

        /**
         * positionUs and searchFlag go to the viewer unchanged; any seek callback that follows
         * updates mProgress through the wrapper set in setOnSeekListener.
         */
        public void seekTo(long positionUs, Const.SeekFlag searchFlag) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "seekTo(long timeUs, Const.SeekFlag flag) project null:" + mId);
                return;
            }
            project.getViewer()
                   .seekTo(positionUs, searchFlag);
        }

        /**
         * Returns 0L for a missing project, the same value the seek wrapper treats as "no
         * duration" and skips when it computes progress.
         */
        public long getDurationUs() {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "getDurationUs() project null:" + mId);
                return 0L;
            }
            return project.getViewer()
                          .getDurationUs();
        }

        /**
         * The color int is passed through with no conversion.
         */
        public void setBackground(int color) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "setBackground() project null:" + mId);
                return;
            }
            project.getViewer()
                   .setBackground(color);
        }

        /**
         * Passed straight to the viewer, with no wrapper; likewise for the stop, complete,
         * frame-update and error listeners below.
         */
        public void setOnStartListener(OnStartListener listener) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "setOnStartListener(OnStartListener listener) project null:" + mId);
                return;
            }
            project.getViewer()
                   .setOnStartListener(listener);
        }

        public void setOnStopListener(OnStopListener listener) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "setOnStopListener(OnStopListener listener) project null:" + mId);
                return;
            }
            project.getViewer()
                   .setOnStopListener(listener);
        }

        public void setOnCompleteListener(OnCompleteListener listener) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "setOnCompleteListener(OnCompleteListener listener) project null:" + mId);
                return;
            }
            project.getViewer()
                   .setOnCompleteListener(listener);
        }

        /**
         * The listener goes to the viewer as-is, so none of the box's state changes on a frame
         * update.
         */
        public void setOnFrameUpdateListener(OnFrameUpdateListener listener) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "setOnFrameUpdateListener(OnFrameUpdateListener listener) project null:" + mId);
                return;
            }
            project.getViewer()
                   .setOnFrameUpdateListener(listener);
        }

        /**
         * Always registers a wrapper, even when listener is null, so mProgress keeps tracking
         * progress; passing null is how a caller tracks progress without a callback of its own.
         */
        public void setOnProgressListener(OnProgressListener listener) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "setOnProgressListener(OnProgressListener listener) project null:" + mId);
                return;
            }
            project.getViewer()
                   .setOnProgressListener(progress -> {
                       // Stored before the caller's callback runs, so a listener that triggers a
                       // prepare already sees the new value used.
                       mProgress = progress;
                       if (listener != null) {
                           listener.onProgress(progress);
                       }
                   });
        }

        /**
         * Always registers a wrapper, so resumePos runs on every prepare whether or not the caller
         * supplies a listener.
         */
        public void setOnPrepareListener(OnPrepareListener listener) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return;
            }
            project.getViewer()
                   .setOnPrepareListener(() -> {
                       // Restore the last known playback progress once prepared
                       MarvelManager.getInstance()
                                    .resumePos(mId, mProgress);
                       // Runs after resumePos, so the caller's onPrepared comes after the manager
                       // has been given the stored progress.
                       if (listener != null) {
                           listener.onPrepared();
                       }
                   });
        }

        /**
         * The wrapper captures the project found in this call rather than looking it up again, and
         * it forwards to the caller before it updates mProgress.
         */
        public void setOnSeekListener(OnSeekListener listener) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "setOnSeekListener(OnSeekListener listener) project null:" + mId);
                return;
            }
            project.getViewer()
                   .setOnSeekListener(positionUs -> {
                       if (listener != null) {
                           listener.onSeek(positionUs);
                       }
                       // Guards the division below; with a duration of 0 the seek is still
                       // forwarded but mProgress keeps its old value.
                       if (project.getViewer()
                                  .getDurationUs() > 0) {
                           // The 1.0F factor makes this float division; as long/long it would
                           // truncate, so 2,500,000 / 10,000,000 would give 0 instead of 0.25. The
                           // duration is read a second time for the divisor.
                           mProgress = positionUs * 1.0F / project.getViewer()
                                                                  .getDurationUs();
                       }
                   });
        }

        public void setOnErrorListener(OnErrorListener listener) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "setOnErrorListener(OnErrorListener listener) project null:" + mId);
                return;
            }
            project.getViewer()
                   .setOnErrorListener(listener);
        }

        /**
         * Sets all eight viewer listeners to null directly on the core viewer, skipping the
         * wrappers above. After this mProgress stops updating and resumePos is no longer called on
         * prepare until the setters are called again. The stat listener set on the project is left
         * in place.
         */
        public void clearListener() {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "clearListener() project null:" + mId);
                return;
            }
            project.getViewer()
                   .setOnStartListener(null);
            project.getViewer()
                   .setOnStopListener(null);
            project.getViewer()
                   .setOnCompleteListener(null);
            project.getViewer()
                   .setOnErrorListener(null);
            project.getViewer()
                   .setOnFrameUpdateListener(null);
            project.getViewer()
                   .setOnPrepareListener(null);
            project.getViewer()
                   .setOnProgressListener(null);
            project.getViewer()
                   .setOnSeekListener(null);
        }
    }

    /**
     * Editing operations forwarded to the project's own editor. For a missing project, int and
     * float methods return -1 or -1f, object methods return null, addMediaToMainTrack returns ""
     * and getClipSpeed returns 1F. Callers must check for whichever fallback their method uses.
     */
    public class MeEditor {
        /**
         * Returns null for a missing project; otherwise it returns the underlying Editor, which
         * lets callers bypass this wrapper.
         */
        public Editor getCoreEditor() {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return null;
            }
            return project.getMeEditor()
                          .getCoreEditor();
        }

        /**
         * Passes offset 0 and duration -1 to addMainClip. Unlike addMainClip below, it returns ""
         * rather than null on a missing project, so callers should test for an empty id.
         */
        public String addMediaToMainTrack(String path) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return "";
            }
            return project.getMeEditor()
                          .addMainClip(path, 0, -1);
        }

        /**
         * Logs each call before forwarding; returns -1 for a missing project, otherwise the
         * editor's transact result.
         */
        public int transact() {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            Log.d("MarvelBox", "transact");
            return project.getMeEditor()
                          .transact();
        }

        /**
         * Logs like transact, so the two calls can be matched in the log; returns -1 for a missing
         * project.
         */
        public int commit() {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            Log.d("MarvelBox", "commit");
            return project.getMeEditor()
                          .commit();
        }

        /**
         * The flag goes to the editor unchanged; with no project this only logs.
         */
        public void forbidNotify(boolean forbid) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return;
            }
            project.getMeEditor()
                   .forbidNotify(forbid);
        }

        /**
         * Width and height in pixels go to the editor unchanged; returns -1 for a missing project,
         * otherwise the editor's code.
         */
        public int setCanvasSize(int widthPx, int heightPx) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .setCanvasSize(widthPx, heightPx);
        }

        /**
         * Returns -1 for a missing project, so a caller can treat a negative width as "no
         * project".
         */
        public int getCanvasWidth() {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .getCanvasWidth();
        }

        /**
         * Same fallback as getCanvasWidth.
         */
        public int getCanvasHeight() {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .getCanvasHeight();
        }

        /**
         * Text setters from here on share one pattern: textClipId picks the clip, the value goes
         * through unchanged, and -1 means the project was missing.
         */
        public int setText(String textClipId, String text) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .setText(textClipId, text);
        }

        /**
         * The color int is not converted before it reaches the editor.
         */
        public int setTextColor(String textClipId, int color) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .setTextColor(textClipId, color);
        }

        /**
         * fontName is passed as given; this code does not check that the font exists.
         */
        public int setTextFont(String textClipId, String fontName) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .setTextFont(textClipId, fontName);
        }

        /**
         * Shadow color goes through unchanged; -1 on a missing project.
         */
        public int setTextShadowColor(String textClipId, int color) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .setTextShadowColor(textClipId, color);
        }

        /**
         * Switches the shadow by flag; it works alongside the color and offset setters around it.
         */
        public int setTextShadowEnable(String textClipId, boolean enable) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .setTextShadowEnable(textClipId, enable);
        }

        /**
         * The offset float is not scaled or clamped before it reaches the editor.
         */
        public int setTextShadowOffsetX(String textClipId, float offsetX) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .setTextShadowOffsetX(textClipId, offsetX);
        }

        /**
         * Same as setTextShadowOffsetX, for the vertical offset.
         */
        public int setTextShadowOffsetY(String textClipId, float offsetY) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .setTextShadowOffsetY(textClipId, offsetY);
        }

        /**
         * Outline color int goes through unchanged.
         */
        public int setTextOutlineColor(String textClipId, int color) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .setTextOutlineColor(textClipId, color);
        }

        /**
         * Outline size is passed as given, with no range check here.
         */
        public int setTextOutlineSize(String textClipId, float size) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .setTextOutlineSize(textClipId, size);
        }

        /**
         * Switches the outline by flag; -1 on a missing project.
         */
        public int setTextOutlineEnable(String textClipId, boolean enable) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .setTextOutlineEnable(textClipId, enable);
        }

        /**
         * Flag goes through unchanged; same fallback as the other text setters.
         */
        public int setTextUnderline(String textClipId, boolean enable) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .setTextUnderline(textClipId, enable);
        }

        /**
         * Same pattern as setTextUnderline, for bold.
         */
        public int setTextBold(String textClipId, boolean enable) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .setTextBold(textClipId, enable);
        }

        /**
         * Same pattern, for italics.
         */
        public int setTextItalics(String textClipId, boolean enable) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .setTextItalics(textClipId, enable);
        }

        /**
         * Fixes the text type to kTextUnknown; properties and resourceInspector go to the editor
         * unchanged.
         */
        public int setTextPropertiesByJson(String textClipId, String properties, ResourceInspector resourceInspector) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .setTextPropertiesByJson(textClipId, TextType.kTextUnknown, properties, resourceInspector);
        }

        /**
         * The properties string is passed as given and is not parsed here.
         */
        public int setTextColorfulConfig(String textClipId, String properties) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .setTextColorfulConfig(textClipId, properties);
        }

        /**
         * Unlike the other methods, a missing project returns here silently, with no log. It sends
         * null properties twice, once as kTextBubble and once as kColorText, each time with an
         * inspector that returns Pass for every map. Both return codes are ignored.
         */
        public void clearTextProperties(String textClipId) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                return;
            }
            project.getMeEditor()
                   .setTextPropertiesByJson(textClipId, TextType.kTextBubble, null, map -> ResourceInspector.Ret.Pass);

            project.getMeEditor()
                   .setTextPropertiesByJson(textClipId, TextType.kColorText, null, map -> ResourceInspector.Ret.Pass);
        }

        /**
         * Getters from here to getScale return -1f for a missing project, otherwise the editor's
         * value for clipId.
         */
        public float getContentWidth(String clipId) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1f;
            }
            return project.getMeEditor()
                          .getContentWidth(clipId);
        }

        /**
         * Same fallback as getContentWidth.
         */
        public float getContentHeight(String clipId) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1f;
            }
            return project.getMeEditor()
                          .getContentHeight(clipId);
        }

        /**
         * -1f on a missing project; a caller cannot tell this from a real position of -1.
         */
        public float getPositionX(String clipId) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1f;
            }
            return project.getMeEditor()
                          .getPositionX(clipId);
        }

        /**
         * Same as getPositionX, for the vertical coordinate.
         */
        public float getPositionY(String clipId) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1f;
            }
            return project.getMeEditor()
                          .getPositionY(clipId);
        }

        /**
         * -1f on a missing project, as with the other getters.
         */
        public float getRotate(String clipId) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1f;
            }
            return project.getMeEditor()
                          .getRotate(clipId);
        }

        /**
         * -1f on a missing project; the editor's value is returned unchanged.
         */
        public float getScale(String clipId) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1f;
            }
            return project.getMeEditor()
                          .getScale(clipId);
        }

        public int setScale(String clipId, float scale) {
            // Runs before the lookup, so a negative value never reaches the editor: -0.5 is sent
            // as 0.5.
            scale = Math.abs(scale);
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .setScale(clipId, scale);
        }

        /**
         * Both coordinates go through unchanged; -1 on a missing project.
         */
        public int setPosition(String clipId, float positionX, float positionY) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .setPosition(clipId, positionX, positionY);
        }

        /**
         * The angle is passed as given; unlike setScale it gets no normalising.
         */
        public int setRotate(String clipId, float rotate) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .setRotate(clipId, rotate);
        }

        /**
         * Returns null for a missing project, otherwise the editor's clip id; offsetUs and
         * durationUs go through unchanged.
         */
        public String addMainClip(String path, long offsetUs, long durationUs) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return null;
            }
            return project.getMeEditor()
                          .addMainClip(path, offsetUs, durationUs);
        }

        /**
         * textJson and path go to the editor unchanged; returns null for a missing project.
         */
        public String addTextClip(String textJson, String path, long offsetUs, long durationUs) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return null;
            }
            return project.getMeEditor()
                          .addTextClip(textJson, path, offsetUs, durationUs);
        }

        /**
         * Returns -1 for a missing project, otherwise the editor's result for deleting clipId.
         */
        public int deleteClip(String clipId) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .deleteClip(clipId);
        }

        /**
         * Collects the ids of every track of the given type, then the clips of each track in track
         * order: tracks A{c1,c2} and B{c3} give [c1,c2,c3]. Returns null for a missing project but
         * an empty list when no track matches.
         */
        public List<String> getAllClipIds(String type) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return null;
            }
            com.alibaba.marvel.MeEditor meEditor = project.getMeEditor();
            List<String> clips = new ArrayList<>();
            List<String> trackIds = new ArrayList<>();
            List<String> clipsIds = new ArrayList<>();
            meEditor.getTrackIdList(type, trackIds);
            for (String trackId : trackIds) {
                // The buffer is reused across tracks; clearing it first means addAll copies only
                // the current track's ids, even if the fill appends.
                clipsIds.clear();
                meEditor.getClipIdList(trackId, clipsIds);
                clips.addAll(clipsIds);
            }
            return clips;
        }

        /**
         * Reads only the first "main" track, so clips on any later main track are left out.
         * Returns null when there is no such track.
         */
        public List<String> getMainClipIds() {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return null;
            }
            com.alibaba.marvel.MeEditor meEditor = project.getMeEditor();
            List<String> trackIds = new ArrayList<>();
            meEditor.getTrackIdList("main", trackIds);
            if (trackIds.isEmpty()) {
                return null;
            }
            List<String> clipsIds = new ArrayList<>();
            meEditor.getClipIdList(trackIds.get(0), clipsIds);
            return clipsIds;
        }

        /**
         * Gathers clips from every "text" track. It returns null when no text track exists, but an
         * empty list when text tracks exist with no clips.
         */
        public List<String> getWordClipIds() {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return null;
            }
            com.alibaba.marvel.MeEditor meEditor = project.getMeEditor();
            List<String> trackIds = new ArrayList<>();
            meEditor.getTrackIdList("text", trackIds);
            if (trackIds.isEmpty()) {
                return null;
            }
            List<String> list = new ArrayList<>();
            List<String> clipsIds;
            for (String trackId : trackIds) {
                // A fresh list for each track, so no clear is needed here.
                clipsIds = new ArrayList<>();
                meEditor.getClipIdList(trackId, clipsIds);
                list.addAll(clipsIds);
            }
            return list;
        }

        /**
         * Follows main track, then first clip, then resource id, then path, and returns null as
         * soon as any step is empty. The result is the path of the first main clip.
         */
        public String getFirstPath() {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return null;
            }
            com.alibaba.marvel.MeEditor meEditor = project.getMeEditor();
            List<String> trackIds = new ArrayList<>();
            meEditor.getTrackIdList("main", trackIds);
            if (trackIds.isEmpty()) {
                return null;
            }
            List<String> clipsIds = new ArrayList<>();
            meEditor.getClipIdList(trackIds.get(0), clipsIds);
            if (clipsIds.isEmpty()) {
                return null;
            }
            String resourceId = meEditor.getClipResId(clipsIds.get(0));
            // isEmpty covers both a null and a "" resource id, so getResPath is never called
            // without an id.
            if (TextUtils.isEmpty(resourceId)) {
                return null;
            }
            return meEditor.getResPath(resourceId);
        }

        /**
         * Returns 1F for a missing project rather than the -1 used elsewhere; the cast narrows the
         * editor's value to float.
         */
        public float getClipSpeed(String clipId) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return 1F;
            }
            return (float) project.getMeEditor()
                                  .getClipSpeed(clipId);
        }

        /**
         * Returns -1 as a long for a missing project, otherwise the editor's color value.
         */
        public long getTextColor(String clipId) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .getTextColor(clipId);
        }

        /**
         * Same fallback as getTextColor.
         */
        public long getTextOutlineColor(String clipId) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .getTextOutlineColor(clipId);
        }

        /**
         * Same fallback as getTextColor.
         */
        public long getTextShadowColor(String clipId) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return -1;
            }
            return project.getMeEditor()
                          .getTextShadowColor(clipId);
        }

        /**
         * key and value are stored against clipId through the editor; there is no return value, so
         * a missing project shows up only in the log.
         */
        public void setClipExtra(String clipId, String key, String value) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return;
            }
            project.getMeEditor()
                   .setClipExtra(clipId, key, value);
        }

        /**
         * Unlike the other methods here, it reads through project.getEditor() rather than
         * getMeEditor(): it asks for the "parentId" property of the "clip" object clipId, with ""
         * as the last argument. Returns null for a missing project.
         */
        public String getTrackId(String clipId) {
            Project project = MarvelManager.getInstance()
                                           .getProject(mId);
            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return null;
            }
            return project.getEditor()
                          .getProperty(clipId, "clip", "parentId", "");
        }
    }
}
