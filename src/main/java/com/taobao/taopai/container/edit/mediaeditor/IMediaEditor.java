package com.taobao.taopai.container.edit.mediaeditor;

/**
 * An editor of one side of the session (audio, camera, decoration, effect, image, record, video);
 * commit applies what it holds.
 */
public interface IMediaEditor {
    void commit();
}
