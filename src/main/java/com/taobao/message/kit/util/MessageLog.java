package com.taobao.message.kit.util;

import android.util.Log;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.provider.IRTExceptionHandler;
import com.taobao.message.kit.provider.LogProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The message SDK's log: every line goes to the injected {@link LogProvider} (ConfigManager's log
 * adapter) with the level as the adapters read it (1 info, 2 debug, 3 warn, 4 error), or to
 * android.util.Log while none is injected. A message is the given parts joined; a Throwable part
 * is written with its stack trace.
 */
public class MessageLog {

    private static final int VERBOSE = 0;
    private static final int INFO = 1;
    private static final int DEBUG = 2;
    private static final int WARN = 3;
    private static final int ERROR = 4;
    private static final int[] ANDROID_LEVEL = {Log.VERBOSE, Log.INFO, Log.DEBUG, Log.WARN, Log.ERROR};

    private static String join(Object... msgs) {
        if (msgs == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object m : msgs) {
            if (m instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) m));
            } else if (m instanceof Object[]) {
                sb.append(join((Object[]) m));
            } else {
                sb.append(m);
            }
        }
        return sb.toString();
    }

    private static void log(int priority, String tag, Object... msgs) {
        String msg = join(msgs);
        LogProvider provider = ConfigManager.getInstance().getLogAdapter();
        if (provider != null) {
            provider.log(priority, tag, msg);
        } else {
            Log.println(ANDROID_LEVEL[priority], String.valueOf(tag), msg);
        }
    }

    public static boolean isDebug() {
        return Env.isDebug();
    }

    public static void v(String tag, Object... msgs) {
        log(VERBOSE, tag, msgs);
    }

    public static void d(String tag, Object... msgs) {
        log(DEBUG, tag, msgs);
    }

    public static void i(String tag, Object... msgs) {
        log(INFO, tag, msgs);
    }

    public static void w(String tag, Object... msgs) {
        log(WARN, tag, msgs);
    }

    public static void e(String tag, Object... msgs) {
        log(ERROR, tag, msgs);
    }

    /**
     * Logs a runtime error of the message UI and hands it to the injected runtime exception handler
     * (if any): its code, the stack trace, the caller's parameters as text and the identifier (an
     * account or biz type) it happened under as the trace id.
     */
    public static void reportRTError(MsgErrorCode errorCode, Throwable throwable, Map args, String identifier) {
        e("RTError", errorCode, " ", identifier, " ", args, throwable == null ? "" : throwable);
        IRTExceptionHandler handler = ConfigManager.getInstance().getRTExceptionHandler();
        if (handler == null) {
            return;
        }
        MsgRTExceptionInfo info = new MsgRTExceptionInfo();
        info.setmErrCode(errorCode);
        info.setTraceId(identifier);
        if (throwable != null) {
            info.setmException(getStackTrace(throwable));
        }
        if (args != null) {
            Map<String, String> ext = new HashMap<>();
            for (Object key : args.keySet()) {
                ext.put(String.valueOf(key), String.valueOf(args.get(key)));
            }
            info.setmExtParams(ext);
        }
        handler.onRTException(info);
    }

    /** Writes a formatted (structured) log line at info level, error level for type 1. */
    public static void ftl(FormatLog formatLog) {
        if (formatLog == null) {
            return;
        }
        log(formatLog.type == 1 ? ERROR : INFO, "FormatLog", formatLog.toString());
    }

    /** A structured log: type (0 normal, 1 error), module, point, error code/message and ext pairs. */
    public static class FormatLog {
        public int type;
        /** A module or point is a number, or a name (as the tracing provider logs its stages). */
        public Object module = 0;
        public Object point = 0;
        public String errCode;
        public String errMsg;
        public Map<String, String> ext = new HashMap<>();

        @Override
        public String toString() {
            return "type=" + type + "|module=" + module + "|point=" + point
                    + (errCode != null ? "|errCode=" + errCode : "")
                    + (errMsg != null ? "|errMsg=" + errMsg : "")
                    + (ext.isEmpty() ? "" : "|ext=" + ext);
        }

        public static class Builder {
            private final FormatLog log = new FormatLog();

            public Builder type(int type) {
                log.type = type;
                return this;
            }

            public Builder module(int module) {
                log.module = module;
                return this;
            }

            public Builder point(int point) {
                log.point = point;
                return this;
            }
            public Builder module(String module) {
                log.module = module;
                return this;
            }
            public Builder point(String point) {
                log.point = point;
                return this;
            }

            public Builder errCode(String errCode) {
                log.errCode = errCode;
                return this;
            }

            public Builder errMsg(String errMsg) {
                log.errMsg = errMsg;
                return this;
            }

            /** Key/value pairs, in order: key1, value1, key2, value2, ... */
            public Builder ext(String... kv) {
                for (int i = 0; kv != null && i + 1 < kv.length; i += 2) {
                    log.ext.put(kv[i], kv[i + 1]);
                }
                return this;
            }

            public FormatLog build() {
                return log;
            }
        }
    }

    /** The throwable's stack trace as text (empty for null). */
    public static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
