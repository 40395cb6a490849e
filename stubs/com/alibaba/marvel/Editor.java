// Stand-in for the marvel editing engine's Editor (native editing of a project). The engine's
// native library is not part of this build: the editor holds only the project id it was made for.
package com.alibaba.marvel;

public class Editor {

    private long nativeProjectId;

    public Editor(long nativeProjectId) {
        this.nativeProjectId = nativeProjectId;
    }

    /** A property of an object of the project; with no engine there is none, so the default comes back. */
    public String getProperty(String id, String type, String key, String defaultValue) {
        return defaultValue;
    }

    /** The font file text clips use by default; with no engine nothing draws text. */
    public void setDefaultFontFile(String path) {
    }

    public void destroy() {
        nativeProjectId = 0;
    }
}
