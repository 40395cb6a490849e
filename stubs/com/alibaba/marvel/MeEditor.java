// Stand-in for the marvel editing engine's MeEditor (the media-editing layer over Editor). The
// engine's native library is not part of this build.
package com.alibaba.marvel;

public class MeEditor {

    private final Editor editor;

    public MeEditor(Editor editor) {
        this.editor = editor;
    }
}
