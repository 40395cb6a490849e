/*
 * Background IntentService that saves, lists, restores and deletes drafts, each kept as a
 * directory under the module's draft root and named by a hex id. Requests arrive as intents and
 * are handled one at a time on the worker thread by onHandleIntent. Results go back as local
 * broadcasts. A cached draftList, sorted by id, is filled by the load-list request queued in
 * onCreate; after that, saves append to it and deletes remove from it, so list and last-draft
 * replies never rescan the disk. lastDraftId starts at the highest scanned id, and nextDraftId
 * advances it so each save gets a directory name not yet on disk.
 */
package com.taobao.taopai.business.draft;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.project.ProjectStore;
import com.taobao.taopai.business.project.json.Project1;
import com.taobao.taopai.file.TaopaiFiles;
import com.taobao.taopai.logging.Logger;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ListIterator;

public class DraftService extends IntentService {

    public static final String RESULT_ACTION_DRAFT_LIST = "com.taobao.taopai.service.draft.display.list";
    public static final String RESULT_ACTION_DRAFT_SINGLE_INFO = "com.taobao.taopai.service.draft.single_result";
    public static final String RESULT_ACTION_LAST_DRAFT = "com.taobao.taopai.service.draft.display.last";
    /**
     * Extra keys shared by requests and result broadcasts: K_DOC carries the TixelDocument both
     * ways.
     */
    public static final String K_DOC = "effectSetting";
    public static final String K_DISPLAY_LIST = "displayList";
    public static final String K_LAST_DRAFT = "lastDraft";
    public static final String K_DRAFT_KEY = "draftKey";

    private LocalBroadcastManager broadcastManager;
    private File draftRoot;
    /**
     * Highest draft id scanned or handed out; nextDraftId probes upward from here.
     */
    private long lastDraftId;
    /**
     * Null until the queued load-list request has run.
     */
    private ArrayList<DraftDisplayInfo> draftList;

    public DraftService() {
        super("DraftService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        draftRoot = TaopaiFiles.getModuleFile(this, TaopaiFiles.draftDirName);
        // Queued before the intent that started the service, so the scan runs before that request
        // is handled.
        onStartCommand(new Intent(ACTION_LOAD_LIST), 0, 0);

    }

    /**
     * The draft key is the draft's directory name under the draft root.
     */
    public static void startDeleteDraft(Context context, String draftKey) {

        Intent intent = new Intent(context, DraftService.class);
        intent.setAction(ACTION_DELETE);
        intent.putExtra("draftKey", draftKey);
        context.startService(intent);
    }

    private static final String ACTION_SAVE = "com.taobao.taopai.service.draft.action.save";
    private static final String ACTION_DISPLAY_LIST = "com.taobao.taopai.service.draft.action.display_list";
    private static final String ACTION_DELETE = "com.taobao.taopai.service.draft.action.delete";
    private static final String ACTION_LAST_DRAFT = "com.taobao.taopai.service.draft.action.last_draft";
    private static final String ACTION_RESTORE = "com.taobao.taopai.service.draft.action.restore";
    private static final String ACTION_LOAD_LIST = "com.taobao.taopai.service.draft.action.load_list";

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            return;
        }

        switch (action) {
            case ACTION_SAVE:
                runSaveFromIntent(intent);
                break;
            case ACTION_DISPLAY_LIST:
                sendDraftList();
                break;
            case ACTION_DELETE:
                removeDraft(intent.getStringExtra("draftKey"));
                break;
            case ACTION_RESTORE:
                restoreDraft(intent.getStringExtra("draftKey"));
                break;
            case ACTION_LAST_DRAFT:
                sendLastDraft();
                break;
            case ACTION_LOAD_LIST:
                loadDraftList();
                break;
            default:
                // Unknown actions are only logged.
                Logger.error(TAG, "unsupported action: %s", action);
        }
    }

    private void loadDraftList() {
        draftList = scanDrafts();
    }

    private File nextDraftDir() {
        return new File(draftRoot, Long.toHexString(nextDraftId()));
    }

    /**
     * Probes upward until no directory has that name: if lastDraftId is 0x1a and "1b" exists, it
     * returns 0x1c and the directory is "1c".
     */
    private long nextDraftId() {
        long id = lastDraftId;
        do {
            ++id;
        } while (new File(draftRoot, Long.toHexString(id)).exists());
        lastDraftId = id;
        return id;
    }

    /**
     * Names that are not hex longs give -1, which sorts before every valid id.
     */
    private static long parseHexId(String name) {
        try {
            return Long.parseLong(name, 16);
        } catch (Exception ignored) {
            return -1;
        }
    }

    private ArrayList<DraftDisplayInfo> scanDrafts() {
        ArrayList<DraftDisplayInfo> draftList = new ArrayList<>();
        String coverPath;
        DraftDisplayInfo draftDisplayInfo;
        File[] files = draftRoot.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only directories that ProjectStore accepts as projects become entries.
                if (ProjectStore.exists(file)) {
                    draftDisplayInfo = new DraftDisplayInfo();
                    draftDisplayInfo.draftKey = file.getName();
                    draftDisplayInfo.ikey = parseHexId(file.getName());
                    coverPath = ProjectStore.getCoverFile(file).getAbsolutePath();
                    draftDisplayInfo.coverPath = coverPath;

                    draftList.add(draftDisplayInfo);
                }
            }
        }

        // sort by ikey ascending
        Collections.sort(draftList, new Comparator<DraftDisplayInfo>() {
            @Override
            public int compare(DraftDisplayInfo a, DraftDisplayInfo b) {
                // Ascending by id, so after a scan the last entry holds the highest id.
                long delta = a.ikey - b.ikey;
                if (delta < 0) {
                    return -1;
                } else if (delta > 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        if (!draftList.isEmpty()) {
            // With ids -1, 5 and 12 this sets lastDraftId to 12; with only -1 the max keeps it at
            // 0.
            lastDraftId = Math.max(draftList.get(draftList.size() - 1).ikey, 0);
        }

        return draftList;
    }

    private void sendDraftList() {

        // Relies on the load-list request having filled draftList first.
        Logger.info(TAG, "accept: doGetList," + draftList.size());


        Intent intent = new Intent(RESULT_ACTION_DRAFT_LIST);
        intent.putExtra(K_DISPLAY_LIST, draftList);
        broadcastManager.sendBroadcast(intent);
    }

    private void sendLastDraft() {

        Logger.info(TAG, "accept: doGetLast,"+ draftList.size());

        // The final entry counts as last: the highest id after the scan, or the most recent save
        // since then; an empty list sends null.
        DraftDisplayInfo lastDraft = draftList.isEmpty() ? null : draftList.get(draftList.size() - 1);
        Intent intent = new Intent(RESULT_ACTION_LAST_DRAFT);
        intent.putExtra(K_LAST_DRAFT, lastDraft);
        broadcastManager.sendBroadcast(intent);
    }

    private void removeDraft(@NonNull String draftKey) {
        Logger.debug(TAG, "removing draft: %s", draftKey);

        // Deletes the directory first, then every cached entry with this key.
        File root = new File(draftRoot, draftKey);

        TaopaiFiles.deleteRecursively(root);

        // remove from the cached list
        ListIterator<DraftDisplayInfo> it = draftList.listIterator();
        while (it.hasNext()) {
            if (draftKey.equals(it.next().draftKey)) {
                it.remove();
                Logger.debug(TAG, "removed from the cached list: %s", draftKey);
            }
        }
    }

    private void restoreDraft(String draftKey) {

        File draftRoot = new File(this.draftRoot, draftKey);

        // A draft counts as present only if project1.json is a regular file in its directory.
        final boolean valid = new File(draftRoot, "project1.json").isFile();

        if (!valid) {
            Logger.error(TAG, "draft not found: %s", draftKey);
            return;
        }

        try {
            ProjectStore projectStore = ProjectStore.open(draftRoot);

            Project1 projectNode= projectStore.getProject();
            TixelDocument doc = projectStore.toDocument();

            // Writing the key into the document lets a later save of it remove this old draft,
            // since runSave deletes the directory named by getDraftKey after a successful save.
            ProjectEditUtils.setDraftKey(doc, draftKey);
            doc.setDuration(projectNode.duration);

            broadcastRestored(draftKey, doc);

            Logger.info(TAG, "accept runRestore: %s, name=%s", draftRoot, draftKey);
        } catch (Exception ex) {
            Logger.error(TAG, "failed to load draft: %s", draftKey);
            // try to delete it
            removeDraft(draftKey);
        }
    }

    private void broadcastRestored(String draftKey, TixelDocument doc) {
        Intent intent = new Intent(RESULT_ACTION_DRAFT_SINGLE_INFO);
        intent.putExtra(K_DOC, doc);
        intent.putExtra(K_DRAFT_KEY, draftKey);
        broadcastManager.sendBroadcast(intent);
    }

    private void runSaveFromIntent(Intent intent) {
        TixelDocument doc = null;
        // The extra is cast only when it really is a TixelDocument; anything else leaves doc null.
        Serializable extra = intent.getSerializableExtra(K_DOC);
        if (extra instanceof TixelDocument) {
            doc = (TixelDocument) extra;
        }

        runSave(doc);
    }

    /**
     * Only key and cover are set, not ikey, and the entry goes to the end of the list without
     * resorting.
     */
    private void addDraftInfo(String draftKey, String coverPath) {
        DraftDisplayInfo info = new DraftDisplayInfo();
        info.draftKey = draftKey;
        info.coverPath = coverPath;
        draftList.add(info);
    }

    private static final String TAG = "DraftService";

    /**
     * Steps run in order: pick a new directory, save the cover, add each video segment, copy the
     * document, set duration, commit, then write the project JSON. Only after all of them succeed
     * is the cache updated and the old draft removed, so a failed save leaves the previous draft
     * in place.
     */
    private void runSave(@NonNull TixelDocument doc) {

        File saveRoot = nextDraftDir();

        String draftKey = saveRoot.getName();
        String oldkey = ProjectEditUtils.getDraftKey(doc);

        ProjectStore store = new ProjectStore(saveRoot);
        File projectFile = store.getProjectFile();
        try {
            Logger.info(TAG, "runSave: oldkey=%s, key=%s", oldkey, draftKey);

            saveRoot.mkdirs();

            final String coverPath = store.saveCover(ProjectEditUtils.getFirstFrameThumbnail(doc));

            TrackGroup videoGroup = ProjectEditUtils.getOrCreateVideoGroup(doc);

            Logger.info(TAG, "runSave:size " +videoGroup.getChildNodes().getLength());
            for (Node2 node : videoGroup.getChildNodes()) {

                // Each child of the video group is cast to VideoTrack; any other node type throws,
                // and the catch below removes the partial save.
                VideoTrack video = (VideoTrack)node;
                store.addVideoSegment(video);
            }

            store.updateFromDocument(doc);

            store.setDuration(doc.getDuration());
            store.commit();

            Project1 projectNode = store.getProject();

            // try-with-resources closes the writer even when writing fails.
            try (FileWriter writer = new FileWriter(projectFile)) {
                JSON.writeJSONStringTo(projectNode, writer);
            }
            addDraftInfo(draftKey, coverPath);
            if (!TextUtils.isEmpty(oldkey)) {
                removeDraft(oldkey);
            }
        } catch (Exception ex) {
            // delete the saved files
            store.delete();
            Logger.info(TAG, "runSave: ", ex);
        }
    }
}
