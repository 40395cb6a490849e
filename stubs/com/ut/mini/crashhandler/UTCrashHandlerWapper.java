// Stand-in for the user-tracking SDK's com.ut.mini.crashhandler.UTCrashHandlerWapper: the tracker's
// crash callback (a type only here; nothing calls it).
package com.ut.mini.crashhandler;

public interface UTCrashHandlerWapper {
}
