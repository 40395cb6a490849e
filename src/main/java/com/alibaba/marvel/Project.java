/*
 * Wraps one native project. Construction binds it to an App's native id, creates the native
 * project, then builds a Viewer, an Editor and a MeEditor on the resulting project id. load()
 * fills the project from a file and may consult a ResourceInspector while doing so; export() hands
 * the project id to an Exporter. destroy() tears down the editor and viewer before the native
 * project and clears the ids, so repeat calls do nothing.
 */
package com.alibaba.marvel;

import android.support.annotation.Keep;

import com.alibaba.marvel.java.OnFirstFrameListener;
import com.alibaba.marvel.java.OnStatListener;
import com.alibaba.marvel.java.ResourceInspector;

import java.util.HashMap;
import java.util.Map;

@Keep
public class Project {

    @Keep
    private long nativeAppId = 0;
    @Keep
    private long nativeProjectId = 0;
    @Keep
    private long globalObjCache = 0;
    @Keep
    private Map<String, String> nativeStrMap = new HashMap<>();

    private App app;
    private Editor editor;
    private Viewer viewer;
    private MeEditor meEditor;
    private OnStatListener statListener;
    private ResourceInspector inspector;

    /**
     * nativeAppId is assigned before cInit, and the viewer and editor are created after it, so
     * they receive nativeProjectId as it stands once cInit has run.
     */
    Project() {
        app = new App();
        nativeAppId = app.getNativeId();
        cInit();
        viewer = new Viewer(nativeProjectId);
        editor = new Editor(nativeProjectId);
        meEditor = new MeEditor(editor);

    }

    /**
     * Uses the given App, then builds the viewer and editor on the new native project id.
     */
    public Project(App app) {
        this.app = app;
        nativeAppId = app.getNativeId();
        cInit();
        viewer = new Viewer(nativeProjectId);
        editor = new Editor(nativeProjectId);
        meEditor = new MeEditor(editor);
    }

    /**
     * The inspector is set only while cLoad runs, so nativeCallbackInspect consults it during this
     * load and answers Pass afterwards.
     */
    public boolean load(String file, ResourceInspector inspector) {
        this.inspector = inspector;
        boolean ret = cLoad(file);
        this.inspector = null;
        return ret;
    }

    public void destroy() {
        // A zero project id means already destroyed, which lets finalize() call destroy() again
        // without reaching native code twice.
        if (nativeProjectId == 0) return;

        // The editor and viewer are torn down before cDestroy, and the viewer is stopped before it
        // is destroyed.
        if (editor != null) {
            editor.destroy();
        }

        if (viewer != null) {
            viewer.stop();
            viewer.destroy();
        }

        this.cDestroy();
        nativeProjectId = 0;
        globalObjCache = 0;
    }

    public Viewer getViewer() {
        return viewer;
    }

    public Editor getEditor() {
        return editor;
    }

    public MeEditor getMeEditor() {
        return meEditor;
    }

    public int getOption(String key, StringBuilder option) {
        return cGetStrParam(key, option);
    }

    public int setOption(String key, String option) {
        return cSetStrParam(key, option);
    }

    /**
     * Returns -1 without touching the exporter once the project has been destroyed.
     */
    public int export(Exporter exporter) {
        if (nativeProjectId == 0) {
            return -1;
        }

        return exporter.export(nativeProjectId);
    }


    public void setOnStatListener(OnStatListener listener) {
        statListener = listener;
    }

    public void setOnFirstFrameListener(OnFirstFrameListener listener) {
        viewer.setOnFirstFrameListener(listener);
    }

    @Keep
    private void nativeCallbackStat(String name, Map<String, String> param) {
        if (statListener != null) {
            statListener.onStat(name, param);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.destroy();
    }

    /**
     * The inspector's Ret is converted to its int value for native code; with no inspector set,
     * Pass is returned.
     */
    @Keep
    private int nativeCallbackInspect(Map<String, String> param) {
        if (inspector != null) {
            return inspector.onResourceInspect(param).val();
        }
        return ResourceInspector.Ret.Pass.val();
    }

    private native void cInit();

    private native boolean cLoad(String filepath);

    private native void cDestroy();

    private native int cSetStrParam(String name, String value);

    private native int cGetStrParam(String name, StringBuilder value);

    private native int cSetI64Param(String name, long value);

    private native int cSetDblParam(String name, double value);

    long getNativeId() {
        return nativeProjectId;
    }
}
