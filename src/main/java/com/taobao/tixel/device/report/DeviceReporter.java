/*
 * Runs a report callable in an AsyncTask and records its JSON through ErrorReporter under a key.
 * The work is skipped when SharedPreferences already hold the same marker value for that key.
 */
package com.taobao.tixel.device.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.taobao.taopai.tracking.ErrorReporter;

import java.util.Objects;
import java.util.concurrent.Callable;

public class DeviceReporter {

    static void report(Context context, ErrorReporter reporter, final String key, Callable<String> callable) {
        // The marker is the system build's incremental version, so every key is reported again
        // after a system update.
        reportIfChanged(context, reporter, key, Build.VERSION.INCREMENTAL, callable);
    }

    // Reports once per key; the stored value marks what was last reported under that key.
    static void reportIfChanged(Context context, ErrorReporter reporter, final String key, final String value, Callable<String> callable) {
        Context app = context.getApplicationContext();
        final SharedPreferences prefs = app.getSharedPreferences("tixel-device-report", Context.MODE_PRIVATE);
        final String stored = prefs.getString(key, null);
        // value + "" turns a null value into the string "null", so the comparison and the stored
        // marker never involve null.
        if (Objects.equals(stored, value + "")) {
            return;
        }

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    String json = callable.call();
                    reporter.recordEvent(key, json);
                    // The marker is saved only after recordEvent succeeds. If the callable or the
                    // recording throws, the exception is reported and the key stays unmarked, so a
                    // later call retries.
                    prefs.edit().putString(key, value + "").apply();
                }
                catch (Throwable callEx) {
                    reporter.reportException(callEx);
                }
                return null;
            }
        };
        task.execute();
    }
}
