/*
 * Attaches the file at path to the recorder under the given id, passing an empty third argument.
 */
package com.taobao.taopai.business.record.preview;

import com.taobao.taopai.business.record.RecorderModel;

import java.io.File;

class DecoratorPreviewLoader {

    public void applyDecorator(RecorderModel recorder,String id,String path){
        recorder.attachMedia(new File(path),id,"");
    }
}
