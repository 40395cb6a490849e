/*
 * Saves each top-level track of a project as its own draft on disk, and later restores or deletes
 * drafts. Drafts live under the app data directory at taopai_draft/<draftKey>/<draftId>, and
 * saveDraft gives each track a fresh random UUID as its id. loadProject opens one draft's
 * ProjectStore and caches its Project1. getFirstImagePath and restoreDraft read from that cache,
 * and restoreDraft hands each recognised track to the DraftRestorer set through setRestorer.
 * deleteDrafts removes draft directories on a background AsyncTask.
 */
package com.taobao.taopai.business.draft;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.draft.restore.DraftRestorer;
import com.taobao.taopai.business.draft.result.DraftResult;
import com.taobao.taopai.business.image.edit.tag.Tag;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectStore;
import com.taobao.taopai.business.project.json.Project1;
import com.taobao.taopai.file.TaopaiFiles;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.logging.Logger;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.PasterTrack;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 草稿箱管理器
 */
public class DraftManager {

    /**
     * Used to find the data directory and, when not null, to show the error toast in
     * restoreTracks.
     */
    private Context context;

    /**
     * Directory directly under the app data directory that holds every draft key; ensureDraftDir
     * and findDraftDir both build paths from it.
     */
    public static final String TAOPAI_DRAFT_DIR_NAME = "taopai_draft";

    public DraftManager(Context context) {
        this.context = context;
    }

    /**
     * Saves every direct child of the root track as a separate draft and returns one DraftResult
     * per child, in child order. For example, three child tracks give three results with three
     * different ids. A null root gives an empty list. The extra map is passed on, but saveDraft
     * does not write it.
     */
    public List<DraftResult> saveAll(String draftKey, Map<String, String> extra, Project project) {

        List<DraftResult> mResults = new ArrayList<>();

        TrackGroup rootTrack = project.getRootTrack();
        if (rootTrack == null) {
            return new ArrayList<>();
        }

        for (Node2 node : rootTrack.getChildNodes()) {
            Track track = (Track) node;
            DraftResult result = saveDraft(draftKey, extra, track);
            mResults.add(result);
        }

        return mResults;
    }


    /**
     * Creates a directory named by a new UUID, writes the track through a ProjectStore and commits
     * it, then serialises the store's Project1 with fastjson into the project file. On success
     * saved is true. On any exception saved is false, but draftId is still filled in.
     */
    private DraftResult saveDraft(String draftKey, Map<String, String> extra, Track track) {

        DraftResult mResult = new DraftResult();

        mResult.draftId = UUID.randomUUID().toString();
        File draft_dir = DraftManager.this.ensureDraftDir(draftKey, mResult.draftId);
        ProjectStore store = new ProjectStore(draft_dir);
        try {
            store.setRootTrack(track);
            store.commit();

            Project1 project = store.getProject();
            {
                File projectFile = store.getProjectFile();

                // Overwrites the file that commit produced; the writer is closed in finally even
                // if serialisation throws.
                FileWriter writer = new FileWriter(projectFile);
                try {
                    JSON.writeJSONStringTo(project, writer);
                } finally {
                    writer.close();
                }

                {
                    // Reads back at most the first 1024 bytes of the written file, only for
                    // logging.
                    FileInputStream input = new FileInputStream(projectFile);
                    try {
                        byte[] buffer = new byte[1024];
                        int read = input.read(buffer);

                        Logger.log("jdoe", "--->" + new String(buffer, 0, read));

                        buffer = null;
                    } finally {
                        input.close();
                    }
                }
            }

            String message = "save draft success: " + mResult.draftId;
        } catch (Exception e) {
            // Any failure in committing, writing or reading back lands here, and the store is
            // deleted before the early return.
            store.delete();
            Logger.error("NewDraftExecutor", "runSave: ", e);
            mResult.saved = false;

            return mResult;
        }

        mResult.saved = true;
        return mResult;

    }

    /**
     * Builds dataDir/taopai_draft/<draftKey>/<draftId>; for draftKey "k" this is
     * dataDir/taopai_draft/k/<uuid>. mkdir creates a single level, so each parent is created
     * before its child.
     */
    private File ensureDraftDir(String draftKey, String draftId) {

        File dataDir = ContextCompat.getDataDir(context);

        // 草稿箱
        File DraftBoxDir = new File(dataDir, TAOPAI_DRAFT_DIR_NAME);
        if (!DraftBoxDir.exists()) {
            DraftBoxDir.mkdir();
        }

        // 草稿
        File DraftDir = new File(DraftBoxDir, draftKey);
        if (!DraftDir.exists()) {
            DraftDir.mkdir();
        }

        // 草稿内容
        File draftContentDir = new File(DraftDir, draftId);
        if (!draftContentDir.exists()) {
            draftContentDir.mkdir();
        }

        return draftContentDir;
    }

    /**
     * Resolves the same path as ensureDraftDir but creates nothing, and returns null when the
     * draft's own directory does not exist.
     */
    @Nullable
    public static File findDraftDir(Context context, String draftKey, String draftId) {

        File dataDir = ContextCompat.getDataDir(context);

        File DraftBoxDir = new File(dataDir, TAOPAI_DRAFT_DIR_NAME);

        File DraftDir = new File(DraftBoxDir, draftKey);

        File draftContentDir = new File(DraftDir, draftId);

        return draftContentDir.exists() ? draftContentDir : null;
    }

    private Project1 project;

    /**
     * Opens the store only until one load succeeds, then keeps the result. Later calls return the
     * cached project whatever draftKey and draftId they pass, so one DraftManager serves one
     * draft. Any exception while opening returns null and leaves the cache empty, so the next call
     * tries again.
     */
    @Nullable
    private Project1 loadProject(String draftKey, String draftId) {
        if (this.project == null) {
            File draftDir = DraftManager.findDraftDir(this.context, draftKey, draftId);
            try {
                ProjectStore projectStore = ProjectStore.open(draftDir);
                this.project = projectStore.getProject();
            } catch (Exception e) {
                return null;
            }
        }

        return project;
    }

    /**
     * Returns the path of the first ImageTrack among the root's children. It returns an empty
     * string when the draft cannot be loaded or has no image track. projectFormat is not used.
     */
    public String getFirstImagePath(int projectFormat, String draftKey, String draftId) {
        Project1 project = this.loadProject(draftKey, draftId);
        if (project == null) {
            return "";
        }

        for (Node2 node : project.rootTrack.getChildNodes()) {
            Track track = (Track) node;
            if (track instanceof ImageTrack) {
                return ((ImageTrack) track).getPath();
            }
        }

        return "";
    }

    /**
     * Returns false when the draft cannot be loaded or its root is not a TrackGroup; otherwise it
     * returns what restoreTracks reports.
     */
    public boolean restoreDraft(int projectFormat, String draftKey, String draftId) {

        Project1 project = this.loadProject(draftKey, draftId);
        if (project == null) {
            return false;
        }

        if (!(project.rootTrack instanceof TrackGroup)) {
            return false;
        }

        boolean restored = this.restoreTracks(projectFormat, (TrackGroup) project.rootTrack);

        project.rootTrack.toString();

        return restored;
    }

    /**
     * 遍历轨道组的所有子轨道，并恢复可支持的轨道。
     */
    private boolean restoreTracks(int projectFormat, TrackGroup trackGroup) {
        // Paster tracks are collected during the loop and passed in one restorePasters call after
        // it, so pasters come after tags, filters and drawings. That call happens even when the
        // list is empty. With no restorer set, nothing is restored but the method still returns
        // true. Any Throwable, including a JSON parse error, shows a toast when context is set and
        // returns false.
        try {
            List<PasterTrack> pasterTracks = new ArrayList<>();
            for (Node2 node : trackGroup.getChildNodes()) {
                Track track = (Track) node;
                if (track instanceof PasterTrack) {
                    pasterTracks.add((PasterTrack) track);
                } else if (track instanceof ImageTrack) {
                    // An image track stores its tags as a JSON array under the draft_key_tag
                    // extra.
                    String tagJson = track.getExtras() != null ? track.getExtras().get("draft_key_tag") : null;
                    if (!TextUtils.isEmpty(tagJson) && this.restorer != null) {
                        this.restorer.restoreTag(projectFormat, JSON.parseArray(tagJson, Tag.class));
                    }
                } else if (track instanceof FilterTrack) {
                    if (track.getExtras() != null) {
                        String filterJson = track.getExtras().get("draft_key_filter_info");
                        // Skips a missing or empty value, and also the literal text "null".
                        if (!TextUtils.isEmpty(filterJson) && !"null".equals(filterJson)) {
                            FilterRes1 resBean = JSON.parseObject(filterJson, FilterRes1.class);
                            //单图滤镜设置
                            if (this.restorer != null) {
                                this.restorer.restoreFilter(projectFormat, resBean);
                            }
                        }
                    }
                } else if (track instanceof DrawingTrack) {
                    // Drawing tracks are told apart by name; any other name is ignored.
                    if ("draft_key_graffiti".equals(track.getName())) {
                        if (this.restorer != null) {
                            this.restorer.restoreGraffiti(projectFormat, (DrawingTrack) track);
                        }
                    } else if ("draft_key_mosaic".equals(track.getName())) {
                        if (this.restorer != null) {
                            this.restorer.restoreMosaic(projectFormat, (DrawingTrack) track);
                        }
                    }
                }
            }

            if (this.restorer != null) {
                this.restorer.restorePasters(projectFormat, pasterTracks);
            }

            return true;
        } catch (Throwable e) {
            if (this.context != null) {
                ToastUtil.showToast(context, R.string.taopai_restore_draft_error_message);
            }

            Logger.error("NewDraftExecutor", "restoreSinglePhotoDraft error", e);
        }

        return false;
    }

    /**
     * Receives the restored pieces; without one, restoreDraft reads the draft but restores
     * nothing.
     */
    private DraftRestorer restorer;

    public void setRestorer(DraftRestorer restorer) {
        this.restorer = restorer;
    }

    /**
     * Returns false, doing nothing, for a null context, an empty key or an empty id list.
     * Otherwise it starts an AsyncTask and returns true at once, so true only means deletion was
     * started.
     */
    public static boolean deleteDrafts(final Context context, final String draftKey, ArrayList<String> draftIdArray) {
        if (context == null || TextUtils.isEmpty(draftKey) || draftIdArray == null || draftIdArray.size() == 0) {
            return false;
        }

        AsyncTask<String, Void, Boolean> deleteDraftTask = new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... draftIds) {
                return deleteDirs(draftIds);
            }

            // Skips empty ids and keeps going after an id that throws; the result becomes false if
            // any id threw, though nothing reads it.
            protected Boolean deleteDirs(String... draftNames) {
                boolean result = true;

                for (String uuid : draftNames) {
                    if (TextUtils.isEmpty(uuid)) {
                        continue;
                    }

                    try {

                        File tmp_dir = DraftManager.findDraftDir(context, draftKey, uuid);
                        if (tmp_dir.exists() && tmp_dir.isDirectory()) {
                            TaopaiFiles.deleteRecursively(tmp_dir);
                        }
                    } catch (Throwable throwable) {
                        result = false;

                        throwable.toString();
                    }
                }

                return result;
            }
        };

        deleteDraftTask.execute(draftIdArray.toArray(new String[] {}));
        return true;
    }
}
