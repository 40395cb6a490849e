/*
 * Wraps one editing project that ServiceHub keeps under an integer id, and exposes playback
 * through ViewerApi and clip and track edits through EditorApi. Each call looks the Project up
 * again with ServiceHub.getProject(projectId). When that gives null, the call returns a fixed
 * fallback (-1, 0, 1, "", null or false) and does not touch the engine. Both inner APIs share the
 * outer progress field: the progress and seek callbacks write it as a fraction of the duration,
 * and the prepare callback passes it back to ServiceHub.seekProject. Instances come only from
 * create, and release hands the id back through ServiceHub.releaseProject.
 */
package com.taobao.tixel.himalaya.project;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.alibaba.marvel.Const;
import com.alibaba.marvel.Editor;
import com.alibaba.marvel.MeEditor;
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
import java.util.Map;

/**
 * The constructor is private, so create is the only way to build one. The viewer and editor
 * objects are inner classes that read this instance's projectId and progress, so both act on the
 * same project.
 */
public class EditorProject {

    static {
        ServiceHub.getInstance()
            .init();
    }

    /**
     * Playback half of the wrapper; it is fixed at construction and bound to this instance's
     * projectId.
     */
    public final ViewerApi viewer;
    /**
     * Editing half of the wrapper; it is fixed at construction and resolves the same projectId as
     * viewer.
     */
    public final EditorApi editor;

    /**
     * Last known playback position as a fraction of the duration. dispatchProgress and
     * dispatchSeek write it, and the prepare callback reads it. It starts at 0, so a prepare
     * before any progress or seek report passes 0 to seekProject.
     */
    private float        progress;
    /**
     * Key into ServiceHub for every call. It is final, so each method of this instance resolves
     * the same id for its whole life, even after release.
     */
    private final int    projectId;

    private EditorProject(int projectId) {
        this.progress = 0;
        this.projectId = projectId;

        this.viewer = new ViewerApi();
        this.editor = new EditorApi();
    }

    /**
     * Gets a project id for the context from ServiceHub. The id is not checked here; if no project
     * is registered under it, later calls simply take their null-project fallbacks.
     */
    public static EditorProject create(Context context) {
        int projectId = ServiceHub.getInstance().acquireProjectForContext(context);
        return new EditorProject(projectId);
    }

    /**
     * Only cancels any export running in VideoExporter. It neither creates nor prepares a project.
     */
    public static void initialize() {
        VideoExporter.cancelExport();
    }

    /**
     * Forwards playback calls to project.getViewer(). If no project is found, int methods return
     * -1, getDurationUs2 returns 0 and void methods return without doing anything.
     */
    public class ViewerApi {
        public void attachTo2(SurfaceView sv) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "attachTo(SurfaceView view) project null:" + projectId;
                return;
            }
            project.getViewer()
                .attachTo(sv);
        }

        /**
         * Returns the viewer's own result unchanged. A -1 can therefore come either from the
         * null-project branch or from the viewer itself.
         */
        public int prepare3() {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "prepare() project null:" + projectId;
                return -1;
            }
            return project.getViewer()
                .prepare();
        }

        public int start3() {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "start() project null:" + projectId;
                return -1;
            }
            return project.getViewer()
                .start();
        }

        public void pause2() {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "pause() project null:" + projectId;
                return;
            }
            project.getViewer()
                .pause();
        }

        /**
         * Passes the microsecond position and flag straight through. The progress field is not
         * changed here; it changes only when the viewer reports the seek to the wrapper installed
         * by setOnSeekListener.
         */
        public void seekTo2(long progressUs, Const.SeekFlag flag) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "seekTo(long timeUs, Const.SeekFlag flag) project null:" + projectId;
                return;
            }
            project.getViewer()
                .seekTo(progressUs, flag);
        }

        /**
         * The fallback is 0, which dispatchSeek also treats as an unknown duration and skips the
         * fraction update.
         */
        public long getDurationUs2() {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "getDurationUs() project null:" + projectId;
                return 0;
            }
            return project.getViewer()
                .getDurationUs();
        }

        public void setBackground2(int color) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "setBackground() project null:" + projectId;
                return;
            }
            project.getViewer()
                .setBackground(color);
        }

        public void setOnStartListener(OnStartListener listener) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "setOnStartListener(OnStartListener listener) project null:" + projectId;
                return;
            }
            project.getViewer()
                .setOnStartListener(listener);
        }

        public void setOnStopListener(OnStopListener listener) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "setOnStopListener(OnStopListener listener) project null:" + projectId;
                return;
            }
            project.getViewer()
                .setOnStopListener(listener);
        }

        public void setOnCompleteListener(OnCompleteListener listener) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "setOnCompleteListener(OnCompleteListener listener) project null:" + projectId;
                return;
            }
            project.getViewer().setOnCompleteListener(listener);
        }

        public void setOnFrameUpdateListener(OnFrameUpdateListener listener) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "setOnFrameUpdateListener(OnFrameUpdateListener listener) project null:" + projectId;
                return;
            }
            project.getViewer().setOnFrameUpdateListener(listener);
        }

        /**
         * Installs a wrapper rather than the listener itself, so every progress report is stored
         * in progress first. Even a null listener installs the wrapper, so progress keeps being
         * tracked without a caller callback.
         */
        public void setOnProgressListener(OnProgressListener listener) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "setOnProgressListener(OnProgressListener listener) project null:" + projectId;
                return;
            }
            project.getViewer().setOnProgressListener(p -> {
                dispatchProgress(listener, p);
            });
        }

        /**
         * Records p before the null check, so the stored position stays current whether or not a
         * listener was given.
         */
        private void dispatchProgress(OnProgressListener listener, float p) {
            progress = p;
            if (null != listener) {
                listener.onProgress(p);
            }
        }

        /**
         * Each prepare first calls ServiceHub.seekProject with the stored progress and only then
         * notifies the caller. For example, if progress had reached 0.5 before the viewer was
         * prepared again, seekProject receives 0.5 before onPrepared runs.
         */
        public void setOnPrepareListener(OnPrepareListener listener) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return;
            }

            project.getViewer().setOnPrepareListener(() -> {
                ServiceHub.getInstance()
                    .seekProject(projectId, progress);
                if (listener != null) {
                    listener.onPrepared();
                }
            });
        }

        /**
         * The lambda captures the Project object fetched at registration. Later seek reports use
         * that object instead of looking projectId up again.
         */
        public void setOnSeekListener(OnSeekListener listener) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "setOnSeekListener(OnSeekListener listener) project null:" + projectId;
                return;
            }
            project.getViewer().setOnSeekListener(progressUs -> {
                dispatchSeek(listener, project, progressUs);
            });
        }

        /**
         * Notifies the caller first, then turns the reported microseconds into a fraction. The
         * duration check skips the update when the duration is 0 or negative, so progress keeps
         * its old value instead of dividing by zero.
         */
        private void dispatchSeek(OnSeekListener listener, Project project, long progressUs) {
            if (listener != null) {
                listener.onSeek(progressUs);
            }
            // 按总时长换算为进度比例
            if (project.getViewer()
                .getDurationUs() > 0) {
                // Multiplying by 1f makes the division floating point. For example, 2,500,000 us
                // of a 10,000,000 us clip gives 0.25; plain long division would give 0 for any
                // position short of the end.
                progress = progressUs * 1f / project.getViewer()
                    .getDurationUs();
            }
        }

        public void setOnErrorListener(OnErrorListener listener) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "setOnErrorListener(OnErrorListener listener) project null:" + projectId;
                return;
            }
            project.getViewer()
                .setOnErrorListener(listener);
        }

        /**
         * Sets all eight viewer listeners to null. This also removes the progress, prepare and
         * seek wrappers, so progress stops updating and prepare no longer triggers seekProject
         * until the listeners are set again.
         */
        public void clearListeners() {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "clearListener() project null:" + projectId;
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
            project.getViewer().setOnFrameUpdateListener(null);
            project.getViewer().setOnPrepareListener(null);
            project.getViewer().setOnProgressListener(null);
            project.getViewer().setOnSeekListener(null);
        }
    }

    /**
     * Forwards clip, text, canvas and track calls to the project's MeEditor, and in one case its
     * core Editor. If no project is found, int and float getters and setters return -1, id and
     * list methods return null, addMainClip3 returns "", and getClipSpeed2 and getTrackScale
     * return 1.
     */
    public class EditorApi {
        public Editor getCoreEditor2() {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return null;
            }
            return project.getMeEditor().getCoreEditor();
        }

        /**
         * Adds the clip with fixed source bounds 0 and -1. Unlike addMainClip2, it returns ""
         * rather than null when no project is found.
         */
        public String addMainClip3(String path) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return "";
            }
            return project.getMeEditor().addMainClip(path, 0, -1);
        }

        /**
         * Forwards to MeEditor.transact and returns its int result; commit3 below forwards the
         * matching commit.
         */
        public int transact2() {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().transact();
        }

        public int commit3() {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().commit();
        }

        /**
         * Passes the flag straight to MeEditor.forbidNotify; nothing else in this class reads it.
         */
        public void forbidNotify2(boolean forbid) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return;
            }
            project.getMeEditor().forbidNotify(forbid);
        }

        /**
         * Returns the engine's int result for the new size. getCanvasWidth2 and getCanvasHeight2
         * report -1 only through the null-project branch or the engine itself.
         */
        public int setCanvasSize3(int w, int h) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().setCanvasSize(w, h);
        }

        public int getCanvasWidth2() {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().getCanvasWidth();
        }

        public int getCanvasHeight2() {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().getCanvasHeight();
        }

        public int setText3(String clipId, String text) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().setText(clipId, text);
        }

        public int setTextColor2(String clipId, int color) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().setTextColor(clipId, color);
        }

        public int setTextFont2(String clipId, String fontPath) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().setTextFont(clipId, fontPath);
        }

        public int setTextShadowColor2(String clipId, int color) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().setTextShadowColor(clipId, color);
        }

        public int setTextShadowEnable2(String clipId, boolean enable) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().setTextShadowEnable(clipId, enable);
        }

        public int setTextShadowOffsetX2(String clipId, float offsetX) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().setTextShadowOffsetX(clipId, offsetX);
        }

        public int setTextShadowOffsetY2(String clipId, float offsetY) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().setTextShadowOffsetY(clipId, offsetY);
        }

        public int setTextOutlineColor2(String clipId, int color) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().setTextOutlineColor(clipId, color);
        }

        public int setTextOutlineSize2(String clipId, float outlineSize) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().setTextOutlineSize(clipId, outlineSize);
        }

        public int setTextOutlineEnable2(String clipId, boolean enable) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().setTextOutlineEnable(clipId, enable);
        }

        public int setTextUnderline2(String clipId, boolean underline) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().setTextUnderline(clipId, underline);
        }

        public int setTextBold2(String clipId, boolean bold) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().setTextBold(clipId, bold);
        }

        public int setTextItalics2(String clipId, boolean italics) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().setTextItalics(clipId, italics);
        }

        /**
         * Always sends TextType.kTextUnknown with the caller's JSON and inspector, so the text
         * type cannot be chosen through this method.
         */
        public int setTextPropertiesByJson2(String clipId, String json, ResourceInspector inspector) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().setTextPropertiesByJson(clipId, TextType.kTextUnknown, json, inspector);
        }

        public int setTextColorfulConfig2(String clipId, String colorfulConfig) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().setTextColorfulConfig(clipId, colorfulConfig);
        }

        /**
         * Makes two calls with null JSON, first for kTextBubble and then for kColorText, each with
         * an inspector that passes every resource map. Both int results are dropped, and if no
         * project is found the method returns silently.
         */
        public void applyTextStyles(String clipId) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                return;
            }
            project.getMeEditor().setTextPropertiesByJson(clipId, TextType.kTextBubble, null, (map) -> {
                return bubbleCallback(map);
            });
            project.getMeEditor().setTextPropertiesByJson(clipId, TextType.kColorText, null, (map) -> {
                return colorTextCallback(map);
            });
        }

        /**
         * Ignores the map and returns Pass, so every resource the bubble style pass asks about is
         * accepted.
         */
        private ResourceInspector.Ret bubbleCallback(Map map) {
            return ResourceInspector.Ret.Pass;
        }

        /**
         * Same as bubbleCallback, for the color-text pass: the map is not read and Pass is always
         * returned.
         */
        private ResourceInspector.Ret colorTextCallback(Map map) {
            return ResourceInspector.Ret.Pass;
        }

        public float getContentWidth2(String clipId) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().getContentWidth(clipId);
        }

        public float getContentHeight2(String clipId) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().getContentHeight(clipId);
        }

        public float getPositionX2(String clipId) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().getPositionX(clipId);
        }

        public float getPositionY2(String clipId) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().getPositionY(clipId);
        }

        public float getRotate2(String clipId) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().getRotate(clipId);
        }

        public float getScale2(String clipId) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().getScale(clipId);
        }

        /**
         * Takes the absolute value before the project lookup, so -2 becomes 2 and this method can
         * never send a negative scale.
         */
        public int setScale2(String clipId, float scale) {
            scale = Math.abs(scale);
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().setScale(clipId, scale);
        }

        public int setPosition2(String clipId, float positionX, float positionY) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().setPosition(clipId, positionX, positionY);
        }

        public int setRotate2(String clipId, float rotate) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().setRotate(clipId, rotate);
        }

        /**
         * Forwards the source begin and end unchanged and returns the new clip id, or null when no
         * project is found.
         */
        public String addMainClip2(String resPath, long srcBegin, long srcEnd) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return null;
            }
            return project.getMeEditor().addMainClip(resPath, srcBegin, srcEnd);
        }

        /**
         * Forwards the text, bubble path and time range, and returns the engine's new clip id, or
         * null when no project is found.
         */
        public String addTextClip2(String text, String bubblePath, long startUs, long endUs) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return null;
            }
            return project.getMeEditor().addTextClip(text, bubblePath, startUs, endUs);
        }

        public int deleteClip2(String clipId) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().deleteClip(clipId);
        }

        /**
         * Asks the engine for the tracks that match trackId, then appends each track's clip ids in
         * track order. For example, tracks A [a1, a2] and B [b1] give [a1, a2, b1]. With no tracks
         * found, it returns an empty list, not null.
         */
        public List<String> getTrackClipIds(String trackId) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return null;
            }
            MeEditor meEditor = project.getMeEditor();
            List<String> allClipsOfCurrentGroup = new ArrayList<>();
            List<String> trackIdList = new ArrayList<>();
            List<String> clipIdList = new ArrayList<>();
            meEditor.getTrackIdList(trackId, trackIdList);
            for (String it : trackIdList) {
                // clipIdList is reused across tracks, so it is cleared first to keep the previous
                // track's ids from being appended twice.
                clipIdList.clear();
                meEditor.getClipIdList(it, clipIdList);
                allClipsOfCurrentGroup.addAll(clipIdList);
            }
            return allClipsOfCurrentGroup;
        }

        /* 获取第一条主轨道上所有片段的ID */
        public List<String> getMainClipIds( ) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return null;
            }
            MeEditor meEditor = project.getMeEditor();
            List<String> trackIdList = new ArrayList<>();
            // Only the first track of type "main" is read. It returns null rather than an empty
            // list when there is no such track.
            meEditor.getTrackIdList("main",trackIdList);
            if(trackIdList.isEmpty())
                return null;
            ArrayList<String> clipIdList = new ArrayList<String>();
            meEditor.getClipIdList(trackIdList.get(0),clipIdList);
            return clipIdList;
        }

        /* 获取所有文字轨道上的文字片段ID */
        public List<String> getTextClipIds(){
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return null;
            }
            MeEditor meEditor = project.getMeEditor();
            List<String> trackIdList = new ArrayList<>();
            // Returns null when there is no "text" track, but an empty list when text tracks exist
            // and hold no clips.
            meEditor.getTrackIdList("text",trackIdList);
            if(trackIdList.isEmpty())
                return null;
            List<String> textIdList = new ArrayList<>();
            for(String it : trackIdList){
                // A fresh list per track means nothing from the previous track carries over into
                // the next addAll.
                ArrayList<String> clipIdList = new ArrayList<String>();
                meEditor.getClipIdList(it,clipIdList);
                textIdList.addAll(clipIdList);
            }
            return textIdList;
        }

        /* 获取主轨道的第一个片段的资源路径*/
        public String getMainClipResPath(){
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return null;
            }
            MeEditor meEditor = project.getMeEditor();
            List<String> trackIdList = new ArrayList<>();
            meEditor.getTrackIdList("main",trackIdList);
            if(trackIdList.isEmpty())
                return null;

            List<String> clipIDList = new ArrayList<>();
            meEditor.getClipIdList(trackIdList.get(0),clipIDList);
            if(clipIDList.isEmpty())
                return null;

            String mediaId = meEditor.getClipResId(clipIDList.get(0));
            if(TextUtils.isEmpty(mediaId))
                 return null;
            return meEditor.getResPath(mediaId);

        }

        /**
         * The fallback is 1 rather than -1. The engine's value is cast to float before it is
         * returned.
         */
        public float getClipSpeed2(String clipId) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return 1;
            }
            return (float) project.getMeEditor().getClipSpeed(clipId);
        }

        /**
         * Colors come back as long. The -1 fallback is returned only in the null-project branch
         * here.
         */
        public long getTextColor2(String clipId) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().getTextColor(clipId);
        }

        public long getTextOutlineColor2(String clipId) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().getTextOutlineColor(clipId);
        }

        public long getTextShadowColor2(String clipId) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return -1;
            }
            return project.getMeEditor().getTextShadowColor(clipId);
        }

        /**
         * Stores a key and value on the clip through MeEditor.setClipExtra. Nothing is returned,
         * so a failed store cannot be seen here.
         */
        public void setClipExtra2(String clipId, String key, String value) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return;
            }
            project.getMeEditor().setClipExtra(clipId, key, value);
        }

        /**
         * Reads through project.getEditor() rather than MeEditor. It asks for the "parentId"
         * property of a "clip" and passes "" as the default argument to getProperty.
         */
        public String getClipParentId(String clipId) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                String message = "project is null:" + projectId;
                new Throwable();
                return null;
            }
            return project.getEditor().getProperty(clipId, "clip", "parentId", "");
        }

        /** Adds a subtitle word clip on the given track; null when the project is gone. */
        public String addWord(String trackId, String text, long startUs, long durationUs) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                return null;
            }
            return project.getMeEditor().addWord(trackId, text, startUs, durationUs);
        }

        /**
         * Returns the engine's int result for the word id, or -1 when no project is found.
         */
        public int setWordStrongWeight(String wordId, float weight) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                return -1;
            }
            return project.getMeEditor().setWordStrongWeight(wordId, weight);
        }

        /**
         * Sends both weights in one call and returns the engine's int result, or -1 when no
         * project is found.
         */
        public int setWordWeights(String wordId, float baseWeight, float softWeight) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                return -1;
            }
            return project.getMeEditor().setWordWeights(wordId, baseWeight, softWeight);
        }

        /** The ids of the tracks of a type ("main", "text"); null when the project is gone. */
        public List<String> getTrackIds(String trackType) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                return null;
            }
            // A project with no track of this type yields an empty list; null comes only from the
            // missing-project branch.
            List<String> trackIdList = new ArrayList<>();
            project.getMeEditor().getTrackIdList(trackType, trackIdList);
            return trackIdList;
        }

        /** The playback scale of a track; 1 (normal) when the project is gone. */
        public float getTrackScale(String trackId) {
            Project project = ServiceHub.getInstance().getProject(projectId);
            if (project == null) {
                return 1;
            }
            // Returns the engine's value as is; the 1 above is used only when no project is found.
            return project.getMeEditor().getTrackScale(trackId);
        }
    }

    /**
     * Returns false when no project is found. Otherwise it returns whatever Project.load reports,
     * passing the path and inspector through unchanged.
     */
    public boolean loadProject(String prjectPath, ResourceInspector resourceInspector) {
        Project project = ServiceHub.getInstance().getProject(projectId);
        if (project == null) {
            String message = "project is null:" + projectId;
            new Throwable();
            return false;
        }
        return project.load(prjectPath, resourceInspector);
    }

    /**
     * Hands the project, the progress argument and the listener to VideoExporter.exportProject.
     * The parameter shadows the field, so the stored playback progress is not what gets exported.
     */
    public void applyProgress(float progress, ServiceHub.ProjectExportListener exportListener) {
        Project project = ServiceHub.getInstance().getProject(projectId);
        if (project == null) {
            String message = "project is null:" + projectId;
            new Throwable();
            return;
        }
        VideoExporter.exportProject(project, progress, exportListener);
    }

    /**
     * Gives the id back to ServiceHub. This object keeps the same projectId, so any later call
     * depends on what getProject returns for a released id.
     */
    public void release() {
        ServiceHub.getInstance().releaseProject(projectId);
    }

    /**
     * Sets the listener on the Project itself rather than on its viewer, so clearListeners does
     * not remove it.
     */
    public void setOnStatListener(OnStatListener statListener) {
        Project project = ServiceHub.getInstance().getProject(projectId);
        if (project == null) {
            String message = "project is null:" + projectId;
            new Throwable();
            return;
        }
        project.setOnStatListener(statListener);
    }

}
