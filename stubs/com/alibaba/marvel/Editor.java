// Stand-in for the marvel editing engine's Editor (native editing of a project). The engine's
// native library is not part of this build: the editor holds only the project id it was made for.
package com.alibaba.marvel;

public class Editor {

    private long nativeProjectId;

    public Editor(long nativeProjectId) {
        this.nativeProjectId = nativeProjectId;
    }

    public void destroy() {
        nativeProjectId = 0;
    }
}
