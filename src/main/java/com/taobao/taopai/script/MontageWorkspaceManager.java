/*
 * Acts as a process-wide singleton that opens new workspaces and tracks the current one. It tells
 * listeners about state changes and records them in SharedPreferences. newProject initializes a
 * workspace; on success it closes and reports the previous current workspace, makes the new one
 * current, records Open and notifies listeners. Listeners are held through weak references, so
 * registering does not keep them alive. The recorder keeps one JSON MontageWorkspaceInfo per
 * workspace ID and reads TPSystemUtil.sApplication when the singleton is first built.
 */
package com.taobao.taopai.script;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.script.raw.Montage;
import com.taobao.taopai.utils.TPSystemUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

public class MontageWorkspaceManager {
    /**
     * Created on first registration; entries whose listener was collected stay in the list and are
     * only skipped.
     */
    private ArrayList<WeakReference<OnWorkspaceStateChangedListener>> mListeners;

    @SuppressLint("StaticFieldLeak")
    private static volatile MontageWorkspaceManager sINSTANCE;
    private IMontageWorkspaceRecorder mRecorder;

    private MontageWorkspace mCurrentWorkspace;

    private MontageWorkspaceManager() {
        mRecorder = new SimpleWorkspaceRecorder();
    }

    /**
     * Only the first caller that finds the instance null inside the lock builds it, and with it
     * the SharedPreferences recorder.
     */
    public static MontageWorkspaceManager with() {
        if (sINSTANCE == null) {
            synchronized (MontageWorkspaceManager.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new MontageWorkspaceManager();
                }
            }
        }

        return sINSTANCE;
    }

    /**
     * new workspace
     *
     * @param projectDir: the workspace dir to store the description file
     */
    public MontageWorkspace newProject(File projectDir) {
        // Built before the try, so a failure in the constructor propagates instead of being
        // reported as Error.
        MontageWorkspace workspace = new MontageWorkspace(projectDir);

        // Starting at Error means both a workspace left closed and a throw before the success path
        // are reported as Error.
        OnWorkspaceStateChangedListener.WorkSpaceState state = OnWorkspaceStateChangedListener.WorkSpaceState.Error;
        try {
            workspace.init();

            if (workspace.isOpen()) {
                // The previous workspace is closed, announced and recorded as Closed before the
                // new one replaces it.
                if (mCurrentWorkspace != null && mCurrentWorkspace.isOpen()) {
                    mCurrentWorkspace.close();
                    fireWorkspaceStateChanged(mCurrentWorkspace, OnWorkspaceStateChangedListener.WorkSpaceState.Closed);
                    mRecorder.update(mCurrentWorkspace, OnWorkspaceStateChangedListener.WorkSpaceState.Closed);
                }

                mCurrentWorkspace = workspace;

                state = OnWorkspaceStateChangedListener.WorkSpaceState.Open;

                mRecorder.update(mCurrentWorkspace, OnWorkspaceStateChangedListener.WorkSpaceState.Open);
            } else {
                // A workspace left closed by init is dropped, and listeners get null with Error.
                workspace = null;
            }

            fireWorkspaceStateChanged(workspace, state);

        } catch (Throwable throwable) {
            throwable.printStackTrace();

            // If the throw comes after state became Open, listeners are told Open and the new
            // workspace is already current, yet null is returned.
            fireWorkspaceStateChanged(workspace, state);
            return null;
        }

        return workspace;
    }

    /**
     * Notifies live listeners in registration order on the calling thread.
     */
    private void fireWorkspaceStateChanged(MontageWorkspace workspace, OnWorkspaceStateChangedListener.WorkSpaceState state) {
        if (mListeners != null) {
            for (WeakReference<OnWorkspaceStateChangedListener> weakRef : mListeners) {
                OnWorkspaceStateChangedListener temp = weakRef.get();
                if (temp != null) {
                    temp.onWorkspaceStateChanged(workspace, state);
                }
            }
        }
    }

    public void addMontageWorkspaceListener(OnWorkspaceStateChangedListener listener) {
        if (listener != null) {
            if (mListeners == null) {
                mListeners = new ArrayList<>(1);
            }

            boolean isAlreadyAdded = false;
            for (WeakReference<OnWorkspaceStateChangedListener> weakRef : mListeners) {
                OnWorkspaceStateChangedListener temp = weakRef.get();
                // Duplicates are detected with equals, so an equal listener is registered only
                // once.
                if (temp != null && temp.equals(listener)) {
                    isAlreadyAdded = true;
                    break;
                }
            }

            if (!isAlreadyAdded) {
                mListeners.add(new WeakReference<>(listener));
            }
        }
    }

    public Montage getCurrentMontage() {
        return mCurrentWorkspace == null ? null : mCurrentWorkspace.getMontage();
    }

    public MontageWorkspace getCurrentWorkspace() {
        return mCurrentWorkspace;
    }

    public MontageStageManager getCurrentDirector() {
        return mCurrentWorkspace == null ? null : mCurrentWorkspace.getDirector();
    }

    /**
     * Removes the first live reference equal to the listener; cleared references are left in
     * place.
     */
    public void removeMontageWorkspaceListener(OnWorkspaceStateChangedListener listener) {
        if (listener != null && mListeners != null) {
            WeakReference<OnWorkspaceStateChangedListener> toRmv = null;
            for (WeakReference<OnWorkspaceStateChangedListener> weakRef : mListeners) {
                OnWorkspaceStateChangedListener temp = weakRef.get();
                if (temp != null && temp.equals(listener)) {
                    toRmv = weakRef;
                    break;
                }
            }

            if (toRmv != null) {
                mListeners.remove(toRmv);
            }
        }
    }

    /**
     * workspace state callback
     */
    public interface OnWorkspaceStateChangedListener {
        enum WorkSpaceState {
            /**
             * workspace open
             */
            Open,

            /**
             * Workspace close
             */
            Closed,

            /**
             * Workspace save
             */
            Saved,

            /**
             * Workspace error
             */
            Error
        }

        /**
         * notify the workspace state changed
         */
        void onWorkspaceStateChanged(MontageWorkspace workspace, WorkSpaceState state);
    }

    /**
     * simple recorder
     */
    protected static class SimpleWorkspaceRecorder implements IMontageWorkspaceRecorder {
        /**
         * The "montage_workspace" private preferences file, keyed by workspace ID, with each value
         * a JSON MontageWorkspaceInfo.
         */
        private SharedPreferences mSpaceStore;

        SimpleWorkspaceRecorder() {
            mSpaceStore = TPSystemUtil.sApplication.getSharedPreferences("montage_workspace", Context.MODE_PRIVATE);
        }

        @Override
        public void update(MontageWorkspace workspace, OnWorkspaceStateChangedListener.WorkSpaceState state) {
            if (workspace != null && state != null) {
                final String id = workspace.getId();

                // A missing entry parses from "{}" to an empty record, so the first update creates
                // the entry and later ones overwrite its fields.
                final String infoJSON = mSpaceStore.getString(id, "{}");
                final MontageWorkspaceInfo wInfo = JSON.parseObject(infoJSON, MontageWorkspaceInfo.class);

                wInfo.id = id;
                // Both ID fields get the same value, the hash-based workspace ID.
                wInfo.workspaceId = id;

                wInfo.updateTime = System.currentTimeMillis();
                wInfo.lastOperation = state.name();
                wInfo.localPath = workspace.getBaseDir().getAbsolutePath();

                // apply writes asynchronously, so the entry may not be on disk when this returns.
                mSpaceStore.edit().putString(id, JSON.toJSONString(wInfo)).apply();
            }
        }

        @Override
        public void remove(String id) {
            mSpaceStore.edit().remove(id).apply();
        }

        @Override
        public boolean contains(String workspaceId) {
            return mSpaceStore.contains(workspaceId);
        }

        @Override
        public ArrayList<MontageWorkspaceInfo> getWorkspaceInfo() {
            final Map<String, ?> map = mSpaceStore.getAll();
            final ArrayList<MontageWorkspaceInfo> koList = new ArrayList<>(map.size());

            for (Map.Entry<String, ?> objectEntry : map.entrySet()) {
                MontageWorkspaceInfo info;
                try {
                    // Entries that fail to parse are printed and skipped, so the list can be
                    // shorter than the map.
                    info = JSON.parseObject(String.valueOf(objectEntry.getValue()), MontageWorkspaceInfo.class);
                    koList.add(info);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            return koList;
        }

        @SuppressLint({"CommitPrefEdits", "ApplySharedPref"})
        @Override
        public void save() throws IOException {
            // Commits an empty edit synchronously and discards its boolean result; nothing in this
            // body throws IOException.
            mSpaceStore.edit().commit();
        }
    }
}
