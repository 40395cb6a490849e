// Stand-in for the on-device AI runtime's task registry, shipped under the shrunk name com.taobao.mrt.task.g:
// a() is the registry, a(name) the deployed task of that name (with its config id cid). No AI runtime is on this
// device (see MNNCV), so no task is deployed and a name finds none.
package com.taobao.mrt.task;

public class g {
    private static final g INSTANCE = new g();

    public static class Task {
        public String cid;
    }

    public static g a() {
        return INSTANCE;
    }

    public Task a(String taskName) {
        return null;
    }
}
