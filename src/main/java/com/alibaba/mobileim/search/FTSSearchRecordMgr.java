/*
 * Keeps the search keywords in memory, newest at index 0, and mirrors them to a per-account file
 * of one keyword per line. init must run first: it picks the file from the account's lid and loads
 * it. Adding and clearing change memory only, so saveToFile must follow for the file to change.
 * Every method locks the shared instance, and readers get a copy of the list.
 */
package com.alibaba.mobileim.search;

import android.app.Application;

import com.alibaba.mobileim.YWAccount;
import com.alibaba.wxlib.util.SysUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The search history of the signed-in account, newest first, one keyword once; kept in a file of the
 * account (none when nobody is signed in).
 */
public class FTSSearchRecordMgr {

    public static class RecordItem {
        public final String data;

        RecordItem(String data) {
            this.data = data;
        }
    }

    private static final FTSSearchRecordMgr instance = new FTSSearchRecordMgr();

    private final List<RecordItem> items = new ArrayList<>();
    private File file;

    public static FTSSearchRecordMgr getInstance() {
        return instance;
    }

    public synchronized void init(YWAccount account) {
        items.clear();
        Application app = SysUtil.sApp;
        // With no account or no application the file is null, so saveToFile does nothing and the
        // history lives only in memory.
        file = account == null || app == null ? null : new File(app.getFilesDir(), "fts_search_record_" + account.getLid());
        if (file == null || !file.exists()) {
            return;
        }
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (!line.isEmpty()) {
                    items.add(new RecordItem(line));
                }
            }
        } catch (IOException e) {
            // A failed read leaves an empty history rather than a partial one.
            items.clear();
        }
    }

    public synchronized void addRecordItem(String data) {
        // Walks backwards so a removal does not shift the items still to check; e.g. [a, b, a]
        // plus a ends as [a, b].
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).data.equals(data)) {
                items.remove(i);
            }
        }
        items.add(0, new RecordItem(data));
    }

    public synchronized List<RecordItem> getRecordItemList() {
        return new ArrayList<>(items);
    }

    public synchronized void clearAllItem() {
        items.clear();
    }

    public synchronized void saveToFile() {
        if (file == null) {
            return;
        }
        List<String> lines = new ArrayList<>();
        for (RecordItem item : items) {
            lines.add(item.data);
        }
        try {
            // Files.write replaces the whole file, so an empty history leaves an empty file.
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException ignored) {
            // the history stays in memory
        }
    }
}
