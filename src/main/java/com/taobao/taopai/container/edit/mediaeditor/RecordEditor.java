/*
 * Exposes recording controls over the CompositorContext. Mode, speed and capture state are stored
 * and read there rather than in this object, so anything sharing the same compositor sees the same
 * values.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import com.taobao.taopai.container.edit.comprovider.CompositorContext;

public class RecordEditor implements IMediaEditor{
    public static final String MODE_PIC = "record_mode_pic";
    public static final String MODE_VIDEO = "record_mode_video";
    public static final String RECORD_COMPLATE = "record_cap_complate";
    public static final String RECORD_START = "record_cap_start";
    public static final String RECORD_PAUSE = "record_cap_pause";

    private CompositorContext mCompositor;
    public RecordEditor(CompositorContext compositor) {
        this.mCompositor = compositor;
    }

    public void setRecordMode(String mode){
        mCompositor.setRecordMode(mode);
    }

    public String getRecordMode(){
        return mCompositor.getRecordMode();
    }

    /**
     * The mode must be non-null because equals is called on it; a mode other than the two
     * constants makes both isPicMode and isVideoMode return false.
     */
    public boolean isPicMode(){
        return getRecordMode().equals(MODE_PIC);
    }

    public boolean isVideoMode(){
        return getRecordMode().equals(MODE_VIDEO);
    }

    public void setRecordSpeed(int speed){
        mCompositor.setRecordSpeed(speed);
    }

    public int getRecordSpeed(){
        return mCompositor.getRecordSpeed();
    }

    /**
     * The state string is passed through without checking; the RECORD_ constants are the values
     * defined for it here.
     */
    public void setRecordState(String recordState){
        mCompositor.setRecordState(recordState);
    }

    public String getRecordState(){
        return mCompositor.getRecordState();
    }

    public boolean isRecording() {
        return mCompositor.isRecording();
    }

    @Override
    public void commit() {
        // no logic to commit
    }
}
