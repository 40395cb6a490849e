/*
 * Formats log events into single lines and writes each to android.util.Log and to every added
 * Handler. A caller gets an RVLBuilder from build, sets event, id, error and extra fields, and
 * calls done, which assembles the line and passes it to write. log skips the builder and writes a
 * message as it is. The handlers are static, so every caller and every line shares the same list.
 */
package com.taobao.android.riverlogger;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The river logger: one structured line per event (module, event, id, error, extra fields),
 * written to android.util.Log under the tag "RVL.<module>" and handed to each added handler.
 */
public class RVLLog {

    /** Gets every line the logger writes (the remote debugger's forwarder is one). */
    public interface Handler {
        void onLog(RVLLevel level, String module, String line);
    }

    /**
     * Copy-on-write, so write loops over a snapshot without a lock even while addHandler runs on
     * another thread.
     */
    private static final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public static void addHandler(Handler handler) {
        // Only non-null handlers reach the list, so write can call each entry without a check.
        if (handler != null) {
            handlers.add(handler);
        }
    }

    public static RVLBuilder build(RVLLevel level, String module) {
        return new RVLBuilder(level, module);
    }

    /** Writes a plain message for the module. */
    public static void log(RVLLevel level, String module, String message) {
        write(level, module, message);
    }

    static void write(RVLLevel level, String module, String line) {
        // A null level falls back to Info, and handlers receive that same level, so logcat and the
        // handlers agree.
        RVLLevel l = level == null ? RVLLevel.Info : level;
        Log.println(l.priority, "RVL." + module, line == null ? "" : line);
        for (Handler handler : handlers) {
            handler.onLog(l, module, line == null ? "" : line);
        }
    }

    public static class RVLBuilder {
        private final RVLLevel level;
        private final String module;
        private String event;
        private String id;
        private int errorCode;
        private String errorMsg;
        private final JSONObject ext = new JSONObject();

        RVLBuilder(RVLLevel level, String module) {
            this.level = level;
            this.module = module;
        }

        public RVLBuilder event(String event) {
            this.event = event;
            return this;
        }

        public RVLBuilder eventWithId(String event, String id) {
            this.event = event;
            this.id = id;
            return this;
        }

        public RVLBuilder error(int code, String msg) {
            this.errorCode = code;
            this.errorMsg = msg;
            return this;
        }

        public RVLBuilder append(String key, Object value) {
            try {
                // Null is stored as JSONObject.NULL so the key still shows in the line; a
                // JSONException from put is swallowed and the chain goes on.
                ext.put(key, value == null ? JSONObject.NULL : JSONObject.wrap(value));
            } catch (JSONException ignored) {
            }
            return this;
        }

        public void done() {
            // For event("open"), id "7", error(3, "bad") and append("k", 1), the line reads
            // open[7] error 3: bad {"k":1}.
            StringBuilder sb = new StringBuilder();
            sb.append(event == null ? "" : event);
            if (id != null) {
                sb.append('[').append(id).append(']');
            }
            // Either a nonzero code or a message marks an error: error(0, "x") prints " error 0:
            // x" and error(5, null) prints " error 5: null".
            if (errorCode != 0 || errorMsg != null) {
                sb.append(" error ").append(errorCode).append(": ").append(errorMsg);
            }
            if (ext.length() > 0) {
                sb.append(' ').append(ext);
            }
            write(level, module, sb.toString());
        }

        // The same calls under the short names some callers use.
        public RVLBuilder a(String event) {
            return event(event);
        }

        public RVLBuilder a(String event, String id) {
            return eventWithId(event, id);
        }

        public RVLBuilder a(String key, Object value) {
            return append(key, value);
        }

        public RVLBuilder a(int code, String msg) {
            return error(code, msg);
        }

        public void a() {
            done();
        }
    }
}
